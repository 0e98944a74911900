/*
 * Runs a fixed-rate game loop on its own thread and routes hardware keys and on-screen touch
 * controls into the current AppState. Key events from the UI thread are queued as Akey objects.
 * Each frame the loop calls DashResourceProvider.update and the state's Update, drains the queue
 * into the static press/release buffers and the state's KeyPressed/KeyReleased, then repaints.
 * Touch input depends on paint: renderDPAD draws the d-pad and four buttons and stores their
 * positions, getTouchCode maps a touch to a code from those positions, and translateKey turns that
 * code into a device key code that re-enters the same queue. hideNotify and showNotify toggle
 * systemPause, which idles the loop and pauses or resumes timers and the state.
 */
package com.brabefen.bigrambo;

import android.os.Vibrator;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class DashEngine
extends Canvas
implements Runnable, AppStateHandler
{
/**
 * Logical key indices: each is a position in keyMap and in the press/release buffers, not a device
 * key code.
 */
public static final int KEY_0 = 17;
public static final int KEY_1 = 8;
public static final int KEY_2 = 9;
public static final int KEY_3 = 10;
public static final int KEY_4 = 11;
public static final int KEY_5 = 12;
public static final int KEY_6 = 13;
public static final int KEY_7 = 14;
public static final int KEY_8 = 15;
public static final int KEY_9 = 16;
public static final int KEY_CLR = 7;
public static final int KEY_DOWN = 1;
public static final int KEY_LEFT = 2;
public static final int KEY_POUND = 19;
public static final int KEY_RIGHT = 3;
public static final int KEY_SELECT = 4;
public static final int KEY_SOFTLEFT = 5;
public static final int KEY_SOFTRIGHT = 6;
public static final int KEY_STAR = 18;
public static final int KEY_UP = 0;
/**
 * While true, hideNotify does nothing; run clears it after each completed frame.
 */
public static boolean ignoreInterrupt = false;
public static int s_color = 0;
public static boolean m_softKeysEnabled = true;
protected static DashResourceProvider m_pProvider = null;
protected static Contra4redux myMidlet = null;
/**
 * The defaults match the default keyMap range -8..57 (66 slots, offset 8); initKeyLookup
 * recomputes both.
 */
private static int LOOKUPLENGTH = 66;
private static int LOOKUPOFFSET = 8;
/**
 * Indexed by the KEY_ constants, each entry holds the device key code for that key; initKeyLookup
 * may overwrite the soft-key and clear entries from app properties before building the reverse
 * table.
 */
protected static int keyMap[] = { -1, -2, -3, -4, -5, -6, -7, -8, 49, 50, 51, 52, 53, 54, 55, 56, 57, 48, 42, 35 };
public static String GAMENAME = "", GAMEVERSION = "";
public static String testStr = ":";
public static boolean m_disableRightSoftKey = false;
/**
 * Counts presses per logical key until a processed release clears it; allocated by resetKeys.
 */
protected static int keyPressedBuffer[] = null;
/**
 * Set by the constructor; getCanvasGameAction reaches the canvas through it.
 */
protected static DashEngine me = null;
static final public int KEY_INVALID = -69;
static final int KEYBUFFERMAX = 20;
private static int keyLookup[] = null;
/**
 * Marks keys whose release arrived this frame; resetReleasedKeys clears both buffers for those
 * keys at frame end.
 */
protected static boolean keyReleasedBuffer[] = null;
static final int KEY_VIBRATE_DURATION = 25;
static final int MAX_CURSORS = 1;

/**
 * One queued key event: the device code and whether it was a press or a release.
 */
public class Akey {
 public Akey(int c, boolean p) {code = c;pressed = p;}
 public int code;
 public boolean pressed;
}

/**
 * Per-pointer touch state: the last accepted position, the touch code held (0 for none) and the
 * time of the last release.
 */
class CursorStatus{
public CursorStatus(){m_iTouchCurrentlyPressed=0;m_iLastRelease=0;m_oldx=0;m_oldy=0;}
public int m_oldx = 0, m_oldy = 0;
public int m_iTouchCurrentlyPressed = 0;
public long m_iLastRelease = 0;
}


protected boolean finished = false;
private Queue keyQueue = null;

/**
 * Written by renderDPAD on each paint and read by getTouchCode. In landscape the button fields
 * hold y centres, in portrait x centres.
 */
protected int
	m_BUTTON_JUMP_DOWN_pos = 0,
	m_BUTTON_GRAPPLE_pos = 0,
	m_BUTTON_JUMP_pos = 0,
	m_BUTTON_SWITCH_pos = 0,
	m_DPAD_WIDTH = 0,
	m_DPAD_x = 0,
	m_DPAD_y = 0;

/**
 * Created on the first renderDPAD call, so pointer events before the first paint are ignored.
 */
CursorStatus[] m_cursors= null;
protected AppState m_gameState = null;

/**
 * Last size seen by paint; the orientation checks in getTouchCode, getUsableHeight and renderDPAD
 * compare these.
 */
protected int
	m_iRememberedHeight = 0,
	m_iRememberedWidth = 0;



protected DashEngine()
{
	// Clearing these statics drops any earlier instance's midlet and provider; because m_pProvider
	// is now null, the check below always builds a new one.
	myMidlet = null;
	m_pProvider = null;
	me = this;

	
	if (m_pProvider == null) {
		try {
			m_pProvider = new DashResourceProvider( this, "/metainfo.bin" );
		} catch( IOException e ) {
			// On IOException the provider stays null and only a message is printed.
			System.out.println( "cannot initiate resource manager." );
		}
	}

	
	// Filled on the UI thread and drained on the game thread, so the queue is thread-safe.
	keyQueue = new ConcurrentLinkedQueue();

	
	// Whether boss battles use all boss graphics depends on the size of one resource: more than
	// 200 enables them.
	if ( DashResourceProvider.getResourceSize(SPDefines.IMG_BOSS_CLONE_BASE_0) > 200 )
	{
		BossBattle.s_bUseAllBossGFX = true;
	} else {
		BossBattle.s_bUseAllBossGFX = false;
	}
}

/**
 * Grows the array so index sz is valid: the new length is sz+1, existing entries are kept and new
 * ones are fresh. For example, length 1 and id 2 give length 3.
 */
private void addCursors(int sz){
	if(sz>=m_cursors.length){
		CursorStatus[] tmp = new CursorStatus[sz+1];
		for(int i=0;i<m_cursors.length;i++){
			tmp[i] = m_cursors[i];
		}
		for(int i=m_cursors.length;i<tmp.length;i++){
			tmp[i] = new CursorStatus();
		}
		m_cursors = tmp;
	}
}

/**
 * Returns the platform game action for logical key n, or 0 when n is out of range or the lookup
 * throws.
 */
public static int getCanvasGameAction(int n){
	int ret = 0;
	try{
		ret = me.getGameAction(keyMap[n]);
	}catch(Exception e){}
	return ret;
}

/**
 * Builds keyLookup, the reverse of keyMap, once. App properties may replace the soft-key and back
 * codes; any exception there ends the overrides early without stopping the table build.
 */
private static void initKeyLookup(){
	if(keyLookup == null){
		try{
		if(myMidlet.getAppProperty("SOFTKEY_LEFT")!=null){
			int key = Integer.parseInt(myMidlet.getAppProperty("SOFTKEY_LEFT"));
			keyMap[DashEngine.KEY_SOFTLEFT] = key;
		}
		if(myMidlet.getAppProperty("SOFTKEY_RIGHT")!=null){
			int key = Integer.parseInt(myMidlet.getAppProperty("SOFTKEY_RIGHT"));
			keyMap[DashEngine.KEY_SOFTRIGHT] = key;
		}
		if(myMidlet.getAppProperty("KEY_BACK")!=null){
			int key = Integer.parseInt(myMidlet.getAppProperty("KEY_BACK"));
			keyMap[DashEngine.KEY_CLR] = key;
		}	

		}catch(Exception e){}

		// The table spans the smallest to the largest code. With the defaults, min -8 and max 57
		// give length 66 and offset 8.
		int min = keyMap[0];
		int max = keyMap[0];
		for(int i=1;i< keyMap.length;i++){
			min = Math.min(min,keyMap[i]);
			max = Math.max(max,keyMap[i]);
		}
		LOOKUPLENGTH = max-min+1;
		LOOKUPOFFSET = -min;
		keyLookup = new int[LOOKUPLENGTH];
		// Every slot starts invalid, so codes inside the range that no key uses map to
		// KEY_INVALID.
		for(int i=0;i<keyLookup.length;i++)keyLookup[i] = KEY_INVALID;
		// Stores index i at the slot for its code, then advances i; if two keys share a code, the
		// later index wins. Example: code 50 lands in slot 58 and maps to KEY_2 (9).
		for(int i=0;i<keyMap.length;keyLookup[LOOKUPOFFSET+keyMap[i]]=i++);
	}
}

/**
 * Converts a device code to a logical key. Codes outside the table give KEY_INVALID, such as -99
 * from translateKey with the default map (-99+8 is below 0).
 */
private static int lookupKey(int c){
	if(keyLookup == null){
		initKeyLookup();
	}
	if(c+LOOKUPOFFSET >= keyLookup.length || c+LOOKUPOFFSET < 0){
		return KEY_INVALID;
	}
	return keyLookup[LOOKUPOFFSET+c];
}

private void pressedKey(int c)
{
	// Runs on the game thread while the queue drains; presses during a system pause are dropped.
	if (systemPause) return;
	int n = lookupKey(c);
	
	if(n != KEY_INVALID){
		// The count grows with each repeated press, and clearing the flag keeps the key held even
		// if a release for it came earlier in the same frame.
		keyPressedBuffer[n]++;
		keyReleasedBuffer[n] = false;
		
		if(m_gameState != null){
		// The buffer still records KEY_SOFTRIGHT; only the state is told KEY_CLR, and only when
		// soft keys are on and the right one is not disabled.
		if(m_softKeysEnabled && !m_disableRightSoftKey){
			if(n == KEY_SOFTRIGHT){
				n = KEY_CLR;//map right soft-key to Clear button
			}
		}
			m_gameState.KeyPressed(n);
		}
	}
}

private void releasedKey(int c)
{
	// Only flags the release; the buffers show the key as pressed until resetReleasedKeys runs at
	// frame end. Releases are processed even while paused.
	int n = lookupKey(c);
	
	if(n != KEY_INVALID){
		keyReleasedBuffer[n] = true;
		if(m_gameState != null)m_gameState.KeyReleased(n);
	}
}

private void resetReleasedKeys()
{
	// Called each frame after the queue drains, so a key pressed and released within one frame is
	// cleared before the next Update, though the state still got both callbacks.
	for (int i = 0; i < KEYBUFFERMAX; i++)
	{
		
		if (keyReleasedBuffer[i])
		{
			keyPressedBuffer[i] = 0;
			keyReleasedBuffer[i] = false;
		}
	}
}

public void RequestDestroy() {
	terminate();
}

public AppState RequestStateChange(String wanted) {
	// Only the Switcher request builds a new state; any other request returns the current one. If
	// init throws, the engine is destroyed.
	if(wanted == "Switcher"){
		try{
		m_gameState = new Switcher();
		m_gameState.init(this);
		}catch(Exception e){
			e.printStackTrace();
			RequestDestroy();
		}
	}
	return m_gameState;
}
public AppState RequestStateChange(String wanted, int other){
	return RequestStateChange(wanted);
}
public Object getAsset(String name){
	return null;
}
public String getAppProperty(String x){
	return myMidlet.getAppProperty(x);
}
protected int getButtonStripWidth(){
	// The 13/12 factor adds a margin: an image 96 high gives 104.
	return DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP_ALT).getHeight()*13/12;
}
protected int getDPADHeight()
{
	// Height reserved for the touch controls: 0 when they are hidden or images are missing,
	// otherwise the larger of the d-pad height and 11/5 of the grapple height, plus a twelfth.
	// Example: 120 and 60 give max(120,132)=132, then 143.
	if(!Contra4redux.me.ShowTouchControls())return 0;
	DashImage left, right;
	left = DashResourceProvider.getImage(SPDefines.IMG_DPAD);
	right = DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE);
	if(left == null || right == null)return 0;
	return Math.max(left.getHeight(),right.getHeight()*11/5)*13/12;
}
protected int getDPADWidth()
{
	// Uses the landscape d-pad image height plus a twelfth.
	return DashResourceProvider.getImage(SPDefines.IMG_DPAD_ALT).getHeight()*13/12;
}

// Maps a touch position to a touch code: 3..6 for the action buttons, 11..19 for the 3x3 d-pad cells, 0 for none.
public int getTouchCode(int absx, int absy){

	int third = 0;
	int twelfth = 0;
	if(m_DPAD_WIDTH >0){
		third = m_DPAD_WIDTH*40/84;
		twelfth = m_DPAD_WIDTH*20/84;
	}
	boolean landscape;
	// Orientation comes from the size paint last recorded, which matches the layout renderDPAD
	// drew.
	landscape = m_iRememberedWidth > m_iRememberedHeight;
	if(landscape){

		// The d-pad zone covers the left two d-pad widths and reaches zStrip above the top of the
		// control area.
		int zStrip = getDPADWidth() * 5 / 4;
		if(absx < getDPADWidth()*2 && absy > m_DPAD_y-getDPADHeight()/2-zStrip){
			// Cells split at a sixth of the d-pad width on each side of the centre. The code is 11
			// plus column plus three times row, so upper-left is 11, centre 15 and lower-right 19.
			// Example: a touch left of and below the centre by more than that gives ix 0, iy 2,
			// code 17.
			int absTw = m_DPAD_WIDTH / 6;
			char ix = 1, iy = 1;
			if(absx < m_DPAD_x - absTw){ix = 0;}else if(absx > m_DPAD_x + absTw){ix = 2;}
			if(absy < m_DPAD_y - absTw){iy = 0;}else if(absy > m_DPAD_y + absTw){iy = 2;}
			return 11+ix+iy*3;
		}else if(absx > getWidth()-getDPADWidth()-getButtonStripWidth()){
			if(absy > m_BUTTON_SWITCH_pos-zStrip){
				// Picks the nearest of the four button centres. renderDPAD stacks them top to
				// bottom as switch, grapple, jump-down, jump.
				if(Math.abs(m_BUTTON_SWITCH_pos-absy) < Math.abs(m_BUTTON_GRAPPLE_pos-absy)){
					return 5;
				}else if(Math.abs(m_BUTTON_GRAPPLE_pos-absy) < Math.abs(m_BUTTON_JUMP_DOWN_pos-absy)){
					return 4;
				}else if(Math.abs(m_BUTTON_JUMP_DOWN_pos-absy) < Math.abs(m_BUTTON_JUMP_pos-absy)){
					return 6;
				}else{
					return 3;
				}
			}
		}

	}else{
		// Portrait: a band around the d-pad centre line whose half-height is the x distance from
		// m_DPAD_x to the switch centre.
		if(Math.abs(m_DPAD_y - absy) < m_BUTTON_SWITCH_pos-m_DPAD_x){
			// Touches nearer the d-pad side than the switch button go to the same 3x3 cell test as
			// in landscape.
			if(Math.abs(m_DPAD_x+m_DPAD_WIDTH/2-absx) < Math.abs(m_BUTTON_SWITCH_pos-absx)){
				
				int absTw = m_DPAD_WIDTH/6;char ix=1,iy=1;if(absx<m_DPAD_x-absTw){ix=0;}else if(absx>m_DPAD_x+absTw){ix=2;}if(absy<m_DPAD_y-absTw){iy=0;}else if(absy>m_DPAD_y+absTw){iy=2;}
				return 11+ix+iy*3;
			}
			// Buttons sit right to left as jump, the grapple/jump-down column, then switch; the
			// nearest x centre wins in that order.
			if(Math.abs(m_BUTTON_SWITCH_pos-absx) < Math.abs(m_BUTTON_JUMP_DOWN_pos-absx)){
				return 5;
			}
			if(Math.abs(m_BUTTON_JUMP_DOWN_pos-absx) < Math.abs(m_BUTTON_JUMP_pos-absx)){
				// Grapple and jump-down share a column. Grapple is drawn above the d-pad centre
				// line and jump-down below it.
				if(m_DPAD_y < absy){
					return 6;
				}
				return 4;
			}
			return 3;
		}
	}
// 0 means no control was hit.
return 0;
}
public DashResourceProvider getProvider(){return m_pProvider;}
public int getScreenOffsetX(){
	boolean landscape;
	landscape = getWidth() > getHeight();
	// At quality 0 in landscape, reserves side bars three quarters of the control height wide;
	// getUsableWidth subtracts both and renderDPAD paints them black.
	if((DashResourceProvider.getQuality() == 0) && landscape){
		return getDPADHeight()*3/4;
	}
	return 0;
}
public int getScreenOffsetY(){
	return 0;
}
public int getUsableHeight(){
	int h;
	// Before go picks a font, softkeyFont is null and the full height counts as usable; after
	// that, portrait loses the control strip at the bottom.
	if(softkeyFont == null){
		h = getHeight();
	}else{
	    boolean landscape;
	    landscape = m_iRememberedWidth > m_iRememberedHeight;
	    if(landscape){
		h = getHeight();
	    }else{
	    	h = getHeight()-getDPADHeight();
	    }
	}
	return h;
}
public int getUsableWidth(){
	if(DashResourceProvider.getQuality() == 0){
		return getWidth()-getScreenOffsetX()*2;
	}
	return getWidth();
}
protected void go(Contra4redux m) {
	// Runs once. resetKeys runs before the thread starts so the buffers exist before any key is
	// drained. The thread sleeps 100 ms before its first frame while this method goes on to pick
	// the font and request the Switcher state.
	if ( !started )
	{
		setFullScreenMode(true);

		DashResourceProvider.setScreenArea();

		myMidlet = m;
		try{
		GAMEVERSION = m.getAppProperty("MIDlet-Version");
		GAMENAME = m.getAppProperty("MIDlet-Name").toUpperCase();
		}catch(Exception e){System.out.println("Error with getting version number");}
		started = true;
		myThread = new Thread(this);
		resetKeys();
		myThread.start();
		// Screens narrower than 177 pixels use the small font.
		if(DashResourceProvider.getScreenWidth() < 177)
		{
			softkeyFont = DashResourceProvider.getFont(SPDefines.FNT_SMALL);
		}else{
			softkeyFont = DashResourceProvider.getFont(SPDefines.FNT_LARGE);
		}
		DashResourceProvider.setScreenArea();
		RequestStateChange("Switcher");
	}
}

protected void hideNotify() {
	if ( !ignoreInterrupt )
	{
		// Pauses once per hide: clears keys, pauses timers and the state, then sets systemPause,
		// which stops frames and drops new presses.
		if ( !systemPause )
		{
			resetKeys();
			DashResourceProvider.pauseAllTimers();

			if ( m_gameState != null )
			{
				m_gameState.Pause();
			}

			systemPause = true;
		}
		systemPause = true;
	}
}
public boolean isKeyPressed( int n )
{
	return keyPressedBuffer[n] > 0;
}
protected void keyPressed( int code ) {
try{
	// Runs on the UI thread and only enqueues, so the buffers and the state are touched on the
	// game thread alone. Touch controls feed their translated codes in here too.
	keyQueue.add( new Akey( code, true ) );
}catch( Exception e ) {}
}

protected void keyReleased( int code ) {
	try{
		keyQueue.add( new Akey( code, false ) );
	}catch( Exception e ) {}
}

protected void overlaySoftKeys(Graphics g){
}

protected void paint(Graphics g)
	{

	int w = getWidth();
	int h = getHeight();

	// A size change is handled before rendering, so sizeChanged and the state see the new size
	// first. A width of 0 is stored but not reported.
	if ( m_iRememberedWidth != w || m_iRememberedHeight != h )
	{
		m_iRememberedWidth = w;
		m_iRememberedHeight = h;

		if ( m_iRememberedWidth != 0 )
		{
			sizeChanged( w, h );
		}
	}

	// Any Throwable is printed, so a failing frame does not escape paint.
	try
	{

		if ( m_gameState != null )
		{
			m_gameState.Render( g );
		}

		// Touch controls draw over the state, and this call also records the control positions
		// that getTouchCode reads.
		renderDPAD(g);
		overlaySoftKeys(g);
	}
	catch ( Throwable t )
	{
		t.printStackTrace();
	}
}
protected void pointerDragged( int x, int y ) {pointerDragged(x,y,0);}
protected void pointerDragged( int x, int y, int id )
{
	if(Contra4redux.me.ShowTouchControls()){
		if(m_cursors != null){

			if(id >= m_cursors.length){
				addCursors(id);
			}
			
			// A move of 30 pixels or more in x since the last accepted position is ignored without
			// updating it, so later drags are measured against that older point.
			if(Math.abs(m_cursors[id].m_oldx - x) < 30){
				m_cursors[id].m_oldx = x;
				m_cursors[id].m_oldy = y;
			}else return;

			int touchCode = getTouchCode(x,y);
			// only d-pad cells and the jump button follow a dragged finger
			if((touchCode > 10 || touchCode == 3) && (m_cursors[id].m_iTouchCurrentlyPressed != touchCode)){
				// The held code is released before the new one is pressed, so one pointer holds
				// one key at a time. Dragging onto another button or an empty area keeps the last
				// key held.
				if(m_cursors[id].m_iTouchCurrentlyPressed != 0){
					keyReleased(translateKey(m_cursors[id].m_iTouchCurrentlyPressed));
				}
				if(touchCode != 0){
					keyPressed(translateKey(touchCode));
					try{
					((Vibrator)Contra4redux.me.getSystemService("vibrator")).vibrate(KEY_VIBRATE_DURATION);
					}catch(Exception e){}
				}
				m_cursors[id].m_iTouchCurrentlyPressed = touchCode;
			}
		}
	}
}
protected void pointerPressed( int x, int y ) {pointerPressed(x,y,0);}
protected void pointerPressed( int x, int y, int id )
{
	if(Contra4redux.me.ShowTouchControls()){
		if(m_cursors != null){
			if(id >= m_cursors.length){
				addCursors(id);
			}
			int touchCode = getTouchCode(x,y);
			m_cursors[id].m_oldx = x;
			m_cursors[id].m_oldy = y;
			// A new press always releases what this pointer held before.
			if(m_cursors[id].m_iTouchCurrentlyPressed != 0){
				keyReleased(translateKey(m_cursors[id].m_iTouchCurrentlyPressed));
			}
			// A switch press within 100 units of getTime(1) after this pointer's last release is
			// not sent, yet its code is still stored below, so the later release still sends a key
			// release.
			if(touchCode != 0 && !(touchCode == 5 && DashResourceProvider.getTime(1) - m_cursors[id].m_iLastRelease <= 100)){
				keyPressed(translateKey(touchCode));
				try{
				((Vibrator)Contra4redux.me.getSystemService("vibrator")).vibrate(KEY_VIBRATE_DURATION);
				}catch(Exception e){}
			}
			m_cursors[id].m_iTouchCurrentlyPressed = touchCode;
		}
	}

}
protected void pointerReleased( int x, int y ) {pointerReleased(x,y,0);}
protected void pointerReleased( int x, int y, int id ) {
	if(Contra4redux.me.ShowTouchControls()){
		if(m_cursors != null){
			if(id >= m_cursors.length){
				addCursors(id);
			}
			if(m_cursors[id].m_iTouchCurrentlyPressed != 0){
				keyReleased(translateKey(m_cursors[id].m_iTouchCurrentlyPressed));
				m_cursors[id].m_iTouchCurrentlyPressed = 0;
			}
			// Records the release time that the switch check in pointerPressed compares against.
			m_cursors[id].m_iLastRelease = DashResourceProvider.getTime(1);
		}
	}
}
protected void pointerReset()
{
	// Releases every held touch key; sizeChanged calls it because control positions move with the
	// layout.
	if(m_cursors != null){
		for(int i=0;i<m_cursors.length;pointerReset(i++));
	}
}
protected void pointerReset(int id)
{
	if(m_cursors != null){
			// Unlike the pointer handlers, this does not grow m_cursors, so id must already be in
			// range.
			if(m_cursors[id].m_iTouchCurrentlyPressed != 0){
				keyReleased(translateKey(m_cursors[id].m_iTouchCurrentlyPressed));
				m_cursors[id].m_iTouchCurrentlyPressed = 0;
			}
			m_cursors[id].m_iLastRelease = DashResourceProvider.getTime(1);
	}
}
protected void renderDPAD(Graphics g)
{
	// Draws the touch controls for the current orientation and stores every position getTouchCode
	// reads, so touches map only after a paint.
	if(!Contra4redux.me.ShowTouchControls())return;
	boolean key3,key4,key5,key6;
	boolean landscape;
	landscape = m_iRememberedWidth > m_iRememberedHeight;


    int scr_height = getUsableHeight(), dpad_height = getDPADHeight(),sz = 0;
    int addX = 0;
    int dpadLeft;
    if(landscape){
	// Landscape: the d-pad sits at the lower left, centred 70 pixels above half the control height
	// from the bottom, between black side bars of getScreenOffsetX width.
	m_DPAD_WIDTH = DashResourceProvider.getImage(SPDefines.IMG_DPAD_ALT).getWidth();
	sz = DashResourceProvider.getImage(SPDefines.IMG_DPAD_ALT).getHeight();
	    g.setColor(0);
	    g.fillRect(0,0,getScreenOffsetX(),getHeight());
	    g.fillRect(getWidth()-getScreenOffsetX()-1,0,getScreenOffsetX()+1,getHeight());
		int offsetY = 70;
		int zStrip = getDPADWidth() * 5 / 4;
		int buttonStrip = getButtonStripWidth();
		m_DPAD_y = scr_height-dpad_height/2-offsetY;
		dpadLeft = DashResourceProvider.getImage(SPDefines.IMG_DPAD_ALT).getWidth()/24+30;
		DashResourceProvider.getImage(SPDefines.IMG_DPAD_ALT).draw(g,dpadLeft,m_DPAD_y,0,Graphics.VCENTER|Graphics.LEFT);
    }else{
	m_DPAD_WIDTH = DashResourceProvider.getImage(SPDefines.IMG_DPAD).getWidth();
	sz = DashResourceProvider.getImage(SPDefines.IMG_DPAD).getHeight();
	    g.setColor(0);
	    g.fillRect(0,scr_height,getWidth(),dpad_height);
	    int offsetY = 70;
	    m_DPAD_y = dpad_height/2+scr_height-offsetY;
	    // addX splits the width left after the d-pad and three button images into 11 parts, used
	    // as margins and gaps. Example: width 480 and images totalling 370 give 10.
	    addX = (getWidth()-DashResourceProvider.getImage(SPDefines.IMG_DPAD).getWidth()-DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP).getWidth()-DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE).getWidth()-DashResourceProvider.getImage(SPDefines.IMG_BUTTON_SWITCH).getWidth())/11;
	    dpadLeft = addX+30;
	    DashResourceProvider.getImage(SPDefines.IMG_DPAD).draw(g,dpadLeft,m_DPAD_y,0,Graphics.VCENTER|Graphics.LEFT);
    }
	// m_DPAD_x is the d-pad centre, and imgTop is the top edge used to place the pressed-cell
	// overlays.
	m_DPAD_x = m_DPAD_WIDTH/2+dpadLeft;
	int imgTop = m_DPAD_y-sz/2;
	key3 = key4 = key5 = key6 = false;
	
	int i = 0;
	// Collects which action buttons any pointer holds, so they draw lit below.
	if(m_cursors != null){
	for(i=0;i<m_cursors.length;i++){
	int touchCode = m_cursors[i].m_iTouchCurrentlyPressed;
	switch(touchCode){
		case 3:
			key3 = true;
			break;
		case 4:
			key4 = true;
			break;
		case 5:
			key5 = true;
			break;
		case 6:
			key6 = true;
			break;
	}

// highlight the pressed d-pad cell
switch(touchCode){
	// Overlay offsets are fractions of the d-pad width in 82nds; the centre code 15 has no
	// overlay.
	case 11:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_UPLEFT_ALT:SPDefines.IMG_DPAD_UPLEFT).draw(g,
				dpadLeft+m_DPAD_WIDTH*11/82,imgTop+m_DPAD_WIDTH*11/82,0,Graphics.TOP|Graphics.LEFT);
		}		
		break;
case 12:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_UP_ALT:SPDefines.IMG_DPAD_UP).draw(g,
				dpadLeft+m_DPAD_WIDTH*30/82,imgTop+m_DPAD_WIDTH*6/82,0,Graphics.TOP|Graphics.LEFT);

		}
		break;
case 13:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_UPRIGHT_ALT:SPDefines.IMG_DPAD_UPRIGHT).draw(g,
				dpadLeft+m_DPAD_WIDTH*52/82,imgTop+m_DPAD_WIDTH*11/82,0,Graphics.TOP|Graphics.LEFT);
		}
		break;
case 14:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_LEFT_ALT:SPDefines.IMG_DPAD_LEFT).draw(g,
				dpadLeft+m_DPAD_WIDTH*6/82,imgTop+m_DPAD_WIDTH*30/82,0,Graphics.TOP|Graphics.LEFT);
		}
		break;
case 16:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_RIGHT_ALT:SPDefines.IMG_DPAD_RIGHT).draw(g,
				dpadLeft+m_DPAD_WIDTH*44/82,imgTop+m_DPAD_WIDTH*30/82,0,Graphics.TOP|Graphics.LEFT);
		}
		break;
case 17:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_DOWNLEFT_ALT:SPDefines.IMG_DPAD_DOWNLEFT).draw(g,
				dpadLeft+m_DPAD_WIDTH*11/82,imgTop+m_DPAD_WIDTH*53/82,0,Graphics.TOP|Graphics.LEFT);
		}
		break;
case 18:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_DOWN_ALT:SPDefines.IMG_DPAD_DOWN).draw(g,
				dpadLeft+m_DPAD_WIDTH*30/82,imgTop+m_DPAD_WIDTH*44/82,0,Graphics.TOP|Graphics.LEFT);
		}
		break;
case 19:{
			DashResourceProvider.getImage(landscape?SPDefines.IMG_DPAD_DOWNRIGHT_ALT:SPDefines.IMG_DPAD_DOWNRIGHT).draw(g,
				dpadLeft+m_DPAD_WIDTH*52/82,imgTop+m_DPAD_WIDTH*52/82,0,Graphics.TOP|Graphics.LEFT);
		}
		break;
}
}
}else{

// The first render creates the cursors, so nothing is drawn lit on this pass.
m_cursors = new CursorStatus[MAX_CURSORS];
for(i=0;i<m_cursors.length;i++){
	m_cursors[i] = new CursorStatus();
}
	}

    if(landscape){

    // Landscape: the spare strip height is split into ninths less 4 pixels, with five spreads
    // above the first button. Each next top adds one spread plus the previous image's width, and
    // stored centres add half the width.
    int buttonSpread = (getUsableHeight()-
    DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP_ALT).getHeight()-
    DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE_ALT).getHeight()-
    DashResourceProvider.getImage(SPDefines.IMG_BUTTON_SWITCH_ALT).getHeight()-
    DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP_DOWN_ALT).getHeight()
    )/9;
        buttonSpread -= 4;

	int Xpos = getWidth() - getButtonStripWidth()/2;
	int ypos = buttonSpread*5;
	{

		DashResourceProvider.getImage(key5?SPDefines.IMG_BUTTON_SWITCH_ON_ALT:SPDefines.IMG_BUTTON_SWITCH_ALT).draw(g,
			Xpos,ypos,0,Graphics.HCENTER|Graphics.TOP);
		// The centres stored in these fields feed the nearest-button test in getTouchCode.
		m_BUTTON_SWITCH_pos = ypos + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_SWITCH_ALT).getWidth()/2;
	}
	{

		ypos += buttonSpread + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_SWITCH_ALT).getWidth();
		DashResourceProvider.getImage(key4?SPDefines.IMG_BUTTON_GRAPPLE_ON_ALT:SPDefines.IMG_BUTTON_GRAPPLE_ALT).draw(g,
			Xpos,ypos,0,Graphics.HCENTER|Graphics.TOP);
		m_BUTTON_GRAPPLE_pos = ypos + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE_ALT).getWidth()/2;
	}
	{

		ypos += buttonSpread + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE_ALT).getWidth();
		DashResourceProvider.getImage(key6?SPDefines.IMG_BUTTON_JUMP_DOWN_ON_ALT:SPDefines.IMG_BUTTON_JUMP_DOWN_ALT).draw(g,
			Xpos,ypos,0,Graphics.HCENTER|Graphics.TOP);
		m_BUTTON_JUMP_DOWN_pos = ypos + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP_DOWN_ALT).getWidth()/2;
	}
	{

		ypos += buttonSpread + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP_DOWN_ALT).getWidth();
		DashResourceProvider.getImage(key3?SPDefines.IMG_BUTTON_JUMP_ON_ALT:SPDefines.IMG_BUTTON_JUMP_ALT).draw(g,
			Xpos,ypos,0,Graphics.HCENTER|Graphics.TOP);
		m_BUTTON_JUMP_pos = ypos + DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP_ALT).getWidth()/2;
	}
    }else{

	// Portrait: buttons are laid right to left from addX+2 inside the right edge. Jump is centred
	// 30 pixels above the d-pad line, grapple sits above and jump-down below the line with addX/2
	// gaps, and switch sits on the line.
	int Y = m_DPAD_y - 30;
	int Xpos = getWidth()-addX-2;
	{
		{
			DashResourceProvider.getImage(key3?SPDefines.IMG_BUTTON_JUMP_ON:SPDefines.IMG_BUTTON_JUMP).draw(g,
				Xpos,Y,0,Graphics.RIGHT|Graphics.VCENTER);
				m_BUTTON_JUMP_pos = Xpos-DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP).getWidth()/2;
		}
	}
	{

		{
			Xpos -= DashResourceProvider.getImage(SPDefines.IMG_BUTTON_JUMP).getWidth() + addX;
			DashResourceProvider.getImage(key4?SPDefines.IMG_BUTTON_GRAPPLE_ON:SPDefines.IMG_BUTTON_GRAPPLE).draw(g,
				Xpos,m_DPAD_y - addX/2,0,Graphics.RIGHT|Graphics.BOTTOM);
			DashResourceProvider.getImage(key6?SPDefines.IMG_BUTTON_JUMP_DOWN_ON:SPDefines.IMG_BUTTON_JUMP_DOWN).draw(g,
				Xpos,m_DPAD_y + addX/2,0,Graphics.RIGHT|Graphics.TOP);
				// in portrait, the centre of the column that grapple and jump-down share
				m_BUTTON_JUMP_DOWN_pos = Xpos-DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE).getWidth()/2;
		}
	}
	{
		{
			Xpos -= DashResourceProvider.getImage(SPDefines.IMG_BUTTON_GRAPPLE).getWidth() + addX;
			DashResourceProvider.getImage(key5?SPDefines.IMG_BUTTON_SWITCH_ON:SPDefines.IMG_BUTTON_SWITCH).draw(g,
				Xpos,m_DPAD_y,0,Graphics.RIGHT|Graphics.VCENTER);
			m_BUTTON_SWITCH_pos = Xpos-DashResourceProvider.getImage(SPDefines.IMG_BUTTON_SWITCH).getWidth()/2;
		}
	}
    }
}
protected void resetKeys() {
	// Allocates the shared buffers on first use, then marks every key as neither pressed nor
	// released.
	if (keyPressedBuffer == null)
	{
		keyPressedBuffer = new int[KEYBUFFERMAX];
	}

	if (keyReleasedBuffer == null)
	{

		keyReleasedBuffer = new boolean[KEYBUFFERMAX];
	}
	for ( int i = 0; i < KEYBUFFERMAX; i++ )
	{
		keyPressedBuffer[i] = 0;
		keyReleasedBuffer[i] = false;
	}
}
public void run() {
	long measured = 0;
	try {
		Thread.sleep(100);
	}
	catch (Exception e) {}
	startTime = 0;

	while ( !finished )
	{
		while( !systemPause && !finished )
		{
			Akey curKey;

			startTime = System.currentTimeMillis();

			try {
				// Update runs before the queued keys are drained, so isKeyPressed reflects this
				// frame's keys only in the next Update.
				DashResourceProvider.update();
				if ( m_gameState != null )
				{
					m_gameState.Update();
				}
				if (keyQueue != null) {

					while( !keyQueue.isEmpty() ) {
						curKey = (Akey)keyQueue.remove();
						if (curKey.pressed) {
							pressedKey(curKey.code);
						} else {
							releasedKey(curKey.code);
						}
					}
				}
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}


			resetReleasedKeys();

			repaint();

			
			// serviceRepaints blocks until paint completes, so rendering falls inside the frame's
			// measured time.
			serviceRepaints();

			// Targets 80 ms per frame less 15 ms, clamped to 15..100. Example: 30 ms of work
			// sleeps 35 ms, while 70 ms of work gives -5 and sleeps 15. The 100 cap applies only
			// if the clock steps backwards.
			measured = 80 - (System.currentTimeMillis()-startTime);

			measured = measured - 15;

			if(measured < 15)measured = 15;
			if(measured > 15){
				if(measured > 100) measured = 100;
			}

			try {
				Thread.sleep(measured);
			}
			catch (Exception e) {
				System.out.println("DashEngine.run: Error in Thread.sleep: " +  e);
			}
			// Fake time advances a fixed 80 per frame whatever the real elapsed time.
			DashResourceProvider.m_fakeTime += 80;

			if ( ignoreInterrupt )
			{
				ignoreInterrupt = false;
			}
		}
		try {
			// While paused, the loop polls every 100 ms.
			Thread.sleep(100);
		}
		catch (Exception e) {}
	}
	// Does nothing if terminate already set finished.
	terminate();
}

String softLeft = null,softRight = null;
public void setLeftSoftKey(String s){softLeft= s;}
public void setRightSoftKey(String s){softRight= s;}

private long startTime = 0;
private boolean started = false;
protected void showNotify() {
	// Undoes hideNotify: clears keys stuck from before the hide, resumes timers and the state,
	// then lets frames run.
	if ( systemPause )
	{
	resetKeys();
		DashResourceProvider.resumeAllTimers();

		
		if ( m_gameState != null )
		{
			m_gameState.Resume();
		}

		systemPause = false;
	}
}

protected void sizeChanged( int w, int h )
{
	// The screen area is reset first and held touches are released before the state learns the new
	// size.
	DashResourceProvider.setScreenArea();

	
	pointerReset();
	if ( m_gameState != null )
	{
		m_gameState.sizeChanged(w,h);
	}
}
protected void terminate() {
	// Runs once: stops sound and tells the midlet it is destroyed; setting finished also ends the
	// run loop.
	if ( !finished )
	{
	finished = true;
		
	getProvider();
	DashResourceProvider.stopSound(true);
		myMidlet.notifyDestroyed();
	}
	
}
private boolean systemPause = false;
private Thread myThread = null;
protected DashFont softkeyFont = null;
// Maps a touch code from getTouchCode to the device key code it emulates.
protected int translateKey(int m){
	// Diagonals map to number keys 1, 3, 7 and 9, straight directions to the arrows, jump to
	// select, grapple to 0, switch to star and jump-down to pound. Unmapped codes, including the
	// d-pad centre 15, give -99, which lookupKey drops.
	switch(m){
		case 1:
			return keyMap[KEY_SOFTLEFT];
		case 2:
			return keyMap[KEY_SOFTRIGHT];
		case 3:
			return keyMap[KEY_SELECT];
		case 4:
			return keyMap[KEY_0];
		case 5:
			return keyMap[KEY_STAR];
		case 6:
			return keyMap[KEY_POUND];
		case 11:
			return keyMap[KEY_1];
		case 12:
			return keyMap[KEY_UP];
		case 13:
			return keyMap[KEY_3];
		case 14:
			return keyMap[KEY_LEFT];
		case 16:
			return keyMap[KEY_RIGHT];
		case 17:
			return keyMap[KEY_7];
		case 18:
			return keyMap[KEY_DOWN];
		case 19:
			return keyMap[KEY_9];
	}
	return -99;
}
}
