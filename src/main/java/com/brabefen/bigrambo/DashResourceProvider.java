package com.brabefen.bigrambo;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * DashResourceProvider abstracts all resource fetching for
 * games and general initialization processes for things
 * like screen boundaries.
 */
public class DashResourceProvider extends FS {

	// the canvas the game draws on
	private static DashEngine m_canvas = null;
	private static AEERect m_rect;

	// timer utilites
	public static long m_fakeTime = 0;
	public static long m_timers[], m_timerPauses[];
	public static int m_nNumTimers = 0;

	// random
	private static Random m_Random = new Random();

	// sound
	private static int m_soundOn = 2;
	private static Player soundPlayer = null;
	private static Player sfxPlayer[] = new Player[5];

	private static int sfxPlayerID[] = new int[5];
	private static final int AMBEROFF = 1;
	public static final int SOUND_MUSIC = 1;
	public static final int SOUND_OFF = 0;
	public static final int SOUND_SE = 2;

	// allow access from game
	protected static int m_currSound = -1;

	// allow access to track playing sound effects
	private static boolean m_soundEffect = false;

	// allow access so it knows when to restart a song
	private static int m_loopCount = -1;

	// quality setting
	private static int m_quality = 1;
	// maximum bytes allowed
	private long m_maxBytes;

	public DashResourceProvider(DashEngine canvas, String aUrl) throws IOException {
		// The canvas must be set first, because the screen getters return 0 while it is null.
		m_canvas = canvas;
		m_rect = new AEERect(getScreenOffsetX(), getScreenOffsetY(),
				getScreenWidth(), getScreenHeight());
		
		// load the file system
		loadFS(aUrl);
		
		long appTime = java.lang.System.currentTimeMillis();
		m_timers = new long[10];
		this.m_timerPauses = new long[10];
		m_timers[0] = appTime;
		m_timerPauses[0] = 0;
		m_nNumTimers = 1;
	}

	/**
	 * Integer square root, computed digit by digit and rounded to the
	 * nearest integer.
	 */
	public static int Fsqrt(int n) {
		// Each step tries one root bit b and subtracts (s+b)^2 - s^2 = 2sb + b^2 from what
		// remains. A negative n fails every test and returns 0.
		int s = 0;
		int t;
		if (n >= 0x40000000) {
			s = 0x8000;
			n -= 0x40000000;
		}
		t = (s << 15) + 0x10000000;
		if (n >= t) {
			s += 0x4000;
			n -= t;
		}
		t = (s << 15) + 0x10000000;
		if (n >= t) {
			s += 0x4000;
			n -= t;
		}
		t = (s << 14) + 0x4000000;
		if (n >= t) {
			s += 0x2000;
			n -= t;
		}
		t = (s << 13) + 0x1000000;
		if (n >= t) {
			s += 0x1000;
			n -= t;
		}
		t = (s << 12) + 0x400000;
		if (n >= t) {
			s += 0x800;
			n -= t;
		}
		t = (s << 11) + 0x100000;
		if (n >= t) {
			s += 0x400;
			n -= t;
		}
		t = (s << 10) + 0x40000;
		if (n >= t) {
			s += 0x200;
			n -= t;
		}
		t = (s << 9) + 0x10000;
		if (n >= t) {
			s += 0x100;
			n -= t;
		}
		t = (s << 8) + 0x4000;
		if (n >= t) {
			s += 0x80;
			n -= t;
		}
		t = (s << 7) + 0x1000;
		if (n >= t) {
			s += 0x40;
			n -= t;
		}
		t = (s << 6) + 0x400;
		if (n >= t) {
			s += 0x20;
			n -= t;
		}
		t = (s << 5) + 0x100;
		if (n >= t) {
			s += 0x10;
			n -= t;
		}
		t = (s << 4) + 0x40;
		if (n >= t) {
			s += 8;
			n -= t;
		}
		t = (s << 3) + 0x10;
		if (n >= t) {
			s += 4;
			n -= t;
		}
		t = (s << 2) + 4;
		if (n >= t) {
			s += 2;
			n -= t;
		}
		// Final step for the lowest bit: n now holds the input minus s squared, and (s+1)^2 - s^2
		// = 2s+1, so s+1 is taken only when it still fits. The result is the floor root, e.g. 13
		// gives 3 and 16 gives 4.
		return n >= s + s + 1 ? s + 1 : s;
	}

	/**
	 * Flip the byte order of an int
	 * @param Input - input value
	 * @return the value with its bytes reversed
	 */
	public static int INT_little_endian_TO_big_endian(int Input)
	{
		// The top byte is masked after shifting to undo sign extension, e.g. 0x11223344 becomes
		// 0x44332211.
		return ((Input&0x000000FF)<<24)
				+ ((Input&0x0000FF00)<<8)
				+ ((Input&0x00FF0000)>>8)
				+ ((Input>>24)&0x000000FF);
	}
	
	/**
	 * Split a string by the newline character.  If the string has no newline,
	 * carriage returns are used as separators instead.
	 * @param Value
	 * @return String[]
	 */
	private static String[] StringSplit(String Value) 
	{
		// Carriage returns act as separators only when the text has no \n at all.
		if (Value.indexOf('\n') == -1)
		{
			Value = Value.replace('\r', '\n');
		}
		int CurrentIndex = 0;
		int RetVal = 0;
		int NumberOfStrings = 0;
		
		// Counts separators plus one, so "a\nb\n" yields three entries, the last empty. An empty
		// string yields one empty entry.
		while (RetVal != -1)
		{
			RetVal = Value.indexOf('\n', CurrentIndex);
			CurrentIndex = RetVal + 1;
			NumberOfStrings++;
		}
		
		String[] RetStrings = new String[NumberOfStrings];
		
		int TempRetVal = 0;
		for (int Index1 = 0; Index1 < NumberOfStrings; Index1++)
		{
			RetVal = Value.indexOf('\n', TempRetVal);
			if (RetVal == -1)
			{
				// Trimming each piece also strips the \r of \r\n line endings.
				RetStrings[Index1] = Value.substring(TempRetVal).trim();
			}
			else
			{
				RetStrings[Index1] = Value.substring(TempRetVal, RetVal).trim();
			}
			TempRetVal = RetVal + 1;
		}
		
		return RetStrings;
	}

	public static int addTimer() {
		// All ten slots are in use; slot 0 is the application clock set in the constructor.
		if (m_nNumTimers == m_timers.length) {
			return -1;
		}
		long t = java.lang.System.currentTimeMillis();
		m_timers[m_nNumTimers] = t;
		m_timerPauses[m_nNumTimers++] = 0;
		return m_nNumTimers - 1;
	}

	public static void cleanupMemory() {
		// Calls freeMem at most ten times, stopping once it reports 0 or less.
		for (int t = 0; freeMem() > 0 && t < 10; ++t) {
		}
		
		System.gc();
		
		try {
			Thread.sleep( 100 );
			Thread.yield();
		} catch( Exception e ) {	
			
		}
	}

	public static long getAppTime() {
		return getTime( 0 );

	}

	public static byte[] getBinary(int rsrc) {
		FSNode node = findFile(rsrc);
		if (node == null) {
			return null;
		}
		node.accessTick = m_accessTick++;
		// The first accessor to touch a node fixes its type. Each access takes a higher tick than
		// the one before.
		if (node.type == FSNT_VOID) {
			node.type = FSNT_DATA;
		}
		if (node.data == null) {
			node.data = getFile("/" + rsrc);
		}
		return node.data;
	}

	public static int getCurrentSound() {
		return m_currSound;
	}

	public static int getDeadHeight() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getHeight() - m_canvas.getUsableHeight();
	}

	public static DashFont getFont(int rsrc) {
		FSNode node = findFile(rsrc);
		if (node == null) {
			return null;
		}
		node.accessTick = m_accessTick++;
		if (node.type == FSNT_VOID) {
			node.type = FSNT_FONT;
			node.dashObject = new DashFont(rsrc);
			return (DashFont) node.dashObject;
		}
		if (node.type == FSNT_FONT) {
			return (DashFont) node.dashObject;
		}
		// A node already typed as something else is not converted, and null is returned.
		System.out.println("getFont could not cast file " + rsrc
				+ " to font, already cast as " + node.type);
		return null;
	}

	public static int getFullHeight() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getHeight();
	}

	public static int getFullWidth() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getWidth();
	}

	public static DashImage getImage(int rsrc) {
		FSNode node = findFile(rsrc);
		if (node == null) {
			return null;
		}
		node.accessTick = m_accessTick++;
		if (node.type == FSNT_VOID) {
			node.type = FSNT_IMAGE;
			node.dashObject = new DashImage(rsrc);
			return (DashImage) node.dashObject;
		}
		if (node.type == FSNT_IMAGE) {
			return (DashImage) node.dashObject;
		}
		System.out.println("getImage could not cast file " + rsrc
				+ " to image, already cast as " + node.type);
		return null;
	}

	public static int getLoopCount() {
		return m_loopCount;
	}

	public static int getPlayerState() {
		if( soundPlayer == null ) {
			// No player reads the same as a closed one.
			return Player.CLOSED;
		} else {
			return soundPlayer.getState();
		}
	} //getPlayerState

	public static int getQuality() {
		// The quality is the thousands digit of the asset level, e.g. 12345 gives 2.
		return (getAssetLevel() % 10000) / 1000;
	}

	/**
	 * returns a random int in range [min, max] of the two arguments,
	 * in either order
	 */
	public static int getRand(int iLow, int iHigh) {
		if (iHigh < iLow) {
			int iTemp = iLow;
			iLow = iHigh;
			iHigh = iTemp;
		}
		// The mask keeps the value non-negative before the modulo. getRand(3, 1) swaps to 1..3, a
		// range of 3.
		return (m_Random.nextInt() & 0x7fffFFFF) % Math.abs(iHigh - iLow + 1)
				+ iLow;
	}

	public static long getResourceSize(int rsrc) {
		return getFilesize("/" + rsrc);
	}

	public static AEERect getScreenArea() {
		return new AEERect(getScreenOffsetX(), getScreenOffsetY(),
				getScreenWidth(), getScreenHeight());
	}

	public static int getScreenHeight() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getUsableHeight();
	}

	public static int getScreenOffsetX() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getScreenOffsetX();
	}

	public static int getScreenOffsetY() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getScreenOffsetY();
	}

	public static int getScreenWidth() {
		if (m_canvas == null)
			return 0;
		return m_canvas.getUsableWidth();
	}

	public static boolean getSoundIsSoundEffect() {
		return m_soundEffect;
	}

	public static int getSoundOn() {
		return m_soundOn;
	}

	/**
	 * Return the text of a string resource file.
	 * @param rsrc
	 * @return The string containing the resource
	 */
	public static String getString(int rsrc) {
		FSNode node = findFile(rsrc);
		if (node == null) {
			return null;
		}
		node.accessTick = m_accessTick++;
		if (node.type == FSNT_VOID) {
			node.type = FSNT_STRING;
		}
		if (node.rawObject == null) {
			if (node.data == null) {
				node.data = getFile("/" + rsrc);
			}
			// Bytes are decoded with the platform default encoding. The raw bytes are then
			// dropped, so a later getBinary for this id reads the file again.
			node.rawObject = new String(node.data);
			node.data = null;
		}
		return (String) node.rawObject;
	}

	/**
	 * Return a string resource file split into lines.  Lines are
	 * separated by newline characters, or by carriage returns if the
	 * file has no newlines.
	 * @param rsrc
	 * @return String array of game data
	 */
	public static String[] getStringArray(int rsrc) {
		FSNode node = findFile(rsrc);
		if (node == null) {
			return null;
		}
		node.accessTick = m_accessTick++;
		if (node.type == FSNT_VOID) {
			node.type = FSNT_STRARRAY;
		}
		if (node.rawObject == null) {
			if (node.data == null) {
				node.data = getFile("/" + rsrc);
			}
			node.rawObject = StringSplit(new String(node.data));
			node.data = null;
		}
		return (String[]) node.rawObject;
	}

	/**
	 * Timer 1 always reads m_fakeTime, even if addTimer handed out slot 1. A timer index outside
	 * 0..m_nNumTimers-1 returns -1.
	 */
	public static long getTime(int nTimer) {
		if (nTimer == 1)
			return m_fakeTime;
		if (nTimer < 0 || nTimer >= m_nNumTimers)
			return -1;
		// While paused this reduces to pause moment minus start, so the elapsed time stays frozen.
		// For example, started at 1000 and paused at 4000 gives 3000 however late it is read.
		if (m_timerPauses[nTimer] != 0) {
			return System.currentTimeMillis()
					- (m_timers[nTimer] + System.currentTimeMillis() - m_timerPauses[nTimer]);
		}
		return System.currentTimeMillis() - m_timers[nTimer];
	}

	/**
	 * Return the total memory of the JVM
	 */
	public static long getTotalRam() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * Load a MIDI Player object from the resource id
	 * @param rsrc
	 */
	private static Player loadSound(int rsrc) {
		Player newPlayer = null;
		FSNode node = findFile(rsrc);
		if (node == null) {
			System.out.println("playsound could not find resource with id " + rsrc);
			return null;
		} else {
			// dont let this one be recycled.
			try {
				newPlayer = Manager.createPlayer(rsrc, "audio/midi");
			} catch(Exception e) {
				System.out.println("loadSound "+rsrc+" error "+e);
			}
			// The node is marked non-recyclable even when no player was created.
			node.recyclable = false;
		}
		return newPlayer;
	}
	
	public static void pauseAllTimers() {
		long t = java.lang.System.currentTimeMillis();
		for (int i = 0; i < m_nNumTimers; ++i) {
			m_timerPauses[i] = t;
		}
	}

	/**
	 * Effect players keep running.
	 */
	public static void pauseSounds() {
		// pause the main player only
		if( soundPlayer != null ) {
			try {
				soundPlayer.stop();
			} catch(Exception e) {
				// ignore...
			}
		}
	}

	public static void pauseTimer(int nTimer) {
		if (nTimer < 0 || nTimer >= m_nNumTimers)
			return;
		m_timerPauses[nTimer] = java.lang.System.currentTimeMillis();
	}

	/**
	 * m_soundOn 0 mutes everything, and AMBEROFF (same value as SOUND_MUSIC) lets music play but
	 * skips effects.
	 */
	public static void playSound(int soundID, int loopCount, boolean isSoundEffectPlayback) {
		// check to see if sound is off
		if (m_soundOn == SOUND_OFF || (m_soundOn == AMBEROFF && isSoundEffectPlayback))
			return;
		
		try {
			// handle looped playback (music)
			if (!isSoundEffectPlayback) {
				// This stops effect players too, but keeps m_currSound because resetVariables is
				// false.
				stopSound(false);

				// store state for save/restore
				m_currSound = soundID;
				m_soundEffect = isSoundEffectPlayback;
				m_loopCount = loopCount;

				// State is recorded before loading, so m_currSound names the requested track even
				// when no Player could be made.
				Player midi = loadSound(soundID);
				if (midi == null) {
					System.out.println("playsound could not get Player for "+soundID);
					return;
				} else {
					midi.realize();
					midi.setLoopCount(loopCount);
					midi.start();
					soundPlayer = midi;
				}
			} else {
				// Find a free player to play the sound effect
				//  1) First try to find a free player with the correct clip
				//  2) If no player has the correct clip, find free player, load
				//		the correct clip and play it
				//  3) Give up and don't play a sound
				for (int i = 0; i < sfxPlayer.length; i++) {
					// First pass: use an empty slot, or an idle player already holding this clip,
					// so nothing is reloaded.
					if (sfxPlayer[i] == null || (sfxPlayerID[i] == soundID && !sfxPlayer[i].isPlaying())) {
						if (sfxPlayer[i] == null) {
							sfxPlayer[i] = loadSound(soundID);
							sfxPlayer[i].realize();
							sfxPlayerID[i] = soundID;
						}
						sfxPlayer[i].start();
						return;
					}
				}
				
				// Anything is better than nothing
				for (int i = 0; i < sfxPlayer.length; i++) {
					// Second pass: close an idle player holding another clip and load this one
					// into its slot. If all five are playing, the effect is dropped.
					if (sfxPlayer[i] == null || !sfxPlayer[i].isPlaying()) {
						if (sfxPlayer[i] != null)
							sfxPlayer[i].close();
						sfxPlayer[i] = loadSound(soundID);
						sfxPlayer[i].realize();
						sfxPlayerID[i] = soundID;
						sfxPlayer[i].start();
						return;
					}
				}
				
				// If we have this trouble, give up
			}
		} catch (Exception e) {
			System.out.println("playSound " + soundID + " error " + e);
		}
	}

	public static boolean preloadFont(int rsrc) {
		// Both the font object and its raw image must load.
		return (getFont(rsrc) != null && getImageRaw(rsrc) != null);
	}

	public static boolean preloadImage(int rsrc) {
		return (getImage(rsrc) != null && getImageRaw(rsrc) != null);
	}

	public static boolean preloadSound(int rsrc) {
		return (loadSound(rsrc) != null);
	}

	public static void reloadAssets(int asset_level) {
		try {
			reloadMetaInfo("/metainfo.bin");
			for (int i = 0; i < fileTable.length; ++i) {
				// Nodes with nothing loaded are skipped.
				if (fileTable[i].data == null && fileTable[i].rawObject == null && fileTable[i].dashObject == null) {
					continue;
				}
				// Files whose id for this asset level is 0 are left as they are.
				if (getFileID("/" + i, asset_level) == 0) {
					continue;
				}
				// Dropped data is loaded again on next access.
				switch (fileTable[i].type) {
					default:
						break;
					case FSNT_VOID:
					case FSNT_DATA:
					case FSNT_SOUND:
					case FSNT_STRING:
					case FSNT_STRARRAY:
						fileTable[i].data = null;
						fileTable[i].rawObject = null;
						fileTable[i].dashObject = null;
						break;
					// Images and fonts reload in place, so references already held stay usable.
					// Any exception ends the whole pass silently.
					case FSNT_IMAGE:
						if (fileTable[i].rawObject != null) {
							((Image) fileTable[i].rawObject).reload();
						}
						if (fileTable[i].dashObject != null) {
							((DashImage) fileTable[i].dashObject).reload();
						}
						break;
					case FSNT_FONT:
						if (fileTable[i].rawObject != null) {
							((Image) fileTable[i].rawObject).reload();
						}
						if (fileTable[i].dashObject != null) {
							((DashFont) fileTable[i].dashObject).reload();
						}
						break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The count is not checked, so callers must have a timer to remove. Removing slot 0 makes
	 * getAppTime return -1.
	 */
	public static void removeLastTimer() {
		m_nNumTimers--;
		m_timers[m_nNumTimers] = 0;
		m_timerPauses[m_nNumTimers] = 0;
	}

	public static void resetTimer(int nTimer) {
		if (nTimer >= 0 && nTimer < m_nNumTimers) {
			m_timers[nTimer] = java.lang.System.currentTimeMillis();
			m_timerPauses[nTimer] = 0;
		}
	}

	public static void resumeAllTimers() {
		long t = java.lang.System.currentTimeMillis();
		for (int i = 0; i < m_nNumTimers; ++i) {
			if (m_timerPauses[i] != 0) {
				// This moves the start forward by the paused span, so elapsed time leaves out the
				// pause. A pause stamp of 0 means not paused.
				m_timers[i] += t - m_timerPauses[i];
				m_timerPauses[i] = 0;
			}
		}
	}

	public static void resumeTimer(int nTimer) {
		if (nTimer < 0 || nTimer >= m_nNumTimers)
			return;
		if (m_timerPauses[nTimer] != 0) {
			m_timers[nTimer] += java.lang.System.currentTimeMillis() - m_timerPauses[nTimer];
			m_timerPauses[nTimer] = 0;
		}
	}

	public static void setLeftSoftKey(String text) {
		m_canvas.setLeftSoftKey(text);
	}

	public static void setQuality(int q) {
		// This keeps the digits from ten thousand up and replaces the lower four with q*1000, e.g.
		// 12345 with q=3 gives 13000. q must be 0..9 to stay in its digit.
		setAssetLevel(getAssetLevel() / 10000 * 10000 + q * 1000);
	}

	public static void setRightSoftKey(String text) {
		m_canvas.setRightSoftKey(text);
	}

	public static void setScreenArea() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
		m_rect = new AEERect(getScreenOffsetX(), getScreenOffsetY(),
				getScreenWidth(), getScreenHeight());
	}

	public static void setSound(int iSound) {
		m_soundOn = iSound;
		if (m_soundOn == SOUND_OFF) {
			stopSound( false );
		}
	}

	protected static void soundMainLoop() {
	}

	/**
	 * Stop all media player instances and release the main player
	 */
	public static void stopSound(boolean resetVariables) {
		if (soundPlayer != null) {
			try {
				soundPlayer.stop();
				soundPlayer.deallocate();
				soundPlayer.close();
			} catch(Exception e) {
				// ignore...
			}
			soundPlayer = null;
			// for stops when not pausing
			if (resetVariables) {
				// Only a full stop unloads the track and forgets it, while a pause-style stop
				// keeps m_currSound for restarting.
				unloadResource(m_currSound);
				m_currSound = -1;
			}
		}
		
		// Effect players are stopped, closed and dropped; the next effect loads a new one.
		for (int i = 0; i < sfxPlayer.length; i++) {
			if (sfxPlayer[i] != null) {
				try {
					sfxPlayer[i].stop();
					sfxPlayer[i].close();
					sfxPlayer[i] = null;
				} catch (Exception e) {
					// ignore...
				}
			}
		}
	}

	public static boolean unloadResource(int rsrc) {
		return FS.unloadResource(rsrc);
	}

	public static void update() {
		if (soundPlayer != null) {
			soundPlayer.update();
		}
	}

	long getMaxBytesAllowed() {
		return m_maxBytes;
	}

	void setMaxBytesAllowed(long m_maxBytes) {
		this.m_maxBytes = m_maxBytes;
	}
}
