/*
 * Touch-input view whose implementations read one pointer or several; coordinates come back as
 * ints.
 */
package com.brabefen.bigrambo;

import android.view.MotionEvent;

interface MotionEventWrapper
{
	void setMotionEvent(MotionEvent ev);
	int getAction();
	int getX();
	int getY();
	int getPointerID();
}
