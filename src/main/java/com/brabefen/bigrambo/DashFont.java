/*
 * Draws text with either a device Font or a bitmap strip in which each character of a format
 * string owns one equal-width cell, in format order. The image constructors read the format and an
 * optional forced case from the image's metadata, and they size the cells from the image; drawing
 * fetches the image again from FS on each call. drawString resolves anchors itself from the fixed
 * cell width. stringWidth, getHeight and wrap report the same metrics, so callers can lay out text
 * before drawing it.
 */
package com.brabefen.bigrambo;

import android.util.Log;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DashFont {

	/**
	 * Values for m_forceCase; a non-zero case is applied to the string before drawing and to each
	 * line returned by wrap.
	 */
	public static int FORCE_CASE_NONE = 0;
	public static int FORCE_CASE_UPPER = 1;
	public static int FORCE_CASE_LOWER = 2;
	
	private int m_img;
	private String m_format;
	
	private int m_charWidth;
	private int m_charHeight;
	
	private boolean m_isSystemFont = false;
	private int m_sysFontColor = 0xFFFFFF;
	private Font m_systemFont = null;
	
	private int m_forceCase = FORCE_CASE_NONE;
	
	/**
	 * Font-backed mode: no image or format string is set, and the draw, width and height calls
	 * delegate to the given Font.
	 */
	public DashFont(Font systemFont) {
		m_isSystemFont = true;
		m_systemFont = systemFont;
	}
	
	public DashFont(int img) {
		
		Log.e("DashFont","ds:"+img);
		// The glyph order string comes from metadata slot 0 of the image resource.
		String format = (String)FS.getMeta(img,0);
		init(img,format);
	}
	
	public DashFont(int img, String format) {
		init(img,format);
	}
	
	/**
	 * If either the format or the image is missing, it returns early and leaves the cell width and
	 * height at 0. Cell width is image width over format length, so a 400-pixel strip with a
	 * 40-character format gives 10-pixel cells. Metadata slot 1, when present, overrides any case
	 * set earlier.
	 */
	private void init(int img, String format) {
		m_img = img;
		m_format = format;
		if (m_format == null) {
			System.out.println("format string not found for DashFont "+m_img);
			return;
		}
		
		Image i = FS.getImageRaw(m_img);
		if (i == null) {
			System.out.println("error allocating DashFont "+img);
			return;
		}
		
		m_charWidth = i.getWidth()/m_format.length();
		m_charHeight = i.getHeight();
		
		Integer forceCase = (Integer)FS.getMeta(img,1);
		if (forceCase != null) {
			m_forceCase = forceCase.intValue();
		}
	}
	
	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		
		if (m_isSystemFont) {
			
			g.setFont(m_systemFont);
			int oldColor = g.getColor();
			g.setColor(m_sysFontColor);
			
			g.drawString(s, x, y, anchor);
			
			g.setColor(oldColor);
			
		} else {
		
			Image i = FS.getImageRaw(m_img);
			if (i == null) {
				System.out.println("cannot draw font "+m_img+", img allocation error.  trying to draw string "+s);
				g.drawString(s, x, y, anchor);
				return;
			}
	        // Bitmap text has a fixed advance, so anchors are resolved by shifting the top-left
	        // corner: with 10-pixel cells, "AB" centred at x=100 starts at 100-20/2=90.
	        if ((anchor & Graphics.HCENTER) != 0)
	            x -= (s.length()*m_charWidth)/2;
	        else if ((anchor & Graphics.RIGHT) != 0)
	            x -= s.length()*m_charWidth;
	
	        if ((anchor & Graphics.VCENTER) != 0)
	            y -= m_charHeight/2;
	        else if ((anchor & Graphics.BOTTOM) != 0)
	            y -= m_charHeight;

	        if (m_forceCase != FORCE_CASE_NONE) {
	        	if (m_forceCase == FORCE_CASE_UPPER)
	        		s = s.toUpperCase();
	        	if (m_forceCase == FORCE_CASE_LOWER)
	        		s = s.toLowerCase();
	        }
	        
			for (int loop=0; loop<s.length(); loop++) {
				char c = s.charAt(loop);
				
				// A character's position in the format string selects its cell in the strip; 'B'
				// at index 1 gives source x 10 with 10-pixel cells.
				int cIndex = m_format.indexOf(c);
				if (cIndex == -1) continue;
				
				// The advance uses the loop index, so a character missing from the format still
				// takes up one blank cell.
				int xx = x+(m_charWidth*loop);
				
				DashImage.drawImage(g, i, xx, y, m_charWidth*cIndex, 0, m_charWidth, m_charHeight, Graphics.TOP|Graphics.LEFT);
			}
			
		}
	}
	
	/**
	 * Draws top-left only, with no anchor shift or case forcing. Each glyph is shown by clipping
	 * to its cell and drawing the whole strip shifted left so that the chosen cell lands in the
	 * clip.
	 */
	protected void drawString_faster(Graphics g, String s, int x, int y) {
		
		if (m_isSystemFont) {
		
			g.setFont(m_systemFont);
			int oldColor = g.getColor();
			g.setColor(m_sysFontColor);
			
			g.drawString(s, x, y, Graphics.TOP|Graphics.LEFT);
			
			g.setColor(oldColor);
			
		} else {
		
			Image i = FS.getImageRaw(m_img);
	        
			for (int loop=0; loop<s.length(); loop++) {
				char c = s.charAt(loop);
				
				int cIndex = m_format.indexOf(c);
				if (cIndex == -1) continue;
				
				int xx = x+(m_charWidth*loop);
				
				g.setClip(xx,y,m_charWidth,m_charHeight);
				g.drawImage(i, -(m_charWidth*cIndex) + xx, y, Graphics.TOP|Graphics.LEFT);
				
			}
			
		}
	}
	
	public void forceCase(int forceCase) {
		m_forceCase = forceCase;
	}
	
	public int getHeight() {
		if (m_isSystemFont)
			return m_systemFont.getHeight();
		return m_charHeight;
	}
	
	public int getIndex(char c) {
		
		return m_format.indexOf(c);
		
	}
	
	public int getWidth() {
		if (m_isSystemFont)
			return m_systemFont.charWidth('W');
		return m_charWidth;
	}
	
	public boolean isValidChar(char c) {
		if (getIndex(c) != -1)
			return true;
			
		return false;
	}
	
	/**
	 * Re-running init also refreshes the cell size and, when slot 1 is present, the forced case.
	 */
	public void reload() {
		init(m_img,(String)FS.getMeta(m_img,0));
	}

	public void setColor(int c) {
		m_sysFontColor = c;
	}
	
	public int stringWidth(String s) {
		if (m_isSystemFont)
			return m_systemFont.stringWidth(s);
		// Matches drawString's spacing, in which characters that are skipped still count.
		return s.length() * m_charWidth;
	}

	public String[] wrap(String s, int width) {

		String[] lines = WordWrap.WrapString(width, s, this);
		// Case is forced after wrapping, so the line breaks come from the text as given.
		if (m_forceCase != FORCE_CASE_NONE) {
			for (int loop=0; loop<lines.length; loop++) {
				if (m_forceCase == FORCE_CASE_UPPER)
					lines[loop] = lines[loop].toUpperCase();
				if (m_forceCase == FORCE_CASE_LOWER)
					lines[loop] = lines[loop].toLowerCase();
			}
		}
		
		return lines;
		
	}
	
}
