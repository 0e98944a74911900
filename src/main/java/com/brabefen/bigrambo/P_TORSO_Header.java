/*
 * Event codes and torso animation states 0 to 28, numbered identically to P2_TORSO_Header.
 */
package com.brabefen.bigrambo;

interface P_TORSO_Header 
{
	int ANIM_EVT_GROUNDED = 0x1;
	int ANIM_EVT_END = 0x0;
	int ANIM_EVT_P_TORSO_GROUNDED = ANIM_EVT_GROUNDED;
	/**
	 * Computed as GROUNDED + 1, so it evaluates to 2.
	 */
	int ANIM_EVT_P_TORSO_NEXT = ANIM_EVT_GROUNDED + 0x1;
	int ANIM_EVT_P_TORSO_END = ANIM_EVT_END;

// ANIM_STATES
int ANIM_ST_P_TORSO_idle = 0;
int ANIM_ST_P_TORSO_shoot_f = 1;
int ANIM_ST_P_TORSO_shoot_uf = 2; 
int ANIM_ST_P_TORSO_shoot_df = 3;
int ANIM_ST_P_TORSO_shoot_u = 4;

int ANIM_ST_P_TORSO_rail_idle = 5;

int ANIM_ST_P_TORSO_rail_1 = 6;
int ANIM_ST_P_TORSO_rail_2 = 7;
int ANIM_ST_P_TORSO_rail_3 = 8;
int ANIM_ST_P_TORSO_rail_4 = 9;
int ANIM_ST_P_TORSO_rail_5 = 10;
int ANIM_ST_P_TORSO_rail_6 = 11;

/**
 * The rail shoot aims run f, uf, u, df, d, a different order from the ground shoot states 1 to 4,
 * so pick each by name.
 */
int ANIM_ST_P_TORSO_rail_shoot_f = 12;
int ANIM_ST_P_TORSO_rail_shoot_uf = 13;
int ANIM_ST_P_TORSO_rail_shoot_u = 14;
int ANIM_ST_P_TORSO_rail_shoot_df = 15;
int ANIM_ST_P_TORSO_rail_shoot_d = 16;

int ANIM_ST_P_TORSO_wall_idle = 17;

int ANIM_ST_P_TORSO_wall_1 = 18;
int ANIM_ST_P_TORSO_wall_2 = 19;
int ANIM_ST_P_TORSO_wall_3 = 20;
int ANIM_ST_P_TORSO_wall_4 = 21;
int ANIM_ST_P_TORSO_wall_5 = 22;
int ANIM_ST_P_TORSO_wall_6 = 23;
int ANIM_ST_P_TORSO_wall_7 = 24;
int ANIM_ST_P_TORSO_wall_8 = 25;

/**
 * Wall shooting, 26 to 28, uses ub, b and db and ends the list, giving 29 states.
 */
int ANIM_ST_P_TORSO_wall_shoot_ub = 26;
int ANIM_ST_P_TORSO_wall_shoot_b = 27;
int ANIM_ST_P_TORSO_wall_shoot_db = 28;
}
