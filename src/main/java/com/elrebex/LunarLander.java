/*
 * Runs one game screen. On creation it records which level was picked, loads the current level
 * number, takes the game view's drawing thread, registers three sounds and loads a banner ad.
 * onCreateDialog builds three dialogs by id: a level-won dialog, a result dialog whose text
 * follows the view's result code, and a paged help dialog. Their win and restart buttons finish
 * this activity and start a new instance of it after setting LunarView.startCheck to 2. Every
 * pause makes the thread write its state into the shared preferences, and stopping the activity
 * stops the thread.
 */
package com.elrebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class LunarLander extends Activity {
	
	/**
	 * Holds whichever dialog onCreateDialog showed last. The button listeners dismiss through it,
	 * so they always act on the most recently built dialog.
	 */
	static AlertDialog alertDialog ; 
	private AlertDialog.Builder builder;
	Typeface tf;
	/**
	 * Set to this activity in onCreate, for code that needs a Context without holding the
	 * activity.
	 */
	public static Context acon;
	private int mCurViewMode;
	/**
	 * Static so that the static playMusic can reach it. It stays null until an instance's onCreate
	 * has run.
	 */
	static  private SoundManager mSoundManager;

	/** The thread that actually draws the animation */
	private LunarView.LunarThread mLunarThread;

	/**
	 * These ids are the cases of the switch in onCreateDialog.
	 */
	public static final int DIALOG_PAUSED_ID = 0;
	public final static int DIALOG_GAMEOVER_ID = 1;
	public final static int DIALOG_GAMEHELP_ID = 2;

	/** A handle to the View in which the game is running. */
	private LunarView mLunarView;
	public static SharedPreferences mPrefs;
	public static Handler sHandler = new Handler();

	/**
	 * Invoked when the Activity is created.
	 * 
	 * @param savedInstanceState
	 *            a Bundle containing state saved from a previous execution, or
	 *            null if this is a new execution
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// While this screen is shown, the volume keys adjust the music stream that the game sounds
		// play on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		super.onCreate(savedInstanceState);
		acon = this;
		// Font applied to every dialog text built below.
		tf = Typeface.createFromAsset(getAssets(), "fonts/hi.otf");
		
		final Bundle extras = getIntent().getExtras();
		
		mPrefs = getSharedPreferences("OneStepMove", MODE_PRIVATE);
		final SharedPreferences.Editor ed = mPrefs.edit();
		
		// Only the level list passes an extra. Its position overwrites the Which_Activity value of
		// -1 that the home menu's start button stores.
		if(extras != null)
		{
			int sLevelNo = extras.getInt("LevelNo");
			ed.putInt("Which_Activity",sLevelNo);
			ed.commit();
			
		}
		// Reads the plain LevelNo key, which has no index suffix unlike the per-level score keys.
		// It defaults to 0 when nothing is saved.
		HomeActivity.LevelNo = mPrefs.getInt("LevelNo",0);

		// get handles to some important objects
		setContentView(R.layout.lunar_layout);

		mLunarView = findViewById(R.id.lunar);
		mLunarThread = mLunarView.getThread();
		
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		// The ids 1 to 3 are the values that playMusic later hands to playSound.
		mSoundManager.addSound(1, R.raw.sound);
		mSoundManager.addSound(2, R.raw.loose);
		mSoundManager.addSound(3, R.raw.win);

		// The adView field is declared further down. It is assigned here and destroyed in
		// onDestroy.
		adView = findViewById(R.id.adView);

		adView.loadAd(new AdRequest());

	}
	@Override
	protected void onStop() {

		super.onStop();
		mLunarView.getThread().stop();
	}
	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// The running flag is cleared only when the activity is finishing. A plain pause leaves it
		// set, but the state save below happens on every pause.
		if(isFinishing())
		{
			mLunarThread.setRunning(false);
		}
		
		super.onPause();
		
		
		final SharedPreferences.Editor ed = mPrefs.edit();
		mLunarThread.saveState(ed);
		ed.commit();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written to the bundle. The game state goes through the preferences in onPause
		// instead.
		Log.w(this.getClass().getName(), "SIS called");
	}
	
	public static void playMusic(int pos)
	{
		
		mSoundManager.playSound(pos);
	}

       public AnimationDrawable rocketAnimation;  
	   private AdView adView;
       /**
        * Index of the help page on show, 0 to 4, advanced by the ok button.
        */
       private int helpPage=0;
       
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every case shows its dialog itself through builder.show() and stores it in alertDialog,
		// and the method then returns null for each id.
		switch(id) {
		case DIALOG_PAUSED_ID:
        	
        	LayoutInflater inflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        	View layout=inflater.inflate(R.layout.custom_dialog,findViewById(R.id.layout_root));
        	ImageView starImage = layout.findViewById(R.id.starImage);
        	
    		// Maps the view's score to a star image. For example a score of 4 fails the tests up
    		// to <=3 and matches <=4, which gives fourstar.
    		if (mLunarView.getScore() <= 1)
                starImage.setBackgroundResource(R.drawable.onestar);
    		else if (mLunarView.getScore() <= 2)
                starImage.setBackgroundResource(R.drawable.twostar);
    		else if (mLunarView.getScore() <= 3)
                starImage.setBackgroundResource(R.drawable.threestar);
    		else if (mLunarView.getScore() <= 4)
                starImage.setBackgroundResource(R.drawable.fourstar);
    		else if (mLunarView.getScore() <= 5)
                starImage.setBackgroundResource(R.drawable.fivestar);
        
            TextView text=layout.findViewById(R.id.text1);
            {
            	text.setText("Level Win! Congratulation ");
            }
            
            text.setTypeface(tf);
            
        	
        	View closeButton=layout.findViewById(R.id.closeGame);
        	builder=new AlertDialog.Builder(this);
        	builder.setView(layout);
        	// show() builds and displays the dialog in one step, so the listeners attached below
        	// work on a dialog that is already visible.
        	alertDialog=builder.show();
             
        	closeButton.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			if(v.getId()==R.id.closeGame) 
        			{
        				// A game started from the home menu advances LevelNo on a win, and a value
        				// past 50 steps back two, so 50 becomes 51 and then 49. Only in this case
        				// is the dialog dismissed before finish.
        				if(mPrefs.getInt("Which_Activity",0)==-1)
        				{
        			    HomeActivity.LevelNo += 1;
        			   if(HomeActivity.LevelNo>50)
        			   HomeActivity.LevelNo -=2;
        			   alertDialog.dismiss();
        				}
        				finish();
        				
        				// Each restart path sets LunarView.startCheck to 2 between finish and
        				// starting the new instance.
        				LunarView.startCheck = 2;
        				 
        				// The intent carries no extras, so the new instance leaves the stored
        				// Which_Activity as it is and reads LevelNo from preferences.
        				Intent game=new Intent(LunarLander.this,LunarLander.class);
         				startActivity(game);
        			}
        		}
        	});
        	
        	View restartButton=layout.findViewById(R.id.restartGame);
        	
        	restartButton.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			if(v.getId()==R.id.restartGame) 
        			{
        		  alertDialog.dismiss();
        		 
        		  finish();
        				
        				LunarView.startCheck = 2;
        				Intent game=new Intent(LunarLander.this,LunarLander.class);
         			       startActivity(game);
        			}
        		}
        	});
        	
        	break;
        	
		case DIALOG_GAMEOVER_ID:
			
			LayoutInflater inflater1=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        	View layout1=inflater1.inflate(R.layout.custom_d,findViewById(R.id.layout_rootS));

        	TextView text1=layout1.findViewById(R.id.text3);
        	text1.setTypeface(tf);
        	ImageView starImage1= layout1.findViewById(R.id.stardImage);
            // Result 1 is the win case, and only a win shows stars.
            if(mLunarView.getResult()==1){
            	if (mLunarView.getScore() <= 1)
            		starImage1.setBackgroundResource(R.drawable.onestar);
            	else if (mLunarView.getScore() <= 2)
            		starImage1.setBackgroundResource(R.drawable.twostar);
            	else if (mLunarView.getScore() <= 3)
            		starImage1.setBackgroundResource(R.drawable.threestar);
            	else if (mLunarView.getScore() <= 4)
            		starImage1.setBackgroundResource(R.drawable.fourstar);
            	else if (mLunarView.getScore() <= 5)
            		starImage1.setBackgroundResource(R.drawable.fivestar);
            }
        	
        	
        	// A result code other than 1, 2 or 3 leaves the text from the layout unchanged.
        	if(mLunarView.getResult()==1)
        	text1.setText("Level Win! Congratulation ");
        	else if(mLunarView.getResult()==2)
        	text1.setText("Fail! Try Again");
        	else if(mLunarView.getResult()==3)
        	text1.setText("Fail,Your Moves got over!");
        	
        	
    
    		View restButton=layout1.findViewById(R.id.restartShow);
        	
        	restButton.setOnClickListener(new View.OnClickListener() 
        	{
        		public void onClick(View v) 
        		{
        			if(v.getId()==R.id.restartShow) 
        			{
        				alertDialog.dismiss();
        				
         				finish();
         				LunarView.startCheck = 2;
                           Intent game=new Intent(LunarLander.this,LunarLander.class);
                           startActivity(game);
        			}
        		}
        	});
        	
        	
        	// The listener is attached before show(), which is harmless because it only fires on a
        	// click.
        	builder=new AlertDialog.Builder(this);
        	builder.setView(layout1);
        	alertDialog=builder.show();
            
        	break;
        	
		case DIALOG_GAMEHELP_ID:
			LayoutInflater inflater2=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		    	View layout2=inflater2.inflate(R.layout.gamehelp,findViewById(R.id.gamehelp_layout));
		
		    final TextView helptext =layout2.findViewById(R.id.helptext);
		    helptext.setTypeface(tf);
		    {
		     helptext.setText("Tap the blue colored buttons at the bottom to move the blue colored disc,and make the 'Score' more than 'Target'.");
		    }
		    final ImageView helpImage = layout2.findViewById(R.id.levelanimation);
		    final Button mHelp	= layout2.findViewById(R.id.ok);
		    helpImage.setBackgroundResource(R.drawable.first);
		    
		    {
		    	// The help page is reset to the first one each time the dialog is built.
		    	helpPage=0;
			    View ok=layout2.findViewById(R.id.ok);
	        	// ok and mHelp look up the same R.id.ok view: this one gets the click listener,
	        	// and mHelp is relabelled on the last page.
	        	ok.setOnClickListener(new View.OnClickListener() 
	        	{
	        		public void onClick(View v) 
	        		{
	        			if(v.getId()==R.id.ok) 
	        			{
	        	
	        			   // pageTurned allows only one page step per tap. Without it the chained
	        			   // ifs would run through every page in a single click.
	        			   int pageTurned=0;
	        	         // A worked trace: the first tap sees helpPage 0, shows the second image
	        	         // and sets helpPage to 1. pageTurned then blocks the later ifs. The next
	        	         // tap skips this block, matches 1 and shows the third image.
	        	         if(helpPage==0)
	        			{
	        				helpImage.setBackgroundResource(R.drawable.second);
	        				helptext.setText("When the disc moves to yellow square, then the sum of the number tapped and the number on yellow square is added to the score");
	        				helpPage=1;
	        			pageTurned=1;
	        			}
	        			
	        			if(helpPage==1 && pageTurned==0 )
	        			{
	        				helpImage.setBackgroundResource(R.drawable.third);
	        				helptext.setText("When the disc moves to red square, then the difference of the number tapped and the number on red square is added to the score");
	        				helpPage=2;
    		        	pageTurned=1;
	        			}
	        			if(helpPage==2 && pageTurned==0)
	        			{
	        				helpImage.setBackgroundResource(R.drawable.fourth);
	        				helptext.setText("Sum of the number tapped(2) and the number on yellow square(4), plus the score(10) makes the score 16");
	        				helpPage=3;
    		        	pageTurned=1;
	        			}
	        			if(helpPage==3 && pageTurned==0)
	        			{
		    		          // The last page relabels the button. The next tap resets helpPage to 0
		    		          // and closes the dialog.
		    		          mHelp.setText("Let me try");
		    		          helpImage.setBackgroundResource(R.drawable.fifth);
		    		          helptext.setText("When the disc moves to end square, the number which is tapped is added to the score, and if score is more than target then you win");
		    		          helpPage=4;
    		        	pageTurned=1;
	        			}
	        			if(helpPage==4 && pageTurned==0)
	        			{
	        				// Tapping after page 4 resets the index to 0 and closes the dialog.
	        				// The next build of the dialog also sets it to 0.
	        				helpPage=0;
	        				alertDialog.dismiss();
	        			}
	        			}
	        		}
	        	});
		    } 
		    
		   
		    builder=new AlertDialog.Builder(this);
        	builder.setView(layout2);
        	alertDialog=builder.show();
		    
        	break;
		
		
		}
		return null;
		
	}
	
	/**
	 * Runnable that starts rocketAnimation when it runs, so that field must be assigned before it
	 * is posted.
	 */
	class Starter implements Runnable {
		 
        @Override
        public void run() {
            rocketAnimation.start();
        }
    }
}
