package com.brabefen.bigrambo;

/**
 * One entry of a TransitionTable: an event and the state it leads to.
 */
class TwoInt
{
	int event;
	int target;
}
