package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a rectangle that is completely bordered by a thin 
 *   rectangular border.
 */
class DashBorderedRect {
	/**
	 * The border pieces are drawn outside this rectangle, so the whole box extends past it on
	 * every side.
	 */
	private AEERect m_area; // the interior; the border is drawn around it
	private DashImage m_horiz; // appears at the top and bottom
	private DashImage m_vert; // appears at the left and right
	private DashImage m_corners; // appears at the four corners
	private DashImage m_bg; // the background of rectangle
    private int m_bgColor; // background color of the rectangle (only used when m_bg is null)
	
	/**
	 * isImgBG decides whether the last argument is an image resource ID or a color.
	 */
	public DashBorderedRect(AEERect border, int cornerResID, int horizResID, int vertResID, boolean isImgBG, int bgOrColorResID) {
		m_corners = DashResourceProvider.getImage(cornerResID);
		m_horiz = DashResourceProvider.getImage(horizResID);
		m_vert = DashResourceProvider.getImage(vertResID);
		m_area = new AEERect(border);
        if(isImgBG) {
            m_bg = DashResourceProvider.getImage(bgOrColorResID);
        }
        else {
            m_bg = null;
            m_bgColor = bgOrColorResID;
        }
	}
		
    // Draws the bordered rectangle at its current position and size.
	public void Draw(Graphics g, boolean drawRounded) {
		// Preserve the old clip information
		AEERect oldClip = new AEERect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        
		// Draw the top corners
		m_corners.draw(g, m_area.x, m_area.y, 0, Graphics.RIGHT | Graphics.BOTTOM);
        
        // drawRounded changes only the top-right corner, to frame 4.
        if(drawRounded) {
            m_corners.draw(g, m_area.x + m_area.dx, m_area.y, 4, Graphics.LEFT | Graphics.BOTTOM);
        }
        else {
            m_corners.draw(g, m_area.x + m_area.dx, m_area.y, 1, Graphics.LEFT | Graphics.BOTTOM);
        }
        
		// Each edge strip is clipped so the last tile is cut at the interior's edge. Example: dx
		// 50, tile width 16 gives tiles at 0, 16, 32, 48, the last showing 2 px.
		g.setClip(m_area.x, m_area.y - m_horiz.getHeight(), m_area.dx, m_horiz.getHeight());
		for(int i = 0; i < m_area.dx; i+=m_horiz.getWidth()) {
			m_horiz.draw(g, i + m_area.x, m_area.y - m_horiz.getHeight(), 0, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(m_area.x, m_area.y + m_area.dy, m_area.dx, m_horiz.getHeight());
		for(int i = 0; i < m_area.dx; i+=m_horiz.getWidth()) {
			m_horiz.draw(g, i + m_area.x, m_area.y + m_area.dy, 1, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(m_area.x - m_vert.getWidth(), m_area.y, m_vert.getWidth(), m_area.dy);
		for(int i = 0; i < m_area.dy; i+=m_vert.getHeight()) {
			m_vert.draw(g, m_area.x - m_vert.getWidth(), i + m_area.y, 0, Graphics.LEFT | Graphics.TOP);
		}
		g.setClip(m_area.x + m_area.dx, m_area.y, m_vert.getWidth(), m_area.dy);
		for(int i = 0; i < m_area.dy; i+=m_vert.getHeight()) {
			m_vert.draw(g, m_area.x + m_area.dx, i + m_area.y, 1, Graphics.LEFT | Graphics.TOP);
		}
        
        // Draw the bottom corners
        m_corners.draw(g, m_area.x, m_area.y + m_area.dy, 2, Graphics.RIGHT | Graphics.TOP);
		m_corners.draw(g, m_area.x + m_area.dx, m_area.y + m_area.dy, 3, Graphics.LEFT | Graphics.TOP);
        
        // Clip to the interior so a background image larger than the area is cut.
        g.setClip(m_area.x, m_area.y, m_area.dx, m_area.dy);
        if(m_bg != null) {
            m_bg.draw(g, m_area.x, m_area.y, 0, Graphics.TOP | Graphics.LEFT);    
        }
        else {
            g.setColor(m_bgColor);
            g.fillRect(m_area.x, m_area.y, m_area.dx, m_area.dy);
        }
        
		// Restore the old clip information
		g.setClip(oldClip.x, oldClip.y, oldClip.dx, oldClip.dy);
	}
	
	/**
	 * Returns the internal rectangle, so changes made through it move or resize the box.
	 */
	public AEERect getArea() {
		return m_area;
	}
    
    /**
     * Shown only when no background image was given.
     */
    public void setColor(int color) {
        m_bgColor = color;
    }
	
	public void setPos(int x, int y) {
		m_area.x = x;
		m_area.y = y;
	}
	
	public void setSize(int dx, int dy) {
		m_area.dx = dx;
		m_area.dy = dy;
	}
	
	public void shift(int dx, int dy) {
		m_area.x += dx;
		m_area.y += dy;
	}
}
