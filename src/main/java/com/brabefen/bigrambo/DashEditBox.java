package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a string entry box that has constraints on the entries
 *  you can type in.
 */
class DashEditBox {
	protected DashFont m_pFont;
	protected StringBuffer m_text;
	protected int m_numChars;
	protected DashImage m_imgArrows;
	protected AEERect m_rect;

	/**
	 * At least one character slot is always kept. The edited character is always the last one.
	 */
	public DashEditBox(AEERect rect, int numChars, int fontID, int imgID) {
		m_rect = new AEERect(rect);
		m_numChars = numChars;
		if(m_numChars < 1)
			m_numChars = 1;

		m_pFont = DashResourceProvider.getFont(fontID);
		m_imgArrows = DashResourceProvider.getImage(imgID);
		m_text = new StringBuffer(numChars);
		m_text.append("A");
	}

	/**
	 * Keys left, clear and 4 remove a slot, right and 6 add one, down and 8 step the last
	 * character back, and up and 2 step it forward.
	 */
	public boolean HandleEvent(int evt) {
		boolean handled = false;
		char curChar = m_text.charAt(m_text.length() - 1);
		if (evt == DashEngine.KEY_LEFT || evt == DashEngine.KEY_CLR || evt == DashEngine.KEY_4)
		{	
			// remove the last character position
			if(m_text.length() > 1) {
				m_text = m_text.deleteCharAt(m_text.length() - 1);
				handled = true;
			}
		} else if (evt == DashEngine.KEY_RIGHT || evt == DashEngine.KEY_6)
		{	
			// add new character position
			if(m_text.length() < m_numChars) {
				m_text.append("A");
			}
			handled = true;
		} else if (evt == DashEngine.KEY_DOWN || evt == DashEngine.KEY_8)
		{
			// move back one character
			while(true) {
				// Wraps from 1 to '~'. Like stepping forward, it skips forbidden characters.
				curChar--;
				if(curChar == 0)
					curChar = '~';	
				if(m_pFont.isValidChar(curChar) && !isCharForbidden(curChar))
					break;
			}
			m_text.setCharAt(m_text.length() - 1, curChar);
			handled = true;
		} else if (evt == DashEngine.KEY_UP || evt == DashEngine.KEY_2)
		{
			// move forward one character
			while(true) {
				curChar++;
				// Wraps from past '~' back to space.
				if(curChar == 127)
					curChar = ' ';	
				if(m_pFont.isValidChar(curChar) && !isCharForbidden(curChar))
					break;
			}
			m_text.setCharAt(m_text.length() - 1, curChar);
			handled = true;
		}
		return handled;
	}

	public void draw(Graphics gc) {
		// draw the arrows that point left and right
		if(m_text.length() > 1)
			m_imgArrows.draw(gc, m_rect.x - m_imgArrows.getWidth(), m_rect.y + m_rect.dy / 2, 2,
					Graphics.LEFT | Graphics.VCENTER);
		if(m_text.length() < m_numChars)
			m_imgArrows.draw(gc, m_rect.x + m_rect.dx, m_rect.y + m_rect.dy / 2, 3, Graphics.LEFT
					| Graphics.VCENTER);

		// draw the text
		m_pFont.drawString(gc, m_text.toString(), m_rect.x, m_rect.y + m_rect.dy / 2,
				Graphics.LEFT | Graphics.VCENTER);

		// draw the arrow which points up and down to indicate the character
		// being entered
		int arrowX = ((m_text.length() - 1) * m_pFont.getWidth() + (m_pFont.getWidth() * 3) / 8);
		m_imgArrows.draw(gc, arrowX + m_rect.x, m_rect.y + m_rect.dy / 2 - m_pFont.getHeight()
				/ 2 - 2, 0, Graphics.BOTTOM | Graphics.HCENTER);
		m_imgArrows.draw(gc, arrowX + m_rect.x, m_rect.y + 2 + m_rect.dy / 2
				+ m_pFont.getHeight() / 2, 1, Graphics.TOP | Graphics.HCENTER);
	}

	public int getMaxChars() {
		return m_numChars;
	}

	public int getNumChars() {
		return m_text.length();
	}

	public String getText() {
		return m_text.toString();
	}

	/**
	 * Anything other than an ASCII letter or digit is forbidden.
	 */
	public boolean isCharForbidden(char chr) {
		if((chr < 'a' || chr > 'z') && (chr < 'A' || chr > 'Z') && (chr < '0' || chr > '9'))
			return true;
		else
			return false;
	}


	/**
	 * The length is not limited to m_numChars. Text must be non-empty, since HandleEvent reads the
	 * last character.
	 */
	public void setText(String txt) {
		m_text = new StringBuffer(m_numChars);
		m_text.append(txt);
	}

	public void shift(int dx, int dy) {
		m_rect.x += dx;
		m_rect.y += dy;
	}
}
