/*
 * Shows a portrait-locked prompt with rate, later, never-show and promoted-app buttons. onCreate
 * reads the "prefs" extra, wires the four click listeners, then starts a background thread running
 * ShowAd. ShowAd downloads a '|'-separated list of "key#value" records from textSource, fills the
 * string fields in a fixed order, and posts view changes back with runOnUiThread. The click
 * handlers open a market details page, either for a package from the extras or for the downloaded
 * pakiet. They write an int "show" into the SharedPreferences file named by prefs: 1 for
 * never-show, 2 once a store page opens; later and never-show end the process.
 */
package torromex.FeedbackLib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class GoBack extends Activity {

	/**
	 * Feed read by ShowAd; records are expected as "key#value", joined by '|'.
	 */
	public String textSource = "http://feed.example/playMarket/zmasowany.txt";

	public String czy;
	public String obrazek;
	public String link;
	public String app_id = "bizo.whip3d";
	/**
	 * Starts empty, so getpro_Click uses the "urlpro" extra until ShowAd stores a package that
	 * differs from app_id.
	 */
	public String pakiet ="";
	public String mini;
	public String nazwa;
	public String napis;
	/**
	 * "1" shows and "0" hides the rating text and image; any other value leaves their visibility
	 * unchanged.
	 */
	public String pokaz_rate = "1";
	
	public String prefs = "";
	public Button et_button;
	public Bundle bundle;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		
		super.onConfigurationChanged(newConfig);
		// Requests portrait again after every configuration change that reaches this activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goback);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Retrieve data sent via the Intent
		bundle = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so the launching code has to
		// pass "prefs", and "url"/"urlpro" for the store buttons.
		prefs = bundle.getString("prefs");
		
		
		// setting for rate button rate_button
		ImageView rate_button = (ImageView) this.findViewById(R.id.rate_imageView);
		rate_button.setOnClickListener(rate_Click);
		
		// setting for later button later_button
		ImageView later_button = (ImageView) this
				.findViewById(R.id.later_imageView);
		later_button.setOnClickListener(later_Click);

		// setting for never_button button donotshow_button
		ImageView donotshow_button = (ImageView) this
				.findViewById(R.id.donotshow_imageView);
		donotshow_button.setOnClickListener(donotshow_Click);
		
		// setting for get pro button et_button
		 et_button = (Button) this
				.findViewById(R.id.et_button);
		 et_button.setOnClickListener(getpro_Click);
		 
		 // ShowAd does blocking network I/O, which must stay off the main thread; its view changes
		 // are posted back with runOnUiThread.
		 new Thread(new Runnable() {
			public void run() {
				ShowAd();
			}
		 }).start();
	}

	/**
	 * Any non-null active network counts as available; whether it is actually connected is not
	 * checked.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(  Context.CONNECTIVITY_SERVICE );
		  NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		  return activeNetworkInfo != null;
	}

	
	
	/**
	 * Returns true after a full parse with its view updates posted, or when the response is empty.
	 * Returns false when there is no network, when czy is not "1", when pakiet equals app_id, or
	 * on any exception.
	 */
	public boolean ShowAd(){
	    if(isNetworkAvailable())
	    { 	
			try {
				
			URL textUrl;
	     textUrl = new URL(textSource);
	     
	     // create a buffered reader so we can read the data from the URL
	     BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
	                              textUrl.openStream()));
	     
	     String line ="";     
	     String stringText = "";
	     
	     // loop on each line and append it to stringText
	     try {
	     	// readLine drops line terminators, so the lines are joined with no separator and a
	     	// record may span lines.
	     	while ((line = bufferReader.readLine()) != null) {
	    		  stringText += line; 
	    		  }
	     } finally {
		      bufferReader.close();
	     }
		      String binString,binString1; 				
		      
		      if(stringText != ""){
		    	  
					// Records are consumed by position, in this order: czy, obrazek, link, pakiet,
					// mini, nazwa, napis, pokaz_rate. A record whose key does not match still uses
					// up its slot and leaves its field unchanged. A missing record makes nextToken
					// throw; the generic catch then returns false, but updates posted earlier stay
					// on screen.
					StringTokenizer tokens = new StringTokenizer(stringText, "|");
					// Split according to '|'
					binString = tokens.nextToken(); // Returns the first token
													
					StringTokenizer tBin = new StringTokenizer(binString, "#"); // Split according to '#'
					// Takes the first token
					 String tBin1 = tBin.nextToken();

					if (tBin1.equalsIgnoreCase("czy")) {
						
						czy = tBin.nextToken(); // Takes the second token

					}
				// Example: "czy#0|..." stops here and leaves the layout's defaults in place.
				if (!czy.equalsIgnoreCase("1")) {
					
					return false;
				}
				else{

				binString1 = tokens.nextToken();
				StringTokenizer tBin2 = new StringTokenizer(binString1, "#");
				tBin1 = tBin2.nextToken();

				if (tBin1.equalsIgnoreCase("obrazek")) {
					
					obrazek = tBin2.nextToken(); // Takes the second token

				}
				
				
				binString1 = tokens.nextToken();
				StringTokenizer tBin3 = new StringTokenizer(binString1, "#");
				tBin1 = tBin3.nextToken();

				if (tBin1.equalsIgnoreCase("link")) {
					
					link = tBin3.nextToken(); // Takes the second token

				}

				binString1 = tokens.nextToken();
				StringTokenizer tBin4 = new StringTokenizer(binString1, "#");
				tBin1 = tBin4.nextToken();

				if (tBin1.equalsIgnoreCase("pakiet")) {
					
					pakiet = tBin4.nextToken(); // Takes the second token

				}
				
				// Promoting this app's own package is refused: pakiet is cleared, so the get-pro
				// button falls back to "urlpro", and nothing more is parsed.
				if(pakiet.equalsIgnoreCase(app_id)){
					pakiet = "";
					return false;
				}
				binString1 = tokens.nextToken();
				StringTokenizer tBin5 = new StringTokenizer(binString1, "#");
				tBin1 = tBin5.nextToken();

				if (tBin1.equalsIgnoreCase("mini")) {
					
					mini = tBin5.nextToken(); // Takes the second token

				}
				
				binString1 = tokens.nextToken();
				StringTokenizer tBin6 = new StringTokenizer(binString1, "#");
				tBin1 = tBin6.nextToken();

				if (tBin1.equalsIgnoreCase("nazwa")) {
					
					nazwa = tBin6.nextToken(); // Takes the second token

				}
				
				et_button = (Button) findViewById(R.id.et_button);
				
				// nazwa is read when the runnable runs on the UI thread, not when it is posted.
				runOnUiThread(new Runnable() {
					public void run() {
						et_button.setText(nazwa);
					}
				});
				
				// mini is treated as an image URL. It is downloaded and decoded on this thread so
				// that only the finished Drawable is handed to the UI thread.
				InputStream content = (InputStream) new URL(mini).getContent();
				final Drawable d = Drawable.createFromStream(content, "src");
				content.close();
				
				runOnUiThread(new Runnable() {
					public void run() {
						et_button.setCompoundDrawablesWithIntrinsicBounds(d,null, null, null);
					}
				});
				
				binString1 = tokens.nextToken();
				StringTokenizer tBin7 = new StringTokenizer(binString1, "#");
				tBin1 = tBin7.nextToken();

				if (tBin1.equalsIgnoreCase("napis")) {
					
					napis = tBin7.nextToken(); // Takes the second token

				}
				
				
				final TextView napis_text_view = (TextView) findViewById(R.id.textView_napis);
				
				runOnUiThread(new Runnable() {
					public void run() {
						napis_text_view.setText(napis);
					}
				});
				
				binString1 = tokens.nextToken();
				StringTokenizer tBin8 = new StringTokenizer(binString1, "#");
				tBin1 = tBin8.nextToken();

				if (tBin1.equalsIgnoreCase("pokaz_rate")) {
					
					pokaz_rate = tBin8.nextToken(); // Takes the second token

				}
				final TextView independent_text_view = (TextView) findViewById(R.id.TextView_independent);
				final ImageView rate_image = (ImageView) findViewById(R.id.rate_imageView);
				runOnUiThread(new Runnable() {
					public void run() {
						// Example: "pokaz_rate#0" hides both views.
						if(pokaz_rate.equals("1")){
							independent_text_view.setVisibility(View.VISIBLE);
							rate_image.setVisibility(View.VISIBLE);
					
						}
						else if(pokaz_rate.equals("0")){
							independent_text_view.setVisibility(View.GONE);
							rate_image.setVisibility(View.GONE);
						}
					}
				});
				
				}
		      }
		      return true;
			}
			 
			catch (MalformedURLException e) {
				e.printStackTrace();
				return false;
			}       

	     
			catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	    }
	     	
	    
		return false;
					
	}
	private View.OnClickListener rate_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = bundle.getString("url");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + url));
			try {
				startActivity(intent);
				SharedPreferences settings = getSharedPreferences(prefs, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// "show" is written only after startActivity succeeds. If no app handles the
				// market scheme, the exception is swallowed and nothing is stored.
				editor.putInt("show", 2);
				editor.commit();
			} catch (ActivityNotFoundException e) {

			}
		}
	};
	private View.OnClickListener later_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ends the whole process without writing any preference.
			System.exit(0);
		}
	};
	private View.OnClickListener donotshow_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences settings = getSharedPreferences(prefs, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// commit writes synchronously, so the value is saved before the process exits.
			editor.putInt("show", 1);
			editor.commit();
			System.exit(0);

		}
	};
	private View.OnClickListener getpro_Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = bundle.getString("urlpro");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A downloaded pakiet takes precedence over the "urlpro" extra.
			if (!pakiet.equals("")) {
				intent.setData(Uri.parse("market://details?id=" + pakiet));
			} else {
				intent.setData(Uri.parse("market://details?id=" + url));
			}

			try {
				startActivity(intent);
				SharedPreferences settings = getSharedPreferences(prefs, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("show", 2);
				editor.commit();
			} catch (ActivityNotFoundException e) {

			}
		}
	};
}
