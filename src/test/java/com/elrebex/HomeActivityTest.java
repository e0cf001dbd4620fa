/*
 * Robolectric tests of the home screen and the two screens its buttons open: the level list and
 * the animated help. Robolectric records an Intent an activity starts instead of opening that
 * screen, so each test pops the Intent with getNextStartedActivity and builds the next activity
 * from it by hand. Each test sets up its own HomeActivity, and the stars helper at the end is also
 * used by LunarLanderTest.
 */
package com.elrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Starts the manifest's launcher activity and prints what its screen shows. */
	@Test
	public void launcherOpensTheHomeScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(type, launch).setup().get();

		StringBuilder screen = new StringBuilder(type.getSimpleName() + " shows:");
		// The buttons are the siblings of Start; each child of that parent is cast to Button, so
		// any other kind of view added there makes this test throw.
		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.StartGame).getParent();
		for (int i = 0; i < buttons.getChildCount(); i++)
			screen.append(" [").append(((Button) buttons.getChildAt(i)).getText()).append("]");
		screen.append(" on a ").append(HomeActivity.wWidth).append("x").append(HomeActivity.wHeight)
				.append(" screen, tiles of ").append(LoadBitmaps.Image0.getWidth()).append(" px");
		System.out.println(screen);

		assertEquals(HomeActivity.class, type);
		assertEquals("HomeActivity shows: [Start] [Levels] [Help] on a 320x470 screen, tiles of 48 px", screen.toString());
		assertEquals(48, LoadBitmaps.Image24.getHeight());
		assertEquals(320, LoadBitmaps.mBackgroundImage.getWidth());
	}

	@Test
	public void levelListShowsStarsAndPlaysTheTappedLevel() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// commit() writes at once, so row 7 already finds 3 under "LevelNo7" when the list builds;
		// row 8 has nothing saved and shows no stars.
		home.getSharedPreferences("OneStepMove", 0).edit().putInt("LevelNo7", 3).commit();
		home.findViewById(R.id.CasualGame).performClick();
		Intent shown = shadowOf(home).getNextStartedActivity();
		LevelListAcitivity list = Robolectric.buildActivity(LevelListAcitivity.class, shown).setup().get();

		ListView rows = list.getListView();
		// 51 rows, levels 0 through 50; each label ends with a space, as in "Level 50 ".
		assertEquals(51, rows.getAdapter().getCount());
		assertEquals(R.drawable.threestar, stars(rows, 7));
		assertEquals(R.drawable.nostar, stars(rows, 8));
		View row50 = rows.getAdapter().getView(50, null, rows);
		assertEquals("Level 50 ", ((TextView) row50.findViewById(R.id.listText)).getText().toString());

		// Clicking row 50 must start LunarLander with LevelNo 50 and finish the list, so Back from
		// the game does not return to it.
		rows.performItemClick(row50, 50, 50);
		Intent game = shadowOf(list).getNextStartedActivity();
		assertEquals(LunarLander.class.getName(), game.getComponent().getClassName());
		assertEquals(50, game.getIntExtra("LevelNo", -1));
		assertTrue(list.isFinishing());
	}

	@Test
	public void helpButtonShowsTheAnimatedHelp() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.Help).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		ActivityController<HelpMenu> menu = Robolectric.buildActivity(HelpMenu.class, help).setup();
		// The animation starts on window focus and stops when focus is lost, which is why the test
		// drives windowFocusChanged instead of checking right after setup.
		menu.windowFocusChanged(true);

		AnimationDrawable pictures = (AnimationDrawable) menu.get().findViewById(R.id.animation).getBackground();
		assertEquals(5, pictures.getNumberOfFrames());
		assertTrue(pictures.isRunning());
		menu.windowFocusChanged(false);
		assertFalse(pictures.isRunning());
	}

	/** The star picture that the list shows in a row. */
	static int stars(ListView rows, int row) {
		// A null convertView makes the adapter inflate a fresh row each call, so no recycled row
		// is read.
		ImageView stars = rows.getAdapter().getView(row, null, rows).findViewById(R.id.listImage);
		// Returns the drawable resource id the image was loaded from, for comparison with
		// R.drawable ids.
		return shadowOf(stars.getDrawable()).getCreatedFromResId();
	}
}
