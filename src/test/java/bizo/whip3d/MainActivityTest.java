/*
 * Checks the start screen. Each test first makes sure the loopback feed server is running. It then
 * builds MainActivity with textSource set before setup, so the activity reads the given feed.
 * start() waits for the feed threads and then polls until the first-run progress dialog closes.
 * The tests check the frame files on external storage, the promo dialog built from the feed and
 * the launch of the camera screen. They also check the BACK path, whose System.exit is caught by
 * TestHost.exitStatus.
 */
package bizo.whip3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import torromex.FeedbackLib.GoBack;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * This is the external-storage folder that the first run fills with bat1.png to bat28.png.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "virtual3Dwhip");

	@Before
	public void serveFeed() throws IOException {
		TestHost.serveFeed();
	}

	/** Starts the start screen on the given feed, and lets the first-run copy end. */
	private MainActivity start(String feed) throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// textSource has to be set on the unstarted instance from get(), before setup() runs
		// onCreate; otherwise the activity would read its own source.
		controller.get().textSource = feed;
		MainActivity main = controller.setup().get();
		TestHost.settle();
		ProgressDialog progress = progressDialog();
		// The loop polls up to 1000 times, 10 ms apart, so about 10 s in all. The sleep lets the
		// background copy progress, and idling the looper runs what it posted, such as closing the
		// dialog. If no dialog was shown, the loop does not run.
		for (int i = 0; progress != null && progress.isShowing() && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return main;
	}

	/**
	 * Returns the first ProgressDialog among the dialogs shown so far, or null. A dismissed dialog
	 * stays in that list, so callers check isShowing().
	 */
	private static ProgressDialog progressDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				return (ProgressDialog) dialog;
			}
		}
		return null;
	}

	/** The launcher activity of the manifest opens its picture, its banner slot and its menu. */
	@Test
	public void start() throws Exception {
		// The launcher activity is resolved from the manifest rather than named. The cast to
		// MainActivity below therefore also checks that the start screen is the launcher entry.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("bizo.whip3d");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher);
		MainActivity main = (MainActivity) controller.get();
		// As in start(), this is set after get() but before setup().
		main.textSource = TestHost.FEED;
		controller.setup();
		TestHost.settle();

		assertNotNull(((ImageView) main.findViewById(R.id.imageView2)).getDrawable());
		LinearLayout slot = (LinearLayout) main.findViewById(R.id.naReklame);
		// The ad view must be the first child that the activity puts into the banner slot.
		assertTrue(slot.getChildAt(0) instanceof AdView);
		assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
	}

	/** The first run writes the 28 frames as PNG files behind a progress dialog that closes. */
	@Test
	public void firstRunWritesFrames() throws Exception {
		start(TestHost.FEED);

		assertFalse(progressDialog().isShowing());
		for (int i = 1; i <= 28; i++) {
			assertNotNull(ImageIO.read(new File(folder, "bat" + i + ".png")));
		}
	}

	@Test
	public void laterRunsCopyNothing() throws Exception {
		// mkdirs() returns true only when it creates the folder, so the folder is new and empty.
		// With the folder already present, no progress dialog appears and nothing is written into
		// it.
		assertTrue(folder.mkdirs());
		start(TestHost.FEED);

		assertNull(progressDialog());
		assertEquals(0, folder.list().length);
	}

	/** The promo dialog shows the feed's picture; tapping it opens the link and closes the dialog. */
	@Test
	public void promoDialogOpensLink() throws Exception {
		MainActivity main = start(TestHost.FEED);
		Dialog dialog = main.imageDialog;
		assertTrue(dialog.isShowing());
		ImageView picture = (ImageView) dialog.findViewById(R.id.picview);
		// 240 is the intrinsic width of the picture served from stubs/feed, so the dialog shows
		// the picture downloaded from the feed.
		assertEquals(240, picture.getDrawable().getIntrinsicWidth());

		picture.performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The feed supplies this link.
		assertEquals(Uri.parse("market://details?id=bizo.gun3d"), intent.getData());
	}

	@Test
	public void promoDialogClosesAndShowsOncePerRun() throws Exception {
		MainActivity main = start(TestHost.FEED);
		main.imageDialog.findViewById(R.id.button1).performClick();
		assertFalse(main.imageDialog.isShowing());
		// After the dialog has been shown once in this run, ShowAd() returns false.
		assertFalse(main.ShowAd());
	}

	@Test
	public void noPromoOfThisApp() throws Exception {
		// feedWith rewrites pakiet to this app's own package. The activity then stores zmasowany
		// as "1" and never creates the promo dialog.
		MainActivity main = start(TestHost.feedWith("pakiet", "bizo.whip3d"));
		assertEquals("1", main.getSharedPreferences("zmasowanySett", 0).getString("zmasowany", null));
		assertNull(main.imageDialog);
	}

	/** Tapping the picture opens the camera screen. */
	@Test
	public void pictureOpensCamera() throws Exception {
		MainActivity main = start(TestHost.FEED);
		main.findViewById(R.id.imageView2).performClick();
		assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** BACK resets the promo flag, opens GoBack with its extras and ends the process. */
	@Test
	public void backOpensGoBackAndExits() throws Exception {
		MainActivity main = start(TestHost.FEED);
		// exitStatus traps the System.exit that the BACK handler calls. Before exiting, the
		// handler stores zmasowany as "0" and starts GoBack with the three extras checked below.
		Integer status = TestHost.exitStatus(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		assertEquals(Integer.valueOf(0), status);
		assertEquals("0", main.getSharedPreferences("zmasowanySett", 0).getString("zmasowany", null));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GoBack.class.getName(), intent.getComponent().getClassName());
		assertEquals("bizo.whip3d", intent.getStringExtra("url"));
		assertEquals("bizo.whip3dpro", intent.getStringExtra("urlpro"));
		assertEquals("Whip3dBizo", intent.getStringExtra("prefs"));
	}
}
