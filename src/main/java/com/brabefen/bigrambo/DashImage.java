/*
 * Treats an image resource as a horizontal strip of equal-width frames and draws one frame at a
 * time, normally or mirrored. Frame width and count come from the constructor or from the
 * resource's metadata, and init derives whichever is missing from the image's width. The image
 * itself is not held: each draw and query fetches it from FS by resource ID, so a failed fetch
 * only skips that call.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DashImage {

    private static final int METADATA_IMAGE_TRANSPARENCY = 0;
    /**
     * Slots 1 and 2 hold the frame width and frame count, which the constructor and reload read.
     */
    private static final int METADATA_IMAGE_FRAMESIZE = 1;
    private static final int METADATA_IMAGE_NUMFRAMES = 2;
    
    private int m_resId = -1;

    /**
     * Size of the whole image; height is also each frame's height.
     */
    protected int width = 0;
    protected int height = 0;

    private int m_frameSize = 0;
    private int m_numFrames = 0;

    /**
     * Values missing from metadata stay 0, so init derives them from the image width.
     */
    public DashImage(int resID) {
    
        m_frameSize = 0;
        m_numFrames = 0;
        
        Integer  frameSize = (Integer) FS.getMeta(resID, METADATA_IMAGE_FRAMESIZE);
       
        if (frameSize != null)
            m_frameSize = frameSize.intValue();
        
        Integer  numFrames = (Integer) FS.getMeta(resID, METADATA_IMAGE_NUMFRAMES);

        if (numFrames != null)
            m_numFrames = numFrames.intValue();
        
        init(resID, m_frameSize, m_numFrames);
        
    }
    
    public DashImage(int resID, int frameSize, int numFrames) {
        init(resID, frameSize, numFrames);
    }
    
    /**
     * Copies the source rectangle (sx, sy, sdx, sdy) to (dx, dy) with no transform; DashFont uses
     * this for glyph cells.
     */
    public static void drawImage(Graphics g, Image img, int dx, int dy, int sx, int sy, int sdx, int sdy, int anchor) {
        g.drawRegion(img, sx, sy, sdx, sdy, 0, dx, dy, anchor);
    }

    public static void drawImageFlipped(Graphics g, Image img, int dx, int dy, int sx, int sy, int sdx, int sdy, int anchor, int trans) {
        g.drawRegion(img, sx, sy, sdx, sdy, trans, dx, dy, anchor);
    }

    /**
     * A frame count takes precedence over a frame width. A 96-pixel strip with 4 frames gives
     * 24-pixel frames, and with only a 32-pixel frame width it gives 3 frames. With neither, the
     * whole image is one frame. If the image cannot be fetched, width and height keep their
     * earlier values and the counts stay as passed, so a count of 0 makes draw return for every
     * frame.
     */
    private void init(int resID, int frameSize, int numFrames) {

        m_resId = resID;
        m_frameSize = frameSize;
        m_numFrames = numFrames;
        
        final Image im = FS.getImageRaw(resID);
        if (im != null) {
        	
            width = im.getWidth();
            height = im.getHeight();
            
            if (numFrames > 0) {
            	m_frameSize = width / numFrames;
            } else if (frameSize > 0) {
            	m_numFrames = width / frameSize;
            } else {
            	m_numFrames = 1;
            	m_frameSize = width; 
            }
            
        }
    }
    
    public void draw(Graphics g, int x, int y, int frame, int anchor) {
        
        if (frame < 0 || frame >= m_numFrames)
            return;
        
        final Image img = FS.getImageRaw(m_resId);
        if (img == null) {
            System.out.println("cannot draw image "+m_resId+", img allocation error");
            return;
        }
        
        if (m_numFrames == 1) {
            g.drawImage(img, x, y, anchor);
        } else {
            // Frames sit side by side, so frame 2 of a strip with 24-pixel frames starts at source
            // x 48.
            drawImage(g, img, x, y, frame*m_frameSize, 0, m_frameSize, height, anchor);
        }
        
    }

    /**
     * TRANS_MIRROR flips the frame left to right; a single frame uses the region at source x 0,
     * one frame wide.
     */
    public void drawFlipped(Graphics g, int x, int y, int frame, int anchor) {
        
        if (frame < 0 || frame >= m_numFrames)
            return;
        
        final Image img = FS.getImageRaw(m_resId);
        if (img == null) {
            System.out.println("cannot draw image "+m_resId+", img allocation error");
            return;
        }
        
        if (m_numFrames == 1) {
            drawImageFlipped(g, img, x, y, 0, 0, m_frameSize, height, anchor, Sprite.TRANS_MIRROR);
        } else {
            drawImageFlipped(g, img, x, y, frame*m_frameSize, 0, m_frameSize, height, anchor, Sprite.TRANS_MIRROR);
        }
        
    }

    public int getHeight() {
    	return height;
    }

    public int getNumFrames() {
        return m_numFrames;
    }
    
    public int getResID() {
        return m_resId;
    }

    /**
     * Reports one frame's width, not the width of the strip.
     */
    public int getWidth() {
        return m_frameSize;
    }

    public Image hackGetImage() {
    	return FS.getImageRaw(m_resId);
    }
    
    /**
     * Reads only the top-left pixel as ARGB; an alpha byte of 0 counts as transparent.
     */
    public boolean isCornerTransparent() {
        
    	final Image img = FS.getImageRaw(m_resId);
        if (img == null) {
            System.out.println("cannot load image "+m_resId+", img allocation error");
            return false;
        }
        
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 4, 0, 0, 1, 1);
        
        if ((rgb[0]&0xff000000) == 0) 
            return true;
        
        return false;
        
    }
    
    /**
     * Repeats the constructor's metadata lookup, using 0 for absent slots, then re-runs init on
     * the same resource.
     */
    public void reload() {
    	
    	int frameSize = 0;
        Integer  frameSizeInt = (Integer) FS.getMeta(m_resId, METADATA_IMAGE_FRAMESIZE);
   
        if (frameSizeInt != null)
        	frameSize = frameSizeInt.intValue();
            
    	int numFrames = 0;
        Integer  numFramesInt = (Integer) FS.getMeta(m_resId, METADATA_IMAGE_NUMFRAMES);

        if (numFramesInt != null)
            numFrames = numFramesInt.intValue();
            
        init(m_resId,frameSize,numFrames);
    	
    }
    
}
