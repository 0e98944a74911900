/*
 * Runs every boss fight of the side-scrolling levels. The constructor picks one boss by its event
 * id and sets its start position, body-part rectangles and hitpoints. Update then advances that
 * boss's state machine once per frame, Draw and DrawForeground render it, and checkBossCollision
 * hurts the player on contact. Hittable parts are numbered: getBossPos and getBossPosNum expose
 * them, and handleHit (through doDamage in most cases) uses the same numbers to take hitpoints,
 * start blinking, change phase or kill. The single-sprite bosses share m_avatar1, m_bossState,
 * m_stateStart, m_counter, m_status and the m_bodyPart rectangles, and timing everywhere compares
 * DashResourceProvider.getTime(1) with a stored start time. The ovipositor, queen and cloning
 * engine instead build chains of segments hung from an anchor, where each segment's offset moves a
 * shared attach point; rendering, collision and hit boxes walk each chain in the same order, so
 * those orders must stay in step.
 */
package com.brabefen.bigrambo;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements the constant interfaces so their event, animation, image, sound and projectile ids
 * can be used here unqualified.
 */
class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header
{
	/**
	 * Values of m_bossState. Each boss's branch in Update handles only the states it uses, and
	 * some branches send any other state back to BBS_IDLE.
	 */
	protected static final byte BBS_PREBATTLE=0;
	protected static final byte BBS_ENTERBATTLE=1;
	protected static final byte BBS_IDLE=2;
	protected static final byte BBS_PATROL=3;
	protected static final byte BBS_PATROL_LEFT=4;
	protected static final byte BBS_PATROL_RIGHT=5;
	protected static final byte BBS_CHARGEUP=6;
	protected static final byte BBS_ATTACK=7;
	protected static final byte BBS_ATTACK2=8;
	protected static final byte BBS_DEATH  = 9;

	/**
	 * Values stored in m_subState for the black viper, one slot per snake, with slot 0 reused by
	 * the brain attacks. The order matters because the snake code tests m_subState >=
	 * BVSS_HANGINGSKULL to mean hanging, winding up, shooting or finished.
	 */
	protected static final byte BVSS_IDLE=0;
	protected static final byte BVSS_MOVEDOWN=1;
	protected static final byte BVSS_HOLD=2;
	protected static final byte BVSS_MOVEUP=3;
	protected static final byte BVSS_SHOT=4;
	protected static final byte BVSS_HANGINGSKULL=5;
	protected static final byte BVSS_WINDUP=6;
	protected static final byte BVSS_SHOOTING=7;
	protected static final byte BVSS_FINISHED=8;
	
	/**
	 * rect is the triggering area. The waterfall boss is placed above rect.y, the wall boss near
	 * its right edge, and the segmented bosses are anchored at its bottom-right corner. theState
	 * supplies the saved game whose mode doubles hitpoints at the end.
	 */
	public BossBattle(int whichBoss, AvatarPlayer avatarPlayer,SideScrollingWorld theWorld, gs_SideScrolling theState,AEERect rect)
	{
		int screenwidth=DashResourceProvider.getScreenWidth();
		int tileWidth=0;
		m_whichBoss=whichBoss;
		m_pPlayer=avatarPlayer;
		m_pWorld=theWorld;
		m_pState=theState;
		m_beamPos=new AEERect();
		m_stopDrawing=false;
		m_battleStarted=false;
		drawBehindWorld=false;
		m_bossDead=false;
		m_bossAttackStruck=false;
		m_avatar1=null;
		// Every boss starts before the battle.
		m_bossState=BBS_PREBATTLE;
		// m_stateStart is the base that Update subtracts to get exTime, so each state change below
		// resets it.
		m_stateStart=DashResourceProvider.getTime(1);
		m_lastHit =0;
		m_lastHit2=0;
		m_lastChoice=-1;
		m_tileSize=m_pWorld.GetTileSize();
		m_worldW=m_pWorld.getWidth();
		m_worldH=m_pWorld.getHeight();
		m_shakeCounter=0;
		// Both scale with tile size: 16-pixel tiles give a 1-pixel shake and a 4-pixel rise per
		// frame, while 8-pixel tiles give 0 and 2.
		m_shakeMagnitude=m_tileSize/10;
		m_towerRisingSpeed=m_tileSize/4;
		m_ghost=false;
		m_timer=0;
		m_round=1;
		// One animation controller per boss. Each case loads its animation set and wraps it in
		// m_avatar1, whose current animation state drives most of Update.
		m_dac=new DashAnimationController();
		m_l2codePaul = false;

		// tileWidth is only used to place the guardian. A 176-pixel-wide screen uses 30 tiles and
		// any other width uses 19.
		if(screenwidth==176)
			tileWidth=30;
		else
			tileWidth=19;
		//
		//Clamp to the world width plus 5 tiles.
		if(tileWidth>m_worldW+5)
			tileWidth=m_worldW+5;
		
		switch(m_whichBoss)
		{
		case EVT_WATERFALLBOSS:
			m_dac.Load(DAC_WATERFALLBOSS);
			m_avatar1=new DAC_WorldObj(m_dac);
			// The body is centred on the world width with its bottom at rect.y. On non-transparent
			// levels it is lifted two more tiles, since 16*tileSize/8 is two tiles.
			if(!s_LevelTransparent)
				m_avatar1.setPos((m_worldW*m_tileSize)/2-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getWidth()/2,rect.y-(DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getHeight()+(m_tileSize*16)/8));
			else
				m_avatar1.setPos((m_worldW*m_tileSize)/2-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getWidth()/2,rect.y-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getHeight());
			m_avatar1.facingRight=true;
			m_avatar1.ignoreGravity=true;
			// 150 hitpoints before the speed-run doubling at the end of the constructor.
			m_hitpoints=(50)*3;
			m_pointsAwarded=15000;
			// These rectangles are offsets from m_avatar1.pos, added in Draw and getBossPos. The
			// head is centred with its bottom three tiles down, the jaw starts a tile and a half
			// down, and the two claws straddle the left and right edges of the body, two tiles
			// down.
			m_bodyPart1Pos=new AEERect((DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getWidth()-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_HEAD).getWidth())/2,m_tileSize*3-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_HEAD).getHeight(),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_HEAD).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_HEAD).getHeight());
			m_bodyPart2Pos=new AEERect((DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getWidth()-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_JAW).getWidth())/2,(m_tileSize*3)/2,DashResourceProvider.getImage(IMG_BOSS_WATERFALL_JAW).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_JAW).getHeight());
			m_bodyPart3Pos=new AEERect(-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_CLAW).getWidth()/2,(m_tileSize*2),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_CLAW).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_CLAW).getHeight());
			m_bodyPart4Pos=new AEERect(DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BODY).getWidth()-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_CLAW).getWidth()/2,(m_tileSize*2),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_CLAW).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WATERFALL_CLAW).getHeight());
			// Stops for the arm attack, as fractions of the world width: 4/5, 3/10, 7/10, 2/5,
			// 3/5, 1/2. Even entries are reached moving right and odd ones moving left, so the
			// boss zigzags inward. A 20-tile world of 16-pixel tiles gives 256, 96, 224, 128, 192
			// and 160.
			m_bossAttackPositions= new int[6];
			m_bossAttackPositions[0]=m_worldW*m_tileSize*4/5;
			m_bossAttackPositions[1]=m_worldW*m_tileSize*3/10;
			m_bossAttackPositions[2]=m_worldW*m_tileSize*7/10;
			m_bossAttackPositions[3]=m_worldW*m_tileSize*2/5;
			m_bossAttackPositions[4]=m_worldW*m_tileSize*3/5;
			m_bossAttackPositions[5]=m_worldW*m_tileSize/2;
			// When true, Draw skips its own DrawForeground call for this boss.
			drawBehindWorld=s_LevelTransparent;
		break;
            // The wall boss starts with its top on the world's bottom edge and rises in
            // BBS_ENTERBATTLE. m_ghost makes getBossPos report an off-world rectangle until the
            // rise ends.
            case EVT_WALLBOSS:
			m_eyePos=new AEERect(0,0,0,0);
			m_brainPos=new AEERect(0,0,0,0);
			m_dac.Load(DAC_WALLBOSS);
			m_avatar1=new DAC_WorldObj(m_dac);
			// The tower's left edge sits three and a half tiles left of the trigger area's right
			// edge.
			m_avatar1.setPos(rect.x+rect.dx-m_tileSize*7/2,(m_worldH*m_tileSize));
			m_avatar1.pos.dx=DashResourceProvider.getImage(IMG_BOSS_WALL).getWidth();
			m_avatar1.pos.dy=DashResourceProvider.getImage(IMG_BOSS_WALL).getHeight();
			m_avatar1.facingRight=false;
			m_avatar1.ignoreGravity=true;
			m_ghost=true;
			// m_hitpoints is the eye and m_hitpoints2 the round-two brain. handleHit resets both
			// to 50 when round one ends.
			m_hitpoints=50;
			m_hitpoints2=m_hitpoints;
			m_pointsAwarded=10000;
		break;
		case EVT_GUARDIAN:
			m_dac.Load(DAC_GUARDIAN);
			m_avatar1=new DAC_WorldObj(m_dac);
			// Starts just above the top of the world, out of view, with x at half the clamped
			// tileWidth in pixels minus one body width. BBS_ENTERBATTLE then lowers it.
			m_avatar1.setPos((tileWidth*m_tileSize)/2-DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_BODY).getWidth(),-DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_BODY).getHeight()-DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_LEG).getHeight());
			m_avatar1.facingRight=true;
			m_avatar1.ignoreGravity=true;
			m_hitpoints=150;
			m_pointsAwarded=15000;
			m_bodyPart1Pos=new AEERect(m_tileSize*3/2,-m_tileSize,DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_HEAD).getWidth(),DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_HEAD).getHeight());
			m_bodyPart2Pos=new AEERect(m_tileSize/8,m_tileSize*7/2+1,DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_HATCH).getWidth(),DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_HATCH).getHeight());
			m_bodyPart3Pos=new AEERect(m_tileSize*7/2,m_tileSize*8,DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_LEG).getWidth(),DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_LEG).getHeight());
			m_bodyPart4Pos=new AEERect(m_tileSize*13/8,m_tileSize*31/8,DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_ARM).getWidth(),DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_ARM).getHeight());
			// One substate slot, used as the step counter of the guardian's missile and arm
			// attacks.
			m_subState=new byte[1];
		break;
		case EVT_TANK:
			m_dac.Load(DAC_TANK);
			m_avatar1=new DAC_WorldObj(m_dac);
			// Starts 36 tiles in, resting two tiles above the world's bottom row. BBS_ENTERBATTLE
			// drives it left until three quarters of it are inside the world.
			m_avatar1.setPos(m_tileSize*36,(m_pWorld.getHeight()-2)*m_tileSize-DashResourceProvider.getImage(IMG_BOSS_TANK).getHeight());
			m_avatar1.ignoreGravity=true;
			m_avatar1.facingRight=false;
			drawBehindWorld=false;
			// Only this rectangle's size is used: getBossPos(0) places a 3-by-2-tile box at the
			// tank's right end as its weak spot.
			m_bodyPart1Pos=new AEERect(m_avatar1.pos.dx - m_tileSize*3,0,m_tileSize*3,m_tileSize*2);
			m_hitpoints = 150;
			m_pointsAwarded = 15000;
		break;
		case EVT_BLACKVIPER:
			m_dac.Load(DAC_BLACKVIPER);
			m_avatar1=new DAC_WorldObj(m_dac);
			// The brain is centred horizontally, three and a half tiles down. Unlike the other
			// bosses, the rectangles below are absolute world coordinates and are drawn without
			// adding m_avatar1.pos.
			m_avatar1.setPos((m_worldW*m_tileSize-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAIN).getWidth())/2,m_tileSize*7/2);
			m_avatar1.facingRight=true;
			m_avatar1.ignoreGravity=true;
			m_hitpoints=175;
			m_pointsAwarded=10000;
			// bodyPart1Pos is the drawn skullcap, and bodyPart2Pos is a four-tile-wide box around
			// it that getBossPos(1) returns. bodyPart3Pos and bodyPart4Pos are the two snake
			// heads, half a tile in from the left and right world edges.
			m_bodyPart1Pos=new AEERect((m_worldW*m_tileSize-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SKULLCAP).getWidth())/2,m_tileSize*8,DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SKULLCAP).getWidth(),DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SKULLCAP).getHeight());
			m_bodyPart2Pos=new AEERect((m_worldW*m_tileSize)/2-m_tileSize*2,m_tileSize*8,m_tileSize*4,DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SKULLCAP).getHeight()*3/4);
			m_bodyPart3Pos=new AEERect(m_tileSize/2,m_tileSize*7/2,DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth(),DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getHeight());
			m_bodyPart4Pos=new AEERect(m_worldW*m_tileSize-m_tileSize/2-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth(),m_tileSize*7/2,DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth(),DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getHeight());
			// One segment list per snake. Element 0 is the head and the last element is the newest
			// body piece.
			m_snakeParts=new Vector[2];
			m_snakeParts[0]=new Vector(20);
			m_snakeParts[1]=new Vector(20);
			m_subState=new byte[2];
			m_subState[0]=BVSS_IDLE;
			m_subState[1]=BVSS_IDLE;
			// Each grapple area hangs under its snake head, centred and half the head's width,
			// starting a quarter tile above the head's bottom and one tile tall. Update plugs it
			// into the world's grapple rails once that snake has been shot.
			m_grapplePoints=new sEntityArea[2];
			m_grapplePoints[0]=new sEntityArea();
			m_grapplePoints[0].area=new AEERect();
			m_grapplePoints[0].area.x=m_bodyPart3Pos.x+m_bodyPart3Pos.dx/4;
			m_grapplePoints[0].area.y=m_bodyPart3Pos.y+m_bodyPart3Pos.dy-(m_tileSize)/4;
			m_grapplePoints[0].area.dx=m_bodyPart3Pos.dx/2;
			m_grapplePoints[0].area.dy=m_tileSize;
			m_grapplePoints[1]=new sEntityArea();
			m_grapplePoints[1].area=new AEERect();
			m_grapplePoints[1].area.x=m_bodyPart4Pos.x+m_bodyPart4Pos.dx/4;
			m_grapplePoints[1].area.y=m_bodyPart4Pos.y+m_bodyPart4Pos.dy-(m_tileSize)/4;
			m_grapplePoints[1].area.dx=m_bodyPart4Pos.dx/2;
			m_grapplePoints[1].area.dy=m_tileSize;
			// Snake health starts at zero, but BBS_IDLE refills any value at or below zero to 40
			// before each attack begins.
			m_snakeHealth= new int[2];
			m_snakeSpeed=m_tileSize/2;
			m_snakeBlink= new boolean[2];
			m_lastSnakeHit=new long[2];
			m_grappleBlinkYesOrNo=new boolean[2];
			m_grappleBlinkYesOrNo[0]=true;
			m_grappleBlinkYesOrNo[1]=true;
		break;
		case	EVT_OVIPOSITOR:
		{
			// Boss mode is the ovipositor type that gets eight segments and 125 hitpoints.
			createOvipositor(rect.x + rect.dx, rect.y + rect.dy, BOVT_BOSSMODE);
			m_hitpoints=1; //Health handled on a part by part basis.
			m_pointsAwarded=0;
		}
		break;
		case    EVT_QUEEN:
		{
			createQueen(rect.x + rect.dx, rect.y + rect.dy);
			m_hitpoints=1; //Health handled on a part by part basis.
			m_pointsAwarded=0;
		}
		break;
		case EVT_CLONING_ENGINE:
		{
			// The area's height is passed as yOff, the height by which the station's core and top
			// are raised above the base.
			createCloningStation(rect.x + rect.dx, rect.y + rect.dy, rect.dy);
			m_hitpoints=1; //Health handled on a part by part basis.
			m_pointsAwarded=0;
		}
		break;
		default:
		break;
		};
		// This runs after the switch, so the segmented bosses' placeholder hitpoints of 1 become 2
		// as well.
		if(m_pState.m_handler.m_savedGame.mode==1)
			m_hitpoints*=2;	//Double HP in speed run mode.
	}
   protected int m_damageReduction;
   protected long m_lastAttack;
	protected int m_whichBoss; //Which boss?
	protected boolean m_attacked;	//Did we attack the player?
	/**
	 * When true, getBossPos returns a rectangle at x -9999 so no part can be hit. The wall boss
	 * keeps it set while rising.
	 */
	protected boolean m_ghost;
	/**
	 * Horizontal goal: the waterfall boss's centring position during its beam attack, or the end
	 * point of the tank's current patrol leg.
	 */
	protected int targetXPos;
	/**
	 * Vertical goal of the guardian's arm attack, taken from the player's upper quarter when the
	 * attack is chosen.
	 */
	protected int targetYPos;
	protected DAC_WorldObj m_avatar2;
	/**
	 * Shared step counter whose meaning depends on the boss. For the waterfall boss it is the
	 * arm-attack stop index or the beam shot count. For the guardian it counts missiles or smoke
	 * puffs, for the tank idle ticks, and for the black viper's brain it is the circling phase.
	 */
	protected int m_counter;
	/**
	 * Set on a hit by doDamage or handleHit and cleared by isBlinking, which hides the part for
	 * one frame.
	 */
	protected boolean m_blink;
	protected boolean m_blink2;
	protected long m_lastHit;
	protected long m_lastHit2;
	/**
	 * Wall-boss pacing clock. Idle checks and the attack wind-up are measured from it, and Draw
	 * shows the brain's second frame for 500 ms after each reset.
	 */
	protected long m_timer;
	protected int m_tileSize;
	/**
	 * The wall boss starts in round 1 and moves to round 2 when its eye is destroyed.
	 */
	protected int m_round; //Which round are we on?
	protected int m_hitpoints; //How many hits can the boss take?
	protected int m_hitpoints2; //How many hits can the second part take?
	int m_pointsAwarded;
	AEERect m_eyePos;
	AEERect m_brainPos;
	/**
	 * Rows are indexed by an ovipositor's BOV_ state and columns by BOVF_: shortest and longest
	 * time in the state in ms, the next state, the BOVM_ move mode, the BOVS_ attack mode, and a
	 * sound id or -1. updateOvipositor draws a random time between the first two, so a tentacle in
	 * row 2 stays 2 to 16 seconds before moving on. A new tentacle starts in row 0 and then cycles
	 * through rows 2, 3 and 4; rows 5 and 6 are reached through dying.
	 */
	public final int [][] BOV_STATE_INFO= {
	{500, 500,BOV_IDLE,BOVM_SHRINK,BOVS_IDLE,-1},		//Fully compressed
   {2000, 2000,BOV_COMPRESSED,BOVM_SHRINK,BOVS_IDLE,-1},	//In process of compressing
   {2000,16000,BOV_TELEGRAPH,BOVM_SWAY,BOVS_FIRING,-1},  //Idling Egg Sack.
   {1800,2300,BOV_WHIP_FORWARD,BOVM_TENSE,BOVS_FIRING,-1},  //Telegraph before whipping forward.
   {1000,1000,BOV_IDLE,BOVM_WHIP_FORWARD,BOVS_IDLE,SND_SE_BOSSATTACK},				//Whip forward.
   {2000,2000,BOV_FINISHED,BOVM_WITHER,BOVS_IDLE,SND_SE_DYING},		//Die in style.
   {99999,99999,BOV_FINISHED,BOVM_WITHER,BOVS_IDLE,-1},									//Finished.
	};
	/**
	 * Row numbers into BOV_STATE_INFO, so their order must match its rows.
	 */
	public static final int BOV_COMPRESSED=0;
	public static final int BOV_COMPRESSING=1;
	public static final int BOV_IDLE=2;	
	public static final int BOV_TELEGRAPH=3;
	public static final int BOV_WHIP_FORWARD=4;
	public static final int BOV_DYING=5;
	public static final int BOV_FINISHED=6;
	public static final int BOV_COUNT=7;
	/**
	 * Ovipositor kinds. The type sets hitpoints (125 in boss mode, 75 otherwise), segment count
	 * and egg cooldown, and it keeps egg support from leaving its idle row.
	 */
	public static final int BOVT_BOSSMODE=0;
	public static final int BOVT_EGG_SUPPORT=1;
	public static final int BOVT_FLANKER=2;
	public static final int BOVT_COUNT=3;
	/**
	 * Cases of the move-mode switch in updateOvipositor. BOVM_NONE and BOVM_SWAY both fall into
	 * its default writhing motion.
	 */
	public static final int BOVM_NONE=0;
	public static final int BOVM_SHRINK=1;
	public static final int BOVM_SWAY=2;
	public static final int BOVM_WHIP_FORWARD=3;
	public static final int BOVM_TENSE=4;
	public static final int BOVM_WITHER=5;
	public static final int BOVM_COUNT=6;
	/**
	 * Attack modes. Only BOVS_FIRING lets an idle head start firing eggs.
	 */
	public static final int BOVS_IDLE=0;
	public static final int BOVS_FIRING=1;
	public static final int BOVS_REFRACTORY=2;
	public static final int BOVS_COUNT=3;
	/**
	 * Column indexes into BOV_STATE_INFO rows.
	 */
	public static final int BOVF_MIN_LENGTH=0;
	public static final int BOVF_MAX_LENGTH=1;
	public static final int BOVF_NEXT=2;
	public static final int BOVF_MOVEMODE=3;	//BOVM
	public static final int BOVF_ATTACKMODE=4;	//BOVS
	public static final int BOVF_SNDFX=5;
	public static final int BOVF_COUNT=6;
	
	
	/**
	 * Growable array of ovipositors. Callers read items directly but only below size, because
	 * items is usually longer than the live count.
	 */
	public class BrewVector_OvipositorData
	{
		public OvipositorData[] items;
		public int size;
		private int cap;
		public BrewVector_OvipositorData()
		{
			items=null;
			cap=0;
			size=0;
		}
		public void append(OvipositorData oviTent)
		{
			// Grows by eight slots whenever full and copies the live entries. On the first append
			// items is still null, but the copy loop does not run because size is 0.
			if(cap<=size)
			{
				OvipositorData[] temp=items;
				cap+=8;
				items=new OvipositorData[cap];
				for(int loop=0;loop<size;loop++)
					items[loop]=temp[loop];
			}
			items[size++]=oviTent;
		}
		/**
		 * Removes size entries starting at start by sliding the tail down; the parameter shadows
		 * the field, hence this.size. With five entries, remove(1,1) moves entries 2 to 4 into
		 * slots 1 to 3 and leaves a size of 4.
		 */
		public void remove(int start,int size)
		{
			for(int loop=start+size;loop<this.size;loop++)
			{
				items[loop-size]=items[loop];
			}
			this.size-=size;
		}
		public int size()
		{
			return (size);
		}
	}
	public static final int BOVA_NONE=0;
	public static final int BOVA_EGG_BARRAGE=1;
	public static final int BOVA_COUNT=2;

	/**
	 * Same growable array as BrewVector_OvipositorData, holding clone turrets instead.
	 */
	public class BrewVector_CloneTurret
  	{
		public CloneTurret[] items;
		public int size;
		private int cap;
		public BrewVector_CloneTurret()
		{
			items=null;
   			cap=0;
			size=0;
  		}
		public void append(CloneTurret turret)
  		{
			if(cap<=size)
			{
    			CloneTurret[] temp=items;
    			cap+=8;
				items=new CloneTurret[cap];
				for(int loop=0;loop<size;loop++)
					items[loop]=temp[loop];
   			}
			items[size++]=turret;
  		}
		public void remove(int start,int size)
		{
   			for(int loop=start+size;loop<this.size;loop++)
			{
				items[loop-size]=items[loop];
			}
			this.size-=size;
  		}
		public int size()
		{
			return (size);
		}
 	}
	
	/**
	 * The station is drawn and tested as a chain from its anchor: bottom base, then core, with the
	 * top drawn from the base's attach point.
	 */
	public class CloningStation extends BossTemplate
	{
		// Has a top, a middle, and a bottom segment.
		public SingleSegment top;
		public SingleSegment core;
		public SingleSegment bottom;
   		public WeakSpot coreWeakSpot;
		/**
		 * -1 until updateCloningStation first schedules a spawn. After that it holds the time of
		 * the next spawn.
		 */
		public long spawnCounter;
		public CloningStation() { super();
			top = (s_bUseAllBossGFX) ? new SingleSegment() : null;
			core = new SingleSegment();
   			coreWeakSpot = new WeakSpot();
			bottom = (s_bUseAllBossGFX) ? new SingleSegment() : null;
  		}
	}
	/**
	 * Full hitpoints of the station. updateCloningStation also uses this value to scale how far
	 * the core has sunk.
	 */
	public static final int CLONING_STATION_HITPOINTS=300;
	public static final int CLONE_TURRET_TIME_TO_LIVE=15000;
	public static final int CLONE_TURRET_FIRE_DELAY=2000;
	/**
	 * Hits on the queen's head weak spot, queen part 1, count this many times.
	 */
	public static final int QUEEN_EYE_DAMAGE_MULTIPLIER=3;
	public static final int QUEEN_HEAD_RATE_OF_FIRE=40;
	public static final int QUEEN_HEAD_RATE_OF_FIRE_SEDATE=35;
	public static final int QUEEN_HEAD_LASER_FIRE_ARC_DEGREES=20;
	public static final int QUEEN_IDLE_CYCLE_MS=3000;
	public static final int QUEEN_HEAD_COOLDOWN_PISSY=3000;
	public static final int QUEEN_HEAD_COOLDOWN_SEDATE=5000;
	public static final int QUEEN_HEAD_COOLDOWN_PANICKED=1000;
	/**
	 * Milliseconds a hit part must wait before isBlinking hides it.
	 */
	public static final int MINIMUM_BLINK_TIME=100;
	public static final int QUEEN_RESPAWN_TENTACLE_TIME_PISSY=12000;
	public static final int QUEEN_RESPAWN_TENTACLE_TIME_SEDATE=20000;
	/**
	 * Hitpoints given to the queen at the start of each phase. createQueen uses the first value,
	 * and handleHit refills with the second and third as her phase rises.
	 */
	public static final int QUEEN_FIRST_PHASE_HP=450;
	public static final int QUEEN_SECOND_PHASE_HP=600;
	public static final int QUEEN_THIRD_PHASE_HP=225;
	public static final int QUEEN_TAIL_PHASE_HP=125;
	/**
	 * Abdomen fire sequence. updateQueen mostly advances it with state++, so the numeric order is
	 * the order of play: idle, three charge-and-fire pairs, cooling, then back to idle.
	 */
	public static final int BQB_IDLE=0;
	public static final int BQB_CHARGING1=1;
	public static final int BQB_FIRING1=2;
	public static final int BQB_CHARGING2=3;
	public static final int BQB_FIRING2=4;
	public static final int BQB_CHARGING3=5;
	public static final int BQB_FIRING3=6;
	public static final int BQB_COOLING=7;
	public static final int BQB_COUNT=8;
	/**
	 * Values of QueenData.phase, which handleHit raises each time her hitpoints run out. The step
	 * past BQP_PANICKED kills her.
	 */
	public static final int BQP_SEDATE=0;
	public static final int BQP_PISSY=1;
	public static final int BQP_PANICKED=2;
	public static final int BQP_COUNT=3;
	public static final int BQH_IDLE=0;
	public static final int BQH_PARTIAL_LASER=1;
	public static final int BQH_FULL_LASER=2;
	public static final int BQH_COUNT=3;
	/**
	 * Values of the queen's movement state, stepped in updateQueen.
	 */
	public static final int BQS_RISING=0;
	public static final int BQS_FALLING=1;
	public static final int BQS_ADVANCING=2;
	public static final int BQS_ARM_ATTACK=3;
	public static final int BQS_SMACKING_GROUND=4;
	public static final int BQS_DYING=5;
	public static final int BQS_COUNT=6;
	
	/**
	 * Fixed capacity of every MultiSegment. addSegment and createOvipositor do not check it, so at
	 * most eight segments may be added.
	 */
	public static final int NUM_MULTI_SEGS=8;
	/**
	 * The queen is a chain from her anchor: abdomen, thorax, chest, then neck and head, with the
	 * tail hung off the abdomen and both arms off the chest.
	 */
	public class QueenData extends BossTemplate
	{
		// Has a head, an abdomen, and the arms.
		public QueenArmData leftArm;
		public QueenArmData rightArm;
		public QueenHeadData head;
		public SingleSegment chest;
		public SingleSegment thorax;
		public StatedSingleSegment abdomen;
		public SingleSegment ass;
   		public WeakSpot abdomenWeakSpot;
  		public WeakSpot headWeakSpot;
		/**
		 * Sub-pixel movement remainder in thousandths of a pixel. updateQueen moves the anchor
		 * only by whole pixels and keeps the rest here.
		 */
		public Vector2D pos_fraction;
		/**
		 * Reference time for ovipositor spawning. The queen spawns once more than her phase's
		 * respawn time has passed since it.
		 */
		public long spawnCounter;
		/**
		 * Time of the previous movement step, used to scale velocity by elapsed milliseconds.
		 */
		public long lastMove;
		/**
		 * Height she rises to; her fall is measured from here.
		 */
		public int start_y;
		public int phase;
		/**
		 * Velocity in pixels per second, integrated by updateQueen through pos_fraction.
		 */
		public Vector2D vel;
         	/**
         	 * lastHit2 and blink2 belong to the head part, and lastHit3 and blink3 to the tail
         	 * part.
         	 */
         	public long lastHit2;
         	public long lastHit3;
		public boolean blink2;
		public boolean blink3;
		public QueenData() 
		{ 
   			pos_fraction = new Vector2D();
			vel = new Vector2D();
   			leftArm = new QueenArmData();
			rightArm = new QueenArmData();
			head = new QueenHeadData();
			chest = new SingleSegment();
			thorax = new SingleSegment();
			abdomen = new StatedSingleSegment();
			ass = new SingleSegment();
   			abdomenWeakSpot = new WeakSpot();
   			headWeakSpot = new WeakSpot();
  		}
	}
	public static final byte TOTAL_BOSS_NUMBER = 2;
	public static final byte BOSS_NUMBER_0 = 0;
	public static final byte BOSS_NUMBER_1 = 1;
	public static final byte SNAKE_NUMBER_1 = 2;
	public static final byte SNAKE_NUMBER_2 = 3;
	/**
	 * Static switch for the cloning station. When false, no top or bottom segment is created, and
	 * the core is placed, tested and drawn straight off the anchor.
	 */
	public static boolean s_bUseAllBossGFX = true;
	
	/**
	 * One entry per whole degree from 0 to 90. isin mirrors every other angle onto these indexes.
	 */
	public static final short SIN_TABLE [] = {
         0,   17,   35,   52,   70,   87,
  	105,  122,  139,  156,  174,  191,
	208,  225,  242,  259,  276,  292,
	309,  326,  342,  358,  375,  391,
	407,  423,  438,  454,  469,  485,
	500,  515,  530,  545,  559,  574,
	588,  602,  616,  629,  643,  656,
	669,  682,  695,  707,  719,
	731,  743,  755,  766,  777,  788,
	799,  809,  819,  829,  839,  848,
	857,  866,  875,  883,  891,  899,
	906,  914,  921,  927,  934,  940,
	946,  951,  956,  961,  966,  970,
	974,  978,  982,  985,  988,  990,
	993,  995,  996,  998,  999,  999, 1000, 1000};
	
    /**
     * Static level flag. It changes the waterfall boss's start height and tail height and, through
     * drawBehindWorld, whether Draw draws its claws.
     */
    public static boolean s_LevelTransparent=false;
	protected AvatarPlayer m_pPlayer; //Pointer to our player.
	protected SideScrollingWorld m_pWorld; //Pointer to our level.
	protected gs_SideScrolling m_pState; //Pointer to the state.

	/**
	 * Filled by setBeam: four tiles wide and as tall as the viewable area, with the time kept in
	 * m_startBeam.
	 */
	protected AEERect m_beamPos;

	/**
	 * Live ovipositors. getBossPos, doDamage and isBlinking number them from 0, ahead of the
	 * queen's parts.
	 */
	public BrewVector_OvipositorData m_eggtentacles = new BrewVector_OvipositorData();
	/**
	 * Live clone turrets, numbered after the station in part indexes.
	 */
	public BrewVector_CloneTurret m_turrets = new BrewVector_CloneTurret();
	public QueenData m_pQueen;
   	public CloningStation m_pCloner;

	protected boolean m_stopDrawing; //Should I be drawing?
	protected boolean m_battleStarted; //Has the fight started?
	protected boolean drawBehindWorld;
	protected boolean m_bossDead; //Is the boss dead?
	protected boolean m_bossAttackStruck; //Has the boss struck a blow?
	protected DAC_WorldObj m_avatar1; //Avatars for the big bosses.

	protected byte m_bossState; //What state is the boss in?
	protected long  m_stateStart; //When did the current state start?
	protected long	m_startBeam;
	/**
	 * Last alternating or random choice: the guardian's top or bottom missile position, the tank's
	 * patrol leg, or which black viper snake or brain attack goes first.
	 */
	protected int   m_lastChoice;
	/**
	 * Incremented on each shaking frame; its parity picks the sign of the sideways shake.
	 */
	protected int 	m_shakeCounter; //How much earthquakiness?
	protected int 	m_shakeMagnitude;
	protected int	m_towerRisingSpeed;

	//All the various rectangles for attacks and points.
	protected AEERect m_bodyPart1Pos;
	/**
	 * For the waterfall boss and the guardian these four hold offsets from m_avatar1.pos. For the
	 * black viper they are absolute, and the tank uses only the first one's size.
	 */
	protected AEERect m_bodyPart2Pos;
	protected AEERect m_bodyPart3Pos;
	protected AEERect m_bodyPart4Pos;
	protected int[] m_bossAttackPositions; //Places the boss can appear for attacks.
	
	protected byte[] m_subState; //Tracks the state of various pieces.
	protected Vector[] m_snakeParts;
	protected sEntityArea[] m_grapplePoints;
	protected int[] m_snakeHealth;
	protected int m_snakeSpeed;
	protected boolean[] m_snakeBlink;
	protected long[] m_lastSnakeHit;
	protected boolean[]	m_grappleBlinkYesOrNo;
	
	
	protected int m_worldW;
	protected int m_worldH;	
	protected boolean m_l2codePaul;
	/**
	 * Per-boss flag. For the waterfall boss, 1 marks the claw as down during a slam. For the
	 * guardian and the black viper, handleHit sets it to 1 so the next choice becomes the arm or
	 * brain attack.
	 */
	protected int m_status;
	/**
	 * Tail projectile of the current waterfall tail attack. The next attack is picked once it is
	 * done.
	 */
	protected Projectile m_waterfallBossTail;
	protected DashAnimationController m_dac;

	/**
	 * Signed horizontal gap between the two centres, positive when the object is right of the
	 * player. An object centred at 200 and a player centred at 120 give 80.
	 */
	private int distanceToPlayer(DAC_WorldObj wobj) {
		return wobj.pos.x + wobj.pos.dx / 2
				- (m_pPlayer.pos.x + m_pPlayer.pos.dx / 2);
	}

	/**
	 * Signed vertical gap between the two centres. It is positive when the object's centre is
	 * lower on screen than the player's, since y grows downward.
	 */
	private int distanceToPlayerY(DAC_WorldObj wobj) {
		return wobj.pos.y + wobj.pos.dy / 2
				- (m_pPlayer.pos.y + m_pPlayer.pos.dy / 2);
	}

	/**
	 * Cosine in the same 1000 scale as isin, read as the sine 90 degrees further on.
	 */
	public static int icos(int degrees) {
		return isin(degrees + 90);
	};

	/**
	 * Java's % keeps the sign, so -30 stays -30 here and then becomes 330. Each quadrant maps to
	 * an index from 0 to 90: 120 reads entry 60, 200 reads entry 20 negated, and 330 reads entry
	 * 30 negated.
	 */
	public static int isin(int degrees) {
		degrees %= 360;
		if (degrees < 0)
			degrees = 360 + degrees;
		if (degrees < 180)
			if (degrees < 90)
				return SIN_TABLE[degrees];
			else
				return SIN_TABLE[180 - degrees];
		else if (degrees < 270)
			return -SIN_TABLE[degrees - 180];
		else
			return (-SIN_TABLE[360 - degrees]);
	};

	/**
	 * Renders the boss body for the current frame. isBlinking clears the blink flag it reports, so
	 * each hit hides a part for one call, and asking twice for one part in a frame would lose the
	 * blink.
	 */
	public void Draw(Graphics g) {
		if (m_stopDrawing)
			return;
		long now = DashResourceProvider.getTime(1);
		switch (m_whichBoss) {
		case EVT_WATERFALLBOSS:
			// The body goes first, then the arms, jaw and head over it. In the death2 animation
			// state only the body is drawn.
			m_pWorld.drawEntity(g, m_avatar1, true);
			if (m_avatar1.getCurrentState() != ANIM_ST_WATERFALLBOSS_death2) {
				DrawArms(g);
				if (!isBlinking(0)) {
					m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart2Pos.x,
							m_avatar1.pos.y + m_bodyPart2Pos.y, DashResourceProvider
									.getImage(IMG_BOSS_WATERFALL_JAW), 0,
							true, false);
					m_pWorld
							.drawImage(g, m_avatar1.pos.x + m_bodyPart1Pos.x,
									m_avatar1.pos.y + m_bodyPart1Pos.y,
									DashResourceProvider
											.getImage(IMG_BOSS_WATERFALL_HEAD),
									0, true, false);
				}
				if (drawBehindWorld == false) {
					DrawForeground(g);
				}
			}
			break;
		case EVT_WALLBOSS:
			m_pWorld.drawImage(g, m_avatar1.pos.x, m_avatar1.pos.y,
					DashResourceProvider.getImage(IMG_BOSS_WALL), 0,
					true, false);
			// While the tower rises, the eye and both cannons are plain images. Once
			// BBS_ENTERBATTLE ends, Update adds real cannon enemies at the same offsets, so only
			// the eye is drawn from then on.
			if (m_round == 1) {
				if (m_bossState == BBS_ENTERBATTLE) {
					m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
							DashResourceProvider.getImage(IMG_BOSS_WALL_EYE),
							0, true, true);
					m_pWorld.drawImage(g, m_eyePos.x - m_tileSize * 6 / 4,
							m_eyePos.y - m_tileSize * 9 / 4 + 5,
							DashResourceProvider
									.getImage(IMG_BOSS_WALL_CANNON_SM), 0,
							true, true);
					m_pWorld.drawImage(g, m_eyePos.x + m_tileSize * 4 / 4,
							m_eyePos.y - m_tileSize * 10 / 4 + 5,
							DashResourceProvider
									.getImage(IMG_BOSS_WALL_CANNON_LG), 0,
							true, true);
				} else {
					// The eye uses frame 0 while idle and frame 2 in any other state, and it
					// disappears once its hitpoints reach zero.
					if (!isBlinking(0) && m_hitpoints > 0)
						m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
								DashResourceProvider
										.getImage(IMG_BOSS_WALL_EYE),
								m_bossState == BBS_IDLE ? 0 : 2,
								true, true);
				}
			} else if (m_round == 2) {
				// Round two draws the cannons at different heights relative to the eye, matching
				// where Update adds the round-two cannons.
				if (m_bossState == BBS_ENTERBATTLE) {
					m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
							DashResourceProvider.getImage(IMG_BOSS_WALL_EYE),
							0, true, true);
					m_pWorld.drawImage(g, m_eyePos.x - m_tileSize * 6 / 4,
							m_eyePos.y - m_tileSize * 14 / 4 + 5,
							DashResourceProvider
									.getImage(IMG_BOSS_WALL_CANNON_SM), 0,
							true, true);
					m_pWorld.drawImage(g, m_eyePos.x + m_tileSize * 4 / 4,
							m_eyePos.y - m_tileSize * 23 / 8 + 5,
							DashResourceProvider
									.getImage(IMG_BOSS_WALL_CANNON_LG), 0,
							true, true);
				} else {
					// The brain uses frame 2 while it attacks. Otherwise it shows frame 1 for 500
					// ms after m_timer was last reset, and frame 0 after that.
					if (!isBlinking(1) && m_hitpoints2 > 0) {
						if (m_bossState == BBS_ATTACK2) {
							m_pWorld.drawImage(g, m_brainPos.x, m_brainPos.y,
									DashResourceProvider.getImage(IMG_BOSS_WALL_BRAIN),
									2, true, false);
						} else
							m_pWorld
									.drawImage(
											g,
											m_brainPos.x,
											m_brainPos.y,
											DashResourceProvider
													.getImage(IMG_BOSS_WALL_BRAIN),
											now - m_timer > 500 ? 0 : 1, true,
											false);
					}
					if (!isBlinking(0) && m_hitpoints > 0)
						m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
								DashResourceProvider
										.getImage(IMG_BOSS_WALL_EYE),
								m_bossState == BBS_IDLE ? 0 : 2,
								true, true);
				}
			}
			break;
		case EVT_GUARDIAN:
			if (!isBlinking(0))
				m_pWorld.drawEntity(g, m_avatar1, true);
			if (m_avatar1.getCurrentState() != ANIM_ST_GUARDIAN_death2) {
				// Hatch slide during the missile attack. Before the first missile it opens over
				// time, reaching half its width at 400 ms and three quarters at 600 ms when the
				// first missile leaves. It stays half open between missiles and closes over 400 ms
				// after the second.
				int offset;
				if (m_avatar1.getCurrentState() == ANIM_ST_GUARDIAN_missileAtk1
						&& m_subState[0] == 7) {
					if (m_counter == 0)
						offset = DashResourceProvider
								.getImage(IMG_BOSS_GUARDIAN_HATCH).getWidth()
								* (int) (now - m_stateStart) / 800;
					else if (m_counter < 2)
						offset = DashResourceProvider
								.getImage(IMG_BOSS_GUARDIAN_HATCH).getWidth() / 2;
					else if ((now - m_stateStart) < 400)
						offset = DashResourceProvider
								.getImage(IMG_BOSS_GUARDIAN_HATCH).getWidth()
								* (int) (400 - (now - m_stateStart)) / 800;
					else
						offset = 0;
				} else
					offset = 0;
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart2Pos.x
						+ offset, m_avatar1.pos.y + m_bodyPart2Pos.y,
						DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_HATCH), 0,
						true, false);
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart1Pos.x,
						m_avatar1.pos.y + m_bodyPart1Pos.y, DashResourceProvider
								.getImage(IMG_BOSS_GUARDIAN_HEAD), 0, true, false);
				// The legs cycle every 600 ms through frames 1, 2, 1, 0, each shown for 150 ms.
				int legstate = 0;
				if ((now % 600) < 150)
					legstate = 1;
				else if ((now % 600) < 300)
					legstate = 2;
				else if ((now % 600) < 450)
					legstate = 1;
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart3Pos.x,
						m_avatar1.pos.y + m_bodyPart3Pos.y, DashResourceProvider
								.getImage(IMG_BOSS_GUARDIAN_LEG), legstate,
						true, false);
				// The arm shows its strike frame only in the arm attack's hold step, the same step
				// that checkBossCollision makes harmful.
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart4Pos.x,
						m_avatar1.pos.y + m_bodyPart4Pos.y, DashResourceProvider
								.getImage(IMG_BOSS_GUARDIAN_ARM),
						m_avatar1.getCurrentState() == ANIM_ST_GUARDIAN_armAtk1
								&& m_subState[0] == 7 ? 1 : 0,
						true, false);
			}
			break;
		case EVT_BLACKVIPER:
			if (!isBlinking(0))
				m_pWorld.drawEntity(g, m_avatar1, true);
			// The skullcap is skipped while the brain is moving down or shooting in a brain
			// attack.
			if (m_bossState == BBS_ATTACK
					&& (m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainPurpleAtk1 || m_avatar1
							.getCurrentState() == ANIM_ST_BLACKVIPER_brainSpreadAtk1)
					&& (m_subState[0] == BVSS_MOVEDOWN || m_subState[0] == BVSS_SHOOTING)) {
				// the head is not drawn in this state
			} else {
				m_pWorld.drawImage(g, m_bodyPart1Pos.x, m_bodyPart1Pos.y,
						DashResourceProvider
								.getImage(IMG_BOSS_BLACKVIPER_SKULLCAP), 0, true,
						false);
			}
			// An extended snake is drawn tail first so the head lands on top. Only the head
			// blinks, using isBlinking index 2 or 3, and odd segments are skipped unless quality
			// is above 1.
			for (int i = 0; i < m_snakeParts.length; i++) {
				if (m_snakeParts[i].size() != 0
						&& m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_armAtk1) {
					// every odd segment is only drawn at higher quality
					for (int j = m_snakeParts[i].size() - 1; j >= 0; j--)
						if ((j != 0 || !isBlinking(i + 2))
								&& ((j & 1) == 0 || DashResourceProvider
										.getQuality() > 1))

							m_pWorld
									.drawEntity(
											g,
											((Projectile) m_snakeParts[i]
													.elementAt(j)), true);
				} else {
					// When the snake is not extended, its head hangs at its rest position, using
					// frame 1 once it has been shot.
					int x = i == 0 ? m_bodyPart3Pos.x : m_bodyPart4Pos.x;
					int y = i == 0 ? m_bodyPart3Pos.y : m_bodyPart4Pos.y;
					if (m_subState[i] == BVSS_HANGINGSKULL) {
						m_pWorld.drawImage(g, x, y, DashResourceProvider
								.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD),
								1, true, false);
						// The grapple indicator alternates on and off with each Draw call. It is
						// drawn with Graphics directly, so the world offsets are added by hand,
						// four tiles below the head.
						m_grappleBlinkYesOrNo[i] = !m_grappleBlinkYesOrNo[i];
						if (!m_grappleBlinkYesOrNo[i])
							DashResourceProvider.getImage(
									IMG_GRAPPLE_INDICATOR).draw(
									g,
									m_pWorld.m_offsetX
											+ x
											+ DashResourceProvider.getImage(
													IMG_BOSS_BLACKVIPER_SNAKEHEAD)
													.getWidth() / 2,
									m_pWorld.m_offsetY + y + 4 * m_tileSize,
									1, Graphics.TOP | Graphics.HCENTER);
					} else
						m_pWorld.drawImage(g, x, y, DashResourceProvider
								.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD),
								0, true, false);
				}
			}
			break;
		// The station is drawn first, then each turret over it.
		case EVT_CLONING_ENGINE:
			renderCloningStation(g);
			for (int i = 0; i < m_turrets.size(); i++)
				renderCloneTurret(g, m_turrets.items[i]);
			break;
		// The queen is drawn first, then the ovipositors over her.
		case EVT_OVIPOSITOR:
		case EVT_QUEEN:
			renderQueen(g);
			for (int i = 0; i < m_eggtentacles.size(); i++) {
				renderOvipositor(g, m_eggtentacles.items[i]);
			}
			break;
		default:
			if (!isBlinking(0))
				m_pWorld.drawEntity(g, m_avatar1, true);
			break;
		}
	}

	public void DrawArms(Graphics g) {
		// Three links per arm run from the body's shoulder line, three tiles down, to the claw;
		// link i sits 1/(3-i) of the way, so at 1/3, 1/2 and the claw itself. Despite their names,
		// x1 and x2 hold claw heights in units of two tiles, capped at 2, and the frame is 2 minus
		// that. With 16-pixel tiles a claw offset of 32 gives frame 1, and the slammed offset of
		// 96 gives frame 0.
		int x1 = m_bodyPart3Pos.y, x2 = m_bodyPart4Pos.y;
		x1 = x1 / (2 * m_tileSize);
		if (x1 > 2)
			x1 = 2;
		for (int i = 0; i < 3; i++) {
			m_pWorld.drawImage(g, m_avatar1.pos.x
					- DashResourceProvider.getImage(IMG_BOSS_WATERFALL_ARM)
							.getWidth()
					/ 3
					+ m_tileSize
					* (2 - i) * 2 / 3, m_avatar1.pos.y + m_tileSize * 3
					+ (m_bodyPart3Pos.y - m_tileSize * 3) / (3 - i),
					DashResourceProvider.getImage(IMG_BOSS_WATERFALL_ARM),
					2 - x1, true, true);
		}
		x2 = x2 / (2 * m_tileSize);
		if (x2 > 2)
			x2 = 2;
		for (int i = 0; i < 3; i++) {
			m_pWorld.drawImage(g, m_avatar1.pos.x + m_avatar1.pos.dx
					- 2
					* DashResourceProvider.getImage(IMG_BOSS_WATERFALL_ARM)
							.getWidth() / 3 - m_tileSize * (2 - i) * 2 / 3,
					m_avatar1.pos.y + m_tileSize * 3
					+ (m_bodyPart4Pos.y - m_tileSize * 3) / (3 - i),
					DashResourceProvider
							.getImage(IMG_BOSS_WATERFALL_ARM), 2 - x2, true,
					false);
		}
	}

	/**
	 * Draws the waterfall boss's claws in a separate pass. Draw calls it itself unless
	 * drawBehindWorld is set.
	 */
	public void DrawForeground(Graphics g) {
		if (m_stopDrawing)
			return;
		long now = DashResourceProvider.getTime(1);
		switch (m_whichBoss) {
		case EVT_WATERFALLBOSS:
			if (m_avatar1.getCurrentState() != ANIM_ST_WATERFALLBOSS_death2) {
				int yoffset;
				// While the boss moves, the claws bob by one pixel: the time in the state modulo
				// 300 ms, divided by 150, is 0 or 1.
				if (m_avatar1.velX != 0)
					yoffset = (int) ((now - m_stateStart) % 300) / 150;
				else
					yoffset = 0;
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart3Pos.x,
						m_avatar1.pos.y + m_bodyPart3Pos.y + yoffset,
						DashResourceProvider
								.getImage(IMG_BOSS_WATERFALL_CLAW), 0,
						true, true);
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart4Pos.x,
						m_avatar1.pos.y + m_bodyPart4Pos.y + yoffset,
						DashResourceProvider
								.getImage(IMG_BOSS_WATERFALL_CLAW), 0,
						true, false);
			}
			break;
		}

	}

	/**
	 * Advances the current boss by one frame. exTime is taken once here, so a branch that resets
	 * m_stateStart still sees the old elapsed time until the next call, except where exTime is
	 * zeroed directly.
	 */
	public void Update()
	{
		long exTime=DashResourceProvider.getTime(1)-m_stateStart;	
		switch(m_whichBoss)
		{
		case EVT_WATERFALLBOSS:
		{
			switch(m_bossState)
			{
			// The waterfall boss needs no entry and goes straight to choosing an attack.
			case BBS_PREBATTLE:
			{
				m_bossState=BBS_IDLE;

			}
			break;
			// Every attack cycle starts with the tail attack: the boss slides a quarter tile per
			// frame toward a random side.
			case BBS_IDLE:
			{
				int direction=DashResourceProvider.getRand(0,1);
				m_stateStart=DashResourceProvider.getTime(1);
				m_attacked=false;
				m_counter=0;
				m_status=0;
				m_bossState=BBS_ATTACK;
				if(direction==0)
					m_avatar1.velX=-m_tileSize/4;
				else
					m_avatar1.velX=m_tileSize/4;

				m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_TAIL_ATTACK,m_stateStart);
			}
			break;
			case BBS_ATTACK:
			{
				// The tail is launched once the body's left edge passes 0 moving left, or its
				// right edge reaches the world width moving right. It starts just outside that
				// edge and travels inward at a third of a tile plus one pixel per frame.
				if(m_avatar1.getCurrentState()==ANIM_ST_WATERFALLBOSS_tailAtk1)
				{
					if(!m_attacked)
					{
						if(!s_LevelTransparent && m_tileSize==8)
							m_avatar1.pos.dy=10*m_tileSize;
						if(m_avatar1.velX<0 && m_avatar1.pos.x<0 )
						{
							Projectile e;
							if(!s_LevelTransparent)
								e=new Projectile(1-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_TAIL).getWidth(),m_avatar1.pos.y+m_avatar1.pos.dy+35*m_tileSize/8-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_TAIL).getHeight(),100,false,m_tileSize/3+1,0,true,false,true,99999,false,0,IMG_BOSS_WATERFALL_TAIL,EPP_TAIL,false,5,m_pWorld.getGameState(),0,false,true,1);	
							else
								e=new Projectile(1-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_TAIL).getWidth(),m_avatar1.pos.y+m_avatar1.pos.dy,100,false,m_tileSize/3+1,0,true,false,true,99999,false,0,IMG_BOSS_WATERFALL_TAIL,EPP_TAIL,false,5,m_pWorld.getGameState(),0,false,true,1);	
							m_pWorld.getGameState().addProjectile(e);
							m_waterfallBossTail=e;
							m_attacked=true;
							m_avatar1.velX=0;
							m_stateStart=DashResourceProvider.getTime(1);
						}
						else if(m_avatar1.velX>0 && m_avatar1.pos.x+m_avatar1.pos.dx>=m_worldW*m_tileSize)
						{
							Projectile e;
							if(!s_LevelTransparent)
								e=new Projectile(m_worldW*m_tileSize-1,m_avatar1.pos.y+m_avatar1.pos.dy+69*m_tileSize/16-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_TAIL).getHeight(),100,false,-m_tileSize/3-1,0,true,false,false,99999,false,0,IMG_BOSS_WATERFALL_TAIL,EPP_TAIL,false,5,m_pWorld.getGameState(),0,false,true,1);	
							else
								e=new Projectile(m_worldW*m_tileSize-1,m_avatar1.pos.y+m_avatar1.pos.dy,100,false,-m_tileSize/3-1,0,true,false,false,99999,false,0,IMG_BOSS_WATERFALL_TAIL,EPP_TAIL,false,5,m_pWorld.getGameState(),0,false,true,1);	
							m_pWorld.getGameState().addProjectile(e);
							m_waterfallBossTail=e;
							m_attacked=true;
							m_avatar1.velX=0;
							m_stateStart=DashResourceProvider.getTime(1);
						}

					}
					else
					{
						// Once the tail is done, or if there is none, getRand(0,3) picks the next
						// attack. Values 0 to 2 start the arm attack and 3 the beam attack, so the
						// arm attack comes three times in four if the upper bound can be returned.
						if(m_waterfallBossTail==null || m_waterfallBossTail.isDone())
						{
							m_stateStart=DashResourceProvider.getTime(1);
							int r=DashResourceProvider.getRand(0,3);
							m_attacked=false;
							if(r<3)
							{
								m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_ARM_ATTACK,m_stateStart);
							}
							else
							{
								m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_BEAM_ATTACK,m_stateStart);
							}

						}
					}
				}
				else if(m_avatar1.getCurrentState()==ANIM_ST_WATERFALLBOSS_beamAtk1)
				{
					if(Math.abs(m_avatar1.pos.x-targetXPos)<m_tileSize/2)
					{
						m_avatar1.pos.x=targetXPos;
					}
					if((m_avatar1.pos.x+m_avatar1.pos.dx/2)<(m_worldW*m_tileSize)/2)
					{
						m_avatar1.velX=m_tileSize/2;
					}
					else if((m_avatar1.pos.x+m_avatar1.pos.dx/2)>(m_worldW*m_tileSize)/2)
					{
						m_avatar1.velX=-m_tileSize/2;
					}
					else
					{
						m_avatar1.velX=0;
						// The first frame at the centre lowers the jaw a tile. After that, one
						// beam leaves every 600 ms while m_counter runs from 1 to 9, nine beams in
						// all, and the tenth step raises the jaw and goes idle.
						if(m_counter==0)
						{
							m_bodyPart2Pos.y+=m_tileSize;
							m_counter++;
						}
						if(m_counter<10)
						{
							if(exTime>600)
							{
								m_stateStart=DashResourceProvider.getTime(1);
								// i climbs from 1 to 5 and falls back to 1, so the beams fan out
								// and return. The two table indexes then run from 89 to 192 and
								// from 44 to 96.
								int i;
								if(m_counter<5)
									i=m_counter;
								else
									i=10-m_counter;
								int a=sinTable[i*128/5+64];
								int b=sinTable[i*64/5+32];
								Projectile e=new Projectile((m_worldW*m_tileSize-DashResourceProvider.getImage(IMG_BOSS_WATERFALL_BEAM).getWidth())/2,m_avatar1.pos.y+m_tileSize*2,100,false,a*(m_tileSize/2)/256,b*(m_tileSize/2)/256,true,false,true,5000,false,0,IMG_BOSS_WATERFALL_BEAM,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
								m_pWorld.getGameState().addProjectile(e);
								m_counter++;
							}
						}
						else
						{
							m_bodyPart2Pos.y-=m_tileSize;
							m_bossState=BBS_IDLE;
							m_stateStart=DashResourceProvider.getTime(1);
							m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_IDLE,m_stateStart);
						}
					}
				}
				else if(m_avatar1.getCurrentState()==ANIM_ST_WATERFALLBOSS_armAtk1)
				{
					// Six stops are taken in order from m_bossAttackPositions. At each stop the
					// head, the jaw and that side's claw rise two tiles. After 300 ms the head and
					// jaw drop back and the claw drops six tiles, and after 1000 ms the claw rises
					// four, so every offset ends where it began.
					if(m_counter<6)
					{
						if(m_counter%2==0)
						{
							if(((m_avatar1.pos.x+m_avatar1.pos.dx/2)<(m_bossAttackPositions[m_counter])))
							{
								m_avatar1.velX=m_tileSize/2;
							}
							else
							{
								// Reaching a stop starts the slam timer. m_bossAttackStruck marks
								// that the 300 ms drop has not happened yet.
								if(!m_attacked)
								{
									m_bossAttackStruck=true;
									m_avatar1.velX=0;
									m_attacked=true;
									m_bodyPart1Pos.y-=2*m_tileSize;
									m_bodyPart2Pos.y-=2*m_tileSize;
									m_bodyPart3Pos.y-=2*m_tileSize;
									m_stateStart=DashResourceProvider.getTime(1);
								}
								else
								{ 
									// If no frame landed between 300 and 1000 ms, the drop is
									// applied here, with the attack sound, before the claw is
									// raised, so the offsets still balance.
									if(exTime>1000)
									{
										if(m_bossAttackStruck)
										{
											m_bossAttackStruck=false;
											DashResourceProvider.playSound(SND_SE_BOSSATTACK,0,true);
											m_status=1;
											m_bodyPart1Pos.y+=2*m_tileSize;
											m_bodyPart2Pos.y+=2*m_tileSize;
											m_bodyPart3Pos.y+=6*m_tileSize;
										}
										m_attacked=false;
										m_bodyPart3Pos.y-=4*m_tileSize;
										m_status=0;
										m_counter++;
									}
									else if(exTime>300 && m_status==0)
									{
										m_bossAttackStruck=false;
										m_status=1;
										m_bodyPart1Pos.y+=2*m_tileSize;
										m_bodyPart2Pos.y+=2*m_tileSize;
										m_bodyPart3Pos.y+=6*m_tileSize;
									}
								}
							}
						}
						else
						{
							// Odd stops mirror the even ones with the right claw, approached
							// moving left.
							if(((m_avatar1.pos.x+m_avatar1.pos.dx/2)>(m_bossAttackPositions[m_counter])))
							{
								m_avatar1.velX=-m_tileSize/2;
							}
							else
							{
								if(!m_attacked)
								{
									m_bossAttackStruck=true;
									m_avatar1.velX=0;
									m_attacked=true;
									m_bodyPart1Pos.y-=2*m_tileSize;
									m_bodyPart2Pos.y-=2*m_tileSize;
									m_bodyPart4Pos.y-=2*m_tileSize;
									m_stateStart=DashResourceProvider.getTime(1);
								}
								else
								{ 
									if(exTime>1000)
									{
										if(m_bossAttackStruck)
										{
											m_bossAttackStruck=false;
											DashResourceProvider.playSound(SND_SE_BOSSATTACK,0,true);
											m_status=1;
											m_bodyPart1Pos.y+=2*m_tileSize;
											m_bodyPart2Pos.y+=2*m_tileSize;
											m_bodyPart4Pos.y+=6*m_tileSize;
										}
										m_attacked=false;
										m_bodyPart4Pos.y-=4*m_tileSize;
										m_status=0;
										m_counter++;
									}
									else if(exTime>300 && m_status==0)
									{
										m_bossAttackStruck=false;
										m_status=1;
										m_bodyPart1Pos.y+=2*m_tileSize;
										m_bodyPart2Pos.y+=2*m_tileSize;
										m_bodyPart4Pos.y+=6*m_tileSize;
									}
								}
							}
						}
					}
					else if(m_counter==6)
					{
						// After the sixth stop, getRand(0,4) sends the boss idle on 0 and into the
						// beam attack otherwise, aimed at the world centre.
						m_stateStart=DashResourceProvider.getTime(1);
						int r=DashResourceProvider.getRand(0,4);
						m_counter=0;
						if(r<1)
						{
							m_bossState=BBS_IDLE;
							m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_IDLE,m_stateStart);
						}
						else
						{
							m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_BEAM_ATTACK,m_stateStart);
							targetXPos=m_pWorld.getWidth()*m_tileSize/2-m_avatar1.pos.dx/2;
						}
					}
				}
				else if(m_avatar1.getCurrentState()==ANIM_ST_WATERFALLBOSS_idle)
				{
					// When the animation has already fallen back to idle, the attack cycle
					// restarts.
					m_bossState=BBS_IDLE;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_IDLE,m_stateStart);
				}
			}
			break;
			case BBS_DEATH:
			{
				// Explodes during the first 100 ms of every 400 ms. The offsets from exTime spread
				// the blasts from 70 pixels left to 69 right of the centre, and from 25 above to
				// 74 below the top.
				if(exTime%400<100)
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%140)-70,
						m_avatar1.pos.y+(int)(exTime%100)-25);
				m_avatar1.velX=0;
			}
			break;
			default:
				if(m_avatar1.getCurrentState()==ANIM_ST_WATERFALLBOSS_idle)
				{
					m_bossState=BBS_IDLE;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_IDLE,m_stateStart);
				}
				break;
			}
			// World collision is resolved before the animated object advances.
			m_pWorld.ResolveStaticCollision(m_avatar1,true,true,true,true);
			m_avatar1.Update();

		}break;
		case EVT_WALLBOSS:
		{
			switch(m_bossState)
			{
			// Computes the eye, and in round two the brain, from the tower's current position.
			// handleHit comes back here for round two, when the eye sits lower, at 13.5 tiles.
			case BBS_PREBATTLE:
			{
				if(m_round==1)
				{
					m_eyePos=new AEERect(m_avatar1.getPos().x+m_tileSize*3/4,m_avatar1.getPos().y+m_tileSize*4,DashResourceProvider.getImage(IMG_BOSS_WALL_EYE).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WALL_EYE).getHeight());
				}
				else if(m_round==2)
				{
					if(m_tileSize==16)
						m_brainPos=new AEERect(m_avatar1.getPos().x+m_tileSize*7/4,m_avatar1.getPos().y+m_tileSize*21/4,DashResourceProvider.getImage(IMG_BOSS_WALL_BRAIN).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WALL_BRAIN).getHeight());
					else
						m_brainPos=new AEERect(m_avatar1.getPos().x+m_tileSize*7/4,m_avatar1.getPos().y+m_tileSize*9/2,DashResourceProvider.getImage(IMG_BOSS_WALL_BRAIN).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WALL_BRAIN).getHeight());
					m_eyePos=new AEERect(m_avatar1.getPos().x+m_tileSize*3/4,m_avatar1.getPos().y+m_tileSize*27/2,DashResourceProvider.getImage(IMG_BOSS_WALL_EYE).getWidth(),DashResourceProvider.getImage(IMG_BOSS_WALL_EYE).getHeight());
				}
				m_bossState=BBS_ENTERBATTLE;
			}
			break;
			case BBS_ENTERBATTLE:
			{
				// Round one rises until the tower's top is 10.5 tiles above the world bottom, and
				// round two until it is 20 tiles above. The shake sign flips each frame, so the
				// tower wobbles around one x.
				if(m_round==1 && m_avatar1.getPos().y>m_worldH*m_tileSize-m_tileSize*21/2)
				{
					//the tower rises while shaking sideways
					int shake=(m_shakeCounter++%2==0)?m_shakeMagnitude:-m_shakeMagnitude;
					m_avatar1.setPos(m_avatar1.getPos().x+shake,m_avatar1.getPos().y-m_towerRisingSpeed);
					m_eyePos.x+=shake;
					m_eyePos.y-=m_towerRisingSpeed;
				}
				else if(m_round==2 && m_avatar1.getPos().y>m_worldH*m_tileSize-m_tileSize*20)
				{
					int shake=(m_shakeCounter++%2==0)?m_shakeMagnitude:-m_shakeMagnitude;
					m_avatar1.setPos(m_avatar1.getPos().x+shake,m_avatar1.getPos().y-m_towerRisingSpeed);
					m_eyePos.x+=shake;
					m_eyePos.y-=m_towerRisingSpeed;
					m_brainPos.x+=shake;
					m_brainPos.y-=m_towerRisingSpeed;
				}
				else if(m_round==1)
				{
					// Once risen, each cannon becomes a real enemy where its image was drawn,
					// snipers are added on the tower's top, and m_ghost is cleared so the parts
					// can be hit.
					m_pWorld.getGameState().addEnemy(IMG_ENEMY_REDSNIPER,m_avatar1.getPos().x+m_tileSize*5/4,m_avatar1.getPos().y-m_tileSize*9/4,m_pWorld.getVisibleWorldCoords(),EET_REDSNIPER,EPT_BULLET,true,false,true,true);
					m_pWorld.getGameState().addEnemy(IMG_BOSS_WALL_CANNON_SM,m_eyePos.x-m_tileSize*6/4,m_eyePos.y-m_tileSize*9/4,m_pWorld.getVisibleWorldCoords(),EET_CANNON,EPT_CANNON,true,true,true,true);
					m_pWorld.getGameState().addEnemy(IMG_BOSS_WALL_CANNON_LG,m_eyePos.x+m_tileSize*4/4,m_eyePos.y-m_tileSize*10/4,m_pWorld.getVisibleWorldCoords(),EET_CANNON,EPT_CANNON,true,true,true,true);
					m_bossState=BBS_IDLE;
					m_ghost=false;
				}
				else if(m_round==2)
				{
					m_pWorld.getGameState().addEnemy(IMG_ENEMY_REDSNIPER,m_avatar1.getPos().x+m_tileSize/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),EET_REDSNIPER,EPT_BULLET,true,false,true,true);
					m_pWorld.getGameState().addEnemy(IMG_ENEMY_REDSNIPER,m_avatar1.getPos().x+m_tileSize*5/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),EET_REDSNIPER,EPT_BULLET,true,false,true,true);
					m_pWorld.getGameState().addEnemy(IMG_ENEMY_REDSNIPER,m_avatar1.getPos().x+m_tileSize*9/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),EET_REDSNIPER,EPT_BULLET,true,false,true,true);
					// The fourth round-two sniper is added only if its centre lies left of the
					// screen width.
					if(m_avatar1.getPos().x+m_tileSize*13/4+DashResourceProvider.getImage(IMG_ENEMY_REDSNIPER).getWidth()/2<DashResourceProvider.getScreenWidth())
						m_pWorld.getGameState().addEnemy(IMG_ENEMY_REDSNIPER,m_avatar1.getPos().x+m_tileSize*13/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),EET_REDSNIPER,EPT_BULLET,true,false,true,true);
					m_pWorld.getGameState().addEnemy(IMG_BOSS_WALL_CANNON_SM,m_eyePos.x-m_tileSize*6/4,m_eyePos.y-m_tileSize*14/4,m_pWorld.getVisibleWorldCoords(),EET_CANNON,EPT_CANNON,true,true,true,true);
					m_pWorld.getGameState().addEnemy(IMG_BOSS_WALL_CANNON_LG,m_eyePos.x+m_tileSize*4/4,m_eyePos.y-m_tileSize*23/8,m_pWorld.getVisibleWorldCoords(),EET_CANNON,EPT_CANNON,true,true,true,true);
					m_bossState=BBS_IDLE;
					m_ghost=false;
				}
				// Also updated on every rising frame, so idle timing counts from the end of the
				// rise.
				m_timer=DashResourceProvider.getTime(1);
			}
			break;
			case BBS_IDLE:
			{
				// Every 3.5 s the player's vertical span is tested against the eye's centre line
				// and, in round two, the brain's. The brain is tested second and wins if both
				// match, and the timer restarts even when neither does.
				if(DashResourceProvider.getTime(1)-m_timer>3500)
				{
					int py=m_pPlayer.pos.y;
					int pdy=m_pPlayer.pos.dy;
					int eyeY=m_eyePos.y+m_eyePos.dy/2;
					int brainY=m_brainPos.y+m_brainPos.dy/2;
					//attack when the player is level with the eye or the brain
					if(py<eyeY && py+pdy>eyeY)
						m_bossState=BBS_ATTACK;
					if(m_round==2 && py<brainY && py+pdy>brainY)
						m_bossState=BBS_ATTACK2;
					m_timer=DashResourceProvider.getTime(1);
				}
			}
			break;
			case BBS_ATTACK:
			case BBS_ATTACK2:
			{
				// A one-second wind-up, then one laser from the eye or the brain, then back to
				// idle.
				if(DashResourceProvider.getTime(1)-m_timer>=1000)
				{
					if(m_bossState==BBS_ATTACK)
						throwProjectile(EPT_LASER,m_tileSize*3+m_eyePos.x,m_tileSize*5/4+m_eyePos.y,0,0);
					else if(m_bossState==BBS_ATTACK2)
						throwProjectile(EPT_LASER,m_tileSize*5/2+m_brainPos.x,m_tileSize/2+m_brainPos.y,0,0);
					m_bossState=BBS_IDLE;
					m_timer=DashResourceProvider.getTime(1);
				}
			}
			break;
			// The tower sinks and shakes, with three explosions per frame at random points in its
			// rectangle. This state has no exit.
			case BBS_DEATH:
			{
				int shake=(m_shakeCounter++%2==0)?m_shakeMagnitude:-m_shakeMagnitude;
				m_avatar1.setPos(shake+m_avatar1.getPos().x,m_avatar1.getPos().y+m_towerRisingSpeed);
				for(int i=0;i<3;i++)
				{
					int ex=DashResourceProvider.getRand(m_avatar1.pos.x,m_avatar1.pos.x+m_avatar1.pos.dx);
					int ey=DashResourceProvider.getRand(m_avatar1.pos.y,m_avatar1.pos.y+m_avatar1.pos.dy);
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(ex,ey);
				}
			}
			break;
			}
		}
		break;
		case EVT_GUARDIAN:
		{
			
			switch(m_bossState)
			{
			case BBS_PREBATTLE:
			{
				m_stateStart=DashResourceProvider.getTime(1);
				m_bossState=BBS_ENTERBATTLE;
			}
			break;
			// Lowers half a tile per frame until its top reaches the height that centres the body
			// on the screen.
			case BBS_ENTERBATTLE:
			{
				if((m_avatar1.pos.y)<(DashResourceProvider.getScreenHeight()-DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_BODY).getHeight())/2)
					m_avatar1.velY=m_tileSize/2;
				else
				{
					m_stateStart=DashResourceProvider.getTime(1);
					m_bossState=BBS_IDLE;
				}
			}
			break;
			case BBS_IDLE:
			{
				// After a second of idle, m_status picks the attack. With 0 the missile attack
				// alternates between the top and bottom positions. With 1, set when handleHit
				// registered a hit, the arm attack starts, aimed at the player's upper quarter.
				if(exTime>1000)
				{
					m_bossState=BBS_ATTACK;
					m_counter=0;
					m_attacked=false;
					m_stateStart=DashResourceProvider.getTime(1);
					m_subState[0]=0;
					if(m_status==0)
					{
						m_lastChoice=(m_lastChoice+1)%2;
						m_avatar1.HandleEvent(ANIM_EVT_GUARDIAN_MISSILE_ATTACK,m_stateStart);
					}
					else if(m_status==1)
					{
						m_status=0;
						targetYPos=m_pPlayer.pos.y+(m_pPlayer.pos.dy)/4;
						m_avatar1.HandleEvent(4,m_stateStart);
					}
				}		
			}
			break;
			case BBS_ATTACK:
			{
				if(m_avatar1.getCurrentState()==ANIM_ST_GUARDIAN_missileAtk1)
				{
					// y is the signed gap to the chosen height: the top position is one tile below
					// the world top, and the bottom position puts the guardian's base four tiles
					// above the world bottom.
					int y=0;
					if(m_lastChoice==0)
					{
						y=(m_avatar1.pos.y-1*m_tileSize);
					}									
					else
					{
						y=(m_avatar1.pos.y+m_avatar1.pos.dy-(m_worldH-4)*m_tileSize);
					}
					// Step 0 picks the direction, then step 1 moves down or step 3 moves up until
					// within a tile, and the guardian snaps there. If a hit arrived meanwhile, the
					// arm attack replaces the missiles; otherwise step 7 fires.
					switch(m_subState[0])
					{
					case 0:
						if(y>=0)
							m_subState[0]=3;
						else if(y<0)
							m_subState[0]=1;
						break;
					case 1:
						m_avatar1.velY=m_tileSize/2;
						if(Math.abs(y)<m_tileSize)
						{
							m_avatar1.pos.y=m_avatar1.pos.y-y;
							m_avatar1.velY=0;
							m_stateStart=DashResourceProvider.getTime(1);
							if(m_status==1)
							{
								m_status=0;
								targetYPos=m_pPlayer.pos.y+(m_pPlayer.pos.dy)/4;
								m_avatar1.HandleEvent(4,m_stateStart);
								m_subState[0]=0;
							}
							else
								m_subState[0]=7;
						}
						break;
					case 3:
						m_avatar1.velY=-m_tileSize/2;
						if(Math.abs(y)<m_tileSize)
						{
							m_avatar1.pos.y=m_avatar1.pos.y-y;
							m_avatar1.velY=0;
							m_stateStart=DashResourceProvider.getTime(1);
							if(m_status==1)
							{
								m_status=0;
								targetYPos=m_pPlayer.pos.y+(m_pPlayer.pos.dy)/4;
								m_avatar1.HandleEvent(4,m_stateStart);
								m_subState[0]=0;
							}
							else
								m_subState[0]=7;
						}
						break;
					case 7:
						// Before the first missile, the timer is held while the player is dead,
						// invincible or in state 10. Then two missiles go up 600 ms apart, and the
						// guardian returns to idle 1200 ms after the second.
						if  ((m_counter==0) && (m_pPlayer.isDead() || m_pPlayer.isInvincible() || m_pPlayer.m_state==10) )
						{
							m_stateStart=DashResourceProvider.getTime(1);
						}
						else if(m_counter<2 && exTime>600)
						{
							m_counter++;
							Projectile e=new Projectile(m_avatar1.pos.x+m_bodyPart2Pos.x,m_avatar1.pos.y+m_bodyPart2Pos.y-DashResourceProvider.getImage(IMG_BOSS_GUARDIAN_MISSILEUP).getHeight()/2,100,false,0,-m_tileSize,true,false,true,5000,false,0,IMG_BOSS_GUARDIAN_MISSILEUP,EPP_MISSILE,false,5,m_pWorld.getGameState(),0,true,true,1);	
							m_pWorld.getGameState().addProjectile(e);
							m_stateStart=DashResourceProvider.getTime(1);
						}
						else if(m_counter>=2 && exTime>1200)
						{
							m_stateStart=DashResourceProvider.getTime(1);
							m_bossState=BBS_IDLE;
							m_subState[0]=0;
							m_avatar1.HandleEvent(ANIM_EVT_GUARDIAN_IDLE,m_stateStart);
						}
						break;
					}
				}
				else if(m_avatar1.getCurrentState()==ANIM_ST_GUARDIAN_armAtk1)
				{
					// The approach steps are the same as for the missiles, measured from the
					// guardian's centre to targetYPos. Step 6 then emits three smoke puffs 200 ms
					// apart, and step 7 pushes the arm a quarter tile forward for 800 ms before
					// pulling it back.
					int y=(m_avatar1.pos.y+m_avatar1.pos.dy/2-targetYPos);
					switch(m_subState[0])
					{
					case 0:
						if(y>=0)
							m_subState[0]=3;
						else if(y<0)
							m_subState[0]=1;
						break;
					case 1:
						m_avatar1.velY=m_tileSize/2;
						if(Math.abs(y)<m_tileSize)
						{
							m_avatar1.pos.y=m_avatar1.pos.y-y;
							m_avatar1.velY=0;
							m_stateStart=DashResourceProvider.getTime(1);
							m_status=0; 
							m_subState[0]=6;
						}
						break;
					case 3:
						m_avatar1.velY=-m_tileSize/2;
						if(Math.abs(y)<m_tileSize)
						{
							m_avatar1.pos.y=m_avatar1.pos.y-y;
							m_avatar1.velY=0;
							m_stateStart=DashResourceProvider.getTime(1);
							m_status=0; 
							m_subState[0]=6;
						}
						break;
					case 6:
						if(exTime>200)
						{
							if(m_counter<3)
							{
								m_counter++;
								m_pWorld.getGameState().getParticleSystem().createRailGunSmoke(m_avatar1.pos.x+m_bodyPart4Pos.x,m_avatar1.pos.y+m_bodyPart4Pos.y);
							}
							else
							{
								m_subState[0]=7;
								m_bodyPart4Pos.x+=m_tileSize/4;
							}
							m_stateStart=DashResourceProvider.getTime(1);
						}
						break;
					case 7:
						if(exTime>800)
						{
							m_status=0;
							m_stateStart=DashResourceProvider.getTime(1);
							m_bossState=BBS_IDLE;
							m_subState[0]=0;
							m_bodyPart4Pos.x-=m_tileSize/4;
							m_avatar1.HandleEvent(ANIM_EVT_GUARDIAN_IDLE,m_stateStart);
						}
						break;
					}
				}
			}
			break;
			// Explodes like the waterfall boss, but within 35 pixels either side and from 50 above
			// to 49 below the body's centre.
			case BBS_DEATH:
			{
				if(exTime%400<100)				
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%70)-35,
							m_avatar1.pos.y+m_avatar1.pos.dy/2+(int)(exTime%100)-50);
				m_avatar1.velY=0;
			}
			break;
			}
			m_pWorld.ResolveStaticCollision(m_avatar1,true,true,true,true);
			m_avatar1.Update();
		}			
		break;
		case EVT_TANK:
		{
			
			switch(m_bossState)
			{
			case BBS_PREBATTLE:
			{
				m_stateStart=DashResourceProvider.getTime(1);
				m_bossState=BBS_ENTERBATTLE;
			}
			break;
			case BBS_ENTERBATTLE:
			{
				// Enters from the right at a quarter tile per frame until three quarters of the
				// tank are inside the world.
				if(m_avatar1.pos.x+3*m_avatar1.pos.dx/4>m_worldW*m_tileSize)
					m_avatar1.velX=-m_tileSize/4;
				else
				{
					m_avatar1.velX=0;
					m_bossState=BBS_IDLE;
					m_lastChoice=0;
				}
			}
			break;
			case BBS_IDLE:
			{
				// Each second of idle is one tick. Every fourth tick starts a patrol, and the
				// other ticks start an attack.
				if(exTime>1000)
				{
					m_attacked=false;
					m_status=0;
					m_counter++;
					m_stateStart=DashResourceProvider.getTime(1);
					if(m_counter==4)
					{
						m_counter=0;
						// Patrol legs alternate. From m_lastChoice 0 the tank drives left to three
						// tiles, then right to a third of the world before idling. From 1 it
						// drives right until three quarters of its width sit inside the right
						// edge.
						if(m_lastChoice==0)
						{
							m_lastChoice=-1;
							targetXPos=3*m_tileSize;
						}
						else if(m_lastChoice==1)
						{
							m_lastChoice=0;
							targetXPos=m_worldW*m_tileSize-(3*m_avatar1.pos.dx)/4;
							
						}
						m_bossState=BBS_PATROL;
						m_avatar1.HandleEvent(ANIM_EVT_TANK_MOVE,m_stateStart);						
					}
					else
					{
						// If the player is at least half a tank width to the left, the tank uses
						// the fire spout when the player is more than half its height above its
						// centre, and the cannon otherwise. A nearer player gets a grenade.
						int yDist=distanceToPlayerY(m_avatar1);	
						int xDist=distanceToPlayer(m_avatar1);
						m_bossState=BBS_ATTACK;
						if(xDist>m_avatar1.pos.dx/2)
						{	
							if(yDist>m_avatar1.pos.dy/2)
							{
								m_avatar1.HandleEvent(ANIM_EVT_TANK_FIRESPOUT,m_stateStart);
							}
							else
							{
								m_avatar1.HandleEvent(ANIM_EVT_TANK_CANNON,m_stateStart);
							}
						}
						else
							m_avatar1.HandleEvent(ANIM_EVT_TANK_GRENADE,m_stateStart);
					}
				}
			}
			break;
			case BBS_PATROL:
			{
				// Each leg waits 800 ms before moving. m_lastChoice -1 means the leftward leg and
				// any other value rightward, and reaching the left end restarts the wait before
				// the rightward leg.
				if(exTime>800)
				{
					if(m_lastChoice==-1)
					{
						if(m_avatar1.pos.x<=targetXPos)
						{
							m_avatar1.velX=0;
							m_avatar1.pos.x=targetXPos;
							m_stateStart=DashResourceProvider.getTime(1);
							targetXPos=(m_worldW*m_tileSize)/3;
							m_lastChoice=1;
						}
						else
						{
							m_avatar1.velX=-3*m_tileSize/8;
						}	
					}
					else
					{
						if(m_avatar1.pos.x>=targetXPos)
						{
							m_avatar1.velX=0;
							m_avatar1.pos.x=targetXPos;
							m_stateStart=DashResourceProvider.getTime(1);
							m_bossState=BBS_IDLE;
							m_avatar1.HandleEvent(ANIM_EVT_TANK_IDLE,m_stateStart);
						}		
						else
						{
							m_avatar1.velX=3*m_tileSize/8;
						}	
					}
				}
			}
			break;
			case BBS_ATTACK:
			{
				switch(m_avatar1.getCurrentState())
				{
				case ANIM_ST_TANK_cannonAtk:
				{
					// Fires once per state, spawning the shot and a short-lived muzzle flare
					// together, and returns to idle after 500 ms.
					if(!m_attacked)
					{						
						Projectile e=new Projectile(m_avatar1.pos.x-DashResourceProvider.getImage(IMG_BOSS_TANK_CANNONSHOT).getWidth()-5*m_tileSize/4,m_avatar1.pos.y+7*m_tileSize/4,100,true,-m_tileSize/2,0,true,false,false,6000,false,0,IMG_BOSS_TANK_CANNONSHOT,EPP_STRAIGHT,false,1,m_pWorld.getGameState(),0,false,true,1);	
						m_pWorld.getGameState().addProjectile(e);
						e=new Projectile(m_avatar1.pos.x-DashResourceProvider.getImage(IMG_BOSS_TANK_CANNONFLARE).getWidth()-5*m_tileSize/4,m_avatar1.pos.y-3*m_tileSize/2,100,false,0,0,true,false,false,400,false,0,IMG_BOSS_TANK_CANNONFLARE,EPP_STRAIGHT,false,0,m_pWorld.getGameState(),0,false,true,1);	
						m_pWorld.getGameState().addProjectile(e);
						m_attacked=true;
					}
					if(exTime>500)
					{
						m_bossState=BBS_IDLE;
						m_stateStart=DashResourceProvider.getTime(1);
						m_avatar1.HandleEvent(ANIM_EVT_TANK_IDLE,m_stateStart);						
					}
				}
				break;
				case ANIM_ST_TANK_firespoutAtk:
				{
					if(!m_attacked)
					{						
						Projectile e=new Projectile(m_avatar1.pos.x-DashResourceProvider.getImage(IMG_BOSS_TANK_BOMB).getWidth()-5*m_tileSize/4,m_avatar1.pos.y+7*m_tileSize/4,100,true,-m_tileSize/2,0,false,false,false,6000,false,0,IMG_BOSS_TANK_BOMB,EPP_FIRESPOUT,true,1,m_pWorld.getGameState(),0,false,true,1);	
						m_pWorld.getGameState().addProjectile(e);
						m_attacked=true;
					}
					if(exTime>500)
					{
						m_bossState=BBS_IDLE;
						m_stateStart=DashResourceProvider.getTime(1);
						m_avatar1.HandleEvent(ANIM_EVT_TANK_IDLE,m_stateStart);						
					}
				}
				break;
				case ANIM_ST_TANK_grenadeAtk:
				{
					if(!m_attacked)
					{
						// The grenade starts eight tiles right of the tank's x, centred on its top
						// edge. It flies at three quarters of a tile per frame toward the player's
						// centre. With 16-pixel tiles and an offset of (-300, 400), dist is 500
						// and the velocity is (-7, 9).
						int dx=m_avatar1.pos.x+8*m_tileSize-DashResourceProvider.getImage(IMG_ENEMY_BOMB).getWidth()/2;
						int dy=m_avatar1.pos.y-DashResourceProvider.getImage(IMG_ENEMY_BOMB).getHeight()/2;
						int xa=(m_pPlayer.pos.x+m_pPlayer.pos.dx/2)-dx;
						int ya=(m_pPlayer.pos.y+m_pPlayer.pos.dy/2)-dy;
						int dist=DashResourceProvider.Fsqrt(xa*xa+ya*ya);
						int vx=(xa)*(3*m_tileSize/4)/dist;
						int vy=(3*m_tileSize/4)*ya/dist;
						boolean dir=distanceToPlayer(m_avatar1)<0;
						Projectile e=new Projectile(dx,dy,20,true,vx,vy,true,false,dir,4000,false,0,IMG_ENEMY_BOMB,EPP_STRAIGHT,false,12,m_pWorld.getGameState(),0,false,false,1);	
						m_pWorld.getGameState().addProjectile(e);
						m_attacked=true;
					}
					if(exTime>500)
					{
						m_bossState=BBS_IDLE;
						m_stateStart=DashResourceProvider.getTime(1);
						m_avatar1.HandleEvent(ANIM_EVT_TANK_IDLE,m_stateStart);						
					}
				}
				break;
				}						
			}
			break;
			case BBS_DEATH:
			{
				if(exTime%400<100)
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%80)-40,
						m_avatar1.pos.y+m_avatar1.pos.dy/2+(int)(exTime%50)-25);
				m_avatar1.velX=0;
			}
			break;
			// Any state without a case here, such as BBS_ATTACK2, is reset to idle.
			default:
			{	
				m_stateStart=DashResourceProvider.getTime(1);
				m_bossState=BBS_IDLE;
				m_avatar1.HandleEvent(ANIM_EVT_TANK_IDLE,m_stateStart);
			}
			break;
			}
			// Unlike the other bosses, the tank passes false as the second collision flag.
			m_pWorld.ResolveStaticCollision(m_avatar1,true,false,true,true);
			m_avatar1.Update();
		}
		break;
		case EVT_BLACKVIPER:
		{
			
			switch(m_bossState)
			{
			case BBS_PREBATTLE:
			{
				m_bossState=BBS_IDLE;
			}
			break;

			case BBS_IDLE:
			{
				// After 800 ms of idle, both slots are reset and dead snakes are refilled. With
				// m_status 0, one snake chosen at random starts crawling out as a single head.
				// With m_status 1, set by a hit on the brain, a random brain attack starts
				// instead.
				if(exTime>800)
				{
					m_stateStart=DashResourceProvider.getTime(1);
					m_attacked=false;
					m_counter=0;
					for(int i=0;i<m_subState.length;++i)
					{
						m_subState[i]=BVSS_IDLE;
						if(m_snakeHealth[i]<=0)
							m_snakeHealth[i]=40;
					}
					if(m_status==0)
					{
						m_bossState=BBS_ATTACK;
						m_lastChoice=DashResourceProvider.getRand(0,1);
						if(m_lastChoice==1)
						{
							Projectile e=new Projectile(m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth())/2,m_bodyPart3Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,IMG_BOSS_BLACKVIPER_SNAKEHEAD,EPP_STRAIGHT,true,1,m_pWorld.getGameState(),0,true,false,1);	
							m_snakeParts[0].addElement(e);
							m_subState[0]=BVSS_MOVEDOWN; 	//down
						}else
						{
							Projectile e=new Projectile(m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth())/2,m_bodyPart4Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,IMG_BOSS_BLACKVIPER_SNAKEHEAD,EPP_STRAIGHT,true,1,m_pWorld.getGameState(),0,true,false,1);	
							m_snakeParts[1].addElement(e);
							m_subState[1]=BVSS_MOVEDOWN;	//down
						}
						m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_ARM_ATTACK,m_stateStart);
					}
					else if(m_status==1)
					{
						m_status=0;
						m_bossState=BBS_ATTACK;
						m_lastChoice=DashResourceProvider.getRand(0,1);
						if(m_lastChoice==0)
						{
							m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_BRAIN_PURPLE_ATTACK,m_stateStart);
						}
						else
						{
							m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_BRAIN_SPREAD_ATTACK,m_stateStart);
						}
					}
				}
			}
			break;
			case BBS_ATTACK:
			{
				if(m_avatar1.getCurrentState()==ANIM_ST_BLACKVIPER_armAtk1)
				{
						// A 400 ms wind-up, then each frame handles both snakes in turn.
						if(!m_attacked)
						{ 
							if(exTime>400)
							{
								m_attacked=true;
							}
						}
						else	//handle the segments...
						{		
							boolean killAllSegments=true;
							for(int i=0;i<m_snakeParts.length;++i)
							{
								// After 1.8 s, the other snake, still idle and empty, is launched
								// too, so both end up out.
								if(m_subState[i]==BVSS_IDLE && exTime>600*3 && m_snakeParts[i].size()==0)
								{
									Projectile e;
									if(i==1)
										e=new Projectile(m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth())/2,m_bodyPart4Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,IMG_BOSS_BLACKVIPER_SNAKEHEAD,EPP_STRAIGHT,true,1,m_pWorld.getGameState(),0,true,false,1);
									else
										e=new Projectile(m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEHEAD).getWidth())/2,m_bodyPart3Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,IMG_BOSS_BLACKVIPER_SNAKEHEAD,EPP_STRAIGHT,true,1,m_pWorld.getGameState(),0,true,false,1);	
									m_snakeParts[i].addElement(e);
									m_subState[i]=BVSS_MOVEDOWN;	//down
								}							
								// A shot snake hangs for six seconds and finishes only once the
								// other snake is at BVSS_HANGINGSKULL or a later value. Its rail
								// slot is then cleared.
								if(m_subState[i]==BVSS_HANGINGSKULL && exTime>6000 && m_subState[(i+1)%2]>=BVSS_HANGINGSKULL )
								{
									m_subState[i]=BVSS_FINISHED;
									//remove the rings
									m_pWorld.m_grappleRails[m_pWorld.m_grappleRails.length-2+i]=null;																	
									//drop the player down
									if(m_pPlayer.velX==0)
									{
										m_pPlayer.updateGrapple();	
										m_pPlayer.velX=1;
										m_pPlayer.updateHanging();
										m_pPlayer.velX=0;
									}
								}
								if(m_snakeParts[i].size()>0)
								{
									Projectile head=(Projectile) m_snakeParts[i].firstElement();					
									// A shot snake loses its front segment every frame, so it
									// explodes one piece at a time from the front.
									if(m_subState[i]==BVSS_SHOT)	//dying
									{ 
										m_pWorld.getGameState().getParticleSystem().createSingleExplosion(head.pos.x+head.pos.dx/2,head.pos.y+head.pos.dy/2,false);
										head.kill();
										m_snakeParts[i].removeElementAt(0);
									}
									else
									{
										// Player projectiles that touch the head are removed and
										// their damage subtracted. The blink time is set only by
										// the first hit of a blink.
										for(int a=0;a<m_pWorld.m_projectiles.size();a++)
										{
											Projectile eh=(Projectile) m_pWorld.m_projectiles.elementAt(a);
											if(eh.m_fromPlayer)
											{
												if(m_pWorld.testRectOverlap(head.pos,eh.pos))
												{
													int dmg=eh.getDamage();
													m_snakeHealth[i]-=dmg;
													if(!m_snakeBlink[i])
													{
														m_snakeBlink[i]=true;
														m_lastSnakeHit[i]=DashResourceProvider.getTime(1);
													}
													eh.kill();
													if(m_snakeHealth[i]<=0)	//dead
													{
														m_pWorld.getGameState().getParticleSystem().createSingleExplosion(head.pos.x+head.pos.dx/2,head.pos.y+head.pos.dy/2,false);
														m_snakeParts[i].removeElementAt(0);
														head.kill();
														m_subState[i]=BVSS_SHOT;
														break;
													}
												}
											}
										}
									}
									// When the last piece is gone, the skull hangs and its grapple
									// area goes into the world's last two rail slots, one per
									// snake. exTime is zeroed so the six-second hang counts from
									// now within this frame too.
									if(m_snakeParts[i].size()==0 && m_subState[i]==BVSS_SHOT)
									{
										//all dead at this point...add the rings!
										m_subState[i]=BVSS_HANGINGSKULL;
										m_pWorld.m_grappleRails[m_pWorld.m_grappleRails.length-2+i]=m_grapplePoints[i];
										m_stateStart=DashResourceProvider.getTime(1);
										exTime=0;
									}
								}
								// The attack ends only when every snake is finished.
								if(m_subState[i]!=BVSS_FINISHED)
									killAllSegments=false;
		
								for(int a=0;a<m_snakeParts[i].size();++a)
								{
									Projectile e=(Projectile) m_snakeParts[i].elementAt(a);
									// Every segment hurts the player on contact. If that kills the
									// player, Update returns at once and skips the rest of this
									// frame.
									if(m_pWorld.testRectOverlap(m_pPlayer.getPos(),e.getPos()))
									{
										m_pPlayer.hit(e.getDamage());
										if (m_pPlayer.isDead())
										{
											this.m_pState.m_timeOfDeath=DashResourceProvider.getTime(1);
											return;
										}
									}							
									if(m_subState[i]==BVSS_MOVEDOWN)	//down
									{ 
										// The head stops on reaching the far side, three tiles
										// from the opposite world edge, and the snake holds. break
										// leaves the rest of its segments unmoved for this frame.
										if((a==0) && ((i==0 && (e.pos.x+e.pos.dx)>=(m_worldW-3)*m_tileSize) || (i==1 && (e.pos.x)<=3*m_tileSize)))
										{
											m_stateStart=DashResourceProvider.getTime(1);
											m_subState[i]=BVSS_HOLD;
											e.velY=0;
											e.velX=0;
											break;
										}
										// Each segment turns sideways on reaching its floor: eight
										// tiles above the world bottom for the snake whose index
										// equals m_lastChoice, and four tiles for the other, so
										// the two snakes travel at different heights.
										if(e.pos.y>=((m_lastChoice==i)?(m_worldH-8)*m_tileSize:(m_worldH-4)*m_tileSize))
										{
											e.velY=0;
											e.velX=(i==0?1:-1)*m_snakeSpeed;
										}
										// Once the newest segment has moved a third of a head
										// height below the spawn point, another body segment is
										// added there, so the snake keeps growing behind its head.
										if((a==m_snakeParts[i].size()-1) && e.pos.y>m_bodyPart3Pos.y+m_bodyPart3Pos.dy/3)
										{
											Projectile eh;
											if(i==1)
												eh=new Projectile(m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEBODY).getWidth())/2,m_bodyPart4Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,IMG_BOSS_BLACKVIPER_SNAKEBODY,EPP_STRAIGHT,true,1,m_pWorld.getGameState(),0,true,false,1);
											else
												eh=new Projectile(m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_SNAKEBODY).getWidth())/2,m_bodyPart3Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,IMG_BOSS_BLACKVIPER_SNAKEBODY,EPP_STRAIGHT,true,1,m_pWorld.getGameState(),0,true,false,1);
											m_snakeParts[i].addElement(eh);
										}
										m_pWorld.ResolveStaticCollision(e,true,true,true,true);
										e.Update();
									}
									else if(m_subState[i]==BVSS_HOLD)	//waiting 
									{ 
										// After two seconds every segment reverses. The head's
										// velocity had been zeroed, so it is set explicitly.
										if(exTime>2000)
										{
											Enumeration en=m_snakeParts[i].elements();
											while(en.hasMoreElements())
											{
												Projectile eh=(Projectile) en.nextElement();
												eh.velX=-eh.velX;
												eh.velY=-eh.velY;
											}
											e.velX=(i==0?-1:1)*m_snakeSpeed;
											m_subState[i]=BVSS_MOVEUP;
										}
									}
									else if(m_subState[i]==BVSS_MOVEUP)	//moving up
									{ 
										// A segment passing back over its spawn column snaps onto
										// it and climbs. The last segment is removed once it is
										// above the spawn line, and an empty snake is finished.
										if(((i==0) && (e.pos.x<m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-e.pos.dx)/2))||(i==1) && (e.pos.x>m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-e.pos.dx)/2))
										{
											e.pos.x=((i==0)?m_bodyPart3Pos.x:m_bodyPart4Pos.x)+(((i==0)?m_bodyPart3Pos.dx:m_bodyPart4Pos.dx)-e.pos.dx)/2;
											e.velX=0;										
											e.velY=-m_snakeSpeed;
										}
										if((a==m_snakeParts[i].size()-1) && e.pos.y<=m_bodyPart3Pos.y+m_bodyPart3Pos.dy/3)
										{
											m_snakeParts[i].removeElementAt(a);
											if(m_snakeParts[i].size()==0)
											{
												m_subState[i]=BVSS_FINISHED;	//leave level
											}
										}
										m_pWorld.ResolveStaticCollision(e,true,true,true,true);
										e.Update();
									}
								}
							}
							if(killAllSegments)
							{
								m_bossState=BBS_IDLE;
								m_stateStart=DashResourceProvider.getTime(1);
								m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_IDLE,m_stateStart);
							}
						}
				}else if(m_avatar1.getCurrentState()==ANIM_ST_BLACKVIPER_brainPurpleAtk1 || m_avatar1.getCurrentState()==ANIM_ST_BLACKVIPER_brainSpreadAtk1 )
				{
					if(!m_attacked)
					{ 
						if(exTime>400)
						{
							m_attacked=true;
						}
					}
					else
					{
						// Brain attack steps: rise off the top, drop to the world's middle, shoot
						// while circling, then after the explosion come back down from above.
						switch(m_subState[0])
						{
						case BVSS_IDLE:if(true){
								m_subState[0]=BVSS_MOVEUP;
							}
							break;
						case BVSS_MOVEDOWN:			//move down
						if(true)
						{
							if((m_avatar1.pos.y+m_avatar1.pos.dy/2)>=(m_worldH*m_tileSize)/2)
							{
								// m_snakeHealth[0] doubles as the brain's health in this attack;
								// handleHit subtracts from it during brain attacks.
								m_snakeHealth[0]=100;
								m_counter=0;
								m_avatar1.velY=0;
								m_subState[0]=BVSS_SHOOTING;
							}
							else
								m_avatar1.velY=m_tileSize/3;
						}
						break;
						case BVSS_MOVEUP:			//move up
						if(true)
						{
							// Rises until its bottom is a tile above the top of the world.
							if((m_avatar1.pos.y+m_avatar1.pos.dy)<=-m_tileSize)
							{
								m_subState[0]=BVSS_MOVEDOWN;
							}
							else
								m_avatar1.velY=-m_tileSize/3;
						}
						break;
						case BVSS_SHOOTING:			if(m_snakeHealth[0]>0)
						{
							// m_counter steps by 4 and wraps at 512, so shots come every 16
							// frames. Purple shots go upward with a sideways sign from
							// getRand(-1,1). The spread alternates four diagonal balls with four
							// axis-aligned ones.
							if((m_counter)%64==0)
							{
								switch(m_avatar1.getCurrentState())
								{
								case ANIM_ST_BLACKVIPER_brainPurpleAtk1:
									int sign=DashResourceProvider.getRand(-1,1);
									Projectile e=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_PURPLESHOT).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,sign*(m_tileSize/4),-m_tileSize/3,true,false,true,12000,false,0,IMG_BOSS_BLACKVIPER_PURPLESHOT,EPP_PURPLESHOT,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(e);
									break;
								case ANIM_ST_BLACKVIPER_brainSpreadAtk1:
									if(m_counter%128==0)
									{
								Projectile a=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,7*m_tileSize/20,-7*m_tileSize/20,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(a);
									Projectile b=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,7*m_tileSize/20,7*m_tileSize/20,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(b);
									Projectile c=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,-7*m_tileSize/20,7*m_tileSize/20,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(c);
									Projectile d=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,-7*m_tileSize/20,-7*m_tileSize/20,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(d);
									}else{
										Projectile v=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,0,-m_tileSize/2,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(v);
										Projectile o=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,m_tileSize/2,0,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(o);
										Projectile p=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,0,m_tileSize/2,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(p);
										Projectile q=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAINBALL).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,-m_tileSize/2,0,true,false,true,8000,false,0,IMG_BOSS_BLACKVIPER_BRAINBALL,EPP_STRAIGHT,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(q);
										}
									break;
								}
								}
								m_counter=(m_counter+4)%512;
								// The index rises with m_counter up to 255 and falls back after
								// that: m_counter 300 gives (512-300)%256, which is 212. The two
								// table reads are 64 apart, and with 16-pixel tiles the divisor
								// 768/tileSize is 48.
								int index=((m_counter>255?512:0)+(m_counter>255?-1:1)*m_counter)%256;
								m_avatar1.velX=sinTable[index]/(768/m_tileSize);
								m_avatar1.velY=sinTable[(64+index)%256]/(768/m_tileSize);
						}
						else
						{	//explode the root!						
							// When the brain's health is gone, it explodes, jumps above the top of
							// the world at the centre and starts descending.
							m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2,m_avatar1.pos.y+m_avatar1.pos.dy/2);
							m_blink=false;
							m_avatar1.velX=0;
							m_avatar1.velY=m_tileSize/3;
							m_avatar1.pos.x=(m_worldW*m_tileSize-DashResourceProvider.getImage(IMG_BOSS_BLACKVIPER_BRAIN).getWidth())/2;
							m_avatar1.pos.y=-m_avatar1.pos.dy-m_tileSize;
							m_subState[0]=BVSS_FINISHED;
						}
						break;
						case BVSS_FINISHED:		//coming back down into view
						if(true)
						{
							// Stops at its rest height of 3.5 tiles and goes idle.
							if((m_avatar1.pos.y)>=(m_tileSize*7)/2)
							{
								m_avatar1.pos.y=(m_tileSize*7)/2;
								m_avatar1.velY=0;
								m_bossState=BBS_IDLE;
								m_stateStart=DashResourceProvider.getTime(1);
								m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_IDLE,m_stateStart);
							}
						}
						break;

						}
					}
				}
				else if(m_avatar1.getCurrentState()==ANIM_ST_BLACKVIPER_idle)
				{
					m_bossState=BBS_IDLE;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_IDLE,m_stateStart);
				}
			}
			break;
			case BBS_DEATH:
			{
				if(exTime%400<100)
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%140)-70,
						m_avatar1.pos.y+(int)(exTime%100)-25);
				m_avatar1.velX=0;
			}
			break;
			default:
			{
				if(m_avatar1.getCurrentState()==ANIM_ST_BLACKVIPER_idle)
				{
					m_bossState=BBS_IDLE;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_IDLE,m_stateStart);
				}
			}
			break;						
			}
			m_pWorld.ResolveStaticCollision(m_avatar1,true,true,true,true);
			m_avatar1.Update();			
		}
		break;
		case EVT_OVIPOSITOR:
		case EVT_QUEEN:
		{
			
			// Updates each ovipositor, then drops those that reached BOV_FINISHED. Each drop
			// restarts the queen's spawn timer.
			for(int i=0;i<m_eggtentacles.size();i++)
			{
			updateOvipositor(m_eggtentacles.items[i]);
		
			}
			    for(int i=0;i<m_eggtentacles.size();i++)
				if(m_eggtentacles.items[i].state==BOV_FINISHED)
				{
					if(m_pQueen!=null)
						m_pQueen.spawnCounter=DashResourceProvider.getTime(1);
					this.m_eggtentacles.remove(i,1);
				}			
		
				updateQueen();
			
		}
		break;
		case EVT_CLONING_ENGINE:
		{
			
			// Updates each turret, then drops the dead ones before the station update, which may
			// spawn more.
			for(int i=0;i<m_turrets.size();i++)
			{
				updateCloneTurret(m_turrets.items[i]);
		
			}
			    for(int i=0;i<m_turrets.size();i++)
				if(m_turrets.items[i].bossDead)
				{	
					this.m_turrets.remove(i,1);
				}			
		
				updateCloningStation();
			
		}
		break;
		}
	}

	//////////////////////////////////////////////////////////
	// Data Structures
	//////////////////////////////////////////////////////////
	// Info about a weak spot on a boss
	public class WeakSpot
	{
		/**
		 * Offset from the attach point of the segment it belongs to, plus the box size.
		 * getSegmentCollisionBox turns these into a rectangle.
		 */
		public Vector2D pos;
		public Vector2D size;
		public WeakSpot()
		{
			pos  = new Vector2D();
			size = new Vector2D();
		}
	}

	// Info about a particular part of a boss enemy
	public class BossSegment
	{
		/**
		 * pos is the offset applied this frame and refpos the rest offset. Each frame pos is
		 * rebuilt from refpos by a reset, then scaled and rotated.
		 */
		public Vector2D pos;
		public Vector2D refpos;
		public int frame;			// Frame to draw
		public BossSegment()
		{
			pos = new Vector2D();
			refpos = new Vector2D();
		}
		/**
		 * New vectors are made so the copy does not share pos or refpos with this segment.
		 */
		public BossSegment copy()
		{
			BossSegment tmp = new BossSegment();
			tmp.pos = pos.copy();
			tmp.refpos = refpos.copy();
			tmp.frame = frame;

			return tmp;
		}
	}

	/**
	 * origin keeps the spawn anchor so the descent can be computed from it. The turret's own
	 * facing is tracked apart from facingRight.
	 */
	public class CloneTurret extends BossTemplate
	{
		public SingleSegment strand, strand_again;
		public SingleSegment goo;
		public StatedSingleSegment turret;
		public WeakSpot weakness;
		public Vector2D origin;
		public boolean turretFacingRight;
		public CloneTurret()
		{
			goo = new SingleSegment();
			strand = new SingleSegment();
			strand_again = new SingleSegment();
			turret = new StatedSingleSegment();
			weakness = new WeakSpot();
			origin = new Vector2D();
		}
	}

	// Simple integer 2D vector
	public class Vector2D
	{
		public Vector2D()
		{
		}
		public Vector2D(int in_x, int in_y)
		{
			x = in_x;
			y = in_y;
		}
		public int x, y;
		public Vector2D copy()
		{
			return new Vector2D(x,y);
		}
	};

	//////////////////////////////////////////////////////////
	// Public functions
	//////////////////////////////////////////////////////////
	// append and initialize a new segment of a multi-segment object
	public void addSegment(MultiSegment multi, int x, int y, int frame)
	{
		// Takes the next pre-allocated segment, so callers must stay within NUM_MULTI_SEGS.
		BossSegment s = multi.segs[multi.numsegs++];
		initBossSegment(s,x,y,frame);
	}

	// calculate the bounding box of an object
	public AEERect calcCollisionBox(Vector2D pos, Vector2D size, boolean facingRight)
	{
		// Facing right, the box extends left of the point, matching renderBossSegment. A point of
		// (100,50) with size (30,20) facing right gives a box starting at x 70.
		int x = pos.x;
		if (facingRight) x -= size.x;

		return new AEERect(x,pos.y,size.x,size.y);
	}

	// check for collisions between the avatar and any of the boss parts
	public void checkBossCollision(AvatarPlayer avatar)
	{
		// Applies contact damage to the player for the current boss. Which parts hurt depends on
		// the attack in progress.
		switch (m_whichBoss)
		{

			case EVT_WATERFALLBOSS:
			// Only the slamming claw hurts, and only while the boss is stopped at an arm-attack
			// stop: the left claw at even stops and the right claw at odd ones.
			if (m_avatar1.getCurrentState() == ANIM_ST_WATERFALLBOSS_armAtk1 &&
				(m_attacked == true))
			{
				AEERect bossRect;
				if (m_counter % 2 == 0)
					bossRect = new AEERect(m_avatar1.pos.x + m_bodyPart3Pos.x, m_avatar1.pos.y + m_bodyPart3Pos.y,
										   m_bodyPart3Pos.dx, m_bodyPart3Pos.dy);
				else
					bossRect = new AEERect(m_avatar1.pos.x + m_bodyPart4Pos.x, m_avatar1.pos.y + m_bodyPart4Pos.y,
										   m_bodyPart4Pos.dx, m_bodyPart4Pos.dy);

				// Test for a rectangle collision with the player's rectangle.
				if (m_pWorld.testRectOverlap(bossRect,avatar.pos))
					avatar.hit(1);
			}
			break;


			case EVT_GUARDIAN:
			{
				if (m_avatar1.getCurrentState() == ANIM_ST_GUARDIAN_armAtk1 &&
					(m_subState[0] == 7))
				{
					AEERect bossRect = new AEERect(m_avatar1.pos.x + m_bodyPart4Pos.x, m_avatar1.pos.y + m_bodyPart4Pos.y + (m_bodyPart4Pos.dy / 8),
												   m_bodyPart4Pos.dx, m_bodyPart4Pos.dy / 2);

					if (m_pWorld.testRectOverlap(bossRect, avatar.pos))
						avatar.hit(1);
				}
			}
			break;

			// The tank does 25 damage on any contact with its body or with its animation's attack
			// area.
			case EVT_TANK:
			if (m_pWorld.testRectOverlap(m_avatar1.pos, avatar.pos) ||
				m_pWorld.testRectOverlap(m_avatar1.getAttackArea(),avatar.pos))
				avatar.hit(25);
			break;

			// The brain hurts on contact only during its brain attacks.
			case EVT_BLACKVIPER:
			if ((m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainPurpleAtk1 ||
				 m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainSpreadAtk1) &&
				 m_pWorld.testRectOverlap(m_avatar1.pos, avatar.pos))
					avatar.hit(1);
			break;

			case EVT_OVIPOSITOR:
			case EVT_QUEEN:
			{
				int i;

				for (i=0; i<m_eggtentacles.size(); i++)
				{
					OvipositorData tentacle = m_eggtentacles.items[i];
					if (!tentacle.bossDead)
					{
						// checkBossSegment moves the point it is given, so testing the body walks
						// temp2 to the body's end, where the head is then tested. A body hit skips
						// the head test, and one hit at most is dealt per call.
						Vector2D temp2 = tentacle.anchor.copy();
						if ( checkMultiSegment(avatar.pos, tentacle.body, temp2, tentacle.facingRight) ||
							 checkSingleSegment(avatar.pos, tentacle.head, temp2, tentacle.facingRight, 0) )
						{
							avatar.hit(1);
							return;
						}
					}
				}

				if (m_pQueen != null && !m_pQueen.bossDead)
				{
					QueenData queen = m_pQueen;

					// temp is walked down the chain as each part is tested. temp2 keeps the chest
					// end, from which the right arm is followed to its hand, and the hand is
					// tested with its box shrunk by a tile on every side.
					Vector2D temp = queen.anchor.copy();
					if (checkSingleSegment(avatar.pos, queen.abdomen, temp, queen.facingRight, 0)) avatar.hit(1);
					else
					{
						displaceSingleSegment(queen.thorax, temp, queen.facingRight);
						if (checkSingleSegment(avatar.pos, queen.chest, temp, queen.facingRight, 0)) avatar.hit(1);
						else
						{
							Vector2D temp2 = temp.copy();

							displaceMultiSegment(queen.head.neck, temp, queen.facingRight);
							if (checkSingleSegment(avatar.pos, queen.head.head, temp, queen.facingRight, 0)) avatar.hit(1);
							else
							{
								displaceSingleSegment(queen.rightArm.shoulderjoint, temp2, queen.facingRight);
								displaceMultiSegment(queen.rightArm.arm, temp2, queen.facingRight);
								displaceSingleSegment(queen.rightArm.forearm, temp2, queen.facingRight);
								displaceSingleSegment(queen.rightArm.handjoint, temp2, queen.facingRight);
								if (checkSingleSegment(avatar.pos, queen.rightArm.hand, temp2, queen.facingRight, m_tileSize)) avatar.hit(1);
							}
						}
					}
				}

			}
			break;

			case EVT_CLONING_ENGINE:
			{
				int i;

				// The break here leaves the switch, so a station hit skips the turrets. The break
				// in the loop below stops after the first turret hit.
				if (m_pCloner != null && !m_pCloner.bossDead)
				{
					CloningStation station = m_pCloner;
					Vector2D temp = station.anchor.copy();
					if (s_bUseAllBossGFX)
						displaceSingleSegment(station.bottom, temp, station.facingRight);
					displaceSingleSegment(station.core, temp, station.facingRight);
					if (checkWeakSpot(avatar.pos, station.coreWeakSpot, temp, station.facingRight))
					{
						avatar.hit(1);
						break;
					}
				}

				for (i=0; i<m_turrets.size(); i++)
				{
					CloneTurret clone = m_turrets.items[i];
					if (!clone.bossDead)
					{
						Vector2D temp = clone.anchor.copy();
						displaceSingleSegment(clone.goo, temp, clone.facingRight);
						displaceSingleSegment(clone.turret, temp, clone.facingRight);
						if (checkWeakSpot(avatar.pos, clone.weakness, temp, clone.facingRight))
						{
							avatar.hit(1);
							break;
						}
					}
				}

			}
			break;
		}

	}

	// test if a particular rectangle overlaps a boss segment
	public boolean checkBossSegment(AEERect rect, BossSegment segment, Vector2D parent_attachment_point,
									Vector2D size, boolean facingRight, int nPixelAdjust)
	{
		// The caller's point is moved, not copied, which is what lets checkMultiSegment and
		// checkBossCollision walk chains. A nonzero nPixelAdjust shrinks the box on every side: 16
		// turns a 64-by-48 box into 32 by 16.
		Vector2D temp = parent_attachment_point;
		displaceBossSegment(segment, temp, facingRight);
		AEERect bossRect = calcCollisionBox(temp, size, facingRight);
		if (nPixelAdjust != 0)
		{
			bossRect.x += nPixelAdjust;
			bossRect.y += nPixelAdjust;
			bossRect.dx -= nPixelAdjust*2;
			bossRect.dy -= nPixelAdjust*2;
		}
		return (m_pWorld.testRectOverlap(bossRect, rect));
	}

	// test if a particular rectangle overlaps any segment in a multi-segment object
	public boolean checkMultiSegment(AEERect bossRect, MultiSegment segment,
									 Vector2D parent_attachment_point, boolean facingRight)
	{
		boolean hit = false;
		// All segments share one size. On a hit the loop stops, leaving the point at the hit
		// segment.
		for (int i=0; i<segment.numsegs; i++)
		{
			if (checkBossSegment(bossRect, segment.segs[i],
								 parent_attachment_point, segment.size, facingRight,0))
			{
				hit = true;
				break;
			}
		}
		return hit;
	}

	// test if a particular rectangle overlaps a segment in a single-segment object
	public boolean checkSingleSegment(AEERect bossRect, SingleSegment segment,
									  Vector2D parent_attachment_point, boolean facingRight,
									  int nPixelAdjust)
	{
		return checkBossSegment(bossRect, segment, parent_attachment_point, segment.size, facingRight,nPixelAdjust);
	}

	// test if there's a collision with a weak spot on the boss
	public boolean checkWeakSpot(AEERect avatar, WeakSpot weakness,
								 Vector2D parent_attachment_point, boolean facingRight)
	{
		// getSegmentCollisionBox works on a copy, so the attach point is left unchanged.
		AEERect spot = getSegmentCollisionBox(weakness, parent_attachment_point, facingRight);
		return (m_pWorld.testRectOverlap(spot, avatar));
	}

	// Creation and init functions
	public void createCloneTurret(int x, int y)
	{
		// At most ten turrets, counting dead ones that Update has not yet removed.
		if (m_turrets.size() >= 10) return;

		CloneTurret clone = new CloneTurret();

		// Ten hitpoints and 1000 points.
		initBoss(clone, x, y, 10, 1000);

		DashImage frame0 = DashResourceProvider.getImage(IMG_BOSS_CLONE_POD);
		DashImage frame1 = DashResourceProvider.getImage(IMG_CLONE_TORSO);
		DashImage frame3 = DashResourceProvider.getImage(IMG_BOSS_CLONE_STRAND);
		// The pod is centred over the anchor with its bottom on it. The torso is centred on the
		// pod with its bottom half a torso height above the anchor, and the strand segments climb
		// from the pod's top-left corner.
		initSingleSegment(clone.goo, -frame0.getWidth()/2, -frame0.getHeight(), IMG_BOSS_CLONE_POD, 0);
		initSingleSegment(clone.turret, frame0.getWidth()/2 - frame1.getWidth()/2, frame0.getHeight()-((frame1.getHeight()*3)/2), IMG_CLONE_TORSO, 0);
		initWeakSpot(clone.weakness, 0, 0, frame1.getWidth(), ((frame1.getHeight()*5)/3));
		initSingleSegment(clone.strand, (m_tileSize*8)/16, -(frame3.getHeight()), IMG_BOSS_CLONE_STRAND, 0);
		initSingleSegment(clone.strand_again, 0, -(frame3.getHeight()), IMG_BOSS_CLONE_STRAND, 0);

		clone.origin = clone.anchor.copy();
		clone.turretFacingRight = false;

		m_turrets.append(clone);
	}

	public void createCloningStation(int x, int y, int yOff)
	{
		// Only one station is made; later calls do nothing.
		if (m_pCloner != null) return;

		m_pCloner = new CloningStation();
		CloningStation station = m_pCloner;

		// 300 hitpoints and 15000 points. spawnCounter -1 makes the first update schedule the
		// first spawn without spawning.
		initBoss(station, x, y, CLONING_STATION_HITPOINTS, 15000);
		station.spawnCounter = -1;

		DashImage frame0, frame1, frame2;
		int offset1 = (m_tileSize*60)/16, offset2 = 0;
		frame1 = DashResourceProvider.getImage(IMG_BOSS_CLONE_SECTION_0);
		// With full graphics, the base is centred on the anchor with its top offset2 above it, and
		// the top and core are placed from that point, raised by yOff. Otherwise the core alone is
		// centred on the anchor.
		if (s_bUseAllBossGFX)
		{
			frame0 = DashResourceProvider.getImage(IMG_BOSS_CLONE_BASE_0);
			offset2 = frame0.getHeight();
			frame2 = DashResourceProvider.getImage(IMG_BOSS_CLONE_TOP);
		}
		else
		{
			offset1 = -frame1.getWidth()/2;
			frame2 = null;
			frame0 = null;
		}
		if (s_bUseAllBossGFX)
		{
			initSingleSegment(station.bottom, -frame0.getWidth()/2, -offset2, frame0.getResID(), 0);
			initSingleSegment(station.top, (m_tileSize*20)/16, -yOff+(offset2), frame2.getResID(), 0);
		}
		initSingleSegment(station.core, offset1, -yOff+(offset2)+(m_tileSize*13)/16, frame1.getResID(), 0);

		// The weak spot covers the middle two fifths of the core's width, starting a tenth of its
		// height down and running for seven tenths.
		initWeakSpot(station.coreWeakSpot, frame1.getWidth()/5, frame1.getHeight()/10, (frame1.getWidth()*2)/5, (frame1.getHeight()*7)/10);
	}

	public void createOvipositor(int x, int y, int type)
	{
		DashResourceProvider.getTime(1);
		DashResourceProvider.getImage(IMG_BOSS_TAIL_SEGMENT).getWidth();
		int wh = DashResourceProvider.getImage(IMG_BOSS_TAIL_SEGMENT).getHeight();
		DashResourceProvider.getImage(IMG_BOSS_TAIL_END).getWidth();
		DashResourceProvider.getImage(IMG_BOSS_TAIL_END).getHeight();
		OvipositorData tentacle = new OvipositorData();
		BossSegment tempSegment = new BossSegment();
		// Boss mode gets 125 hitpoints and the other types 75, each worth 15000 points. The first
		// egg may come after only 8 to 45 ms of firing mode.
		initBoss(tentacle, x, y, type==BOVT_BOSSMODE?125:75, 15000);
		tentacle.firecooldown = DashResourceProvider.getRand(8, 45);
		tentacle.timer = -1;
		tentacle.type = type;
		tempSegment.pos.x = 0;
		tempSegment.pos.y = 0;
		tempSegment.refpos.x = 0;
		// Every segment rests three fifths of a segment height above the previous one, so the body
		// stacks upward. pos stays zero until the first update rebuilds it from refpos.
		tempSegment.refpos.y = -wh*3/5;
		tempSegment.frame = 0;
		initMultiSegment(tentacle.body, IMG_BOSS_TAIL_SEGMENT);
		// Egg support has 4 segments, flankers 6 and boss mode 8. The first half, rounded up, uses
		// frame 0 and the rest frame 1 when the image has more than one frame.
		tentacle.body.numsegs = (type == BOVT_EGG_SUPPORT? 4:(type == BOVT_FLANKER? 6:8));
		int i;

		for (i=0; i<(tentacle.body.numsegs+1)/2; i++)
		{
			tentacle.body.segs[i] = tempSegment.copy();
			tentacle.angle[i] = 0;
		}
		if (DashResourceProvider.getImage(IMG_BOSS_TAIL_SEGMENT).getNumFrames() > 1) tempSegment.frame = 1;
		for (; i<tentacle.body.numsegs; i++)
		{
			tentacle.body.segs[i] = tempSegment.copy();
			tentacle.angle[i] = 0;
		}
		// Scale starts at 0 percent, so the tentacle grows out of its anchor over its first
		// frames.
		tentacle.scale = 0;
		initStatedSingleSegment(tentacle.head, -(44)*m_tileSize/16, -(44)*m_tileSize/16, IMG_BOSS_TAIL_END, 0);
		m_eggtentacles.append(tentacle);
	}

	/**
	 * Starts 20 tiles below y and rises to start_y with 450 hitpoints, worth 50000 points.
	 * spawnCounter is set a minute back so the first ovipositor spawns as soon as one is allowed.
	 */
	public void createQueen(int x, int y)
	{
		int queen_offset = m_tileSize * 20;
		if (m_pQueen != null) return;

		m_pQueen = new QueenData();
		QueenData queen = m_pQueen;
		initBoss(queen, x, queen_offset + y, QUEEN_FIRST_PHASE_HP, 50000);
		queen.spawnCounter = DashResourceProvider.getTime(1) - 60000;
		queen.lastHit2 = 0;
		queen.blink2 = false;
		queen.lastHit3 = 0;
		queen.blink3 = false;
		queen.phase = 0;
		queen.state = BQS_RISING;
		queen.start_y = y;
		queen.lastMove = DashResourceProvider.getTime(1);
		queen.vel.x = 0; queen.vel.y = 0;
		queen.pos_fraction.x = 0; queen.pos_fraction.y = 0;

		// the segments...
		initStatedSingleSegment(queen.abdomen, -(41*m_tileSize/16), -(63*m_tileSize/16), IMG_BOSS_QUEEN_AB2_0, 0);
		initSingleSegment(queen.ass, -(20*m_tileSize/16), 54*m_tileSize/16, IMG_BOSS_QUEEN_AB2_0, 0);
		initSingleSegment(queen.thorax, 21*m_tileSize/16, -41*m_tileSize/16, IMG_BOSS_QUEEN_AB1, 0);
		initSingleSegment(queen.chest, 7*m_tileSize/16, -(36*m_tileSize/16), IMG_BOSS_QUEEN_CHEST, 0);

		// the arms
		initQueenArm(queen.leftArm, (44)*m_tileSize/16, (14)*m_tileSize/16, 2, 3);
		initQueenArm(queen.rightArm, (44 - 8)*m_tileSize/16, (8 + 14)*m_tileSize/16, 2, 3);

		// the head
		initMultiSegment(queen.head.neck, IMG_BOSS_QUEEN_NECK);
		// Neck links. Frame indexes are taken modulo the neck image's frame count, so reduced
		// image sets stay in range.
		addSegment(queen.head.neck, (34)*m_tileSize/16, -(14)*m_tileSize/16, 0%DashResourceProvider.getImage(IMG_BOSS_QUEEN_NECK).getNumFrames());
		addSegment(queen.head.neck, -(2)*m_tileSize/16, -(7)*m_tileSize/16, 1%DashResourceProvider.getImage(IMG_BOSS_QUEEN_NECK).getNumFrames());
		addSegment(queen.head.neck, -(2)*m_tileSize/16, -(9)*m_tileSize/16, 1%DashResourceProvider.getImage(IMG_BOSS_QUEEN_NECK).getNumFrames());
		addSegment(queen.head.neck, -(5)*m_tileSize/16, -(9)*m_tileSize/16, 2%DashResourceProvider.getImage(IMG_BOSS_QUEEN_NECK).getNumFrames());
		initSingleSegment(queen.head.head, -(39)*m_tileSize/16, -(60)*m_tileSize/16, IMG_BOSS_QUEEN_HEAD_0, 0);
		initSingleSegment(queen.head.jaw, (3)*m_tileSize/16, (74)*m_tileSize/16, IMG_BOSS_QUEEN_JAW_0, 0);
		queen.head.state = 0;
		queen.head.substate = 0;
		queen.head.statetime = -1;

		// Both weak spots are offsets from the part's own attach point. The abdomen box serves
		// queen parts 0 and 2, and the head box serves part 1.
		initWeakSpot(queen.abdomenWeakSpot, (1)*m_tileSize/16, (21)*m_tileSize/16, (18)*m_tileSize/16, (26)*m_tileSize/16);
		initWeakSpot(queen.headWeakSpot, (9)*m_tileSize/16, (52)*m_tileSize/16, (16)*m_tileSize/16, (15)*m_tileSize/16);
	}

	// move an attachment point by a segment's offset
	public void displaceBossSegment(BossSegment segment, Vector2D point, boolean facingRight)
	{
		// Facing right mirrors the x offset, while y is never mirrored.
		point.x += (facingRight? -segment.pos.x : segment.pos.x);
		point.y += segment.pos.y;
	}

	// move an attachment point through all segments of a multi-segment object
	public void displaceMultiSegment(MultiSegment segment, Vector2D parent_attachment_point, boolean facingRight)
	{
		for (int i=0; i<segment.numsegs; i++)
			displaceBossSegment(segment.segs[i], parent_attachment_point, facingRight);
	}

	public void displaceSingleSegment(SingleSegment segment, Vector2D parent_attachment_point, boolean facingRight)
	{
		displaceBossSegment(segment, parent_attachment_point, facingRight);
	}

	// common function for doing damage to the boss
	protected void doDamage(int points, int bodyPart)
	{
		// Part indexes follow getBossPos. Ovipositors come first, then queen parts 0 (abdomen), 1
		// (head, damage tripled) and 2 (tail); for the cloning engine, 0 is the station when
		// present and turrets follow. With two ovipositors, part 3 is the queen's head, so 10
		// damage removes 30. Each part's hit time is stored only when its blink is not already
		// pending.
		long ticks = DashResourceProvider.getTime(1);
		switch (m_whichBoss)
		{
			case EVT_OVIPOSITOR:
			case EVT_QUEEN:
			{
				if (bodyPart < m_eggtentacles.size())
				{
					if (m_eggtentacles.items[bodyPart].blink == false)
					{
						m_eggtentacles.items[bodyPart].blink = true;
						m_eggtentacles.items[bodyPart].lastHit = ticks;
					}
					m_eggtentacles.items[bodyPart].hitpoints -= points;
				}
				QueenData queen;
				if (m_pQueen != null)
				{
					queen = m_pQueen;
					int part = bodyPart-m_eggtentacles.size();
					if (part == 0)
					{
						if (queen.blink == false)
						{
							queen.blink = true;
							queen.lastHit = ticks;
						}
						queen.hitpoints -= points;
					}
					else if (part == 2)
					{
						if (queen.blink3 == false)
						{
							queen.blink3 = true;
							queen.lastHit3 = ticks;
						}
						queen.hitpoints -= points;
					}
					else if (part == 1)
					{
						if (queen.blink2 == false)
						{
							queen.blink2 = true;
							queen.lastHit2 = ticks;
						}
						queen.hitpoints-=(QUEEN_EYE_DAMAGE_MULTIPLIER*points);
					}
				}
			}
			break;

			case EVT_CLONING_ENGINE:
			{
				CloningStation station;
				if (m_pCloner != null)
				{
					station = m_pCloner;
					if (bodyPart == 0)
					{
						if (station.blink == false)
						{
							station.blink = true;
							station.lastHit = ticks;
						}
						station.hitpoints -= points;
					}
				}
				// Turret indexes start after the station whenever a station exists.
				bodyPart -= (m_pCloner != null)? 1 : 0;
				if (bodyPart >= 0 && bodyPart < m_turrets.size())
				{
					if (m_turrets.items[bodyPart].blink == false)
					{
						m_turrets.items[bodyPart].blink = true;
						m_turrets.items[bodyPart].lastHit = ticks;
					}
					m_turrets.items[bodyPart].hitpoints -= points;
				}
			}
			break;

			default:
			// For the other bosses, part 0 hits m_hitpoints and every other index hits
			// m_hitpoints2.
			if (bodyPart == 0)
			{
				if (m_blink == false)
				{
					m_blink = true;
					m_lastHit = (int)ticks;
				}
				m_hitpoints -= points;
			}
			else
			{
				if (m_blink2 == false)
				{
					m_blink2 = true;
					m_lastHit2 = (int)ticks;
				}
				m_hitpoints2 -= points;
			}
			break;
		}
	}

	/**
	 * Left edge, half-way down, of the queen's part 0 box.
	 */
	public Vector2D getAbdomenFirepoint()
	{
		AEERect bossRect = getBossPos(m_eggtentacles.size());
		return new Vector2D(bossRect.x,bossRect.y + bossRect.dy/2);
	}

	/**
	 * Returns the hit box of part pos in world coordinates. For the wall boss, the black viper and
	 * the guardian's part 1, the stored rectangles themselves are returned rather than copies.
	 */
	public AEERect getBossPos(int pos) {
		// a rect far off to the left marks a part that cannot be hit
		if (m_ghost)
			return new AEERect(-9999, 0, 0, 0);
		
		Vector2D anchor = null;
		switch (m_whichBoss) {
		case EVT_WATERFALLBOSS:
			switch (pos) {
			// Only the middle half of the waterfall boss's head can be hit.
			case 0: {
				return new AEERect(m_avatar1.pos.x + m_bodyPart1Pos.x + (m_bodyPart1Pos.dx / 4), 
						m_avatar1.pos.y + m_bodyPart1Pos.y,
						m_bodyPart1Pos.dx / 2,
						m_bodyPart1Pos.dy);
			}
			default:
				return new AEERect(-9999, 0, 0, 0);
			}
		case EVT_WALLBOSS:
			switch (pos) {
			case 0:
				return m_eyePos;
			case 1:
				return m_brainPos;
			default:
				return m_avatar1.getPos();
			}
		case EVT_GUARDIAN:
			switch (pos) {			
			case 0: {
				// The whole body is returned while the arm attack or death1 plays, or while the
				// player's top is not below the guardian's bottom. Otherwise only the upper three
				// quarters of its right half.
				if (m_avatar1.getCurrentState() == ANIM_ST_GUARDIAN_armAtk1 ||
						m_avatar1.getCurrentState() == ANIM_ST_GUARDIAN_death1 ||
						m_pPlayer.getPos().y <= m_avatar1.getPos().y + m_avatar1.getPos().dy) {
					return m_avatar1.getPos();
				} else {
					return new AEERect(m_avatar1.pos.x + (m_avatar1.pos.dx / 2),
							m_avatar1.pos.y,
							m_avatar1.pos.dx / 2,
							(m_avatar1.pos.dy * 3) / 4);
				}
			}
			case 1:
				return m_bodyPart2Pos;
			default:
				return m_avatar1.getPos();
			}
		case EVT_TANK:
			return pos == 0 ? 
					new AEERect(m_avatar1.pos.x + m_avatar1.pos.dx - m_bodyPart1Pos.dx,
				m_avatar1.pos.y, m_bodyPart1Pos.dx, m_bodyPart1Pos.dy) :
					m_avatar1.getPos();
		case EVT_BLACKVIPER:
			switch (pos) {
			case 0: {
				// The brain is hittable during brain attacks, or while the player's top is not
				// below the brain's bottom. Part 1 is the box around the skullcap.
				if (m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainPurpleAtk1 ||
						m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainSpreadAtk1 ||
						m_pPlayer.pos.y <= m_avatar1.pos.y + m_avatar1.pos.dy) {
					return m_avatar1.pos;
				} else {
					return new AEERect(-9999, 0, 0, 0);
				}
			}
			case 1:
				return m_bodyPart2Pos;
			default:
				return m_avatar1.pos;
			}
		case EVT_OVIPOSITOR:
		case EVT_QUEEN: {
			// An ovipositor's box is its head's, found by walking the body from the anchor.
			if (pos < m_eggtentacles.size() && !m_eggtentacles.items[pos].bossDead) {
				OvipositorData tentacle = m_eggtentacles.items[pos];
				anchor = tentacle.anchor.copy();
				displaceMultiSegment(tentacle.body, anchor, tentacle.facingRight);
				return getSegmentCollisionBox(tentacle.head, anchor, tentacle.facingRight);
			}
			// indices past the ovipositors address the queen's parts
			pos -= m_eggtentacles.size();
			// Unknown queen part indexes and a dead queen fall out of the switch to the final
			// return.
			if (m_pQueen != null && !m_pQueen.bossDead) {
				anchor = m_pQueen.anchor.copy();
				switch (pos) {
				case 0: {
					displaceSingleSegment(m_pQueen.abdomen, anchor, m_pQueen.facingRight);
					return getSegmentCollisionBox(m_pQueen.abdomenWeakSpot, anchor, m_pQueen.facingRight);
				}
				case 1: {
					displaceSingleSegment(m_pQueen.abdomen, anchor, m_pQueen.facingRight);
					displaceSingleSegment(m_pQueen.thorax, anchor, m_pQueen.facingRight);
					displaceSingleSegment(m_pQueen.chest, anchor, m_pQueen.facingRight);
					displaceMultiSegment(m_pQueen.head.neck, anchor, m_pQueen.facingRight);
					displaceSingleSegment(m_pQueen.head.head, anchor, m_pQueen.facingRight);
					return getSegmentCollisionBox(m_pQueen.headWeakSpot, anchor, m_pQueen.facingRight);
				}
				case 2: {
					displaceSingleSegment(m_pQueen.abdomen, anchor, m_pQueen.facingRight);
					displaceSingleSegment(m_pQueen.ass, anchor, m_pQueen.facingRight);
					return getSegmentCollisionBox(m_pQueen.abdomenWeakSpot, anchor, m_pQueen.facingRight);
				}
				}
			}
		} break;
		// Part 0 is the core's weak spot while the station lives. Otherwise the indexes after the
		// station are turret weak spots.
		case EVT_CLONING_ENGINE: {
			if (m_pCloner != null && !m_pCloner.bossDead && pos == 0) {
				anchor = m_pCloner.anchor.copy();
				if (s_bUseAllBossGFX) {
					displaceSingleSegment(m_pCloner.bottom, anchor, m_pCloner.facingRight);
				}
				displaceSingleSegment(m_pCloner.core, anchor, m_pCloner.facingRight);
				return getSegmentCollisionBox(m_pCloner.coreWeakSpot, anchor, m_pCloner.facingRight);
			} else {
				int actualIndex = pos - (m_pCloner == null ? 0 : 1);
				if (actualIndex >= 0 && actualIndex < m_turrets.size()) {
					CloneTurret clone = m_turrets.items[actualIndex];
					if (!clone.bossDead) {
						anchor = clone.anchor.copy();
						displaceSingleSegment(clone.goo, anchor, clone.facingRight);
						displaceSingleSegment(clone.turret, anchor, clone.facingRight);
						return getSegmentCollisionBox(clone.weakness, anchor, clone.facingRight);
					}
				}
			}
		} break;
		default:
			return m_avatar1.pos;
		}
		// Parts that match no case end here: the avatar's box when there is one, else the far-off
		// rectangle.
		return m_avatar1 != null ? m_avatar1.pos : new AEERect(-9999, 0, 0, 0); 
	}

	/**
	 * Counts the indexes getBossPos accepts: three for a queen, one for the station, and 2 for the
	 * single-sprite bosses.
	 */
	public int getBossPosNum() {
		switch (m_whichBoss) {
		case EVT_OVIPOSITOR:
		case EVT_QUEEN:
			return m_eggtentacles.size() + (m_pQueen == null ? 0 : 3);
		case EVT_CLONING_ENGINE:
			return m_turrets.size() + (m_pCloner == null ? 0 : 1);
		default:
			return 2;
		}
	}

	/**
	 * Left edge, half-way down, of queen part 1, the head weak spot.
	 */
	public Vector2D getEyeFirepoint() {
		Vector2D firepoint = new Vector2D();
		AEERect head = getBossPos(m_eggtentacles.size() + 1);
		firepoint.x = head.x;
		firepoint.y = head.y + (head.dy / 2); 
		return firepoint;
	}

	/**
	 * idx is inclusive, so 0 moves through the first segment.
	 */
	public AEERect getSegmentCollisionBox(MultiSegment segs, int idx, Vector2D anchor, boolean facingRight) {
		Vector2D point = anchor.copy();
		for (int i = 0; i <= idx; i++)
			displaceBossSegment(segs.segs[i], point, facingRight);
		return calcCollisionBox(point, segs.size, facingRight);
	}

	public AEERect getSegmentCollisionBox(SingleSegment segs, Vector2D anchor, boolean facingRight) {
		Vector2D point = anchor.copy();
		displaceBossSegment(segs, point, facingRight);
		return calcCollisionBox(point, segs.size, facingRight);
	}

	public AEERect getSegmentCollisionBox(WeakSpot ws, Vector2D anchor, boolean facingRight) {
		Vector2D point = anchor.copy();
		point.x += ws.pos.x;
		point.y += ws.pos.y;
		return calcCollisionBox(point, ws.size, facingRight);
	}

	public int getWhichBoss() {
		return m_whichBoss;
	}

	/**
	 * Applies damage, then checks for deaths and phase changes. The black viper routes its own
	 * damage further down.
	 */
	public void handleHit(int damage, boolean hitFromSide, int partNum) {
		if (m_whichBoss != EVT_BLACKVIPER)
			doDamage(damage, partNum);
		
		switch (m_whichBoss) {
		// Death sets m_bossDead, shakes the world, plays the death animation, adds an explosion
		// and pays m_pointsAwarded into the saved game.
		case EVT_TANK:
			if (m_hitpoints < 1) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = BBS_DEATH;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(ANIM_EVT_TANK_BOSS_DIED,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
			}
			break;
		case EVT_OVIPOSITOR:
		case EVT_QUEEN:
			if (partNum < m_eggtentacles.size()) {
				// The bossDead check lets each ovipositor die and pay its points only once.
				if (!m_eggtentacles.items[partNum].bossDead && m_eggtentacles.items[partNum].hitpoints < 1) {
					m_eggtentacles.items[partNum].bossDead = true;
					m_eggtentacles.items[partNum].state = BOV_DYING;
					m_eggtentacles.items[partNum].substate = 0;
					m_eggtentacles.items[partNum].statetime = DashResourceProvider.getTime(1);
					m_eggtentacles.items[partNum].timer = -1;
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eggtentacles.items[partNum].head.pos.x + 
							(m_eggtentacles.items[partNum].head.size.x / 2), m_eggtentacles.items[partNum].head.pos.y);
					m_pState.m_handler.m_savedGame.ps.points += m_eggtentacles.items[partNum].pointsAwarded;
				}
			} else {
				if (m_pQueen != null && !m_pQueen.bossDead && m_pQueen.hitpoints < 1) {
					// Every queen part draws on the same hitpoint pool. When the pool empties, the
					// phase rises and the pool refills, and the step past panicked kills her along
					// with every ovipositor and visible enemy. In phase 0, her 450 hitpoints
					// running out moves her to phase 1 with 600.
					m_pQueen.phase++;
					switch (m_pQueen.phase) {
					case BQP_PISSY: {
						m_pQueen.hitpoints = QUEEN_SECOND_PHASE_HP;
						
						Vector2D abdomen = getAbdomenFirepoint();
						Vector2D brain = getEyeFirepoint();
						
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(brain.x, brain.y);
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(abdomen.x, abdomen.y);
					} break;
					case BQP_PANICKED: {
						m_pQueen.hitpoints = QUEEN_THIRD_PHASE_HP;
						
						Vector2D abdomen = getAbdomenFirepoint();
						Vector2D brain = getEyeFirepoint();
						
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(brain.x, brain.y);
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(abdomen.x, abdomen.y);
					} break;
					default: {
						for (int i = 0; i < m_eggtentacles.size(); i++) {
							if (m_eggtentacles.items[i].bossDead)
								continue;
							m_eggtentacles.items[i].bossDead = true;
							m_eggtentacles.items[i].state = BOV_DYING;
							m_eggtentacles.items[i].substate = 0;
							m_eggtentacles.items[i].statetime = DashResourceProvider.getTime(1);
							m_eggtentacles.items[i].timer = -1;
							m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eggtentacles.items[i].head.pos.x + 
									(m_eggtentacles.items[i].head.size.x / 2), m_eggtentacles.items[i].head.pos.y);
						}
						m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
						m_pQueen.bossDead = true;
						m_pWorld.shakeWorld(0, 0, 6000);
						m_pQueen.state = BQS_DYING;
						m_pQueen.substate = 0;
						m_pQueen.statetime = DashResourceProvider.getTime(1);
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_pQueen.anchor.x + (m_pQueen.abdomen.size.x / 2), m_pQueen.anchor.y + m_pQueen.abdomen.size.y * 2);
						m_pState.m_handler.m_savedGame.ps.points += m_pQueen.pointsAwarded;
					} break;
					}
				}
			}
			break;
		case EVT_CLONING_ENGINE: {
			boolean bossdead = false;
			if (m_pCloner != null) {
				// once the station is down, further hits change nothing
				if (m_pCloner.bossDead)
					break;
				// Station death kills visible enemies, shakes the world, starts the station's
				// dying state and pays its points.
				if (m_pCloner.hitpoints < 1) {
					m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
					m_pCloner.bossDead = true;
					m_pWorld.shakeWorld(0, 0, 6000);
					m_pCloner.state = 1;
					m_pCloner.substate = 0;
					m_pCloner.statetime = DashResourceProvider.getTime(1);
					
					if (s_bUseAllBossGFX) {
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_pCloner.anchor.x, m_pCloner.anchor.y + m_pCloner.bottom.pos.y + (m_pCloner.core.pos.y / 2));
					} else {
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_pCloner.anchor.x, m_pCloner.anchor.y + (m_pCloner.core.pos.y / 2));
					}
					
					m_pState.m_handler.m_savedGame.ps.points += m_pCloner.pointsAwarded;
					bossdead = true;
				}
			}
			// Turret indexes follow the station. A turret dies once its hitpoints run out and pays
			// its points once.
			int actualIndex = partNum - (m_pCloner == null ? 0 : 1);
			if (actualIndex >= 0 && actualIndex < m_turrets.size()) {
				CloneTurret ct = m_turrets.items[actualIndex];
				if (!ct.bossDead && (ct.hitpoints < 1 || bossdead)) {
					ct.hitpoints = -1;
					ct.bossDead = true;
					ct.state = 1;
					ct.substate = 0;
					ct.statetime = DashResourceProvider.getTime(1);
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(ct.anchor.x, ct.anchor.y);
					m_pState.m_handler.m_savedGame.ps.points += ct.pointsAwarded;
				}
			}
		} break;
		case EVT_BLACKVIPER:
			// During a brain attack only part 0 counts, and it lowers the brain's health in
			// m_snakeHealth[0] while m_hitpoints stays untouched. Outside brain attacks, normal
			// damage applies and a part 0 hit queues a brain attack through m_status.
			if (m_bossState == BBS_ATTACK && (m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainPurpleAtk1 ||
					m_avatar1.getCurrentState() == ANIM_ST_BLACKVIPER_brainSpreadAtk1)) { 
				if (partNum == 0) {
					if (!m_blink) {
						m_blink = true;
						m_lastHit = DashResourceProvider.getTime(1);
					}
					m_snakeHealth[0] -= damage;
				}
			} else {
				doDamage(damage, partNum);
				
				if (partNum == 0) {
					m_status = 1;
				}
			}
			
			if (m_hitpoints < 1 && m_bossState != BBS_DEATH) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = BBS_DEATH;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(ANIM_EVT_BLACKVIPER_BOSS_DIED,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
				// After the viper dies, the saved game is written to storage slot 0; a failure is
				// printed and play goes on.
				try {
					DashStorage.storeData(0, m_pState.m_handler.m_savedGame.serialize());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case EVT_GUARDIAN:
			// A part 0 hit queues the arm attack unless an arm attack started less than 200 ms
			// ago.
			if ((DashResourceProvider.getTime(1) - m_stateStart >= 100 * 2 || m_avatar1.getCurrentState() != ANIM_ST_GUARDIAN_armAtk1)
					&& partNum == 0 && m_status == 0)
				m_status = 1;
			
			if (m_hitpoints < 1) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = BBS_DEATH;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(ANIM_EVT_GUARDIAN_BOSS_DIED,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
			}
			break;
		case EVT_WATERFALLBOSS:
			if (m_hitpoints < 1) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = BBS_DEATH;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(ANIM_EVT_WATERFALLBOSS_BOSS_DIED,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
			}
			break;
		case EVT_WALLBOSS:
			// Destroying the eye in round one clears the screen and restarts the entry for round
			// two, with fresh hitpoints for the eye and brain.
			if (m_round == 1 && m_hitpoints < 1) {
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eyePos.x + m_eyePos.dx/2, m_eyePos.y + m_eyePos.dy/2);
				m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
				m_round=2;
				m_bossState=BBS_PREBATTLE;
				m_hitpoints=50;
				m_hitpoints2=50;
			} else if (m_round==2) {
				// Each part is zeroed once, and the x test stops a second explosion for it. The
				// boss dies only when both parts are gone.
				if (m_hitpoints<1 && m_eyePos.x!=0) {
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eyePos.x + m_eyePos.dx/2, m_eyePos.y + m_eyePos.dy/2);
					m_eyePos = new AEERect(0,0,0,0);
				}
				if (m_hitpoints2<1 && m_brainPos.x!=0) {
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_brainPos.x + m_brainPos.dx/2, m_brainPos.y + m_brainPos.dy/2);
					m_brainPos = new AEERect(0,0,0,0);
				}
				
				if (m_hitpoints<1 && m_hitpoints2<1) {
					m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
					m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
					m_bossDead=true;
					m_pWorld.shakeWorld(0, 0, 6000);
					m_bossState=BBS_DEATH;
					m_stateStart = DashResourceProvider.getTime(1);
					m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
				}
			}
			break;
		}
	}

    /**
     * Up to NUM_MULTI_SEGS links sharing one image and size; only the first numsegs are active.
     */
    public class MultiSegment {
        public BossSegment[] segs= new BossSegment[NUM_MULTI_SEGS];
        public int numsegs;
        public Vector2D size= new Vector2D();
        public int img_id;

        public MultiSegment() {
            for (int i= 0; i < NUM_MULTI_SEGS; ++i) {
                segs[i]= new BossSegment();
            }
        }
    }

    /**
     * statetime -1 means the timer starts on the next update.
     */
    public class StatedMultiSegment extends MultiSegment {
        public int state;
        public long statetime;
    }

    public class StatedSingleSegment extends SingleSegment {
        public int state;
        public long statetime;
    }

    /**
     * State shared by each segmented boss and its parts.
     */
    public class BossTemplate {
        public Vector2D anchor= new Vector2D();
        public int pointsAwarded;
        public int state;
        public int substate;
        public long statetime;
        public long lastHit;
        public int hitpoints;
        public boolean blink;
        public boolean bossDead;
        public boolean facingRight;
    }

    public class QueenArmData {

        public SingleSegment shoulderjoint= new SingleSegment();
        public MultiSegment arm= new MultiSegment();
        public SingleSegment forearm= new SingleSegment();
        public SingleSegment handjoint= new SingleSegment();
        public SingleSegment hand= new SingleSegment();
    }

    /**
     * Gives the facing for projectiles from throwProjectile. Without an avatar the queen's facing
     * is used.
     */
    public boolean isFacingRight() {
        if (m_avatar1 != null) {
            return m_avatar1.facingRight;
        } else if (m_pQueen != null) {
            return m_pQueen.facingRight;
        } else {
            return false;
        }
    }

    /**
     * A null template is ignored. Otherwise state starts at 0 and statetime at now.
     */
    public void initBoss(BossTemplate bossTemplate, int x, int y, int hitpoints,
            int pointsAwarded) {
        if (bossTemplate != null) {
            bossTemplate.anchor.x= x;
            bossTemplate.anchor.y= y;
            bossTemplate.blink= false;
            bossTemplate.bossDead= false;
            bossTemplate.facingRight= false;
            bossTemplate.hitpoints= hitpoints;
            bossTemplate.lastHit= 0;
            bossTemplate.pointsAwarded= pointsAwarded;
            bossTemplate.state= 0;
            bossTemplate.statetime= DashResourceProvider.getTime(1);
        }
    }

    public void initBossSegment(BossSegment bossSegment, int x, int y, int frame) {
        bossSegment.refpos.x= x;
        bossSegment.refpos.y= y;
        // pos gets its own copy, so later changes to pos leave refpos intact.
        bossSegment.pos= bossSegment.refpos.copy();
        bossSegment.frame= frame;
    }

    /**
     * numsegs is reset so addSegment starts again from slot 0.
     */
    public void initMultiSegment(MultiSegment multiSegment, int image_id) {
        multiSegment.numsegs= 0;
        multiSegment.size.x= DashResourceProvider.getImage(image_id).getWidth();
        multiSegment.size.y= DashResourceProvider.getImage(image_id).getHeight();
        multiSegment.img_id= image_id;
    }

    public void initStatedMultiSegment(StatedMultiSegment statedMultiSegment, int image_id) {
        initMultiSegment(statedMultiSegment, image_id);
        statedMultiSegment.state= 0;
        statedMultiSegment.statetime= -1L;
    }

    public void initStatedSingleSegment(StatedSingleSegment statedSingleSegment, int x, int y, int image_id, int frame) {
        initSingleSegment(statedSingleSegment, x, y, image_id, frame);
        statedSingleSegment.state= 0;
        statedSingleSegment.statetime= -1L;
    }

    public void initWeakSpot(WeakSpot weakSpot, int x, int y, int width, int height) {
        weakSpot.pos.x= x;
        weakSpot.pos.y= y;
        weakSpot.size.x= width;
        weakSpot.size.y= height;
    }

    /**
     * Builds one arm: a shoulder joint, five fixed links, and a forearm, hand joint and hand at
     * zero until setArm gives them pose 1.
     */
    public void initQueenArm(QueenArmData queenArmData, int i, int j, int k, int l) {
        initSingleSegment(queenArmData.shoulderjoint, 44 * m_tileSize / 16, 14 * m_tileSize / 16,
                IMG_BOSS_QUEEN_SHOULDERSEGMENT, 0);
        initMultiSegment(queenArmData.arm, IMG_BOSS_QUEEN_ARMSEGMENT);
        addSegment(queenArmData.arm, -6 * m_tileSize / 16, 15 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -9 * m_tileSize / 16, 11 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -12 * m_tileSize / 16, 8 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -13 * m_tileSize / 16, 6 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -13 * m_tileSize / 16, 5 * m_tileSize / 16, 0);
        initSingleSegment(queenArmData.forearm, 0, 0, IMG_BOSS_QUEEN_FOREARM, 0);
        initSingleSegment(queenArmData.handjoint, 0, 0, IMG_BOSS_QUEEN_ARMSEGMENT, 0);
        initSingleSegment(queenArmData.hand, 0, 0, IMG_BOSS_QUEEN_HAND, 0);
        setArm(queenArmData, 1, 0);
    }

    public void initSingleSegment(SingleSegment singleSegment, int x, int y, int image_id, int frame) {
        initBossSegment(singleSegment, x, y, frame);
        singleSegment.size.x= DashResourceProvider.getImage(image_id).getWidth();
        singleSegment.size.y= DashResourceProvider.getImage(image_id).getHeight();
        singleSegment.img_id= image_id;
    }

    /**
     * The cloning engine and the queen count as dead when their data is missing or marked dead.
     * Other bosses report m_bossDead.
     */
    public boolean isDead() {
        boolean bBossIsDead= true;
        switch (m_whichBoss) {
            case EVT_CLONING_ENGINE:
                if ((m_pCloner == null) || (m_pCloner.bossDead)) {
                    bBossIsDead= true;
                } else {
                    bBossIsDead= false;
                }
                break;
            case EVT_QUEEN:
                if ((m_pQueen == null) || (m_pQueen.bossDead)) {
                    bBossIsDead= true;
                } else {
                    bBossIsDead= false;
                }
                break;
            default:
                return m_bossDead;
        }
        return bBossIsDead;
    }

    public boolean isStarted() {
        return m_battleStarted;
    }

    /**
     * True only for the ovipositor or queen fight when there is no queen and every ovipositor is
     * finished, which includes having none left.
     */
    public boolean isFinished() {
        if (m_whichBoss == EVT_OVIPOSITOR || m_whichBoss == EVT_QUEEN) {
            if (m_pQueen == null) {
                for (int i= 0; i < m_eggtentacles.size(); ++i) {
                    if (m_eggtentacles.items[i].state != BOV_FINISHED) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public void startBattle() {
        m_battleStarted= true;
    }

    /**
     * position is moved in place, so rendering several segments with one vector chains them.
     */
    public void renderBossSegment(Graphics graphics, BossSegment bossSegment, Vector2D position, Vector2D size, int img_id, boolean
            facingRight) {
        // Mirrored segments are offset to the left and drawn from their right edge.
        position.x+= facingRight ? bossSegment.pos.x * -1 : bossSegment.pos.x;
        position.y+= bossSegment.pos.y;
        m_pWorld.drawImage(graphics, facingRight ? position.x - size.x : position.x, position.y, DashResourceProvider.getImage(img_id), bossSegment.frame, true, facingRight);
    }

    public void resetBossSegment(BossSegment bossSegment) {
        bossSegment.pos= bossSegment.refpos.copy();
    }

    public void rotateBossSegment(BossSegment bossSegment, int angle) {
        // isin/icos are scaled by 1000.
        int sin= isin(angle);
        int cos= icos(angle);
        // Both products are formed at the 1000 scale before the division, so small offsets are not
        // lost before rotating.
        int x= bossSegment.pos.x * cos - bossSegment.pos.y * sin;
        int y= bossSegment.pos.y * cos + bossSegment.pos.x * sin;
        bossSegment.pos.x= x / 1000;
        bossSegment.pos.y= y / 1000;
    }

    /**
     * percent is a percentage, and division truncates toward zero: 150 turns an offset of 7 into
     * 10.
     */
    public void scaleBossSegment(BossSegment bossSegment, int percent) {
        bossSegment.pos.x= bossSegment.pos.x * percent / 100;
        bossSegment.pos.y= bossSegment.pos.y * percent / 100;
    }

    public void renderSingleSegment(Graphics graphics, SingleSegment singleSegment, Vector2D position, boolean facingRight) {
        renderBossSegment(graphics, singleSegment, position, singleSegment.size, singleSegment.img_id, facingRight);
    }

    public void resetSingleSegment(SingleSegment singleSegment) {
        resetBossSegment(singleSegment);
    }

    public void rotateSingleSegment(SingleSegment singleSegment, int angle) {
        rotateBossSegment(singleSegment, angle);
    }

    /**
     * Each segment is drawn from the end of the previous one.
     */
    public void renderMultiSegment(Graphics graphics, MultiSegment multiSegment, Vector2D position, boolean facingRight) {
        for (int i= 0; i < multiSegment.numsegs; i++) {
            renderBossSegment(graphics, multiSegment.segs[i], position, multiSegment.size, multiSegment.img_id, facingRight);
        }
    }

    public void resetMultiSegment(MultiSegment multiSegment) {
        for (int i= 0; i < multiSegment.numsegs; ++i) {
            resetBossSegment(multiSegment.segs[i]);
        }
    }

    public void rotateMultiSegment(MultiSegment multiSegment, int angle) {
        for (int j= 0; j < multiSegment.numsegs; ++j) {
            rotateBossSegment(multiSegment.segs[j], angle);
        }
    }

    public void scaleMultiSegment(MultiSegment multiSegment, int percent) {
        // Rounding remainders are carried over to the next segment.
        int carryX= 0;
        int carryY= 0;
        for (int k= 0; k < multiSegment.numsegs; ++k) {
            // For example, two segments with x 7 at 150 percent: the first gives 1050, so 10 with
            // 50 carried, and the second gives 1100, so 11. Without the carry both would be 10.
            int scaledX= multiSegment.segs[k].pos.x * percent + carryX;
            int scaledY= multiSegment.segs[k].pos.y * percent + carryY;
            carryX= scaledX % 100;
            carryY= scaledY % 100;
            multiSegment.segs[k].pos.x= scaledX / 100;
            multiSegment.segs[k].pos.y= scaledY / 100;
        }
    }

    public void scaleSingleSegment(SingleSegment singleSegment, int percent) {
        scaleBossSegment(singleSegment, percent);
    }

    /**
     * The forearm is drawn last, from the point before its own offset, so it lies over the hand
     * joint and hand, which start from the point after it.
     */
    public void renderQueenArm(Graphics graphics, QueenArmData queenArmData, Vector2D start, boolean facingRight) {
        Vector2D position= start.copy();
        renderSingleSegment(graphics, queenArmData.shoulderjoint, position, facingRight);
        renderMultiSegment(graphics, queenArmData.arm, position, facingRight);
        Vector2D forearmStart= position.copy();
        displaceSingleSegment(queenArmData.forearm, position, facingRight);
        renderSingleSegment(graphics, queenArmData.handjoint, position, facingRight);
        renderSingleSegment(graphics, queenArmData.hand, position, facingRight);
        renderSingleSegment(graphics, queenArmData.forearm, forearmStart, facingRight);
    }

    public void setArm(QueenArmData queenArmData, int pose, int handOffset) {
        // prevPose is the pose before the given one, wrapping around: pose=0 gives prevPose=3. The
        // forearm uses prevPose and the hand uses the clamped pose+handOffset, so setArm(arm, 1, 0)
        // gives forearm pose 0 and hand pose 1.
        int prevPose= (pose + 3) % 4;
        pose+= handOffset;
        if (pose < 0) {
            pose= 0;
        } else if (pose > 3) {
            pose= 3;
        }
        pose+= 4;
        pose%= 4;
        // With a hand image of two frames or fewer, only two poses exist. The hand uses pose 1 or
        // 2 with its frame shifted down one, and the forearm uses pose 1 for previous poses 1 and
        // 2, else 0. setArm(arm, 3, 0) then gives hand pose 2 with frame 1 and forearm pose 1.
        boolean twoArmPoses= true;
        if (DashResourceProvider.getImage(IMG_BOSS_QUEEN_HAND).getNumFrames() > 2) {
            twoArmPoses= false;
        }
        handOffset= 0;
        int forearmPose= prevPose;
        int handPose= pose;
        // Reduced graphics sets only have two arm poses.
        if (twoArmPoses) {
            handOffset= -1;
            handPose= pose > 1 ? 2 : 1;
            forearmPose= prevPose != 0 && prevPose != 3 ? 1 : 0;
        }
        switch (forearmPose) {
            case 0:
                initSingleSegment(queenArmData.forearm, -62 * m_tileSize / 16, -23 * m_tileSize / 16, queenArmData.forearm.img_id, 0);
                initSingleSegment(queenArmData.handjoint, -10 * m_tileSize / 16, 35 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
            case 1:
                initSingleSegment(queenArmData.forearm, -58 * m_tileSize / 16, -44 * m_tileSize / 16, queenArmData.forearm.img_id, 1);
                initSingleSegment(queenArmData.handjoint, 1 * m_tileSize / 16, 3 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
            case 2:
                initSingleSegment(queenArmData.forearm, -39 * m_tileSize / 16, -63 * m_tileSize / 16, queenArmData.forearm.img_id, 2);
                initSingleSegment(queenArmData.handjoint, 24 * m_tileSize / 16, -10 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
            case 3:
                initSingleSegment(queenArmData.forearm, -49 * m_tileSize / 16, 1 * m_tileSize / 16, queenArmData.forearm.img_id, 3);
                initSingleSegment(queenArmData.handjoint, 7 * m_tileSize / 16, 57 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
        }
        switch (handPose) {
            case 0:
                initSingleSegment(queenArmData.hand, -52 * m_tileSize / 16, -3 * m_tileSize / 16, queenArmData.hand.img_id, handOffset + 0);
                break;
            case 1:
                initSingleSegment(queenArmData.hand, -59 * m_tileSize / 16, -33 * m_tileSize / 16, queenArmData.hand.img_id, handOffset + 1);
                break;
            case 2:
                initSingleSegment(queenArmData.hand, -56 * m_tileSize / 16, -39 * m_tileSize / 16, queenArmData.hand.img_id, handOffset + 2);
                break;
            case 3:
                initSingleSegment(queenArmData.hand, -47 * m_tileSize / 16, -59 * m_tileSize / 16, queenArmData.hand.img_id, handOffset + 3);
                break;
        }
    }

    /**
     * The draw order puts the left arm behind everything and the right arm in front. The
     * isBlinking indexes i, i+1 and i+2 are queen parts 0, 1 and 2, counted after the ovipositors.
     */
    public void renderQueen(Graphics graphics) {
        if (m_pQueen == null) {
            return;
        }
        int i= m_eggtentacles.size();
        QueenData queenData= m_pQueen;
        boolean reducedGraphics= true;
        if (DashResourceProvider.getImage(IMG_BOSS_TAIL_END).getNumFrames() > 1) {
            reducedGraphics= false;
        }
        // With full graphics, images change with damage. Death switches the abdomen and head
        // images and sets the jaw to frame 2, which is then not drawn; from phase 2 on, the head
        // and jaw use their second images.
        if (!reducedGraphics) {
            if (queenData.bossDead) {
                queenData.abdomen.img_id= IMG_BOSS_QUEEN_AB2_1;
                queenData.head.head.img_id= IMG_BOSS_QUEEN_HEAD_2;
                queenData.head.jaw.frame= 2;
            } else if (queenData.phase > 1) {
                queenData.head.head.img_id= IMG_BOSS_QUEEN_HEAD_1;
                queenData.head.jaw.img_id= IMG_BOSS_QUEEN_JAW_1;
            }
        }
        // Walks the anchor through the abdomen, thorax and chest, keeping each end point for the
        // parts hung from it.
        Vector2D pos= queenData.anchor.copy();
        displaceSingleSegment(queenData.abdomen, pos, queenData.facingRight);
        Vector2D abdomen_pos= pos.copy();
        displaceSingleSegment(queenData.thorax, pos, queenData.facingRight);
        Vector2D thorax_pos= pos.copy();
        displaceSingleSegment(queenData.chest, pos, queenData.facingRight);
        Vector2D chest_pos= pos.copy();
        renderQueenArm(graphics, queenData.leftArm, pos, queenData.facingRight);
        if (!isBlinking(i + 2)) {
            pos= abdomen_pos.copy();
            renderSingleSegment(graphics, queenData.ass, pos, queenData.facingRight);
        }
        if (!isBlinking(i)) {
            pos= queenData.anchor.copy();
            renderSingleSegment(graphics, queenData.abdomen, pos, queenData.facingRight);
        }
        renderSingleSegment(graphics, queenData.thorax, abdomen_pos, queenData.facingRight);
        renderSingleSegment(graphics, queenData.chest, thorax_pos, queenData.facingRight);
        // renderMultiSegment moves thorax_pos to the neck's end. The head is drawn from there, and
        // the jaw from the head's attach point.
        renderMultiSegment(graphics, queenData.head.neck, thorax_pos, queenData.facingRight);
        if (!isBlinking(i + 1)) {
            pos= thorax_pos.copy();
            displaceSingleSegment(queenData.head.head, thorax_pos, queenData.facingRight);
            if (queenData.head.jaw.frame != 2) {
                renderSingleSegment(graphics, queenData.head.jaw, thorax_pos, queenData.facingRight);
            }
            renderSingleSegment(graphics, queenData.head.head, pos, queenData.facingRight);
        }
        renderQueenArm(graphics, queenData.rightArm, chest_pos, queenData.facingRight);
    }

    /**
     * Body frames are 0 for the first half, 1 for the rest and 2 when dying. The head's frame
     * follows its fire state, or is 3 when dying.
     */
    public void renderOvipositor(Graphics graphics, OvipositorData ovipositorData) {
        if (ovipositorData.state == BOV_FINISHED) {
            return;
        }
        int i= (ovipositorData.body.numsegs + 1) / 2;
        int j= 0;
        Vector2D position= ovipositorData.anchor.copy();
        ovipositorData.body.img_id= IMG_BOSS_TAIL_SEGMENT;
        if (DashResourceProvider.getImage(IMG_BOSS_TAIL_SEGMENT).getNumFrames() > 1) {
            for (j= 0; j < ovipositorData.body.numsegs; j++) {
                ovipositorData.body.segs[j].frame= ovipositorData.state >= BOV_DYING ? 2 : j < i ? 0 : 1;
            }
        }
        // Drawing the body advances position to its end, where the head is then drawn.
        renderMultiSegment(graphics, ovipositorData.body, position, ovipositorData.facingRight);
        if (!isBlinking(ovipositorData)) {
            if (DashResourceProvider.getImage(IMG_BOSS_TAIL_END).getNumFrames() > 1) {
                ovipositorData.head.frame= ovipositorData.state >= BOV_DYING ? 3 : ovipositorData.head.state;
            }
            renderSingleSegment(graphics, ovipositorData.head, position, ovipositorData.facingRight);
        }
    }

    // A hit part is hidden for one frame once 100 ms have passed since the hit.
    protected boolean isBlinking(int i) {
        long blinkTime= DashResourceProvider.getTime(1);
        // In the queen fight, indexes below the ovipositor count are ovipositors and the rest are
        // queen parts. The cloning engine blinks only its station, whatever the index. Other
        // bosses use 0 and 1 for their two hitpoint pools and 2 and 3 for the snakes.
        if (m_whichBoss == EVT_OVIPOSITOR || m_whichBoss == EVT_QUEEN) {
            if (i < m_eggtentacles.size()) {
                return isBlinking(m_eggtentacles.items[i]);
            } else if (m_pQueen != null) {
                int index= i - m_eggtentacles.size();
                return isBlinking(m_pQueen, index);
            }
        } else if (m_whichBoss == EVT_CLONING_ENGINE) {
            if ((m_pCloner != null) && (m_pCloner.blink) && ((int) (blinkTime - m_pCloner.lastHit)
                    > MINIMUM_BLINK_TIME)) {
                m_pCloner.blink= false;
                return true;
            }
        } else {
            if ((i == 0) && (m_blink) && ((int) (blinkTime - m_lastHit) > MINIMUM_BLINK_TIME)) {
                m_blink= false;
                return true;
            } else if ((i == 1) && (m_blink2) && ((int) (blinkTime - m_lastHit2) > MINIMUM_BLINK_TIME)) {
                m_blink2= false;
                return true;
            } else if ((i == 2) && (m_snakeBlink[0]) && ((int) (blinkTime - m_lastSnakeHit[0])
                    > MINIMUM_BLINK_TIME)) {
                m_snakeBlink[0]= false;
                return true;
            } else if ((i == 3) && (m_snakeBlink[1]) && ((int) (blinkTime - m_lastSnakeHit[1])
                    > MINIMUM_BLINK_TIME)) {
                m_snakeBlink[1]= false;
                return true;
            }
        }
        return false;
    }

    public boolean isBlinking(BossTemplate bossTemplate) {
        long blinkTime= DashResourceProvider.getTime(1);
        if ((bossTemplate.blink) && ((blinkTime - bossTemplate.lastHit) > MINIMUM_BLINK_TIME)) {
            bossTemplate.blink= false;
            return true;
        } else {
            return false;
        }
    }

    public boolean isBlinking(QueenData queenData, int i) {
        long blinkTime= DashResourceProvider.getTime(1);
        if (i == 0) {
            if ((queenData.blink) && ((blinkTime - queenData.lastHit) > MINIMUM_BLINK_TIME)) {
                queenData.blink= false;
                return true;
            }
        } else if (i == 2) {
            if ((queenData.blink3) && ((blinkTime - queenData.lastHit3) > MINIMUM_BLINK_TIME)) {
                queenData.blink3= false;
                return true;
            }
        } else if ((i == 1) && (queenData.blink2) && ((blinkTime - queenData.lastHit2) > MINIMUM_BLINK_TIME)) {
            queenData.blink2= false;
            return true;
        }
        return false;
    }

    /**
     * The top is drawn from the base's attach point, then the core (hidden while blinking), then
     * the base in front.
     */
    public void renderCloningStation(Graphics graphics) {
        if (m_pCloner == null) {
            return;
        }
        CloningStation cloner= m_pCloner;
        if (s_bUseAllBossGFX) {
            Vector2D pos= cloner.anchor.copy();
            displaceSingleSegment(cloner.bottom, pos, cloner.facingRight);
            renderSingleSegment(graphics, cloner.top, pos, cloner.facingRight);
        }
        if (!isBlinking(0)) {
            Vector2D pos= cloner.anchor.copy();
            if (s_bUseAllBossGFX) {
                displaceSingleSegment(cloner.bottom, pos, cloner.facingRight);
            }
            renderSingleSegment(graphics, cloner.core, pos, cloner.facingRight);
        }
        if (s_bUseAllBossGFX) {
            Vector2D pos= cloner.anchor.copy();
            renderSingleSegment(graphics, cloner.bottom, pos, cloner.facingRight);
        }
    }

    public void renderCloneTurret(Graphics graphics, CloneTurret cloneTurret) {

        if (cloneTurret.bossDead) {
            return;
        }
        Vector2D pos= cloneTurret.anchor.copy();
        // A blinking turret skips all of its drawing for that frame.
        if (isBlinking(cloneTurret)) {
            return;
        }
        renderSingleSegment(graphics, cloneTurret.goo, pos, cloneTurret.facingRight);
        Vector2D pos2= pos.copy();
        renderSingleSegment(graphics, cloneTurret.turret, pos, cloneTurret.turretFacingRight);
        pos2= pos2.copy();
        // The strand is drawn from the pod's corner and then repeated upward, each copy moving
        // pos2 up by one strand height. Starting at y 100 with height 20, copies are drawn until
        // pos2.y reaches -20.
        renderSingleSegment(graphics, cloneTurret.strand, pos2, cloneTurret.facingRight);
        // Repeat the strand until it reaches the top of the world.
        while (pos2.y + cloneTurret.strand_again.size.y > 0) {
            renderSingleSegment(graphics, cloneTurret.strand_again, pos2, cloneTurret.facingRight);
        }
    }

    /**
     * Stores the time and the beam rectangle; the height follows the viewable area.
     */
    public void setBeam(int x, int y) {
        m_startBeam= DashResourceProvider.getTime(1);
        m_beamPos.x= x;
        m_beamPos.y= y;
        m_beamPos.dx= 4 * m_tileSize;
        // Set to the viewable area's height
        m_beamPos.dy= m_pWorld.getViewableArea().dy;
    }

    public void stopDrawing() {
        m_stopDrawing= true;
    }

    /**
     * angle holds each body segment's angle in degrees, scale the body's size in percent, timer
     * the length of the current BOV state in ms (-1 picks a new one), and firecooldown the
     * milliseconds between eggs.
     */
    public class OvipositorData extends BossTemplate {
        public int firecooldown;
        public int scale;
        public int timer;
        public int type;
        public StatedMultiSegment body = new StatedMultiSegment();
        public StatedSingleSegment head = new StatedSingleSegment();
        public int[] angle = new int[NUM_MULTI_SEGS];
    };

    /**
     * Builds one enemy projectile of the given type centred on (pxc, pyc), except the laser, and
     * adds it to the game state. A type not listed adds nothing.
     */
    public void throwProjectile(byte ptype, int pxc, int pyc, int pdx, int pdy)
    {
        Projectile threat = null;
        switch (ptype)
        {
        case EPT_BULLET:
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_ENEMY_BULLET).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_ENEMY_BULLET).getHeight()/2, 20, true, 
				pdx, pdy, 
				true, false, isFacingRight(), 3500, false, 0, IMG_ENEMY_BULLET, 
				EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case EPT_BOMB:
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_ENEMY_BOMB).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_ENEMY_BOMB).getHeight()/2, 20, true, 
				pdx, pdy, 
				false, false, isFacingRight(), 3500, false, 0, IMG_ENEMY_BOMB, 
				EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case EPT_GLOB:
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_ENEMY_GLOB).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_ENEMY_GLOB).getHeight()/2, 250, true, 
				pdx, pdy, 
				true, false, isFacingRight(), 5000, false, 0, IMG_ENEMY_GLOB, 
				EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case EPT_RAILGUN:
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_BOSS_RAILGUN_SHOT).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_BOSS_RAILGUN_SHOT).getHeight()/2, 50, false, 
				pdx, pdy, 
				true, false, true, 5000, false, 0, IMG_BOSS_RAILGUN_SHOT, 
				(byte)12, true, 20, m_pWorld.getGameState(), 
				0, false, false, 1);
            break;
        case EPT_CANNON:
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_BOSS_WALL_CANNONBALL).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_BOSS_WALL_CANNONBALL).getHeight()/2, 20, true, 
				pdx, pdy, 
				false, false, isFacingRight(), 3500, false, 0, IMG_BOSS_WALL_CANNONBALL, 
				EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case EPT_LASER:
            // stationary projectile placed to the left of the given point
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_BOSS_WALL_LASER).getWidth() - (m_tileSize * 5)/2,
				pyc - DashResourceProvider.getImage(IMG_BOSS_WALL_LASER).getHeight()/2 + m_tileSize/4, 20, true, 
				0, 0, 
				true, false, isFacingRight(), 1200, false, 0, IMG_BOSS_WALL_LASER, 
				EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case EPT_EYELASER:
            threat = new Projectile(pxc - DashResourceProvider.getImage(IMG_ENEMY_BULLET).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_ENEMY_BULLET).getHeight()/2, 20, true, 
				pdx, pdy, 
				true, false, false, 6000, false, 0, IMG_ENEMY_BULLET, 
				     EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case EPT_FIREBALL:
            threat = new Projectile( pxc - DashResourceProvider.getImage(IMG_BULLET_FIREBALL_F).getWidth()/2, 
				pyc - DashResourceProvider.getImage(IMG_BULLET_FIREBALL_F).getHeight()/2, 20, true, 
				pdx, pdy, 
				true, false, isFacingRight(), 6000, false, 0, IMG_BULLET_FIREBALL_F, 
				EPP_STRAIGHT, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        }
        if (threat != null)
        {
            m_pWorld.getGameState().addProjectile(threat);
        }
    }

    //utility
    public String toString()
    {
        
        return "(bossbattle, type " + m_whichBoss + ", state " + m_bossState + ", m_round " + m_round + ")";
    }

    /**
     * Each turret fires every CLONE_TURRET_FIRE_DELAY ms toward the player, drifts down for
     * CLONE_TURRET_TIME_TO_LIVE ms, and then turns into a clone enemy.
     */
    public void updateCloneTurret(CloneTurret clone)
    {
		// statetime -1 means the fire timer starts now, so the first shot comes two seconds after
		// spawning or after the previous shot.
		if (clone.turret.statetime < 0)
		{
			clone.turret.statetime = DashResourceProvider.getTime(1);
		}
		if (DashResourceProvider.getTime(1) - clone.turret.statetime > CLONE_TURRET_FIRE_DELAY) // fire every 2 seconds
		{
			// find the muzzle position
			Vector2D atker = clone.anchor.copy();
			// The muzzle is the turret's centre, found by going from the anchor through the pod
			// offset and the turret offset, then adding half the turret's size.
			displaceSingleSegment(clone.goo, atker, clone.facingRight);
			displaceSingleSegment(clone.turret, atker, clone.turretFacingRight);
			atker.x += (clone.turretFacingRight? -1 : 1) * clone.turret.size.x/2;
			atker.y += clone.turret.size.y/2;
		
			Projectile threat = null;
			// Directions 0 to 7 from Enemy.getPlayerDir pick the frame, facing and velocity. Any
			// other value leaves threat null, so nothing fires but the timer still restarts.
			int np = Enemy.getPlayerDir(atker.x, atker.y, m_pPlayer);
			clone.turret.frame = 1;
			switch (np)
			{
			case 0:
			{
				clone.turret.frame = 4;
				// shoot vertically
				threat = new Projectile(atker.x - DashResourceProvider.getImage( IMG_BULLET_ACID_U ).getWidth()/2,
										atker.y - clone.turret.size.y - DashResourceProvider.getImage( IMG_BULLET_ACID_U ).getHeight()/2,
										250, true, 0, -m_tileSize/2,
										true, false, clone.turretFacingRight, 5000, 
										false, 0, IMG_BULLET_ACID_U, EPP_STRAIGHT, false, 12, m_pState, 0, 
										false, true, 1);
				break;
			}
			case 1:
			case 7:
			{
				clone.turretFacingRight = (np == 1);
				clone.turret.frame = 2;
				// angled shot with negative vertical speed
				threat = new Projectile(atker.x + (clone.turretFacingRight? 1 : -1) * clone.turret.size.x/2 
										- DashResourceProvider.getImage( IMG_BULLET_ACID_UF ).getWidth()/2,
										atker.y - clone.turret.size.y/2 - DashResourceProvider.getImage( IMG_BULLET_ACID_UF ).getHeight()/2, 250, true, 
										(clone.turretFacingRight? m_tileSize * 3/8 : -m_tileSize * 3/8), -m_tileSize*3/8,
										true, false, clone.turretFacingRight, 5000, 
										false, 0, IMG_BULLET_ACID_UF, EPP_STRAIGHT, false, 12, m_pState, 0, 
										false, true, 1);
				break;
			}
			case 2: 
			case 6: 
			{
				clone.turretFacingRight = (np == 2);
				clone.turret.frame = 5;
				// shoot forwards 
				threat = new Projectile( atker.x + (clone.turretFacingRight? 1 : -1) * clone.turret.size.x/2 
										 - DashResourceProvider.getImage( IMG_BULLET_ACID_F ).getWidth()/2,
										 atker.y + clone.turret.size.y/8 - DashResourceProvider.getImage( IMG_BULLET_ACID_F ).getHeight()/2, 250, true, 
										 (clone.turretFacingRight? m_tileSize/2 : -m_tileSize/2), 0, 
										 true, false, clone.turretFacingRight, 5000, 
										 false, 0, IMG_BULLET_ACID_F, EPP_STRAIGHT, false, 12, m_pState, 0, 
										 false, true, 1);
				break;
			}
			case 3: 
			case 5: 
			{
				clone.turretFacingRight = (np == 3);
				clone.turret.frame = 3;
				// angled shot with positive vertical speed
				threat = new Projectile( atker.x + (clone.turretFacingRight? 1 : -1) * clone.turret.size.x/2 
										 - DashResourceProvider.getImage( IMG_BULLET_ACID_DF ).getWidth()/2,
										 atker.y + clone.turret.size.y/2 - DashResourceProvider.getImage( 
											 IMG_BULLET_ACID_DF ).getHeight()/2, 
										 250, true, 
										 (clone.turretFacingRight? m_tileSize*3/8 : -m_tileSize*3/8), m_tileSize*3/8,
										 true, false, clone.turretFacingRight, 5000, 
										 false, 0, IMG_BULLET_ACID_DF, EPP_STRAIGHT, false, 12, m_pState, 0, 
										 false, true, 1);
				break;
			}
			}
			
			// reposition bits
			clone.turret.pos = clone.turret.refpos.copy();
			if (clone.turret.frame == 4)
				clone.turret.pos.y -= clone.turret.size.y/3; // shift up for the vertical frame
			// This runs after the projectile is built, which needs the aimed direction. Between
			// shots the flag holds the opposite of the last aim, and the muzzle offset at the start
			// of the next shot reads that value.
			clone.turretFacingRight = !clone.turretFacingRight;
			if (clone.turretFacingRight)
				clone.turret.pos.x -= clone.turret.size.x;
			
			// fire away
			if (threat != null)
			{
				DashResourceProvider.playSound(SND_SE_ENEMYFIRE, 0, true);
				m_pState.addProjectile(threat);
			}
			clone.turret.statetime = -1;
		}
		
		// The turret descends a third of the viewable height over its life: at 7.5 s with a
		// 240-pixel view it is 40 pixels below its origin. At that same point the pod changes
		// frame when it has two.
		if (clone.statetime < 0) clone.statetime = DashResourceProvider.getTime(1);
		long dt = (DashResourceProvider.getTime(1) - clone.statetime);
		if (dt < CLONE_TURRET_TIME_TO_LIVE) // lives for 15 seconds
		{
			boolean loop = (DashResourceProvider.getImage(IMG_BOSS_CLONE_POD).getNumFrames() <= 1);
			if (!loop) 
			{
				clone.goo.frame = (dt > 7500)? 1 : 0;
			}
			// descend!
			clone.anchor.y = clone.origin.y + (int)dt*m_pWorld.getViewableArea().dy/3/CLONE_TURRET_TIME_TO_LIVE;
		}	
		else
		{
			// me dead now		
			AEERect vw = m_pWorld.getVisibleWorldCoords();
			// On expiry the turret is marked dead for Update to remove, and a clone enemy appears
			// where the turret was.
			clone.bossDead = true;
			clone.hitpoints = -1;
			m_pState.addEnemy(-1, clone.anchor.x - clone.turret.size.x/2, 
							  clone.anchor.y - clone.turret.size.y/2,
							  vw, EET_CLONE, EPT_GLOB,
							  false, false, false);		
		}
	}

    /**
     * A dead station explodes continuously. A live one sinks with damage and spawns helpers every
     * 3 to 4.5 s.
     */
    public void updateCloningStation()
    {
		// save some typing
		if (m_pCloner == null) return;
		CloningStation station = m_pCloner;
		long now = DashResourceProvider.getTime(1);
	
		boolean detached = (DashResourceProvider.getImage(IMG_BOSS_CLONE_POD).getNumFrames() <= 1);
	
		if (station.bossDead)
		{		
			station.core.img_id = IMG_BOSS_CLONE_SECTION_3;
			if (s_bUseAllBossGFX && !detached)
				station.bottom.img_id = IMG_BOSS_CLONE_BASE_1;
			// Explosions fall within the base's width (a single x without full graphics) and
			// between the top's or core's upper edge and the anchor.
			int mnx = station.anchor.x;
			int mxx = 0;
			if (s_bUseAllBossGFX)
			{
				mxx += station.bottom.size.x;
				mnx += station.bottom.pos.x;
			}
			int mny, mxy;
			if (s_bUseAllBossGFX)
			{
				mny = station.anchor.y + station.top.pos.y;
				mxy = mny - station.top.pos.y;
			}
			else
			{
				mny = station.anchor.y + station.core.pos.y;
				mxy = mny - station.core.pos.y;
			}
						
			m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(DashResourceProvider.getRand(mnx, mnx + mxx),
					DashResourceProvider.getRand(mny, mxy));
		}
		else
		{
			// sink
			int ndy = (s_bUseAllBossGFX? 
					   (CLONING_STATION_HITPOINTS - station.hitpoints)*(- station.core.refpos.y -
											DashResourceProvider.getImage( station.core.img_id ).getHeight()
											+ DashResourceProvider.getImage( station.bottom.img_id ).getHeight()
											)/CLONING_STATION_HITPOINTS/2
					   :
					   (CLONING_STATION_HITPOINTS - station.hitpoints)*(-station.core.refpos.y - DashResourceProvider.getImage( station.core.img_id ).getHeight())/CLONING_STATION_HITPOINTS/2
					   );
			// The core sinks with lost hitpoints, down to half the distance D computed above at
			// zero hitpoints. Losing 150 of 300 with D at 200 lowers it by 50.
			station.core.pos.y = ndy + station.core.refpos.y;
		
			// spawn enemies
			if (station.spawnCounter < 0 || now >= station.spawnCounter)
			{
				// The first pass only schedules. After that getRand(0,5) picks the spawn: 0 to 2
				// give a clone at the right edge twelve tiles above the world bottom, 3 and 4 a
				// turret at a random x near the top, and 5 a wall crawler.
				if (station.spawnCounter > 0)
				{
					AEERect vw = m_pWorld.getVisibleWorldCoords();
					int w1 = vw.x + m_tileSize/2;
					int w2 = vw.x + vw.dx - m_tileSize/2;
				
					switch (DashResourceProvider.getRand(0, 5))
					{
					case 0:
					case 1:
					case 2:
					{
						int cy = (m_pWorld.getHeight() - 12) * m_tileSize;
						m_pState.addEnemy(-1, w2, cy, vw, EET_CLONE, EPT_GLOB, false, false, false);
						break;
					}
					case 3: 
					case 4:
					{
						// clone turret
						int cy = vw.y + m_tileSize/2;
						int cx = DashResourceProvider.getRand(w1, w2);
						createCloneTurret(cx, cy);
						break;
					}
					case 5:
					{
						int cy = vw.y + m_tileSize/2;
						int cx = DashResourceProvider.getRand(w1, w2);
						m_pState.addEnemy(IMG_ENEMY_WALLCRAWLER, cx, cy, vw, EET_WALLCRAWLER, (byte)-1, false, false, false); 
						break;
					}
					}
				}
				station.spawnCounter = DashResourceProvider.getTime(1) + DashResourceProvider.getRand(3000, 4500);
			}
		}
	
    }

    /**
     * Steps one ovipositor: face the player, pick the state's time and sound, bend and scale the
     * body by the move mode, and rebuild the segment offsets. It then runs the head's fire cycle,
     * starts a shot in firing mode, changes state when time runs out, and explodes while dying.
     */
    public void updateOvipositor(OvipositorData oData)
    {
		oData.facingRight = m_pPlayer.pos.x > oData.anchor.x;
		if (oData.timer < 0)
		{
			oData.timer = DashResourceProvider.getRand(BOV_STATE_INFO[oData.state][BOVF_MIN_LENGTH], BOV_STATE_INFO[oData.state][BOVF_MAX_LENGTH]);
			int snd = BOV_STATE_INFO[oData.state][BOVF_SNDFX];
			if (snd >= 0)
				DashResourceProvider.playSound(snd, 0, true);
		}
	
		long now = DashResourceProvider.getTime(1);
		switch (BOV_STATE_INFO[oData.state][BOVF_MOVEMODE])
		{
		// Withering droops every segment by 10 degrees a frame, down to -80, and also shrinks by
		// falling through into the shrink case.
		case BOVM_WITHER: 
		{
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				oData.angle[i] -= 10;
				if (oData.angle[i] < -80) oData.angle[i] = -80;
			}
			// falls through to the next case
		}
        case BOVM_SHRINK:
		{
			oData.scale -= 5;		
			break;
		}
		
        // Segments further out bend more: with eight segments, segment i turns 5i degrees per
        // frame, down to -105.
        case BOVM_WHIP_FORWARD:
		{
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				oData.angle[i] -= 40*i/oData.body.numsegs;
				if (oData.angle[i] < -105) oData.angle[i] = -105;
			}
			break;
		}
        // Tensing grows the body to 110 percent and bends the segments near the base most, by up
        // to 8 degrees a frame, up to 15.
        case BOVM_TENSE:
		{
			if (oData.scale < 110) oData.scale++;
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				oData.angle[i] += 8*(oData.body.numsegs - i)/oData.body.numsegs;
				if (oData.angle[i] > 15) oData.angle[i] = 15;
			}
			break;
		}
		default:
		{
			// writhing
			if (oData.scale < 100) oData.scale += 5;
			int w = 2 * m_tileSize;
			int h = m_tileSize;
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				// Each segment follows a 4-second triangle wave, started 200 ms later per segment.
				// The wave first runs from -1000 to 1000 and is then mapped to a target angle, and
				// the angle moves toward that target by at most 5 degrees per frame.
				int ti = (int)(now + i * 200) % 4000; // 4 second cycle
				if (ti < 2000)
					ti -= 1000;
				else 
					ti = 3000 - ti;
				ti = ti*60/4000 - 15; // between -30 and 0 degrees
				int dtheta = (ti - oData.angle[i]); 
				if (Math.abs(dtheta) < 5) oData.angle[i] = ti;
				else if (dtheta < 5) oData.angle[i] -= 5;
				else oData.angle[i] += 5;	
			}
			
			break;
		}
		}
		// Offsets are rebuilt from refpos every frame, scaled first and then rotated, so changes
		// never pile up.
		for (int i = 0; i < oData.body.numsegs; i++)
		{
			BossSegment temp = oData.body.segs[i];
			resetBossSegment(temp);
			scaleBossSegment(temp, oData.scale);
			rotateBossSegment(temp, oData.angle[i]);
		
		}
		// The head shares refpos instead of a copy, so it is neither scaled nor rotated.
		oData.head.pos = oData.head.refpos;
		if (oData.head.statetime == -1) oData.head.statetime = now;
		switch (oData.head.state)
		{
		// Head fire cycle: state 1 spawns an egg at the head after 150 ms, state 2 rests for 150
		// ms, and state 0 waits for the next shot.
		case 1: // fire
		{
			if (now - oData.head.statetime > 150) // spawning time
			{
				Vector2D atker = oData.anchor.copy();
				displaceMultiSegment(oData.body, atker, oData.facingRight);
				displaceSingleSegment(oData.head, atker, oData.facingRight);
				Enemy enemy = new Enemy(IMG_ENEMY_EGG, atker.x, atker.y, 
										   oData.facingRight, true, m_pPlayer, m_pState, EET_EGG_LAUNCHED, 
										   (byte)-1, 25, false, false);
				// The egg takes the first empty enemy slot; if none is free it is dropped.
				for (int i = 0; i < m_pWorld.m_enemies.length; i++)
					if (m_pWorld.m_enemies[i] == null)
					{
						m_pWorld.m_enemies[i] = enemy;
						break;
					}
			
				DashResourceProvider.playSound(SND_SE_BOSSFIRE, 0, true);
				oData.head.state = 2;
				oData.head.statetime = now;
			}
			break;
		}
		case 2: // chill
		{
			if (now - oData.head.statetime > 150) 
			{
				oData.head.state = 0;
				oData.head.statetime = now;
			}
			break;
		}
		}
	
		switch (BOV_STATE_INFO[oData.state][BOVF_ATTACKMODE])
		{
		case BOVS_FIRING:
		{
			// Boss-mode tentacles reload in 1 to 1.5 s, egg support in 1.5 to 3 s, and flankers in
			// 4 to 6 s.
			if ((oData.head.state == 0) && (now > oData.head.statetime + oData.firecooldown))
			{
				oData.head.state = 1;
				oData.head.statetime = now;
				if (oData.type == BOVT_BOSSMODE)
					oData.firecooldown = DashResourceProvider.getRand(1000, 1500);
				else if (oData.type == BOVT_EGG_SUPPORT)
					oData.firecooldown = DashResourceProvider.getRand(1500, 3000);
				else
					oData.firecooldown = DashResourceProvider.getRand(4000, 6000);
				
			}
			break;
		}
		default: break;
		}
	
		if (now - oData.statetime > oData.timer)
		{
			int ns = BOV_STATE_INFO[oData.state][BOVF_NEXT]; // next state
			// Egg support never moves on to telegraph, so it stays idle and keeps firing,
			// rechecking every frame once its time is up.
			if (!(ns == BOV_TELEGRAPH && oData.type == BOVT_EGG_SUPPORT))
			{
				oData.state = ns;
				oData.statetime = now;
				oData.timer = -1;
			}
		}
	
		if (oData.state >= BOV_DYING)
		{
			// exploding - do particle stuff here
			
			// choose random segment
			int i = DashResourceProvider.getRand(0, oData.body.numsegs);
			// Each dying frame adds one explosion inside the box of a random body segment or of
			// the head.
			Vector2D atker = oData.anchor.copy();
			for (int j = 0; j < i; j++)
				displaceBossSegment(oData.body.segs[j], atker, oData.facingRight);
			// When i equals numsegs, the head is used. The code therefore treats getRand's upper
			// bound as reachable, which also weights the spawn cases in updateCloningStation.
			displaceBossSegment((i < oData.body.numsegs)? oData.body.segs[i] : oData.head, atker, oData.facingRight);
			Vector2D bound = (i < oData.body.numsegs)? oData.body.size : oData.head.size;
			atker.x += oData.facingRight? DashResourceProvider.getRand(-bound.x, 0) : DashResourceProvider.getRand(0, bound.x);
			atker.y += DashResourceProvider.getRand(0, bound.y);
			m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(atker.x, atker.y);
		}
	
    }

	/**
	 * Moves and animates the queen each frame: breathing offsets, arm poses, head laser bursts,
	 * abdomen fireballs, the movement state machine and ovipositor spawning. Then it integrates
	 * velocity into the anchor and keeps the ovipositors attached.
	 */
	public void updateQueen()
	{
		if (m_pQueen == null)
			return;
		
		QueenData q = m_pQueen;
		
		long t = DashResourceProvider.getTime(1);

		// While dying she drifts and falls and explodes every frame. Both arms open over 2.25 s at
		// 25 ms per degree until the opening reaches its cap of 90.
		if (q.state == BQS_DYING)
		{
			q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize/2;
			q.vel.y = m_tileSize*2;
			
			int x = q.anchor.x+DashResourceProvider.getRand(-3*m_tileSize, 3*m_tileSize);
			int y = q.anchor.y+DashResourceProvider.getRand(-10*m_tileSize, 0);
			
			m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(x, y);
			
			int opening = (int)(t-q.statetime)/25;
			if (opening > 90)
				opening = 90;
			resetMultiSegment(q.leftArm.arm);
			rotateMultiSegment(q.leftArm.arm, -opening);
			resetMultiSegment(q.rightArm.arm);
			rotateMultiSegment(q.rightArm.arm, -opening+10);
			setArm(q.leftArm, (90-opening)/34, (90-opening)/51);
			setArm(q.rightArm, (100-opening)/34, (100-opening)/51);
		}
		else
		{
			int phase = (int)(t % 3000L);
			if (phase < 0)
				phase += 3000;
			
			// a is a 3-second triangle wave from 0 up to 100 and back, and b is zero in its lower
			// half and doubles the rest: at 750 ms a is 50 and b is 0, and at 1500 ms both are
			// 100. The +50 rounds each scaled offset, which moves by a few pixels at most.
			int a = phase < 3000/2 ? phase*2*100/3000 : 100-(phase*2*100/3000-100);
			int b = 2*a-100;
			if (b < 0)
				b = 0;

			q.abdomen.pos.x = q.abdomen.refpos.x+(a*(-1)+50)/100;
			q.abdomen.pos.y = q.abdomen.refpos.y+(a*(-3)+50)/100;
			q.thorax.pos.x = q.thorax.refpos.x+(a*(1)+50)/100;
			q.thorax.pos.y = q.thorax.refpos.y+(a*(-2)+50)/100;
			q.chest.pos.x = q.chest.refpos.x+(a*(-2)+50)/100;
			q.chest.pos.y = q.chest.refpos.y+(a*(-4)+50)/100;
			q.head.jaw.pos.x = q.head.jaw.refpos.x+(b*(2)+50)/100;
			q.head.jaw.pos.y = q.head.jaw.refpos.y+(b*(4)+50)/100;
			q.head.head.pos.x = q.head.head.refpos.x+(b*(0)+50)/100;
			q.head.head.pos.y = q.head.head.refpos.y+(b*(3)+50)/100;

			// The two arms scale and swing against each other in time with a.
			resetMultiSegment(q.leftArm.arm);
			scaleMultiSegment(q.leftArm.arm, 90+(a/5));
			rotateMultiSegment(q.leftArm.arm, (a-50)/4);

			resetMultiSegment(q.rightArm.arm);
			scaleMultiSegment(q.rightArm.arm, 110-(a/5));
			rotateMultiSegment(q.rightArm.arm, (a-50)/-4);

			// Arm poses change every 2.5 s over a 15-second cycle of six steps.
			a = (int)(t/2500L % 6);
			if (a < 0)
				a += 6;
			switch (a)
			{
			case 0:
			case 1:
				setArm(q.leftArm, 1, 1);
				setArm(q.rightArm, 2, 1);
				break;
			case 2:
				setArm(q.leftArm, 2, 1);
				setArm(q.rightArm, 2, 1);
				break;
			case 3:
			case 4:
				setArm(q.leftArm, 2, 1);
				setArm(q.rightArm, 1, 1);
				break;
			case 5:
				setArm(q.leftArm, 1, 1);
				setArm(q.rightArm, 1, 1);
				break;
			}

			if (q.head.statetime < 0)
				q.head.statetime = t;
			long statetime = t-q.head.statetime;
			switch (q.head.state)
			{
			// The head waits a cooldown set by the phase. Sedate starts the fixed sweep (state 2),
			// while pissy and panicked start the aimed burst (state 1). The player's centre at
			// that moment becomes the target.
			case 0:
				switch (q.phase)
				{
				case BQP_SEDATE:
					if (statetime > QUEEN_HEAD_COOLDOWN_SEDATE)
						q.head.state = 2;
					break;
				case BQP_PISSY:
					if (statetime > QUEEN_HEAD_COOLDOWN_PISSY)
						q.head.state = 1;
					break;
				case BQP_PANICKED:
					if (statetime > QUEEN_HEAD_COOLDOWN_PANICKED)
						q.head.state = 1;
					break;
				}
				if (q.head.state != 0)
				{
					q.head.substate = 0;
					q.head.statetime = -1;
					q.head.target.x = m_pPlayer.pos.x+m_pPlayer.pos.dx/2;
					q.head.target.y = m_pPlayer.pos.y+m_pPlayer.pos.dy/2;
				}
				break;
			case 1:
				// Aimed burst: up to 29 shots, one every 1.5 s. Each is turned from the target
				// line by the sweep 0, 20, 40, 80, 60, 40, 20 degrees, and the next seven repeat
				// it with signs flipped.
				if (q.head.substate > 28)
				{
					q.head.state = 0;
					q.head.substate = 0;
					q.head.statetime = -1;
				}
				else if ((int)(statetime)/1500 > q.head.substate)
				{
					int choice = q.head.substate % 14;
					int angle = 20*(((choice % 7) < 3) ? choice%7 : 7-(choice%7));
					if (choice != (choice % 7))
						angle = -angle;

					Vector2D start = getEyeFirepoint();
					Vector2D dir = q.head.target.copy();
					dir.x -= start.x;
					dir.y -= start.y;
					// This estimates the distance so that the rotated, 1000-scaled direction ends
					// up near half a tile per step. A target within half a tile keeps its own
					// offset as the step.
					int divisor = Math.max(Math.abs(dir.x)+Math.abs(dir.y)/2, Math.abs(dir.x)/2+Math.abs(dir.y));
					// For a target offset of (-160, 40), divisor is 180. With 16-pixel tiles
					// factor is 22000, so the unrotated step becomes (-7, 1).
					int factor = Math.max(divisor/(m_tileSize/2), 1)*1000;
					
					// Facing right, the aim is mirrored into the left-facing sweep, and back below.
					int rx = q.facingRight ? -dir.x : dir.x;
					int ry = dir.y;
					dir.x = (icos(angle)*rx-isin(angle)*ry);
					dir.y = (rx*isin(angle)+ry*icos(angle));
					dir.x /= factor;
					dir.y /= factor;
					
					if (q.facingRight)
						dir.x = -dir.x;
					
					throwProjectile(EPT_EYELASER, start.x, start.y, dir.x, dir.y);
					q.head.substate++;
				}
				break;
			// Fixed sweep: up to 33 shots, one every 1714 ms, at half a tile per frame, at angles
			// 0, -20, -40, -60, -80, -60, -40, -20, repeating.
			case 2:
				if (q.head.substate > 32)
				{
					q.head.state = 0;
					q.head.substate = 0;
					q.head.statetime = -1;
				}
				else if ((int)(statetime)/1714 > q.head.substate)
				{
					int n = q.head.substate % 8;
					int angle = -20*((n >= 4) ? 8-n : n);
					
					Vector2D start = getEyeFirepoint();

					Vector2D dir = new Vector2D();
					dir.x = -m_tileSize/2;
					dir.y = 0;
					dir.x = -m_tileSize/2*icos(angle)/1000;
					dir.y = -m_tileSize/2*isin(angle)/1000;
					
					if (q.facingRight)
						dir.x = -dir.x;

					throwProjectile(EPT_EYELASER, start.x, start.y, dir.x, dir.y);
					q.head.substate++;
				}
				break;
			}

			if (q.abdomen.statetime < 0)
				q.abdomen.statetime = t;
			statetime = t-q.abdomen.statetime;
			switch (q.abdomen.state)
			{
			// Sedate queens skip the abdomen attack. Otherwise, after 3 s idle (pissy) or 1 s
			// (panicked), embers flare across the 20 tiles left of the fire point as a warning and
			// the fire sequence begins.
			case BQB_IDLE:
				if (q.phase != BQP_SEDATE && statetime > (q.phase == BQP_PISSY ? 3000 : 1000))
				{
					Vector2D start = getAbdomenFirepoint();
					for (int k = 0; k < 7; ++k)
					{
						int x = DashResourceProvider.getRand(start.x-20*m_tileSize, start.x);
						int y = DashResourceProvider.getRand(start.y-m_tileSize/2, start.y+m_tileSize/2);
						m_pState.getParticleSystem().createFireballEmbers(x, y);
					}
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			case BQB_CHARGING1:
				if (statetime > 3*250)
				{
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			// Each firing step throws one fireball at two tiles per frame in her facing direction,
			// from 2.5 tiles right of and a quarter tile above the fire point.
			case BQB_FIRING1:
			case BQB_FIRING2:
			case BQB_FIRING3:
				{
					Vector2D start = getAbdomenFirepoint();
					Vector2D impact = new Vector2D();

					impact.x = -m_tileSize*2;
					impact.y = 0;
					if (q.facingRight)
						impact.x = -impact.x;

					start.x += m_tileSize*5/2;
					start.y -= m_tileSize/4;

					throwProjectile(EPT_FIREBALL, start.x, start.y, impact.x, impact.y);
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			case BQB_CHARGING2:
			case BQB_CHARGING3:
				if (statetime > 2*200)
				{
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			case BQB_COOLING:
				if (statetime > 3000)
				{
					q.abdomen.state = BQB_IDLE;
					q.abdomen.statetime = -1;
				}
				break;
			}

			int safePos = m_tileSize*20; // how far below start_y to fly before turning around
			if (q.statetime < 0)
				q.statetime = t;
			statetime = t-q.statetime;
			switch (q.state)
			{
			// Rising drifts forward slowly and climbs. At tile 16 in phase 0, vel.y is set to -128
			// and damped to -115 by the end of the frame, so the 320-pixel climb takes a little
			// under 3 s.
			case BQS_RISING:
				q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize*(q.phase+1)/4;
				q.vel.y = -m_tileSize*(q.phase+4)*2;

				if (q.anchor.y < q.start_y)
				{
					q.anchor.y = q.start_y;
					q.vel.y = 0;
					q.state = BQS_ADVANCING;
					q.substate = 0;
					q.statetime = -1;
				}
				break;
			// Falling moves forward fast and downward. Once 20 tiles below start_y she turns
			// round, reappears at the opposite world edge and rises again.
			case BQS_FALLING:
				q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize*(q.phase+1);
				q.vel.y = m_tileSize*(q.phase+4)*2;

				if (q.anchor.y-q.start_y > safePos)
				{
					q.facingRight = !q.facingRight;
					q.anchor.x = (q.facingRight ? 0 : m_pWorld.getWidth()*m_tileSize);
					q.state = BQS_RISING;
					q.substate = 0;
					q.statetime = -1;
				}
				break;
			// Panicked queens switch to smashing the ground after 5 s of advancing.
			case BQS_ADVANCING:
				if (q.phase == BQP_PANICKED && statetime > 5000)
				{
					q.state = BQS_SMACKING_GROUND;
					q.substate = 0;
					q.statetime = -1;
				}
				// playerInFront is positive while the player is ahead in her facing direction. A
				// player behind her makes her fall away, and one within 9 tiles ahead after 1.5 s
				// gets an arm attack.
				int distanceToPlayer = (q.anchor.x-m_pPlayer.pos.x)+m_pPlayer.pos.dx;
				int playerInFront = (q.facingRight ? -1 : 1) * distanceToPlayer;
				if (playerInFront < 0)
				{
					q.state = BQS_FALLING;
					q.statetime = -1;
				}
				else if (playerInFront < m_tileSize*9 && statetime > 1500)
				{
					q.state = BQS_ARM_ATTACK;
					q.statetime = -1;
				}
				// Advancing keeps a steady forward speed and damps only y here, which is why the
				// damping below skips this state.
				q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize*(q.phase+1)/2;
				q.vel.y = q.vel.y*9/10;
				break;
			case BQS_ARM_ATTACK:
				{
					int opening, x, y;
					QueenArmData arm;

					arm = q.rightArm;
					// The right arm opens to 25 degrees over 500 ms, swings back to -75 over the
					// next second, then slowly returns. These rotations and poses are applied
					// after the breathing pose set earlier in the frame, so they override it.
					if (statetime < 500)
						opening = (int)statetime/20; 
					else if (statetime < 500+1000)
						opening = 75/3-((int)statetime-500)/10;
					else
						opening = ((int)statetime-(500+1000))/30-75;
					if (statetime < 250)
						{ x = 2; y = 1; }
					else if (statetime < 250+400)
						{ x = 3; y = 1; }
					else if (statetime < 250+400+150)
						{ x = 2; y = 1; }
					else if (statetime < 250+400+150+100)
						{ x = 1; y = 1; }
					else if (statetime < 250+400+150+100+850)
						{ x = 0; y = 0; }
					else if (statetime < 250+400+150+100+850+150)
						{ x = 1; y = -1; }
					else
						{ x = 1; y = 0; }
					rotateMultiSegment(arm.arm, opening);
					setArm(arm, x, y);

					if (statetime > 2000)
					{
						q.state = BQS_ADVANCING;
						q.statetime = -1;
					}
				}
				break;
			case BQS_SMACKING_GROUND:
				{
					final int delay = 300;
					// One egg drops from the top every 300 ms. The first four of every eight land
					// 4, 9, 14 and 19 tiles ahead of her, the next four 21.5, 16.5, 11.5 and 6.5
					// tiles ahead, then the pattern repeats.
					int n = (int)(t-q.statetime)/delay;
					if (q.substate < n)
					{
						int m = q.substate % 4; // n-th
						int l = ((q.substate/4) % 2 == 0) ? 1 : 0; // offset range
						int range = (l != 0 ? -m*5*m_tileSize : (-35*m_tileSize/2)+m*5*m_tileSize);
						int offset = -4*m_tileSize+range;
	
						int x = (q.facingRight ? q.anchor.x-offset : offset+q.anchor.x);
						int y = 0;
						m_pWorld.getGameState().addEnemy(IMG_ENEMY_EGG, x, y, null, EET_EXPLODING_EGG, (byte)-1, false, false, false);
						
						q.substate++;
					}
					
					for (int arm = 0; arm < 2; ++arm)
					{
						QueenArmData armData;
						if (arm != 0)
							armData = q.leftArm;
						else
							armData = q.rightArm;
						
						// The two arms beat on a 600 ms cycle, half a cycle apart, swinging
						// between -20 and +20 degrees with matching poses.
						int percentage = ((int)(t-q.statetime) + arm*delay + delay/2)%(2*delay)*100/(2*delay);
						if (percentage < 25)
							rotateMultiSegment(armData.arm, -20);
						else if (percentage < 75)
							rotateMultiSegment(armData.arm, -20+(percentage-25)*40/50);
						else
							rotateMultiSegment(armData.arm, +20-(percentage-75)*40/25);
						
						if (percentage < 25)
							{ setArm(armData, 0, 1); }
						else if (percentage < 60)
							{ setArm(armData, 1, -1); }
						else if (percentage < 85)
							{ setArm(armData, 2, 0); }
						else
							{ setArm(armData, 1, 1); }

					}
									
					if (statetime > 6000)
					{
						q.state = BQS_ADVANCING;
						q.statetime = -1;
					}
				}
				break;
			case BQS_DYING:
				break;
			}

			// Every state except advancing loses a tenth of its velocity per frame.
			if (q.state != BQS_ADVANCING)
			{
				q.vel.x = q.vel.x*9/10;
				q.vel.y = q.vel.y*9/10;
			}
						
			// spawn ovipositors up to the phase's maximum
			int spawnTime = q.phase == BQP_SEDATE ? QUEEN_RESPAWN_TENTACLE_TIME_SEDATE : QUEEN_RESPAWN_TENTACLE_TIME_PISSY;
			// Spawns while fewer ovipositors exist than the phase allows: 1 when sedate, else 3.
			// spawnCounter is only restarted when an ovipositor finishes, so missing ones are made
			// on consecutive frames.
			if (t-m_pQueen.spawnCounter > spawnTime)
			{
				int max = q.phase == BQP_SEDATE ? 1 : 3;
				
				if (m_eggtentacles.size() < max)
				{
					int noBreed = 1;
					int noNear = 1;
					
					int frontx = q.anchor.x-m_tileSize*5;
					for (int j = 0; j < m_eggtentacles.size(); ++j)
					{
						if (m_eggtentacles.items[j].type == BOVT_EGG_SUPPORT)
							noBreed = 0;
						else if (m_eggtentacles.items[j].anchor.x < m_tileSize*10)
							noNear = 0;
					}

					// First choice is an egg support beside her. Next is a flanker at the left
					// edge if no non-support tentacle is within 10 tiles of it, and otherwise one
					// at the right edge.
					if (noBreed != 0)
					{
						createOvipositor(q.anchor.x+3*m_tileSize*(q.facingRight ? 1 : -1), q.anchor.y+m_tileSize*4, BOVT_EGG_SUPPORT);
					}
					else if (noNear != 0)
					{
						createOvipositor(0, q.anchor.y+m_tileSize*4, BOVT_FLANKER);
					}
					else
					{
						createOvipositor(m_pState.m_world.getWidth()*m_tileSize, q.anchor.y+m_tileSize*4, BOVT_FLANKER);
					}
				}
			}
		}

		// Velocity is in pixels per second, since dt times vel adds thousandths of a pixel. With
		// vel.x at -8 and 50 ms frames, each frame adds -400, so the anchor moves a pixel every
		// third frame and keeps -200. The 100 ms cap stops a long stall from causing one big jump.
		long dt = (t-m_pQueen.lastMove); // change in milliseconds
		m_pQueen.lastMove = t;
		dt = (dt <= 100 ? dt : 100); // cap the step at 100 ms

		m_pQueen.pos_fraction.x += (int)(dt*m_pQueen.vel.x);
		m_pQueen.pos_fraction.y += (int)(dt*m_pQueen.vel.y);

		int vx = m_pQueen.pos_fraction.x/1000;
		int vy = m_pQueen.pos_fraction.y/1000;

		m_pQueen.anchor.x += vx;
		m_pQueen.anchor.y += vy;

		m_pQueen.pos_fraction.x -= vx*1000;
		m_pQueen.pos_fraction.y -= vy*1000;
		
		// Egg supports stay one tile behind her, and every ovipositor hangs four tiles below her
		// anchor.
		for (int i = 0; i < m_eggtentacles.size(); ++i)
		{
			if (m_eggtentacles.items[i].type == BOVT_EGG_SUPPORT)
				m_eggtentacles.items[i].anchor.x = q.anchor.x+(q.facingRight ? 1 : -1)*(-1*m_tileSize);
			m_eggtentacles.items[i].anchor.y = q.anchor.y+m_tileSize*4;
		}
	}

	/**
	 * One segment with its own image and size.
	 */
	public class SingleSegment extends BossSegment {
		public Vector2D size = new Vector2D();
		public int img_id;
	};

	/**
	 * state 0 waits, 1 fires the aimed burst and 2 the fixed sweep. substate counts shots, and
	 * target is the player's centre when the burst began.
	 */
	public class QueenHeadData {
		public MultiSegment neck = new MultiSegment();
		public SingleSegment head = new SingleSegment();
		public SingleSegment jaw = new SingleSegment();
		public int state;
		public long statetime;
		public int substate;
		public Vector2D target = new Vector2D();
	}
}
