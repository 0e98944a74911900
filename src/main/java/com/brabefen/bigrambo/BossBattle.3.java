package com.brabefen.bigrambo;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Boss fight logic: m_whichBoss picks the boss, m_bossState its phase, and phase timings count
 * from m_stateStart.
 */
class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header{

	public static boolean s_LevelTransparent=false;
	protected boolean m_attacked;
	protected boolean m_blink;
	protected int m_counter;
	protected int m_status;
	protected Projectile m_waterfallBossTail;
	protected int targetXPos;
	protected int targetYPos;
	public BrewVector_OvipositorData m_eggtentacles=new BrewVector_OvipositorData();
	public BrewVector_CloneTurret m_turrets=new BrewVector_CloneTurret();
	public QueenData m_pQueen=null;
	protected int m_worldW=0;
	protected int m_worldH=0;
	protected int m_whichBoss;
	protected AvatarPlayer m_pPlayer;
	protected SideScrollingWorld m_pWorld;
	protected gs_SideScrolling m_pState;
	protected boolean m_bossAttackStruck;
	protected DAC_WorldObj m_avatar1;
	protected byte m_bossState;
	protected long m_stateStart;
	protected int m_lastChoice;
	protected int m_tileSize;
	protected int m_shakeCounter;
	protected int m_shakeMagnitude;
	protected int m_towerRisingSpeed;
	protected boolean m_ghost;
	protected long m_timer;
	protected int m_round;
	AEERect m_eyePos,m_brainPos;
	protected AEERect m_bodyPart1Pos;
	protected AEERect m_bodyPart2Pos;
	protected AEERect m_bodyPart3Pos;
	protected AEERect m_bodyPart4Pos;
	protected int[] m_bossAttackPositions;
	protected byte[] m_subState;
	protected Vector[] m_snakeParts;
	protected sEntityArea[] m_grapplePoints;
	protected int[] m_snakeHealth;
	protected int m_snakeSpeed;
	protected boolean[] m_snakeBlink;
	protected long[] m_lastSnakeHit;

	/**
	 * Called once per frame. State 9 plays each boss's death explosions; most other states advance
	 * on elapsed time or on the avatar's animation state.
	 */
	public void Update()
	{
		// exTime is taken once per frame from m_stateStart, so resetting m_stateStart later in the
		// same frame does not change it until the next call. The snake loop zeroes it by hand for
		// that reason.
		long exTime=DashResourceProvider.getTime(1)-m_stateStart;	
		switch(m_whichBoss)
		{
		case 0:
		{
			switch(m_bossState)
			{
			case 0:
			{
				m_bossState=2;

			}
			break;
			case 2:
			{
				int direction=DashResourceProvider.getRand(0,1);
				m_stateStart=DashResourceProvider.getTime(1);
				m_attacked=false;
				m_counter=0;
				m_status=0;
				m_bossState=7;
				if(direction==0)
					m_avatar1.velX=-m_tileSize/4;
				else
					m_avatar1.velX=m_tileSize/4;

				m_avatar1.HandleEvent(3,m_stateStart);
			}
			break;
			case 7:
			{
				if(m_avatar1.getCurrentState()==1)
				{
					if(!m_attacked)
					{
						if(!s_LevelTransparent && m_tileSize==8)
							m_avatar1.pos.dy=10*m_tileSize;
						if(m_avatar1.velX<0 && m_avatar1.pos.x<0 )
						{
							Projectile e;
							// The tail starts with one pixel column inside the left edge. The +1
							// on its speed keeps it moving when m_tileSize is below 3.
							if(!s_LevelTransparent)
								e=new Projectile(1-DashResourceProvider.getImage(50).getWidth(),m_avatar1.pos.y+m_avatar1.pos.dy+35*m_tileSize/8-DashResourceProvider.getImage(50).getHeight(),100,false,m_tileSize/3+1,0,true,false,true,99999,false,0,50,(byte)13,false,5,m_pWorld.getGameState(),0,false,true,1);	
							else
								e=new Projectile(1-DashResourceProvider.getImage(50).getWidth(),m_avatar1.pos.y+m_avatar1.pos.dy,100,false,m_tileSize/3+1,0,true,false,true,99999,false,0,50,(byte)13,false,5,m_pWorld.getGameState(),0,false,true,1);	
							m_pWorld.getGameState().addProjectile(e);
							// The tail is kept so the next step waits until it is done; a null
							// tail lets the boss move on at once.
							m_waterfallBossTail=e;
							m_attacked=true;
							m_avatar1.velX=0;
							m_stateStart=DashResourceProvider.getTime(1);
						}
						else if(m_avatar1.velX>0 && m_avatar1.pos.x+m_avatar1.pos.dx>=m_worldW*m_tileSize)
						{
							Projectile e;
							if(!s_LevelTransparent)
								e=new Projectile(m_worldW*m_tileSize-1,m_avatar1.pos.y+m_avatar1.pos.dy+69*m_tileSize/16-DashResourceProvider.getImage(50).getHeight(),100,false,-m_tileSize/3-1,0,true,false,false,99999,false,0,50,(byte)13,false,5,m_pWorld.getGameState(),0,false,true,1);	
							else
								e=new Projectile(m_worldW*m_tileSize-1,m_avatar1.pos.y+m_avatar1.pos.dy,100,false,-m_tileSize/3-1,0,true,false,false,99999,false,0,50,(byte)13,false,5,m_pWorld.getGameState(),0,false,true,1);	
							m_pWorld.getGameState().addProjectile(e);
							m_waterfallBossTail=e;
							m_attacked=true;
							m_avatar1.velX=0;
							m_stateStart=DashResourceProvider.getTime(1);
						}

					}
					else
					{
						if(m_waterfallBossTail==null || m_waterfallBossTail.isDone())
						{
							m_stateStart=DashResourceProvider.getTime(1);
							int r=DashResourceProvider.getRand(0,3);
							m_attacked=false;
							if(r<3)
							{
								m_avatar1.HandleEvent(2,m_stateStart);
							}
							else
							{
								m_avatar1.HandleEvent(4,m_stateStart);
							}

						}
					}
				}
				else if(m_avatar1.getCurrentState()==3)
				{
					// Snapping within half a tile lets the centre test below reach equality when
					// targetXPos centres the avatar. Otherwise half-tile steps could overshoot the
					// middle back and forth.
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
						if(m_counter==0)
						{
							// This part is lowered one tile for the fan and raised back when the
							// fan ends; the two moves must stay paired.
							m_bodyPart2Pos.y+=m_tileSize;
							m_counter++;
						}
						if(m_counter<10)
						{
							if(exTime>600)
							{
								m_stateStart=DashResourceProvider.getTime(1);
								int i;
								if(m_counter<5)
									i=m_counter;
								else
									i=10-m_counter;
								// i climbs 1..5 and then falls back 4..1 over nine shots, one
								// every 600 ms. For i=1 the indices are 89 and 44; for i=5 they
								// are 192 and 96. Speed is the table value times half a tile over
								// 256.
								int a=sinTable[i*128/5+64];
								int b=sinTable[i*64/5+32];
								Projectile e=new Projectile((m_worldW*m_tileSize-DashResourceProvider.getImage(79).getWidth())/2,m_avatar1.pos.y+m_tileSize*2,100,false,a*(m_tileSize/2)/256,b*(m_tileSize/2)/256,true,false,true,5000,false,0,79,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
								m_pWorld.getGameState().addProjectile(e);
								m_counter++;
							}
						}
						else
						{
							m_bodyPart2Pos.y-=m_tileSize;
							m_bossState=2;
							m_stateStart=DashResourceProvider.getTime(1);
							m_avatar1.HandleEvent(1,m_stateStart);
						}
					}
				}
				else if(m_avatar1.getCurrentState()==2)
				{
					if(m_counter<6)
					{
						if(m_counter%2==0)
						{
							// m_bossAttackPositions needs at least six entries. Even stops are
							// approached moving right, odd stops moving left.
							if(((m_avatar1.pos.x+m_avatar1.pos.dx/2)<(m_bossAttackPositions[m_counter])))
							{
								m_avatar1.velX=m_tileSize/2;
							}
							else
							{
								if(!m_attacked)
								{
									m_bossAttackStruck=true;
									m_avatar1.velX=0;
									m_attacked=true;
									// Offsets for each stop must net to zero: parts 1 and 2 go -2
									// then +2 tiles, and part 3 (part 4 on odd stops) goes -2, +6,
									// -4.
									m_bodyPart1Pos.y-=2*m_tileSize;
									m_bodyPart2Pos.y-=2*m_tileSize;
									m_bodyPart3Pos.y-=2*m_tileSize;
									m_stateStart=DashResourceProvider.getTime(1);
								}
								else
								{ 
									if(exTime>1000)
									{
										// If the flag is still set, the 300 ms drop never ran at
										// this stop. The drop is applied here with the sound,
										// keeping the offsets balanced.
										if(m_bossAttackStruck)
										{
											m_bossAttackStruck=false;
											DashResourceProvider.playSound(175,0,true);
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
											DashResourceProvider.playSound(175,0,true);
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
						m_stateStart=DashResourceProvider.getTime(1);
						int r=DashResourceProvider.getRand(0,4);
						m_counter=0;
						if(r<1)
						{
							m_bossState=2;
							m_avatar1.HandleEvent(1,m_stateStart);
						}
						else
						{
							m_avatar1.HandleEvent(4,m_stateStart);
							targetXPos=m_pWorld.getWidth()*m_tileSize/2-m_avatar1.pos.dx/2;
						}
					}
				}
				else if(m_avatar1.getCurrentState()==0)
				{
					m_bossState=2;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(1,m_stateStart);
				}
			}
			break;
			case 9:
			{
				// Explosions appear only in the first 100 ms of every 400 ms, with offsets from
				// -70 to 69 across and -25 to 74 down.
				if(exTime%400<100)
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%140)-70,
						m_avatar1.pos.y+(int)(exTime%100)-25);
				m_avatar1.velX=0;
			}
			break;
			default:
				if(m_avatar1.getCurrentState()==0)
				{
					m_bossState=2;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(1,m_stateStart);
				}
				break;
			}
			m_pWorld.ResolveStaticCollision(m_avatar1,true,true,true,true);
			m_avatar1.Update();

		}break;
		case 4:
		{
			switch(m_bossState)
			{
			case 0:
			{
				if(m_round==1)
				{
					m_eyePos=new AEERect(m_avatar1.getPos().x+m_tileSize*3/4,m_avatar1.getPos().y+m_tileSize*4,DashResourceProvider.getImage(260).getWidth(),DashResourceProvider.getImage(260).getHeight());
				}
				else if(m_round==2)
				{
					if(m_tileSize==16)
						m_brainPos=new AEERect(m_avatar1.getPos().x+m_tileSize*7/4,m_avatar1.getPos().y+m_tileSize*21/4,DashResourceProvider.getImage(256).getWidth(),DashResourceProvider.getImage(256).getHeight());
					else
						m_brainPos=new AEERect(m_avatar1.getPos().x+m_tileSize*7/4,m_avatar1.getPos().y+m_tileSize*9/2,DashResourceProvider.getImage(256).getWidth(),DashResourceProvider.getImage(256).getHeight());
					m_eyePos=new AEERect(m_avatar1.getPos().x+m_tileSize*3/4,m_avatar1.getPos().y+m_tileSize*27/2,DashResourceProvider.getImage(260).getWidth(),DashResourceProvider.getImage(260).getHeight());
				}
				m_bossState=1;
			}
			break;
			case 1:
			{
				// The tower rises until its top is 10.5 tiles above the world bottom (20 tiles in
				// round 2). The eye and brain rects move by the same amounts to stay on it.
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
					m_pWorld.getGameState().addEnemy(17,m_avatar1.getPos().x+m_tileSize*5/4,m_avatar1.getPos().y-m_tileSize*9/4,m_pWorld.getVisibleWorldCoords(),(byte)1,(byte)0,true,false,true,true);
					m_pWorld.getGameState().addEnemy(258,m_eyePos.x-m_tileSize*6/4,m_eyePos.y-m_tileSize*9/4,m_pWorld.getVisibleWorldCoords(),(byte)22,(byte)4,true,true,true,true);
					m_pWorld.getGameState().addEnemy(257,m_eyePos.x+m_tileSize*4/4,m_eyePos.y-m_tileSize*10/4,m_pWorld.getVisibleWorldCoords(),(byte)22,(byte)4,true,true,true,true);
					m_bossState=2;
					m_ghost=false;
				}
				else if(m_round==2)
				{
					m_pWorld.getGameState().addEnemy(17,m_avatar1.getPos().x+m_tileSize/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),(byte)1,(byte)0,true,false,true,true);
					m_pWorld.getGameState().addEnemy(17,m_avatar1.getPos().x+m_tileSize*5/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),(byte)1,(byte)0,true,false,true,true);
					m_pWorld.getGameState().addEnemy(17,m_avatar1.getPos().x+m_tileSize*9/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),(byte)1,(byte)0,true,false,true,true);
					// The fourth turret is added only if its middle lies left of the screen width.
					if(m_avatar1.getPos().x+m_tileSize*13/4+DashResourceProvider.getImage(17).getWidth()/2<DashResourceProvider.getScreenWidth())
						m_pWorld.getGameState().addEnemy(17,m_avatar1.getPos().x+m_tileSize*13/4,m_avatar1.getPos().y-m_tileSize*6/4,m_pWorld.getVisibleWorldCoords(),(byte)1,(byte)0,true,false,true,true);
					m_pWorld.getGameState().addEnemy(258,m_eyePos.x-m_tileSize*6/4,m_eyePos.y-m_tileSize*14/4,m_pWorld.getVisibleWorldCoords(),(byte)22,(byte)4,true,true,true,true);
					m_pWorld.getGameState().addEnemy(257,m_eyePos.x+m_tileSize*4/4,m_eyePos.y-m_tileSize*23/8,m_pWorld.getVisibleWorldCoords(),(byte)22,(byte)4,true,true,true,true);
					m_bossState=2;
					m_ghost=false;
				}
				m_timer=DashResourceProvider.getTime(1);
			}
			break;
			case 2:
			{
				// The player is checked against the eye and brain only every 3.5 s.
				if(DashResourceProvider.getTime(1)-m_timer>3500)
				{
					int py=m_pPlayer.pos.y;
					int pdy=m_pPlayer.pos.dy;
					int eyeY=m_eyePos.y+m_eyePos.dy/2;
					int brainY=m_brainPos.y+m_brainPos.dy/2;
					//attack when the player is level with the eye or the brain
					if(py<eyeY && py+pdy>eyeY)
						m_bossState=7;
					// This test runs after the eye test, so the brain wins when the player spans
					// both.
					if(m_round==2 && py<brainY && py+pdy>brainY)
						m_bossState=8;
					m_timer=DashResourceProvider.getTime(1);
				}
			}
			break;
			case 7:
			case 8:
			{
				// The shot goes out one second after the player was seen level, since the timer
				// restarted on detection.
				if(DashResourceProvider.getTime(1)-m_timer>=1000)
				{
					if(m_bossState==7)
						throwProjectile((byte)5,m_tileSize*3+m_eyePos.x,m_tileSize*5/4+m_eyePos.y,0,0);
					else if(m_bossState==8)
						throwProjectile((byte)5,m_tileSize*5/2+m_brainPos.x,m_tileSize/2+m_brainPos.y,0,0);
					m_bossState=2;
					m_timer=DashResourceProvider.getTime(1);
				}
			}
			break;
			case 9:
			{
				// While dying, the tower sinks by m_towerRisingSpeed per frame with the same shake
				// and three random explosions inside its rect.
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
		case 5:
		{
			
			switch(m_bossState)
			{
			case 0:
			{
				m_stateStart=DashResourceProvider.getTime(1);
				m_bossState=1;
			}
			break;
			case 1:
			{
				// The boss descends until its top reaches (screen height - image 53 height)/2,
				// which centres that image; 320 and 120 give 100.
				if((m_avatar1.pos.y)<(DashResourceProvider.getScreenHeight()-DashResourceProvider.getImage(53).getHeight())/2)
					m_avatar1.velY=m_tileSize/2;
				else
				{
					m_stateStart=DashResourceProvider.getTime(1);
					m_bossState=2;
				}
			}
			break;
			case 2:
			{
				if(exTime>1000)
				{
					m_bossState=7;
					m_counter=0;
					m_attacked=false;
					m_stateStart=DashResourceProvider.getTime(1);
					m_subState[0]=0;
					if(m_status==0)
					{
						// The value alternates 0 and 1 on each normal attack, so the boss takes
						// turns at the top (one tile down) and the bottom (bottom edge 4 tiles
						// above the world bottom).
						m_lastChoice=(m_lastChoice+1)%2;
						m_avatar1.HandleEvent(2,m_stateStart);
					}
					else if(m_status==1)
					{
						m_status=0;
						// The shot aims a quarter of the player's height below its top.
						targetYPos=m_pPlayer.pos.y+(m_pPlayer.pos.dy)/4;
						m_avatar1.HandleEvent(4,m_stateStart);
					}
				}		
			}
			break;
			case 7:
			{
				if(m_avatar1.getCurrentState()==1)
				{
					int y=0;
					if(m_lastChoice==0)
					{
						y=(m_avatar1.pos.y-1*m_tileSize);
					}									
					else
					{
						y=(m_avatar1.pos.y+m_avatar1.pos.dy-(m_worldH-4)*m_tileSize);
					}
					switch(m_subState[0])
					{
					case 0:
						// y is the signed distance to the target. Half-tile steps cannot jump past
						// the one-tile window, and subtracting y lands exactly on the target.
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
						// The first shot is held back, by restarting the timer, while the player
						// is dead, invincible or in state 10.
						if  ((m_counter==0) && (m_pPlayer.isDead() || m_pPlayer.isInvincible() || m_pPlayer.m_state==10) )
						{
							m_stateStart=DashResourceProvider.getTime(1);
						}
						else if(m_counter<2 && exTime>600)
						{
							m_counter++;
							Projectile e=new Projectile(m_avatar1.pos.x+m_bodyPart2Pos.x,m_avatar1.pos.y+m_bodyPart2Pos.y-DashResourceProvider.getImage(80).getHeight()/2,100,false,0,-m_tileSize,true,false,true,5000,false,0,80,(byte)14,false,5,m_pWorld.getGameState(),0,true,true,1);	
							m_pWorld.getGameState().addProjectile(e);
							m_stateStart=DashResourceProvider.getTime(1);
						}
						else if(m_counter>=2 && exTime>1200)
						{
							m_stateStart=DashResourceProvider.getTime(1);
							m_bossState=2;
							m_subState[0]=0;
							m_avatar1.HandleEvent(1,m_stateStart);
						}
						break;
					}
				}
				else if(m_avatar1.getCurrentState()==2)
				{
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
								// Body part 4 shifts a quarter tile for the wait after the smoke
								// and shifts back when the wait ends.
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
							m_bossState=2;
							m_subState[0]=0;
							m_bodyPart4Pos.x-=m_tileSize/4;
							m_avatar1.HandleEvent(1,m_stateStart);
						}
						break;
					}
				}
			}
			break;
			case 9:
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
		case 6:
		{
			
			switch(m_bossState)
			{
			case 0:
			{
				m_stateStart=DashResourceProvider.getTime(1);
				m_bossState=1;
			}
			break;
			case 1:
			{
				// The boss slides in from the right until three quarters of its width is inside
				// the world.
				if(m_avatar1.pos.x+3*m_avatar1.pos.dx/4>m_worldW*m_tileSize)
					m_avatar1.velX=-m_tileSize/4;
				else
				{
					m_avatar1.velX=0;
					m_bossState=2;
					m_lastChoice=0;
				}
			}
			break;
			case 2:
			{
				if(exTime>1000)
				{
					m_attacked=false;
					m_status=0;
					m_counter++;
					m_stateStart=DashResourceProvider.getTime(1);
					// Every fourth 1 s cycle relocates instead of attacking. With m_lastChoice 0
					// it retreats to 3 tiles and then advances to a third of the world width; with
					// 1 it returns to the start spot at the right.
					if(m_counter==4)
					{
						m_counter=0;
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
						m_bossState=3;
						m_avatar1.HandleEvent(3,m_stateStart);						
					}
					else
					{
						int yDist=distanceToPlayerY(m_avatar1);	
						int xDist=distanceToPlayer(m_avatar1);
						m_bossState=7;
						// distanceToPlayer is signed (its sign picks the shot direction below), so
						// this branch is taken only on its positive side.
						if(xDist>m_avatar1.pos.dx/2)
						{	
							if(yDist>m_avatar1.pos.dy/2)
							{
								m_avatar1.HandleEvent(5,m_stateStart);
							}
							else
							{
								m_avatar1.HandleEvent(4,m_stateStart);
							}
						}
						else
							m_avatar1.HandleEvent(6,m_stateStart);
					}
				}
			}
			break;
			case 3:
			{
				// Each leg waits 800 ms after the previous arrival.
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
							m_bossState=2;
							m_avatar1.HandleEvent(2,m_stateStart);
						}		
						else
						{
							m_avatar1.velX=3*m_tileSize/8;
						}	
					}
				}
			}
			break;
			case 7:
			{
				switch(m_avatar1.getCurrentState())
				{
				case 2:
				{
					if(!m_attacked)
					{						
						Projectile e=new Projectile(m_avatar1.pos.x-DashResourceProvider.getImage(84).getWidth()-5*m_tileSize/4,m_avatar1.pos.y+7*m_tileSize/4,100,true,-m_tileSize/2,0,true,false,false,6000,false,0,84,(byte)0,false,1,m_pWorld.getGameState(),0,false,true,1);	
						m_pWorld.getGameState().addProjectile(e);
						e=new Projectile(m_avatar1.pos.x-DashResourceProvider.getImage(83).getWidth()-5*m_tileSize/4,m_avatar1.pos.y-3*m_tileSize/2,100,false,0,0,true,false,false,400,false,0,83,(byte)0,false,0,m_pWorld.getGameState(),0,false,true,1);	
						m_pWorld.getGameState().addProjectile(e);
						m_attacked=true;
					}
					if(exTime>500)
					{
						m_bossState=2;
						m_stateStart=DashResourceProvider.getTime(1);
						m_avatar1.HandleEvent(2,m_stateStart);						
					}
				}
				break;
				case 3:
				{
					if(!m_attacked)
					{						
						Projectile e=new Projectile(m_avatar1.pos.x-DashResourceProvider.getImage(82).getWidth()-5*m_tileSize/4,m_avatar1.pos.y+7*m_tileSize/4,100,true,-m_tileSize/2,0,false,false,false,6000,false,0,82,(byte)15,true,1,m_pWorld.getGameState(),0,false,true,1);	
						m_pWorld.getGameState().addProjectile(e);
						m_attacked=true;
					}
					if(exTime>500)
					{
						m_bossState=2;
						m_stateStart=DashResourceProvider.getTime(1);
						m_avatar1.HandleEvent(2,m_stateStart);						
					}
				}
				break;
				case 4:
				{
					if(!m_attacked)
					{
						int dx=m_avatar1.pos.x+8*m_tileSize-DashResourceProvider.getImage(77).getWidth()/2;
						int dy=m_avatar1.pos.y-DashResourceProvider.getImage(77).getHeight()/2;
						int xa=(m_pPlayer.pos.x+m_pPlayer.pos.dx/2)-dx;
						int ya=(m_pPlayer.pos.y+m_pPlayer.pos.dy/2)-dy;
						int dist=DashResourceProvider.Fsqrt(xa*xa+ya*ya);
						// Speed is 3/4 of a tile, which is 12 for 16-pixel tiles. With xa 30, ya
						// 40 and dist 50 this gives vx 7 and vy 9 after truncation. A dist of 0
						// would divide by zero.
						int vx=(xa)*(3*m_tileSize/4)/dist;
						int vy=(3*m_tileSize/4)*ya/dist;
						boolean dir=distanceToPlayer(m_avatar1)<0;
						Projectile e=new Projectile(dx,dy,20,true,vx,vy,true,false,dir,4000,false,0,77,(byte)0,false,12,m_pWorld.getGameState(),0,false,false,1);	
						m_pWorld.getGameState().addProjectile(e);
						m_attacked=true;
					}
					if(exTime>500)
					{
						m_bossState=2;
						m_stateStart=DashResourceProvider.getTime(1);
						m_avatar1.HandleEvent(2,m_stateStart);						
					}
				}
				break;
				}						
			}
			break;
			case 9:
			{
				if(exTime%400<100)
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%80)-40,
						m_avatar1.pos.y+m_avatar1.pos.dy/2+(int)(exTime%50)-25);
				m_avatar1.velX=0;
			}
			break;
			default:
			{	
				m_stateStart=DashResourceProvider.getTime(1);
				m_bossState=2;
				m_avatar1.HandleEvent(2,m_stateStart);
			}
			break;
			}
			m_pWorld.ResolveStaticCollision(m_avatar1,true,false,true,true);
			m_avatar1.Update();
		}
		break;
		case 7:
		{
			
			switch(m_bossState)
			{
			case 0:
			{
				m_bossState=2;
			}
			break;

			case 2:
			{
				if(exTime>800)
				{
					m_stateStart=DashResourceProvider.getTime(1);
					m_attacked=false;
					m_counter=0;
					// m_snakeHealth must be at least as long as m_subState. Only dead snakes are
					// refilled to 40; a wounded one keeps its damage.
					for(int i=0;i<m_subState.length;++i)
					{
						m_subState[i]=0;
						if(m_snakeHealth[i]<=0)
							m_snakeHealth[i]=40;
					}
					if(m_status==0)
					{
						final int r=DashResourceProvider.getRand(0,1);
						m_bossState=7;
						m_lastChoice=r;
						if(m_lastChoice==1)
						{
							Projectile e=new Projectile(m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-DashResourceProvider.getImage(61).getWidth())/2,m_bodyPart3Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,61,(byte)0,true,1,m_pWorld.getGameState(),0,true,false,1);	
							m_snakeParts[0].addElement(e);
							m_subState[0]=1; 	//down
						}else
						{
							Projectile e=new Projectile(m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-DashResourceProvider.getImage(61).getWidth())/2,m_bodyPart4Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,61,(byte)0,true,1,m_pWorld.getGameState(),0,true,false,1);	
							m_snakeParts[1].addElement(e);
							m_subState[1]=1;	//down
						}
						m_avatar1.HandleEvent(2,m_stateStart);
					}
					else if(m_status==1)
					{
						m_status=0;
						m_bossState=7;
						m_lastChoice=DashResourceProvider.getRand(0,1);
						if(m_lastChoice==0)
						{
							m_avatar1.HandleEvent(3,m_stateStart);
						}
						else
						{
							m_avatar1.HandleEvent(4,m_stateStart);
						}
					}
				}
			}
			break;
			case 7:
			{
				if(m_avatar1.getCurrentState()==1)
				{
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
								// A snake respawns only while idle, more than 1800 ms into the
								// state, with no segments left.
								if(m_subState[i]==0 && exTime>600*3 && m_snakeParts[i].size()==0)
								{
									Projectile e;
									if(i==1)
										e=new Projectile(m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-DashResourceProvider.getImage(61).getWidth())/2,m_bodyPart4Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,61,(byte)0,true,1,m_pWorld.getGameState(),0,true,false,1);
									else
										e=new Projectile(m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-DashResourceProvider.getImage(61).getWidth())/2,m_bodyPart3Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,61,(byte)0,true,1,m_pWorld.getGameState(),0,true,false,1);	
									m_snakeParts[i].addElement(e);
									m_subState[i]=1;	//down
								}							
								// A ring stays for 6 s and is taken away only once the other snake
								// has also reached 5 or later. Rail slots length-2 and length-1
								// belong to snakes 0 and 1.
								if(m_subState[i]==5 && exTime>6000 && m_subState[(i+1)%2]>=5 )
								{
									m_subState[i]=8;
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
									if(m_subState[i]==4)	//dying
									{ 
										m_pWorld.getGameState().getParticleSystem().createSingleExplosion(head.pos.x+head.pos.dx/2,head.pos.y+head.pos.dy/2,false);
										head.kill();
										m_snakeParts[i].removeElementAt(0);
									}
									else
									{
										for(int a=0;a<m_pWorld.m_projectiles.size();a++)
										{
											Projectile eh=(Projectile) m_pWorld.m_projectiles.elementAt(a);
											if(eh.m_fromPlayer)
											{
												if(m_pWorld.testRectOverlap(head.pos,eh.pos))
												{
													int dmg=eh.getDamage();
													m_snakeHealth[i]-=dmg;
													// The hit time is stored only when a blink starts,
													// so repeated hits during a blink do not move it.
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
														m_subState[i]=4;
														// The head is gone, so the scan stops. Without the
														// break, further player projectiles this frame would
														// hit the removed head.
														break;
													}
												}
											}
										}
									}
									if(m_snakeParts[i].size()==0 && m_subState[i]==4)
									{
										//all dead at this point...add the rings!
										m_subState[i]=5;
										m_pWorld.m_grappleRails[m_pWorld.m_grappleRails.length-2+i]=m_grapplePoints[i];
										m_stateStart=DashResourceProvider.getTime(1);
										// exTime was computed before m_stateStart was reset, so it
										// is zeroed here. The other snake in this loop and the
										// 6000 ms ring timer then count from now.
										exTime=0;
									}
								}
								if(m_subState[i]!=8)
									killAllSegments=false;
		
								for(int a=0;a<m_snakeParts[i].size();++a)
								{
									Projectile e=(Projectile) m_snakeParts[i].elementAt(a);
									if(m_pWorld.testRectOverlap(m_pPlayer.getPos(),e.getPos()))
									{
										m_pPlayer.hit(e.getDamage());
										if (m_pPlayer.isDead())
										{
											this.m_pState.m_timeOfDeath=DashResourceProvider.getTime(1);
											// Returning here skips the remaining segments and the
											// boss collision and update at the end of this method
											// for this frame.
											return;
										}
									}							
									if(m_subState[i]==1)	//down
									{ 
										// Only the head checks the edge. Snake 0 stops when its
										// right side is within 3 tiles of the right wall, snake 1
										// when its left side is within 3 tiles of the left wall.
										// The break leaves the rest of the body unmoved this
										// frame.
										if((a==0) && ((i==0 && (e.pos.x+e.pos.dx)>=(m_worldW-3)*m_tileSize) || (i==1 && (e.pos.x)<=3*m_tileSize)))
										{
											m_stateStart=DashResourceProvider.getTime(1);
											m_subState[i]=2;
											e.velY=0;
											e.velX=0;
											break;
										}
										// The snake picked by m_lastChoice turns sideways 8 tiles
										// above the world bottom and the other 4 tiles above, so
										// the two run at different heights.
										if(e.pos.y>=((m_lastChoice==i)?(m_worldH-8)*m_tileSize:(m_worldH-4)*m_tileSize))
										{
											e.velY=0;
											e.velX=(i==0?1:-1)*m_snakeSpeed;
										}
										// Once the newest segment is a third of body part 3 below
										// its top, another segment is appended at the spawn point,
										// so the snake grows while it descends.
										if((a==m_snakeParts[i].size()-1) && e.pos.y>m_bodyPart3Pos.y+m_bodyPart3Pos.dy/3)
										{
											Projectile eh;
											if(i==1)
												eh=new Projectile(m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-DashResourceProvider.getImage(60).getWidth())/2,m_bodyPart4Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,60,(byte)0,true,1,m_pWorld.getGameState(),0,true,false,1);
											else
												eh=new Projectile(m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-DashResourceProvider.getImage(60).getWidth())/2,m_bodyPart3Pos.y,-1,false,0,m_snakeSpeed,true,false,true,-1,false,0,60,(byte)0,true,1,m_pWorld.getGameState(),0,true,false,1);
											m_snakeParts[i].addElement(eh);
										}
										m_pWorld.ResolveStaticCollision(e,true,true,true,true);
										e.Update();
									}
									else if(m_subState[i]==2)	//waiting 
									{ 
										if(exTime>2000)
										{
											Enumeration en=m_snakeParts[i].elements();
											while(en.hasMoreElements())
											{
												Projectile eh=(Projectile) en.nextElement();
												eh.velX=-eh.velX;
												eh.velY=-eh.velY;
											}
											// Reversing sends each segment back along its own
											// path, but the head was stopped at the edge, so
											// reversing leaves it at rest. Its horizontal speed is
											// set here instead.
											e.velX=(i==0?-1:1)*m_snakeSpeed;
											m_subState[i]=3;
										}
									}
									else if(m_subState[i]==3)	//moving up
									{ 
										if(((i==0) && (e.pos.x<m_bodyPart3Pos.x+(m_bodyPart3Pos.dx-e.pos.dx)/2))||(i==1) && (e.pos.x>m_bodyPart4Pos.x+(m_bodyPart4Pos.dx-e.pos.dx)/2))
										{
											e.pos.x=((i==0)?m_bodyPart3Pos.x:m_bodyPart4Pos.x)+(((i==0)?m_bodyPart3Pos.dx:m_bodyPart4Pos.dx)-e.pos.dx)/2;
											e.velX=0;										
											e.velY=-m_snakeSpeed;
										}
										// Only the last, newest segment is removed once it is back
										// above the spawn line. When the list empties the snake
										// counts as gone.
										if((a==m_snakeParts[i].size()-1) && e.pos.y<=m_bodyPart3Pos.y+m_bodyPart3Pos.dy/3)
										{
											m_snakeParts[i].removeElementAt(a);
											if(m_snakeParts[i].size()==0)
											{
												m_subState[i]=8;	//leave level
											}
										}
										m_pWorld.ResolveStaticCollision(e,true,true,true,true);
										e.Update();
									}
								}
							}
							if(killAllSegments)
							{
								m_bossState=2;
								m_stateStart=DashResourceProvider.getTime(1);
								m_avatar1.HandleEvent(1,m_stateStart);
							}
						}
				}else if(m_avatar1.getCurrentState()==2 || m_avatar1.getCurrentState()==3 )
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
						switch(m_subState[0])
						{
						case 0:if(true){
								m_subState[0]=3;
							}
							break;
						case 1:			//move down
						if(true)
						{
							if((m_avatar1.pos.y+m_avatar1.pos.dy/2)>=(m_worldH*m_tileSize)/2)
							{
								// The root borrows snake slot 0 for its health and substate. Both
								// are cleared whenever the idle state starts a new attack.
								m_snakeHealth[0]=100;
								m_counter=0;
								m_avatar1.velY=0;
								m_subState[0]=7;
							}
							else
								m_avatar1.velY=m_tileSize/3;
						}
						break;
						case 3:			//move up
						if(true)
						{
							// Moving up ends once the bottom edge is a full tile above the top of
							// the world, so the root is out of view before it comes down.
							if((m_avatar1.pos.y+m_avatar1.pos.dy)<=-m_tileSize)
							{
								m_subState[0]=1;
							}
							else
								m_avatar1.velY=-m_tileSize/3;
						}
						break;
						case 7:			if(m_snakeHealth[0]>0)
						{
							// m_counter moves by 4 per frame, so a shot goes out every 16 frames.
							// The first goes out at once, since entering this phase sets m_counter
							// to 0.
							if((m_counter)%64==0)
							{
								switch(m_avatar1.getCurrentState())
								{
								case 2:
									int sign=DashResourceProvider.getRand(-1,1);
									Projectile e=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(86).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,sign*(m_tileSize/4),-m_tileSize/3,true,false,true,12000,false,0,86,(byte)16,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(e);
									break;
								case 3:
									// Every 32 frames the burst is diagonal and the other shots
									// are straight. At 7/20 of a tile per axis a diagonal shot
									// covers about 0.49 of a tile, close to the 1/2 tile of the
									// straight shots.
									if(m_counter%128==0)
									{
								Projectile a=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,7*m_tileSize/20,-7*m_tileSize/20,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(a);
									Projectile b=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,7*m_tileSize/20,7*m_tileSize/20,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(b);
									Projectile c=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,-7*m_tileSize/20,7*m_tileSize/20,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(c);
									Projectile d=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,-7*m_tileSize/20,-7*m_tileSize/20,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
									m_pWorld.getGameState().addProjectile(d);
									}else{
										Projectile v=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,0,-m_tileSize/2,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(v);
										Projectile o=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,m_tileSize/2,0,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(o);
										Projectile p=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,0,m_tileSize/2,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(p);
										Projectile q=new Projectile(m_avatar1.pos.x+(m_avatar1.pos.dx-DashResourceProvider.getImage(85).getWidth())/2,m_avatar1.pos.y+m_avatar1.pos.dy/2,100,true,-m_tileSize/2,0,true,false,true,8000,false,0,85,(byte)0,false,5,m_pWorld.getGameState(),0,false,true,1);	
										m_pWorld.getGameState().addProjectile(q);
										}
									break;
								}
								}
								m_counter=(m_counter+4)%512;
								// m_counter runs 0..508 in steps of 4 and is folded into a
								// triangle over 0..255. Values 0..255 map to themselves and
								// 256..508 map back down (260 gives 252), so the index sweeps up
								// and back instead of jumping from 255 to 0.
								int index=((m_counter>255?512:0)+(m_counter>255?-1:1)*m_counter)%256;
								// The divisor scales the table value by tile size: 48 for 16-pixel
								// tiles, 96 for 8-pixel tiles. An m_tileSize above 768 would make
								// it zero.
								m_avatar1.velX=sinTable[index]/(768/m_tileSize);
								// This index is offset by 64 of the 256 entries, so the vertical
								// speed runs a quarter of the range ahead of the horizontal one.
								m_avatar1.velY=sinTable[(64+index)%256]/(768/m_tileSize);
						}
						else
						{	//explode the root!						
							m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2,m_avatar1.pos.y+m_avatar1.pos.dy/2);
							m_blink=false;
							m_avatar1.velX=0;
							m_avatar1.velY=m_tileSize/3;
							m_avatar1.pos.x=(m_worldW*m_tileSize-DashResourceProvider.getImage(58).getWidth())/2;
							// The root is centred on the width for image 58 and placed a tile
							// above the top edge, so it slides back in from above.
							m_avatar1.pos.y=-m_avatar1.pos.dy-m_tileSize;
							m_subState[0]=8;
						}
						break;
						case 8:		//coming back down into view
						if(true)
						{
							if((m_avatar1.pos.y)>=(m_tileSize*7)/2)
							{
								m_avatar1.pos.y=(m_tileSize*7)/2;
								m_avatar1.velY=0;
								m_bossState=2;
								m_stateStart=DashResourceProvider.getTime(1);
								m_avatar1.HandleEvent(1,m_stateStart);
							}
						}
						break;

						}
					}
				}
				else if(m_avatar1.getCurrentState()==0)
				{
					m_bossState=2;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(1,m_stateStart);
				}
			}
			break;
			case 9:
			{
				if(exTime%400<100)
				m_pWorld.getGameState().getParticleSystem().createEnemyExplosion(m_avatar1.pos.x+m_avatar1.pos.dx/2+(int)(exTime%140)-70,
						m_avatar1.pos.y+(int)(exTime%100)-25);
				m_avatar1.velX=0;
			}
			break;
			default:
			{
				if(m_avatar1.getCurrentState()==0)
				{
					m_bossState=2;
					m_avatar1.velX=0;
					m_stateStart=DashResourceProvider.getTime(1);
					m_avatar1.HandleEvent(1,m_stateStart);
				}
			}
			break;						
			}
			m_pWorld.ResolveStaticCollision(m_avatar1,true,true,true,true);
			m_avatar1.Update();			
		}
		break;
		case 11:
		case 12:
		{
			
			for(int i=0;i<m_eggtentacles.size();i++)
			{
			updateOvipositor(m_eggtentacles.a[i]);
		
			}
			    // Ovipositors in state 6 are taken out after all of them have updated. Each
			    // removal restarts the queen's spawn timer when a queen exists.
			    for(int i=0;i<m_eggtentacles.size();i++)
				if(m_eggtentacles.a[i].state==6)
				{
					if(m_pQueen!=null)
						m_pQueen.spawnCounter=DashResourceProvider.getTime(1);
					this.m_eggtentacles.remove(i,1);
				}			
		
				updateQueen();
			
		}
		break;
		case 13:
		{
			
			for(int i=0;i<m_turrets.size();i++)
			{
				updateCloneTurret(m_turrets.a[i]);
		
			}
			    // Turrets flagged bossDead are dropped after the update pass and before the
			    // station updates.
			    for(int i=0;i<m_turrets.size();i++)
				if(m_turrets.a[i].bossDead)
				{	
					this.m_turrets.remove(i,1);
				}			
		
				updateCloningStation();
			
		}
		break;
		}
	}

}
