// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.lcdui.game.Sprite; only the transform
// constant that Graphics.drawRegion takes is used.
package javax.microedition.lcdui.game;

public class Sprite {
	public static final int TRANS_MIRROR = 2;
}
