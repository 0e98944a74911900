/*
 * Plain settings record with no methods: animation, image, motion, cost, lifetime, damage and an
 * optional tail colour.
 */
package com.brabefen.bigrambo;

public class Magic 
{
	String name;
	boolean loopingAnimation;
	boolean collideWithWorld;
	boolean constantVel;
	int animSpeed;
	int imgID;
	int type;
	int initXVel;
	int initYVel;
	int cost;
	int lifetime;
	int damage;
	
	// tail control
	boolean tail;
	int tailColor;
}
