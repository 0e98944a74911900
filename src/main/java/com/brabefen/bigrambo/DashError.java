/*
 * Keeps one shared error text in static fields and shows it either as a word-wrapped block through
 * drawError or in a scrollable text box. appendError and setError change the text and null both
 * cached forms (errorMsg and m_dst), so the next draw rebuilds them from the new text. As an app
 * state, Render captures the graphics context that init_dst needs, so scrolling keys have effect
 * only after a first Render. init must set the handler before KeyPressed, since select, clear and
 * 9 ask it to close the screen.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 * Pseudo-AppState that handles presentation of error messages that need to be shown to user.
 */
public class DashError implements AppState {
	private static String error = "ok\n";

	private static String[] errorMsg = null;

	// Scrollable-text pseudo-app-state
	private static DashScrollableText m_dst = null;

	private Graphics m_graphics = null;
	
	private int m_iCenterX = 0;

	// The parent app state handler
	private AppStateHandler m_ash;

	public static void appendError(String s) {
		System.out.println(s);

		if(s == null)
			s = "";

		// Text is joined with no separator, so callers supply their own line breaks.
		error = error + s;
		errorMsg = null;
		m_dst = null;
	}

	public static void clearText() {
		setError(null);	
	}

	public static void drawError(Graphics g, int w) {
		DashFont f = new DashFont(g.getFont());
		int fh = f.getHeight();
		int curY = 0;

		if (errorMsg == null) {
			errorMsg = WordWrap.WrapString(w, error, f);
		}

		g.setColor(0);
		// Only the rows the wrapped lines take are blanked: 3 lines of font height 12 fill 36
		// rows.
		g.fillRect(0, 0, w, curY + (fh * errorMsg.length));

		g.setColor(0xFF6600);

		int i;
		for (i = 0; i < errorMsg.length; i++, curY += fh)
			f.drawString(g, errorMsg[i], 0, curY, Graphics.TOP | Graphics.LEFT);
	}

	public static String getError() {
		return error;
	}
	
	private void init_dst() {
		if (m_dst == null) {
			if (m_graphics == null) {
				System.out.println("init_dst waiting for graphics context...");
			} else {
				// set up the m_dst for the first time only
				m_dst = new DashScrollableText(DashResourceProvider.getScreenArea(), 255 << 16 | 255 << 8 | 255, 0, new DashFont(m_graphics.getFont()));
		       	// The box is built once and keeps this text until setError or appendError nulls
		       	// it.
		       	m_dst.addText(error);
			}
		}
	}

	public static void setError(String s) {
		if(s == null)
			s = "";
		error = s;
		errorMsg = null;
		m_dst = null;
	}

	public void Destroy() {
	}

	public boolean KeyPressed(int keyCode) {
		init_dst();
		if (m_dst != null) {
			switch(keyCode) {
			case DashEngine.KEY_UP:
			case DashEngine.KEY_2:
				m_dst.HandleAction(DashEngine.KEY_UP);
				break;
			case DashEngine.KEY_DOWN:
			case DashEngine.KEY_8:
				m_dst.HandleAction(DashEngine.KEY_DOWN);
				break;
			default:
				break;
			}
		}
		
		// These keys close the error screen
		if(keyCode == DashEngine.KEY_SELECT || keyCode == DashEngine.KEY_CLR || keyCode == DashEngine.KEY_9)
			m_ash.RequestDestroy();

		return true;
	}

	public boolean KeyReleased(int keyCode) {
		return true;
	}

	public void Pause() {
	}

	public void Render(Graphics g) {
		checkCenter();

		m_graphics = g; // the scrollable text needs a graphics context for its font
		init_dst();

		// Safe to dereference only because m_graphics was set just above, so init_dst always
		// builds m_dst here.
		m_dst.Draw(g);
	}

	public void Resume() {
	}

	public void Update() {
	}

	public void checkCenter() {
		// The centre is offset plus half the width, so offset 10 and width 240 give 130, and a
		// change passes the difference to recenter.
		if (DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 != m_iCenterX) {
			int delta = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - m_iCenterX;
			m_iCenterX = DashResourceProvider.getScreenOffsetX()
					+ DashResourceProvider.getScreenWidth() / 2;
			recenter(delta);
		}
	}

	public void init(AppStateHandler handler) {
		initCenter();

		m_ash = handler;
	}

	public void initCenter() {
		//center at this far from the origin of the application's coordinate system 
		m_iCenterX = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2;
	}

	public void recenter(int delta) {
	}

	public void sizeChanged(int newWidth, int newHeight) {
	}

}
