// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.lcdui.Font, backed by an
// android.graphics.Paint; Graphics.drawString draws with a copy of the same Paint.
package javax.microedition.lcdui;

import android.graphics.Paint;

public class Font {
	private static final float DEFAULT_TEXT_SIZE = 16;
	private static Font defaultFont = null;

	final Paint paint;

	private Font(Paint paint) {
		this.paint = paint;
	}

	public static synchronized Font getDefaultFont() {
		if (defaultFont == null) {
			Paint p = new Paint();
			p.setAntiAlias(false);
			p.setTextSize(DEFAULT_TEXT_SIZE);
			defaultFont = new Font(p);
		}
		return defaultFont;
	}

	/** Line height: from the top of the tallest glyph to the bottom of the lowest descender. */
	public int getHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}

	public int charWidth(char ch) {
		return stringWidth(String.valueOf(ch));
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}

	/** Distance from the top of the line to the baseline (positive). */
	int ascent() {
		return (int) Math.ceil(-paint.getFontMetrics().ascent);
	}
}
