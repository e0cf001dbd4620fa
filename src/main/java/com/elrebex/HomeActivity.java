/*
 * Main menu activity. On creation it reads the screen size, has LoadBitmaps decode and scale every
 * game image once, and opens the shared OneStepMove preferences. It then wires three buttons that
 * start the game, the level list and the help screen. The screen size, preferences and loader sit
 * in public statics, so the game screens read them without being passed anything.
 */
package com.elrebex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.ads.AdView;

public class HomeActivity extends Activity 
{
    /**
     * Level number shared with LunarLander, which loads it from preferences on start and raises it
     * after a win that began from this menu.
     */
    public static int LevelNo = 0;
    public static int wHeight = 0;
    public static int  wWidth=0;
    public static Bitmap Image1[] = new Bitmap[14];
    public static int isHomeActivity = 0 ;
    public static LoadBitmaps loadBitmaps;
    public static SharedPreferences hPrefs;
    private AdView adView;
    final Bitmap.Config FAST_BITMAP_CONFIG  = Bitmap.Config.RGB_565;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        wHeight=dm.heightPixels;
        wWidth=dm.widthPixels;
        
        Resources res = this.getResources();
        BitmapFactory.Options opts=new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha. inScaled=false keeps resources at their
        // stored pixel size, so the createScaledBitmap calls in LoadBitmaps are the only resize.
        opts.inPreferredConfig = FAST_BITMAP_CONFIG;
        opts.inScaled = false;
        
        // This must run after the metrics are read, because tile size comes from wWidth.
        loadBitmaps = new LoadBitmaps(res,opts,wHeight,wWidth);
        
        // LevelListAcitivity and LunarLander open this same preferences file, so the values
        // written here are read there.
        hPrefs = getSharedPreferences("OneStepMove", MODE_PRIVATE);
        final SharedPreferences.Editor editor = hPrefs.edit();
    
        setContentView(R.layout.main);
        
        Button StartGameButton = findViewById(R.id.StartGame);
        StartGameButton.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	isHomeActivity = 1;
            	// Which_Activity -1 tells LunarLander that the game came from this menu, which is
            	// the case where a win advances LevelNo. commit writes synchronously, so both
            	// values are stored before the game activity reads them.
            	editor.putInt("Home_Activity",0);
            	editor.putInt("Which_Activity", -1);
            	editor.commit();
                Intent StartGameIntent = new Intent(HomeActivity.this, LunarLander.class);
                startActivity(StartGameIntent);
            }  
        });
        
        Button CasualGameButton = findViewById(R.id.CasualGame);
        CasualGameButton.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
                Intent CasualGameIntent = new Intent(HomeActivity.this, LevelListAcitivity.class);
                startActivity(CasualGameIntent);
            }
        });
        Button helpButton = findViewById(R.id.Help);
        helpButton.setOnClickListener(new View.OnClickListener() {
        	
        
			public void onClick(View v)
			{
			Intent HelpGameIntent = new Intent(HomeActivity.this,HelpMenu.class);
			startActivity(HelpGameIntent);
			
			}
		});
        
        
    }
}
