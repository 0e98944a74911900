// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.lcdui.Canvas, backed by the game's
// activity Contra4redux, which owns the SurfaceView and calls the hooks directly.
package javax.microedition.lcdui;

import com.brabefen.bigrambo.Contra4redux;

public abstract class Canvas {
	public static final int UP = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int DOWN = 6;
	public static final int FIRE = 8;

	public Canvas() {
	}

	public int getWidth() {
		return Contra4redux.me.getScreenWidth();
	}

	public int getHeight() {
		return Contra4redux.me.getScreenHeight();
	}

	public void repaint() {
		Contra4redux.me.repaint();
	}

	public void serviceRepaints() {
		Contra4redux.me.serviceRepaints();
	}

	/** The activity already runs full screen. */
	public void setFullScreenMode(boolean mode) {
	}

	/** The usual MIDP key codes: -1 up, -2 down, -3 left, -4 right, -5 select. */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
			case -1: return UP;
			case -2: return DOWN;
			case -3: return LEFT;
			case -4: return RIGHT;
			case -5: return FIRE;
			default: return 0;
		}
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void sizeChanged(int w, int h) {
	}
}
