/*
 * Single-touch reader: the action is returned unmasked and every event reports pointer 0.
 */
package com.brabefen.bigrambo;

import android.view.MotionEvent;

public class MotionEventWrapperSingle implements MotionEventWrapper 
{
	MotionEvent m_Event = null;
	
	public void setMotionEvent(final MotionEvent ev)
	{
		m_Event = ev;
	}
	
	public int getAction()
	{
		return m_Event.getAction();
	}
	
	public int getPointerID()
	{
		return 0;
	}
	
	public int getX()
	{
		// The cast truncates the float coordinate toward zero.
		return (int)m_Event.getX();
	}
	
	public int getY()
	{
		return (int)m_Event.getY();
	}
}
