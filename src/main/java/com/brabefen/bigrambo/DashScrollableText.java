/*
 * Wraps a string into lines with DashFont.wrap at width dx and draws them onto a J2ME Graphics,
 * with each line taking the font height plus 2 pixels. In the window form built from an AEERect,
 * Draw fills the rectangle, draws the lines shifted up by scrollPosition and adds a scrollbar when
 * the text is taller than the window. HandleAction moves scrollPosition one line per up or down
 * key, kept within 0 to dy minus the window height. setText, addText and setWidth rebuild the
 * wrapped lines and dy, which drawing and scrolling then read. The methods that read m_subWindow
 * (setPos, shift, setCurrentLine, multi-line draw, RIGHT or HCENTER setAlign) need the AEERect
 * constructor.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

public class DashScrollableText  {

    /**
     * Pixels moved per up or down key, set in init to one line pitch (font height + 2).
     */
    public int scroll_jump;
    DashFont m_font;
    String[] m_text;
    String m_origtext;
    /**
     * dx is the wrap width and dy the total text height in pixels, lines times pitch; for example
     * 5 lines at pitch 16 give dy 80.
     */
    int dx;
    int dy;
    /**
     * A value of 0xFF00FF makes Draw skip the fill (and, for the border color, the scrollbar).
     */
    private int m_fillColor;
    private int m_borderColor;
    private AEERect m_subWindow;
    /**
     * Scroll offset in pixels, not lines; Draw subtracts it from the window top.
     */
    private int scrollPosition;
    public static final int SCROLLBAR_WIDTH = 6;
    private int m_scrollCursor;
    private int m_align;
    private int m_alignOff;

    /**
     * Whole line pitches that fit the window height, used for vertical centering and to cap
     * multi-line drawing.
     */
    private int m_viewableLines;
    private boolean m_allLinesRead;
    private boolean m_vAlignCenter;

    private boolean m_bMultiLineText;

    private boolean m_drawCellOutline;

    public DashScrollableText(String text, int width, DashFont font)
    {
        m_bMultiLineText =  false;
        m_scrollCursor = 0;
        init(text, width, font);
    }

    /**
     * Scrollable Text, AEE Style
     * NOTE it also assumes text will be left aligned.
     */
    public DashScrollableText(AEERect rect, int borderColor, int fillColor, DashFont font)
    {
        m_subWindow = new AEERect(rect);
        // The width leaves room for the scrollbar plus 4 pixels, matching the 2-pixel left margin
        // Draw adds.
        init(null, rect.dx - SCROLLBAR_WIDTH - 4, font);
        // For a window 100 pixels high and a 14-pixel font, the pitch is 16 and 100 / 16 gives 6
        // viewable lines.
        m_viewableLines = m_subWindow.dy / (m_font.getHeight() + 2);
        m_fillColor = fillColor;
        m_borderColor = borderColor;
        m_allLinesRead = true;
        m_drawCellOutline = true;
    }

    private void draw_faster(javax.microedition.lcdui.Graphics g, int x, int y)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int cursor = 0;
        int incY;
        int startLine;
        int endLine;
        incY = m_font.getHeight() + 2;
        // The first line index comes from how far the clip top lies below y; with clip top 50, y
        // 10 and pitch 16 it is 2.
        startLine = (clipY - y) / incY;
        endLine = startLine + clipHeight / incY;
        cursor = y - m_scrollCursor;
        if (startLine < 0) {
            startLine = 0;
        }
        if (endLine > m_text.length) {
            endLine = m_text.length;
        }

        // The first and last visible lines are drawn with the regular clipped
        // path; every line is then drawn with the fast path.
        for (int i = startLine; i < endLine; i++) {
            if (i == startLine) {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                m_font.drawString(g, m_text[i], x, cursor + incY * i, Graphics.TOP | Graphics.LEFT);
            } else if (i == endLine - 1) {
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                m_font.drawString(g, m_text[i], x, cursor + incY * i, Graphics.TOP | Graphics.LEFT);
            }
            m_font.drawString_faster(g, m_text[i], x, cursor + incY * i);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void init(String text, int width, DashFont font)
    {
        m_vAlignCenter = false;
        // The LEFT branch of setAlign never reads m_subWindow, so this works in the constructor
        // that has no window.
        setAlign(Graphics.TOP | Graphics.LEFT);

        m_font = font;
        scroll_jump =  (m_font.getHeight() + 2);

        dx = width;

        if(text != null)
        {
            setText(text);
        }
        else
        {
            m_text = null;
            dy = 0;
        }
    }

    public void Draw(javax.microedition.lcdui.Graphics g)
    {
        if (m_subWindow != null)
        {
            // The caller's color and clip are saved here and restored at the end, since clipRect
            // below only narrows the current clip.
            int prevColor = g.getColor();
            int x = g.getClipX();
            int y = g.getClipY();
            int w = g.getClipWidth();
            int h = g.getClipHeight();
            g.clipRect(m_subWindow.x, m_subWindow.y, m_subWindow.dx, m_subWindow.dy);
            if(m_fillColor != 0xFF00FF)
            {
                g.setColor(m_fillColor);
                g.fillRect(m_subWindow.x, m_subWindow.y, m_subWindow.dx, m_subWindow.dy);
            }

            int offset = 0;
            if(m_vAlignCenter && m_text != null)
            {
                // Centers short text; with 6 viewable lines and 2 text lines the offset is (6 - 2)
                // / 2 = 2 pitches, and it turns negative when the text has more lines than fit.
                offset =((m_viewableLines - m_text.length) / 2) * (m_font.getHeight() + 2);
            }
            draw(g, m_subWindow.x + 2 + m_alignOff, m_subWindow.y - scrollPosition + offset, m_align);

            // Don't draw scrollbar if it's not needed
            if (m_borderColor != 0xFF00FF && m_subWindow.dy < dy)
            {
                g.setColor(m_borderColor);
                g.drawRect(m_subWindow.x + m_subWindow.dx - SCROLLBAR_WIDTH - 1, m_subWindow.y, SCROLLBAR_WIDTH, m_subWindow.dy - 1);

                int thumbLength;
                // The thumb is sized by the visible fraction; a 100-pixel window over 400 pixels
                // of text gives a 25-pixel thumb.
                thumbLength = (m_subWindow.dy * m_subWindow.dy) / dy;
                // The thumb top is the window top plus the same fraction of scrollPosition;
                // scrollPosition 150 with those sizes gives y + 37.
                int cursor = (m_subWindow.y + (m_subWindow.dy * this.scrollPosition) / dy);
                g.fillRect(m_subWindow.x + m_subWindow.dx - SCROLLBAR_WIDTH - 1, cursor, SCROLLBAR_WIDTH, thumbLength);
            }
            g.setColor(prevColor);
            g.setClip(x, y, w, h);
        }

    }

    public void HandleAction(int key)
    {
        // Only the subwindow form scrolls.
        if(m_subWindow != null)
        {
            // scroll up
            if (key == DashEngine.KEY_UP || key == DashEngine.KEY_2)
            {
                scrollPosition -= scroll_jump;
                if (scrollPosition < 0)
                {
                    scrollPosition = 0;
                }
            }
            // scroll down
            if (key == DashEngine.KEY_DOWN || key == DashEngine.KEY_8)
            {
                scrollPosition += scroll_jump;
                if (scrollPosition >= dy - m_subWindow.dy)
                {
                    // Stops scrolling once the last line reaches the window bottom.
                    scrollPosition = dy - m_subWindow.dy;
                }
                // When the text is shorter than the window the upper limit is negative, so this
                // check brings the position back to 0.
                if (scrollPosition < 0)
                {
                    scrollPosition = 0;
                }
            }
        }
    }

    public void addText(String text)
    {
        // Only the new text is wrapped and its lines appended; m_origtext keeps the joined source
        // so setWidth can rewrap everything.
        String temp[] = m_font.wrap(text, dx);
        if(m_text != null)
        {
            m_origtext += "\n" + text;
            String bigArray[] = new String[m_text.length + temp.length];
            int index =0;
            for(int i = 0; i < m_text.length; i++)
            {
                bigArray[i] = m_text[i];
                index++;
            }
            for(int i = 0; i < temp.length; i++)
            {
                bigArray[index++] = temp[i];
            }
            m_text = bigArray;
        }
        else
        {
            m_origtext = text;
            m_text = temp;
        }
        dy = m_text.length * (m_font.getHeight() + 2);
    }

    public void clearText()
    {
        // Drops the lines and returns to the top; isTextSet is false afterwards.
        this.m_allLinesRead = false;
        this.scrollPosition = 0;
        if(m_text != null)
        {
            m_text = null;
        }
    }

        /**Draw a word wrapped string on a specified alignment.
         */
        public void draw(javax.microedition.lcdui.Graphics g, int x, int y, int a)
        {
            if(m_text != null)
            {

                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();

                int adjX = x;
                int adjY = y;

                int incY;
                int startLine;
                int endLine;
                int cursor = 0;

                // Anchor flags move the text box left by all or half of dx, and up by all or half
                // of dy, before clipping to it.
                if ((a & Graphics.HCENTER) != 0)
                {
                    adjX = x - (dx / 2);
                }
                else if ((a & Graphics.RIGHT) != 0)
                {
                    adjX = x - dx;
                }

                if ((a & Graphics.VCENTER) != 0)
                {
                    adjY = y - (dy / 2);
                }
                else if ((a & Graphics.BOTTOM) != 0)
                {
                    adjY = y - dy;
                }

                // Lines are still drawn at x with anchor a, so the font applies the horizontal
                // alignment itself while this clip bounds the box.
                g.clipRect(adjX, adjY, dx, dy);

                if (!m_bMultiLineText)
                {
                    incY = m_font.getHeight() + 2;
                    // Single-line mode skips lines above the clip; the extra 1 on endLine covers a
                    // line cut by the clip's bottom edge.
                    startLine = (clipY - y) / incY;
                    endLine = startLine + 1 + clipHeight / incY;
                    cursor = y - m_scrollCursor;
                    if (startLine < 0) {
                        startLine = 0;
                    }
                }
                else
                {
                    incY = m_font.getHeight() + 2;
                    // Multi-line mode measures from the window top instead of the clip and draws
                    // at most m_viewableLines plus one line.
                    startLine = (m_subWindow.y - y) / incY;
                    if(startLine < 0)
                        startLine = 0;
                    int linesFit = (m_subWindow.dy / incY);
                    if (linesFit > m_viewableLines)
                    {
                        linesFit = m_viewableLines;
                    }
                    endLine = startLine + 1 + linesFit;
                    cursor = y;

                }

                // Limits the loop to existing lines, so a clip taller than the text reads no index
                // past the end.
                if (endLine > m_text.length) {
                    endLine = m_text.length;
                }
                for (int i = startLine; i < endLine; i++) {
                    m_font.drawString(g, m_text[i], x, cursor + incY * i, a);
                }
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }
            else
            {
                System.out.println("drawing a scrollable text without any text, bailing.");
            }

        }

        /**
         * Returns the pixel offset, not a line index.
         */
        public int getCurrentLine()
        {
            return this.scrollPosition;
        }

        public DashFont getFont()
        {
            return m_font;
        }

        int getHeight()
        {
            return dy;
        }

        public int getNumViewableLines()
        {
            return m_viewableLines;
        }

        public AEERect getTextArea()
        {
            // The rectangle always starts at the origin, giving only the wrapped text's size.
            return new AEERect(0,0,dx,dy);
        }

        public boolean isTextSet()
        {
            return m_text != null;
        }

        public void resetScrollbar()
        {
            this.scrollPosition =0;
        }

        public void setAlign(int align)
        {
            this.m_vAlignCenter = false;

            if ((align & Graphics.LEFT) != 0)
            {
                m_alignOff = 0;
            }
            else if ((align & Graphics.RIGHT) != 0)
            {
                // RIGHT places the anchor at the window's right edge, so right-anchored lines end
                // there.
                m_alignOff = m_subWindow.dx;
            }
            else if ((align & Graphics.HCENTER) != 0)
            {
                m_vAlignCenter = true;
                // HCENTER also turns on vertical centering in Draw; the offset is the middle of
                // the area left of the scrollbar, so a 100-pixel window gives 50 - 3 - 2 = 45.
                m_alignOff = (m_subWindow.dx / 2) - SCROLLBAR_WIDTH / 2 - 2;
            }
            this.m_align = align;
        }

        public void setCurrentLine(int val)
        {
            // Takes a pixel offset, limited to 0 through dy minus the window height. The lower
            // limit is applied last, so text shorter than the window stays at 0.
            this.scrollPosition = val;
            if(scrollPosition >= dy - m_subWindow.dy)
            {
                scrollPosition = dy - m_subWindow.dy;
            }
            if(scrollPosition < 0)
            {
                scrollPosition = 0;
            }

        }

        public void setDrawCellOutline(boolean val)
        {
            this.m_drawCellOutline = val;
        }

        public void setMultiLineText()
        {
            m_bMultiLineText = true;
        }

        public void setPos(int x, int y)
        {
            m_subWindow.x = x;
            m_subWindow.y = y;
        }

        public void setText(String text)
        {

            if(m_text != null)
            {
                // Replacing text also resets scrollPosition to 0 through clearText.
                clearText();
            }
            this.m_origtext = text;
            m_text = m_font.wrap(text, dx);
            dy = m_text.length * (m_font.getHeight() + 2);

            if(this.scrollPosition + this.m_viewableLines >= this.m_text.length)
            {
                this.m_allLinesRead = true;
            }
            else
            {
                m_allLinesRead = false;
            }
        }

        public void setWidth(int w)
        {
            if( dx != w)
            {
                dx = w;
                // Rewraps the stored source, including any text joined by addText, at the new
                // width.
                setText(m_origtext);
            }
        }

        public void shift(int x, int y)
        {
            m_subWindow.x += x;
            m_subWindow.y += y;
        }
    }
