/*
 * One map cell: a bit set of collision properties plus the frame of the tile texture to draw.
 */
package com.brabefen.bigrambo;

class SideScrollingTile 
{   
	public byte collisionFlag;
	public int imgIndex;
	
	/**
	 * Each flag is its own bit, so a tile can combine several and a byte mask can test any of them
	 * at once.
	 */
	public static final byte ETC_FLAG_LEFT		  = 1<<0; //XXXXXXX1
	public static final byte ETC_FLAG_RIGHT		  = 1<<1;
	public static final byte ETC_FLAG_WATER		  = 1<<2;
	public static final byte ETC_FLAG_GROUND	  = 1<<3;
	public static final byte ETC_FLAG_IMPASSABLE  = 1<<4;
	public static final byte ETC_FLAG_CLIMBABLE_WALL = 1<<5;
	public static final byte ETC_FLAG_PLATFORM = 1<<6;
	
	public SideScrollingTile()
	{
		collisionFlag = 0;
		imgIndex = 0;
	}
    
	public SideScrollingTile(byte flag)
	{
		collisionFlag = flag;
		imgIndex = 0;
	}
}
