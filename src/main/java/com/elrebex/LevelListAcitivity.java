/*
 * Lists levels 0 to 50 and shows each level's stored star score, read from the shared preferences
 * under the key LevelNo followed by the index. onCreate fills the static score and label arrays
 * before the adapter is built. IconicAdapter then reads both arrays by list position to choose the
 * star icon and row background. Tapping a row starts the game with that position as the LevelNo
 * extra and closes the list.
 */
package com.elrebex;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

public class LevelListAcitivity extends ListActivity {
	private SharedPreferences lPrefs;
	private static String[] levelNames=null;
	/**
	 * Indices 0 to 50 must match levelNames and the list positions, because getView reads
	 * gameScore[position].
	 */
	private static int gameScore[] = new int[51];
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		 lPrefs = getSharedPreferences("OneStepMove", MODE_PRIVATE);
		
		levelNames = new String[51];
		
		for(int i=0;i<51;i++){
			// A missing key reads as 0, which counts as unplayed, so the row gets nostar and the
			// back1 background.
			gameScore[i]=lPrefs.getInt("LevelNo"+i,0);
			if(lPrefs.getInt("LevelNo"+i,0)>0)
			{
				// Scored levels 0 to 9 get three trailing spaces and every other label gets one,
				// so scored single-digit labels end up the same length as two-digit ones.
				if(i<10)
					levelNames[i]="Level "+i+"   ";
				else
					levelNames[i]="Level "+i+" ";
			}
			else
			levelNames[i]="Level "+i+" ";
		}
		// The adapter takes levelNames in its constructor, so the array must be filled before this
		// line.
		setListAdapter(new IconicAdapter()); // setListAdapter method to
												// receive data from arrrayAdapter

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		Drawable d = getResources().getDrawable(R.drawable.border);
		lv.setDivider(d);	//Colour of line seperater b/w List Items
		
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	     	    // Both background changes run inside this one click: cyan first, then back1 after
	     	    // the game has been started and the list finished.
	     	    view.setBackgroundColor(Color.CYAN);
				Intent StartGameIntent = new Intent(
						LevelListAcitivity.this, LunarLander.class);
				StartGameIntent.putExtra("LevelNo",position);
				 
				
				startActivity(StartGameIntent);
				// Finishing the list means it is rebuilt by onCreate, with fresh scores, the next
				// time it is opened.
				finish();
				 view.setBackgroundResource(R.drawable.back1); 
			}
		});
 
	}

	class IconicAdapter extends ArrayAdapter<String> {

		IconicAdapter() {
			super(LevelListAcitivity.this, R.layout.list_item,
					R.id.listText, levelNames);
		}
 
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates list_item or reuses convertView and puts levelNames[position]
			// into listText; only the icon and background are set here.
			View row = super.getView(position, convertView, parent);
			
			
			ImageView icon = row.findViewById(R.id.listImage);
			
			// Each branch sets both the icon and the background, so a recycled row never keeps
			// another level's look. For example a score of 3 fails the <=1 and <=2 tests and
			// matches <=3, which gives threestar on black.
			if(gameScore[position]>0)
			{
			    if (gameScore[position] <= 1)
			    {
                    icon.setImageResource(R.drawable.onestar);
			    }
                else if (gameScore[position] <= 2)
                    icon.setImageResource(R.drawable.twostar);
                else if (gameScore[position] <= 3)
                    icon.setImageResource(R.drawable.threestar);
                else if (gameScore[position] <= 4)
                    icon.setImageResource(R.drawable.fourstar);
                else if (gameScore[position] <= 5)
                    icon.setImageResource(R.drawable.fivestar);
				
				row.setBackgroundColor(Color.BLACK);
			}
			else
			{
				row.setBackgroundResource(R.drawable.back1); 
				icon.setImageResource(R.drawable.nostar);
			}
			return (row);
		}
	}

}
