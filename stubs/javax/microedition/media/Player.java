// Stand-in for the J2ME (MMAPI) interface javax.microedition.media.Player, as a class backed by
// android.media.MediaPlayer playing a raw resource.
package javax.microedition.media;

import android.media.MediaPlayer;

import com.brabefen.bigrambo.Contra4redux;

public class Player {
	public static final int CLOSED = 0;
	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;

	private final int rawId;
	private MediaPlayer mp = null;
	private int state = UNREALIZED;
	// Plays still to go, counting the current one; -1 loops forever.
	private int loopCount = 1;
	private int playsLeft = 1;
	// Set by the completion listener (on the main looper), handled in update() on the game thread.
	private volatile boolean completed = false;

	Player(int rawId) {
		this.rawId = rawId;
	}

	/** Creates and prepares the MediaPlayer; if that fails the player stays silent. */
	public void realize() {
		if (state == CLOSED)
			return;
		if (mp == null) {
			try {
				mp = MediaPlayer.create(Contra4redux.me, rawId);
			} catch (RuntimeException e) {
				mp = null;
			}
			if (mp != null) {
				mp.setLooping(loopCount == -1);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer m) {
						completed = true;
					}
				});
			}
		}
		if (state == UNREALIZED)
			state = REALIZED;
	}

	/** -1 plays forever, n > 0 plays n times in all. */
	public void setLoopCount(int count) {
		loopCount = count;
		playsLeft = count;
		if (mp != null)
			mp.setLooping(count == -1);
	}

	/** Starts, or resumes after stop(); a finished clip starts again from the beginning. */
	public void start() {
		if (state == CLOSED)
			return;
		if (mp == null)
			realize();
		if (mp != null && !mp.isPlaying()) {
			completed = false;
			mp.start();
		}
		state = STARTED;
	}

	/** Pauses; start() resumes from the same place. */
	public void stop() {
		if (mp != null && mp.isPlaying())
			mp.pause();
		if (state == STARTED)
			state = PREFETCHED;
	}

	/** Frees the MediaPlayer; start() or realize() makes a new one. */
	public void deallocate() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (state == PREFETCHED || state == STARTED)
			state = REALIZED;
	}

	public void close() {
		if (mp != null) {
			mp.release();
			mp = null;
		}
		state = CLOSED;
	}

	public int getState() {
		return state;
	}

	public boolean isPlaying() {
		return mp != null && mp.isPlaying();
	}

	/** Called every frame: after a play ends, starts the next one while the loop count lasts. */
	public void update() {
		if (!completed || mp == null)
			return;
		completed = false;
		if (playsLeft > 1) {
			playsLeft--;
			mp.seekTo(0);
			mp.start();
		} else if (state == STARTED) {
			state = PREFETCHED;
		}
	}
}
