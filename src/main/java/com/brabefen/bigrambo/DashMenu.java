/*
 * Keeps a vertical list of DashMenuItem entries inside a fixed rectangle, along with the selected
 * index. HandleAction moves the selection with the up and down keys and hands left, right and
 * select to the selected item, whose returned ID becomes the menu's result. draw stacks the items
 * from the top and scrolls so the selection stays near the middle. It also fills the background
 * and highlight, then restores the caller's clip and colour.
 */
package com.brabefen.bigrambo;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DashMenu {

	/**
	 * Items in display order; currItem indexes into this list and is kept in range by the
	 * wrap-around in HandleAction and setSelectedItem.
	 */
	Vector menuItems = new Vector(2, 1);
    int currItem = 0;

    int px;
    int py;
    int dx;
    int dy;

    DashFont font = null;

    /**
     * 0xFF00FF in bgColor or selectColor means that fill is skipped.
     */
    int bgColor = 0x000000;
    int borderColor = 0x000000;
    int selectColor = 0x000000;

    public DashMenu(AEERect menuRect, int borderColor, int bgColor, DashFont font) {
        this.font = font;
        this.px = menuRect.x;
        this.py = menuRect.y;
        dx = menuRect.dx;
        dy = menuRect.dy;
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        // The selection highlight starts as the border colour.
        selectColor = borderColor;
    }

    /**
     * Up is KEY_UP or KEY_2 and down is KEY_DOWN or KEY_8, and both wrap around. The other listed
     * codes return the selected item's result, and unknown codes return -1. The menu expects at
     * least one item, since elementAt fails on an empty list.
     */
    public int HandleAction(int action) {
    	
        DashMenuItem mi;

        switch (action) {
            // move selection up
            case DashEngine.KEY_UP:
            case DashEngine.KEY_2:
                currItem--;
                if (currItem < 0) currItem = menuItems.size() - 1;
                break;
            // move selection down
            case DashEngine.KEY_DOWN:
            case DashEngine.KEY_8:
                currItem++;
                if (currItem == menuItems.size()) currItem = 0;
                break;
                
            // left / right / select go to the current item; keys 4, 6 and 5 stand for them
            case DashEngine.KEY_LEFT:
            case DashEngine.KEY_RIGHT:
            case DashEngine.KEY_SELECT:
            case DashEngine.KEY_4:
            case DashEngine.KEY_5:
            case DashEngine.KEY_6:
            	
                mi = (DashMenuItem) menuItems.elementAt(currItem);

                // DashMenuItem.HandleAction only answers KEY_LEFT, KEY_RIGHT and KEY_SELECT, so
                // digit keys are translated first; otherwise the item would return -1.
                if (action == DashEngine.KEY_4) action = DashEngine.KEY_LEFT;
                if (action == DashEngine.KEY_6) action = DashEngine.KEY_RIGHT;
                if (action == DashEngine.KEY_5) action = DashEngine.KEY_SELECT;
                
                return mi.HandleAction(action);
        }

        return -1;
    }

    public void addItem(String text, int menuId) {

        // The item is built with the menu's width and font, so its text is laid out to the menu
        // width.
        DashMenuItem mi = new DashMenuItem(text, menuId, dx, font);
        addMenuItem(mi);
        
    }

    public void addMenuItem(DashMenuItem mi) {
        menuItems.addElement(mi);
    }

    public void draw(Graphics g, int anchor) {

        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipWidth = g.getClipWidth();
        final int oldClipHeight = g.getClipHeight();
        final int oldColor = g.getColor();
        
        DashMenuItem mi;

        int totalHeight, selOffY;
        totalHeight = selOffY = 0;
        int selHeight = 0;
        
        // One pass sums all item heights and records the selected item's top offset and height.
        for (int loop = 0; loop < menuItems.size(); loop++) {
            if (loop == currItem) {
                selOffY = totalHeight;
                selHeight = ((DashMenuItem) menuItems.elementAt(loop)).getHeight();
            }
            totalHeight += ((DashMenuItem) menuItems.elementAt(loop)).getHeight();
        }

        // scroll so that the selected item stays centred where possible
        int dyOff;
        // With dy=100 and six 30-pixel items (total 180), selecting item 3 gives offset 90 and
        // centre 105, so dyOff=90-(50-15)=55. Selecting item 5 gives centre 165, past 180-50=130,
        // so dyOff=80 and the last item sits at the bottom. A list shorter than dy, or a selection
        // in the top half, does not scroll.
        if (selHeight/2+selOffY >= dy/2) {
        	if (totalHeight >= dy) {
        		if (selHeight/2+selOffY > totalHeight-dy/2)
        			dyOff = totalHeight - dy;
        		else
        			dyOff = selOffY - ((dy / 2) - (selHeight / 2));
        	} else {
        		dyOff = 0;
        	}
        } else {
        	dyOff = 0;
        }
        
        // 0xFF00FF marks a transparent colour
        if (bgColor != 0xFF00FF) {
        	g.setColor(bgColor);
            g.fillRect(px, py, dx, dy);
        }
        
        int lX = px;

        if ((anchor & Graphics.HCENTER) != 0)
            lX += (dx / 2);
        
        if ((anchor & Graphics.RIGHT) != 0)
            lX += dx;

        // clipRect intersects with the caller's clip; the saved clip is restored at the end.
        g.clipRect(px, py, dx, dy);

        int lY = -dyOff;
        for (int loop = 0; loop < menuItems.size(); loop++) {
            mi = (DashMenuItem) menuItems.elementAt(loop);
            // Items wholly above or below the visible band are skipped but still advance lY, so
            // later items keep their positions.
            if (mi.getHeight() + lY < 0 || lY > dy) {
                lY += mi.getHeight();
                continue;
            }

            if (loop == currItem && selectColor != 0xFF00FF) {
                g.setColor(selectColor);
                g.fillRect(px, py + lY, dx, mi.getHeight());
            }

            // The 2-pixel offset matches the 2 pixels each item adds to its height.
            mi.draw(g, lX, py + lY + 2, anchor);

            if (loop == currItem && mi.hasOptions()) {
                // Arrow markers at the left and right edges, vertically centred, show that left
                // and right cycle this item's options.
                font.drawString(g, "<", px, py + lY + mi.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                font.drawString(g, ">", px + dx, py + lY + mi.getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
            }

            lY += mi.getHeight();
        }

        g.setClip(oldClipX,oldClipY,oldClipWidth,oldClipHeight);
        g.setColor(oldColor);
        
    }

    int getSelectedItem() {
        return currItem;
    }

    /**
     * Out-of-range ids wrap to the opposite end rather than by modulo: any negative id selects the
     * last item, and any id at or past the size selects the first.
     */
    void setSelectedItem(int id) {
        currItem = id;
        if (currItem < 0)
        	currItem = menuItems.size() - 1;
        if (currItem >= menuItems.size())
        	currItem = 0;
    }
    
    public void shift(int moveX, int moveY) {
    	px += moveX;
    	py += moveY;
    }
    
}
