/*
 * Animation state ids 0 to 10 for the tank, and the event ids its animations raise. The event
 * values overlap: ANIM_EVT_TANK_END equals ANIM_EVT_END (0), and ANIM_EVT_TANK_ENTER equals
 * ANIM_EVT_GROUNDED (1).
 */
package com.brabefen.bigrambo;

interface TANK_Header
{
	final static int ANIM_ST_TANK_move1 = 0;
	final static int ANIM_ST_TANK_move2 = 1;
	final static int ANIM_ST_TANK_cannonAtk = 2;
	final static int ANIM_ST_TANK_firespoutAtk = 3;
	final static int ANIM_ST_TANK_grenadeAtk = 4;
	final static int ANIM_ST_TANK_charge1 = 5;
	final static int ANIM_ST_TANK_charge2 = 6;
	final static int ANIM_ST_TANK_idle = 7;
	final static int ANIM_ST_TANK_death1 = 8;
	final static int ANIM_ST_TANK_death2 = 9;
	final static int ANIM_ST_TANK_death3 = 10;


	final static int ANIM_EVT_END  = 0;
	final static int ANIM_EVT_GROUNDED = 1;
	final static int ANIM_EVT_TANK_END  = 0;
	final static int ANIM_EVT_TANK_ENTER = 1;
	final static int ANIM_EVT_TANK_IDLE = 2;
	final static int ANIM_EVT_TANK_MOVE = 3;
	final static int ANIM_EVT_TANK_CANNON = 4;
	final static int ANIM_EVT_TANK_FIRESPOUT = 5;
	final static int ANIM_EVT_TANK_GRENADE = 6;
	final static int ANIM_EVT_TANK_CHARGE = 7;
	final static int ANIM_EVT_TANK_BOSS_DIED = 8;
}
