/*
 * Shows a full-screen help layout whose image plays a frame animation while the window has focus,
 * and stops the animation when focus goes.
 */
package com.elrebex;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

public class HelpMenu  extends Activity{

	
	public void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.menu_help);
	    
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    ImageView helpImage = findViewById(R.id.animation);
	    // The background is set again on each focus change, so the cast below needs
	    // R.drawable.transition to be an animation-list drawable.
	    helpImage.setBackgroundResource(R.drawable.transition);
	    AnimationDrawable helpAnimation = (AnimationDrawable) helpImage.getBackground();
	    if (hasFocus)
	        helpAnimation.start();
	    else
	        helpAnimation.stop();
	}
}
