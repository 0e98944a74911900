/*
 * Callbacks one app state receives: setup with its handler, pause, resume, destroy, resize,
 * per-frame update, rendering, and key presses and releases.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

public interface AppState {
	public void init(AppStateHandler ash);
	
	public void Pause();
	public void Resume();
	
	public void Destroy();
	
	public void sizeChanged(int w, int h); 
	
	public void Update();
	public void Render(Graphics g);
	public boolean KeyPressed(int code);
	public boolean KeyReleased(int code);
	
}
