/*
 * Multi-touch reader; call setMotionEvent first, since every getter reads that stored event.
 */
package com.brabefen.bigrambo;

import android.view.MotionEvent;

public class MotionEventWrapperMulti implements MotionEventWrapper
{
	MotionEvent m_Event = null;
	
	public void setMotionEvent(final MotionEvent ev)
	{
		m_Event = ev;
	}
	
	public int getAction()
	{
		// Masking strips the pointer-index bits, so a second finger's down reduces to
		// ACTION_POINTER_DOWN.
		return m_Event.getAction() & MotionEvent.ACTION_MASK;
	}
	
	public int getPointerID()
	{
		// The pointer index sits in the action's upper bits; getX and getY decode it identically,
		// so all three getters refer to one pointer.
		final int i = (m_Event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		return m_Event.getPointerId(i);
	}
	
	public int getX()
	{
		final int i = (m_Event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		return (int) m_Event.getX(i);
	}
	
	public int getY()
	{
		final int i = (m_Event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
				>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		return (int) m_Event.getY(i);
	}
}
