/*
 * Lets a state ask for a switch to a named state, destruction, or a named asset.
 */
package com.brabefen.bigrambo;

public interface AppStateHandler {

	public AppState RequestStateChange(String sStateName);
	public AppState RequestStateChange(String sStateName, int nArg);
	public void RequestDestroy();
	public Object getAsset(String string);
	
}
