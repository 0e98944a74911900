/*
 * Pairs an integer id with a rectangular AEERect area.
 */
package com.brabefen.bigrambo;

class cAnimationTrap
{
	public AEERect area = new AEERect();
	public int id;
}
