/*
 * Shows three portrait-locked buttons, each promoting one app picked by index from the parallel
 * arrays app_names and app_urls. The indices come from the intent extras "app_more1" to
 * "app_more3"; a missing or zero value falls back to 2, 12 or 6. getIcon maps the same index to a
 * drawable for the button. Clicking a button opens the market details page for the package at that
 * index.
 */
package torromex.FeedbackLib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class MoreApps extends Activity {

	/**
	 * Defaults, overwritten in onCreate. Index 0 can never be selected through the extras, because
	 * 0 is replaced by these values.
	 */
	public int more_app1 = 2;
	public int more_app2 = 12;
	public int more_app3 = 6;
	public Bitmap icons[] = null;
	public Bundle bundle;
	/**
	 * Parallel to app_urls and to getIcon's cases: index i names, locates and illustrates the same
	 * app. Each array has 23 entries, so valid indices are 0–22.
	 */
	public String[] app_names = new String[] { "Funny Naked Scanner",
			"Sexy Soundboard", "Traffic Light Changer", "Naked Scanner",
			"Bleep Censored!", "Baby Pregnancy Ultrasound", "Flying Mice",
			"Horror Soundboard", "Mini Mini", "Super X-Ray", "Toilet Man",
			"Mosquito Repellent", "Scary Maze for Android",
			"Alarms & Sirens Soundboard", "Love Dice",
			"Baby Soundboard", "War Soundboard", "Scream Soundboard",
			"Talking Dino", "Annoying Ultrasound", "Talking Mouse", "Screen Maze Free" , "Droid Vibrator" };
	public String[] app_urls = new String[] { "torromex.funnyscanner",
			"torromex.sexysoundboard", "torromex.TrafficLightChanger",
			"torromex.bodyscanner", "torromex.cenzored", "torromex.ultrasound",
			"torromex.flyingmice", "torromex.horrorSoundboard",
			"torromex.minimini", "torromex.xray", "torromex.toiletman",
			"torromex.MosquitoRepellent", "torromex.ScaryMazedGame" , "torromex.sirenSoundboard" ,
			 "torromex.lovedice", "torromex.babySoundboard",
			"torromex.warsoundboard" , "torromex.screamSoundboard" , "torromex.TalkingDino", "torromex.AnnoyingUltraSound",
			"torromex.talkingMouse", "torromex.ScreenMaze" , "torromex.DroidVibrator"};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreapps);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Retrieve data sent via the Intent
		bundle = this.getIntent().getExtras();
		// getInt returns 0 for a missing key, which triggers the fallbacks below.
		more_app1 = bundle.getInt("app_more1");
		more_app2 = bundle.getInt("app_more2");
		more_app3 = bundle.getInt("app_more3");

		// Example: extras {app_more1: 5} give indices 5, 12 and 6.
		if (more_app1 == 0) {
			more_app1 = 2;
		}
		if (more_app2 == 0) {
			more_app2 = 12;
		}
		if (more_app3 == 0) {
			more_app3 = 6;
		}

		// setting for funny_button funny_button
		Button funny_button = (Button) this.findViewById(R.id.funny_button);
		funny_button.setOnClickListener(funny_Click);

		// An index outside 0–22 makes this array access throw, so onCreate fails.
		funny_button.setText(app_names[more_app1]);
		int funny_id = getIcon(more_app1);
		funny_button.setCompoundDrawablesWithIntrinsicBounds(funny_id, 0, 0, 0);

		// setting for sexy_button sexy_button
		Button sexy_button = (Button) this.findViewById(R.id.sexy_button);
		sexy_button.setOnClickListener(sexy_Click);

		sexy_button.setText(app_names[more_app2]);
		int sexy_id = getIcon(more_app2);
		sexy_button.setCompoundDrawablesWithIntrinsicBounds(sexy_id, 0, 0, 0);

		// setting for traffic_button traffic_button
		Button traffic_button = (Button) this.findViewById(R.id.traffic_button);
		traffic_button.setOnClickListener(traffic_Click);

		traffic_button.setText(app_names[more_app3]);
		int traffic_id = getIcon(more_app3);
		traffic_button.setCompoundDrawablesWithIntrinsicBounds(traffic_id, 0, 0,
				0);
	}

	/**
	 * Returns the drawable resource id for an app index. Any id without a case, negatives
	 * included, falls back to the first icon.
	 */
	public int getIcon(int id) {

		int icon;
		switch (id) {
		case 0:

			icon = R.drawable.funny_icon;
			break;

		case 1:

			icon = R.drawable.sexy_icon;
			break;

		case 2:

			icon = R.drawable.traffic_icon;
			break;

		case 3:

			icon = R.drawable.naked_icon;
			break;

		case 4:

			icon = R.drawable.censored_icon;
			break;

		case 5:

			icon = R.drawable.ultrasound_icon;
			break;

		case 6:

			icon = R.drawable.flyingmice_icon;
			break;

		case 7:

			icon = R.drawable.horror_icon;
			break;

		case 8:

			icon = R.drawable.minimini_icon;
			break;

		case 9:

			icon = R.drawable.xray_icon;
			break;

		case 10:

			icon = R.drawable.toilet_icon;
			break;

		case 11:

			icon = R.drawable.mosqito_icon;
			break;

		case 12:

			icon = R.drawable.scarymaze_icon;
			break;

		case 13:

			icon = R.drawable.alarms_icon;
			break;

		case 14:

			icon = R.drawable.lovedice_icon;
			break;

		case 15:

			icon = R.drawable.baby_icon;
			break;

		case 16:

			icon = R.drawable.war_icon;
			break;

		case 17:

			icon = R.drawable.scream_icon;
			break;

		case 18:

			icon = R.drawable.talkingdino_icon;
			break;

		case 19:

			icon = R.drawable.annoying_icon;
			break;

		case 20:

			icon = R.drawable.talkingmouse_icon;
			break;

		case 21:

			icon = R.drawable.screenmaze_icon;
			break;
			
		case 22:

			icon = R.drawable.vibrator_icon;
			break;

		default:

			icon = R.drawable.funny_icon;
			break;

		}

		return icon;

	}

	private View.OnClickListener funny_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Uses the index stored in onCreate, so the page matches the button's label.
			intent.setData(Uri.parse("market://details?id="
					+ app_urls[more_app1]));

			// Without an app for market URIs the click does nothing.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {

			}
		}
	};

	private View.OnClickListener sexy_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Same as funny_Click, for the second index.
			intent.setData(Uri.parse("market://details?id="
					+ app_urls[more_app2]));

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {

			}
		}
	};

	private View.OnClickListener traffic_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Same as funny_Click, for the third index.
			intent.setData(Uri.parse("market://details?id="
					+ app_urls[more_app3]));

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {

			}
		}
	};
}
