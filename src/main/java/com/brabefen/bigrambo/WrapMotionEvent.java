package com.brabefen.bigrambo;

import android.view.MotionEvent;

/**
 * Single-pointer accessors for a MotionEvent. wrap() always gives an EclairMotionEvent, since
 * multi-touch is available on every Android version the app runs on.
 */
public class WrapMotionEvent {
    protected MotionEvent event;

    protected WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    public static WrapMotionEvent wrap(MotionEvent event) {
        return new EclairMotionEvent(event);
    }

    public int getPointerId(int pointerIndex) {
        return 0;
    }

    public float getX(int pointerIndex) {
        return event.getX();
    }

    public float getY(int pointerIndex) {
        return event.getY();
    }
}
