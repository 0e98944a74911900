// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.lcdui.Graphics, backed by
// android.graphics.Canvas.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.lcdui.game.Sprite;

public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private final android.graphics.Canvas canvas;
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private final Paint imagePaint = new Paint();
	private Paint textPaint;
	private Font font;
	private int color;

	// The canvas state saved before the current setClip, so the next setClip can start from it.
	private int clipSaveCount;
	private int clipX, clipY, clipW, clipH;

	public Graphics(android.graphics.Canvas canvas) {
		this.canvas = canvas;
		fillPaint.setAntiAlias(false);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setAntiAlias(false);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(0);
		imagePaint.setAntiAlias(false);
		imagePaint.setFilterBitmap(false);
		setFont(Font.getDefaultFont());
		setColor(0);

		clipW = canvas.getWidth();
		clipH = canvas.getHeight();
		clipSaveCount = canvas.save();
	}

	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		int argb = 0xFF000000 | color;
		fillPaint.setColor(argb);
		strokePaint.setColor(argb);
		textPaint.setColor(argb);
	}

	public void setColor(int red, int green, int blue) {
		setColor(((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
	}

	public int getColor() {
		return color;
	}

	public void setFont(Font f) {
		font = (f == null) ? Font.getDefaultFont() : f;
		textPaint = new Paint(font.paint);
		textPaint.setColor(0xFF000000 | color);
	}

	public Font getFont() {
		return font;
	}

	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, fillPaint);
	}

	// As in MIDP the outline covers width + 1 by height + 1 pixels.
	public void drawRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, strokePaint);
	}

	// A hairline leaves out its end pixel, which MIDP includes, so that pixel is added.
	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1, y1, x2, y2, strokePaint);
		canvas.drawPoint(x2, y2, strokePaint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		Bitmap b = img.bitmap;
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), imagePaint);
	}

	/**
	 * Draws the region (xSrc, ySrc, width, height) of img. transform is 0 or Sprite.TRANS_MIRROR
	 * (the region flipped left to right); other MIDP transforms are drawn as 0.
	 */
	public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform,
			int xDst, int yDst, int anchor) {
		int x = anchorX(xDst, width, anchor);
		int y = anchorY(yDst, height, anchor);
		Rect src = new Rect(xSrc, ySrc, xSrc + width, ySrc + height);
		if (transform == Sprite.TRANS_MIRROR) {
			canvas.save();
			canvas.translate(x + width, y);
			canvas.scale(-1, 1);
			canvas.drawBitmap(img.bitmap, src, new Rect(0, 0, width, height), imagePaint);
			canvas.restore();
		} else {
			canvas.drawBitmap(img.bitmap, src, new Rect(x, y, x + width, y + height), imagePaint);
		}
	}

	public void drawString(String str, int x, int y, int anchor) {
		int left = anchorX(x, font.stringWidth(str), anchor);
		int top = anchorY(y, font.getHeight(), anchor);
		canvas.drawText(str, left, top + font.ascent(), textPaint);
	}

	/** Replaces the clip: the canvas goes back to its state before the last setClip, then clips. */
	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(clipSaveCount);
		clipSaveCount = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipW = width;
		clipH = height;
	}

	/** Intersects the clip with the rectangle. */
	public void clipRect(int x, int y, int width, int height) {
		canvas.clipRect(x, y, x + width, y + height);
		int x2 = Math.min(clipX + clipW, x + width);
		int y2 = Math.min(clipY + clipH, y + height);
		clipX = Math.max(clipX, x);
		clipY = Math.max(clipY, y);
		clipW = Math.max(0, x2 - clipX);
		clipH = Math.max(0, y2 - clipY);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	// Anchor 0 counts as TOP|LEFT.
	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - width / 2;
		if ((anchor & RIGHT) != 0)
			return x - width;
		return x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - height / 2;
		if ((anchor & BOTTOM) != 0)
			return y - height;
		return y;
	}
}
