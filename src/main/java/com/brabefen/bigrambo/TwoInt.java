package com.brabefen.bigrambo;

/**
 * In TransitionTable, item1 is the event and item2 is its target.
 */
class TwoInt
{
	int item1;
	int item2;
}
