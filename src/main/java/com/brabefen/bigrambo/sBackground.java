package com.brabefen.bigrambo;

/**
 * Data holder for a background: two images, two RGB colour triples, a type and a vertical offset.
 * enabled is set when the level describes a background.
 */
class sBackground {
	public int img;
	public int img2;
	public int r;
	public int g;
	public int b;
	public int r2;
	public int g2;
	public int b2;
	
	public int  type;
	public int yOffset;
	
	public boolean enabled;
}
