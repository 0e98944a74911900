// Stand-in for the J2ME (MMAPI) class javax.microedition.media.Manager, backed by
// android.media.MediaPlayer. Unlike MMAPI it takes the game's numeric resource id.
package javax.microedition.media;

import com.brabefen.bigrambo.FS;

import java.io.IOException;

public class Manager {
	/**
	 * Makes a Player for resource id resId, found as raw resource <prefix>resf<resId>. The type
	 * is not needed: MediaPlayer detects the format itself.
	 */
	public static Player createPlayer(int resId, String type) throws IOException {
		int rawId = FS.getFileID("/" + resId);
		if (rawId == 0)
			throw new IOException("no sound resource " + resId);
		return new Player(rawId);
	}
}
