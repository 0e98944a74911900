/*
 * Hosts the game on Android. The activity sets an asset level from saved preferences or from
 * screen size, picks a keyboard layout from the device model, and lazily starts a worker thread
 * whose run() creates the DashEngine and hands it the activity. Touch and key events become engine
 * pointer calls and game key codes; a key with no game code falls back to Android. Drawing locks
 * the view's surface, paints through a Graphics wrapper and posts the result. Input, pause/resume
 * and repaint all synchronize on the surface holder. The engine sits in the static ash field and
 * is null until the thread's run() assigns it.
 */
package com.brabefen.bigrambo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.brabefen.bigrambo.qc.AdsClass;
import com.example.util.GameDialogExit;

import javax.microedition.lcdui.Graphics;

/**
 * Lifecycle callbacks forward to one game thread, created on first use, and the public static
 * fields me and ash give other code access to this activity and to the engine.
 */
@SuppressLint("NewApi")
public class Contra4redux extends Activity {

	/**
	 * Known phone models. Used to keep phone specific info (like the
	 * keyboard layout) so the actual phone doesn't have to be queried again.
	 */
	private enum Model {
		/**
		 * UNDEFINED also means "not yet detected" in getPhoneModel, so an unlisted device is
		 * matched against Build.MODEL again on every call.
		 */
		UNDEFINED, 
		MOTO_BACKFLIP, 
		MOTO_CLIQ, 
		MOTO_BLUR, 
		MOTO_DROID, 
		MOTO_CHARM, 
		SAM_MOMENT, 
		HTC_G1, 
		MOTO_DEVOUR, 
		LG_ALLY,
		HTC_MYTOUCH_SLIDE, 
		MOTO_DROID2
	};
	
	/**
	 * Cache filled by getPhoneModel; stays UNDEFINED for models it does not list.
	 */
	private Model m_phoneModel = Model.UNDEFINED;

	/**
	 * Created, marked running and started by getContra4reduxThread the first time any callback
	 * needs it.
	 */
	private Contra4reduxThread thread;
	/**
	 * True unless the configuration reports the hard keyboard hidden; set in onCreate and
	 * refreshed in onConfigurationChanged.
	 */
	public boolean m_bKeyboardAvailable = false;
	/**
	 * While this is true, ShowTouchControls returns false whatever the keyboard state.
	 */
	public boolean m_bHideTouchControls = true;
	/**
	 * A Configuration.KEYBOARD_* value; translateKeyEvent picks its translation table from it
	 * first, before the sub type.
	 */
	public int m_iKeyboardType = Configuration.KEYBOARD_NOKEYS;
	/**
	 * For QWERTY keyboards, the KeyboardSubType values select translateWSZKey, translate1QAZKey
	 * and translateQAZKey.
	 */
	public int m_iKeyboardSubType = KeyboardSubType.KBD_QWERTY_WSZ;	// set to get differentiate between sub keyboard types (WSZ vs 1QAZ. etc.)
	/**
	 * Copied once in onCreate; onConfigurationChanged does not refresh it.
	 */
	public int m_iTouchScreenType = Configuration.TOUCHSCREEN_UNDEFINED;
	/**
	 * Makes onStart call start(Contra4redux) only once per activity instance, even though onStart
	 * can run many times.
	 */
	boolean started = false;
	

	private String m_sAppName = new String("CONTRA 5");
	/**
	 * Placeholder until onCreate replaces it with the upper-cased build_version string resource;
	 * getBuildVersion returns it.
	 */
	private String m_sDebugVersion = new String("NOT SET");
	private String m_sVersion = new String("1.0");
	
	
	/**
	 * Assigned in onCreate so static access, such as translateKeyEvent reading the keyboard type,
	 * reaches the live activity.
	 */
	public static Contra4redux me = null;
	
	/**
	 * Null until the game thread's run() assigns a new DashEngine, which is why pause, unpause,
	 * drawing and input forwarding check it for null first.
	 */
	public static DashEngine ash = null;
	
	/**
	 * Set when a repaint sees the display size change between sampling and posting. That frame is
	 * then filled black instead of showing the drawn content, and the flag is reset before
	 * posting.
	 */
	public static boolean s_SurfaceChangedSentinel = false;

    /**
     * The first call from any callback (key, pause, resume, start or repaint) launches the thread.
     * Later calls return that same instance, so the thread is never started twice.
     */
    private Contra4reduxThread getContra4reduxThread() {
        if (null == thread) {
            thread = new Contra4reduxThread(this);
            thread.setRunning(true);
            thread.start();
        }
       
    	return thread;
    }
 
    /**
     * Looks up the view from the layout set in onCreate, so it finds nothing before setContentView
     * has run.
     */
    private Contra4reduxView getContra4reduxView() {
        return (Contra4reduxView) findViewById(R.id.Contra4redux);
    }
    
    /**
     * Returns null when the view is missing. Callers synchronize on the result, and synchronizing
     * on null throws NullPointerException, so the view must exist when they run.
     */
    private SurfaceHolder getHolder(){
    	Contra4reduxView view = getContra4reduxView();
    	if (view != null){
    		return view.getHolder();
    	}
    	return null;
    }
    
    /**
     * Touch controls show only with no hard keyboard available and hiding switched off; with the
     * default hiding flag of true this returns false.
     */
    public boolean ShowTouchControls()
	{
		return !m_bKeyboardAvailable && !m_bHideTouchControls;
	}

    @Override
    public boolean onTouchEvent(MotionEvent me) {

    	// Goes to the game thread, which reports every touch event as consumed, even when no
    	// engine exists yet.
    	return thread.onTouchEvent(me);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// Keys go to the engine first; one it takes no key for (Back before it exists) falls to Android.
    	return getContra4reduxThread().doKeyDown(keyCode, msg) || super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	// Same fallback as onKeyDown: the engine sees the release only if the key has a game code,
    	// otherwise Android handles it.
    	return getContra4reduxThread().doKeyUp(keyCode, msg) || super.onKeyUp(keyCode, msg);
    }

    @Override
    public void onBackPressed() {
        // Opens the exit confirmation dialog instead of finishing the activity directly.
        new GameDialogExit(this).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called when Activity is first created. Turns off title screen and sets up
     * the content views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    	
    	if (!(this instanceof android.content.Context) && this instanceof android.app.Activity){
    		this.getBaseContext();
    	}
    	
        super.onCreate(savedInstanceState);
        // Published first so anything reaching Contra4redux.me during the rest of setup sees this
        // instance.
        me = this;

        // Get rid of the system title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // run in fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // tell system to use the layout defined in our XML file
        setContentView(R.layout.main);

        // Any hidden state other than HARDKEYBOARDHIDDEN_YES counts as available, an undefined
        // state included.
        m_bKeyboardAvailable = getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
        m_iKeyboardType = getResources().getConfiguration().keyboard;
        
        // Models not listed keep sub type KBD_QWERTY_WSZ.
        switch (getPhoneModel()){
        case MOTO_BACKFLIP:
        case MOTO_CLIQ:
        case MOTO_BLUR:
        case MOTO_DROID:
        case MOTO_CHARM:
        	// Sub types matter only when the keyboard type is QWERTY; they select the WSZ, 1QAZ or
        	// QAZ letter-cluster table in translateKeyEvent.
        	m_iKeyboardSubType = KeyboardSubType.KBD_QWERTY_WSZ;
        	break;
        case SAM_MOMENT:
        case HTC_G1:
        case MOTO_DEVOUR:
        case LG_ALLY:
        	m_iKeyboardSubType = KeyboardSubType.KBD_QWERTY_1QAZ;
        	break;
        case HTC_MYTOUCH_SLIDE:
        case MOTO_DROID2:
        	m_iKeyboardSubType = KeyboardSubType.KBD_QWERTY_QAZ;
        	break;
        default: break;
        }
        
        m_iTouchScreenType = getResources().getConfiguration().touchscreen;
        
        if (savedInstanceState == null) {
            Log.w(this.getClass().getName(), "SIS is null");
        } else {
            Log.w(this.getClass().getName(), "SIS is nonnull");
        }

        // Upper-cased so getBuildVersion returns, for example, "beta" as "BETA".
        m_sDebugVersion = getString(R.string.build_version).toUpperCase();

        // initResSize tries saved preferences first and only then auto-detects. loadConfig sets a
        // permit-all StrictMode thread policy on SDK levels above 9.
        this.initResSize();
        this.loadConfig();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }


    /**
     * Returns 0 when the view is missing or not laid out yet; any exception, including a missing
     * view, is swallowed.
     */
    public int getScreenWidth() { 
    	int ret = 0; 
    	try { 
    		ret = getContra4reduxView().getWidth();
    	} 
    	catch (Exception e){
    		
    	}
    	return ret;
    }

    /**
     * Builds the asset level by addition from 1000: plus 1000 for a listed board, then plus 20000
     * if either side is under 480 px, else plus 30000. For example, 800x480 on an unlisted board
     * gives 1000 + 30000 = 31000, and 320x480 on a listed board gives 2000 + 20000 = 22000. The
     * result is at least 21000, which is always above the 10000 threshold initResSize checks.
     */
    public  void autoDetectScreenSize() { 

    	boolean fListedBoard = false;
    	
    	Display disp = this.getWindowManager().getDefaultDisplay();
    	int w = disp.getWidth();
    	int h = disp.getHeight();
    	int nResSize = 1000;
    	
    	// compareTo == 0 is an exact, case-sensitive match against Build.BOARD.
    	fListedBoard = (Build.BOARD.compareTo("GT-I9000")==0) ||
    				 (Build.BOARD.compareTo("aries")==0) ||
    				 (Build.BOARD.compareTo("SGH-I897")==0) ||
    				 (Build.BOARD.compareTo("supersonic")==0) ||
    				 (Build.BOARD.compareTo("SGH-T959")==0) || 
    				 (Build.BOARD.compareTo("shadow")==0) || 
    				 (Build.BOARD.compareTo("SCH-I500")==0) ||
    				 (Build.BOARD.compareTo("SGH-I897")==0);

    	if (fListedBoard)
    		nResSize += 1000;
    			
    	// Taking the min and max of the two sides makes the result the same in portrait and
    	// landscape.
    	int nLow = Math.min(w,h);
    	int nHigh = Math.max(w,h);
    	
    	if (nLow < 480 || nHigh < 480)
    	{
    		nResSize += 20000;
    	}
    	else
    		nResSize += 30000;
  
    	
        FS.setAssetLevel(nResSize); 
    }

    /**
     * Like getScreenWidth, yields 0 on a missing view or any exception.
     */
    public int getScreenHeight() { 
    	int ret = 0; 
    	try { 
    		ret = getContra4reduxView().getHeight();
    	} 
    	catch (Exception e){
    		
    	}
    	return ret;
	
    }

    /**
     * Ends the whole process, not only this activity.
     */
    public void notifyDestroyed() {
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Creates the thread if needed, then asks the engine to hide. If the engine does not exist
        // yet, nothing is forwarded and the pause is not replayed later.
        getContra4reduxThread().pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Only availability and keyboard type follow the new configuration; the model-based sub
        // type and the touchscreen type stay as set in onCreate.
        m_bKeyboardAvailable = newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
        m_iKeyboardType = newConfig.keyboard;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Mirror of onPause: the engine gets showNotify only if it already exists.
        getContra4reduxThread().unpause();
    }

    /**
     * The Thread itself is launched by getContra4reduxThread; the call here only re-binds the
     * activity, guarded so it happens once.
     */
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            getContra4reduxThread().start(this);
        }
    }

    public void repaint() {
        getContra4reduxThread().repaint();
    }

    /**
     * Builds and runs the DashEngine in run(). Its other methods are called from UI callbacks and
     * lock the surface holder around engine access.
     */
    public class Contra4reduxThread extends Thread {
        
    	/**
    	 * Activity handed to the engine in run(); start(Contra4redux) can replace it under the
    	 * holder lock.
    	 */
    	Contra4redux m_c4 = null;
        private boolean mRun = false;
                                             
        public Contra4reduxThread(Contra4redux c4) {
        	m_c4 = c4;
        }

        /**
         * An overload, not Thread.start(): it launches nothing and only replaces m_c4 while
         * holding the surface holder lock.
         */
        public void start(Contra4redux c4) {
            synchronized (getHolder()) {
                m_c4 = c4;
            }
        }

        public void doStart() {
            synchronized (getHolder()) {
                long now = System.currentTimeMillis();
                mLastTime = now + 100;
            }
        }

        public void restoreState(Bundle bundle) {
            synchronized (this){
                synchronized (getHolder()) {
                }
            }
        }

        /**
         * Forwards to the engine's hideNotify under the holder lock; does nothing while the engine
         * is null.
         */
        public void pause() {
            synchronized (getHolder()) {
            if (getAsh() != null){
            	getAsh().hideNotify();
             }
            }
        }

        /**
         * Forwards to showNotify under the holder lock, skipped while the engine is null.
         */
        public void unpause() {
            synchronized (getHolder()) {
            	if (getAsh() != null){
            		
            		getAsh().showNotify();
            	}
            }
        }

        /**
         * Returns the given bundle unchanged; no state is saved.
         * 
         * @param outState
         */
        public Bundle saveState(Bundle outState) {
            synchronized (getHolder()) {
            }
            return outState;
        }

        /**
         * @return Ash instance
         * 
         * Get the Ash instance.
         */
        private DashEngine getAsh() {
            return ash;
        }

        /**
         * Initialize the Ash instance.
         * 
         * @param a to initialize.
         */
        private void setAsh(DashEngine a) {
        	ash = a;
        }    

        /**
         * Runs on this thread. The engine is stored in the static field before go is called, so UI
         * callbacks can reach it as soon as it is assigned.
         */
        @Override
        public void run() {
            setAsh(new DashEngine());
            getAsh().go(m_c4);
        }

        public void setRunning(boolean b) {
            mRun = b;
        }

        
        private long mLastTime;
        long lastClock = System.currentTimeMillis();
        float fps_avg = 15;

        /**
         * Draws the current game frame onto the screen.
         * 
         * @param canvas Surface to do the drawing on.
         */
        private void doDraw(Canvas canvas) {
        	// Wraps the locked Android canvas in the Graphics type the engine paints with; a new
        	// wrapper is made for every frame.
        	Graphics g = new Graphics(canvas);
           
        	if (getAsh() != null) 
            {
            	getAsh().paint(g);
            }
        }
        
        
	    boolean onTouchEvent(MotionEvent me) {
	    	synchronized (getHolder()) {
	            DashEngine ash;
	            if (null != (ash = getAsh())) {
	            	WrapMotionEvent event = WrapMotionEvent.wrap(me);

                	// The pointer index comes from the action's high byte. For example, a second
                	// finger going down gives action 0x0105: index 1, and masked action 5
                	// (POINTER_DOWN). Plain DOWN, UP and MOVE carry index 0, so a multi-touch move
                	// reports only the first pointer's position.
                	final int index = (me.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	            	
                	// Coordinates are truncated to whole pixels before reaching the engine.
                	int x = (int) event.getX(index);
                	int y = (int) event.getY(index);
                	
                    // can be a pointer up, down, or move
                    int pointerId = event.getPointerId(index);
                    
                    // CANCEL counts as a release so an aborted gesture still frees its pointer in
                    // the engine. Other actions are ignored but still reported as consumed.
                    switch (me.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    	ash.pointerPressed(x,y,pointerId);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    	ash.pointerReleased(x,y,pointerId);
                        break;
                    case MotionEvent.ACTION_MOVE:
                       	ash.pointerDragged(x,y,pointerId);
                        break;
                    } 
	            }
	            return true;
	        }
	    }		

	    /**
	     * Maps the Android specific keycodes to the game's keycodes
	     * (-1..-4 directions, -5 fire, -6/-7 soft keys, -8 clear).
	     * @param keyCode the Android key code
	     * @param msg the key event
	     */
	    private int translateKeyEvent(int keyCode, KeyEvent msg) 
	    {
	    	
	    	// The keyboard type chooses the table. 12-key maps the dpad, soft keys, Back and
	    	// digits; QWERTY defers to the sub-type table; any other type knows only Back (-8) and
	    	// Menu (-6). Zero means unmapped, and the callers then let Android handle the key.
	    	switch (Contra4redux.me.m_iKeyboardType){
	    	
	    	case Configuration.KEYBOARD_12KEY:	
	    		
	    		// Digits, * and # come back as their character codes, e.g. KEYCODE_5 gives '5'
	    		// (53). These are positive, so they never collide with the negative action codes.
	    		switch (msg.getKeyCode())
	    		{
	    		case KeyEvent.KEYCODE_DPAD_UP: 		return -1;
	    		case KeyEvent.KEYCODE_DPAD_DOWN: 	return -2;
	    		case KeyEvent.KEYCODE_DPAD_LEFT: 	return -3;
	    		case KeyEvent.KEYCODE_DPAD_RIGHT: 	return -4;
	    		case KeyEvent.KEYCODE_DPAD_CENTER: 	return -5;
	    		case KeyEvent.KEYCODE_SOFT_LEFT: 	return -6;
	    		case KeyEvent.KEYCODE_SOFT_RIGHT: 	return -7;
	    		case KeyEvent.KEYCODE_BACK: 		return -8;
	    			// NUMBERS
	    		case KeyEvent.KEYCODE_STAR:			return '*';
	    		case KeyEvent.KEYCODE_POUND:		return '#';
	    		case KeyEvent.KEYCODE_0:			return '0';
	    		case KeyEvent.KEYCODE_1:			return '1';
	    		case KeyEvent.KEYCODE_2:			return '2';
	    		case KeyEvent.KEYCODE_3:			return '3';
	    		case KeyEvent.KEYCODE_4:			return '4';
	    		case KeyEvent.KEYCODE_5:			return '5';
	    		case KeyEvent.KEYCODE_6:			return '6';
	    		case KeyEvent.KEYCODE_7:			return '7';
	    		case KeyEvent.KEYCODE_8:			return '8';
	    		case KeyEvent.KEYCODE_9:			return '9';
	    		default: 							return 0;
	    		}
	    	case Configuration.KEYBOARD_QWERTY:			
	    		
	    		
	    		// An unrecognized sub type maps every key to 0.
	    		switch (m_iKeyboardSubType){
	    		
	    		case KeyboardSubType.KBD_QWERTY_WSZ: return translateWSZKey(msg.getKeyCode());
	    		case KeyboardSubType.KBD_QWERTY_1QAZ: return translate1QAZKey(msg.getKeyCode());
	    		case KeyboardSubType.KBD_QWERTY_QAZ: return translateQAZKey(msg.getKeyCode());
	    		default: return 0;
	    		}
	    		
	    	default:
	    		switch (msg.getKeyCode())
	    		{
	    		case KeyEvent.KEYCODE_BACK: 		return -8;
	    		case KeyEvent.KEYCODE_MENU:			return -6;
	    		default: 							return 0;
	    		}
	    	}
	    }
	    
	    /**
	     * E, S, X and F are the directions around D, which fires, alongside the dpad. Some other
	     * letters stand in for keypad keys, e.g. W gives '1' and C gives '9'. DEL acts like Back.
	     */
	    int translateWSZKey(int nKey){
	    	switch (nKey)
	    	{
	    		case KeyEvent.KEYCODE_SOFT_LEFT: 	return -6;
	    		case KeyEvent.KEYCODE_SOFT_RIGHT: 	return -7;
	    		case KeyEvent.KEYCODE_BACK:
	    		case KeyEvent.KEYCODE_DEL: 			return -8;
	    		
	    		// gamepad keys and their letter equivalents
	    		case KeyEvent.KEYCODE_DPAD_UP:
	    		case KeyEvent.KEYCODE_E: 			return -1;
	    		case KeyEvent.KEYCODE_DPAD_DOWN:
	    		case KeyEvent.KEYCODE_X: 			return -2;
	    		case KeyEvent.KEYCODE_DPAD_LEFT:
	    		case KeyEvent.KEYCODE_S: 			return -3;
	    		case KeyEvent.KEYCODE_DPAD_RIGHT:
	    		case KeyEvent.KEYCODE_F: 			return -4;
	    		case KeyEvent.KEYCODE_DPAD_CENTER:
	    		case KeyEvent.KEYCODE_D:
	    		case KeyEvent.KEYCODE_SPACE:
	    		case KeyEvent.KEYCODE_ENTER:		return -5;
	    		
	    		// keypad equivalents
	    		case KeyEvent.KEYCODE_C:			return '9';
	    		case KeyEvent.KEYCODE_G:			return '0';
	    		case KeyEvent.KEYCODE_R:			return '3';
	    		case KeyEvent.KEYCODE_T:			return '*';
	    		case KeyEvent.KEYCODE_V:			return '#';
	    		case KeyEvent.KEYCODE_W:			return '1';
	    		case KeyEvent.KEYCODE_Z:			return '7';
	    		
	    		default: return 0;
	    	}
	    }
	    /**
	     * W, A, X and D are the directions around S, which fires. Q gives '1', E gives '3', F
	     * gives '0', and DEL acts like Back.
	     */
	    int translateQAZKey(int nKey){
	    	switch (nKey)
	    	{
	    		case KeyEvent.KEYCODE_SOFT_LEFT: 	return -6;
	    		case KeyEvent.KEYCODE_SOFT_RIGHT: 	return -7;
	    		case KeyEvent.KEYCODE_BACK:
	    		case KeyEvent.KEYCODE_DEL: 			return -8;
	    		
	    		// gamepad keys and their letter equivalents
	    		case KeyEvent.KEYCODE_DPAD_UP:
	    		case KeyEvent.KEYCODE_W: 			return -1;
	    		case KeyEvent.KEYCODE_DPAD_DOWN:
	    		case KeyEvent.KEYCODE_X: 			return -2;
	    		case KeyEvent.KEYCODE_DPAD_LEFT:
	    		case KeyEvent.KEYCODE_A: 			return -3;
	    		case KeyEvent.KEYCODE_DPAD_RIGHT:
	    		case KeyEvent.KEYCODE_D: 			return -4;
	    		case KeyEvent.KEYCODE_DPAD_CENTER:
	    		case KeyEvent.KEYCODE_S:
	    		case KeyEvent.KEYCODE_SPACE:
	    		case KeyEvent.KEYCODE_ENTER:		return -5;
	    		
	    		// keypad equivalents
	    		case KeyEvent.KEYCODE_C:			return '9';
	    		case KeyEvent.KEYCODE_E:			return '3';
	    		case KeyEvent.KEYCODE_F:			return '0';
	    		case KeyEvent.KEYCODE_Q:			return '1';
	    		case KeyEvent.KEYCODE_R:			return '*';
	    		case KeyEvent.KEYCODE_V:			return '#';
	    		case KeyEvent.KEYCODE_Z:			return '7';
	    		
	    		default: return 0;
	    	}
	    }
	    
	    /**
	     * 2, Q, S and E are up, left, down and right, and W fires. Digit keys 1 and 3 keep their
	     * keypad meaning, and A, D, X, Z and C stand in for the rest.
	     */
	    int translate1QAZKey(int nKey){
	    	switch (nKey)
	    	{
	    		case KeyEvent.KEYCODE_SOFT_LEFT: 	return -6;
	    		case KeyEvent.KEYCODE_SOFT_RIGHT: 	return -7;
	    		case KeyEvent.KEYCODE_BACK:
	    		case KeyEvent.KEYCODE_DEL: 			return -8;
	    		
	    		// gamepad keys and their key equivalents
	    		case KeyEvent.KEYCODE_2:
	    		case KeyEvent.KEYCODE_DPAD_UP: 		return -1;
	    		case KeyEvent.KEYCODE_DPAD_DOWN:
	    		case KeyEvent.KEYCODE_S: 			return -2;
	    		case KeyEvent.KEYCODE_DPAD_LEFT:
	    		case KeyEvent.KEYCODE_Q: 			return -3;
	    		case KeyEvent.KEYCODE_DPAD_RIGHT:
	    		case KeyEvent.KEYCODE_E: 			return -4;
	    		case KeyEvent.KEYCODE_DPAD_CENTER:
	    		case KeyEvent.KEYCODE_W:
	    		case KeyEvent.KEYCODE_SPACE:
	    		case KeyEvent.KEYCODE_ENTER:		return -5;
	    		
	    		// keypad equivalents
	    		case KeyEvent.KEYCODE_1:			return '1';
	    		case KeyEvent.KEYCODE_3:			return '3';
	    		case KeyEvent.KEYCODE_A:			return '7';
	    		case KeyEvent.KEYCODE_C:			return '#';
	    		case KeyEvent.KEYCODE_D:			return '9';
	    		case KeyEvent.KEYCODE_X:			return '0';
	    		case KeyEvent.KEYCODE_Z:			return '*';
	    		
	    		default: return 0;
	    	}
	    }

	    /** Standard override to get key-press events. */
	    boolean doKeyDown(int keyCode, KeyEvent msg) {
	        // Returns true only when the engine exists and the key translates to a non-zero code,
	        // so the engine's keyPressed receives game codes only.
	        boolean fResult = false;
	        synchronized (getHolder()) {
	            DashEngine ash;
	            int my_key = 0;
	            if ((null != (ash = getAsh()))) {
	            	if ((my_key = translateKeyEvent(keyCode, msg)) != 0){
	            		ash.keyPressed(my_key);
	            		fResult = true;
	            	}
	            }
	        }
	        return fResult;
	    }

	    /** Standard override to get key-release events. */
	    boolean doKeyUp(int keyCode, KeyEvent msg) {
	        boolean fResult = false;
	        synchronized (getHolder())
	        {
	            DashEngine ash;
	            int my_key = 0;
	            if ((null != (ash = getAsh())))
	            {
	            	if ((my_key = translateKeyEvent(keyCode, msg)) != 0){
	            		ash.keyReleased(my_key);
	            		fResult = true;
	            	}
	            }
	        }
	        return fResult;	    	
	    }

	    /**
	     * Repaint the screen. If the display size changed, the frame is
	     * cleared to black instead.
	     */
	    public  void repaint() { 
	    		// Display size is sampled before drawing and compared again before posting, to
	    		// catch a resize during the frame.
	    		Display disp = getWindowManager().getDefaultDisplay();
	                 
	    		int h = disp.getHeight();
	    		int w = disp.getWidth();
	            
	    		Canvas c = null;
	    		
	            // Holding the holder lock keeps drawing from interleaving with input forwarding
	            // and pause/resume.
	            synchronized (getHolder()) {
		                
	                try 
	                {
	                    // Locks the whole surface. A null canvas, for example before the surface
	                    // exists, means nothing is drawn or posted.
	                    c = getHolder().lockCanvas(null);
	                    if (c != null && !s_SurfaceChangedSentinel)
	                        doDraw(c);
	                }
	                catch (Exception e)
	                {
	               
	                } finally
	                {
	                	// Runs in finally, so a canvas obtained here is always unlocked and
	                	// posted, even if doDraw threw. For example, a 480x800 display that reads
	                	// 800x480 after drawing sets the sentinel, and this frame is posted black.
	                	try {
	                		if (c != null) {
	                			int currH = disp.getHeight();
	                			int currW = disp.getWidth();
	                			// If the size changed, fill the frame black instead of drawing a stretched one.
	                			if (currW != w || currH!= h) {
	                				s_SurfaceChangedSentinel = true;        			
	                			}
		                		if (s_SurfaceChangedSentinel) {
		                			c.drawRGB(0,0,0);
		        	            	s_SurfaceChangedSentinel = false;
		                		}
	        	                getHolder().unlockCanvasAndPost(c);
	                		}
	                	} catch (Exception e) {
	                		
	                	}
	                }

	            }
	    }
    }
    /**
     * Save slot 1 holds a SavePrefs whose assetLevel is applied here. A slot that cannot be read
     * leaves the level to auto-detection.
     */
    protected void initResSize(){

    	// Any failure while checking, loading or parsing the saved slot is swallowed and leaves
    	// the asset level as it was.
    	try { 
    		if (DashStorage.checkFile(Game_Defines.EVFS_FN_SAVEPREFS)){
    			
    			SavePrefs sp = new SavePrefs(); 
    			
    			sp.unserialize(DashStorage.loadData(Game_Defines.EVFS_FN_SAVEPREFS));
    			
    			// A stored level of 10000 or less, or no stored level, is replaced by
    			// autoDetectScreenSize right after this block.
    			FS.setAssetLevel(sp.assetLevel);
    				
    		}
    	} catch (Exception e){
    	}
    	
    	// we MUST set a reasonable default.
    	if (FS.getAssetLevel() <= 10000)
    		this.autoDetectScreenSize();
    		
    }
    
    /**
     * On SDK levels above 9, installs a StrictMode thread policy that permits everything, so
     * StrictMode reports nothing for the calling thread.
     */
    private void loadConfig() {
    	
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
    	
    	this.getBaseContext();
    	this.getBaseContext();
    }
    
    private void regOpenAds(){
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
    }
  
	/**
	 * Applies the same permit-all thread policy as loadConfig, for callers outside this class.
	 */
	public void regOpen(){
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
	
	public void addAds(){
		AdsClass ads = new AdsClass(this, "0", "0");
	}
	public void serviceRepaints() {
 
	}
	/**
	 * Get the phone model. Undefined on error. 
	 * @return the detected phone model, or UNDEFINED if unknown
	 */
	public Model getPhoneModel(){
		
		// Returns the cached model once one has been recognized. Matching is exact on Build.MODEL,
		// and two strings map to the same model. An unmatched model leaves UNDEFINED, so this
		// chain runs again on the next call.
		if (m_phoneModel != Model.UNDEFINED)
			return m_phoneModel;
		
		if (Build.MODEL.compareTo("MB300") == 0){
			m_phoneModel = Model.MOTO_BACKFLIP;
		} else if (Build.MODEL.compareTo("MB200") == 0){ 
			m_phoneModel = Model.MOTO_CLIQ;
		} else if (Build.MODEL.compareTo("MB501") == 0){ 
			m_phoneModel = Model.MOTO_BLUR;
		} else if (Build.MODEL.compareTo("Droid") == 0){ 
			m_phoneModel = Model.MOTO_DROID;
		} else if (Build.MODEL.compareTo("MB502") == 0){ 
			m_phoneModel = Model.MOTO_CHARM;
		} else if (Build.MODEL.compareTo("ME502") == 0){ 
			m_phoneModel = Model.MOTO_CHARM;
		} else if (Build.MODEL.compareTo("SPH-M900") == 0){ 
			m_phoneModel = Model.SAM_MOMENT;
		} else if (Build.MODEL.compareTo("Android Dev Phone 1") == 0){ 
			m_phoneModel = Model.HTC_G1;
		} else if (Build.MODEL.compareTo("calgary") == 0){ 
			m_phoneModel = Model.MOTO_DEVOUR;
		} else if (Build.MODEL.compareTo("Ally") == 0){ 
			m_phoneModel = Model.LG_ALLY;
		} else if (Build.MODEL.compareTo("T-Mobile myTouch 3G Slide") == 0){ 
			m_phoneModel = Model.HTC_MYTOUCH_SLIDE;
		} else if (Build.MODEL.compareTo("DROID2") == 0){ 
			m_phoneModel = Model.MOTO_DROID2;
		}
		return m_phoneModel;
	}

	public String getAppProperty (String key)
	{
		// No properties exist here: every key yields null.
		return null;
	}

	public String getAppVersion ()
	{
		return m_sVersion;
	}

	public String getAppName ()
	{
		return m_sAppName;
	}
	
	public String getBuildVersion (){
		return m_sDebugVersion;
	}
}
