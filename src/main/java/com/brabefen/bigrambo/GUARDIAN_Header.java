/*
 * Animation event codes and state indices for the guardian; the generic END and GROUNDED events
 * share values 0 and 1 with guardian END and IDLE.
 */
package com.brabefen.bigrambo;

interface GUARDIAN_Header {         
	int ANIM_EVT_END=0; 
	int ANIM_EVT_GROUNDED=1; 
	int ANIM_EVT_GUARDIAN_END=0; 
	int ANIM_EVT_GUARDIAN_IDLE=1; 
	int ANIM_EVT_GUARDIAN_MISSILE_ATTACK=2; 
	int ANIM_EVT_GUARDIAN_ARM_ATTACK=3; 
	int ANIM_EVT_GUARDIAN_BOSS_HIT=4; 
	int ANIM_EVT_GUARDIAN_BOSS_DIED=5; 
	int ANIM_ST_GUARDIAN_idle=0; 
	int ANIM_ST_GUARDIAN_missileAtk1=1; 
	int ANIM_ST_GUARDIAN_armAtk1=2; 
	int ANIM_ST_GUARDIAN_death1=3; 
	int ANIM_ST_GUARDIAN_death2=4; 
}
