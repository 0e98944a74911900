package com.brabefen.bigrambo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * View that draws, takes keystrokes, etc. for the main game.
 */
public class Contra4reduxView extends SurfaceView implements SurfaceHolder.Callback {
    public Context mContext;

    public Contra4reduxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        setFocusable(true); // make sure we get key events
    }

    /**
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Callback invoked when the Surface has changed format or size.
     * Flags the change and clears the surface to black.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	// Raise the shared flag before drawing, so whatever reads
    	// Contra4redux.s_SurfaceChangedSentinel learns the surface changed format or size.
    	Contra4redux.s_SurfaceChangedSentinel = true;
        // A null dirty rect locks the whole surface. Every successful lock must be matched by
        // unlockCanvasAndPost, or the surface stays locked.
        Canvas c = holder.lockCanvas(null);
        c.drawRGB(0, 0, 0);
        holder.unlockCanvasAndPost(c);
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no longer
     * be touched.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
