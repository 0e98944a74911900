/*
 * Event codes and legs animation states 0 to 20, numbered identically to P2_LEGS_Header.
 */
package com.brabefen.bigrambo;

interface P_LEGS_Header 
{
	int ANIM_EVT_GROUNDED = 0x1;
	int ANIM_EVT_END = 0x0;
	/**
	 * Bare ANIM_EVT_GROUNDED also exists in the other headers, so a class implementing two of them
	 * must use a prefixed name like this one.
	 */
	int ANIM_EVT_P_LEGS_GROUNDED = ANIM_EVT_GROUNDED;
	int ANIM_EVT_P_LEGS_NEXT = ANIM_EVT_GROUNDED + 0x1;
	int ANIM_EVT_P_LEGS_END = ANIM_EVT_END;

// ANIM_STATES
int ANIM_ST_P_LEGS_idle = 0;
int ANIM_ST_P_LEGS_walk_1 = 1;
int ANIM_ST_P_LEGS_walk_2 = 2; 
int ANIM_ST_P_LEGS_walk_3 = 3;

int ANIM_ST_P_LEGS_rail_idle = 4;

int ANIM_ST_P_LEGS_rail_1 = 5;
int ANIM_ST_P_LEGS_rail_2 = 6;
int ANIM_ST_P_LEGS_rail_3 = 7;
int ANIM_ST_P_LEGS_rail_4 = 8;
int ANIM_ST_P_LEGS_rail_5 = 9;
int ANIM_ST_P_LEGS_rail_6 = 10;

int ANIM_ST_P_LEGS_wall_idle = 11;
int ANIM_ST_P_LEGS_wall_1 = 12;
int ANIM_ST_P_LEGS_wall_2 = 13;
int ANIM_ST_P_LEGS_wall_3 = 14;
int ANIM_ST_P_LEGS_wall_4 = 15;
int ANIM_ST_P_LEGS_wall_5 = 16;
int ANIM_ST_P_LEGS_wall_6 = 17;
int ANIM_ST_P_LEGS_wall_7 = 18;
int ANIM_ST_P_LEGS_wall_8 = 19;

/**
 * Falling ends the list, giving 21 states.
 */
int ANIM_ST_P_LEGS_falling = 20;
}
