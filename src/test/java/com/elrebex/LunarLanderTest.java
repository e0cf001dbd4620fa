/*
 * Plays the game end to end on a captured canvas, starting LunarLander as the program does:
 * through HomeActivity's Start button or through a row of the level list. Taps land on LunarView
 * at the places where the last whole frame drew buttons and tiles. After each tap the test waits
 * for the render thread to post frames, then drains the main looper. Results are read from the
 * frame's texts, the latest dialog and the SoundPool's recorded playbacks. Each controller is kept
 * so @After can close it, and @Before resets statics that would otherwise carry from one test into
 * the next.
 */
package com.elrebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game, started from HomeActivity as the program does and played by touching LunarView where
 * it drew its buttons and tiles. Level 0 is 3x3 with buttons 4, 4 (sideways) and 1, 3 (up):
 * <pre>
 *   row 2:  1 dark   4 dark   end
 *   row 1:  3 dark   2        3
 *   row 0:  start    1 dark   4
 * </pre>
 * 6 moves, target 24, best score 33.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LunarLanderTest {

	/**
	 * Must match the first help page exactly; both the help shown on level 0's start and the one
	 * opened from the help tile are checked against it.
	 */
	private static final String HELP_FIRST_PAGE = "Tap the blue colored buttons at the bottom to move the blue"
			+ " colored disc,and make the 'Score' more than 'Target'.";

	/**
	 * Filled by launch() and emptied by close(), so the loop in closeAll ends once every screen is
	 * torn down.
	 */
	private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
	private ActivityController<LunarLander> game;
	private LunarView view;
	/**
	 * Captured in play() because ShadowCanvasSurfaceView.current moves to whichever view attaches
	 * next.
	 */
	private ShadowCanvasSurfaceView.Holder screen;

	@Before
	public void freshProcess() {
		// Statics outlive a test in Robolectric's class loader; a new process starts without them.
		LunarView.startCheck = 0;
		HomeActivity.isHomeActivity = 0;
		// The private static volume is put back to -1 through reflection, since no setter is used
		// here.
		ReflectionHelpers.setStaticField(SoundManager.class, "streamVolume", -1);
	}

	@After
	public void closeAll() {
		// Closes the newest first, so a game goes before the list or home screen that started it.
		while (!open.isEmpty())
			close(open.get(open.size() - 1));
	}

	@Test
	public void startOpensLevelZeroWithItsHelp() throws Exception {
		start();
		// shown() is also the failure message, so a failed check prints the whole frame's text.
		assertTrue(shown(), shown().contains("Moves Left: 6 | Target > 24 | Level: 0 | Score: 0"));
		assertTrue(dialog().isShowing());
		assertEquals(HELP_FIRST_PAGE, text(R.id.helptext));
	}

	@Test
	public void startPlaysTheLevelSavedUnderLevelNo() throws Exception {
		// LevelNo in the OneStepMove preferences picks the level Start plays; level 3 opens with
		// no dialog at all.
		home().getSharedPreferences("OneStepMove", 0).edit().putInt("LevelNo", 3).commit();
		start();
		assertTrue(shown(), shown().contains("Moves Left: 6 | Target > 36 | Level: 3 | Score: 0"));
		assertNull(dialog());
	}

	@Test
	public void movesScoreLightAndDarkSquaresAndCountDown() throws Exception {
		start();
		dialog().dismiss();
		// Sideways button 4 onto dark 1 adds 3; the next press onto light 4 adds 8, giving 11.
		press(1);
		assertEquals(1, disc());
		assertTrue(shown(), shown().contains("Moves Left: 5 | Target > 24 | Level: 0 | Score: 3"));
		press(1);
		assertEquals(2, disc());
		assertTrue(shown(), shown().contains("Moves Left: 4 | Target > 24 | Level: 0 | Score: 11"));
	}

	@Test
	public void bordersStepBackAndUsedUpMovesFail() throws Exception {
		start();
		// From 11, sideways from the last column steps back onto dark 1 and adds 3, giving 14.
		press(1, 1, 0);
		assertEquals("sideways from the last column steps back", 1, disc());
		assertTrue(shown(), shown().contains("Score: 14"));
		// Up three times: light 2 (+3 = 17), dark 4 (+3 = 20), then down again off the top onto
		// light 2 (+3 = 23); six moves are used and 23 misses the target of 24.
		press(2, 2, 2);
		assertEquals("up from the top row steps down", 4, disc());
		assertTrue(shown(), shown().contains("Moves Left: 0 | Target > 24 | Level: 0 | Score: 23"));
		assertEquals("Fail,Your Moves got over!", text(R.id.text3));
		assertTrue(played(R.raw.loose));
		assertFalse(played(R.raw.win));
	}

	@Test
	public void winShowsStarsAndNextOpensTheNextLevel() throws Exception {
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		// The stream volume is set before the game starts, so the win sound's leftVolume can be
		// checked as 5/15.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		start();
		press(1, 1, 3, 1, 1, 3);
		assertEquals("Level Win! Congratulation ", text(R.id.text1));
		assertEquals(R.drawable.fivestar, shadowOf(dialog().findViewById(R.id.starImage).getBackground()).getCreatedFromResId());
		assertTrue(played(R.raw.win));
		assertEquals("step 5 of 15", 5 / 15f, sounds(R.raw.win).get(0).leftVolume, 0);

		// closeGame records the next level's Intent; next() plays it.
		dialog().findViewById(R.id.closeGame).performClick();
		next();
		assertTrue(shown(), shown().contains("Moves Left: 6 | Target > 45 | Level: 1 | Score: 0"));
		assertEquals(0, disc());
	}

	@Test
	public void endAtTheTargetFailsAndRestartReplays() throws Exception {
		start();
		// 20 plus the end square's tapped number makes exactly 24, which fails because the score
		// must exceed the target.
		press(0, 0, 0, 2, 2);
		assertTrue(shown(), shown().contains("Score: 20"));
		press(0);
		assertTrue("the end square scores the tapped number", shown().contains("Score: 24"));
		assertEquals("Fail! Try Again", text(R.id.text3));
		assertTrue(played(R.raw.loose));

		// Restart records an Intent for the same level, played fresh by next().
		dialog().findViewById(R.id.restartShow).performClick();
		next();
		assertTrue(shown(), shown().contains("Moves Left: 6 | Target > 24 | Level: 0 | Score: 0"));
	}

	@Test
	public void starsAreSavedAndListedAndAWinNearTheTargetGetsOne() throws Exception {
		// A game from the list draws no undo tile; a win whose score is near the target saves one
		// star, and another path saves two, read from a freshly built list after the game closes.
		fromList(0);
		assertTrue("no undo outside progression", drawn(List.of(image(24))).isEmpty());
		press(0, 0, 0, 2, 0, 2);
		assertEquals("Level Win! Congratulation ", text(R.id.text3));
		assertTrue(dialog().findViewById(R.id.restartShow).isShown());
		close(game);
		assertEquals(R.drawable.onestar, HomeActivityTest.stars(list(), 0));

		fromList(0);
		press(0, 0, 0, 0, 2, 3);
		close(game);
		assertEquals(R.drawable.twostar, HomeActivityTest.stars(list(), 0));
	}

	@Test
	public void hiddenSquaresShowTheirNumberAndScoreWithIt() throws Exception {
		// Level 30 draws hidden squares with image 15; each tap on one shows its next digit.
		fromList(30);
		assertTrue(shown(), shown().contains("Level: 30"));
		assertEquals(image(15), cells().get(2).bitmap);
		tap(cells().get(2).at);
		assertEquals(image(4), cells().get(2).bitmap);
		tap(cells().get(11).at);
		assertEquals(image(6), cells().get(11).bitmap);
		// A list holding null matches only rectangles, the one kind of drawing with neither text
		// nor bitmap.
		assertEquals("a frame on the first digit", 1, drawn(Arrays.asList((Bitmap) null)).size());
		tap(cells().get(11).at);
		assertEquals(image(4), cells().get(11).bitmap);
		assertTrue(drawn(Arrays.asList((Bitmap) null)).isEmpty());

		press(0, 0);
		assertTrue(shown(), shown().contains("Score: 15"));
		press(0, 2, 2);
		// Hidden squares score with the digit they show: 15 after two moves, then 36.
		assertTrue(shown(), shown().contains("Moves Left: 6 | Target > 81 | Level: 30 | Score: 36"));
	}

	@Test
	public void undoReturnsTheStepBefore() throws Exception {
		start();
		press(1, 1);
		// The undo tile is image 24; each tap takes back one move, restoring the disc, the moves
		// left and the score.
		tap(drawn(List.of(image(24))).get(0));
		assertEquals(1, disc());
		assertTrue(shown(), shown().contains("Moves Left: 5 | Target > 24 | Level: 0 | Score: 3"));
		tap(drawn(List.of(image(24))).get(0));
		assertEquals(0, disc());
		assertTrue(shown(), shown().contains("Moves Left: 6 | Target > 24 | Level: 0 | Score: 0"));
	}

	@Test
	public void helpTilePagesThroughTheHelp() throws Exception {
		start();
		dialog().dismiss();
		List<PointF> flips = drawn(List.of(image(15)));
		// The last image 15 drawn is taken as the help tile.
		tap(flips.get(flips.size() - 1));
		assertTrue(dialog().isShowing());
		assertEquals(HELP_FIRST_PAGE, text(R.id.helptext));
		Button ok = dialog().findViewById(R.id.ok);
		// Four clicks reach page 5, where the button reads "Let me try"; one more click closes the
		// dialog.
		for (int page = 2; page <= 5; page++)
			ok.performClick();
		assertEquals("Let me try", ok.getText().toString());
		assertTrue(text(R.id.helptext).startsWith("When the disc moves to end square"));
		ok.performClick();
		assertFalse(dialog().isShowing());
	}

	@Test
	public void leavingAGameKeepsItForTheNextStart() throws Exception {
		start();
		press(1, 1);
		// Back-style finish and destroy; the next start must bring back the disc, the score and
		// the undo history.
		leave();
		start();
		assertEquals(2, disc());
		assertTrue(shown(), shown().contains("Moves Left: 4 | Target > 24 | Level: 0 | Score: 11"));
		tap(drawn(List.of(image(24))).get(0));
		assertTrue("the undo history came back", shown().contains("Moves Left: 5 | Target > 24 | Level: 0 | Score: 3"));
	}

	@Test
	public void leavingAGameKeepsItsRevealedSquares() throws Exception {
		home().getSharedPreferences("OneStepMove", 0).edit().putInt("LevelNo", 30).commit();
		start();
		tap(cells().get(11).at);
		leave();
		start();
		assertEquals(image(6), cells().get(11).bitmap);
		tap(cells().get(11).at);
		// The revealed digit survives leaving, and the next tap goes on from it instead of
		// starting over.
		assertEquals("264 goes on to its second digit", image(4), cells().get(11).bitmap);
	}

	@Test
	public void bannerLoadsAndTheGameClosesCleanly() throws Exception {
		start();
		assertTrue(game.get().findViewById(R.id.adView) instanceof AdView);
		// Kept before leave(), because closing must end the render thread; join waits at most one
		// second.
		Thread renderer = view.getThread();
		leave();
		renderer.join(1000);
		assertFalse(renderer.isAlive());
	}

	/** Opens HomeActivity and taps Start. */
	private void start() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.StartGame).performClick();
		// Start only records the game's Intent; play() builds it.
		play(shadowOf(home).getNextStartedActivity());
	}

	/** Opens the level list from HomeActivity and taps row n. */
	private void fromList(int n) throws Exception {
		ListView rows = list();
		rows.performItemClick(rows.getAdapter().getView(n, null, rows), n, n);
		// The list activity is the rows' context, and its shadow holds the Intent the click
		// started.
		play(shadowOf((Activity) rows.getContext()).getNextStartedActivity());
	}

	private ListView list() {
		HomeActivity home = home();
		home.findViewById(R.id.CasualGame).performClick();
		return launch(Robolectric.buildActivity(LevelListAcitivity.class, shadowOf(home).getNextStartedActivity()))
				.get().getListView();
	}

	/** Ends the game whose dialog started another, and plays that one. */
	private void next() throws Exception {
		// Read before closing, so only one game is open and the new view's holder becomes current
		// when it attaches.
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		close(game);
		play(next);
	}

	private HomeActivity home() {
		return launch(Robolectric.buildActivity(HomeActivity.class)).get();
	}

	private <A extends Activity> ActivityController<A> launch(ActivityController<A> controller) {
		open.add(controller);
		// Added before setup() so that a screen whose setup throws is still closed.
		return controller.setup();
	}

	private void play(Intent intent) throws Exception {
		game = launch(Robolectric.buildActivity(LunarLander.class, intent));
		view = game.get().findViewById(R.id.lunar);
		screen = ShadowCanvasSurfaceView.current;
		settle();
	}

	/** Lets the render thread apply what came before, then runs what it posted to the UI. */
	private void settle() throws InterruptedException {
		// Waits for three more frames, until the render thread ends, or up to 5 seconds; idling
		// then runs what the thread posted, such as dialogs.
		screen.awaitFrames(3, view.getThread());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void close(ActivityController<? extends Activity> controller) {
		open.remove(controller);
		controller.pause().stop().destroy();
	}

	/** Leaves the game the way the Back key does. */
	private void leave() {
		game.get().finish();
		close(game);
	}

	private void tap(PointF at) throws InterruptedException {
		// Drawn places are the bitmaps' top-left corners, so half a tile is added to hit the
		// tile's centre.
		float half = LunarView.scaledWidth / 2f;
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; these tests rely on the view acting on the press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x + half, at.y + half, 0));
		settle();
	}

	/** Taps move buttons by their index: 0 and 1 step sideways, 2 and 3 a row up. */
	private void press(int... buttons) throws InterruptedException {
		for (int k : buttons)
			tap(drawn(buttonImages()).get(k));
	}

	private static Bitmap image(int i) {
		// Bitmaps are matched by identity with the view's private static Image array, read through
		// reflection.
		Bitmap[] image = ReflectionHelpers.getStaticField(LunarView.class, "Image");
		return image[i];
	}

	private static List<Bitmap> buttonImages() {
		List<Bitmap> buttons = new ArrayList<>();
		for (int i = 16; i <= 21; i++)
			buttons.add(image(i));
		return buttons;
	}

	/** Where the last frame drew any of these bitmaps, in drawing order. */
	private List<PointF> drawn(List<Bitmap> bitmaps) {
		List<PointF> places = new ArrayList<>();
		for (ShadowCanvasSurfaceView.Drawn d : screen.lastFrame())
			if (d.text == null && bitmaps.contains(d.bitmap))
				places.add(d.at);
		return places;
	}

	/** The board's cells as the last frame drew them: the bitmaps after the background. */
	private List<ShadowCanvasSurfaceView.Drawn> cells() {
		List<ShadowCanvasSurfaceView.Drawn> cells = new ArrayList<>();
		List<ShadowCanvasSurfaceView.Drawn> frame = screen.lastFrame();
		// Skips the first drawing, which is the background, and stops at the first move button.
		// The disc and rectangles are left out, so an index equals the cell's place in drawing
		// order.
		for (ShadowCanvasSurfaceView.Drawn d : frame.subList(1, frame.size())) {
			if (buttonImages().contains(d.bitmap))
				break;
			if (d.bitmap != null && d.bitmap != image(14))
				cells.add(d);
		}
		return cells;
	}

	/** The cell under the disc. */
	private int disc() {
		// get(0) throws if the disc is not drawn; -1 means the disc sits on no cell.
		PointF at = drawn(List.of(image(14))).get(0);
		for (int k = 0; k < cells().size(); k++)
			if (cells().get(k).at.equals(at))
				return k;
		return -1;
	}

	private boolean played(int raw) {
		return !sounds(raw).isEmpty();
	}

	private List<ShadowSoundPool.Playback> sounds(int raw) {
		// The SoundPool is reached through the game's private static SoundManager, so its shadow
		// can list playbacks per raw resource.
		SoundManager sounds = ReflectionHelpers.getStaticField(LunarLander.class, "mSoundManager");
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		return shadowOf(pool).getResourcePlaybacks(raw);
	}

	private String shown() {
		return screen.texts();
	}

	private Dialog dialog() {
		// The latest dialog of the whole run, possibly one already dismissed; null if none was
		// shown.
		return ShadowDialog.getLatestDialog();
	}

	private String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}
}
