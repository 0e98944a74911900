// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.lcdui.Image, backed by
// android.graphics.Bitmap. Named images ("/N") are raw resources found through FS.getFileID.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brabefen.bigrambo.Contra4redux;
import com.brabefen.bigrambo.FS;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	Bitmap bitmap;
	// The name a loaded image came from, for reload(); null for a mutable image.
	private final String name;

	private Image(Bitmap bitmap, String name) {
		this.bitmap = bitmap;
		this.name = name;
	}

	/** Loads the image named "/N" from raw resource <prefix>resfN. */
	public static Image createImage(String name) throws IOException {
		Bitmap b = decode(name);
		if (b == null)
			throw new IOException("cannot load image " + name);
		return new Image(b, name);
	}

	/** A mutable image, filled white as in MIDP. */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, null);
	}

	/**
	 * The folder level images are looked up with: 1 searches all three prefix levels, down to
	 * "common".
	 */
	public static int getImageFolder() {
		return 1;
	}

	public Graphics getGraphics() {
		return new Graphics(new android.graphics.Canvas(bitmap));
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	/**
	 * Decodes the image again from its name, looked up under the current prefixes, and keeps
	 * this object. If it is not found or does not decode, the old bitmap stays.
	 */
	public void reload() {
		if (name == null)
			return;
		Bitmap b = decode(name);
		if (b != null)
			bitmap = b;
	}

	// Returns null if the resource is missing or does not decode.
	private static Bitmap decode(String name) {
		int id = FS.getFileID(name, getImageFolder());
		if (id == 0)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		InputStream in = Contra4redux.me.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			try { in.close(); } catch (IOException e) { }
		}
	}
}
