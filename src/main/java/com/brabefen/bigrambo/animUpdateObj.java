/*
 * Holds an animation state id with its start time and current time.
 */
package com.brabefen.bigrambo;

public class animUpdateObj
{
	int state;
	long startTime;
	long currTime;
	public animUpdateObj(int iState, long iStartTime, long iCurrTime)
	{
		state = iState;
		startTime = iStartTime;
		currTime = iCurrTime;
	}
}
