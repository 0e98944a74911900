/*
 * Moves one shot through the side-scrolling world, holding its position, velocity, lifetime and
 * animation, with extra behaviour chosen by m_pattern. The constructor loads the sprite, sizes the
 * hitbox from it and starts the clock. Each Update call first ends the shot once its lifetime has
 * passed, then steps the animation and runs the pattern logic. That logic can spawn projectiles,
 * embers or an enemy through the owning gs_SideScrolling state. The m_active flag, cleared by
 * expiry, by pattern logic, by kill or on ground contact, is what isDone reports and what draw
 * checks. The field modX is reused with a different meaning per pattern.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

class Projectile extends SideScrollingWorldObj implements SPDefines, Game_Defines
{
	/**
	 * Added to or subtracted from the angle index in m_spinPos.dx on each Update; the index wraps
	 * at 255 and 0.
	 */
	public static final int SPINNING_SPEED = 40;
	protected boolean m_breakable, m_throughEnemies;
	/**
	 * SPINNING_RADIUS and TILE_SIZE both come from the height of image 93. modX means the last
	 * ember time for EPP_FIREBALL, a state for EPP_TAIL and an armed flag for EPP_FIRESPOUT.
	 */
	protected int m_damage, m_secdamage, m_resID, m_numFrames, m_activeTime, m_tailColor, m_ghostTime, m_sinStartY, m_animFrame, SPINNING_RADIUS, TILE_SIZE, modX;
	/**
	 * Set to 1, or to 2 for EPP_SPINNINGFORWARD; draw adds a second sprite only when it is above
	 * 1.
	 */
	protected byte collisions;
	protected boolean m_active, m_loopingAnim, m_hasTail, m_sinWaveUp, m_collideWithWorld;
	public boolean m_fromPlayer;
	/**
	 * Times come from DashResourceProvider.getTime( 1 ). A value of -1 in m_animSpeed stops frame
	 * changes.
	 */
	protected long m_animSpeed, m_startTime, m_lastAnimTime;
	protected DashImage m_imgSprite;
	protected byte m_pattern;
	/**
	 * Owner that receives spawned projectiles and enemies, and supplies the world size, the
	 * particle system and the player position.
	 */
	protected gs_SideScrolling m_maingameState;
	/**
	 * For spinning shots dx holds the angle index rather than a width, and x and y hold the
	 * current offset from pos.
	 */
	protected AEERect m_spinPos;

	/**
	 * An activeTime of -1 never expires. A ghostTime of -1 keeps isGhostTime true for the whole
	 * life of the shot.
	 */
	public Projectile( int startX, int startY, int animSpeed, boolean loops, int velX, int velY, boolean floats, boolean fromPlayer, boolean facingright, 
			int activeTime, boolean tail, int tailColor, int resID, byte pattern, boolean collideWithWorld, int damage,
			gs_SideScrolling main, int ghostTime, boolean breakable, boolean throughEnemies, int secDamage )
	{
		pos.x = startX;
		pos.y = m_sinStartY = startY;
		m_animSpeed = animSpeed;
		m_loopingAnim = loops;
		this.velX = velX;
		this.velY = velY;
		this.ignoreGravity = floats;
		this.m_fromPlayer = fromPlayer;
		facingRight = facingright;
		// This one timestamp starts both the lifetime and the ghost window; renew resets it.
		m_startTime = DashResourceProvider.getTime( 1 );
		m_lastAnimTime = m_startTime;
		m_active = true;
		m_activeTime = activeTime;
		// Moving projectiles live 2.5 times longer, except the listed resource IDs and those that
		// never expire (-1). The split children below use 290 to 294, so their 1000 ms stays
		// 1000, while another 1000 ms projectile becomes 2500.
		if( velX != 0 && activeTime != -1 && resID != 230 && resID != 243 && ( resID < 290 || resID > 294 ) ) {
			// Multiplying before dividing keeps the half in integer math, so 333 becomes 1665 and
			// then 832.
			m_activeTime *= 5;
			m_activeTime /= 2;
		}
		m_ghostTime = ghostTime;
		m_hasTail = tail;
		m_tailColor = tailColor;
		m_maingameState = main;
		m_pattern = pattern;
		m_sinWaveUp = true;
		m_collideWithWorld = collideWithWorld;
		m_damage = damage;
		m_secdamage = secDamage;
		m_imgSprite = DashResourceProvider.getImage( resID );
		m_resID = resID;
		// The sprite size becomes the hitbox size, which the edge checks in Update read.
		pos.dx = m_imgSprite.getWidth();
		pos.dy = m_imgSprite.getHeight();
		m_numFrames = m_imgSprite.getNumFrames();

		// WARNING, IMAGE DEPENDENT!!!
		TILE_SIZE = DashResourceProvider.getImage( 93 ).getHeight();
		SPINNING_RADIUS = TILE_SIZE;

		modX = 0;
		m_breakable = breakable;
		m_throughEnemies = throughEnemies;
		collisions = 1;

		if( m_pattern == EPP_SPINNINGFORWARD ) {
			m_spinPos = new AEERect();
			m_spinPos.dx = 64;
			m_spinPos.dy = 0;
			// Since dx starts at 64, x reads table index 128 and y reads index 64.
			m_spinPos.x = sinTable[ ( m_spinPos.dx + 64 ) % 256 ] * SPINNING_RADIUS / 256;
			m_spinPos.y = sinTable[ m_spinPos.dx % 256 ] * SPINNING_RADIUS / 256;
			// The shot is raised by one tile, and getPos adds the spin offset on top of that.
			pos.y -= TILE_SIZE;
			collisions = 2;
		}

	}

	public void Update()
	{
		long timeNow = DashResourceProvider.getTime( 1 );
		// With a strict comparison, an activeTime of 1000 ends on the first Update more than 1000
		// after the start. The pattern logic does not run on that call.
		if( ( timeNow - m_startTime > m_activeTime ) &&
		    ( m_activeTime != -1 ) ) {
			m_active = false;
		} else {
			// An m_animSpeed of -1 freezes the animation. The EPP_ACCEL_MISSILE and EPP_TSPAWN
			// logic below runs only on animation ticks.
			if( ( timeNow - m_lastAnimTime > m_animSpeed ) && ( m_animSpeed != -1 ) ) {

				// A non-looping animation holds its last frame. EPP_TSPAWN relies on this to
				// detect the end.
				if( ++m_animFrame >= m_numFrames ) {
					if( m_loopingAnim ) {
						m_animFrame = 0;
					} else {
						m_animFrame = m_numFrames - 1;
					}
				}
				// Setting the time to now, rather than adding m_animSpeed, moves at most one frame
				// per Update no matter how long the gap was.
				m_lastAnimTime = timeNow;

				if( m_pattern == EPP_ACCEL_MISSILE ) {
					// shrink or enlarge depending on direction

					int newVX, newVY;

					// The switch reads the ID of the current sprite, not m_resID.
					switch( m_imgSprite.getResID() ) {
					case 296:
					case 297:
						// For example, velocity (3, 5) becomes (6, 2) on one tick.
						velX *= 2;
						velY /= 2;
						break;
					case 298:
						// rotate by 45 degrees, scale the axes, then rotate back
						newVX = ( velX * 707 - velY * 707 );
						newVY = ( velY * 707 + velX * 707 );
						if( !facingRight ) {
							newVX *= 2;
							newVY /= 2;
						} else {
							newVX /= 2;
							newVY *= 2;
						}
						velX = ( newVX * 707 + newVY * 707 ) / 1000000;
						velY = ( newVY * 707 - newVX * 707 ) / 1000000;
						break;
					default:
						// For example, (8, 2) becomes (4, 4).
						velX /= 2;
						velY *= 2;
						break;
					}

					// clamp the velocity
					if( velX > ( TILE_SIZE * 3 ) ) {
						velX = ( TILE_SIZE * 3 );
					} else if( velX < -( TILE_SIZE * 3 ) ) {
						velX = -( TILE_SIZE * 3 );
					}
					if( velY > ( TILE_SIZE * 3 ) ) {
						velY = ( TILE_SIZE * 3 );
					} else if( velY < -( TILE_SIZE * 3 ) ) {
						velY = -( TILE_SIZE * 3 );
					}
				}

				// split into two new projectiles once the animation has finished
				else if( m_pattern == EPP_TSPAWN && ( m_animFrame == ( m_numFrames -1 ) ) ) {
					// On the first tick that reaches the last frame, this sets a 300 hold. The
					// split happens on the next tick, with the frame held at the end. A shot built
					// with an m_animSpeed of 300 splits at once.
					if( m_animSpeed != 300 ) {
						m_animSpeed = 300;
					} else {
						int newVX = 0, newVY = 0;
						Projectile newProj, newProj2;
						switch( m_imgSprite.getResID() ) {

						case 292:
							newVX = 0;
							newVY = -Math.abs( velX );
							// Each child starts half of its velocity ahead of the parent. Children
							// float, count as player shots, ignore the world, deal 1 damage and
							// last 1000. Their IDs 290 to 294 keep them out of the constructor's
							// lifetime stretch.
							newProj = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, false,
							                          1000, false, 0, 290, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
							m_maingameState.addProjectile( newProj );

							newVY = Math.abs( velX );
							newProj2 = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, false,
							                           1000, false, 0, 294, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
							m_maingameState.addProjectile( newProj2 );
							break;

						case 291:
						case 293:
							boolean up;
							if( m_imgSprite.getResID() == 293 ) {
								up = true;
							} else {
								up = false;
							}
							// The sprite direction together with the facing picks which diagonal
							// pair to spawn. Each child swaps the parent's axis speeds.
							if( up ^ facingRight ) {
								newVX = -Math.abs( velY );
								newVY = -Math.abs( velX );
								newProj = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, false,
								                          1000, false, 0, 291, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
								m_maingameState.addProjectile( newProj );
								newVX = Math.abs( velY );
								newVY = Math.abs( velX );
								newProj2 = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, true,
								                           1000, false, 0, 293, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
								m_maingameState.addProjectile( newProj2 );
							} else {
								newVX = -Math.abs( velY );
								newVY = Math.abs( velX );
								newProj = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, false,
								                          1000, false, 0, 293, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
								m_maingameState.addProjectile( newProj );
								newVX = Math.abs( velY );
								newVY = -Math.abs( velX );
								newProj2 = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, true,
								                           1000, false, 0, 291, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
								m_maingameState.addProjectile( newProj2 );
							}
							break;
						default:
							// The speed comes from |velY|, so a velY of 6 gives children moving at
							// -6 and at 6.
							newVX = -Math.abs( velY );
							newVY = 0;
							newProj = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, false,
							                          1000, false, 0, 292, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
							m_maingameState.addProjectile( newProj );

							newVX = Math.abs( velY );
							newVY = 0;
							newProj2 = new Projectile( pos.x + ( newVX / 2 ), pos.y + ( newVY / 2 ), 0, false, newVX, newVY, true, true, true,
							                           1000, false, 0, 292, ( byte )0, false, 1, m_maingameState, 0, false, false, 1 );
							m_maingameState.addProjectile( newProj2 );
							break;
						}
						// the pair replaces it
						m_active = false;
					}
				}

			}// end animation update


			// update the spinning position
			if( m_pattern == EPP_SPINNINGFORWARD ) { // spinny
				// The offset uses the angle from before this step, so the drawn position lags the
				// index by one update. Facing right, the index runs 0, 40 and on to 240, then
				// resets to 0 rather than 24. Facing left, 64 and 24 are followed by 255.
				m_spinPos.x = sinTable[ ( m_spinPos.dx + 64 ) % 256 ] * SPINNING_RADIUS / 256;
				m_spinPos.y = sinTable[ m_spinPos.dx % 256 ] * SPINNING_RADIUS / 256;
				if( facingRight ) {
					m_spinPos.dx += SPINNING_SPEED;
					if( m_spinPos.dx >= 255 ) {
						m_spinPos.dx = 0;
					}
				} else {
					m_spinPos.dx -= SPINNING_SPEED;
					if( m_spinPos.dx < 0 ) {
						m_spinPos.dx = 255;
					}
				}
			}

			else if( m_pattern == EPP_FIREBALL ) { // emit fireball embers
				// For EPP_FIREBALL, modX holds the time of the last ember burst, cast to int. While
				// it is 0 the first burst waits 200 ms from m_startTime.
				if( ( DashResourceProvider.getTime( 1 ) - ( ( modX != 0 ) ? modX : m_startTime ) ) > 200 ) {
					// getTime returns a long, which is truncated to fit the int field.
					modX = ( int )DashResourceProvider.getTime( 1 );
					ParticleSystemMgr ps = m_maingameState.getParticleSystem();
					int fbStartX, fbEndX, fbEndModX;
					// Embers start at the trailing edge: the left edge when facing right, the
					// right edge when moving left.
					if( facingRight || velX == 0 ) {
						fbStartX = pos.x;
					} else {
						fbStartX = pos.x + pos.dx;
					}
					if( facingRight || velX == 0 ) {
						fbEndX = pos.x;
					} else {
						fbEndX = pos.x + pos.dx;
					}
					// A moving fireball spreads embers across half a sprite width behind its
					// trailing edge, while a still one spreads them across its whole width. The
					// ember height is the middle of the sprite.
					if( velX != 0 ) {
						if( facingRight ) {
							fbEndModX = -pos.dx / 2;
						} else {
							fbEndModX = pos.dx / 2;
						}
					} else {
						fbEndModX = pos.dx;
					}
					ps.createFireballEmbers( DashResourceProvider.getRand(
					                                 fbStartX,
					                                 fbEndX + fbEndModX
					                         ),
					                         pos.y + pos.dy * 1 / 2 );
				}
			} else if( m_pattern == EPP_TAIL ) {
				// For EPP_TAIL, modX is a state: 0 is cruising, 1 is sped up, 2 is reversed.
				// Example: velX 4 goes to 6 past 5/8 of the world width, then to -18 on reversal.
				int worldWidthPix = m_maingameState.m_world.getWidth() * TILE_SIZE;
				if( modX == 0 ) {
					if( ( velX > 0 && pos.x + pos.dx >= ( worldWidthPix * 5 / 8 ) )
					    || ( velX < 0 && pos.x <= ( worldWidthPix * 3 / 8 ) ) ) {
						modX = 1;
						velX = velX * 3 / 2;
					}
				} else if( modX == 1 && ( velX > 0 && ( pos.x + pos.dx >= ( worldWidthPix * 7 / 8 ) || ( pos.x >= 0 ) ) ) ) {
					velX = -velX * 3;
					modX = 2;
					pos.x = worldWidthPix * 7 / 8 - pos.dx;
					if( pos.x > 0 ) {
						pos.x = 0;
					}
				} else if( modX == 1 && ( velX < 0 && ( pos.x <= worldWidthPix * 1 / 8 || ( pos.x + pos.dx <= worldWidthPix ) ) ) ) {
					velX = -velX * 3;
					modX = 2;
					pos.x = worldWidthPix * 1 / 8;
					if( pos.x + pos.dx < worldWidthPix ) {
						pos.x = worldWidthPix - pos.dx;
					}
				} else if( ( velX > 0 && ( pos.x > worldWidthPix ) )
				           || ( velX < 0 && ( pos.x + pos.dx < 0 ) ) ) {
					// This runs in state 1 when no reversal applies, and in state 2. The shot ends
					// once it is fully past the edge it is moving toward.
					m_active = false;
				}
			} else if( m_pattern == EPP_MISSILE ) {
				// The missile turns once its bottom edge rises above the top of the world.
				if( pos.y + pos.dy < 0 ) {
					// update y velocity
					velY = -velY;

					// update position
					pos.y = 1 - pos.dy;
					// x is moved back by the number of velY steps needed to reach the player's
					// height, so that with velX set to 1 it lines up with the player's x. With the
					// player at (200, 150), a sprite height of 20 and a velY of 5, that is 169 / 5
					// = 33 steps, so x is 167.
					pos.x = m_maingameState.m_playerAvatar.pos.x - ( m_maingameState.m_playerAvatar.pos.y - pos.y ) / velY;

					velX = 1;

					// switch to the next sprite
					m_imgSprite = DashResourceProvider.getImage( m_resID + 1 );
					m_numFrames = m_imgSprite.getNumFrames();
					pos.dx = m_imgSprite.getWidth();
					pos.dy = m_imgSprite.getHeight();

				}
			} else if( m_pattern == EPP_FIRESPOUT ) {
				// Once eventHitGround has armed it, the spout reaches the player's centre or
				// passes it to the left. It then spawns enemy 17, centred on the spout's x and
				// resting on its bottom edge, and ends itself.
				if( pos.x <= m_maingameState.m_playerAvatar.pos.x + m_maingameState.m_playerAvatar.pos.dx / 2 && modX > 0 ) {
					m_maingameState.addEnemy(
					        17,
					        pos.x - DashResourceProvider.getImage( 17 ).getWidth() / 2,
					        pos.y + pos.dy - DashResourceProvider.getImage( 17 ).getHeight(),
					        m_maingameState.m_world.getVisibleWorldCoords(),
					        ( byte )23,
					        ( byte )0,
					        true,
					        true,
					        true
					);
					this.kill();
				}
			}
			else if( m_pattern == EPP_PURPLESHOT ) {
				// In the top quarter of the world height the shot stops moving sideways and drops
				// two thirds of a tile per step, for example 10 when TILE_SIZE is 16.
				if( pos.y <= m_maingameState.m_world.getHeight() * TILE_SIZE / 4 ) {
					velX = 0;
					velY = TILE_SIZE * 2 / 3;
				}
			}
		}//end active
	}//end update

	/**
	 * Moves the raw pos; for spinning shots getPos adds the spin offset afterwards.
	 */
	public void addtoX( int i )
	{
		pos.x += i;
	}

	public void addtoY( int i )
	{
		pos.y += i;
	}

	public boolean collideWithWorld()
	{
		return m_collideWithWorld;
	}

	/**
	 * startX and startY are the screen offset added to world coordinates. The main sprite uses
	 * getPos, so it includes the spin offset.
	 */
	public void draw( Graphics g, int startX, int startY )
	{
		if( m_active ) {
			int animFrame;
			if( facingRight ) {
				m_imgSprite.draw( g, startX + getPos().x, startY + getPos().y, m_animFrame, Graphics.TOP | Graphics.LEFT );
				if( m_pattern == EPP_SPINNINGFORWARD && collisions > 1 ) {
					if( m_animFrame + 4 >= m_imgSprite.getNumFrames() ) {
						animFrame = m_animFrame - 4;
					} else {
						animFrame = m_animFrame + 4;
					}
					// The second copy sits 130 steps behind on the angle index and is placed from
					// raw pos. Its frame is offset by 4, so with 8 frames, frame 5 pairs with 1
					// and frame 2 pairs with 6.
					AEERect temp = new AEERect( m_spinPos );
					temp.dx -= 130;
					if( temp.dx < 0 ) {
						temp.dx += 255;
					}
					temp.x = sinTable[ ( temp.dx + 64 ) % 256 ] * SPINNING_RADIUS / 256;
					temp.y = sinTable[ temp.dx % 256 ] * SPINNING_RADIUS / 256;
					m_imgSprite.draw( g, temp.x + startX + pos.x, temp.y + startY + pos.y, animFrame % m_imgSprite.getNumFrames(), Graphics.TOP | Graphics.LEFT );
				}

			} else {
				// Mirrors the branch above, using flipped drawing for a left-facing shot.
				m_imgSprite.drawFlipped( g, startX + getPos().x, startY + getPos().y, m_animFrame, Graphics.TOP | Graphics.LEFT );
				if( m_pattern == EPP_SPINNINGFORWARD && collisions > 1 ) {
					if( m_animFrame + 4 >= m_imgSprite.getNumFrames() ) {
						animFrame = m_animFrame - 4;
					} else {
						animFrame = m_animFrame + 4;
					}
					AEERect temp = new AEERect( m_spinPos );
					temp.dx -= 130;
					if( temp.dx < 0 ) {
						temp.dx += 255;
					}
					temp.x = sinTable[ ( temp.dx + 64 ) % 256 ] * SPINNING_RADIUS / 256;
					temp.y = sinTable[ temp.dx % 256 ] * SPINNING_RADIUS / 256;
					m_imgSprite.drawFlipped( g, temp.x + startX + pos.x, temp.y + startY + pos.y, animFrame % m_imgSprite.getNumFrames(), Graphics.TOP | Graphics.LEFT );
				}
			}
		}
	}

	public void eventHitGround()
	{
		// EPP_CRUSH ends on ground contact. EPP_FIRESPOUT arms its enemy spawn instead.
		if( m_pattern == EPP_CRUSH ) {
			m_active = false;
		} else if( m_pattern == EPP_FIRESPOUT ) {
			modX = 1;
		}
	}

	public void eventHitWall()
	{
	}

	public void eventHitWater( int splashX, int splashY )
	{
	}

	public boolean facingR()
	{
		return facingRight;
	}

	public boolean fromPlayer()
	{
		return m_fromPlayer;
	}

	public int getDamage()
	{
		return m_damage;
	}

	public byte getPattern()
	{
		return m_pattern;
	}

	/**
	 * For spinning shots this returns a fresh shifted copy. Otherwise it returns the live pos, and
	 * changing that object moves the projectile.
	 */
	public AEERect getPos()
	{
		if( m_pattern == EPP_SPINNINGFORWARD ) { // spinning, offset by the spin position
			AEERect temp = new AEERect( pos );
			temp.x += m_spinPos.x;
			temp.y += m_spinPos.y;
			return temp;
		}
		return pos;
	}

	public int getSecondaryDamage()
	{
		return m_secdamage;
	}

	public int getTailColor()
	{
		return m_tailColor;
	}

	public int getW()
	{
		return pos.dx;
	}

	/**
	 * getX and getY return raw pos without the spin offset, unlike getPos.
	 */
	public int getX()
	{
		return pos.x;
	}

	public int getY()
	{
		return pos.y;
	}

	public boolean hasTail()
	{
		return m_hasTail;
	}

	public boolean isBreakable()
	{
		return m_breakable;
	}

	public boolean isDone()
	{
		return !m_active;
	}

	/**
	 * This is true during the first m_ghostTime after the start and always when the value is -1.
	 * It is never true when the value is 0. With 500, it holds until 500 has elapsed.
	 */
	public boolean isGhostTime()
	{
		return ( ( m_ghostTime > 0 ) &&
		         ( DashResourceProvider.getTime( 1 ) - m_startTime < m_ghostTime ) ) || ( m_ghostTime == -1 );
	}

	public void kill()
	{
		m_active = false;
	}

	public boolean movesThroughEnemies()
	{
		return m_throughEnemies;
	}

	/**
	 * Restarts the lifetime and the ghost window together, because both are measured from
	 * m_startTime.
	 */
	public void renew()
	{
		m_startTime = DashResourceProvider.getTime( 1 );
	}

}
