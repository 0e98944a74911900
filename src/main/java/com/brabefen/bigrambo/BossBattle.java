package com.brabefen.bigrambo;
import java.util.Vector;

/**
 * Boss states use the BBS_ values. The black viper's pieces use the BVSS_ values, kept per piece
 * in m_subState.
 */
class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header
{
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

	protected static final byte BVSS_IDLE=0;
	protected static final byte BVSS_MOVEDOWN=1;
	protected static final byte BVSS_HOLD=2;
	protected static final byte BVSS_MOVEUP=3;
	protected static final byte BVSS_SHOT=4;
	protected static final byte BVSS_HANGINGSKULL=5;
	protected static final byte BVSS_WINDUP=6;
	protected static final byte BVSS_SHOOTING=7;
	protected static final byte BVSS_FINISHED=8;
	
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
		// Zero is BBS_PREBATTLE, so every boss starts before the battle.
		m_bossState=0;
		m_stateStart=(long)DashResourceProvider.getTime(1);
		m_lastHit =0;
		m_lastHit2=0;
		// -1 means no choice has been made yet, so any first choice differs from the last one.
		m_lastChoice=-1;
		m_tileSize=m_pWorld.GetTileSize();
		m_worldW=m_pWorld.getWidth();
		m_worldH=m_pWorld.getHeight();
		m_shakeCounter=0;
		// Both are whole fractions of a tile. With a tile size of 20 they give a shake of 2 and a
		// rising speed of 5. Any tile size below 10 gives a shake of 0.
		m_shakeMagnitude=m_tileSize/10;
		m_towerRisingSpeed=m_tileSize/4;
		m_ghost=false;
		m_timer=0;
		m_round=1;
		m_dac=new DashAnimationController();
		m_l2codePaul = false;

		// tileWidth is read only by boss 5 below. The clamp caps it at the world width plus 5.
		// With a 20-tile world, 30 becomes 25.
		if(screenwidth==176)
			tileWidth=30;
		else
			tileWidth=19;
		//
		//Clamp to the world width plus 5 tiles.
		if(tileWidth>m_worldW+5)
			tileWidth=m_worldW+5;
		
		// Only bosses 0, 4, 5, 6, 7, 11, 12 and 13 are set up. Any other id keeps m_avatar1 null
		// and m_hitpoints 0.
		switch(m_whichBoss)
		{
		case 0:
			m_dac.Load(62);
			m_avatar1=new DAC_WorldObj(m_dac);
			// An opaque level lifts the boss a further two tiles (16/8) above the rect, which is
			// 32 pixels with 16-pixel tiles.
			if(!s_LevelTransparent)
				m_avatar1.setPos((m_worldW*m_tileSize)/2-DashResourceProvider.getImage(46).getWidth()/2,rect.y-(DashResourceProvider.getImage(46).getHeight()+(m_tileSize*16)/8));
			else
				m_avatar1.setPos((m_worldW*m_tileSize)/2-DashResourceProvider.getImage(46).getWidth()/2,rect.y-DashResourceProvider.getImage(46).getHeight());
			m_avatar1.facingRight=true;
			m_avatar1.ignoreGravity=true;
			// 150 hits, doubled to 300 in speed run mode.
			m_hitpoints=(50)*3;
			m_pointsAwarded=15000;
			m_bodyPart1Pos=new AEERect((DashResourceProvider.getImage(46).getWidth()-DashResourceProvider.getImage(47).getWidth())/2,m_tileSize*3-DashResourceProvider.getImage(47).getHeight(),DashResourceProvider.getImage(47).getWidth(),DashResourceProvider.getImage(47).getHeight());
			m_bodyPart2Pos=new AEERect((DashResourceProvider.getImage(46).getWidth()-DashResourceProvider.getImage(48).getWidth())/2,(m_tileSize*3)/2,DashResourceProvider.getImage(48).getWidth(),DashResourceProvider.getImage(48).getHeight());
			m_bodyPart3Pos=new AEERect(-DashResourceProvider.getImage(49).getWidth()/2,(m_tileSize*2),DashResourceProvider.getImage(49).getWidth(),DashResourceProvider.getImage(49).getHeight());
			m_bodyPart4Pos=new AEERect(DashResourceProvider.getImage(46).getWidth()-DashResourceProvider.getImage(49).getWidth()/2,(m_tileSize*2),DashResourceProvider.getImage(49).getWidth(),DashResourceProvider.getImage(49).getHeight());
			m_bossAttackPositions= new int[6];
			// Multiplying before dividing keeps the precision. A 20-tile world with 16-pixel tiles
			// is 320 pixels wide, so entry 0 is 320*4/5 = 256 and entry 1 is 96.
			m_bossAttackPositions[0]=m_worldW*m_tileSize*4/5;
			m_bossAttackPositions[1]=m_worldW*m_tileSize*3/10;
			m_bossAttackPositions[2]=m_worldW*m_tileSize*7/10;
			m_bossAttackPositions[3]=m_worldW*m_tileSize*2/5;
			m_bossAttackPositions[4]=m_worldW*m_tileSize*3/5;
			m_bossAttackPositions[5]=m_worldW*m_tileSize/2;
			// A transparent level draws this boss behind the world.
			drawBehindWorld=s_LevelTransparent;
		break;
            case 4:
			m_eyePos=new AEERect(0,0,0,0);
			m_brainPos=new AEERect(0,0,0,0);
			m_dac.Load(63);
			m_avatar1=new DAC_WorldObj(m_dac);
			// The boss starts at the world's bottom edge, 3.5 tiles left of the rect's right edge.
			m_avatar1.setPos(rect.x+rect.dx-m_tileSize*7/2,(m_worldH*m_tileSize));
			// The size is set from image 254 after setPos, replacing whatever setPos left there.
			m_avatar1.pos.dx=DashResourceProvider.getImage(254).getWidth();
			m_avatar1.pos.dy=DashResourceProvider.getImage(254).getHeight();
			m_avatar1.facingRight=false;
			m_avatar1.ignoreGravity=true;
			m_ghost=true;
			m_hitpoints=50;
			// The copy is taken before the speed-run doubling, so in that mode m_hitpoints is 100
			// while m_hitpoints2 stays 50.
			m_hitpoints2=m_hitpoints;
			m_pointsAwarded=10000;
		break;
		case 5:
			m_dac.Load(65);
			m_avatar1=new DAC_WorldObj(m_dac);
			// The boss starts fully above y=0, raised by the heights of both image 53 and image
			// 56.
			m_avatar1.setPos((tileWidth*m_tileSize)/2-DashResourceProvider.getImage(53).getWidth(),-DashResourceProvider.getImage(53).getHeight()-DashResourceProvider.getImage(56).getHeight());
			m_avatar1.facingRight=true;
			m_avatar1.ignoreGravity=true;
			m_hitpoints=150;
			m_pointsAwarded=15000;
			m_bodyPart1Pos=new AEERect(m_tileSize*3/2,-m_tileSize,DashResourceProvider.getImage(54).getWidth(),DashResourceProvider.getImage(54).getHeight());
			m_bodyPart2Pos=new AEERect(m_tileSize/8,m_tileSize*7/2+1,DashResourceProvider.getImage(55).getWidth(),DashResourceProvider.getImage(55).getHeight());
			m_bodyPart3Pos=new AEERect(m_tileSize*7/2,m_tileSize*8,DashResourceProvider.getImage(56).getWidth(),DashResourceProvider.getImage(56).getHeight());
			m_bodyPart4Pos=new AEERect(m_tileSize*13/8,m_tileSize*31/8,DashResourceProvider.getImage(57).getWidth(),DashResourceProvider.getImage(57).getHeight());
			m_subState=new byte[1];
		break;
		case 6:
			m_dac.Load(64);
			m_avatar1=new DAC_WorldObj(m_dac);
			m_avatar1.setPos(m_tileSize*36,(m_pWorld.getHeight()-2)*m_tileSize-DashResourceProvider.getImage(52).getHeight());
			m_avatar1.ignoreGravity=true;
			m_avatar1.facingRight=false;
			drawBehindWorld=false;
			// Built from m_avatar1.pos.dx, so it must come after the avatar is placed. It starts
			// three tiles short of that width.
			m_bodyPart1Pos=new AEERect(m_avatar1.pos.dx - m_tileSize*3,0,m_tileSize*3,m_tileSize*2);
			m_hitpoints = 150;
			m_pointsAwarded = 15000;
		break;
		case 7:
			m_dac.Load(66);
			m_avatar1=new DAC_WorldObj(m_dac);
			// The boss is centered across the whole world, 3.5 tiles down.
			m_avatar1.setPos((m_worldW*m_tileSize-DashResourceProvider.getImage(58).getWidth())/2,m_tileSize*7/2);
			m_avatar1.facingRight=true;
			m_avatar1.ignoreGravity=true;
			m_hitpoints=175;
			m_pointsAwarded=10000;
			m_bodyPart1Pos=new AEERect((m_worldW*m_tileSize-DashResourceProvider.getImage(59).getWidth())/2,m_tileSize*8,DashResourceProvider.getImage(59).getWidth(),DashResourceProvider.getImage(59).getHeight());
			m_bodyPart2Pos=new AEERect((m_worldW*m_tileSize)/2-m_tileSize*2,m_tileSize*8,m_tileSize*4,DashResourceProvider.getImage(59).getHeight()*3/4);
			m_bodyPart3Pos=new AEERect(m_tileSize/2,m_tileSize*7/2,DashResourceProvider.getImage(61).getWidth(),DashResourceProvider.getImage(61).getHeight());
			m_bodyPart4Pos=new AEERect(m_worldW*m_tileSize-m_tileSize/2-DashResourceProvider.getImage(61).getWidth(),m_tileSize*7/2,DashResourceProvider.getImage(61).getWidth(),DashResourceProvider.getImage(61).getHeight());
			m_snakeParts=new Vector[2];
			m_snakeParts[0]=new Vector(20);
			m_snakeParts[1]=new Vector(20);
			m_subState=new byte[2];
			m_subState[0]=0;
			m_subState[1]=0;
			m_grapplePoints=new sEntityArea[2];
			m_grapplePoints[0]=new sEntityArea();
			m_grapplePoints[0].area=new AEERect();
			// Each grapple area spans the middle half of its body part and starts a quarter tile
			// above the part's bottom. It is one tile tall. A 32-wide part with 16-pixel tiles
			// gives x+8, a width of 16, and y at the bottom minus 4. It needs the positions of
			// parts 3 and 4 set first.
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
			m_snakeHealth= new int[2];
			m_snakeSpeed=m_tileSize/2;
			m_snakeBlink= new boolean[2];
			m_lastSnakeHit=new long[2];
			m_grappleBlinkYesOrNo=new boolean[2];
			m_grappleBlinkYesOrNo[0]=true;
			m_grappleBlinkYesOrNo[1]=true;
		break;
		case	11:
		{
			createOvipositor(rect.x + rect.dx, rect.y + rect.dy, 0);
			m_hitpoints=1; //Health handled on a part by part basis.
			m_pointsAwarded=0;
		}
		break;
		case    12:
		{
			createQueen(rect.x + rect.dx, rect.y + rect.dy);
			m_hitpoints=1; //Health handled on a part by part basis.
			m_pointsAwarded=0;
		}
		break;
		case 13:
		{
			createCloningStation(rect.x + rect.dx, rect.y + rect.dy, rect.dy);
			m_hitpoints=1; //Health handled on a part by part basis.
			m_pointsAwarded=0;
		}
		break;
		default:
		break;
		};
		// The speed-run doubling also applies to bosses 11 to 13, whose 1 becomes 2.
		if(m_pState.m_handler.m_savedGame.mode==1)
			m_hitpoints*=2;	//Double HP in speed run mode.
	}
   protected int m_damageReduction;
   protected long m_lastAttack;
	protected int m_whichBoss; //Which boss?
	protected boolean m_attacked;	//Did we attack the player?
	protected boolean m_ghost;
	protected int targetXPos;
	protected int targetYPos;
	protected DAC_WorldObj m_avatar2;
	protected int m_counter;
	protected boolean m_blink;
	protected boolean m_blink2;
	protected long m_lastHit;
	protected long m_lastHit2;
	protected long m_timer;
	protected int m_tileSize;
	protected int m_round; //Which round are we on?
	protected int m_hitpoints; //How many hits can the boss take?
	protected int m_hitpoints2; //How many hits can the second part take?
	int m_pointsAwarded;
	AEERect m_eyePos;
	AEERect m_brainPos;
	/**
	 * Each row is indexed by a BOV_ state and each column by a BOVF_ field. Rows must stay
	 * BOVF_COUNT wide, and there must be BOV_COUNT of them. Where both lengths are equal, the
	 * state's length is fixed.
	 */
	public final int [][] BOV_STATE_INFO= {
	{500, 500,(byte)BOV_IDLE,(byte)BOVM_SHRINK,BOVS_IDLE,-1},		//Fully compressed
   {2000, 2000,(byte)BOV_COMPRESSED,(byte)BOVM_SHRINK,BOVS_IDLE,-1},	//In process of compressing
   {2000,16000,(byte)BOV_TELEGRAPH,(byte)BOVM_SWAY,BOVS_FIRING,-1},  //Idling Egg Sack.
   {1800,2300,(byte)BOV_WHIP_FORWARD,(byte)BOVM_TENSE,BOVS_FIRING,-1},  //Telegraph before whipping forward.
   {1000,1000,(byte)BOV_IDLE,(byte)BOVM_WHIP_FORWARD,BOVS_IDLE,175},				//Whip forward.
   {2000,2000,(byte)BOV_FINISHED,(byte)BOVM_WHITHER,BOVS_IDLE,172},		//Die in style.
   {99999,99999,(byte)BOV_FINISHED,(byte)BOVM_WHITHER,BOVS_IDLE,-1},									//Finished.
	};
	/**
	 * These index the rows of BOV_STATE_INFO. BOV_COUNT equals its 7 rows.
	 */
	public static final int BOV_COMPRESSED=0;
	public static final int BOV_COMPRESSING=1;
	public static final int BOV_IDLE=2;	
	public static final int BOV_TELEGRAPH=3;
	public static final int BOV_WHIP_FORWARD=4;
	public static final int BOV_DYING=5;
	public static final int BOV_FINISHED=6;
	public static final int BOV_COUNT=7;
	public static final int BOVT_BOSSMODE=0;
	public static final int BOVT_EGG_SUPPORT=1;
	public static final int BOVT_FLANKER=2;
	public static final int BOVT_COUNT=3;
	public static final int BOVM_NONE=0;
	public static final int BOVM_SHRINK=1;
	public static final int BOVM_SWAY=2;
	public static final int BOVM_WHIP_FORWARD=3;
	public static final int BOVM_TENSE=4;
	public static final int BOVM_WHITHER=5;
	public static final int BOVM_COUNT=6;
	public static final int BOVS_IDLE=0;
	public static final int BOVS_FIRING=1;
	public static final int BOVS_REFACTORY=2;
	public static final int BOVS_COUNT=3;
	/**
	 * These index the columns of each BOV_STATE_INFO row.
	 */
	public static final int BOVF_MIN_LENGTH=0;
	public static final int BOVF_MAX_LENGTH=1;
	public static final int BOVF_NEXT=2;
	public static final int BOVF_MOVEMODE=3;	//BOVM
	public static final int BOVF_ATTACKMODE=4;	//BOVS
	public static final int BOVF_SNDFX=5;
	public static final int BOVF_COUNT=6;
	
	
	/**
	 * A growable array with a public size. The array stays null until the first append.
	 */
	public class BrewVector_OvipositorData
	{
		public OvipositorData[] a;
		public int size;
		private int cap;
		public BrewVector_OvipositorData()
		{
			a=null;
			cap=0;
			size=0;
		}
		public void append(OvipositorData oviTent)
		{
			// A full array grows by 8 and copies the old entries across, so the 9th append moves
			// from 8 to 16 slots.
			if(cap<=size)
			{
				OvipositorData[] temp=a;
				cap+=8;
				a=new OvipositorData[cap];
				for(int loop=0;loop<size;loop++)
					a[loop]=temp[loop];
			}
			a[size++]=oviTent;
		}
		/**
		 * The parameter size shadows the field, so this.size is the count held. The code checks no
		 * bounds, so start+size must not exceed this.size. With 5 held, remove(1,2) moves entries
		 * 3 and 4 to 1 and 2 and leaves 3. Slots past the new size keep their old references.
		 */
		public void remove(int start,int size)
		{
			for(int loop=start+size;loop<this.size;loop++)
			{
				a[loop-size]=a[loop];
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
	 * This works the same way as BrewVector_OvipositorData.
	 */
	public class BrewVector_CloneTurret
  	{
		public CloneTurret[] a;
		public int size;
		private int cap;
		public BrewVector_CloneTurret()
		{
			a=null;
   			cap=0;
			size=0;
  		}
		public void append(CloneTurret turret)
  		{
			if(cap<=size)
			{
    			CloneTurret[] temp=a;
    			cap+=8;
				a=new CloneTurret[cap];
				for(int loop=0;loop<size;loop++)
					a[loop]=temp[loop];
   			}
			a[size++]=turret;
  		}
		public void remove(int start,int size)
		{
   			for(int loop=start+size;loop<this.size;loop++)
			{
				a[loop-size]=a[loop];
			}
			this.size-=size;
  		}
		public int size()
		{
			return (size);
		}
 	}
	
	public class CloningStation extends BossTemplate
	{
		// Has a top, a middle, and a bottom segment.
		public SingleSegment top;
		public SingleSegment core;
		public SingleSegment bottom;
   		public WeakSpot coreWeakSpot;
		public long spawnCounter;
		public CloningStation() { super();
			// top and bottom are null when s_bUseAllBossGFX is false, while core and its weak spot
			// always exist. The flag is read only here, so changing it later does not affect
			// existing stations.
			top = (s_bUseAllBossGFX) ? new SingleSegment() : null;
			core = new SingleSegment();
   			coreWeakSpot = new WeakSpot();
			bottom = (s_bUseAllBossGFX) ? new SingleSegment() : null;
  		}
	}
	public static final int CLONING_STATION_HITPOINTS=300;
	public static final int CLONE_TURRET_TIME_TO_LIVE=15000;
	public static final int CLONE_TURRET_FIRE_DELAY=2000;
	public static final int QUEEN_EYE_DAMAGE_MULTIPLIER=3;
	public static final int QUEEN_HEAD_RATE_OF_FIRE=40;
	public static final int QUEEN_HEAD_RATE_OF_FIRE_SEDATE=35;
	public static final int QUEEN_HEAD_LASER_FIRE_ARC_DEGREES=20;
	public static final int QUEEN_IDLE_CYCLE_MS=3000;
	public static final int QUEEN_HEAD_COOLDOWN_PISSY=3000;
	public static final int QUEEN_HEAD_COOLDOWN_SEDATE=5000;
	public static final int QUEEN_HEAD_COOLDOWN_PANICKED=1000;
	public static final int MINIMUM_BLINK_TIME=100;
	public static final int QUEEN_RESPAWN_TENTACLE_TIME_PISSY=12000;
	public static final int QUEEN_RESPAWN_TENTACLE_TIME_SEDATE=20000;
	public static final int QUEEN_FIRST_PHASE_HP=450;
	public static final int QUEEN_SECOND_PHASE_HP=600;
	public static final int QUEEN_THIRD_PHASE_HP=225;
	public static final int QUEEN_TAIL_PHASE_HP=125;
	public static final int BQB_IDLE=0;
	public static final int BQB_CHARGING1=1;
	public static final int BQB_FIRING1=2;
	public static final int BQB_CHARGING2=3;
	public static final int BQB_FIRING2=4;
	public static final int BQB_CHARGING3=5;
	public static final int BQB_FIRING3=6;
	public static final int BQB_COOLING=7;
	public static final int BQB_COUNT=8;
	public static final int BQP_SEDATE=0;
	public static final int BQP_PISSY=1;
	public static final int BQP_PANICKED=2;
	public static final int BQP_COUNT=3;
	public static final int BQH_IDLE=0;
	public static final int BQH_PARTIAL_LASER=1;
	public static final int BQH_FULL_LASER=2;
	public static final int BQH_COUNT=3;
	public static final int BQS_RISING=0;
	public static final int BQS_FALLING=1;
	public static final int BQS_ADVANCING=2;
	public static final int BQS_ARM_ATTACK=3;
	public static final int BQS_SMACKING_GROUND=4;
	public static final int BQS_DYING=5;
	public static final int BQS_COUNT=6;
	
	public static final int NUM_MULTI_SEGS=8;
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
		public Vector2D pos_fraction;
		public long spawnCounter;
		public long lastMove;
		public int start_y;
		public int phase;
		public Vector2D vel;
         	public long lastHit2;
         	public long lastHit3;
		public boolean blink2;
		public boolean blink3;
		public QueenData() 
		{ 
   			// Every part is always created, so none of these fields is null after construction.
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
	/**
	 * The snake numbers continue after the two boss numbers.
	 */
	public static final byte TOTAL_BOSS_NUMBER = 2;
	public static final byte BOSS_NUMBER_0 = 0;
	public static final byte BOSS_NUMBER_1 = 1;
	public static final byte SNAKE_NUMBER_1 = 2;
	public static final byte SNAKE_NUMBER_2 = 3;
	public static boolean s_bUseAllBossGFX = true;
	
	/**
	 * It has 91 entries running up to 1000, so valid indexes are 0 to 90.
	 */
	public static final short SIN_TABLE [] = {
         0,   17,   35,   52,   70,   87,
  	105,  122,  139,  156,  174,  191,
	208,  225,  242,  259,  276,  292,
	309,  326,  342,  358,  375,  391,
	407,  423,  438,  454,  469,  485,
	500,  515,  530,  545,  559,  574,
	588,  602,  616,  629,  643,  656,
	669,  682,  695,  707,  707,  719,
	731,  743,  755,  766,  777,  788,
	799,  809,  819,  829,  839,  848,
	857,  866,  875,  883,  891,  899,
	906,  914,  921,  927,  934,  940,
	946,  951,  956,  961,  966,  970,
	974,  978,  982,  985,  988,  990,
	993,  995,  996,  998,  999,  999, 1000};
	
    public static boolean s_LevelTransparent=false;
	protected AvatarPlayer m_pPlayer; //Pointer to our player.
	protected SideScrollingWorld m_pWorld; //Pointer to our level.
	protected gs_SideScrolling m_pState; //Pointer to the state.

	protected AEERect m_beamPos;

	/**
	 * Field initializers run before the constructor body, so these containers already exist when
	 * the constructor's switch runs.
	 */
	public BrewVector_OvipositorData m_eggtentacles = new BrewVector_OvipositorData();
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
	protected int   m_lastChoice;
	protected int 	m_shakeCounter; //How much earthquakiness?
	protected int 	m_shakeMagnitude;
	protected int	m_towerRisingSpeed;

	//All the various rectangles for attacks and points.
	protected AEERect m_bodyPart1Pos;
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
	protected int m_status;
	protected Projectile m_waterfallBossTail;
	protected DashAnimationController m_dac;

}
