/*
 * Checks the camera screen under Robolectric. Before each test, external storage is marked mounted
 * and the bat sound is registered with the shadow media player; then the activity is built and set
 * up. One test checks the window, overlay and spinner. It then fires the preview surface callbacks
 * by hand to check that the camera starts previewing and is released. The other writes 28 frame
 * files and presses shoot. It then steps the main looper and checks which frame is shown after
 * each step.
 */
package bizo.whip3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private CameraActivity camera;

	@Before
	public void start() {
		// This must be set before the activity is built, because the frames that shootPlaysFrames
		// checks are read from external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shadow player can prepare a data source only if it has media info for it; here the
		// duration is 500 ms and the preparation delay is 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://bizo.whip3d/" + R.raw.bat),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// setup() runs the lifecycle through resume, so the toast, spinner and first frame are in
		// place before any assertion.
		camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
	}

	/** Full screen in landscape, the overlay, the storage toast, the whip choice and the camera preview. */
	@Test
	public void screenAndPreview() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
		assertTrue((camera.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(1, ShadowToast.shownToastCount());
		Spinner spinner = (Spinner) camera.findViewById(R.id.spinner1);
		assertEquals("Whip", spinner.getSelectedItem());
		assertEquals(28, camera.image_count);
		assertEquals(R.raw.bat, shadowOf(camera.mp1).getSourceResId());
		ImageView frame = (ImageView) camera.findViewById(R.id.imageView1);
		assertEquals(R.drawable.bat1, shadowOf(frame.getDrawable()).getCreatedFromResId());

		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camerapreview);
		// The shadow surface view has no real surface, so the test calls every registered callback
		// itself, in a real surface's order: created, changed to 640x480, and later destroyed.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 640, 480);
		}
		// This is the Camera that the activity opened inside those callbacks; its shadow records
		// both previewing and release.
		ShadowCamera opened = shadowOf(camera.camera);
		assertTrue(opened.isPreviewing());
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// Destroying the surface must both stop the preview and release the camera.
		assertFalse(opened.isPreviewing());
		assertTrue(opened.isReleased());
	}

	/** Shoot plays the sound, vibrates, and shows the frames from external storage one after another. */
	@Test
	public void shootPlaysFrames() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "virtual3Dwhip");
		folder.mkdirs();
		for (int i = 1; i <= 28; i++) {
			// Frame i is 10+i pixels wide, so a bitmap's width tells which file is on screen: bat1
			// is 11 wide and bat28 is 38 wide.
			ImageIO.write(new BufferedImage(10 + i, 10, BufferedImage.TYPE_INT_ARGB), "png", new File(folder, "bat" + i + ".png"));
		}
		Spinner spinner = (Spinner) camera.findViewById(R.id.spinner1);
		ImageView frame = (ImageView) camera.findViewById(R.id.imageView1);

		camera.findViewById(R.id.shoot_button).performClick();
		assertTrue(camera.mp1.isPlaying());
		assertEquals(120, shadowOf(camera.vibra).getMilliseconds());
		// While the frames play, the button and spinner stay disabled; they are enabled again only
		// after the last frame.
		assertFalse(camera.button.isEnabled());
		assertFalse(spinner.isEnabled());
		for (int i = 0; i < 28; i++) {
			// The test expects each frame step to come due within 1 ms of the one before. After
			// step i the width is 11+i, so the loop checks bat1 to bat28 in order.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			assertEquals(11 + i, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
		}
		assertTrue(camera.button.isEnabled());
		assertTrue(spinner.isEnabled());
		// After the last frame the index is back at 0, ready for the next shot.
		assertEquals(0, camera.currentimageindex);
	}
}
