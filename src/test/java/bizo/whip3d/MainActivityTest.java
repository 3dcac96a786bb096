package bizo.whip3d;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Job 1: the launcher activity of the manifest opens its picture, its banner slot and its menu. */
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("bizo.whip3d");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher);
		MainActivity main = (MainActivity) controller.get();
		main.textSource = "http://127.0.0.1:1/none";
		controller.setup();

		assertNotNull(((ImageView) main.findViewById(R.id.imageView2)).getDrawable());
		LinearLayout slot = (LinearLayout) main.findViewById(R.id.naReklame);
		assertTrue(slot.getChildAt(0) instanceof AdView);
		assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
	}
}
