package com.brabefen.bigrambo;

//////////////////////////////////////////////////////////////////////////
// BossBattle
//
// Class to manage the boss fight of the various sections.  Handles the
// particular collision parts and damage during the boss fight.
//
//////////////////////////////////////////////////////////////////////////
class BossBattle implements 	Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header
{
	/**
	 * Read when a CloningStation is built. When false, bottom and top stay null, so every use of
	 * them has to test this flag. Changing it while a station exists leaves the two out of step.
	 */
	public static boolean s_bUseAllBossGFX = true;	// Use the optional bottom and top parts of the cloning station
	//////////////////////////////////////////////////////////
	// Data Structures
	//////////////////////////////////////////////////////////
	// Info about a weak spot on a boss
	public class WeakSpot
	{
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
		public Vector2D pos;
		public Vector2D refpos;
		public int frame;			// Frame to draw
		public BossSegment()
		{
			pos = new Vector2D();
			refpos = new Vector2D();
		}
		public BossSegment copy()
		{
			BossSegment tmp = new BossSegment();
			tmp.pos = pos.copy();
			tmp.refpos = refpos.copy();
			tmp.frame = frame;

			return tmp;
		}
	}
	public class SingleSegment extends BossSegment
	{
		public int img_id;
		public Vector2D size;
		public SingleSegment()
		{
			size = new Vector2D();
		}
	}
	public class MultiSegment
	{
		/**
		 * All 8 slots are allocated up front. numsegs counts how many are in use.
		 */
		public BossSegment segs[] = new BossSegment[8];
		public int numsegs;
		public int img_id;
		public Vector2D size;
		public MultiSegment()
		{
			size = new Vector2D();
			int i;
			for (i=0;i<8;i++)
				segs[i] = new BossSegment();
		}
	}

	public class OvipositorData extends BossTemplate
	{
		public StatedMultiSegment body;
		public StatedSingleSegment head;
		public int[] angle = new int[8];
		public int type;
		public int timer;
		public int firecooldown;
		public int scale;
		public OvipositorData()
		{
			body = new StatedMultiSegment();
			head = new StatedSingleSegment();
		}
	}

	public class QueenData extends BossTemplate
	{
		public SingleSegment chest, thorax, ass;
		public StatedSingleSegment abdomen;
		public QueenHeadData head;
		public QueenArmData rightArm, leftArm;
		public WeakSpot abdomenWeakSpot, headWeakSpot;
		public int start_y, phase;
		public boolean blink2, blink3;
		public long lastHit2, lastHit3;
		public long lastMove;
		public long spawnCounter;
		public Vector2D vel, pos_fraction;
		public QueenData()
		{
			leftArm = new QueenArmData();
			rightArm = new QueenArmData();
			head = new QueenHeadData();
			chest = new SingleSegment();
			thorax = new SingleSegment();
			abdomen = new StatedSingleSegment();
			ass = new SingleSegment();
			abdomenWeakSpot = new WeakSpot();
			headWeakSpot = new WeakSpot();
			vel = new Vector2D();
			pos_fraction = new Vector2D();
		}
	}
	public class CloningStation extends BossTemplate
	{
		public SingleSegment bottom;
		public SingleSegment top;
		public SingleSegment core;
		public WeakSpot coreWeakSpot;
		public long spawnCounter;
		public CloningStation()
		{
			bottom = s_bUseAllBossGFX?(new SingleSegment()):null;
			core = new SingleSegment();
			coreWeakSpot = new WeakSpot();
			top = s_bUseAllBossGFX?(new SingleSegment()):null;
		}
	}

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
	// Internal variables
	//////////////////////////////////////////////////////////
	protected int			m_whichBoss;
	protected SideScrollingWorld m_pWorld;
	protected int			m_hitpoints, m_hitpoints2;

	protected int			m_tileSize;
	protected long			m_lastHit, m_lastHit2;
	protected int			m_counter;
	protected boolean			m_blink, m_blink2, m_attacked;

	// Vars used for some bosses
	protected DAC_WorldObj 	m_avatar1;

	public BrewVector_OvipositorData m_eggtentacles = new BrewVector_OvipositorData();
	public BrewVector_CloneTurret m_turrets = new BrewVector_CloneTurret();

	protected AEERect		m_bodyPart3Pos;
	protected AEERect		m_bodyPart4Pos;
    protected byte[]		m_subState;
	public QueenData 		m_pQueen = null;
	public CloningStation	m_pCloner = null;

	//////////////////////////////////////////////////////////
	// Public functions
	//////////////////////////////////////////////////////////
	// append and initialize a new segment of a multi-segment object
	public void addSegment(MultiSegment multi, int x, int y, int frame)
	{
		// segs holds 8 entries, so a ninth call overflows the array. numsegs must be reset through
		// initMultiSegment before a segment chain is rebuilt.
		BossSegment s = multi.segs[multi.numsegs++];
		initBossSegment(s,x,y,frame);
	}
	// calculate the bounding box of an object
	public AEERect calcCollisionBox(Vector2D pos, Vector2D size, boolean facingRight)
	{
		int x = pos.x;
		// Facing right, the box extends left of pos. pos.x 100 and size.x 30 give x 70 to 100.
		if (facingRight) x -= size.x;

		return new AEERect(x,pos.y,size.x,size.y);
	}

	// check for collisions between the avatar and any of the boss parts
	public void checkBossCollision(AvatarPlayer avatar)
	{
		switch (m_whichBoss)
		{

			case 0:
			if (m_avatar1.getCurrentState() == 2 &&
				(m_attacked == true))
			{
				AEERect bossRect;
				// Alternates between part 3 and part 4 on the parity of m_counter.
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


			case 5:
			{
				if (m_avatar1.getCurrentState() == 2 &&
					(m_subState[0] == 7))
				{
					// Only the middle band of part 4 hurts. With dy 64, the box starts 8 below the
					// part's top and is 32 tall.
					AEERect bossRect = new AEERect(m_avatar1.pos.x + m_bodyPart4Pos.x, m_avatar1.pos.y + m_bodyPart4Pos.y + (m_bodyPart4Pos.dy / 8),
												   m_bodyPart4Pos.dx, m_bodyPart4Pos.dy / 2);

					if (m_pWorld.testRectOverlap(bossRect, avatar.pos))
						avatar.hit(1);
				}
			}
			break;

			case 6:
			if (m_pWorld.testRectOverlap(m_avatar1.pos, avatar.pos) ||
				m_pWorld.testRectOverlap(m_avatar1.getAttackArea(),avatar.pos))
				avatar.hit(25);
			break;

			case 7:
			if ((m_avatar1.getCurrentState() == 2 ||
				 m_avatar1.getCurrentState() == 3) &&
				 m_pWorld.testRectOverlap(m_avatar1.pos, avatar.pos))
					avatar.hit(1);
			break;

			case 11:
			case 12:
			{
				int i;

				for (i=0; i<m_eggtentacles.size(); i++)
				{
					OvipositorData temp1 = m_eggtentacles.items[i];
					if (!temp1.bossDead)
					{
						Vector2D temp2 = temp1.anchor.copy();
						if ( checkMultiSegment(avatar.pos, temp1.body, temp2, temp1.facingRight) ||
							 checkSingleSegment(avatar.pos, temp1.head, temp2, temp1.facingRight, 0) )
						{
							avatar.hit(1);
							// Returning here skips the queen, so at most one hit is dealt per
							// call.
							return;
						}
					}
				}

				if (m_pQueen != null && !m_pQueen.bossDead)
				{
					QueenData queen = m_pQueen;

					Vector2D temp = queen.anchor.copy();
					if (checkSingleSegment(avatar.pos, queen.abdomen, temp, queen.facingRight, 0)) avatar.hit(1);
					else
					{
						// Order matters: abdomen, then thorax, then chest each shift temp, so the
						// chest is tested at the point reached after the abdomen and thorax
						// offsets.
						displaceSingleSegment(queen.thorax, temp, queen.facingRight);
						if (checkSingleSegment(avatar.pos, queen.chest, temp, queen.facingRight, 0)) avatar.hit(1);
						else
						{
							// Snapshot of the point after the chest, so the arm chain starts there
							// while temp goes on through the neck to the head.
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

			case 13:
			{
				int i;

				if (m_pCloner != null && !m_pCloner.bossDead)
				{
					CloningStation station = m_pCloner;
					Vector2D temp = station.anchor.copy();
					// bottom is null when the flag is off, so it must only be displaced under the
					// same flag.
					if (s_bUseAllBossGFX)
						displaceSingleSegment(station.bottom, temp, station.facingRight);
					displaceSingleSegment(station.core, temp, station.facingRight);
					if (checkWeakSpot(avatar.pos, station.coreWeakSpot, temp, station.facingRight))
					{
						avatar.hit(1);
						// This break leaves the switch, so turrets are not tested once the core
						// has hit. The avatar takes at most one hit per call.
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
							// This break only ends the turret loop.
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
		// temp is the caller's vector, not a copy, so every check moves the caller's attachment
		// point by this segment's offset. checkBossCollision relies on this to walk from one part
		// to the next.
		Vector2D temp = parent_attachment_point;
		displaceBossSegment(segment, temp, facingRight);
		AEERect bossRect = calcCollisionBox(temp, size, facingRight);
		// Shrinks the box by nPixelAdjust on every side. With 16 on a 64x64 box, it leaves a 32x32
		// box moved in by 16.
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
		// Stops at the first hit, so the attachment point is only moved through the segments
		// tested so far. Callers only rely on the full displacement when nothing hit.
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
		AEERect spot = getSegmentCollisionBox(weakness, parent_attachment_point, facingRight);
		return (m_pWorld.testRectOverlap(spot, avatar));
	}

	// Creation and init functions
	public void createCloneTurret(int x, int y)
	{
		// Past 10 turrets, further requests are silently dropped.
		if (m_turrets.size() >= 10) return;

		CloneTurret clone = new CloneTurret();

		initBoss(clone, x, y, 10, 1000);

		DashImage frame0 = DashResourceProvider.getImage(304);
		DashImage frame1 = DashResourceProvider.getImage(309);
		DashImage frame3 = DashResourceProvider.getImage(317);
		initSingleSegment(clone.goo, -frame0.getWidth()/2, -frame0.getHeight(), 304, 0);
		initSingleSegment(clone.turret, frame0.getWidth()/2 - frame1.getWidth()/2, frame0.getHeight()-((frame1.getHeight()*3)/2), 309, 0);
		initWeakSpot(clone.weakness, 0, 0, frame1.getWidth(), ((frame1.getHeight()*5)/3));
		initSingleSegment(clone.strand, (m_tileSize*8)/16, -(frame3.getHeight()), 317, 0);
		initSingleSegment(clone.strand_again, 0, -(frame3.getHeight()), 317, 0);

		clone.origin = clone.anchor.copy();
		clone.turretFacingRight = false;

		m_turrets.append(clone);
	}

	public void createCloningStation(int x, int y, int yOff)
	{
		// Only one station exists at a time, and later calls are ignored.
		if (m_pCloner != null) return;

		m_pCloner = new CloningStation();
		CloningStation station = m_pCloner;

		initBoss(station, x, y, 300, 15000);
		station.spawnCounter = -1;

		DashImage frame0, frame1, frame2;
		int offset1 = (m_tileSize*60)/16, offset2 = 0;
		frame1 = DashResourceProvider.getImage(302);
		// Without the extra graphics, offset2 stays 0 and frame0 and frame2 are null. They are
		// only used under the same flag below.
		if (s_bUseAllBossGFX)
		{
			frame0 = DashResourceProvider.getImage(300);
			offset2 = frame0.getHeight();
			frame2 = DashResourceProvider.getImage(303);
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

		// The weak spot covers 20% to 60% of the core width and 10% to 80% of its height. A
		// 100-wide core gives x 20, width 40.
		initWeakSpot(station.coreWeakSpot, frame1.getWidth()/5, frame1.getHeight()/10, (frame1.getWidth()*2)/5, (frame1.getHeight()*7)/10);
	}

	public void createOvipositor(int x, int y, int type)
	{
		DashResourceProvider.getTime(1);
		DashResourceProvider.getImage(273).getWidth();
		int wh = DashResourceProvider.getImage(273).getHeight();
		DashResourceProvider.getImage(274).getWidth();
		DashResourceProvider.getImage(274).getHeight();
		OvipositorData tentacle = new OvipositorData();
		BossSegment tempSegment = new BossSegment();
		// Type 0 passes 125 to initBoss, every other type 75.
		initBoss(tentacle, x, y, type==0?125:75, 15000);
		tentacle.firecooldown = DashResourceProvider.getRand(8, 45);
		tentacle.timer = -1;
		tentacle.type = type;
		tempSegment.pos.x = 0;
		tempSegment.pos.y = 0;
		tempSegment.refpos.x = 0;
		tempSegment.refpos.y = -wh*3/5;
		tempSegment.frame = 0;
		initMultiSegment(tentacle.body, 273);
		// Type 1 gives 4 segments, type 2 gives 6, and anything else gives 8, the size of segs and
		// angle.
		tentacle.body.numsegs = (type == 1? 4:(type == 2? 6:8));
		int i;

		// The first half, rounded up, uses frame 0 and the rest frame 1 when the image has it. For
		// 6 segments that is 3 and 3, for 4 it is 2 and 2.
		for (i=0; i<(int)(tentacle.body.numsegs+1)/2; i++)
		{
			// Each segment gets its own copy. Otherwise all segments would share tempSegment, and
			// setting frame 1 below would also change the first half.
			tentacle.body.segs[i] = tempSegment.copy();
			tentacle.angle[i] = 0;
		}
		if (DashResourceProvider.getImage(273).getNumFrames() > 1) tempSegment.frame = 1;
		for (; i<(int)tentacle.body.numsegs; i++)
		{
			tentacle.body.segs[i] = tempSegment.copy();
			tentacle.angle[i] = 0;
		}
		tentacle.scale = 0;
		initStatedSingleSegment(tentacle.head, -(44)*m_tileSize/16, -(44)*m_tileSize/16, 274, 0);
		m_eggtentacles.append(tentacle);
	}

	public void createQueen(int x, int y)
	{
		// The boss is placed 20 tiles below y. start_y keeps the unshifted y.
		int queen_offset = m_tileSize * 20;
		if (m_pQueen != null) return;

		m_pQueen = new QueenData();
		QueenData queen = m_pQueen;
		initBoss(queen, x, queen_offset + y, 450, 50000);
		// The spawn counter starts 60000 ticks in the past.
		queen.spawnCounter = DashResourceProvider.getTime(1) - 60000;
		queen.lastHit2 = 0;
		queen.blink2 = false;
		queen.lastHit3 = 0;
		queen.blink3 = false;
		queen.phase = 0;
		queen.state = 0;
		queen.start_y = y;
		queen.lastMove = DashResourceProvider.getTime(1);
		queen.vel.x = 0; queen.vel.y = 0;
		queen.pos_fraction.x = 0; queen.pos_fraction.y = 0;

		// the segments...
		initStatedSingleSegment(queen.abdomen, -(41*m_tileSize/16), -(63*m_tileSize/16), 276, 0);
		initSingleSegment(queen.ass, -(20*m_tileSize/16), 54*m_tileSize/16, 276, 0);
		initSingleSegment(queen.thorax, 21*m_tileSize/16, -41*m_tileSize/16, 275, 0);
		initSingleSegment(queen.chest, 7*m_tileSize/16, -(36*m_tileSize/16), 279, 0);

		// the arms
		initQueenArm(queen.leftArm, (44)*m_tileSize/16, (14)*m_tileSize/16, 2, 3);
		initQueenArm(queen.rightArm, 44 - (8)*m_tileSize/16, (8)*m_tileSize/16 + 14, 2, 3);

		// the head
		initMultiSegment(queen.head.neck, 287);
		// The modulo keeps the frame index valid when the image has fewer frames. With 2 frames,
		// frame 2 becomes 0.
		addSegment(queen.head.neck, (34)*m_tileSize/16, -(14)*m_tileSize/16, 0%DashResourceProvider.getImage(287).getNumFrames());
		addSegment(queen.head.neck, -(2)*m_tileSize/16, -(7)*m_tileSize/16, 1%DashResourceProvider.getImage(287).getNumFrames());
		addSegment(queen.head.neck, -(2)*m_tileSize/16, -(9)*m_tileSize/16, 1%DashResourceProvider.getImage(287).getNumFrames());
		addSegment(queen.head.neck, -(5)*m_tileSize/16, -(9)*m_tileSize/16, 2%DashResourceProvider.getImage(287).getNumFrames());
		initSingleSegment(queen.head.head, -(39)*m_tileSize/16, -(60)*m_tileSize/16, 282, 0);
		initSingleSegment(queen.head.jaw, (3)*m_tileSize/16, (74)*m_tileSize/16, 285, 0);
		queen.head.state = 0;
		queen.head.substate = 0;
		queen.head.statetime = -1;

		initWeakSpot(queen.abdomenWeakSpot, (1)*m_tileSize/16, (21)*m_tileSize/16, (18)*m_tileSize/16, (26)*m_tileSize/16);
		initWeakSpot(queen.headWeakSpot, (9)*m_tileSize/16, (52)*m_tileSize/16, (16)*m_tileSize/16, (15)*m_tileSize/16);
	}

	// move an attachment point by a segment's offset
	public void displaceBossSegment(BossSegment segment, Vector2D point, boolean facingRight)
	{
		// The x offset is mirrored when facing right. y is never mirrored.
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
		long ticks = DashResourceProvider.getTime(1);
		switch (m_whichBoss)
		{
			case 11:
			case 12:
			{
				if (bodyPart < m_eggtentacles.size())
				{
					// Blink and the hit time are only set on the first hit while not blinking, so
					// repeated hits don't restart the timer. Hitpoints still drop on every hit.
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
					// Body part numbering for these bosses: 0 to size-1 are tentacles, then size,
					// size+1 and size+2 are queen parts. With 3 tentacles, bodyPart 4 gives part 1
					// and costs the queen 3*points. A tentacle index makes part negative, so it
					// never also hurts the queen.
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
						queen.hitpoints-=(3*points);
					}
				}
			}
			break;

			case 13:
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
				// With a station present, index 0 is the station and turrets start at 1. bodyPart
				// 3 then means turret 2. With no station, turret indices are used as given.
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

	public Vector2D getAbdomenFirepoint()
	{
		// Uses the index just past the tentacles, the same index doDamage treats as the queen's
		// first part. The point is the left edge at half the box height.
		AEERect bossRect = getBossPos(m_eggtentacles.size());
		return new Vector2D(bossRect.x,bossRect.y + bossRect.dy/2);
	}

}
