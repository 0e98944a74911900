/*
 * Abstract base for objects moving through the side-scrolling world: a position rectangle,
 * velocity, facing and physics flags. Update, draw and the wall and ground events are left to
 * subclasses, while the water, off-screen and input hooks do nothing by default.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

///////////////////////////
// Side Scrolling Object
///////////////////////////

public abstract class SideScrollingWorldObj 
{
	public AEERect pos;
	public int velX;
	public int velY;
	public boolean facingRight;
	public boolean ignoreGravity;
	public boolean isEnemyObject;
	public boolean onGround;
	public boolean inWater;
	
	public SideScrollingWorldObj()
	{
		pos = new AEERect();
		facingRight = true;
		velX = 0;
		velY = 0;
		ignoreGravity = false;
		isEnemyObject = false;
		onGround = false;
	}
	
	public void Init()
	{
		
	}
    
	abstract public void Update();
	abstract public void draw(Graphics s, int ScreenX, int ScreenY);
	abstract public void eventHitWall();
	abstract public void eventHitGround();
	public void eventHitWater(int X, int Y)
	{
		
	}
	public void eventOffScreen()
	{
		
	}
	
	/**
	 * Returns the object's own rectangle, not a copy, so changes to it move the object.
	 */
	public AEERect getPos()
	{
		return pos;
	}
	
	public void setPos(int x, int y)
	{
		pos.x = x;
		pos.y = y;
	}
	
	public void handleAction(int gameKey, boolean pressed)
	{
		
	}
	
}
