/*
 * One menu entry: a title line with its own ID, plus an optional list of options that left, right
 * and select cycle through. HandleAction returns the ID of whichever entry is current after the
 * key, so the caller learns the chosen option directly. draw shows the title and, beneath it, only
 * the current option, and the item's height is sized for that pair.
 */
package com.brabefen.bigrambo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DashMenuItem {

    /**
     * Parallel vectors: index 0 holds the title text and its ID, and higher indexes hold the
     * options and their IDs.
     */
    private Vector m_option = new Vector(2, 1);
    private Vector m_ID = new Vector(2, 1);
    private int m_height;
    private int m_width;
    private DashFont m_font;
    
    /**
     * 0 while there are no options; once one is added, it stays between 1 and the last index.
     */
    int currOption = 0;

    public DashMenuItem(String text, int ID, int width, DashFont font) {

        m_width = width;
        m_font = font;

        DashScrollableText o = new DashScrollableText(text, m_width, m_font);
        m_height = o.getHeight() + 2;
        m_option.addElement(o);

        addID(ID);

    }
    
    public int HandleAction(int action) {

        int id = -1;

        switch (action) {
            // left: previous option
            case DashEngine.KEY_LEFT:
                if (hasOptions()) {
                    // Left steps back and wraps from 1 to the last option, so with options at 1..3
                    // and currOption 1 it lands on 3.
                    currOption--;
                    if (currOption < 1)
                        currOption = m_ID.size() - 1;
                    id = ((Integer) m_ID.elementAt(currOption)).intValue();
                    break;
                }
                // without options, falls through to select
                
            // right: next option
            case DashEngine.KEY_RIGHT:
                if (hasOptions()) {
                    currOption++;
                    if (currOption == m_ID.size())
                        currOption = 1;
                    id = ((Integer) m_ID.elementAt(currOption)).intValue();
                    break;
                }
                
            // select
            case DashEngine.KEY_SELECT:
                // Select advances like right when there are options; without options, each of the
                // three keys returns the title's ID.
                if (hasOptions()) {
                    currOption++;
                    if (currOption == m_ID.size())
                        currOption = 1;
                }
                id = ((Integer) m_ID.elementAt(currOption)).intValue();
                break;
        }
        return id;
    }

    public void addID(int id) {
        m_ID.addElement(new Integer(id));
    }

    public void addOption(String text, int ID) {

        DashScrollableText o = new DashScrollableText(text, m_width, m_font);
        // Height must fit the title, the 2-pixel gap and the tallest option; adding the first
        // option also moves currOption off the title.
        m_height = Math.max(m_height, o.getHeight() + 2 + ((DashScrollableText) m_option.elementAt(0)).getHeight());

        if (!hasOptions())
        	currOption = 1;

        m_option.addElement(o);
        addID(ID);
    }

    public void draw(Graphics g, int x, int y, int anchor) {

        DashScrollableText o = (DashScrollableText) m_option.elementAt(0);
        o.draw(g, x, y, anchor);

        if (hasOptions()) {
            o = (DashScrollableText) m_option.elementAt(currOption);
            // The current option is drawn under the title with a 2-pixel gap.
            o.draw(g, x, y + 2 + ((DashScrollableText) m_option.elementAt(0)).getHeight(), anchor);
        }
    }

    /**
     * Returns the title's ID when there are no options.
     */
    public int getCurrOption() {
        return ((Integer)m_ID.elementAt(currOption)).intValue();
    }

    public int getHeight() {
        return m_height;
    }

    public boolean hasOptions() {
        return (m_ID.size() > 1);
    }
    
    /**
     * id is a zero-based option index, shifted by one to skip the title; values outside the
     * options are ignored, so 0 selects the first option.
     */
    public void setSelected(int id) {
    	id++;
    	if (id < 1 || id >= m_ID.size())
    		return;
        currOption = id;
    }
    
}
