package com.brabefen.bigrambo;

class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header {
	protected int m_whichBoss;
	
	protected AvatarPlayer m_pPlayer;
	protected SideScrollingWorld m_pWorld;
	protected gs_SideScrolling m_pState;
	protected boolean m_bossDead;
	protected DAC_WorldObj m_avatar1;
	protected byte m_bossState;
	protected long m_stateStart;
	protected long m_lastHit;
	protected boolean m_blink;
	protected boolean m_ghost;
	
	protected int m_round;
	protected int m_hitpoints;
	AEERect m_eyePos;
	AEERect m_brainPos;
	protected int m_status;
	int m_pointsAwarded;

	protected AEERect m_bodyPart1Pos;
	protected AEERect m_bodyPart2Pos;
	protected int[] m_snakeHealth;
	protected int m_hitpoints2;
	
	public class Vector2D {
		public int x;
		public int y;
		
		public Vector2D() {}
		public Vector2D(int x, int y) { this.x = x; this.y = y; }
		public Vector2D copy() { return new Vector2D(x, y); }
	}
	
	public class MultiSegment {
		public int img_id;
		public BossSegment [] segs;
		public int numsegs;
		public Vector2D size;
		
		public MultiSegment () {
			segs = new BossSegment[8];
			for (int i = 0; i < 8; i++)
				this.segs[i] = new BossSegment();
			size = new Vector2D();
		}
		
	}
	
	public class SingleSegment extends BossSegment {
		public Vector2D size;
		public int img_id;
		public SingleSegment() {
			size = new Vector2D();
		}
	}
	
	public class WeakSpot {
		public Vector2D pos;
		public Vector2D size;
		
		public WeakSpot() {
			pos = new Vector2D();
			size = new Vector2D();
		}
	}
	
	public class OvipositorData extends BossTemplate {
		public StatedMultiSegment body;
		public StatedSingleSegment head;
		public int[] angle;
		public int type;
		public int timer;
		public int scale;
		public int firecooldown;
				
		public OvipositorData() {
			body = new StatedMultiSegment();
			head = new StatedSingleSegment();
			angle = new int[8];
		}
	}
	
	public class QueenData extends BossTemplate {
		public QueenArmData leftArm;
		public QueenArmData rightArm;
		public QueenHeadData head;
		
		public SingleSegment chest;
		public SingleSegment thorax;
		public StatedSingleSegment abdomen;
		public SingleSegment ass;
		public WeakSpot abdomenWeakSpot;
		public WeakSpot headWeakSpot;
		
		public int phase;
		public Vector2D pos_fraction;
		public Vector2D vel;
		public long lastHit2;
		public long lastMove;
		public boolean blink2;
		public long lastHit3;
		public boolean blink3;
		public int start_y;
		public long spawnCounter;
		
		public QueenData() {
			leftArm = new QueenArmData();
			rightArm = new QueenArmData();
			head = new QueenHeadData();
			
			chest = new SingleSegment();
			thorax = new SingleSegment();
			abdomen = new StatedSingleSegment();
			ass = new SingleSegment();
			abdomenWeakSpot = new WeakSpot();
			headWeakSpot = new WeakSpot();
			
			pos_fraction = new Vector2D();
			vel = new Vector2D();
		}
	}
	
	public class CloningStation extends BossTemplate {
		public SingleSegment bottom;
		public SingleSegment core;
		public WeakSpot coreWeakSpot;
		public SingleSegment top;
		
		public long spawnCounter;
		
		public CloningStation() {
			// top and bottom exist only with s_bUseAllBossGFX, and code using them has to check
			// that flag.
			bottom = s_bUseAllBossGFX ? new SingleSegment() : null;
			core = new SingleSegment();
			coreWeakSpot = new WeakSpot();
			top = s_bUseAllBossGFX ? new SingleSegment() : null;
		}
	}
	
	public class CloneTurret extends BossTemplate {
		public SingleSegment goo;
		public SingleSegment strand;
		public SingleSegment strand_again;
		public StatedSingleSegment turret;
		
		public WeakSpot weakness;
		
		public Vector2D origin;
		public boolean turretFacingRight;
		
		public CloneTurret() {
			goo = new SingleSegment();
			strand = new SingleSegment();
			strand_again = new SingleSegment();
			turret = new StatedSingleSegment();
			
			weakness = new WeakSpot();
			origin = new Vector2D();
		}
	}
	
	public static boolean s_bUseAllBossGFX = true;
	public BrewVector_OvipositorData m_eggtentacles = new BrewVector_OvipositorData();
	public QueenData m_pQueen = null;
	public CloningStation m_pCloner = null;
	public BrewVector_CloneTurret m_turrets = new BrewVector_CloneTurret();
	
	public AEERect getBossPos(int pos) {
		// a rect far off to the left marks a part that cannot be hit
		if (m_ghost)
			return new AEERect(-9999, 0, 0, 0);
		
		Vector2D anchor = null;
		switch (m_whichBoss) {
		case 0:
			switch (pos) {
			case 0: {
				// The hit box is the middle half of body part 1: with x 100 and dx 40, it starts
				// at 110 and is 20 wide.
				return new AEERect(m_avatar1.pos.x + m_bodyPart1Pos.x + (m_bodyPart1Pos.dx / 4), 
						m_avatar1.pos.y + m_bodyPart1Pos.y,
						m_bodyPart1Pos.dx / 2,
						m_bodyPart1Pos.dy);
			}
			default:
				return new AEERect(-9999, 0, 0, 0);
			}
		case 4:
			switch (pos) {
			case 0:
				return m_eyePos;
			case 1:
				return m_brainPos;
			default:
				return m_avatar1.getPos();
			}
		case 5:
			switch (pos) {			
			case 0: {
				// The full rect is used in avatar states 2 and 3, or while the player is not below
				// the boss's bottom edge. Otherwise only the right half and top three quarters
				// count: dx 40, dy 80 gives offset 20, width 20, height 60.
				if (m_avatar1.getCurrentState() == 2 ||
						m_avatar1.getCurrentState() == 3 ||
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
		case 6:
			// Part 0 is a rect of body part 1's size, aligned to the avatar's right edge.
			return pos == 0 ? 
					new AEERect(m_avatar1.pos.x + m_avatar1.pos.dx - m_bodyPart1Pos.dx,
				m_avatar1.pos.y, m_bodyPart1Pos.dx, m_bodyPart1Pos.dy) :
					m_avatar1.getPos();
		case 7:
			switch (pos) {
			case 0: {
				if (m_avatar1.getCurrentState() == 2 ||
						m_avatar1.getCurrentState() == 3 ||
						m_pPlayer.pos.y <= m_avatar1.pos.y + m_avatar1.pos.dy) {
					return m_avatar1.pos;
				} else {
					// Outside those states, with the player below the boss, part 0 cannot be hit.
					return new AEERect(-9999, 0, 0, 0);
				}
			}
			case 1:
				return m_bodyPart2Pos;
			default:
				return m_avatar1.pos;
			}
		case 11:
		case 12: {
			if (pos < m_eggtentacles.size() && !m_eggtentacles.a[pos].bossDead) {
				OvipositorData h = m_eggtentacles.a[pos];
				anchor = h.anchor.copy();
				displaceMultiSegment(h.body, anchor, h.facingRight);
				return getSegmentCollisionBox(h.head, anchor, h.facingRight);
			}
			// indices past the ovipositors address the queen's parts
			pos -= m_eggtentacles.size();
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
					// The displacements chain, each one moving the copied anchor on from the
					// previous part. The head weak spot is only right if abdomen, thorax, chest,
					// neck and head are applied in this order.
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
		case 13: {
			if (m_pCloner != null && !m_pCloner.bossDead && pos == 0) {
				anchor = m_pCloner.anchor.copy();
				if (s_bUseAllBossGFX) {
					displaceSingleSegment(m_pCloner.bottom, anchor, m_pCloner.facingRight);
				}
				displaceSingleSegment(m_pCloner.core, anchor, m_pCloner.facingRight);
				return getSegmentCollisionBox(m_pCloner.coreWeakSpot, anchor, m_pCloner.facingRight);
			} else {
				// Index 0 is the station only while it exists, so turrets start at 1. Once the
				// station is dead, index 0 gives actualIndex -1 and falls through to the avatar
				// rect.
				int actualIndex = pos - (m_pCloner == null ? 0 : 1);
				if (actualIndex >= 0 && actualIndex < m_turrets.size()) {
					CloneTurret segs = m_turrets.a[actualIndex];
					if (!segs.bossDead) {
						anchor = segs.anchor.copy();
						displaceSingleSegment(segs.goo, anchor, segs.facingRight);
						displaceSingleSegment(segs.turret, anchor, segs.facingRight);
						return getSegmentCollisionBox(segs.weakness, anchor, segs.facingRight);
					}
				}
			}
		} break;
		default:
			return m_avatar1.pos;
		}
		return m_avatar1 != null ? m_avatar1.pos : new AEERect(-9999, 0, 0, 0); 
	}
	
	public int getBossPosNum() {
		switch (m_whichBoss) {
		case 11:
		case 12:
			// Must match the index layout in getBossPos: ovipositors first, then three queen
			// parts, or for boss 13 the station first, then turrets.
			return m_eggtentacles.size() + (m_pQueen == null ? 0 : 3);
		case 13:
			return m_turrets.size() + (m_pCloner == null ? 0 : 1);
		default:
			// Other bosses expose two parts, 0 and 1.
			return 2;
		}
	}
	
	public Vector2D getEyeFirepoint() {
		Vector2D firepoint = new Vector2D();
		// Index size + 1 is the queen head weak spot. The point is its left edge at half height.
		AEERect head = getBossPos(m_eggtentacles.size() + 1);
		firepoint.x = head.x;
		firepoint.y = head.y + (head.dy / 2); 
		return firepoint;
	}
	
	/**
	 * Segments 0 through idx inclusive are applied in order, so idx must be below segs.length,
	 * which is 8 as built here.
	 */
	public AEERect getSegmentCollisionBox(MultiSegment segs, int idx, Vector2D anchor, boolean facingRight) {
		Vector2D x = anchor.copy();
		for (int i = 0; i <= idx; i++)
			displaceBossSegment(segs.segs[i], x, facingRight);
		return calcCollisionBox(x, segs.size, facingRight);
	}
	
	public AEERect getSegmentCollisionBox(SingleSegment segs, Vector2D anchor, boolean facingRight) {
		Vector2D x = anchor.copy();
		displaceBossSegment(segs, x, facingRight);
		return calcCollisionBox(x, segs.size, facingRight);
	}
	
	public AEERect getSegmentCollisionBox(WeakSpot ws, Vector2D anchor, boolean facingRight) {
		// Weak spots add their offset directly to the anchor copy rather than going through
		// displaceBossSegment.
		Vector2D x = anchor.copy();
		x.x += ws.pos.x;
		x.y += ws.pos.y;
		return calcCollisionBox(x, ws.size, facingRight);
	}
	
	public int getWhichBoss() {
		return m_whichBoss;
	}
	
	public void handleHit(int damage, boolean hitFromSide, int partNum) {
		// Boss 7 applies damage itself, depending on its state, so it is skipped here.
		if (m_whichBoss != 7)
			doDamage(damage, partNum);
		
		switch (m_whichBoss) {
		case 6:
			if (m_hitpoints < 1) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = 9;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(8,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
			}
			break;
		case 11:
		case 12:
			if (partNum < m_eggtentacles.size()) {
				// The bossDead check makes a dead ovipositor award its points only once.
				if (!m_eggtentacles.a[partNum].bossDead && m_eggtentacles.a[partNum].hitpoints < 1) {
					m_eggtentacles.a[partNum].bossDead = true;
					m_eggtentacles.a[partNum].state = 5;
					m_eggtentacles.a[partNum].substate = 0;
					m_eggtentacles.a[partNum].statetime = DashResourceProvider.getTime(1);
					m_eggtentacles.a[partNum].timer = -1;
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eggtentacles.a[partNum].head.pos.x + 
							(m_eggtentacles.a[partNum].head.size.x / 2), m_eggtentacles.a[partNum].head.pos.y);
					m_pState.m_handler.m_savedGame.ps.points += m_eggtentacles.a[partNum].pointsAwarded;
				}
			} else {
				if (m_pQueen != null && !m_pQueen.bossDead && m_pQueen.hitpoints < 1) {
					// Each time the pool runs out the queen advances a phase. The first two refill
					// it (600, then 225) and only the third kills her. A hit that drops her to
					// zero therefore does not end the fight until phase 3.
					m_pQueen.phase++;
					switch (m_pQueen.phase) {
					case 1: {
						m_pQueen.hitpoints = 600;
						
						// These run while the queen is still alive. getEyeFirepoint relies on
						// that, because getBossPos only returns the head weak spot for a living
						// queen.
						Vector2D abdomen = getAbdomenFirepoint();
						Vector2D brain = getEyeFirepoint();
						
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(brain.x, brain.y);
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(abdomen.x, abdomen.y);
					} break;
					case 2: {
						m_pQueen.hitpoints = 225;
						
						Vector2D abdomen = getAbdomenFirepoint();
						Vector2D brain = getEyeFirepoint();
						
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(brain.x, brain.y);
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(abdomen.x, abdomen.y);
					} break;
					default: {
						// Ovipositors killed by the queen's death give no points, unlike ones
						// killed individually above.
						for (int i = 0; i < m_eggtentacles.size(); i++) {
							m_eggtentacles.a[i].bossDead = true;
							m_eggtentacles.a[i].state = 5;
							m_eggtentacles.a[i].substate = 0;
							m_eggtentacles.a[i].statetime = DashResourceProvider.getTime(1);
							m_eggtentacles.a[i].timer = -1;
							m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eggtentacles.a[i].head.pos.x + 
									(m_eggtentacles.a[i].head.size.x / 2), m_eggtentacles.a[i].head.pos.y);
						}
						m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
						m_pQueen.bossDead = true;
						m_pWorld.shakeWorld(0, 0, 6000);
						m_pQueen.state = 5;
						m_pQueen.substate = 0;
						m_pQueen.statetime = DashResourceProvider.getTime(1);
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_pQueen.anchor.x + (m_pQueen.abdomen.size.x / 2), m_pQueen.anchor.y + m_pQueen.abdomen.size.y * 2);
						m_pState.m_handler.m_savedGame.ps.points += m_pQueen.pointsAwarded;
					} break;
					}
				}
			}
			break;
		case 13: {
			boolean bossdead = false;
			if (m_pCloner != null) {
				// once the station is down, further hits change nothing
				if (m_pCloner.bossDead)
					break;
				if (m_pCloner.hitpoints < 1) {
					m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
					m_pCloner.bossDead = true;
					m_pWorld.shakeWorld(0, 0, 6000);
					m_pCloner.state = 1;
					m_pCloner.substate = 0;
					m_pCloner.statetime = DashResourceProvider.getTime(1);
					
					// bottom is null when s_bUseAllBossGFX is false, so its offset can only be
					// used under this flag.
					if (s_bUseAllBossGFX) {
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_pCloner.anchor.x, m_pCloner.anchor.y + m_pCloner.bottom.pos.y + (m_pCloner.core.pos.y / 2));
					} else {
						m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_pCloner.anchor.x, m_pCloner.anchor.y + (m_pCloner.core.pos.y / 2));
					}
					
					m_pState.m_handler.m_savedGame.ps.points += m_pCloner.pointsAwarded;
					bossdead = true;
				}
			}
			int actualIndex = partNum - (m_pCloner == null ? 0 : 1);
			if (actualIndex >= 0 && actualIndex < m_turrets.size()) {
				CloneTurret ct = m_turrets.a[actualIndex];
				// A turret dies on its own depleted hitpoints, or in the same call that kills the
				// station. Setting hitpoints to -1 keeps it below 1 afterwards.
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
		case 7:
			// While in boss state 7 and avatar state 2 or 3, hits on part 0 go to
			// m_snakeHealth[0], not m_hitpoints. The blink starts only if not already blinking, so
			// m_lastHit keeps the first hit's time.
			if (m_bossState == 7 && (m_avatar1.getCurrentState() == 2 ||
					m_avatar1.getCurrentState() == 3)) { 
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
			
			// The state-9 check stops a second fatal hit from awarding points and saving again.
			if (m_hitpoints < 1 && m_bossState != 9) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = 9;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(5,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
				// A failed save is only printed, so the boss still dies and keeps its points.
				try {
					DashStorage.storeData(0, m_pState.m_handler.m_savedGame.serialize());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 5:
			// Part 0 sets m_status only after 100 * 2 units of getTime(1) in the current state, or
			// when the avatar is not in state 2.
			if ((DashResourceProvider.getTime(1) - m_stateStart >= 100 * 2 || m_avatar1.getCurrentState() != 2)
					&& partNum == 0 && m_status == 0)
				m_status = 1;
			
			if (m_hitpoints < 1) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = 9;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(5,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
			}
			break;
		case 0:
			if (m_hitpoints < 1) {
				m_bossDead =  true;
				m_pWorld.shakeWorld(0, 0, 4000);
				m_bossState = 9;
				m_stateStart = DashResourceProvider.getTime(1);
				m_avatar1.HandleEvent(5,DashResourceProvider.getTime(1));
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x + m_avatar1.pos.dx / 2, m_avatar1.pos.y);
				m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
			}
			break;
		case 4:
			// Round 1 has one pool. Depleting it starts round 2, where eye and brain each get 50.
			if (m_round == 1 && m_hitpoints < 1) {
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eyePos.x + m_eyePos.dx/2, m_eyePos.y + m_eyePos.dy/2);
				m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
				m_round=2;
				m_bossState=0;
				m_hitpoints=50;
				m_hitpoints2=50;
			} else if (m_round==2) {
				// A destroyed eye or brain is zeroed, and the x != 0 check keeps its explosion
				// from repeating on later hits.
				if (m_hitpoints<1 && m_eyePos.x!=0) {
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_eyePos.x + m_eyePos.dx/2, m_eyePos.y + m_eyePos.dy/2);
					m_eyePos = new AEERect(0,0,0,0);
				}
				if (m_hitpoints2<1 && m_brainPos.x!=0) {
					m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_brainPos.x + m_brainPos.dx/2, m_brainPos.y + m_brainPos.dy/2);
					m_brainPos = new AEERect(0,0,0,0);
				}
				
				// Boss 4 dies only when both round-2 pools are below 1.
				if (m_hitpoints<1 && m_hitpoints2<1) {
					m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
					m_pWorld.getGameState().killAllEnemies(m_pWorld.getVisibleWorldCoords());
					m_bossDead=true;
					m_pWorld.shakeWorld(0, 0, 6000);
					m_bossState=9;
					m_stateStart = DashResourceProvider.getTime(1);
					m_pState.m_handler.m_savedGame.ps.points += m_pointsAwarded;
				}
			}
			break;
		}
	}
};
