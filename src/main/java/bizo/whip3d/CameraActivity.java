/*
 * Shows a full-screen landscape camera preview with a control layer on top, a banner ad and an
 * interstitial ad. Tapping the shoot button plays a sound, vibrates and then steps through frame
 * PNGs read from external storage. Each frame is one post of Timer_Tick on mHandler, and each step
 * schedules the next until the count is reached. The spinner selection sets gun_variable and
 * image_count, which decide whether frames are drawn and how many steps run. The SurfaceHolder
 * callbacks own the camera: surfaceCreated opens it, surfaceChanged starts the preview and
 * surfaceDestroyed releases it.
 */
package bizo.whip3d;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class CameraActivity  extends Activity implements SurfaceHolder.Callback, AdapterView.OnItemSelectedListener {
	   /**
	    * Zero-based index of the next frame to show. ShootAnimation advances it and sets it back
	    * to 0 when a sequence ends, so every shot starts again from bat1.png.
	    */
	   public int currentimageindex=0;
	
       /**
        * Frames are read from this folder. MainActivity writes bat1.png to bat28.png into the same
        * folder, so the two paths must stay in step.
        */
       private String frames_path=Environment.getExternalStorageDirectory() + "/virtual3Dwhip/";

       private Spinner comboBox;
       TextView selection;
       MediaPlayer mp1;

       /**
        * The spinner's only entry. onItemSelected compares the selected entry against this exact
        * string to choose the whip settings.
        */
       String[] items ={"Whip"};
       Camera camera;
       boolean previewing = false;
       ImageView slidingImage;
	   LayoutInflater controlInflater = null;
	   ImageButton button;
	   SurfaceView surfaceView;
	   SurfaceHolder surfaceHolder;
	   /**
	    * Runs one animation step. It is created in onCreate and reposted by ShootAnimation until
	    * the last frame.
	    */
	   Runnable Timer_Tick = null;
	   final Handler mHandler = new Handler();
	   Timer timer;
	   TimerTask task;
	   /**
	    * Frames are drawn only when this is 6. It starts at 1 and only onItemSelected sets it to
	    * 6.
	    */
	   int gun_variable = 1;
	   /**
	    * Number of steps in one shot. onItemSelected raises it to 28, which matches the frame
	    * files.
	    */
	   int image_count = 22;
	   
	    int [] Copy_table = { R.drawable.bat1,R.drawable.bat2,R.drawable.bat3,R.drawable.bat4,R.drawable.bat5,R.drawable.bat6,R.drawable.bat7,R.drawable.bat8,R.drawable.bat9,R.drawable.bat10,R.drawable.bat11,R.drawable.bat12,R.drawable.bat13,R.drawable.bat14,R.drawable.bat15,R.drawable.bat16,R.drawable.bat17,R.drawable.bat18,R.drawable.bat19,R.drawable.bat20,R.drawable.bat21,R.drawable.bat22,R.drawable.bat23,R.drawable.bat24,R.drawable.bat25,R.drawable.bat26,R.drawable.bat27,R.drawable.bat28} ;
	    String [] String_table = { "bat1","bat2","bat3","bat4","bat5","bat6","bat7","bat8","bat9","bat10","bat11","bat12","bat13","bat14","bat15","bat16","bat17","bat18","bat19","bat20","bat21","bat22","bat23","bat24","bat25","bat26","bat27","bat28"} ; 

	    
	    private AdView adView;

	    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
		private InterstitialAd interstitial;
	    private static final String MY_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
		public int reklamaGotowa=0;
		public Vibrator vibra = null;
	   	   	 
       /**
        * Depends on mp1 and vibra, both set in onCreate. The sound and a 120 ms vibration start
        * together; because playback runs asynchronously, the frame chain that starts right after
        * runs alongside the sound.
        */
       private void playSoundAndVibrate() {
        	
            mp1.start();
            
            vibra.vibrate(120);
            
         }
 
    @SuppressWarnings({ "rawtypes", "unchecked" })
	  public void addItemsOnSpinner() {
 
         comboBox = (Spinner) findViewById(R.id.spinner1);
         
         comboBox.setOnItemSelectedListener(this);

         
         ArrayAdapter ComboTable = new ArrayAdapter(this,
                		android.R.layout.simple_list_item_1, items);
                 
                 ComboTable.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                 comboBox.setAdapter(ComboTable);
                 
     }
 
     private void addListenerOnButton() {
         
         button.setOnClickListener(new View.OnClickListener() {
 
                 @Override
                 public void onClick(View Image) {
                        // Three things stop a second tap from starting a second frame chain while
                        // one is running: the isPlaying check, the disabled button and the
                        // disabled spinner. ShootAnimation re-enables both controls at the end.
                        if(!mp1.isPlaying()){                	   
                        	button.setEnabled(false);
                        	comboBox.setEnabled(false);
                         	playSoundAndVibrate(); 
                        	// The first step goes through the main-thread Handler, so every frame
                        	// is drawn on the UI thread. The 1 ms delay only queues the step
                        	// behind the current click.
                        	mHandler.postDelayed(Timer_Tick,1); 
                        
                        }
                        
                        
                 }
 
         });
         
         
     }

     

 
     /**
      * Draws one frame and schedules the next. Example with gun_variable 6 and size 28: index 0
      * shows bat1.png and index 27 shows bat28.png. The index then becomes 28, which equals size,
      * so the controls are re-enabled and the index is reset. When gun_variable is not 6, nothing
      * is drawn but the chain still runs size steps.
      */
     private void ShootAnimation(int size ) {
    	 slidingImage = (ImageView)findViewById(R.id.imageView1);
    	 
    	if(gun_variable == 6){

    		// The file number is one-based, index+1. The file is decoded from storage on every
    		// step. decodeFile returns null for a missing or unreadable file, and
    		// setImageBitmap(null) then clears the view.
    		Bitmap bmp = BitmapFactory.decodeFile(new File(frames_path+"bat"+(currentimageindex+1)+".png").getPath());
    		slidingImage.setImageBitmap(bmp);

    	}
    	 

   			
   			
   			
   			currentimageindex++;
  		 
   			 if(currentimageindex== size)
  		    	{
  		    		
  				 button.setEnabled(true);
                	comboBox.setEnabled(true);
                	currentimageindex=0;
  		    		
  		    	}else
  		    		{
  		    
  		    		    // Each step reposts itself with a 1 ms delay. As a result, each frame
  		    		    // lasts about as long as its decode takes.
  		    		    mHandler.postDelayed(Timer_Tick,1);
  		    	
  		    		}
  		    		
   
    	  
     }


    @Override
      public void onCreate(Bundle savedInstanceState) {
        
    	
		super.onCreate(savedInstanceState);

		// This must come before setContentView; otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_layout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
	    getWindow().setFormat(PixelFormat.UNKNOWN); 
	    
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   

    	
    	
        surfaceView = (SurfaceView)findViewById(R.id.camerapreview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers are needed for camera preview on old Android versions; newer versions
        // ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
       
	    controlInflater = LayoutInflater.from(getBaseContext());
		  View viewControl = controlInflater.inflate(R.layout.control, null);
		  ViewGroup.LayoutParams layoutParamsControl 
		   = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
		   ViewGroup.LayoutParams.FILL_PARENT);
		  // The control layout fills the screen over the preview, so the button, spinner and image
		  // sit above the camera picture.
		  this.addContentView(viewControl, layoutParamsControl);
		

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
	    // The interstitial is shown as soon as it loads, each time this activity is created.
	    interstitial.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {                	
				interstitial.show();
	    	}

	    });  

		   vibra = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);      	
    	  	   
	    
	    CharSequence text = "";
		
		int duration = Toast.LENGTH_SHORT;
		Context context = getApplicationContext();
		String state = Environment.getExternalStorageState();

        // The read-only and other states show a message. The mounted case shows a toast with empty
        // text.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        // We can read and write the media
        
        
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        
        	text = "Only Read!";
        	Toast toast = Toast.makeText(context, text, duration);
    		toast.show();
        
        // We can only read the media
        } else {
        
        	text = "Something else id wrong!";
        	Toast toast = Toast.makeText(context, text, duration);
    		toast.show();
        // Something else is wrong. It may be one of many other states, but all we need
        //  to know is we can neither read nor write
        }
        
	    button=(ImageButton) findViewById(R.id.shoot_button);
        button.setEnabled(true);
	    
        // Created here because the click listener and playSoundAndVibrate both use it.
        // onItemSelected replaces it later.
        mp1=MediaPlayer.create(getApplicationContext(), R.raw.bat);
        
    	Timer_Tick = new Runnable() { public void run() { 
    		  	 ShootAnimation(image_count);}};
    	 
    	
        // Must run after button, mp1 and Timer_Tick are set, because the listeners use all three.
        this.addItemsOnSpinner();
        this.addListenerOnButton();


      }


	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		
		 slidingImage = (ImageView)findViewById(R.id.imageView1);
		// Choosing the whip sets 28 steps and recreates the player. The old player is released
		// first so its resources are freed.
		if(items[position] =="Whip"){
			
			 gun_variable=6;
			 image_count=28;
			mp1.release();
			mp1=MediaPlayer.create(getApplicationContext(), R.raw.bat);
		}
		
		if(gun_variable == 6){
		 
 			// The first frame comes from the app's resources, not from the files on storage, so a
 			// resting image appears even before any copy exists.
 			Drawable d = getResources().getDrawable(R.drawable.bat1);
 			slidingImage.setImageDrawable(d);
 	}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever player is current, including one that onItemSelected created as a
		// replacement.
		mp1.release();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
  	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	    // The running preview is stopped before it is attached again, so a new size or format
	    // takes effect on a fresh preview.
	    if(previewing){
	    	camera.stopPreview();
	    	previewing = false;
	  	}

		if (camera != null){
      		try {
        		// If setPreviewDisplay throws IOException, the trace is printed and previewing
        		// stays false.
        		camera.setPreviewDisplay(surfaceHolder);
        		camera.startPreview();
        		previewing = true;
       		
      	} catch (IOException e) {
		e.printStackTrace();
      }
      
    }
  	}
	
	/**
	 * Returns true only for a read-write mount; a read-only mount returns false.
	 */
	public  boolean isSdPresent() {

	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	    
	}
public  void surfaceCreated(SurfaceHolder holder) {

	    // The camera is opened once the surface exists. The preview itself starts later, in
	    // surfaceChanged.
	    camera = Camera.open();

	    
	    }

	    public  void surfaceDestroyed(SurfaceHolder holder) {

	    // Stops and releases the camera so other apps can use it. Setting it to null makes
	    // surfaceChanged skip the preview until surfaceCreated opens the camera again.
	    if (camera != null) {
	    camera.stopPreview();
	    camera.release();
	    camera = null;
	    }
	    previewing = false;
	    
	   
	    
	    }
	    
	    
	    
}
