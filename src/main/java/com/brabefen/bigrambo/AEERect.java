package com.brabefen.bigrambo;

/**
 * A rectangle stored as its top-left corner plus width and height, not as two corners.
 */
public class AEERect {

	static public void SETAEERECT (AEERect pRect, int x1, int y1, int dx, int dy)
	{
		pRect.x = x1; 
		pRect.y = y1; 
		pRect.dx = dx; 
		pRect.dy = dy; 
	}
	public AEERect()
	{
	}
	public AEERect(AEERect copy)
	{
		this.x = copy.x; 
		this.y = copy.y; 
		this.dx = copy.dx; 
		this.dy = copy.dy; 
	}

	public AEERect(int x1, int y1, int dx, int dy)
	{
		this.x = x1; 
		this.y = y1; 
		this.dx = dx; 
		this.dy = dy; 
	}
	/**
	 * Example: x=10, y=20, width 30, height 40 prints as "10, 20, 30, 40".
	 */
	public String toString(){
		String s = x+", "+y+", "+dx+", "+dy;
		return s;
	}

	public int x;				/* x-coordinate of the top-left corner */
	public int y;				/* y-coordinate of the top-left corner */
	public int dx;			/* Width of the rectangle */
	public int dy;			/* Height of the rectangle */

}
