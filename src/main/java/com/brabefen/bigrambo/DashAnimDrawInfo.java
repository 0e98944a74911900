package com.brabefen.bigrambo;

/**
 * Structure containing drawing information relevant to
 *  animation for one frame of a character
 */
class DashAnimDrawInfo {
	/**
	 * resID picks the image and frame its frame. Offsets are from the owner's position when facing
	 * right.
	 */
	int resID;
	int offsetX;
	int offsetY;
	int frame;
}
