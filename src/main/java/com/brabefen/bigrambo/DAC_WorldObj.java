package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for world objects that use the Dash
 *  animation controller to perform their drawing.
 */
class DAC_WorldObj extends SideScrollingWorldObj {
	/**
	 * Event codes passed to the controller's transition tables. EDACPE_COUNT is the number of
	 * codes, not an event.
	 */
	public static final byte EDACPE_STATE_END = 0;

	public static final byte EDACPE_HIT_GROUND = 1; // onGround just got set to true

	public static final byte EDACPE_COUNT = 2;

	// What behavior does this object use?
	protected DashAnimationController m_pDac;

	// What point in its behavior is the object?
	protected int m_state;

	// For state-dependent behaviors: when did the object enter the state it's currently in?
	protected long m_stateStart;

	public DAC_WorldObj(DashAnimationController pDac) {
		m_pDac = pDac;
	}

	/**
	 * Returns true only if the current state's transition table accepts the event. On acceptance,
	 * m_state and m_stateStart are overwritten.
	 */
	public boolean HandleEvent(int event, long time) {
		return m_pDac.HandleEvent(m_state, m_stateStart, event, time, this);
	}

	public void Update() {
		// Advance the scripted animation state specified by the Dash Animation Controller
		m_pDac.UpdateState(m_state, m_stateStart, DashResourceProvider.getTime(1), this);
	}

	// Draw this world object according to the behavior its Dash Animation Controller specifies.
	public void draw(Graphics g, int offset_dx, int offset_dy) {
		// Drawing uses only pos.x/pos.y. The size copied below is the state just drawn, so
		// collision checks until the next draw use that state's physical size.
		m_pDac.Draw(g, m_state, pos.x + offset_dx, pos.y + offset_dy, facingRight);
		// Adjust the physical area dimensions to match those of the drawing
		AEERect physArea = m_pDac.getPhysicalArea(m_state);
		pos.dx = physArea.dx;
		pos.dy = physArea.dy;
	}

	/**
	 * Ignored by default; subclasses that climb override this.
	 */
	public void eventCanContinueClimbing(boolean hasStartedPlatformInCover, AEERect platformArea, int platformAreaContactDist) {
		return;
	}

	public void eventCanUseStairs(boolean hasStartedPlatformInCover, AEERect platformArea, int platformAreaContactDist) {
		return;
	}

	/**
	 * onGround is tested before it is set, so only a fresh landing zeroes velX. Repeated calls
	 * while already grounded keep horizontal motion.
	 */
	public void eventHitGround() {
		// Issue event EDACPE_HIT_GROUND to the Dash Animation Controller.
		m_pDac.HandleEvent(m_state, m_stateStart, EDACPE_HIT_GROUND, DashResourceProvider.getTime(1), this);
		// Since I'm on the ground I have no vertical velocity.
		velY = 0;
		// If I just landed, stop horizontal motion.
		if (!onGround) {
			velX = 0;
		}
		// I'm on the ground now.
		onGround = true;
	}

	public AEERect getAttackArea() {
		// Copies the state's rectangle so adding pos does not alter the shared table entry.
		// Example: area x 4, pos.x 100 gives x 104.
		AEERect attArea = new AEERect(m_pDac.getAttackArea(m_state, facingRight));
		attArea.x += pos.x;
		attArea.y += pos.y;
		return attArea;
	}

	public int getCurrentState() {
		return m_state;
	}

	/**
	 * Copy first for the same reason as getAttackArea: the controller's rectangle is shared by
	 * every object in this state.
	 */
	public AEERect getPhysicalArea() {
		AEERect physArea = new AEERect(m_pDac.getPhysicalArea(m_state));
		physArea.x += pos.x;
		physArea.y += pos.y;
		return physArea;
	}

	public void eventHitWater(int newPos_x, int newPos_y) {
	}

	public void eventHitWall() {
	}
}
