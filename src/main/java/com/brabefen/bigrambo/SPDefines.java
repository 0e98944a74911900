/*
 * Assigns a fixed integer index to each resource the game loads (images, fonts, DAC entries, text
 * blocks, sounds and per-level data), grouped by the section comments below. Classes that
 * implement the interface can use the constants without qualifying them. Many values are an anchor
 * plus an offset; the anchors are IMG_ENEMY_BACKPACKER, IMG_ARROWS, FNT_LARGE and DAC_P_TORSO.
 * Others are plain literals, and all categories share one number line: FNT_NUMBERS is 248, between
 * IMG_POWERUP_DOOR at 247 and IMG_SHIELD_TEXT at 249. Changing an anchor moves every constant
 * built on it but leaves the literals where they are, so two names can end up with the same value.
 */
package com.brabefen.bigrambo;

/**
 * The interface is package-private and holds only constants, so every field is implicitly public
 * static final and the modifiers written below change nothing.
 */
interface SPDefines {

// Resources Added

//============================
// Image Resources

	public static final int IMG_LOGO_KONAMI 		= 2;
	/**
	 * The logo on the line above is 2, which leaves 0 and 1 for FNT_LARGE and FNT_SMALL in the
	 * font section further down.
	 */
	public static final int IMG_TITLE_LARGE 		= 3;
	public static final int IMG_SPLASH                         = 4;
	/**
	 * The five IMG_PLAYER_ sheets take 5 through 9, and the matching IMG_PLAYER2_ sheets sit
	 * exactly 62 higher, at 67 through 71.
	 */
	public static final int IMG_PLAYER_2x4          = 5;
	public static final int IMG_PLAYER_3x3		= 6;
	public static final int IMG_PLAYER_3x4			= 7;
	public static final int IMG_PLAYER_4x3			= 8;
	public static final int IMG_PLAYER_6x2			= 9;
	
	/**
	 * DAC_P_TORSO 10 is the anchor for the DAC_P2_ entries at the end of the interface. Adding 62,
	 * 63 and 64 gives 72, 73 and 74, so moving this value moves those three as well.
	 */
	public static final int DAC_P_TORSO				= 10;
	public static final int DAC_P_LEGS				= 11;
	public static final int DAC_P_BODY				= 12;
	
	public static final int IMG_WATER_RIPPLE		= 13;
	public static final int IMG_GRAPPLE_HOOK		= 14;
	public static final int IMG_GRAPPLE_LINK		= 15;
	/**
	 * IMG_ENEMY_BACKPACKER 16 is the base for every +N constant through IMG_GRIM_REAPER and for
	 * the IMG_LEVEL_ and DAT_LEVEL_ chains; for example, IMG_ENEMY_XENOMORPH is 16+16 = 32.
	 * Changing 16 shifts all of them together but not the literal values, such as 67 or 75, that
	 * fill the gaps between them.
	 */
	public static final int IMG_ENEMY_BACKPACKER	= 16;
	public static final int IMG_ENEMY_REDSNIPER		= IMG_ENEMY_BACKPACKER+1;
	public static final int IMG_ENEMY_TURRET		= IMG_ENEMY_BACKPACKER+2;
	public static final int IMG_ENEMY_BARRICADE_GUNNER = IMG_ENEMY_BACKPACKER+3;
	public static final int IMG_ENEMY_REDTOSSER		= IMG_ENEMY_BACKPACKER+4;
	public static final int IMG_ENEMY_WALLCRAWLER	= IMG_ENEMY_BACKPACKER+5;
	public static final int IMG_ENEMY_SICKHUMAN		= IMG_ENEMY_BACKPACKER+6;
	public static final int IMG_ENEMY_MRSCUBA		= IMG_ENEMY_BACKPACKER+7;
	public static final int IMG_ENEMY_XENOFLY		= IMG_ENEMY_BACKPACKER+8;
	public static final int IMG_ENEMY_PLATFORMGUNNER = IMG_ENEMY_BACKPACKER+9;
	public static final int IMG_ENEMY_PROBOTECTOR	= IMG_ENEMY_BACKPACKER+10;
	public static final int IMG_ENEMY_BIRDMAN		= IMG_ENEMY_BACKPACKER+11;
	public static final int IMG_ENEMY_DOG			= IMG_ENEMY_BACKPACKER+12;
	public static final int IMG_ENEMY_GRUB			= IMG_ENEMY_BACKPACKER+13;
	public static final int IMG_ENEMY_POD			= IMG_ENEMY_BACKPACKER+14;
	public static final int IMG_ENEMY_HUGGER		= IMG_ENEMY_BACKPACKER+15;
	public static final int IMG_ENEMY_XENOMORPH		= IMG_ENEMY_BACKPACKER+16;

	public static final int IMG_ENEMY_MOUTH			= IMG_ENEMY_BACKPACKER+17;
	public static final int IMG_ENEMY_AMOEBA		= IMG_ENEMY_BACKPACKER+18;

	/**
	 * Background indices follow declaration order, not the level number in the name: IMG_LV1_BG is
	 * 35, IMG_LV2_BG is 36, IMG_LV6_BG is 37 and IMG_LV3_BG is 38.
	 */
	public static final int IMG_LV1_BG				= IMG_ENEMY_BACKPACKER+19;
	public static final int IMG_LV2_BG				= IMG_ENEMY_BACKPACKER+20;
	public static final int IMG_LV6_BG				= IMG_ENEMY_BACKPACKER+21;
	public static final int IMG_LV3_BG				= IMG_ENEMY_BACKPACKER+22;
	public static final int IMG_LV8_BG				= IMG_ENEMY_BACKPACKER+23;	
	public static final int IMG_LV4_BG				= IMG_ENEMY_BACKPACKER+24;
	public static final int IMG_LV4_BG2				= IMG_ENEMY_BACKPACKER+25;
	public static final int IMG_LV83_BG				= IMG_ENEMY_BACKPACKER+26;
	public static final int IMG_BOSS_RAILGUN		= IMG_ENEMY_BACKPACKER+27;
	public static final int IMG_BOSS_RAILGUN_SHOT	= IMG_ENEMY_BACKPACKER+28;
	public static final int IMG_BOSS_RAILGUN_SMOKE	= IMG_ENEMY_BACKPACKER+29;	
	
	public static final int IMG_BOSS_WATERFALL_BODY	= IMG_ENEMY_BACKPACKER+30;
	public static final int IMG_BOSS_WATERFALL_HEAD		= IMG_ENEMY_BACKPACKER+31;
	public static final int IMG_BOSS_WATERFALL_JAW		= IMG_ENEMY_BACKPACKER+32;
	public static final int IMG_BOSS_WATERFALL_CLAW		= IMG_ENEMY_BACKPACKER+33;
	/**
	 * The waterfall boss parts fill 46 to 51, but IMG_BOSS_WATERFALL_ARM takes +35 = 51 and
	 * IMG_BOSS_WATERFALL_TAIL takes +34 = 50, the reverse of the order in which they are declared.
	 */
	public static final int IMG_BOSS_WATERFALL_ARM		= IMG_ENEMY_BACKPACKER+35;	
	public static final int IMG_BOSS_WATERFALL_TAIL		= IMG_ENEMY_BACKPACKER+34;		
	public static final int IMG_BOSS_TANK				= IMG_ENEMY_BACKPACKER+36;
	public static final int IMG_BOSS_GUARDIAN_BODY		= IMG_ENEMY_BACKPACKER+37;
	public static final int IMG_BOSS_GUARDIAN_HEAD		= IMG_ENEMY_BACKPACKER+38;
	public static final int IMG_BOSS_GUARDIAN_HATCH		= IMG_ENEMY_BACKPACKER+39;
	public static final int IMG_BOSS_GUARDIAN_LEG		= IMG_ENEMY_BACKPACKER+40;
	public static final int IMG_BOSS_GUARDIAN_ARM		= IMG_ENEMY_BACKPACKER+41;

	/**
	 * The four black viper parts end this run at +45 = 61. Offsets +46 to +59 are not used from
	 * this base; the values 62 to 75 go instead to DAC_WATERFALLBOSS through DAC_BLACKVIPER (62 to
	 * 66), the IMG_PLAYER2_ sheets (67 to 71), the DAC_P2_ entries (72 to 74) and IMG_ENT_POWERUPS
	 * (75).
	 */
	public static final int IMG_BOSS_BLACKVIPER_BRAIN		= IMG_ENEMY_BACKPACKER+42;
	public static final int IMG_BOSS_BLACKVIPER_SKULLCAP	= IMG_ENEMY_BACKPACKER+43;
	public static final int IMG_BOSS_BLACKVIPER_SNAKEBODY	= IMG_ENEMY_BACKPACKER+44;
	public static final int IMG_BOSS_BLACKVIPER_SNAKEHEAD	= IMG_ENEMY_BACKPACKER+45;

	/**
	 * These are literal values, not offsets: 67 equals IMG_PLAYER_2x4 (5) plus 62, the same gap
	 * that the DAC_P2_ entries use.
	 */
	public static final int IMG_PLAYER2_2x4			= 67;
	public static final int IMG_PLAYER2_3x3			= 68;
	public static final int IMG_PLAYER2_3x4			= 69;
	public static final int IMG_PLAYER2_4x3			= 70;
	public static final int IMG_PLAYER2_6x2			= 71;

	/**
	 * The literal 75 sits directly below IMG_ENEMY_BULLET, which the +60 offset places at 76.
	 */
	public static final int IMG_ENT_POWERUPS		= 75;

	public static final int IMG_ENEMY_BULLET		= IMG_ENEMY_BACKPACKER+60;
	public static final int IMG_ENEMY_BOMB			= IMG_ENEMY_BACKPACKER+61;
	public static final int IMG_ENEMY_GLOB			= IMG_ENEMY_BACKPACKER+62;

	public static final int IMG_BOSS_WATERFALL_BEAM		= IMG_ENEMY_BACKPACKER+63;	
	public static final int IMG_BOSS_GUARDIAN_MISSILEUP		= IMG_ENEMY_BACKPACKER+64;	
	public static final int IMG_BOSS_GUARDIAN_MISSILEDOWN		= IMG_ENEMY_BACKPACKER+65;	
	
	public static final int IMG_BOSS_TANK_BOMB				= IMG_ENEMY_BACKPACKER+66;
	public static final int IMG_BOSS_TANK_CANNONFLARE		= IMG_ENEMY_BACKPACKER+67;
	public static final int IMG_BOSS_TANK_CANNONSHOT		= IMG_ENEMY_BACKPACKER+68;	
	
	public static final int IMG_BOSS_BLACKVIPER_BRAINBALL		= IMG_ENEMY_BACKPACKER+69;		
	public static final int IMG_BOSS_BLACKVIPER_PURPLESHOT		= IMG_ENEMY_BACKPACKER+70;		
	/**
	 * IMG_GRIM_REAPER takes +73 = 89, which is above the two HUD images declared after it at 87
	 * and 88.
	 */
	public static final int IMG_GRIM_REAPER		= IMG_ENEMY_BACKPACKER+73;

	public static final int IMG_UI_HUD1			= IMG_ENEMY_BACKPACKER+71;
	public static final int IMG_UI_HUD2			= IMG_ENEMY_BACKPACKER+72;

	/**
	 * The border pieces take 90 to 92, the last values before the level chains begin at 93.
	 */
	public static final int IMG_BDR_CVSML_CNR			= IMG_ENEMY_BACKPACKER+74;	
	public static final int IMG_BDR_CVSML_HORIZ			= IMG_ENEMY_BACKPACKER+75;
	public static final int IMG_BDR_CVSML_VERT			= IMG_ENEMY_BACKPACKER+76;

	/**
	 * IMG_LEVEL_01 is 16+77 = 93, and each later level adds 3, so level n is at 90+3n; for
	 * example, IMG_LEVEL_19 = 93+18*3 = 147. The two values inside each step of 3 are taken by
	 * BIN_LEVEL_ and DAT_LEVEL_ of the same level.
	 */
	public static final int IMG_LEVEL_01			= IMG_ENEMY_BACKPACKER+77;	
	public static final int IMG_LEVEL_02			= IMG_LEVEL_01+3;
	public static final int IMG_LEVEL_03			= IMG_LEVEL_02+3;
	public static final int IMG_LEVEL_04			= IMG_LEVEL_03+3;
	public static final int IMG_LEVEL_05			= IMG_LEVEL_04+3;
	public static final int IMG_LEVEL_06			= IMG_LEVEL_05+3;
	public static final int IMG_LEVEL_07			= IMG_LEVEL_06+3;
	public static final int IMG_LEVEL_08			= IMG_LEVEL_07+3;
	public static final int IMG_LEVEL_09			= IMG_LEVEL_08+3;
	public static final int IMG_LEVEL_10			= IMG_LEVEL_09+3;
	public static final int IMG_LEVEL_11			= IMG_LEVEL_10+3;
	public static final int IMG_LEVEL_12			= IMG_LEVEL_11+3;
	public static final int IMG_LEVEL_13			= IMG_LEVEL_12+3;
	public static final int IMG_LEVEL_14			= IMG_LEVEL_13+3;
	public static final int IMG_LEVEL_15			= IMG_LEVEL_14+3;
	public static final int IMG_LEVEL_16			= IMG_LEVEL_15+3;
	public static final int IMG_LEVEL_17			= IMG_LEVEL_16+3;
	public static final int IMG_LEVEL_18			= IMG_LEVEL_17+3;
	public static final int IMG_LEVEL_19			= IMG_LEVEL_18+3;

	/**
	 * DAT_LEVEL_01 is 16+79 = 95, the third slot of level 1's triple after IMG_LEVEL_01 at 93 and
	 * BIN_LEVEL_01 at 94. Level n is at 92+3n, ending at DAT_LEVEL_19 = 149, one below SND_TITLE
	 * at 150.
	 */
	public static final int DAT_LEVEL_01			= IMG_ENEMY_BACKPACKER+79;	
	public static final int DAT_LEVEL_02			= DAT_LEVEL_01+3;
	public static final int DAT_LEVEL_03			= DAT_LEVEL_02+3;
	public static final int DAT_LEVEL_04			= DAT_LEVEL_03+3;
	public static final int DAT_LEVEL_05			= DAT_LEVEL_04+3;
	public static final int DAT_LEVEL_06			= DAT_LEVEL_05+3;
	public static final int DAT_LEVEL_07			= DAT_LEVEL_06+3;
	public static final int DAT_LEVEL_08			= DAT_LEVEL_07+3;
	public static final int DAT_LEVEL_09			= DAT_LEVEL_08+3;
	public static final int DAT_LEVEL_10			= DAT_LEVEL_09+3;
	public static final int DAT_LEVEL_11			= DAT_LEVEL_10+3;
	public static final int DAT_LEVEL_12			= DAT_LEVEL_11+3;
	public static final int DAT_LEVEL_13			= DAT_LEVEL_12+3;
	public static final int DAT_LEVEL_14			= DAT_LEVEL_13+3;
	public static final int DAT_LEVEL_15			= DAT_LEVEL_14+3;
	public static final int DAT_LEVEL_16			= DAT_LEVEL_15+3;
	public static final int DAT_LEVEL_17			= DAT_LEVEL_16+3;
	public static final int DAT_LEVEL_18			= DAT_LEVEL_17+3;
	public static final int DAT_LEVEL_19			= DAT_LEVEL_18+3;


	/**
	 * IMG_ARROWS 181 is the anchor for IMG_EPILOGUE and the TXT_ constants that follow it. These
	 * take +1 to +14, that is 182 to 195, ending just below IMG_MUZZLE_FLASH at 196.
	 */
	public static final int IMG_ARROWS				= 181;	
	

	/**
	 * The music entries occupy 150 to 162 but are not declared in numeric order: SND_EPILOGUE is
	 * 151, SND_CONTINUE is 152 and SND_BOSS is 153.
	 */
	public static final int SND_TITLE				= 150;	
	public static final int SND_CONTINUE			= 152;
	public static final int SND_PROLOGUE			= 154;
	public static final int SND_BOSS				= 153;
	public static final int SND_LASTBOSS			= 155;
	public static final int SND_EPILOGUE			= 151;	
	/**
	 * SND_JUNGLE through SND_BLACKVIPER (156 to 162) share their suffixes, in the same order, with
	 * IMG_BUMPER_JUNGLE through IMG_BUMPER_BLACKVIPER, whose values are these plus 106 (262 to
	 * 268).
	 */
	public static final int SND_JUNGLE		= 156;		
	public static final int SND_LAB			= 157;			
	public static final int SND_WATERFALL	= 158;		
	public static final int SND_HARBOR		= 159;
	public static final int SND_MISSILE		= 160;	
	public static final int SND_CITY		= 161;	
	public static final int SND_BLACKVIPER		= 162;		

	/**
	 * The sound effects run from 163 to 176, directly after the music entries and just before the
	 * four fade images at 177 to 180.
	 */
	public static final int SND_SE_RAPID			= 163;
	public static final int SND_SE_MACHINEGUN		= 164;
	public static final int SND_SE_CRUSH		= 165;	
	public static final int SND_SE_FIREWHEEL		= 166;	
	public static final int SND_SE_FIREBALL		= 167;
	public static final int SND_SE_SPREAD		= 168;
	public static final int SND_SE_PEW		= 169;	
	public static final int SND_SE_EXPLOSION		= 170;	
	public static final int SND_SE_GRAPPLE		= 171;	
	public static final int SND_SE_DYING		= 172;
	public static final int SND_SE_ENEMYFIRE		= 173;
	public static final int SND_SE_BOSSFIRE		= 174;
	public static final int SND_SE_BOSSATTACK		= 175;
	public static final int SND_SE_POWERUP		= 176;	

	
	/**
	 * The four _FADE_ frames are consecutive, so frame k, for k from 0 to 3, is 177 + k.
	 */
	public static final int IMG_KONAMI_FADE_0			= 177;	
	public static final int IMG_KONAMI_FADE_1			= 178;	
	public static final int IMG_KONAMI_FADE_2			= 179;	
	public static final int IMG_KONAMI_FADE_3			= 180;	
	
	public static final int IMG_EPILOGUE					= IMG_ARROWS+1;  	// 182

	/**
	 * The TXT_ entries start at IMG_ARROWS + 2: TXT_MENUOPTIONS is 183 and TXT_ENEMYNAMES is
	 * 181+14 = 195.
	 */
	public static final int TXT_MENUOPTIONS 				= IMG_ARROWS+2;
	public static final int TXT_MENUOPTIONSGL 				= IMG_ARROWS+3;
	public static final int TXT_CREDITS 					= IMG_ARROWS+4;
	public static final int TXT_ABOUT 						= IMG_ARROWS+5;
	public static final int TXT_HELP 						= IMG_ARROWS+6;
	public static final int TXT_HELP_TOUCH 					= IMG_ARROWS+7;
	public static final int TXT_HELP_SOFTKEY   				= IMG_ARROWS+8;
	public static final int TXT_HELP_U710 					= IMG_ARROWS+9;
	public static final int TXT_HELP_VX9800 				= IMG_ARROWS+10;	
	public static final int TXT_HELP_VX9900 				= IMG_ARROWS+11;
	public static final int TXT_EPILOGUE 					= IMG_ARROWS+12;
	public static final int TXT_PROLOGUE 					= IMG_ARROWS+13;
	public static final int TXT_ENEMYNAMES					= IMG_ARROWS+14;

	public static final int IMG_MUZZLE_FLASH				= 196;	

	public static final int IMG_MUZZLE_FLASH_DIAG			= 197;
	public static final int IMG_BULLET_RAPID				= 198;	
	public static final int IMG_BULLET_MACHINEGUN			= 199;	
		
	/**
	 * Directional bullet images come in two layouts. The five-entry sets end in _U, _UF, _F, _DF
	 * and _D: fireball 200 to 204, supercrush 205 to 209 and crush 214 to 218. The four-entry sets
	 * have a single _UD entry in place of _U and _D: pewpew 210 to 213, superlaser 219 to 222 and
	 * machinegun double 223 to 226.
	 */
	public static final int IMG_BULLET_FIREBALL_U			= 200;	
	public static final int IMG_BULLET_FIREBALL_UF			= 201;	
	public static final int IMG_BULLET_FIREBALL_F			= 202;	
	public static final int IMG_BULLET_FIREBALL_DF			= 203;	
	public static final int IMG_BULLET_FIREBALL_D			= 204;	
	
	public static final int IMG_BULLET_SUPERCRUSH_U			= 205;	
	public static final int IMG_BULLET_SUPERCRUSH_UF		= 206;
	public static final int IMG_BULLET_SUPERCRUSH_F			= 207;
	public static final int IMG_BULLET_SUPERCRUSH_DF		= 208;
	public static final int IMG_BULLET_SUPERCRUSH_D			= 209;

	public static final int IMG_BULLET_PEWPEW_UD			= 210;
	public static final int IMG_BULLET_PEWPEW_UF			= 211;
	public static final int IMG_BULLET_PEWPEW_F				= 212;
	public static final int IMG_BULLET_PEWPEW_DF			= 213;
	
	public static final int IMG_BULLET_CRUSH_U				= 214;
	public static final int IMG_BULLET_CRUSH_UF				= 215;
	public static final int IMG_BULLET_CRUSH_F				= 216;
	public static final int IMG_BULLET_CRUSH_DF				= 217;
	public static final int IMG_BULLET_CRUSH_D				= 218;
	
	public static final int IMG_BULLET_SUPERLASER_UD		= 219;
	public static final int IMG_BULLET_SUPERLASER_UF		= 220;
	public static final int IMG_BULLET_SUPERLASER_F			= 221;
	public static final int IMG_BULLET_SUPERLASER_DF		= 222;
	
	public static final int IMG_BULLET_MACHINEGUNDBL_UD		= 223;
	public static final int IMG_BULLET_MACHINEGUNDBL_UF		= 224;
	public static final int IMG_BULLET_MACHINEGUNDBL_F		= 225;
	public static final int IMG_BULLET_MACHINEGUNDBL_DF		= 226;
	
	public static final int IMG_BULLET_SPREAD				= 227;
	public static final int IMG_BULLET_FLAMEWHEEL			= 228;
	public static final int IMG_BARRIER						= 229;	
	public static final int IMG_SMALL_EXPLOSION				= 230;
	
	public static final int IMG_EFFECT_EMBERS				= 231;
	public static final int IMG_IMPACT_FIREBALL				= 232;
	
	public static final int IMG_BRIDGE_1					= 233;	
	public static final int IMG_BRIDGE_2					= 234;
	public static final int IMG_BRIDGE_3					= 235;
	public static final int IMG_BRIDGE_4					= 236;	
	public static final int IMG_PLATFORM					= 237;
	public static final int IMG_ELEVATOR					= 238;

	/**
	 * The rock particles 239 to 242 are consecutive, so variant k, for k from 0 to 3, is 239 + k.
	 */
	public static final int IMG_PARTICLE_ROCK0					= 239;
	public static final int IMG_PARTICLE_ROCK1					= 240;
	public static final int IMG_PARTICLE_ROCK2					= 241;
	public static final int IMG_PARTICLE_ROCK3					= 242;
	public static final int IMG_PARTICLE_EXPLOSION				= 243;
	
	public static final int IMG_CHOPPER					= 244;

	public static final int IMG_POWERUP_POD					= 245;
	public static final int IMG_POWERUPS					= 246;
	/**
	 * IMG_POWERUP_DOOR 247 is followed by 248, which is FNT_NUMBERS in the font section, so the
	 * next image starts at 249.
	 */
	public static final int IMG_POWERUP_DOOR				= 247;		
	
	public static final int IMG_SHIELD_TEXT					= 249;	
	public static final int IMG_SHIELD_ANIMATION			= 250;
	public static final int IMG_SHIELD_BLUE_LARGE_OVERLAY	= 251;	
	public static final int IMG_SHIELD_YELLOW_LARGE_OVERLAY	= 252;	
	public static final int IMG_SHIELD_BLUE_SMALL_OVERLAY	= 253;

	public static final int IMG_BOSS_WALL							= 254;	
	public static final int IMG_BOSS_WALL_WARNING					= 255;	
	public static final int IMG_BOSS_WALL_BRAIN						= 256;	
	public static final int IMG_BOSS_WALL_CANNON_LG					= 257;
	public static final int IMG_BOSS_WALL_CANNON_SM					= 258;
	public static final int IMG_BOSS_WALL_CANNONBALL				= 259;
	public static final int IMG_BOSS_WALL_EYE						= 260;
	public static final int IMG_BOSS_WALL_LASER						= 261;	

	public static final int IMG_BUMPER_JUNGLE						= 262;
	public static final int IMG_BUMPER_LAB							= 263;	
	public static final int IMG_BUMPER_WATERFALL					= 264;
	public static final int IMG_BUMPER_HARBOR						= 265;	
	public static final int IMG_BUMPER_MISSILE						= 266;		
	public static final int IMG_BUMPER_CITY							= 267;
	public static final int IMG_BUMPER_BLACKVIPER					= 268;

	public static final int IMG_GRAPPLE_INDICATOR					= 269;

	public static final int IMG_TERMINAL							= 270;	

	public static final int IMG_ENEMY_EGG						= 271;	
	public static final int IMG_ENEMY_FLEA						= 272;	

	public static final int IMG_BOSS_TAIL_SEGMENT						= 273;	
	public static final int IMG_BOSS_TAIL_END							= 274;	

	/**
	 * The queen boss parts form one unbroken run from 275 to 288, with numbered variants such as
	 * _HEAD_0 to _HEAD_2 kept next to each other.
	 */
	public static final int IMG_BOSS_QUEEN_AB1					= 275;	
	public static final int IMG_BOSS_QUEEN_AB2_0				= 276;	
	public static final int IMG_BOSS_QUEEN_AB2_1				= 277;	
	public static final int IMG_BOSS_QUEEN_ARMSEGMENT			= 278;	
	public static final int IMG_BOSS_QUEEN_CHEST				= 279;	
	public static final int IMG_BOSS_QUEEN_FOREARM				= 280;	
	public static final int IMG_BOSS_QUEEN_HAND				= 281;	
	public static final int IMG_BOSS_QUEEN_HEAD_0				= 282;	
	public static final int IMG_BOSS_QUEEN_HEAD_1				= 283;	
	public static final int IMG_BOSS_QUEEN_HEAD_2				= 284;	
	public static final int IMG_BOSS_QUEEN_JAW_0				= 285;	
	public static final int IMG_BOSS_QUEEN_JAW_1				= 286;	
	public static final int IMG_BOSS_QUEEN_NECK				= 287;	
	public static final int IMG_BOSS_QUEEN_SHOULDERSEGMENT	= 288;	
	
	/**
	 * IMG_LV0_BG is a literal 289, far from the other IMG_LV backgrounds at 35 to 42.
	 */
	public static final int IMG_LV0_BG									= 289;	
	/**
	 * The wave and missile bullets repeat the five-entry _U/_UF/_F/_DF/_D layout at 290 to 294 and
	 * 295 to 299, and the acid set at 311 to 315 follows the same layout.
	 */
	public static final int IMG_BULLET_WAVE_U						= 290;
	public static final int IMG_BULLET_WAVE_UF						= 291;
	public static final int IMG_BULLET_WAVE_F						= 292;
	public static final int IMG_BULLET_WAVE_DF						= 293;
	public static final int IMG_BULLET_WAVE_D						= 294;
	public static final int IMG_BULLET_MISSILE_U						= 295;
	public static final int IMG_BULLET_MISSILE_UF						= 296;
	public static final int IMG_BULLET_MISSILE_F						= 297;
	public static final int IMG_BULLET_MISSILE_DF						= 298;
	public static final int IMG_BULLET_MISSILE_D						= 299;	

	public static final int IMG_BOSS_CLONE_BASE_0						= 300;	
	public static final int IMG_BOSS_CLONE_BASE_1					= 301;	
	public static final int IMG_BOSS_CLONE_SECTION_0					= 302;	
	public static final int IMG_BOSS_CLONE_TOP						= 303;
	public static final int IMG_BOSS_CLONE_POD						= 304;
	public static final int IMG_TARDIS_DISH					= 305;
	public static final int IMG_TARDIS_BACK					= 306;
	public static final int IMG_TARDIS_FRONT				= 307;
	public static final int IMG_CLONE_LEGS					= 308;
	public static final int IMG_CLONE_TORSO					= 309;
	public static final int IMG_CLONE_BG					= 310;

	public static final int IMG_BULLET_ACID_U					= 311;
	public static final int IMG_BULLET_ACID_UF					= 312;
	public static final int IMG_BULLET_ACID_F					= 313;
	public static final int IMG_BULLET_ACID_DF					= 314;
	public static final int IMG_BULLET_ACID_D					= 315;

	public static final int IMG_BUMPER_QUEEN					= 316;
	public static final int IMG_BOSS_CLONE_STRAND					= 317;
	public static final int IMG_BOSS_QUEEN_FOREGROUND					= 318;

	public static final int IMG_WATER_RIPPLE_EGGS					= 319;

	/**
	 * The on-screen control images take 320 to 336, and each has an _ALT counterpart exactly 18
	 * higher; for example, IMG_BUTTON_JUMP is 320 and IMG_BUTTON_JUMP_ALT is 338.
	 */
	public static final int IMG_BUTTON_JUMP					= 320;
	public static final int IMG_DPAD					= 321;
	public static final int IMG_BUTTON_GRAPPLE					= 322;
	public static final int IMG_BUTTON_SWITCH					= 323;
	public static final int IMG_BUTTON_JUMP_DOWN					= 324;
	public static final int IMG_BUTTON_JUMP_ON					= 325;
	public static final int IMG_BUTTON_GRAPPLE_ON					= 326;
	public static final int IMG_BUTTON_SWITCH_ON					= 327;
	public static final int IMG_BUTTON_JUMP_DOWN_ON					= 328;

	/**
	 * The eight IMG_DPAD_ directions run from 329 to 336 in the order of a 3x3 grid read row by
	 * row with the centre left out.
	 */
	public static final int IMG_DPAD_UPLEFT					= 329;
	public static final int IMG_DPAD_UP					= 330;
	public static final int IMG_DPAD_UPRIGHT					= 331;
	public static final int IMG_DPAD_LEFT					= 332;
	public static final int IMG_DPAD_RIGHT					= 333;
	public static final int IMG_DPAD_DOWNLEFT					= 334;
	public static final int IMG_DPAD_DOWN					= 335;
	public static final int IMG_DPAD_DOWNRIGHT					= 336;

	/**
	 * IMG_BOSS_CLONE_SECTION_3 at 337 sits between the normal and _ALT control images, which is
	 * why the gap between the two sets is 18 and not 17.
	 */
	public static final int IMG_BOSS_CLONE_SECTION_3					= 337;
	public static final int IMG_BUTTON_JUMP_ALT					= 338;
	public static final int IMG_DPAD_ALT					= 339;
	public static final int IMG_BUTTON_GRAPPLE_ALT					= 340;
	public static final int IMG_BUTTON_SWITCH_ALT					= 341;
	public static final int IMG_BUTTON_JUMP_DOWN_ALT					= 342;
	public static final int IMG_BUTTON_JUMP_ON_ALT					= 343;
	public static final int IMG_BUTTON_GRAPPLE_ON_ALT					= 344;
	public static final int IMG_BUTTON_SWITCH_ON_ALT					= 345;
	public static final int IMG_BUTTON_JUMP_DOWN_ON_ALT					= 346;

	public static final int IMG_DPAD_UPLEFT_ALT					= 347;
	public static final int IMG_DPAD_UP_ALT					= 348;
	public static final int IMG_DPAD_UPRIGHT_ALT					= 349;
	public static final int IMG_DPAD_LEFT_ALT					= 350;
	public static final int IMG_DPAD_RIGHT_ALT				= 351;
	public static final int IMG_DPAD_DOWNLEFT_ALT				= 352;
	public static final int IMG_DPAD_DOWN_ALT				= 353;
	public static final int IMG_DPAD_DOWNRIGHT_ALT				= 354;

	/**
	 * These help texts are literals from 355 to 364, not offsets from IMG_ARROWS like the earlier
	 * TXT_ constants, so moving that anchor leaves them in place.
	 */
	public static final int TXT_HELP_WSZ_DEL				= 355;
	public static final int TXT_HELP_WSZ_DEL_ENTER				= 356;
	public static final int TXT_HELP_WSZ_P9020				= 357;
	public static final int TXT_HELP_WSZ				= 358;
	public static final int TXT_HELP_WAZ				= 359;
	public static final int TXT_HELP_QAZ				= 360;
	public static final int TXT_HELP_TOUCH_WSZ				= 361;
	public static final int TXT_HELP_TOUCH_1QAZ				= 362;
	public static final int TXT_HELP_TOUCH_QAZ				= 363;
	public static final int TXT_HELP_WSZ_CHARM				= 364;

	public static final int IMG_GAME_BKGND					= 365;

	public static final int TXT_OPTIONSMENU					= 366;

	/**
	 * IMG_DPAD_SETTING 367 is the highest value in the interface.
	 */
	public static final int IMG_DPAD_SETTING				= 367;


// Level Resources Added

	public static final int BIN_LEVEL_01			= 94;	
	/**
	 * BIN_LEVEL_01 on the line above is a literal 94, not an offset from IMG_ENEMY_BACKPACKER, so
	 * it stays between IMG_LEVEL_01 (93) and DAT_LEVEL_01 (95) only while that base stays 16.
	 * Level n is at 91+3n, ending at BIN_LEVEL_19 = 148.
	 */
	public static final int BIN_LEVEL_02			= BIN_LEVEL_01+3;
	public static final int BIN_LEVEL_03			= BIN_LEVEL_02+3;
	public static final int BIN_LEVEL_04			= BIN_LEVEL_03+3;
	public static final int BIN_LEVEL_05			= BIN_LEVEL_04+3;
	public static final int BIN_LEVEL_06			= BIN_LEVEL_05+3;
	public static final int BIN_LEVEL_07			= BIN_LEVEL_06+3;
	public static final int BIN_LEVEL_08			= BIN_LEVEL_07+3;
	public static final int BIN_LEVEL_09			= BIN_LEVEL_08+3;
	public static final int BIN_LEVEL_10			= BIN_LEVEL_09+3;
	public static final int BIN_LEVEL_11			= BIN_LEVEL_10+3;
	public static final int BIN_LEVEL_12			= BIN_LEVEL_11+3;
	public static final int BIN_LEVEL_13			= BIN_LEVEL_12+3;
	public static final int BIN_LEVEL_14			= BIN_LEVEL_13+3;
	public static final int BIN_LEVEL_15			= BIN_LEVEL_14+3;
	public static final int BIN_LEVEL_16			= BIN_LEVEL_15+3;
	public static final int BIN_LEVEL_17			= BIN_LEVEL_16+3;
	public static final int BIN_LEVEL_18			= BIN_LEVEL_17+3;
	public static final int BIN_LEVEL_19			= BIN_LEVEL_18+3;

//============================
// Font Resources

	public static final int FNT_LARGE				= 0;	
	/**
	 * FNT_LARGE on the line above is 0 and FNT_SMALL is 1, the two values below the logo image at
	 * 2. FNT_NUMBERS and the boss DAC entries are offsets from FNT_LARGE, so they move if it
	 * changes.
	 */
	public static final int FNT_SMALL				= 1;	
	/**
	 * FNT_NUMBERS is 0+248 = 248, which fills the gap between IMG_POWERUP_DOOR at 247 and
	 * IMG_SHIELD_TEXT at 249.
	 */
	public static final int FNT_NUMBERS				= FNT_LARGE+248;

//============================
// DAC Resources

	public static final int DAC_GUARDIAN					= FNT_LARGE+65;
	/**
	 * The boss DAC entries are FNT_LARGE + 62 to 66, declared out of order: DAC_GUARDIAN on the
	 * line above is 65, DAC_TANK 64, DAC_WALLBOSS 63, DAC_WATERFALLBOSS 62 and DAC_BLACKVIPER 66.
	 * They take the values 62 to 66 that the IMG_ENEMY_BACKPACKER run skips at its offsets +46 to
	 * +50.
	 */
	public static final int DAC_TANK						= FNT_LARGE+64;
	public static final int DAC_WALLBOSS					= FNT_LARGE+63;
	public static final int DAC_WATERFALLBOSS				= FNT_LARGE+62;
	public static final int DAC_BLACKVIPER					= FNT_LARGE+66;
	
	/**
	 * DAC_P2_LEGS and DAC_P2_BODY are also built on DAC_P_TORSO, not on DAC_P_LEGS or DAC_P_BODY,
	 * yet their results of 73 and 74 still equal those entries plus 62.
	 */
	public static final int DAC_P2_TORSO					= DAC_P_TORSO+62;
	public static final int DAC_P2_LEGS						= DAC_P_TORSO+63;
	public static final int DAC_P2_BODY						= DAC_P_TORSO+64;

}
