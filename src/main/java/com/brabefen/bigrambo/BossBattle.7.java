package com.brabefen.bigrambo;

class BossBattle implements Game_Defines, SPDefines,
WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header,
BLACKVIPER_Header 
{
    
    public static boolean s_bUseAllBossGFX = true;
    
    public class Vector2D { public Vector2D() {} public Vector2D(int _x, int _y) { x = _x; y = _y; } public int x; public int y; public Vector2D copy() { return new Vector2D(x, y); } }
    public class CloneTurret extends BossTemplate
    {
        public SingleSegment goo = new SingleSegment();
        public SingleSegment strand = new SingleSegment();
        public SingleSegment strand_again = new SingleSegment();
        public StatedSingleSegment turret = new StatedSingleSegment();
        public WeakSpot    weakness = new WeakSpot();
        public Vector2D origin = new Vector2D();
        public boolean    turretFacingRight;
		
    };
    public class CloningStation extends BossTemplate {
        public long spawnCounter;
        
        /**
         * bottom and top exist only if the flag was true at construction. Later code dereferences
         * them whenever the flag is true, so the flag must not go from false to true while a
         * station exists.
         */
        public SingleSegment bottom = s_bUseAllBossGFX ? new SingleSegment() : null;
        public SingleSegment core = new SingleSegment();
        public WeakSpot    coreWeakSpot = new WeakSpot();
        public SingleSegment top = s_bUseAllBossGFX ? new SingleSegment() : null;
    };
    public class OvipositorData extends BossTemplate {
        public int firecooldown;
        public int scale;
        public int timer;
        public int type;
        public StatedMultiSegment body = new StatedMultiSegment();
        public StatedSingleSegment head = new StatedSingleSegment();
        /**
         * Holds one angle per body segment, so numsegs must not exceed 8.
         */
        public int[] angle = new int[8];
    };
    
    // shared vars
    protected int m_whichBoss;
    protected AvatarPlayer m_pPlayer;
    protected SideScrollingWorld m_pWorld;
    protected gs_SideScrolling m_pState;
    protected byte m_bossState;
    public CloningStation m_pCloner = null;
    protected int m_tileSize;
    protected int m_round;
    
    
    
    public class BossSegment {
        public Vector2D pos = new Vector2D();
        public Vector2D refpos = new Vector2D();
        public int frame;
        /**
         * pos and refpos are copied into new vectors, so the copy does not share them with the
         * original.
         */
        public BossSegment copy() {
            BossSegment ret = new BossSegment();
            ret.pos = pos.copy();
            ret.refpos = refpos.copy();
            ret.frame = frame;
            return ret;
        }
    };
    
    /**
     * Types 0-7 each create one projectile centred on pxc, pyc. Any other type creates nothing.
     */
    public void throwProjectile(byte ptype, int pxc, int pyc, int pdx, int pdy)
    {
        Projectile threat = null;
        switch (ptype)
        {
        case 0:
            threat = new Projectile( pxc - DashResourceProvider.getImage(76).getWidth()/2, 
				pyc - DashResourceProvider.getImage(76).getHeight()/2, 20, true, 
				pdx, pdy, 
				true, false, isFacingRight(), 3500, false, 0, 76, 
				(byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case 1:
            threat = new Projectile( pxc - DashResourceProvider.getImage(77).getWidth()/2, 
				pyc - DashResourceProvider.getImage(77).getHeight()/2, 20, true, 
				pdx, pdy, 
				false, false, isFacingRight(), 3500, false, 0, 77, 
				(byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case 2:
            threat = new Projectile( pxc - DashResourceProvider.getImage(78).getWidth()/2, 
				pyc - DashResourceProvider.getImage(78).getHeight()/2, 250, true, 
				pdx, pdy, 
				true, false, isFacingRight(), 5000, false, 0, 78, 
				(byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case 3:
            threat = new Projectile( pxc - DashResourceProvider.getImage(44).getWidth()/2, 
				pyc - DashResourceProvider.getImage(44).getHeight()/2, 50, false, 
				pdx, pdy, 
				true, false, true, 5000, false, 0, 44, 
				(byte)12, true, 20, m_pWorld.getGameState(), 
				0, false, false, 1);
            break;
        case 4:
            threat = new Projectile( pxc - DashResourceProvider.getImage(259).getWidth()/2, 
				pyc - DashResourceProvider.getImage(259).getHeight()/2, 20, true, 
				pdx, pdy, 
				false, false, isFacingRight(), 3500, false, 0, 259, 
				(byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case 5:
            // stationary projectile placed to the left of the given point
            threat = new Projectile( pxc - DashResourceProvider.getImage(261).getWidth() - (m_tileSize * 5)/2,
				pyc - DashResourceProvider.getImage(261).getHeight()/2 + m_tileSize/4, 20, true, 
				0, 0, 
				true, false, isFacingRight(), 1200, false, 0, 261, 
				(byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case 6:
            threat = new Projectile(pxc - DashResourceProvider.getImage(76).getWidth()/2, 
				pyc - DashResourceProvider.getImage(76).getHeight()/2, 20, true, 
				pdx, pdy, 
				true, false, false, 6000, false, 0, 76, 
				     (byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
            break;
        case 7:
            threat = new Projectile( pxc - DashResourceProvider.getImage(202).getWidth()/2, 
				pyc - DashResourceProvider.getImage(202).getHeight()/2, 20, true, 
				pdx, pdy, 
				true, false, isFacingRight(), 6000, false, 0, 202, 
				(byte)0, false, 12, m_pWorld.getGameState(), 0, false, false, 1);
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
    
    public void updateCloneTurret(CloneTurret m_pTurretSpawner)
    {
		// A negative time means not started. The first call stamps it, so the first shot comes
		// 2000 ms later.
		if (m_pTurretSpawner.turret.statetime < 0)
		{
			m_pTurretSpawner.turret.statetime = DashResourceProvider.getTime(1);
		}
		if (DashResourceProvider.getTime(1) - m_pTurretSpawner.turret.statetime > 2000) // fire every 2 seconds
		{
			// find the muzzle position
			Vector2D atker = m_pTurretSpawner.anchor.copy();
			displaceSingleSegment(m_pTurretSpawner.goo, atker, m_pTurretSpawner.facingRight);
			displaceSingleSegment(m_pTurretSpawner.turret, atker, m_pTurretSpawner.turretFacingRight);
			atker.x += (m_pTurretSpawner.turretFacingRight? -1 : 1) * m_pTurretSpawner.turret.size.x/2;
			atker.y += m_pTurretSpawner.turret.size.y/2;
		
			Projectile threat = null;
			// The player direction pairs mirrored cases 1/7, 2/6 and 3/5, where the lower number
			// faces right. Direction 4 has no case, so no projectile and no sound, and the frame
			// stays 1.
			int np = Enemy.getPlayerDir(atker.x, atker.y, m_pPlayer);
			m_pTurretSpawner.turret.frame = 1;
			switch (np)
			{
			case 0:
			{
				m_pTurretSpawner.turret.frame = 4;
				// shoot vertically
				threat = new Projectile(atker.x - DashResourceProvider.getImage( 311 ).getWidth()/2,
										atker.y - m_pTurretSpawner.turret.size.y - DashResourceProvider.getImage( 311 ).getHeight()/2,
										250, true, 0, -m_tileSize/2,
										true, false, m_pTurretSpawner.turretFacingRight, 5000, 
										false, 0, 311, (byte)0, false, 12, m_pState, 0, 
										false, true, 1);
				break;
			}
			case 1:
			case 7:
			{
				m_pTurretSpawner.turretFacingRight = (np == 1);
				m_pTurretSpawner.turret.frame = 2;
				// angled shot with negative vertical speed
				threat = new Projectile(atker.x + (m_pTurretSpawner.turretFacingRight? 1 : -1) * m_pTurretSpawner.turret.size.x/2 
										- DashResourceProvider.getImage( 312 ).getWidth()/2,
										atker.y - m_pTurretSpawner.turret.size.y/2 - DashResourceProvider.getImage( 312 ).getHeight()/2, 250, true, 
										(m_pTurretSpawner.turretFacingRight? m_tileSize * 3/8 : -m_tileSize * 3/8), -m_tileSize*3/8,
										true, false, m_pTurretSpawner.turretFacingRight, 5000, 
										false, 0, 312, (byte)0, false, 12, m_pState, 0, 
										false, true, 1);
				break;
			}
			case 2: 
			case 6: 
			{
				m_pTurretSpawner.turretFacingRight = (np == 2);
				m_pTurretSpawner.turret.frame = 5;
				// shoot forwards 
				threat = new Projectile( atker.x + (m_pTurretSpawner.turretFacingRight? 1 : -1) * m_pTurretSpawner.turret.size.x/2 
										 - DashResourceProvider.getImage( 313 ).getWidth()/2,
										 atker.y + m_pTurretSpawner.turret.size.y/8 - DashResourceProvider.getImage( 313 ).getHeight()/2, 250, true, 
										 (m_pTurretSpawner.turretFacingRight? m_tileSize/2 : -m_tileSize/2), 0, 
										 true, false, m_pTurretSpawner.turretFacingRight, 5000, 
										 false, 0, 313, (byte)0, false, 12, m_pState, 0, 
										 false, true, 1);
				break;
			}
			case 3: 
			case 5: 
			{
				m_pTurretSpawner.turretFacingRight = (np == 3);
				m_pTurretSpawner.turret.frame = 3;
				// angled shot with positive vertical speed
				threat = new Projectile( atker.x + (m_pTurretSpawner.turretFacingRight? 1 : -1) * m_pTurretSpawner.turret.size.x/2 
										 - DashResourceProvider.getImage( 314 ).getWidth()/2,
										 atker.y + m_pTurretSpawner.turret.size.y/2 - DashResourceProvider.getImage( 
											 314 ).getHeight()/2, 
										 250, true, 
										 (m_pTurretSpawner.turretFacingRight? m_tileSize*3/8 : -m_tileSize*3/8), m_tileSize*3/8,
										 true, false, m_pTurretSpawner.turretFacingRight, 5000, 
										 false, 0, 314, (byte)0, false, 12, m_pState, 0, 
										 false, true, 1);
				break;
			}
			}
			
			// reposition bits
			m_pTurretSpawner.turret.pos = m_pTurretSpawner.turret.refpos.copy();
			if (m_pTurretSpawner.turret.frame == 4)
				m_pTurretSpawner.turret.pos.y -= m_pTurretSpawner.turret.size.y/3; // shift up for the vertical frame
			// This runs after the projectile is built, which needs the aimed direction. Between
			// shots the flag holds the opposite of the last aim, and the muzzle offset at 155
			// reads that value.
			m_pTurretSpawner.turretFacingRight = !m_pTurretSpawner.turretFacingRight;
			if (m_pTurretSpawner.turretFacingRight)
				m_pTurretSpawner.turret.pos.x -= m_pTurretSpawner.turret.size.x;
			
			// fire away
			if (threat != null)
			{
				DashResourceProvider.playSound(173, 0, true);
				m_pState.addProjectile(threat);
			}
			// Clearing the time makes the next call restamp it, so the 2000 ms interval starts one
			// update after each shot.
			m_pTurretSpawner.turret.statetime = -1;
		}
		
		if (m_pTurretSpawner.statetime < 0) m_pTurretSpawner.statetime = DashResourceProvider.getTime(1);
		long dt = (DashResourceProvider.getTime(1) - m_pTurretSpawner.statetime);
		if (dt < 15000) // lives for 15 seconds
		{
			// When image 304 has only one frame, the goo frame is never switched.
			boolean loop = (DashResourceProvider.getImage(304).getNumFrames() <= 1);
			if (!loop) 
			{
				m_pTurretSpawner.goo.frame = (dt > 7500)? 1 : 0;
			}
			// descend!
			m_pTurretSpawner.anchor.y = m_pTurretSpawner.origin.y + (int)dt*m_pWorld.getViewableArea().dy/3/15000;
		}	
		else
		{
			// me dead now		
			AEERect vw = m_pWorld.getVisibleWorldCoords();
			m_pTurretSpawner.bossDead = true;
			m_pTurretSpawner.hitpoints = -1;
			m_pState.addEnemy(-1, m_pTurretSpawner.anchor.x - m_pTurretSpawner.turret.size.x/2, 
							  m_pTurretSpawner.anchor.y - m_pTurretSpawner.turret.size.y/2,
							  vw, (byte)28, (byte)2,
							  false, false, false);		
		}
	}
    public void updateCloningStation()
    {
		// save some typing
		if (m_pCloner == null) return;
		CloningStation k = m_pCloner;
		long now = DashResourceProvider.getTime(1);
	
		boolean detached = (DashResourceProvider.getImage(304).getNumFrames() <= 1);
	
		if (k.bossDead)
		{		
			k.core.img_id = 337;
			if (s_bUseAllBossGFX && !detached)
				k.bottom.img_id = 301;
			int mnx = k.anchor.x;
			int mxx = k.anchor.x;
			if (s_bUseAllBossGFX)
			{
				mxx += k.bottom.size.x;
				mnx += k.bottom.pos.x;
			}
			int mny, mxy;
			if (s_bUseAllBossGFX)
			{
				mny = k.anchor.y + k.top.pos.y;
				mxy = mny + k.anchor.y - k.top.pos.y;
			}
			else
			{
				mny = k.anchor.y + k.core.pos.y;
				mxy = mny + k.anchor.y - k.core.pos.y;
			}
						
			m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(DashResourceProvider.getRand(mnx, mnx + mxx),
					DashResourceProvider.getRand(mny, mxy));
		}
		else
		{
			// sink
			int ndy = (s_bUseAllBossGFX? 
					   (300 - k.hitpoints)*(- k.core.refpos.y -
											DashResourceProvider.getImage( k.core.img_id ).getHeight()
											+ DashResourceProvider.getImage( k.bottom.img_id ).getHeight()
											)/300/2
					   :
					   (300 - k.hitpoints)*(-k.core.refpos.y - DashResourceProvider.getImage( k.core.img_id ).getHeight())/300/2
					   );
			k.core.pos.y = ndy + k.core.refpos.y;
		
			// spawn enemies
			if (k.spawnCounter < 0 || now >= k.spawnCounter)
			{
				// A spawnCounter of zero or less means nothing is scheduled yet. The first pass
				// only sets the timer, so a fresh station waits 3000-4500 ms before its first
				// spawn.
				if (k.spawnCounter > 0)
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
						// This places the enemy 12 tiles above the world bottom. For example, a
						// height of 30 tiles with 16-unit tiles gives 288.
						int cy = (m_pWorld.getHeight() - 12) * m_tileSize;
						m_pState.addEnemy(-1, w2, cy, vw, (byte)28, (byte)2, false, false, false);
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
						m_pState.addEnemy(21, cx, cy, vw, (byte)5, (byte)-1, false, false, false); 
						break;
					}
					}
				}
				// The next spawn comes 3000-4500 ms after now.
				k.spawnCounter = DashResourceProvider.getTime(1) + DashResourceProvider.getRand(3000, 4500);
			}
		}
	
    }
    public void updateOvipositor(OvipositorData oData)
    {
		oData.facingRight = m_pPlayer.pos.x > oData.anchor.x;
		if (oData.timer < 0)
		{
			// A negative timer means this state was just entered. Columns 0 and 1 give the
			// duration range, 2 the next state, 3 the motion mode, 4 the fire mode, and 5 a sound
			// played once on entry (negative means none).
			oData.timer = DashResourceProvider.getRand(BOV_STATE_INFO[oData.state][0], BOV_STATE_INFO[oData.state][1]);
			int snd = BOV_STATE_INFO[oData.state][5];
			if (snd >= 0)
				DashResourceProvider.playSound(snd, 0, true);
		}
	
		long now = DashResourceProvider.getTime(1);
		switch (BOV_STATE_INFO[oData.state][3])
		{
		// Mode 5 folds the segments, then falls into mode 1 to shrink as well.
		case 5: 
		{
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				oData.angle[i] -= 10;
				if (oData.angle[i] < -80) oData.angle[i] = -80;
			}
			// falls through to the next case
		}
        case 1:
		{
			oData.scale -= 5;		
			break;
		}
		
        case 3:
		{
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				// The bend grows toward the tip. With 4 segments the steps are 0, 10, 20 and 30.
				oData.angle[i] -= 40*i/oData.body.numsegs;
				if (oData.angle[i] < -105) oData.angle[i] = -105;
			}
			break;
		}
        case 4:
		{
			if (oData.scale < 110) oData.scale++;
			for (int i = 0; i < oData.body.numsegs; i++)
			{
				// The base straightens fastest. With 4 segments the steps are 8, 6, 4 and 2.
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
				// Each segment runs 200 ms behind the previous one on a 4000 ms triangle wave.
				// Values under 2000 map to -1000..999 and the rest to 1000..-999, so ti = 0 gives
				// -1000*60/4000 - 15 = -30 and ti = 2000 gives 0.
				int ti = (int)(now + i * 200) % 4000; // 4 second cycle
				if (ti < 2000)
					ti -= 1000;
				else 
					ti = 3000 - ti;
				ti = ti*60/4000 - 15; // between -30 and 0 degrees
				int dtheta = (ti - oData.angle[i]); 
				// The angle moves toward the target by at most 5 per call. Once |dtheta| is at
				// least 5, "dtheta < 5" means it is -5 or less.
				if (Math.abs(dtheta) < 5) oData.angle[i] = ti;
				else if (dtheta < 5) oData.angle[i] -= 5;
				else oData.angle[i] += 5;	
			}
			
			break;
		}
		}
		for (int i = 0; i < oData.body.numsegs; i++)
		{
			// Each segment is rebuilt from its reference pose every call, then scaled, then
			// rotated. Because of this, scale and angle never build up across frames.
			BossSegment temp = oData.body.segs[i];
			resetBossSegment(temp);
			scaleBossSegment(temp, oData.scale);
			rotateBossSegment(temp, oData.angle[i]);
		
		}
		// This shares the refpos object instead of copying it, so changing head.pos fields in
		// place would also move refpos.
		oData.head.pos = oData.head.refpos;
		if (oData.head.statetime == -1) oData.head.statetime = now;
		switch (oData.head.state)
		{
		case 1: // fire
		{
			if (now - oData.head.statetime > 150) // spawning time
			{
				Vector2D atker = oData.anchor.copy();
				displaceMultiSegment(oData.body, atker, oData.facingRight);
				displaceSingleSegment(oData.head, atker, oData.facingRight);
				Enemy m_pEnemy = new Enemy(271, atker.x, atker.y, 
										   oData.facingRight, true, m_pPlayer, m_pState, (byte)26, 
										   (byte)-1, 25, false, false);
				// The enemy takes the first empty slot. If every slot is full it is dropped, but
				// the sound and the state change still happen.
				for (int i = 0; i < m_pWorld.m_enemies.length; i++)
					if (m_pWorld.m_enemies[i] == null)
					{
						m_pWorld.m_enemies[i] = m_pEnemy;
						break;
					}
			
				DashResourceProvider.playSound(174, 0, true);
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
	
		switch (BOV_STATE_INFO[oData.state][4])
		{
		case 1:
		{
			// The cooldown is counted from the moment the head went back to idle. The value chosen
			// here applies to the next shot.
			if ((oData.head.state == 0) && (now > oData.head.statetime + oData.firecooldown))
			{
				oData.head.state = 1;
				oData.head.statetime = now;
				if (oData.type == 0)
					oData.firecooldown = DashResourceProvider.getRand(1000, 1500);
				else if (oData.type == 1)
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
			int ns = BOV_STATE_INFO[oData.state][2]; // next state
			// Type 1 never enters state 3. Its timer is not reset, so this check repeats on every
			// call.
			if (!(ns == 3 && oData.type == 1))
			{
				oData.state = ns;
				oData.statetime = now;
				oData.timer = -1;
			}
		}
	
		if (oData.state >= 5)
		{
			// exploding - do particle stuff here
			
			// choose random segment
			int i = DashResourceProvider.getRand(0, oData.body.numsegs);
			Vector2D atker = oData.anchor.copy();
			// Segment offsets add up along the chain, so every segment before i is applied first
			// to reach segment i.
			for (int j = 0; j < i; j++)
				displaceBossSegment(oData.body.segs[j], atker, oData.facingRight);
			// When i equals numsegs, the head is used. The code therefore treats getRand's upper
			// bound as reachable, which also weights the spawn cases at 323.
			displaceBossSegment((i < oData.body.numsegs)? oData.body.segs[i] : oData.head, atker, oData.facingRight);
			Vector2D bound = (i < oData.body.numsegs)? oData.body.size : oData.head.size;
			// The random offset lies behind the facing direction, inside the chosen part's size.
			atker.x += oData.facingRight? DashResourceProvider.getRand(-bound.x, 0) : DashResourceProvider.getRand(0, bound.x);
			atker.y += DashResourceProvider.getRand(0, bound.y);
			m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(atker.x, atker.y);
		}
	
    }
}
