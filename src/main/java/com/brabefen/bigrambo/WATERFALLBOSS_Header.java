/*
 * Animation state ids 0 to 5 for the waterfall boss, and the event ids its animations raise. END
 * and WATERFALLBOSS_END are both 0. GROUNDED and WATERFALLBOSS_IDLE are both 1, so checks by value
 * can't tell them apart.
 */
package com.brabefen.bigrambo;

interface WATERFALLBOSS_Header
{
	final static int ANIM_ST_WATERFALLBOSS_idle = 0;
	final static int ANIM_ST_WATERFALLBOSS_tailAtk1 = 1;
	final static int ANIM_ST_WATERFALLBOSS_armAtk1 = 2;
	final static int ANIM_ST_WATERFALLBOSS_beamAtk1 = 3;
	final static int ANIM_ST_WATERFALLBOSS_death1 = 4;
	final static int ANIM_ST_WATERFALLBOSS_death2 = 5;

	
	final static int ANIM_EVT_END  = 0;
	final static int ANIM_EVT_WATERFALLBOSS_END  = 0;
	final static int ANIM_EVT_WATERFALLBOSS_IDLE = 1;
	
	final static int ANIM_EVT_GROUNDED = 1;

	final static int ANIM_EVT_WATERFALLBOSS_ARM_ATTACK = 2;
	final static int ANIM_EVT_WATERFALLBOSS_TAIL_ATTACK = 3;
	final static int ANIM_EVT_WATERFALLBOSS_BEAM_ATTACK = 4;
	final static int ANIM_EVT_WATERFALLBOSS_BOSS_DIED = 5;

}
