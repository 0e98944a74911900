package com.brabefen.bigrambo;

class TransitionTable
{
	
	/**
	 * The slots start null and must all be filled before getTransition is called.
	 */
	public TransitionTable(int numEvents)
	{
		transitions = new TwoInt[numEvents];
	}
	/**
	 * This returns the target of the last pair whose event matches, or -1 for a negative or unmatched
	 * event.
	 */
	public int getTransition(int event)
	{
		if(event < 0)
		{
			return -1;
		}
		int val = -1;
		for(int i=0; i<transitions.length; i++)
		{
			if(transitions[i].event == event)
				val = transitions[i].target;
		}
		return val;
	}
	public TwoInt[] transitions;
}
