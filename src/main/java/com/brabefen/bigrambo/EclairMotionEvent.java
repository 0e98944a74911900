/*
 * Subclass of WrapMotionEvent whose pointer queries pass the pointer index straight to the same
 * multi-touch methods of the wrapped Android MotionEvent.
 */
package com.brabefen.bigrambo;

import android.view.MotionEvent;

public class EclairMotionEvent extends WrapMotionEvent {
    protected EclairMotionEvent(MotionEvent event) {
        super(event);
    }

    public int getPointerCount()
    {
        return event.getPointerCount();
    }

    public int getPointerId(int pointerIndex)
    {
        return event.getPointerId(pointerIndex);
    }

    public float getX(int pointerIndex)
    {
        return event.getX(pointerIndex);
    }

    public float getY(int pointerIndex)
    {
        return event.getY(pointerIndex);
    }
}
