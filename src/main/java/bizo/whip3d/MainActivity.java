/*
 * Start screen: tapping the background image opens CameraActivity. On first run the virtual3Dwhip
 * folder does not exist yet, so the 28 bat drawables are written there as PNG files in an
 * AsyncTask behind a progress dialog; CameraActivity later reads these files. onCreate also loads
 * a banner ad and an interstitial ad. A background thread runs ShowAd, which downloads a
 * pipe-separated promo text and may show an image dialog that opens a link. The "zmasowany"
 * preference limits the promo: ShowAd sets it and the Back and Home keys clear it before launching
 * GoBack and ending the process.
 */
package bizo.whip3d;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import torromex.FeedbackLib.GoBack;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class MainActivity extends Activity  { 
	
	
	private ProgressDialog progressDialog;
	/**
	 * Set by SavePhotoTask when copying finishes. It is false in every new instance.
	 */
	private boolean isCopied = false;
	
	
	
	 
	    /**
	     * Pairs by index with String_table: drawable i is saved as String_table[i]+".png". Both
	     * arrays must keep the same length and order.
	     */
	    int [] Copy_table = { R.drawable.bat1,R.drawable.bat2,R.drawable.bat3,R.drawable.bat4,R.drawable.bat5,R.drawable.bat6,R.drawable.bat7,R.drawable.bat8,R.drawable.bat9,R.drawable.bat10,R.drawable.bat11,R.drawable.bat12,R.drawable.bat13,R.drawable.bat14,R.drawable.bat15,R.drawable.bat16,R.drawable.bat17,R.drawable.bat18,R.drawable.bat19,R.drawable.bat20,R.drawable.bat21,R.drawable.bat22,R.drawable.bat23,R.drawable.bat24,R.drawable.bat25,R.drawable.bat26,R.drawable.bat27,R.drawable.bat28} ;
	    String [] String_table = { "bat1","bat2","bat3","bat4","bat5","bat6","bat7","bat8","bat9","bat10","bat11","bat12","bat13","bat14","bat15","bat16","bat17","bat18","bat19","bat20","bat21","bat22","bat23","bat24","bat25","bat26","bat27","bat28"} ; 
	
	  
	    
	    
	    private AdView adView;

		/**
		 * These four fields are filled from the promo text: czy switches the promo on, obrazek is
		 * the image address, link is the click target and pakiet is the promoted package.
		 */
		public String czy;
		public String obrazek;
		public String link;
		public String pakiet;
		
	    public Dialog imageDialog;
	    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
	    /**
	     * The promo text that ShowAd downloads comes from this address.
	     */
	    public String textSource = "http://promo.example/playMarket/zmasowany.txt";
		/**
		 * Compared with the promo's pakiet value; a promo naming this package is not shown.
		 */
		public String app_id = "bizo.whip3d";
		private InterstitialAd interstitial;
	    private static final String MY_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		public int reklamaGotowa=0;
		/**
		 * Preferences name that is passed to GoBack as the "prefs" extra.
		 */
		public static final String PREFS_NAME="Whip3dBizo";
		
	
		 /**
		  * Runs on a worker thread via showad_runnable, because network reads on the main thread
		  * throw. Returns true only when the dialog has been posted to the UI thread; every other
		  * path returns false.
		  */
		 public boolean ShowAd() {
			
			
			if(isNetworkAvailable()){
	 
			SharedPreferences settings1 = getSharedPreferences("zmasowanySett", MODE_PRIVATE);
			String promoShown = settings1.getString("zmasowany", "0");
			// A missing flag or "0" is set to "1" and the method continues; "1" returns at once.
			// onKeyDown writes "0" on Back and Home, so the promo shows at most once between such
			// exits. Any other value continues without being changed.
			if (promoShown.equalsIgnoreCase("0")) {
    				SharedPreferences.Editor editor = settings1.edit();			
			        editor.putString("zmasowany", "1");
			        editor.commit();
			} else if (promoShown.equalsIgnoreCase("1")) {
			   	 
			    	return false;
					
			}
			
	 
		           URL textUrl;
		try {
		
	    	
	    textUrl = new URL(textSource);
	
	     BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
	 	        textUrl.openStream()));
	
	
	
	   
	    String line; 
	    String stringText = "";
	   
	    try {
	    while ((line = bufferReader.readLine()) != null) {
	    // Lines are joined with no separator, so the whole text becomes one string to tokenize.
	    stringText += line;
	    
	    
	    }
	    } finally {
	    bufferReader.close();
	    }
	  
	    if(stringText != ""){
	    	
	       
	        // Expected layout: key#value fields separated by "|", in this order:
	        // czy#1|obrazek#image|link#target|pakiet#package. Fields are taken by position, and
	        // the key check only decides whether a value is stored. A missing field throws
	        // NoSuchElementException, which the catch below turns into false.
	        StringTokenizer tokens = new StringTokenizer(stringText, "|");
	     
	                
	        
	               String binString = tokens.nextToken();
	               StringTokenizer tBin= new StringTokenizer(binString, "#");
	               String tBin1 ;
	               tBin1 = tBin.nextToken();
	               if(tBin1.equalsIgnoreCase("czy")){
	               czy = tBin.nextToken();}
	               
	               // Any czy value other than "1" switches the promo off.
	               if(!czy.equalsIgnoreCase("1")){
	            	   return false;
	               }
	               else {
	        	   
	        	   String binString1 = tokens.nextToken();
	   	           StringTokenizer tBin2= new StringTokenizer(binString1, "#");
	   	           String tBin11;
	   	            tBin11 = tBin2.nextToken();
	   	            if(tBin11.equalsIgnoreCase("obrazek")){
	   	            obrazek = tBin2.nextToken();}
	   	        binString1 = tokens.nextToken();
	   	        StringTokenizer tBin3= new StringTokenizer(binString1, "#");
	               
	   	        tBin11 = tBin3.nextToken();
	   	            if(tBin11.equalsIgnoreCase("link")){
	   	        
	   	            link = tBin3.nextToken();}
	   	            
	   	        
	   	     binString1 = tokens.nextToken();
	   	     StringTokenizer tBin4= new StringTokenizer(binString1, "#");
	        
	   	     tBin11 = tBin4.nextToken();    	
	   	     if(tBin11.equalsIgnoreCase("pakiet")){
	           
	   	     pakiet = tBin4.nextToken();}
	   	     
	   	     
	   	    
	   	     if(pakiet.equalsIgnoreCase(app_id)){
	   	    
	   	    	
	   	    	return false;}else{
	   	    	
	   	   
			    // The image is downloaded and decoded here on the worker thread. Only view work is
			    // posted to the UI thread.
			    InputStream content = (InputStream) new URL(obrazek).getContent();
			    final Drawable d = Drawable.createFromStream(content, "src");
			    content.close();
			    // Views must be built on the UI thread, so the dialog is created in a posted
			    // Runnable. ShowAd returns true before that Runnable runs.
			    runOnUiThread(new Runnable() {
			    public void run() {
				    imageDialog=new Dialog(MainActivity.this);
				    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			    
				    View layout = inflater.inflate(R.layout.ad_dialog,(ViewGroup) findViewById(R.id.layout_root));
				    ImageView iv = (ImageView)layout.findViewById(R.id.picview);
				    imageDialog.setContentView(layout);
			    
		   	     ImageButton b1 = (ImageButton)layout.findViewById(R.id.button1);
			        b1.setOnClickListener(c_Click); 
				    imageDialog.show();
		        
				    iv.setImageDrawable(d);
			    
			   
				    // Tapping the image opens link through b_Click; the dialog's button closes it
				    // through c_Click.
				    if(link !=""){   
					    iv.setOnClickListener(b_Click); 

				    }
			    }
			    });
			   
	   	    	}} 
	   	    
	   	
	               
	               
	   	    
	  	     
	    	
	    	
	    	return true;
	    }
	    
	    
	    
	    } catch (MalformedURLException e) {
	    e.printStackTrace();
	    } catch (IOException e) {
	    e.printStackTrace();
	    } catch (Exception e) {
	    e.printStackTrace();
	    
	    }
			return false;}else{
				
				return false;
			}
	    }
		
       
       
       
       /**
        * Closes the dialog and then opens link with any app that handles ACTION_VIEW. If no such
        * app exists, the ActivityNotFoundException is ignored and nothing opens.
        */
       private View.OnClickListener b_Click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        
                       Intent intent = new Intent(Intent.ACTION_VIEW);
                       intent.setData(Uri.parse(link));
                       try{
                       
                       imageDialog.dismiss();
                        startActivity(intent);
                        
                        }
                       catch(ActivityNotFoundException e){}
                    }
        };
    
       
       private View.OnClickListener c_Click = new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               
         			   
        	   imageDialog.dismiss();
                    }
       };  
       
		
		/**
		 * Lets onCreate run ShowAd on a new thread. ShowAd's result is not used.
		 */
		private final Runnable showad_runnable = new Runnable(){
			public void run() {
				ShowAd();
			}
	    };
	
	


@Override
public boolean onKeyDown(int keyCode, KeyEvent event)		
 {
 	
	 boolean handled = false;
	
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	SharedPreferences settings1 = getSharedPreferences("zmasowanySett", MODE_PRIVATE);
	 
	  int show = settings.getInt("show", 0);
	 
	  // Back clears the promo flag so the next launch may show the promo again. It then starts
	  // GoBack with this package, the pro package and the prefs name, and System.exit(0) ends the
	  // whole process right after.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  
		  SharedPreferences.Editor editor = settings1.edit();
	        editor.putString("zmasowany", "0");
	        editor.commit();                 
      Intent myIntent2 = new Intent(MainActivity.this, GoBack.class);   
      Bundle bundle = new Bundle();
      bundle.putString("url", "bizo.whip3d");  
      bundle.putString("urlpro", "bizo.whip3dpro");
      bundle.putString("prefs", PREFS_NAME);
      myIntent2.putExtras(bundle);
      MainActivity.this.startActivity(myIntent2);
      System.exit(0);	
		  
		  
		  handled = false;
		  
	  } else if (keyCode == KeyEvent.KEYCODE_HOME){
		  SharedPreferences.Editor editor = settings1.edit();
	        editor.putString("zmasowany", "0");
	        editor.commit();      
	        Intent myIntent2 = new Intent(MainActivity.this, GoBack.class);   
	         Bundle bundle = new Bundle();
	         bundle.putString("url", "bizo.whip3d");  
	         bundle.putString("urlpro", "bizo.whip3dpro");  
	         bundle.putString("prefs", PREFS_NAME);
	         myIntent2.putExtras(bundle);
	         MainActivity.this.startActivity(myIntent2);
	         System.exit(0);  
		  
		  handled = false;
		  
	  }else {
	  		 
		  // All other keys get the default Activity handling.
		  handled = super.onKeyDown(keyCode, event);
	  
	  
	  }
	
	 return handled;
		
 }
	



				    /**
				     * Returns true whenever the system reports an active network, without checking
				     * whether it is connected.
				     */
				    private boolean isNetworkAvailable() {
				    	    ConnectivityManager connectivityManager 
				    	          = (ConnectivityManager) getSystemService(
				    	    Context.	CONNECTIVITY_SERVICE);
				    	    NetworkInfo activeNetworkInfo 
				    	    = connectivityManager.getActiveNetworkInfo();
				    	    return activeNetworkInfo != null;
				    	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		 ImageView BackgroundImage = (ImageView) findViewById(R.id.imageView2);
		    // Tapping the background image is the only way this screen opens CameraActivity.
		    BackgroundImage.setOnClickListener(new View.OnClickListener() {

		             @Override
		             public void onClick(View Image) 
		             {       
		            	   Intent myIntent = new Intent(MainActivity.this, CameraActivity.class);  
					      	MainActivity.this.startActivity(myIntent);
		             }

		     });
		
		
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.BANNER);
		    adView.setAdUnitId(AD_UNIT_ID);
		    LinearLayout layout = (LinearLayout)findViewById(R.id.naReklame);
		    layout.addView(adView);
		    AdRequest adRequest = new AdRequest.Builder()
		       .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
		    		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
		       .build();
		    adView.loadAd(adRequest);




		    interstitial = new InterstitialAd  (this);
		    interstitial.setAdUnitId(MY_AD_UNIT_ID);

		    AdRequest adRequest1 = new AdRequest.Builder()
		    .build();
		    interstitial.loadAd(adRequest1);
		    interstitial.setAdListener(new AdListener() {
		                @Override
		                public void onAdLoaded() {   
		                	interstitial.show();
		                }

		          });   
		
		
		    isNetworkAvailable();
		  
		 
		    
		
		    // Same folder as CameraActivity.frames_path.
		    File folder = new File(Environment.getExternalStorageDirectory() +
		            "/virtual3Dwhip");
		    boolean success = true;
			boolean czyKopiowac = false;
		    // Copying happens only when the folder is absent at this point. An existing folder is
		    // taken as already filled; no file inside it is checked or copied again.
		    if (!folder.exists()) {
		    		czyKopiowac = true;
		        success = folder.mkdirs();
		    }
		    // Copy the animation frames to external storage once, when the folder was just created
		    if (success && czyKopiowac && !isCopied)
		    {
		        // SavePhotoTask.onPostExecute dismisses this dialog.
		        progressDialog = ProgressDialog.show(MainActivity.this, null,"Loading, please wait ...");
		        new SavePhotoTask().execute();
		    }
		    // The promo check runs on its own thread, in parallel with any copy.
		    new Thread(showad_runnable).start();
		 
		    
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	
	 /**
	  * Uses the outer class's arrays and progressDialog. doInBackground runs on a worker thread
	  * and onPostExecute on the UI thread.
	  */
	 class SavePhotoTask extends AsyncTask<Void, Void, String> {

	        @Override
	        protected String doInBackground(Void...voids) {
	        	savePhoto();
	        	
	            return "";
	        }

	        @Override
	        protected void onPostExecute(String sFileName) {
	            progressDialog.dismiss();
	            isCopied = true;
	        }
	        
	      

	    		        private void savePhoto() {
	    		        	      	
	    		                    File folder = new File(Environment.getExternalStorageDirectory() +
	    		                            "/virtual3Dwhip");                
	    		                    
	    		                    // Example: i=0 decodes bat1 and writes bat1.png; i=27 decodes
	    		                    // bat28 and writes bat28.png.
	    		                    for(int i=0; i<Copy_table.length;i++){
	    		                    	
	    		                    	final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Copy_table[i]);
	    		                    	String fileName = String_table[i]+".png";
	    		                    	
	    		                    	File dest = new File(folder, fileName);
	    		                    	
	    		                    	
	    		                    	
	    		                		
	    		                    	
	    		                		 
	    		                		FileOutputStream out = null;
	    		                		try {
	    		                		    out = new FileOutputStream(dest);
	    		                		   bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	    		                		   out.flush();
	    		                		   // On success the stream is closed here. The IOException
	    		                		   // path closes it again. A FileNotFoundException leaves
	    		                		   // out null, so there is nothing to close.
	    		                		   out.close();
	    		                		 
	    		                		   
	    		                		    // PNG is a lossless format, the compression factor (100) is ignored
	    		                		} catch (FileNotFoundException e) {
	    		                		    e.printStackTrace();
	    		                		} catch (IOException e) {
	    		                		    e.printStackTrace();
	    		                		    try {
	    		                		    	out.close();
	    		                		    } catch (IOException e1) {
	    		                		    }
	    		                		}

	    		                		
	    		                    }
	    		                    
	    		    			}
	    		                    
	    			

	    		        

	    		              
	    		    

                    }			

}
