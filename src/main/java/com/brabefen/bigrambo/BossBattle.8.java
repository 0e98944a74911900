package com.brabefen.bigrambo;

class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header
{
	
	protected AvatarPlayer m_pPlayer;
	protected SideScrollingWorld m_pWorld;
	protected gs_SideScrolling m_pState;
	
	public class Vector2D
	{
		public Vector2D()
		{
		}
		
		public Vector2D(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
		
		public Vector2D copy()
		{
			return new Vector2D(x, y);
		}
		
		public int x;
		public int y;
	};

	
	public class MultiSegment
	{
		public MultiSegment()
		{
			// All 8 segments are allocated up front.
			for (int i = 0; i < 8; ++i)
				segs[i] = new BossSegment();
		}
		
		public BossSegment segs[] = new BossSegment[8];
		public int numsegs;
		public Vector2D size = new Vector2D();
		public int img_id;
	};
	
	public class QueenArmData
	{
		public SingleSegment shoulderjoint = new SingleSegment();
		public MultiSegment arm = new MultiSegment();
		public SingleSegment forearm = new SingleSegment();
		public SingleSegment handjoint = new SingleSegment();
		public SingleSegment hand = new SingleSegment();
	};

	
	public class QueenData extends BossTemplate
	{
		public QueenArmData leftArm = new QueenArmData();
		public QueenArmData rightArm = new QueenArmData();
		public QueenHeadData head = new QueenHeadData();
		public SingleSegment chest = new SingleSegment();
		public SingleSegment thorax = new SingleSegment();
		public StatedSingleSegment abdomen = new StatedSingleSegment();
		public SingleSegment ass = new SingleSegment();
		public WeakSpot abdomenWeakSpot = new WeakSpot();
		public WeakSpot headWeakSpot = new WeakSpot();
		
		public long lastHit2;
		public boolean blink2;
		public long lastHit3;
		public boolean blink3;
		
		public Vector2D pos_fraction = new Vector2D();
		public Vector2D vel = new Vector2D();
		
		public int start_y;
		public long lastMove;
		
		public long spawnCounter;
		
		public int phase;
	};
	
	public BrewVector_OvipositorData m_eggtentacles = new BrewVector_OvipositorData();
	public QueenData m_pQueen = null;
	
	public class CloneTurret extends BossTemplate
	{
		public SingleSegment goo = new SingleSegment();
		public SingleSegment strand = new SingleSegment();
		public SingleSegment strand_again = new SingleSegment();
		public StatedSingleSegment turret = new StatedSingleSegment();
		public WeakSpot weakness = new WeakSpot();
		public Vector2D origin = new Vector2D();
		public boolean turretFacingRight;
	};


	public class BrewVector_CloneTurret
	{
		public BrewVector_CloneTurret()
		{
			a = null;
			cap = 0;
			size = 0;
		}

		/**
		 * Capacity grows in steps of 8, and existing entries are copied in order.
		 */
		public void append(CloneTurret t)
		{
			if (cap <= size)
			{
				CloneTurret[] da = a;
				cap += 8;
				a = new CloneTurret[cap];
				for (int j = 0; j < size; ++j)
					a[j] = da[j];
			}
			a[size] = t;
			size += 1;		
		}
		
		/**
		 * Later entries shift down over the removed range, keeping their order.
		 */
		public void remove(int first, int num)
		{
			for (int index = first + num; index < size; ++index)
				a[index - num] = a[index];
			size -= num;
		}
		
		public int size()
		{
			return size;
		}
		
		public CloneTurret a[];
		private int cap;
		public int size;
	};

	protected int m_tileSize;
	
	public void updateQueen()
	{
		if (m_pQueen == null)
			return;
		
		QueenData q = m_pQueen;
		
		long t = DashResourceProvider.getTime(1);

		if (q.state == 5)
		{
			q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize/2;
			q.vel.y = m_tileSize*2;
			
			int x = q.anchor.x+DashResourceProvider.getRand(-3*m_tileSize, 3*m_tileSize);
			int y = q.anchor.y+DashResourceProvider.getRand(-10*m_tileSize, 0);
			
			m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(x, y);
			
			// The opening grows by 1 every 25 ms and stops at 90 after 2250 ms.
			int opening = (int)(t-q.statetime)/25;
			if (opening > 90)
				opening = 90;
			resetMultiSegment(q.leftArm.arm);
			rotateMultiSegment(q.leftArm.arm, -opening);
			resetMultiSegment(q.rightArm.arm);
			rotateMultiSegment(q.rightArm.arm, -opening+10);
			// Arm poses go from 2 to 0 as the opening grows. (90-opening)/34 is 2 until the
			// opening exceeds 22.
			setArm(q.leftArm, (90-opening)/34, (90-opening)/51);
			setArm(q.rightArm, (100-opening)/34, (100-opening)/51);
		}
		else
		{
			// The time can be negative, so the remainder is moved back into 0..2999.
			int phase = (int)(t % 3000L);
			if (phase < 0)
				phase += 3000;
			
			// This is a triangle wave over 3000 ms, going 0 to 100 and back. Phase 750 gives 50,
			// 1500 gives 100 and 2250 gives 50.
			int a = phase < 3000/2 ? phase*2*100/3000 : 100-(phase*2*100/3000-100);
			// b stays 0 while a is under 50, then rises to 100, so the head and jaw only move in
			// the upper half of the sway.
			int b = 2*a-100;
			if (b < 0)
				b = 0;

			// Adding 50 before dividing by 100 rounds the offset. At a=100 the abdomen shifts -1,
			// -2 pixels.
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

			resetMultiSegment(q.leftArm.arm);
			scaleMultiSegment(q.leftArm.arm, 90+(a/5));
			rotateMultiSegment(q.leftArm.arm, (a-50)/4);

			resetMultiSegment(q.rightArm.arm);
			scaleMultiSegment(q.rightArm.arm, 110-(a/5));
			rotateMultiSegment(q.rightArm.arm, (a-50)/-4);

			// Six 2500 ms slots cycle the idle arm poses every 15 s.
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

			// A statetime of -1 means the timer restarts on the next update, which is why every
			// transition sets it to -1.
			if (q.head.statetime < 0)
				q.head.statetime = t;
			long statetime = t-q.head.statetime;
			switch (q.head.state)
			{
			case 0:
				switch (q.phase)
				{
				case 0:
					if (statetime > 5000)
						q.head.state = 2;
					break;
				case 1:
					if (statetime > 3000)
						q.head.state = 1;
					break;
				case 2:
					if (statetime > 1000)
						q.head.state = 1;
					break;
				}
				if (q.head.state != 0)
				{
					q.head.substate = 0;
					q.head.statetime = -1;
					// The aim leads the player by half of its current dx/dy.
					q.head.target.x = m_pPlayer.pos.x+m_pPlayer.pos.dx/2;
					q.head.target.y = m_pPlayer.pos.y+m_pPlayer.pos.dy/2;
				}
				break;
			case 1:
				// Substates 0..28 give 29 eye shots, one every 1500 ms, before the head goes idle.
				if (q.head.substate > 28)
				{
					q.head.state = 0;
					q.head.substate = 0;
					q.head.statetime = -1;
				}
				else if ((int)(statetime)/1500 > q.head.substate)
				{
					int choice = q.head.substate % 14;
					// The angle sweeps 0, 20, 40, 80, 60, 40, 20 degrees, and the second half of
					// each 14-shot cycle is mirrored.
					int angle = 20*(((choice % 7) < 3) ? choice%7 : 7-(choice%7));
					if (choice != (choice % 7))
						angle = -angle;

					Vector2D start = getEyeFirepoint();
					Vector2D dir = q.head.target;
					dir.x -= start.x;
					dir.y -= start.y;
					// This estimates the distance so that the rotated, 1000-scaled direction ends
					// up near half a tile per step.
					int divisor = Math.max(Math.abs(dir.x)+Math.abs(dir.y)/2, Math.abs(dir.x)/2+Math.abs(dir.y));
					int factor = divisor/(m_tileSize/2)*1000;
					
					int rx = dir.x;
					int ry = dir.y;
					dir.x = (icos(angle)*rx-isin(angle)*ry);
					dir.y = (rx*isin(angle)+ry*icos(angle));
					dir.x /= factor;
					dir.y /= factor;
					
					if (q.facingRight)
						dir.x = -dir.x;
					
					throwProjectile((byte)6, start.x, start.y, dir.x, dir.y);
					q.head.substate++;
				}
				break;
			case 2:
				if (q.head.substate > 32)
				{
					q.head.state = 0;
					q.head.substate = 0;
					q.head.statetime = -1;
				}
				else if ((int)(statetime)/1714 > q.head.substate)
				{
					// The angle steps through 0, -20, -40, -60, -80, -60, -40, -20. That is 33
					// shots at 1714 ms intervals.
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

					throwProjectile((byte)6, start.x, start.y, dir.x, dir.y);
					q.head.substate++;
				}
				break;
			}

			if (q.abdomen.statetime < 0)
				q.abdomen.statetime = t;
			statetime = t-q.abdomen.statetime;
			switch (q.abdomen.state)
			{
			case 0:
				// The abdomen attacks only in phases 1 and 2, after 3000 ms or 1000 ms of rest.
				if (q.phase != 0 && statetime > (q.phase == 1 ? 3000 : 1000))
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
			case 1:
				if (statetime > 3*250)
				{
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			// States 2, 4 and 6 each fire once, and 3 and 5 wait 400 ms between them. State 7
			// rests 3 s before the cycle repeats.
			case 2:
			case 4:
			case 6:
				{
					Vector2D start = getAbdomenFirepoint();
					Vector2D impact = new Vector2D();

					impact.x = -m_tileSize*2;
					impact.y = 0;
					if (q.facingRight)
						impact.x = -impact.x;

					start.x += m_tileSize*5/2;
					start.y -= m_tileSize/4;

					throwProjectile((byte)7, start.x, start.y, impact.x, impact.y);
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			case 3:
			case 5:
				if (statetime > 2*200)
				{
					q.abdomen.state++;
					q.abdomen.statetime = -1;
				}
				break;
			case 7:
				if (statetime > 3000)
				{
					q.abdomen.state = 0;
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
			case 0:
				q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize*(q.phase+1)/4;
				q.vel.y = -m_tileSize*(q.phase+4)*2;

				// She rises until she reaches start_y again, then hovers in state 2.
				if (q.anchor.y < q.start_y)
				{
					q.anchor.y = q.start_y;
					q.vel.y = 0;
					q.state = 2;
					q.substate = 0;
					q.statetime = -1;
				}
				break;
			case 1:
				q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize*(q.phase+1);
				q.vel.y = m_tileSize*(q.phase+4)*2;

				// After diving 20 tiles below start_y, she flips and re-enters from the opposite
				// world edge.
				if (q.anchor.y-q.start_y > safePos)
				{
					q.facingRight = !q.facingRight;
					q.anchor.x = (q.facingRight ? 0 : m_pWorld.getWidth()*m_tileSize);
					q.state = 0;
					q.substate = 0;
					q.statetime = -1;
				}
				break;
			case 2:
				// The player checks below still run in this update and can replace state 4 with 1
				// or 3.
				if (q.phase == 2 && statetime > 5000)
				{
					q.state = 4;
					q.substate = 0;
					q.statetime = -1;
				}
				// A negative value means the player is behind the queen, so she dives. A player
				// within 9 tiles after 1.5 s draws an arm strike.
				int distanceToPlayer = (q.anchor.x-m_pPlayer.pos.x)+m_pPlayer.pos.dx;
				int playerInFront = (int)((q.facingRight ? -1 : 1) * distanceToPlayer);
				if (playerInFront < 0)
				{
					q.state = 1;
					q.statetime = -1;
				}
				else if (playerInFront < m_tileSize*9 && statetime > 1500)
				{
					q.state = 3;
					q.statetime = -1;
				}
				q.vel.x = (q.facingRight ? 1 : -1) * m_tileSize*(q.phase+1)/2;
				q.vel.y = q.vel.y*9/10;
				break;
			case 3:
				{
					int opening, x, y;
					QueenArmData arm;

					arm = q.rightArm;
					// The opening runs 0 to 25 over 500 ms, then 25 to -75 by 1500 ms, then climbs
					// back. This adds to the sway rotation applied above.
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
						q.state = 2;
						q.statetime = -1;
					}
				}
				break;
			case 4:
				{
					final int delay = 300;
					// One enemy spawns every 300 ms. Each group of four alternates between the two
					// offset ranges.
					int n = (int)(t-q.statetime)/delay;
					if (q.substate < n)
					{
						int m = q.substate % 4; // n-th
						int l = ((q.substate/4) % 2 == 0) ? 1 : 0; // offset range
						int range = (l != 0 ? -m*5*m_tileSize : (-35*m_tileSize/2)+m*5*m_tileSize);
						int offset = -4*m_tileSize+range;
	
						int x = (q.facingRight ? q.anchor.x-offset : offset+q.anchor.x);
						int y = 0;
						m_pWorld.getGameState().addEnemy(271, x, y, null, (byte)27, (byte)-1, false, false, false);
						
						q.substate++;
					}
					
					for (int arm = 0; arm < 2; ++arm)
					{
						QueenArmData armData;
						if (arm != 0)
							armData = q.leftArm;
						else
							armData = q.rightArm;
						
						// The 600 ms swing cycle is offset by 300 ms for the second arm, so the
						// arms alternate.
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
						q.state = 2;
						q.statetime = -1;
					}
				}
				break;
			case 5:
				break;
			}

			// State 2 damps only vel.y itself, because it sets vel.x every update.
			if (q.state != 2)
			{
				q.vel.x = q.vel.x*9/10;
				q.vel.y = q.vel.y*9/10;
			}
						
			// spawn ovipositors up to the phase's maximum
			int spawnTime = q.phase == 0 ? 20000 : 12000;
			if (t-m_pQueen.spawnCounter > (long)(spawnTime))
			{
				int max = q.phase == 0 ? 1 : 3;
				
				if (m_eggtentacles.size() < max)
				{
					int noBreed = 1;
					int noNear = 1;
					
					int frontx = q.anchor.x-m_tileSize*5;
					// A type 1 ovipositor is created first. After that, type 2 goes to the left
					// edge unless one is already within 10 tiles of it, otherwise to the right
					// edge.
					for (int j = 0; j < m_eggtentacles.size(); ++j)
					{
						if (m_eggtentacles.a[j].type == 1)
							noBreed = 0;
						else if (m_eggtentacles.a[j].anchor.x < m_tileSize*10)
							noNear = 0;
					}

					if (noBreed != 0)
					{
						createOvipositor(q.anchor.x+3*m_tileSize*(q.facingRight ? 1 : -1), q.anchor.y+m_tileSize*4, 1);
					}
					else if (noNear != 0)
					{
						createOvipositor(0, q.anchor.y+m_tileSize*4, 2);
					}
					else
					{
						createOvipositor(m_pState.m_world.getWidth()*m_tileSize, q.anchor.y+m_tileSize*4, 2);
					}
				}
			}
		}

		// Movement is fixed point: velocity times milliseconds accumulates in pos_fraction, and
		// whole thousandths move the anchor. For example, vel.x 16 over 40 ms adds 640, which
		// moves 0 pixels and is kept; the next 40 ms reaches 1280, which moves 1 and keeps 280.
		long dt = (t-m_pQueen.lastMove); // change in milliseconds
		m_pQueen.lastMove = t;
		// Capping the step at 100 ms stops a long pause from throwing the queen far in one update.
		dt = (dt <= 100 ? dt : 100); // cap the step at 100 ms

		m_pQueen.pos_fraction.x += (int)(dt*m_pQueen.vel.x);
		m_pQueen.pos_fraction.y += (int)(dt*m_pQueen.vel.y);

		int vx = m_pQueen.pos_fraction.x/1000;
		int vy = m_pQueen.pos_fraction.y/1000;

		m_pQueen.anchor.x += vx;
		m_pQueen.anchor.y += vy;

		// Only the whole pixels are removed, so the sub-pixel remainder carries into the next
		// update.
		m_pQueen.pos_fraction.x -= vx*1000;
		m_pQueen.pos_fraction.y -= vy*1000;
		
		// Type 1 follows one tile behind the queen's facing side. All of them stay 4 tiles below
		// her anchor.
		for (int i = 0; i < m_eggtentacles.size(); ++i)
		{
			if (m_eggtentacles.a[i].type == 1)
				m_eggtentacles.a[i].anchor.x = q.anchor.x+(q.facingRight ? 1 : -1)*(-1*m_tileSize);
			m_eggtentacles.a[i].anchor.y = q.anchor.y+m_tileSize*4;
		}
	}
}
