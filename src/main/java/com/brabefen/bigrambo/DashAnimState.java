package com.brabefen.bigrambo;

/**
 * Structure containing information about a specific
 *  state of a Dash Animation Controller.
 */
class DashAnimState {
	/**
	 * period uses the units of DashResourceProvider.getTime. transitionTable indexes the
	 * controller's table array.
	 */
	public int period;
	public int transitionTable;
	public DashAnimDrawInfo[] drawInfos;
	public AEERect attackArea;
	public AEERect physicalArea;
	
	/**
	 * Draw info slots stay null until AddAnimStateDrawInfo fills them.
	 */
	public DashAnimState(int nDrawInfos) {
		drawInfos = new DashAnimDrawInfo[nDrawInfos];
		attackArea = new AEERect();
		physicalArea = new AEERect();
	}
}
