/*
 * Runs a grid puzzle on a SurfaceView. A LunarThread loop locks the canvas, applies the last touch
 * in updatePhysics and redraws the board, buttons and header in doDraw, all under the
 * SurfaceHolder lock. onTouchEvent runs on the UI thread and stores the ACTION_DOWN position in
 * static fields, which updatePhysics reads and clears on the next frame. Each move button steps a
 * cursor across the board and adds to the score from the cell value and its darkness flag; the
 * level ends when the cursor reaches the last cell or the moves run out. saveState and
 * restoreState carry a game through SharedPreferences, and surfaceCreated builds a fresh thread
 * once the previous one has terminated.
 */
package com.elrebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * The view holds one LunarThread at a time and keeps much of the game state in static fields, so
 * LevelNo, Image and the touch position outlive a single view and are shared with the thread.
 */
public class LunarView extends SurfaceView implements
		SurfaceHolder.Callback {


	/**
	 * Replaced with a new LunarThread in surfaceCreated once the previous one has terminated,
	 * since a Thread can be started only once.
	 */
	private LunarThread thread;

	/**
	 * Shared across views; filled from LoadBitmaps when the first thread is built, and drawn at
	 * 0,0 as the first operation of every frame.
	 */
	private static Bitmap mBackgroundImage;
	
	/**
	 * Full display width in pixels; undoX and helpX sit one tile width in from this right edge.
	 */
	public static int gameWidth;
	
	/**
	 * Index from 0 to 50 into every LevDesign table; the switch in the thread constructor has no
	 * case above 50.
	 */
	private static int LevelNo;
	
	/**
	 * The run loop of LunarThread reads this outer field and setRunning writes it, so the view and
	 * whichever thread is current share one flag; doDraw and saveState clear it to end the loop.
	 */
	private boolean mRun;

	/**
	 * Button positions written by doDraw and hit-tested by onTouchEvent and updatePhysics; the
	 * starting 1000 values stay in place until the first frame positions the buttons.
	 */
	public static float helpX = 1000;
	
	public static float helpY = 1000;
	
	public static float undoX = 1000;
	
	public static float undoY = 1000;
	
	/**
	 * Tile edge in pixels, (width - 80) / 5, so five tiles fit with 80 pixels to spare; a
	 * 480-pixel width gives 80. It is also the size of every button hit box.
	 */
	public static int scaledWidth;
	
	/**
	 * Scales 80 pixels against a 724-pixel display height; an 800-pixel height gives 88.
	 */
	public static int scaledHeight;
	
	/**
	 * Tables indexed by LevelNo: board sizes, move budgets, touch buttons, target and maximum
	 * scores, and the level arrays.
	 */
	private static LevelDesign LevDesign = new LevelDesign();
	
	/**
	 * ColSize * RowSize for the current level; every per-cell loop stops at it, and the
	 * end-of-level resets set it to 0.
	 */
	private static int totalSize = 0;
	
	/**
	 * Value of the button pressed in the current update; it is added to the cell value, or
	 * compared with it, when scoring.
	 */
	private static int touchNumber = 0;
	
	/**
	 * Position of the last ACTION_DOWN. A value of 0 means no touch is pending, which is why
	 * updatePhysics zeroes both coordinates after each pass.
	 */
	private static float touchX = 0;
	
	private static float touchY = 0;
	
	/**
	 * Top-left corner of each move button as last drawn; the six slots match the capacity of
	 * touchValues.
	 */
	private static float[] TouchXValues = new float[6];
	
	private static float[] TouchYValues = new float[6];
	
	/**
	 * Only ever reset to 0 or loaded from preferences in this class; it is saved with the rest of
	 * the state.
	 */
	private static int undoTouchFlag = 0;
	
	/**
	 * Top of the undo stack. Entry 0 is never written by a move, so undoing down to 0 restores
	 * whatever entry 0 holds, which is zeros unless it was restored.
	 */
	private static int undoTouchCounter = 0;
	
	/**
	 * Cursor and score after each move, indexed by undoTouchCounter; only entries 0 to 23 are
	 * saved and restored.
	 */
	private static int[] undoGameMove = new int[100];
	
	private static int[] undoGameScore = new int[100];
	
	/**
	 * Shared tile, cursor and button bitmaps. A tile value v shows Image[v], or Image[v+6] on a
	 * dark cell; Image[14] overlays the cursor, and Image[button value + 15] draws a button.
	 */
	private static Bitmap[] Image = new Bitmap[25];
	
	/**
	 * Per-cell extra codes taken from the third block of the level array. A code from 11 to 19
	 * reveals code minus 10; a code above 100 and below 400 reveals one digit per tap, as traced
	 * in updatePhysics.
	 */
	private static int[] LevelExtras = new int[75];	
	
	/**
	 * Moves remaining. It is set from LevelMoves only when gameMove is 0; each move subtracts one
	 * and each undo adds one back.
	 */
	private static int levelMoves = 0;
	
	/**
	 * Holds the score of a won level after getResult; saveState sets it back to 0 after recording
	 * points.
	 */
	private static int endFlagCheck = 0;
	
	/**
	 * Score captured when the cursor reaches the last cell; it is compared with the target when
	 * the end dialog is chosen.
	 */
	private int finalGameScore;
	
	/**
	 * Rating from 1 to 5 for a score above target, or -1 for a score at or below it; saveState
	 * stores it per level.
	 */
	private int pointsGame;
	
	/**
	 * The thread constructor sets this to 1; restoring saved state is skipped only when it equals
	 * 2.
	 */
	public static int startCheck;	
	
	private int gameScore = 0;
	
	/**
	 * Index of the cursor cell in row-major order; row 0 is drawn lowest and each later row is
	 * drawn above it.
	 */
	private int gameMove = 0;
	
	/**
	 * Set once the cursor lands on or past the last cell; run then stops calling updatePhysics.
	 */
	private boolean endFlag=false;
	
	/**
	 * Set by the first doDraw after endFlag, so that frame shows the final board and the next
	 * frame performs the wrap-up.
	 */
	private boolean lastDrawFlag = false;
	
	/**
	 * Saved and restored with the game; each reset path leaves this and processTouchFlag true.
	 */
	private boolean processTouchEvent = true;
	
	private boolean processTouchFlag = true;
	
	/**
	 * Top-left corner of each cell whose value exceeds 10, recorded while drawing and used as the
	 * tap area for revealing its extra.
	 */
	private float[] ImageExtraX = new float[25];
	
	private float[] ImageExtraY = new float[25];
	
	/**
	 * A value of 1 makes doDraw outline the cell with mCircleLinePaint; it is set on the first
	 * digit of a two-digit extra and cleared on the second.
	 */
	private int[] storeRectangle = new int[25];
	
	/**
	 * Current value of each cell; 11 and 22 mark cells whose value comes from LevelExtras once
	 * revealed.
	 */
	private int[] LevelValues = new int[75];
	
	/**
	 * Image index picked when an extra is revealed. 0 means none; updatePhysics reapplies each
	 * non-zero entry to GameImage on every pass.
	 */
	private int[] storeExtraArray = new int[25];
	
	/**
	 * Hosting activity, needed for assets, display metrics, dialogs and runOnUiThread; it must be
	 * assigned before the thread is built.
	 */
	private Activity Acontext;
	    
	private TextView mStatusText;
	
	/**
	 * Counts reveals and undos. While it is non-zero, the constructor keeps the restored values
	 * and extras instead of reloading them from LevDesign.
	 */
	private int extraTouchTracker = 0;
	
	/**
	 * True when the level ended by reaching the last cell rather than by running out of moves;
	 * getResult and the end dialog both branch on it.
	 */
	private boolean endLevelMovesFinish = false;
	
	/**
	 * Becomes 1 once the level-0 help dialog has been queued, so that dialog is shown at most once
	 * per view.
	 */
	private int showDialog = 0;
	
	/**
	 * Game and render loop. The constructor prepares the paints, bitmaps and board; run then calls
	 * updatePhysics and doDraw each frame while holding the SurfaceHolder lock.
	 */
	class LunarThread extends Thread {

		private Bitmap levelMove;

		/**
		 * Small white text for the moves and level lines, sized by textSize.
		 */
		private Paint mLinePaint = new Paint();
		
		/**
		 * White 2-pixel outline drawn around cells flagged in storeRectangle.
		 */
		private Paint mCircleLinePaint = new Paint();
		
		/**
		 * Larger text for the target and score lines, sized by display width.
		 */
		private Paint scorePaint = new Paint();

		/**
		 * Duration in milliseconds of the last frame; updatePhysics and doDraw receive it but do
		 * not read it.
		 */
		private long mElapsed = 20L;
		
		private long mStartTime;
		
	    private int temp = 0;
	    
	    /**
	     * 1 when a move button was hit during the current update. It enables extra-cell scoring
	     * and the undo push, and is cleared at the end of each pass.
	     */
	    private int properTouch = 0;
		
	    /**
	     * Values of the level's move buttons, copied from LevDesign.TouchValues starting at
	     * TouchIndex; the top-row buttons come first.
	     */
	    private int touchValues[] = new int[6];
	    
	    /**
	     * Refers to the chosen LevDesign array; it stays the zero-filled array when LevelNo
	     * matches no case.
	     */
	    private int[] LevelTempValues = new int[75];
	    
	    /**
	     * Per-cell flag: 0 for plain and 1 for dark ordinary cells, 11 or 22 for extra cells. Dark
	     * cells and 22 cells score the absolute difference.
	     */
	    private int LevelDarkness[] = new int[75];
	    
		/**
		 * Bitmap drawn for each cell; the entries refer to the shared Image bitmaps and are nulled
		 * when a level ends.
		 */
		private Bitmap[] GameImage = new Bitmap[25];
		
		/**
		 * Set only by setSurfaceSize, so board placement uses 0 until surfaceChanged has run.
		 */
		private int mCanvasWidth;

		private int mCanvasHeight;

		/**
		 * Value of an extra cell the cursor lands on; used for scoring and reset after each
		 * update.
		 */
		private int calcExtras = 0;
		
	    Path path = new Path();
	    
	    RectF Rect = new RectF();
	    
		private int storeExtraCounter = 0;
		
		private int targetScore;
		
		/**
		 * 1 when the cursor is in the last column, 2 when it is in the last row; it decides
		 * whether a move steps forward or back and is reset after each move.
		 */
		private int checkBorder = 0;
		
		private Object mMode;
		
		/**
		 * Drawing origin, recomputed within each frame for the board and again for the buttons.
		 */
		private float mX = 0;
		
		private float mY = 0;
		
		/**
		 * Layout cursor: column and row advance as cells are drawn, and tY is the vertical offset
		 * of the current row.
		 */
		private int column = 0;	
		
		private int tY = 0;
		
		private int row = 0;
		
		/**
		 * Baseline of the first text line, 30 pixels per 724 of height; the second line sits at
		 * twice this value.
		 */
		private int scoreStatisticsY;
		
		/**
		 * X position of the right-hand text column, width / 1.7; a 480-pixel width gives 282.
		 */
		private int middleCanvasX;
		
		int textSize;
				
	    /* Handle to the surface manager object we interact with */
	    private SurfaceHolder mSurfaceHolder;
	    private Handler mHandler;
	    private Context mContext;

        /**
         * Steps run in a fixed order: read the display metrics, size the paints, load the bitmaps,
         * choose the level, optionally restore saved state, then build the board from values that
         * the restore may have changed.
         */
        public LunarThread(SurfaceHolder surfaceHolder, Context context,
                Handler handler) {
        	mElapsed = System.currentTimeMillis (); 
        	DisplayMetrics dm = new DisplayMetrics();
        	((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        	scaledWidth = dm.widthPixels;        	
        	
        	// gameWidth has to be taken here, before scaledWidth is overwritten with the tile
        	// size.
        	gameWidth = scaledWidth;
        	scaledWidth = (scaledWidth-80) / 5;
        	
        	scaledHeight = 80*dm.heightPixels/724;
        	
        	if(dm.widthPixels < 300)
        		scaledWidth = (dm.widthPixels-80) / 5;
        	
        	scoreStatisticsY = 30*dm.heightPixels/724;
        	
        	middleCanvasX = (int) (dm.widthPixels/1.7);
        	
        	// Starts from the home screen's level; the saved preference read below can replace it.
        	LevelNo = HomeActivity.LevelNo;
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            mContext = context;            
            // The LunarView constructor sets Acontext before creating this thread, so the font
            // asset can be loaded here.
            Typeface tf = Typeface.createFromAsset(Acontext.getAssets(), "fonts/hi.otf");
            // Default size. A width of exactly 300, 400 or 500 matches none of the branches below,
            // leaving 10 here and the default size on scorePaint.
            textSize = 10;
            
            if(dm.widthPixels < 300) {
            	textSize = 9;
            	scorePaint.setTextSize(14);
            }
            else if(dm.widthPixels > 300 && dm.widthPixels < 400) {
            	textSize = 11;
            	scorePaint.setTextSize(17);
            }
            else if(dm.widthPixels > 400 && dm.widthPixels < 500) {
            	textSize = 25;
            	scorePaint.setTextSize(32);
            }
            else if(dm.widthPixels > 500) {
            	textSize = 35;
            	scorePaint.setTextSize(44);
            }
            	
            mLinePaint.setTypeface(tf);
            mLinePaint.setAntiAlias(true);
            mLinePaint.setARGB(255, 255, 255, 255);
            mLinePaint.setTextSize(textSize);
            
            scorePaint.setTypeface(tf);
            scorePaint.setAntiAlias(true);
            scorePaint.setARGB(255, 255, 255, 255);
            
            mCircleLinePaint.setTypeface(tf);
            mCircleLinePaint.setAntiAlias(true);
            mCircleLinePaint.setStyle(Paint.Style.STROKE); 
            mCircleLinePaint.setStrokeWidth(2);
            mCircleLinePaint.setARGB(255, 255, 255, 255);            
            
            mElapsed = System.currentTimeMillis (); 
            // Image is static, so the bitmaps are copied from LoadBitmaps only when the first
            // thread is built; later threads reuse them.
            if(Image[0] == null) {
                // bitmaps are preloaded by LoadBitmaps
                Image[0] = LoadBitmaps.Image0;
                Image[1] = LoadBitmaps.Image1;
                Image[2] = LoadBitmaps.Image2;
                Image[3] = LoadBitmaps.Image3;
                Image[4] = LoadBitmaps.Image4;
                Image[5] = LoadBitmaps.Image5;
                Image[6] = LoadBitmaps.Image6;
                Image[7] = LoadBitmaps.Image7;
                Image[8] = LoadBitmaps.Image8;
                Image[9] = LoadBitmaps.Image9;
                Image[10] = LoadBitmaps.Image10;
                Image[11] = LoadBitmaps.Image11;
                Image[12] = LoadBitmaps.Image12;
                Image[13] = LoadBitmaps.Image13;
                Image[14] = LoadBitmaps.Image14;
                Image[15] = LoadBitmaps.Image15;
                Image[16] = LoadBitmaps.Image16;
                Image[17] = LoadBitmaps.Image17;
                Image[18] = LoadBitmaps.Image18;
                Image[19] = LoadBitmaps.Image19;
                Image[20] = LoadBitmaps.Image20;
                Image[21] = LoadBitmaps.Image21;
                Image[22] = LoadBitmaps.Image22;
                Image[23] = LoadBitmaps.Image23;
                Image[24] = LoadBitmaps.Image24;
                
                mBackgroundImage = LoadBitmaps.mBackgroundImage;
            }
            
            // A value other than -1 is taken as the level to play. The value -1 keeps LevelNo and
            // selects the mode in which state is restored, undo is offered and the full state is
            // saved.
            if(LunarLander.mPrefs.getInt("Which_Activity", 0) != -1)
            	LevelNo = LunarLander.mPrefs.getInt("Which_Activity", 0);
            
            // Maps index n to Level(n+1)Values; any other index leaves LevelTempValues
            // zero-filled.
            switch(LevelNo) {
            case 0:
            	LevelTempValues = LevDesign.Level1Values;
            	break;
            case 1:
            	LevelTempValues = LevDesign.Level2Values;
            	break;
            case 2:
            	LevelTempValues = LevDesign.Level3Values;
            	break;
            case 3:
            	LevelTempValues = LevDesign.Level4Values;
            	break;
            case 4:
            	LevelTempValues = LevDesign.Level5Values;
            	break;
            case 5:
            	LevelTempValues = LevDesign.Level6Values;
            	break;
            case 6:
            	LevelTempValues = LevDesign.Level7Values;
            	break;
            case 7:
            	LevelTempValues = LevDesign.Level8Values;
            	break;
            case 8:
            	LevelTempValues = LevDesign.Level9Values;
            	break;
            case 9:
            	LevelTempValues = LevDesign.Level10Values;
            	break;
            case 10:
            	LevelTempValues = LevDesign.Level11Values;
            	break;
            case 11:
            	LevelTempValues = LevDesign.Level12Values;
            	break;
            case 12:
            	LevelTempValues = LevDesign.Level13Values;
            	break;
            case 13:
            	LevelTempValues = LevDesign.Level14Values;
            	break;
            case 14:
            	LevelTempValues = LevDesign.Level15Values;
            	break;
            case 15:
            	LevelTempValues = LevDesign.Level16Values;
            	break;
            case 16:
            	LevelTempValues = LevDesign.Level17Values;
            	break;
            case 17:
            	LevelTempValues = LevDesign.Level18Values;
            	break;
            case 18:
            	LevelTempValues = LevDesign.Level19Values;
            	break;
            case 19:
            	LevelTempValues = LevDesign.Level20Values;
            	break;
            case 20:
            	LevelTempValues = LevDesign.Level21Values;
            	break;
            case 21:
            	LevelTempValues = LevDesign.Level22Values;
            	break;
            case 22:
            	LevelTempValues = LevDesign.Level23Values;
            	break;
            case 23:
            	LevelTempValues = LevDesign.Level24Values;
            	break;
            case 24:
            	LevelTempValues = LevDesign.Level25Values;
            	break;
            case 25:
            	LevelTempValues = LevDesign.Level26Values;
            	break;
            case 26:
            	LevelTempValues = LevDesign.Level27Values;
            	break;
            case 27:
            	LevelTempValues = LevDesign.Level28Values;
            	break;
            case 28:
            	LevelTempValues = LevDesign.Level29Values;
            	break;
            case 29:
            	LevelTempValues = LevDesign.Level30Values;
            	break;
            case 30:
            	LevelTempValues = LevDesign.Level31Values;
            	break;
            case 31:
            	LevelTempValues = LevDesign.Level32Values;
            	break;
            case 32:
            	LevelTempValues = LevDesign.Level33Values;
            	break;
            case 33:
            	LevelTempValues = LevDesign.Level34Values;
            	break;
            case 34:
            	LevelTempValues = LevDesign.Level35Values;
            	break;
            case 35:
            	LevelTempValues = LevDesign.Level36Values;
            	break;
            case 36:
            	LevelTempValues = LevDesign.Level37Values;
            	break;
            case 37:
            	LevelTempValues = LevDesign.Level38Values;
            	break;
            case 38:
            	LevelTempValues = LevDesign.Level39Values;
            	break;
            case 39:
            	LevelTempValues = LevDesign.Level40Values;
            	break;
            case 40:
            	LevelTempValues = LevDesign.Level41Values;
            	break;
            case 41:
            	LevelTempValues = LevDesign.Level42Values;
            	break;
            case 42:
            	LevelTempValues = LevDesign.Level43Values;
            	break;
            case 43:
            	LevelTempValues = LevDesign.Level44Values;
            	break;
            case 44:
            	LevelTempValues = LevDesign.Level45Values;
            	break;
            case 45:
            	LevelTempValues = LevDesign.Level46Values;
            	break;
            case 46:
            	LevelTempValues = LevDesign.Level47Values;
            	break;
            case 47:
            	LevelTempValues = LevDesign.Level48Values;
            	break;
            case 48:
            	LevelTempValues = LevDesign.Level49Values;
            	break;
            case 49:
            	LevelTempValues = LevDesign.Level50Values;
            	break;
            case 50:
            	LevelTempValues = LevDesign.Level51Values;
            	break;
            default:
            	break;
            }
            
            // Restores only in the -1 mode and only when startCheck is not 2. restoreState may
            // change LevelNo, gameMove and extraTouchTracker, and the steps below depend on all
            // three.
            if(LunarLander.mPrefs.getInt("Which_Activity", 0) == -1 && startCheck != 2)
            	this.restoreState(LunarLander.mPrefs);
            	
            	// Runs whether or not the restore happened; only the call above is conditional.
            	startCheck = 1;
            	
                // A fresh game, or one restored with the cursor on cell 0, takes its move budget
                // from LevDesign; otherwise the restored count stands.
                if(gameMove == 0)
                	levelMoves = LevDesign.LevelMoves[LevelNo];
                
                // Computed after any restore, so it uses the restored LevelNo.
                totalSize = LevDesign.ColSize[LevelNo] * LevDesign.RowSize[LevelNo];
                
                for(int k=0; k < totalSize; k++) {
                	// Each level array holds three blocks of totalSize entries: tile values first,
                	// darkness flags second, extras third. For a 4x4 board (totalSize 16) values
                	// are entries 0-15, darkness 16-31 and extras 32-47, so the 75-entry arrays
                	// fit at most 25 cells. A restored game that has moved, revealed or undone
                	// keeps its restored values and extras; darkness is not saved.
                	if(gameMove == 0 && extraTouchTracker == 0) {
                		LevelExtras[k] = LevelTempValues[(totalSize*2)+k];
                		LevelValues[k] = LevelTempValues[k];
                	}
                	LevelDarkness[k] = LevelTempValues[totalSize+k];
                }
                
                // Picks each cell's bitmap from its value: 0 uses Image[0], 9 uses Image[13],
                // other values below 10 use Image[v] or Image[v+6] when dark, and 11 and 22 use
                // Image[15]. A value of 4 on a dark cell shows Image[10]; values matching no case
                // leave the entry unchanged.
                for(int k=0; k < totalSize; k++) {
                	temp=LevelValues[k];
                        
                    if(temp<10) {
                    	if(temp==0)
                    	    	GameImage[k] = Image[0];
                    	else if(temp==9)
                        	GameImage[k] = Image[13];
                        else if(LevelDarkness [k] == 0)
                        	GameImage[k] = Image[temp];
                        else if (LevelDarkness[k] == 1)
                        	GameImage[k] = Image[temp+6];
                    }	
                    else if(temp == 11)
                    	GameImage[k] = Image[15];		
                    else if (temp == 22) {
                    	GameImage[k] = Image[15];
                    }
                    }
                
                // Copies TouchLength button values starting at TouchIndex; touchValues has six
                // slots.
                for(int k=0; k < LevDesign.TouchLength[LevelNo]; k++) {
                	touchValues[k] = LevDesign.TouchValues[LevDesign.TouchIndex[LevelNo]+k];
                }  
                
                targetScore = LevDesign.TargetScore[LevelNo];
                
        }

		/**
		 * Each frame locks the canvas and runs game logic and drawing under the holder lock. The
		 * canvas is posted in finally, so a locked canvas is always released; the loop ends when
		 * mRun is cleared.
		 */
		@Override
		public void run() {		
		    while (mRun) {
				Canvas c = null;			
		        try {
		            // lockCanvas returns null when the surface is not ready; the frame is then
		            // skipped and the loop tries again.
		            c = mSurfaceHolder.lockCanvas(null);
		            if (c != null) {
		                // onTouchEvent, saveState, restoreState and setSurfaceSize lock the same
		                // holder, so none of them interleaves with a frame.
		                synchronized (mSurfaceHolder) {

		                	mStartTime = System.currentTimeMillis ();
		                	
		                    try {
								// Once the level has ended only drawing continues, so doDraw can
								// show the final board and then perform the wrap-up.
								if (!endFlag) {
									updatePhysics(mElapsed);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		                    doDraw(c, mElapsed);
		                    
		                    // Measures the frame just finished; the next frame passes the value on
		                    // without using it.
		                    mElapsed = System.currentTimeMillis () - mStartTime;
		                    Log.i("Here we go","Dodraw: "+mElapsed);
		                }
		            }
		        } finally {
		            if (c != null) {
		                mSurfaceHolder.unlockCanvasAndPost(c);
		            }
		        }
		    }
		}
		
		/**
	     * Applies the last touch to the game state: moves on the board,
	     * reveals extras, handles undo and computes the points at the end.
		 * @throws InterruptedException 
	     */
	    private void updatePhysics(long mElapsed) throws InterruptedException {
	    	// The order matters: move buttons first, then extra reveals, then scoring of an extra
	    	// under the cursor and the undo push, then undo, then the image refresh and end
	    	// scoring. The touch is cleared last, so each tap is applied once.
	    	int i,k;		
			// Hit-tests each move button as a square of scaledWidth measured from its top-left
			// corner; the strict comparisons exclude the edges.
			for(k=0; k < LevDesign.TouchLength[LevelNo]; k++) {
        			if(touchX > TouchXValues[k] && touchX < TouchXValues[k]+scaledWidth 
        					&& touchY > TouchYValues[k] && touchY < TouchYValues[k]+scaledWidth) {
        				
        				LunarLander.playMusic(1);

	        			//GameLogic 		        					
	        				
	        				for(i=1; i < LevDesign.RowSize[LevelNo]+1; i++) {
	        					if(gameMove == ((LevDesign.ColSize[LevelNo]*i)-1)) {
        							checkBorder = 1;
        						}
	        					else if (gameMove >= (LevDesign.ColSize[LevelNo]*(LevDesign.RowSize[LevelNo]-1))) {
        							checkBorder = 2;
	        					}
	        				}
	        				// Top-row buttons step one cell, or step back one cell from the last
	        				// column; bottom-row buttons step a whole row, or step back a row from
	        				// the last row. On a 4x4 board a top button moves cell 7 to 6, and a
	        				// bottom button moves cell 13 to 9.
	        				if(k < (LevDesign.TouchLength[LevelNo]/2)) {				        					
	        					
	        					if(checkBorder == 1) {		        						
		        						gameMove = gameMove-1;
	        					}
		        				else {
		        					gameMove = gameMove+1;
		        				}
		        				}
		        				else {
		        					if(checkBorder == 2) {
	        							gameMove = gameMove - LevDesign.ColSize[LevelNo];
	        						}
	        						else {
	        							gameMove = gameMove + LevDesign.ColSize[LevelNo];
	        						}
	        					}
	        				
	          					touchNumber = touchValues[k]; 
	          					
		        				// Plain cells add button plus cell value; dark cells add the
		        				// absolute difference. Button 3 on a plain 5 adds 8, and on a dark
		        				// 5 adds 2. Extra cells (11 or 22) are scored later; the last cell
		        				// adds only the button value when its flag is neither 0 nor 1.
		        				if(LevelDarkness[gameMove] == 0)
		        					gameScore = gameScore + (touchNumber+LevelValues[gameMove]);
		        				else if(LevelDarkness[gameMove] == 1)
		        					gameScore = gameScore + Math.abs(touchNumber-LevelValues[gameMove]);
		        				else if(gameMove == totalSize-1)
		        					gameScore += touchNumber;
		        			
		        				levelMoves=levelMoves-1;
		        				properTouch = 1;
		        				checkBorder = 0;
		        			
		        			// Reaching the last cell ends the level; endLevelMovesFinish records
		        			// that the level ended this way rather than by running out of moves.
		        			if(gameMove >= (LevDesign.ColSize[LevelNo] * LevDesign.RowSize[LevelNo])-1) {
		        				endFlag=true;
		        				endLevelMovesFinish = true;
		        			}
		        			
	        			}									        			
	  	        		
			}
			
			// Handles taps on extra cells. A code from 11 to 19 on a cell valued 11 sets the value
			// to code - 10, so code 14 reveals 4.
			for(k=0; k < totalSize; k++) {
        			
        			if(LevelExtras[k] > 10) {        				
        				if((touchX > ImageExtraX[k] && touchX < ImageExtraX[k]+scaledWidth) 
        					&& (touchY > ImageExtraY[k] && touchY < ImageExtraY[k]+scaledWidth))  {
		        			if(LevelExtras[k] < 20 && LevelValues[k] == 11){
		        				extraTouchTracker++;
			        			LevelValues[k] = LevelExtras[k]-10;
			        			
			        			temp = LevelValues[k];
			        			// The image index is kept in storeExtraArray so the refresh loop
			        			// below preserves it after later updates; 22 cells use the dark
			        			// image set at +6.
			        			if(LevelDarkness[k] == 11) {
			        				storeExtraArray[k] = temp;
			        				GameImage[k] = Image[temp];
			        			}
			        			else if(LevelDarkness[k] == 22) {
			        			    GameImage[k] = Image[temp+6];
			        			    	storeExtraArray[k] = temp+6;
			        			}
		        			}
		        			else if(LevelExtras[k] > 100 && LevelExtras[k] < 400) {	
		        				extraTouchTracker++;
		        				// Two-digit codes reveal the tens digit first, then the units
		        				// digit, adding 100 each time. With 253, the first tap shows 5
		        				// with an outline and turns the code into 353; the second tap
		        				// shows 3, clears the outline and turns it into 453, which is out
		        				// of range for further taps.
		        				if(LevelExtras[k] < 300) {
		        					storeRectangle[k] = 1;
		        					temp = LevelExtras[k]-200;
		        					temp = temp/10;
		        					LevelExtras[k] = LevelExtras[k]+100;
		        					LevelValues[k] = temp;
		        					if(LevelDarkness[k] == 11) {
		        						GameImage[k] = Image[temp];
				        				storeExtraArray[k] = temp;
		        					}
				        			else if(LevelDarkness[k] == 22) {
				        				GameImage[k] = Image[temp+6];
				        				storeExtraArray[k] = temp+6;
				        				
				        			}
		        				}
		        				else {
		        					storeRectangle[k] = 0;
		        					temp = LevelExtras[k]-300;
		        					temp = temp % 10;
		        					LevelExtras[k] = LevelExtras[k]+100;
		        					LevelValues[k] = temp;
		        					if(LevelDarkness[k] == 11) {
		        						storeExtraArray[k] = temp;
		        						GameImage[k] = Image[temp];
		        					}
				        			else if(LevelDarkness[k] == 22) {
				        			    	GameImage[k] = Image[temp+6];
				        			    	storeExtraArray[k] = temp+6;
				        				
				        			}
		        				
		        				}	 				        				
		        			}
        				}
        			}
			}
			
			
			// After a move onto an extra cell, scores it like an ordinary cell using its revealed
			// value: flag 11 adds, and flag 22 takes the absolute difference.
			if(touchX != 0 && properTouch == 1) { 
        		  for(k=0; k < totalSize; k++) {    			
              			
	              			if(k==gameMove && LevelExtras[k] > 10) {
		              				
	              			// calcExtras comes from the single-digit code, from the units digit of
	              			// the code while the value is still 22, or from the revealed value for
	              			// two-digit codes; a cell that matches none of these keeps 0.
	              			if(LevelExtras[k] < 20) {
		              			calcExtras = LevelExtras[k]-10;
		              		}
		              		else if(LevelValues[k] == 22) {		      				
		              			calcExtras = LevelExtras[k] % 10;
		              			
		              		}
		              		else if(LevelExtras[k] > 100) {
		              			calcExtras = LevelValues[k];
		              		}
		              		 
		              		
		              		if(LevelDarkness[gameMove] == 11) {
		              			gameScore = gameScore + (touchNumber+calcExtras);
		              		}
		              		else if(LevelDarkness[gameMove] == 22) {
	              				gameScore = gameScore + Math.abs(touchNumber-calcExtras);
	              			}
	              			}
	              		} 		
	        			// Pushes the new state. The counter is incremented first, so after two
	        			// moves entries 1 and 2 hold the states and entry 0 stays the start.
	        			if(LunarLander.mPrefs.getInt("Which_Activity", 0) == -1) {
		        			undoTouchCounter++;  				
		        			undoGameMove[undoTouchCounter] = gameMove;
		        			undoGameScore[undoTouchCounter] = gameScore;
	        			}
			}
        		
        		// An undo tap is accepted only with a non-empty stack and in the -1 mode. It pops
        		// one entry and restores the state below it, so from counter 2 the cursor and
        		// score return to entry 1. It gives back a move and counts in extraTouchTracker;
        		// revealed cells stay revealed.
        		if(touchY >= undoY && touchX >= undoX && touchY <= undoY+scaledWidth 
        				&& touchX <= (scaledWidth+undoX) && undoTouchCounter > 0 && LunarLander.mPrefs.getInt("Which_Activity", 0) == -1) {  				
        			LunarLander.playMusic(1);
        			extraTouchTracker++;
        			levelMoves=levelMoves+1;
        			undoTouchCounter--;
        			gameMove = undoGameMove[undoTouchCounter];
        			gameScore = undoGameScore[undoTouchCounter];

        		}
        		
        		// Reapplies revealed extra images on every pass, over any other image assigned to
        		// those cells.
        		for(k=0; k < totalSize; k++) {
        			if((LevelDarkness [k] == 11 || LevelDarkness[k] == 22) && storeExtraArray[k] > 0) {
        				    GameImage[k] = Image[storeExtraArray[k]];
        			}        			
        		}
        		
        		// Points measure how far the score passes the target toward the maximum. With
        		// target 20 and maximum 40, a score of 30 gives 5*10/20 = 2; a score of 21 gives
        		// 0, which is raised to 1; a score of 20 or below gives -1.
        		if (endFlag) {
					finalGameScore = gameScore;

					if ((LevDesign.TargetScore[LevelNo] - gameScore) != 0
							&& gameScore > LevDesign.TargetScore[LevelNo])
						pointsGame = 5 * (gameScore - LevDesign.TargetScore[LevelNo])
								/ (LevDesign.MaxScore[LevelNo] - LevDesign.TargetScore[LevelNo]);
					else
						pointsGame = 5;
					
					if(pointsGame <= 0)
						pointsGame = 1;
						
					if (gameScore <= LevDesign.TargetScore[LevelNo])
						pointsGame = -1;
        		}
        		
        		// Clearing the touch here stops the same position from being applied again on the
        		// next frame.
        		properTouch = 0;
	        	calcExtras = 0;
					        			

	        	touchNumber = 0;
    			touchY = 0;
    			touchX = 0;
	        
	    }

		/**
		 * Draws the board, cursor, buttons and header, and records hit areas for buttons and
		 * extras. On the frame after the level ends, or as soon as the moves run out, it resets
		 * the state, stops the loop and queues the end dialog on the UI thread.
		 */
		private void doDraw(Canvas canvas, long mElapsed) {
			
        	column = 0;
            tY = 0;		    		                    
            row = 0;	
            
			// Draw the background image. Operations on the Canvas accumulate
			// so this is like clearing the screen.
			if(mRun) {
				
			    // Queues the help dialog once for level 0 when HomeActivity.isHomeActivity is 1.
			    // The dialog is shown on the UI thread because this is the render thread, and the
			    // flag is changed to 2 there.
			    if(LevelNo==0 && showDialog == 0 && HomeActivity.isHomeActivity == 1) {
			    	
			    	Acontext.runOnUiThread(new Runnable() {
			    	     public void run() {
			    	    	 	HomeActivity.isHomeActivity = 2;
			    	            Acontext.showDialog(LunarLander.DIALOG_GAMEHELP_ID);
			    	     }
			    	});			    	        	
			    	
	                showDialog = 1;
			    }
					        				
				canvas.drawBitmap(mBackgroundImage, 0, 0, null);
				// Centers the board horizontally: with width 480 and 4 columns of 80, mX = 240 -
				// 160 = 80. mY is the top of the bottom row, 20 pixels above 35% of the height
				// plus half the board height.
				mX = (mCanvasWidth / 2) - (LevDesign.ColSize[LevelNo]*(scaledWidth/2));
				mY = (float) (-20 + (mCanvasHeight*0.35) + (LevDesign.RowSize[LevelNo]*(scaledWidth/2)));	        
		       
				for(int k=0; k < totalSize; k++) {  
					// Cells are placed scaledWidth+1 apart, leaving a 1-pixel gap.
					canvas.drawBitmap(GameImage[k], mX+(column*(scaledWidth+1)), mY+tY, null);   
					if(k==gameMove) {
						canvas.drawBitmap(Image[14], mX+(column*(scaledWidth+1)), mY+tY, null);
					}						   
					
					if(storeRectangle[k] == 1) {
						    canvas.drawRect(mX+(column*(scaledWidth+1)),mY+tY,mX+(column*(scaledWidth+1))+scaledWidth+1,mY+tY+scaledWidth+1, mCircleLinePaint);
					}
					
			         // Only cells still valued above 10 get a fresh tap area; revealed cells keep
			         // their last one.
			         if (LevelValues[k] > 10) {	                	
	    	                ImageExtraX[k] = mX+(column*(scaledWidth+1));
	    	                ImageExtraY[k] = mY+tY;
	    	         }						 	         							
					column++;
				    
					// After the last column the layout wraps and moves up by one cell pitch, so
					// rows stack upward from mY.
					if(column > LevDesign.ColSize[LevelNo]-1) {
						row++;
						column = 0;
						tY = -(scaledWidth+1)*row;
					}
					}
				        
				//For centered target view
				float s=0;
				// Shifts the button block right by 0.6 of a tile for four columns, by 1.2 tiles
				// for five columns, and by nothing otherwise.
				if(LevDesign.ColSize[LevelNo]==4)
					s = (float) ((scaledWidth/2)*1.2);
				if(LevDesign.ColSize[LevelNo]==5)
					s = (float) (scaledWidth*1.2);
				
				mX = (mCanvasWidth / 2)+s - (LevDesign.ColSize[LevelNo]*(scaledWidth/2));
              
				// The button rows start 3.5 tiles plus 5 pixels below the 35% line, whatever the
				// board's row count.
				mY = (float) (-20 + (mCanvasHeight*0.35) + (((5*(scaledWidth/2))+scaledWidth) + 5));
				for(int k=0; k < LevDesign.TouchLength[LevelNo]; k++) {
			    	//top display
			    	if(k < (LevDesign.TouchLength[LevelNo]/2)) {
						// Button images start at Image[15], offset by the button value; the corner
						// is stored for hit-testing in the next updatePhysics.
						canvas.drawBitmap(Image[touchValues[k]+15], mX+(k*scaledWidth)+1,mY, null);
						TouchXValues[k] = mX+(k*scaledWidth)+1;
						TouchYValues[k] = mY;
						// undoX and helpX both equal gameWidth - scaledWidth, which puts those
						// buttons one tile in from the right edge.
						undoX = gameWidth-((gameWidth-80)/5);
						undoY = mY;
		    	        if(k == 1) {
		    	        	canvas.drawBitmap(Image[22], mX+(2*scaledWidth)+1,mY, null);
		    	        	// The undo button is drawn only in the -1 mode, the same mode in which
		    	        	// updatePhysics accepts undo taps.
		    	        	if(LunarLander.mPrefs.getInt("Which_Activity", 0) == -1)
		    	        		canvas.drawBitmap(Image[24], undoX,mY, null);
		    	        }
			    	}
			    	//bottom display
			    	else {
			    		// Resets mX for the bottom row to the same value the top row started from.
			    		if(k == (LevDesign.TouchLength[LevelNo]/2)) {
			    			mX = (mCanvasWidth / 2)+s - (LevDesign.ColSize[LevelNo]*(scaledWidth/2));		    			
			    		}	    			
						canvas.drawBitmap(Image[touchValues[k]+15], (mX+((k-(LevDesign.TouchLength[LevelNo]/2))*scaledWidth))+1,mY+scaledWidth+1, null);
						TouchXValues[k] = ((mX+((k-(LevDesign.TouchLength[LevelNo]/2))*scaledWidth)))+1;
						// The bottom row sits one tile pitch below the top row.
						TouchYValues[k] = mY+(scaledWidth+1);
						if(k == 3) {
							canvas.drawBitmap(Image[23], (mX+((4-(LevDesign.TouchLength[LevelNo]/2))*scaledWidth))+1,mY+scaledWidth+1, null);
							canvas.drawBitmap(Image[15], gameWidth-((gameWidth-80)/5),mY+scaledWidth+1, null);
				    	        // Records the help button's corner for onTouchEvent.
				    	        helpX = gameWidth-((gameWidth-80)/5);
				    	        helpY = mY+scaledWidth+1;
						}
			    	}
			    }
				
			    // Header: moves and level in mLinePaint on the first line, target and score in
			    // scorePaint on the second.
			    canvas.drawText("Moves Left: " + levelMoves, 10, scoreStatisticsY, mLinePaint);
			    canvas.drawText("Target "+LevDesign.ScoreLogicSymbol[LevelNo]+" "+targetScore, 10, 2 * scoreStatisticsY, scorePaint);
			    
			    canvas.drawText("Level: " + LevelNo, middleCanvasX+30, scoreStatisticsY, mLinePaint);
			    canvas.drawText("Score: " + gameScore, middleCanvasX+30, 2*scoreStatisticsY, scorePaint);

			}

			// Ends the level on the frame after the final board was drawn, or at once when the
			// moves run out before the last cell is reached.
			if ((endFlag && lastDrawFlag) || (levelMoves == 0 && !endFlag)) {			   
				
				if (processTouchFlag) {
					processTouchEvent = false;
					processTouchFlag = false;
				}					
				
				processTouchEvent = true;
				gameMove = 0;
				totalSize = 0;
		        touchNumber = 0;
		        touchX = 0;
		        touchY = 0;
		        undoTouchFlag = 0;
		        undoTouchCounter = 0;
		        
		        processTouchEvent = true;
				processTouchFlag = true;
				lastDrawFlag = false;       
				
				storeExtraArray = new int[25];
				// Stops run after this frame; a later surfaceCreated builds a new thread because
				// this one will have terminated.
				mRun = false;
				// Dropping GameImage leaves GameImage[1] null, which saveState takes as the sign
				// of a finished level.
				if(endFlag) {
				    for(int i=0; i<25; i++) {
				    	if(GameImage[i] != null)
				    		GameImage[i] = null;
				    }
				    if(levelMove != null)
				    		levelMove = null;
				   
				}
		        endFlag=false;		       
				
				// Sound and dialog are chosen on the UI thread. In the -1 mode, a finished level
				// above target gets sound 3 and DIALOG_PAUSED_ID, and anything else gets sound 2
				// and DIALOG_GAMEOVER_ID. In the other mode the sound follows the score and the
				// game-over dialog is always shown.
				Acontext.runOnUiThread(new Runnable() {
				    public void run() {
				    	
				    	if(LunarLander.mPrefs.getInt("Which_Activity", 0) == -1) {
				    		if(endLevelMovesFinish) {
				    			if(finalGameScore > LevDesign.TargetScore[LevelNo]) {
				    				LunarLander.playMusic(3);
					    			Acontext.showDialog(LunarLander.DIALOG_PAUSED_ID);
				    			}
					    			else {
					    				LunarLander.playMusic(2);
					    				Acontext.showDialog(LunarLander.DIALOG_GAMEOVER_ID);
					    			}
				    		}
				    		else {
				    			LunarLander.playMusic(2);
				    			Acontext.showDialog(LunarLander.DIALOG_GAMEOVER_ID);
				    		}
				    	}
				    	else {
	    					if(finalGameScore > LevDesign.TargetScore[LevelNo])
	    						LunarLander.playMusic(3);
				    		else
				    			LunarLander.playMusic(2);
				    		Acontext.showDialog(LunarLander.DIALOG_GAMEOVER_ID);
				    	}
				    }
				});	
				
			}

			// Set after the check above, so the wrap-up happens on the next frame rather than this
			// one.
			if (endFlag)
				lastDrawFlag = true;
	
		}		

	/**
	 * Runs under the holder lock. It records level points once the level is done; in the -1 mode
	 * it also writes the full game state, with board data zeroed when the level is over, and then
	 * clears the live state of a finished level.
	 */
	public void saveState(SharedPreferences.Editor mPrefs) {
		
		synchronized (mSurfaceHolder) {
	            if(mPrefs != null) {
	            	
	            	// Records points when the level is finished (images dropped, or ended and
	            	// drawn) and the score or points are positive; pointsGame can be -1 here when
	            	// gameScore is positive.
	            	if((GameImage[1] == null || (endFlag && lastDrawFlag)) && (pointsGame > 0 || gameScore > 0)) {
	    				int i1=0;
	    				// Writes only the key for the current level among indexes 0 to 50.
	    				while(!(i1 > 50))  {
	    					if(LevelNo == i1) {
	    						mPrefs.putInt("LevelNo"+i1, pointsGame);  
	    					}
	    					i1++;
	    				}
	    				
	    				endFlagCheck = 0;
	    			}
	            	
	            	if(LunarLander.mPrefs.getInt("Which_Activity", 0) == -1) {
		            		mPrefs.putBoolean("endFlag", endFlag);
		                mPrefs.putInt("totalSize", totalSize);
		                // Saves HomeActivity.LevelNo, which restoreState reads back into LevelNo.
		                mPrefs.putInt("LevelNo", HomeActivity.LevelNo);
		                	
		                mPrefs.putBoolean("lastDrawFlag", lastDrawFlag); 
		                mPrefs.putBoolean("processTouchFlag", processTouchFlag);   
		                mPrefs.putBoolean("processTouchEvent", processTouchEvent);
		                
		               
		                mPrefs.putInt("gameMove", gameMove);                    
		                mPrefs.putInt("touchNumber", touchNumber); 
		                mPrefs.putInt("undoTouchFlag", undoTouchFlag);
		                mPrefs.putInt("undoTouchCounter", undoTouchCounter);
		                mPrefs.putInt("touchNumber", touchNumber);
		                	
		            	// A finished level saves a zero score.
		            	if (GameImage[1] == null) {
		            	     	gameScore = 0;             	
		            	}
		              mPrefs.putInt("gameScore", gameScore);
		            	
		              // A level whose moves ran out without reaching the last cell saves 0 moves
		              // remaining.
		              if (!endLevelMovesFinish && levelMoves == 0)
						mPrefs.putInt("gameMoves", 0);
					else
						mPrefs.putInt("gameMoves", levelMoves); 
		        	
		              // Saving a zero extraTouchTracker for a finished or exhausted level lets the
		              // constructor reload values and extras from LevDesign, instead of using the
		              // zeros saved below, when gameMove is also 0.
		              if ((!endLevelMovesFinish && levelMoves == 0) || GameImage[1] == null )
						mPrefs.putInt("extraTouchTracker", 0);
					else
						mPrefs.putInt("extraTouchTracker", extraTouchTracker);
		        	
		                // Per-cell arrays are saved for ColSize*RowSize cells, the same count that
		                // restoreState reads back.
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
			                	if ((!endLevelMovesFinish && levelMoves == 0) || GameImage[1] == null )
							mPrefs.putInt("storeExtraArray"+i, 0);
						else
							mPrefs.putInt("storeExtraArray"+i, storeExtraArray[i]);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	if ((!endLevelMovesFinish && levelMoves == 0) || GameImage[1] == null )
						mPrefs.putInt("LevelExtras"+i, 0);
					else
		                	    mPrefs.putInt("LevelExtras"+i, LevelExtras[i]);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	if ((!endLevelMovesFinish && levelMoves == 0) || GameImage[1] == null )
						mPrefs.putInt("LevelValues"+i, 0);
					else
		                		mPrefs.putInt("LevelValues"+i, LevelValues[i]);
		                }
		                   
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	if ((!endLevelMovesFinish && levelMoves == 0) || GameImage[1] == null ) {
		                		mPrefs.putFloat("ImageExtraX"+i, 0);
		                		mPrefs.putFloat("ImageExtraY"+i, 0);
		                	}
					else {
		                    	mPrefs.putFloat("ImageExtraY"+i, ImageExtraY[i]);
		                    	mPrefs.putFloat("ImageExtraX"+i, ImageExtraX[i]);
		                	}
					}
		           
		                // Only the first 24 undo entries are written, matching restoreState.
		                for (int i= 0; i<24; i++) {                	
		                    	mPrefs.putInt("undoGameMove"+i, undoGameMove[i]);
		                    	mPrefs.putInt("undoGameScore"+i, undoGameScore[i]);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	if ((!endLevelMovesFinish && levelMoves == 0) || GameImage[1] == null )
						mPrefs.putInt("storeRectangle"+i, 0);
					else
		                	    mPrefs.putInt("storeRectangle"+i, storeRectangle[i]);                    
		                }
		        
		                // After saving a finished or exhausted level, clears the live state and
		                // stops the loop.
		                if((endFlag && lastDrawFlag) || (!endLevelMovesFinish && levelMoves == 0)) {
		                		gameScore = 0;
		                		gameMove = 0;
		    					totalSize = 0;
		    			        touchNumber = 0;
		    			        touchX = 0;
		    			        touchY = 0;
		    			        undoTouchFlag = 0;
		    			        undoTouchCounter = 0;
		    			        
		    			        processTouchEvent = true;
		    					processTouchFlag = true;
		    					
		    					storeExtraArray = new int[25];
		    					mRun = false;
		                }
	            	}
	            else {
	            	// Outside the -1 mode only points are saved; a finished level just has its
	            	// live state cleared.
	            	if(endFlag) {	            		
	            		 gameScore = 0;
	                		gameMove = 0;
	    					totalSize = 0;
	    			        touchNumber = 0;
	    			        touchX = 0;
	    			        touchY = 0;
	    			        undoTouchFlag = 0;
	    			        undoTouchCounter = 0;
	    			        
	    			        processTouchEvent = true;
	    					processTouchFlag = true;
	    					lastDrawFlag = false;
	    					
	    					storeExtraArray = new int[25];
	    					mRun = false;
	            	}
	            }
	        }
	    }

		}

		/**
		 * Reads back what saveState wrote in the -1 mode; missing keys read as 0 or false.
		 */
		public void restoreState(SharedPreferences mPrefs) {

		        synchronized (mSurfaceHolder) {
		            if (mPrefs != null) {
		            	extraTouchTracker = mPrefs.getInt("extraTouchTracker", 0);
		            	endFlag = mPrefs.getBoolean("endFlag", false);
		                // LevelNo has to be read first because the loops below take their length
		                // from it.
		                LevelNo = mPrefs.getInt("LevelNo", 0);
		                gameMove = mPrefs.getInt("gameMove", 0);
		            	lastDrawFlag = mPrefs.getBoolean("lastDrawFlag", false); 
		                processTouchFlag = mPrefs.getBoolean("processTouchFlag", false);   
		                processTouchEvent = mPrefs.getBoolean("processTouchEvent", false);
		                gameScore = mPrefs.getInt("gameScore", 0);     
		                touchNumber = mPrefs.getInt("touchNumber", 0); 
		                undoTouchFlag = mPrefs.getInt("undoTouchFlag", 0);
		                undoTouchCounter = mPrefs.getInt("undoTouchCounter", 0);
		                touchNumber = mPrefs.getInt("touchNumber", 0);
		                // The moves remaining are stored under the key gameMoves.
		                levelMoves = mPrefs.getInt("gameMoves", 0);
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	storeExtraArray[i] = mPrefs.getInt("storeExtraArray"+i, 0);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	ImageExtraX[i] = mPrefs.getFloat("ImageExtraX"+i, 0);
		                	ImageExtraY[i] = mPrefs.getFloat("ImageExtraY"+i, 0);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	LevelValues[i] = mPrefs.getInt("LevelValues"+i, 0);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	storeRectangle[i] = mPrefs.getInt("storeRectangle"+i, 0);
		                }
		                
		                for (int i= 0; i<(LevDesign.ColSize[LevelNo]*LevDesign.RowSize[LevelNo]); i++) {
		                	LevelExtras[i] = mPrefs.getInt("LevelExtras"+i, 0);
		                }
		                
		                // Entries 24 and above keep their current values.
		                for (int i= 0; i<24; i++) {                	
		                	undoGameMove[i] = mPrefs.getInt("undoGameMove"+i, 0);
		                	undoGameScore[i] = mPrefs.getInt("undoGameScore"+i, 0);
		                }
		                
		            }
		        }
		    }

		/* Callback invoked when the surface dimensions change. */
		public void setSurfaceSize(int width, int height) {
		       // synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
		            // Both values change under the holder lock, so a frame never sees a new width
		            // with an old height.
		            mCanvasWidth = width;
		            mCanvasHeight = height;
		        }
		    }
		    
		/* Allow the thread to keep running */
	    public void setRunning(boolean b) {
	    		// Writes the outer mRun field, which the view shares with whichever thread is
	    		// current.
	    		mRun = b;
	    }		
	}

	/**
	 * Sets up the activity reference, the surface callback and the first thread; the thread is
	 * built here but started in surfaceCreated.
	 */
	public LunarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Must come before the thread is built, because the thread constructor reads Acontext for
		// the font asset and casts the context to Activity to get display metrics.
		Acontext = (Activity)context;

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		// create thread only; it's started in surfaceCreated()
		thread = new LunarThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message m) {
				// The message data carries the status view's visibility under viz and its text
				// under text.
				mStatusText.setVisibility(m.getData().getInt("viz"));
				mStatusText.setText(m.getData().getString("text"));
			}
		});

		setFocusable(true);
	}

	/**
	 * Standard override
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The board and buttons are placed from these sizes on the next frame.
		thread.setSurfaceSize(width, height);
	}

	/**
	 * Callback invoked when the Surface has been created and is ready to be
	 * used.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created; a finished thread is replaced by a new one

	    if(thread.getState() == Thread.State.TERMINATED) {
	    		// A thread whose loop has ended cannot be restarted. The new one reruns the
	    		// constructor, which reloads the level or restores saved state.
	    		thread = new LunarThread(holder, Acontext, new Handler());
	    		thread.setRunning(true);
	    		thread.start();
	    	}
	    else {
	    	// A thread that has not been started yet is started here.
	    	thread.setRunning(true);
	    	thread.start();
	    }
	    }
	
	/**
	 * Callback invoked when the Surface has been destroyed and must no longer
	 * be touched. WARNING: after this method returns, the Surface/Canvas must
	 * never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;

		// Clearing the flag ends run after its current frame; join is retried until it returns
		// without being interrupted.
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

    public LunarThread getThread() {
        return thread;
    }
    
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN records a position. Later events of the gesture leave it in place, and
		// updatePhysics consumes it on the next frame.
		int action = event.getAction();
		
		// The render thread reads and clears the position under the holder's lock, so it is
		// written under the same lock, between frames.
		synchronized (getHolder()) {
			switch (action) {			
			case MotionEvent.ACTION_DOWN:
				touchX = event.getX();
				touchY = event.getY(); 
				break;
			}		
			
			// touch on the help button opens the help dialog
			if(touchX >= helpX && touchY >= helpY && touchX <= gameWidth
					 && touchY <= helpY+(scaledWidth)) {
				// A tap in the help area, from helpX to the right edge and one tile down from
				// helpY, opens help and clears the position so updatePhysics does not treat it as
				// a move.
				LunarLander.playMusic(1);
		        Acontext.showDialog(LunarLander.DIALOG_GAMEHELP_ID);
				
				touchX = 0;
				touchY = 0;
			}
		}
		
		return super.onTouchEvent(event);

	}

	public int getScore() {
		// Returns the rating computed when the level ended: 1 to 5, or -1.
		return pointsGame;
	}

	/**
	 * Gets the result of a level in order to put in the correct dialog box
	 */
	public int getResult() {
		// Returns 1 for a finished level above target (and stores gameScore in endFlagCheck), 2
		// for a finished level at or below target, 3 when the moves ran out, and 0 otherwise.
		// gameScore is cleared on every call.
		int result =0;
		
		if(finalGameScore > LevDesign.TargetScore[LevelNo] && endLevelMovesFinish) {
			result = 1;
			endFlagCheck = gameScore;
		}
			else if (finalGameScore <= LevDesign.TargetScore[LevelNo] && endLevelMovesFinish) {
				result = 2;
			}
	
				else if (!endLevelMovesFinish && levelMoves == 0) {
					result = 3;
					gameScore = 0;
				}
			
		gameScore = 0;
		return result;
	
	}
}
