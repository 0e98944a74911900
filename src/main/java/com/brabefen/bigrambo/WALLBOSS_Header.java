/*
 * Animation state ids 0 to 4 for the wall boss, with DO_ events numbered the same as their
 * matching states. The generic END and GROUNDED values equal DO_ENTER and DO_IDLE.
 */
package com.brabefen.bigrambo;

interface WALLBOSS_Header
{
	final static int ANIM_ST_WALLBOSS_STATE_ENTER = 0;
	final static int ANIM_ST_WALLBOSS_STATE_IDLE = 1;
	final static int ANIM_ST_WALLBOSS_STATE_ATTACK = 2;
	final static int ANIM_ST_WALLBOSS_STATE_DIED= 3;
	final static int ANIM_ST_WALLBOSS_STATE_RUNOFF = 4;

	final static int ANIM_EVT_END  = 0;
	final static int ANIM_EVT_GROUNDED = 1;
	final static int ANIM_EVT_WALLBOSS_DO_ENTER  = 0;
	final static int ANIM_EVT_WALLBOSS_DO_IDLE = 1;
	final static int ANIM_EVT_WALLBOSS_DO_ATTACK = 2;
	final static int ANIM_EVT_WALLBOSS_DO_DIE = 3;
	final static int ANIM_EVT_WALLBOSS_DO_RUNOFF = 4;
}
