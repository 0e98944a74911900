/*
 * Integer ids for animation events and for animation states, kept as separate number ranges.
 * ANIM_EVT_END shares 0 with ANIM_EVT_BLACKVIPER_END, and ANIM_EVT_GROUNDED shares 1 with
 * ANIM_EVT_BLACKVIPER_IDLE.
 */
package com.brabefen.bigrambo;

interface BLACKVIPER_Header
{	
	// animation event ids
	 final int
		ANIM_EVT_BLACKVIPER_ARM_ATTACK = 2,
		ANIM_EVT_BLACKVIPER_END = 0,
		ANIM_EVT_BLACKVIPER_IDLE = 1,
		ANIM_EVT_BLACKVIPER_BRAIN_PURPLE_ATTACK = 3,
		ANIM_EVT_BLACKVIPER_BRAIN_SPREAD_ATTACK = 4,
		ANIM_EVT_BLACKVIPER_BOSS_DIED = 5,
		ANIM_EVT_END = 0,
		ANIM_EVT_GROUNDED = 1;

	// animation state ids
	 final int
		ANIM_ST_BLACKVIPER_armAtk1 = 1,
		ANIM_ST_BLACKVIPER_idle = 0,
		ANIM_ST_BLACKVIPER_brainPurpleAtk1 = 2,
		ANIM_ST_BLACKVIPER_brainSpreadAtk1 = 3,
		ANIM_ST_BLACKVIPER_death1 = 4,
		ANIM_ST_BLACKVIPER_death2 = 5;
} /* END BLACKVIPER_Header */
