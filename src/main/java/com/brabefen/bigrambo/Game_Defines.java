/*
 * Numeric codes shared across the game, held as interface constants so an implementing class can
 * use them unqualified; each field is implicitly public, static and final. Most groups number one
 * kind of thing from 0, and several end with a COUNT one past the last code. The closing sine
 * table holds one period: index 32 holds 181, about 256 times sin 45°, index 64 holds 256 and
 * index 192 holds −256. An angle index outside 0 to 255 must be wrapped, such as with & 255,
 * before lookup, or the read throws ArrayIndexOutOfBoundsException.
 */
package com.brabefen.bigrambo;

interface Game_Defines
{
	// camera lock types
	byte ECLT_RIGHT = 0;
	byte ECLT_DOWN = 1;
	byte ECLT_LEFT = 2;
	byte ECLT_LABCAM = 3;

	// enemy types
	byte EET_BACKPACKER = 0;
	byte EET_REDSNIPER = 1;
	byte EET_TURRET = 2;
	byte EET_BARRICADE_GUNNER = 3;
	byte EET_REDTOSSER = 4;
	byte EET_WALLCRAWLER = 5;
	byte EET_SICKHUMAN = 6;
	byte EET_MRSCUBA = 7;
	byte EET_BLACKSNIPER = 8;
	byte EET_PLATFORM_GUNNER = 9;
	byte EET_PROBOTECTOR = 10;
	byte EET_BIRDMAN = 11;
	byte EET_DOG = 12;
	byte EET_GRUB = 13;
	byte EET_HANGGRUB = 14;
	byte EET_POD = 15;
	byte EET_HUGGER = 16;
	byte EET_XENOMORPH = 17;
	byte EET_MOUTH = 18;
	byte EET_AMOEBA = 19;
	byte EET_RAILGUN = 20;
	byte EET_XENOFLY = 21;
	byte EET_CANNON = 22;
	byte EET_TANKSNIPER = 23;
	byte EET_EGG = 24;
	byte EET_FLEA = 25;
	byte EET_EGG_LAUNCHED = 26;
	byte EET_EXPLODING_EGG = 27;
	byte EET_CLONE = 28;
	/**
	 * One past the last enemy code: types run 0 to 28, so 29 covers each of them.
	 */
	byte EET_COUNT = 29;

	// projectile paths
	byte EPP_STRAIGHT = 0;
	/**
	 * Path codes skip values (0, 2, 6, then 11 to 17), so an array indexed by them needs 18 slots
	 * with several unused, and this group has no COUNT.
	 */
	byte EPP_ACCEL_MISSILE = 2;
	byte EPP_SPINNINGFORWARD = 6;
	byte EPP_FIREBALL = 11;
	byte EPP_CRUSH = 12;
	byte EPP_TAIL = 13;
	byte EPP_MISSILE = 14;
	byte EPP_FIRESPOUT = 15;
	byte EPP_PURPLESHOT = 16;
	byte EPP_TSPAWN = 17;

	// projectile types
	byte EPT_BULLET = 0;
	byte EPT_BOMB = 1;
	byte EPT_GLOB = 2;
	byte EPT_RAILGUN = 3;
	byte EPT_CANNON = 4;
	byte EPT_LASER = 5;
	byte EPT_EYELASER = 6;
	byte EPT_FIREBALL = 7;

	// virtual file system
	byte EVFS_FN_SAVEDATA = 0;
	byte EVFS_FN_SAVEPREFS = 1;
	/**
	 * EVFS_FT_PREFS shares the value 1 with EVFS_FN_SAVEPREFS; FN and FT are separate prefixes, so
	 * the overlap matters only if codes from the two are compared.
	 */
	byte EVFS_FT_PREFS = 1;
	byte EVFS_FT_BIN = 2;

	// event types
	byte EVT_WATERFALLBOSS = 0;
	byte EVT_ANIMATION1 = 1;
	byte EVT_ANIMATION2 = 2;
	byte EVT_HELICOPTER_LEAVE_LEVEL = 3;
	byte EVT_WALLBOSS = 4;
	byte EVT_GUARDIAN = 5;
	byte EVT_TANK = 6;
	byte EVT_BLACKVIPER = 7;
	byte EVT_ANIMATION4 = 8;
	byte EVT_HELICOPTER_DROP = 9;
	byte EVT_RUNNING_RIGHT_ANIMATION = 10;
	byte EVT_OVIPOSITOR = 11;
	byte EVT_QUEEN = 12;
	byte EVT_CLONING_ENGINE = 13;
	/**
	 * One past the last event code, which runs 0 to 13.
	 */
	byte EVT_COUNT = 14;

	// weapon orientations
	byte EWO_U = 0;
	/**
	 * Aim codes run from EWO_U at 0 to EWO_D at 4, with EWO_F at 2 in the middle.
	 */
	byte EWO_UF = 1;
	byte EWO_F = 2;
	byte EWO_DF = 3;
	byte EWO_D = 4;
	byte EWO_COUNT = 5;

	// weapon types
	byte EWT_RAPID = 0;
	byte EWT_MACHINEGUN = 1;
	byte EWT_MACHINEGUNDBL = 2;
	byte EWT_CRUSH = 3;
	byte EWT_SUPERCRUSH = 4;
	byte EWT_FIREWHEEL = 5;
	byte EWT_FIREBALL = 6;
	byte EWT_SPREAD = 7;
	byte EWT_SUPERSPREAD = 8;
	byte EWT_OMGPEWPEW = 9;
	byte EWT_ZOMGMEWMEW = 10;
	byte EWT_WAVE = 11;
	byte EWT_WAVEPLUS = 12;
	byte EWT_MISSILE = 13;
	byte EWT_SUPERMISSILE = 14;
	/**
	 * Fifteen weapon codes, 0 to 14, so EWT_COUNT sits one past the last.
	 */
	byte EWT_COUNT = 15;

	int GAME_SOUND_PREF_DEFAULT = 1;
	byte NUM_HIGHSCORES = 5;

	// player characters
	byte PC_DOUBLEJUMPGUY = 0;
	byte PC_HEAVYDUDE = 1;
	byte PC_COUNT = 2;

	// sine lookup, 256 steps per full turn, scaled by 256
	int[] sinTable = {
		0, 6, 12, 18, 25, 31, 37, 43, 49, 56, 62, 68, 74, 80, 86, 92,
		97, 103, 109, 115, 120, 126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176,
		181, 185, 189, 193, 197, 201, 205, 209, 212, 216, 219, 222, 225, 228, 231, 234,
		236, 238, 241, 243, 244, 246, 248, 249, 251, 252, 253, 254, 254, 255, 255, 255,
		256, 255, 255, 255, 254, 254, 253, 252, 251, 249, 248, 246, 244, 243, 241, 238,
		236, 234, 231, 228, 225, 222, 219, 216, 212, 209, 205, 201, 197, 193, 189, 185,
		181, 176, 171, 167, 162, 157, 152, 147, 142, 136, 131, 126, 120, 115, 109, 103,
		97, 92, 86, 80, 74, 68, 62, 56, 49, 43, 37, 31, 25, 18, 12, 6,
		0, -6, -12, -18, -25, -31, -37, -43, -49, -56, -62, -68, -74, -80, -86, -92,
		-97, -103, -109, -115, -120, -126, -131, -136, -142, -147, -152, -157, -162, -167, -171, -176,
		-181, -185, -189, -193, -197, -201, -205, -209, -212, -216, -219, -222, -225, -228, -231, -234,
		-236, -238, -241, -243, -244, -246, -248, -249, -251, -252, -253, -254, -254, -255, -255, -255,
		-256, -255, -255, -255, -254, -254, -253, -252, -251, -249, -248, -246, -244, -243, -241, -238,
		-236, -234, -231, -228, -225, -222, -219, -216, -212, -209, -205, -201, -197, -193, -189, -185,
		-181, -176, -171, -167, -162, -157, -152, -147, -142, -136, -131, -126, -120, -115, -109, -103,
		-97, -92, -86, -80, -74, -68, -62, -56, -49, -43, -37, -31, -25, -18, -12, -6
	};
}
