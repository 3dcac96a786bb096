/*
 * Checks GoBack and MoreApps. Each test first makes sure the loopback feed server is running.
 * goBack() builds GoBack with the three extras that the start screen sends, sets textSource before
 * setup, and waits for the feed threads. clickOpens() clicks a view and returns the data of the
 * ACTION_VIEW intent that the click started. The int "show" in the Whip3dBizo preferences records
 * the choice: 2 after rate or get pro, 1 after never, and unchanged after later. MoreApps takes
 * int extras that index its app_names and app_urls arrays.
 */
package torromex.FeedbackLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bizo.whip3d.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLibTest {

	@Before
	public void serveFeed() throws IOException {
		TestHost.serveFeed();
	}

	/** Starts GoBack as the start screen does, on the given feed, and lets it read the feed. */
	private static GoBack goBack(String feed) throws InterruptedException {
		// The prefs extra names the preferences file that the show value is written to; show()
		// reads it back.
		Intent intent = new Intent().putExtra("url", "bizo.whip3d").putExtra("urlpro", "bizo.whip3dpro").putExtra("prefs", "Whip3dBizo");
		ActivityController<GoBack> controller = Robolectric.buildActivity(GoBack.class, intent);
		controller.get().textSource = feed;
		controller.setup();
		TestHost.settle();
		return controller.get();
	}

	/**
	 * If the click started no activity, getNextStartedActivity() gives null and this helper
	 * throws. If the click started an activity with another action, the assertion fails.
	 */
	private static Uri clickOpens(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}

	private static int show(Activity activity) {
		// Returns 0 while show has never been written.
		return activity.getSharedPreferences("Whip3dBizo", 0).getInt("show", 0);
	}

	/** The feed fills the get-pro button and the text; rate and get pro open the market and store show=2. */
	@Test
	public void goBackFromFeed() throws InterruptedException {
		GoBack goBack = goBack(TestHost.FEED);
		Button getPro = (Button) goBack.findViewById(R.id.et_button);
		assertEquals("Virtual 3D Gun", getPro.getText().toString());
		// 32 is the width of the icon downloaded from the feed, which the button shows as its left
		// compound drawable.
		assertEquals(32, getPro.getCompoundDrawables()[0].getIntrinsicWidth());
		assertEquals("Thanks for playing! Try our gun too.", ((TextView) goBack.findViewById(R.id.textView_napis)).getText().toString());
		assertEquals(View.VISIBLE, goBack.findViewById(R.id.rate_imageView).getVisibility());

		assertEquals(Uri.parse("market://details?id=bizo.whip3d"), clickOpens(goBack, R.id.rate_imageView));
		assertEquals(2, show(goBack));
		// The preferences are cleared so that the get-pro click must write show=2 itself and
		// cannot inherit it from the rate click.
		goBack.getSharedPreferences("Whip3dBizo", 0).edit().clear().commit();
		assertEquals(Uri.parse("market://details?id=bizo.gun3d"), clickOpens(goBack, R.id.et_button));
		assertEquals(2, show(goBack));
	}

	@Test
	public void feedHidesRateRow() throws IOException, InterruptedException {
		// With pokaz_rate set to 0, both the rate image and its text are gone.
		GoBack goBack = goBack(TestHost.feedWith("pokaz_rate", "0"));
		assertEquals(View.GONE, goBack.findViewById(R.id.rate_imageView).getVisibility());
		assertEquals(View.GONE, goBack.findViewById(R.id.TextView_independent).getVisibility());
	}

	/** Get pro opens urlpro when the feed promotes this very app, and without network. */
	@Test
	public void getProOpensUrlpro() throws IOException, InterruptedException {
		// When the feed promotes this very package, the button falls back to "Get Pro" and opens
		// the urlpro extra.
		GoBack goBack = goBack(TestHost.feedWith("pakiet", "bizo.whip3d"));
		assertEquals("Get Pro", ((Button) goBack.findViewById(R.id.et_button)).getText().toString());
		assertEquals(Uri.parse("market://details?id=bizo.whip3dpro"), clickOpens(goBack, R.id.et_button));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// This second GoBack reads the normal feed, but with no active network it shows no icon
		// and falls back to "Get Pro" and urlpro. The fallback therefore comes from the network
		// state, not from the feed.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		goBack = goBack(TestHost.FEED);
		Button getPro = (Button) goBack.findViewById(R.id.et_button);
		assertEquals("Get Pro", getPro.getText().toString());
		assertNull(getPro.getCompoundDrawables()[0]);
		assertEquals(Uri.parse("market://details?id=bizo.whip3dpro"), clickOpens(goBack, R.id.et_button));
	}

	@Test
	public void neverAndLaterExit() throws InterruptedException {
		final GoBack goBack = goBack(TestHost.FEED);
		// Both later and never exit with status 0; only never stores show=1.
		assertEquals(Integer.valueOf(0), TestHost.exitStatus(() -> goBack.findViewById(R.id.later_imageView).performClick()));
		assertEquals(0, show(goBack));
		assertEquals(Integer.valueOf(0), TestHost.exitStatus(() -> goBack.findViewById(R.id.donotshow_imageView).performClick()));
		assertEquals(1, show(goBack));
	}

	/** MoreApps names and icons its three buttons from the extras (0 falls back) and opens their market pages. */
	@Test
	public void moreAppsFromExtras() {
		// The third button's extra is 0, and the expected apps array shows that it falls back to
		// app 6. The values 3 and 22 are used as given.
		Intent intent = new Intent().putExtra("app_more1", 3).putExtra("app_more2", 22).putExtra("app_more3", 0);
		MoreApps more = Robolectric.buildActivity(MoreApps.class, intent).setup().get();
		int[] buttons = { R.id.funny_button, R.id.sexy_button, R.id.traffic_button };
		int[] apps = { 3, 22, 6 };
		int[] icons = { R.drawable.naked_icon, R.drawable.vibrator_icon, R.drawable.flyingmice_icon };
		for (int i = 0; i < 3; i++) {
			Button button = (Button) more.findViewById(buttons[i]);
			// Each button's label, icon and link all come from the same app index.
			assertEquals(more.app_names[apps[i]], button.getText().toString());
			Drawable icon = button.getCompoundDrawables()[0];
			assertEquals(icons[i], shadowOf(icon).getCreatedFromResId());
			assertEquals(Uri.parse("market://details?id=" + more.app_urls[apps[i]]), clickOpens(more, buttons[i]));
		}
	}
}
