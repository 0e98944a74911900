/*
 * Event codes and body animation states 0 to 10, numbered exactly as in P2_BODY_Header.
 */
package com.brabefen.bigrambo;

interface P_BODY_Header 
{
	int ANIM_EVT_GROUNDED = 0x1;
	int ANIM_EVT_END = 0x0;
	/**
	 * Bare ANIM_EVT_GROUNDED is also declared in the other header interfaces, so a class
	 * implementing two of them needs this prefixed form to avoid an ambiguous reference.
	 */
	int ANIM_EVT_P_BODY_GROUNDED = ANIM_EVT_GROUNDED;
	int ANIM_EVT_P_BODY_NEXT = ANIM_EVT_GROUNDED + 0x1;
	int ANIM_EVT_P_BODY_END = ANIM_EVT_END;

		// ANIM_STATES
		int ANIM_ST_P_BODY_jump_1 = 0;
		int ANIM_ST_P_BODY_jump_2 = 1;
		int ANIM_ST_P_BODY_jump_3 = 2;
		int ANIM_ST_P_BODY_jump_4 = 3;

		int ANIM_ST_P_BODY_dead = 4;

		int ANIM_ST_P_BODY_sniper = 5;
		int ANIM_ST_P_BODY_grapple_fire = 6;
		int ANIM_ST_P_BODY_grapple_hit = 7;
		int ANIM_ST_P_BODY_grapple_pull = 8;
		int ANIM_ST_P_BODY_body_dead_air = 9;
		int ANIM_ST_P_BODY_body_dead_ground = 10;
}
