package com.brabefen.bigrambo;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header,
		TANK_Header, GUARDIAN_Header, BLACKVIPER_Header {
	protected int m_counter;
	public BrewVector_OvipositorData m_eggtentacles = new BrewVector_OvipositorData();
	public BrewVector_CloneTurret m_turrets = new BrewVector_CloneTurret();

	protected int m_whichBoss;
	protected AvatarPlayer m_pPlayer;
	protected SideScrollingWorld m_pWorld;
	protected boolean m_stopDrawing;
	protected boolean drawBehindWorld;

	protected DAC_WorldObj m_avatar1;
	protected byte m_bossState;
	protected long m_stateStart;
	protected int m_tileSize;
	protected long m_timer;
	protected int m_round;
	protected int m_hitpoints;
	AEERect m_eyePos;
	AEERect m_brainPos;
	protected int m_hitpoints2;
	protected AEERect m_bodyPart1Pos, m_bodyPart2Pos, m_bodyPart3Pos,
			m_bodyPart4Pos;
	protected byte m_subState[];
	protected Vector m_snakeParts[];
	protected boolean m_grappleBlinkYesOrNo[];

	/**
	 * Horizontal gap between the centres of the object and the player, positive when the object is
	 * to the right. Example: an object at x=100 with dx=20 and a player at x=50 with dx=10 give
	 * 110 - 55 = 55.
	 */
	private int distanceToPlayer(DAC_WorldObj wobj) {
		return wobj.pos.x + wobj.pos.dx / 2
				- (m_pPlayer.pos.x + m_pPlayer.pos.dx / 2);
	}

	private int distanceToPlayerY(DAC_WorldObj wobj) {
		return wobj.pos.y + wobj.pos.dy / 2
				- (m_pPlayer.pos.y + m_pPlayer.pos.dy / 2);
	}

	/**
	 * Cosine is sine shifted by 90 degrees, so icos(0) reads the same entry as isin(90).
	 */
	public static int icos(int degrees) {
		return isin(degrees + 90);
	};

	/**
	 * Folds any angle into 0..359 and then into the first quadrant, so SIN_TABLE only has to cover
	 * 0 to 90 degrees; 90 itself reads index 90. Java's % keeps the sign, so -30 becomes -30 and
	 * then 330, which reads -SIN_TABLE[30].
	 */
	public static int isin(int degrees) {
		degrees %= 360;
		if (degrees < 0)
			degrees = 360 + degrees;
		if (degrees < 180)
			if (degrees < 90)
				return (int) SIN_TABLE[degrees];
			else
				return (int) SIN_TABLE[180 - degrees];
		else if (degrees < 270)
			return -SIN_TABLE[degrees - 180];
		else
			return (-SIN_TABLE[360 - degrees]);
	};

	public void Draw(Graphics g) {
		if (m_stopDrawing)
			return;
		long now = DashResourceProvider.getTime(1);
		switch (m_whichBoss) {
		case 0:
			m_pWorld.drawEntity(g, m_avatar1, true);
			if (m_avatar1.getCurrentState() != 5) {
				DrawArms(g);
				if (!isBlinking(0)) {
					m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart2Pos.x,
							m_avatar1.pos.y + m_bodyPart2Pos.y, DashResourceProvider
									.getImage(48), 0,
							true, false);
					m_pWorld
							.drawImage(g, m_avatar1.pos.x + m_bodyPart1Pos.x,
									m_avatar1.pos.y + m_bodyPart1Pos.y,
									DashResourceProvider
											.getImage(47),
									0, true, false);
				}
				// When drawBehindWorld is set, the legs are not drawn here, so DrawForeground has
				// to be called on its own to show them.
				if (drawBehindWorld == false) {
					DrawForeground(g);
				}
			}
			break;
		case 4:
			m_pWorld.drawImage(g, m_avatar1.pos.x, m_avatar1.pos.y,
					DashResourceProvider.getImage(254), 0,
					true, false);
			if (m_round == 1) {
				if (m_bossState == 1) {
					m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
							DashResourceProvider.getImage(260),
							0, true, true);
					m_pWorld.drawImage(g, m_eyePos.x - m_tileSize * 6 / 4,
							m_eyePos.y - m_tileSize * 9 / 4 + 5,
							DashResourceProvider
									.getImage(258), 0,
							true, true);
					m_pWorld.drawImage(g, m_eyePos.x + m_tileSize * 4 / 4,
							m_eyePos.y - m_tileSize * 10 / 4 + 5,
							DashResourceProvider
									.getImage(257), 0,
							true, true);
				} else {
					if (!isBlinking(0) && m_hitpoints > 0)
						m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
								DashResourceProvider
										.getImage(260),
								m_bossState == 2 ? 0 : 2,
								true, true);
				}
			} else if (m_round == 2) {
				if (m_bossState == 1) {
					m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
							DashResourceProvider.getImage(260),
							0, true, true);
					m_pWorld.drawImage(g, m_eyePos.x - m_tileSize * 6 / 4,
							m_eyePos.y - m_tileSize * 14 / 4 + 5,
							DashResourceProvider
									.getImage(258), 0,
							true, true);
					m_pWorld.drawImage(g, m_eyePos.x + m_tileSize * 4 / 4,
							m_eyePos.y - m_tileSize * 23 / 8 + 5,
							DashResourceProvider
									.getImage(257), 0,
							true, true);
				} else {
					if (!isBlinking(1) && m_hitpoints2 > 0) {
						if (m_bossState == 8) {
							m_pWorld.drawImage(g, m_brainPos.x, m_brainPos.y,
									DashResourceProvider.getImage(256),
									2, true, false);
						} else
							m_pWorld
									.drawImage(
											g,
											m_brainPos.x,
											m_brainPos.y,
											DashResourceProvider
													.getImage(256),
											now - m_timer > 500 ? 0 : 1, true,
											false);
					}
					if (!isBlinking(0) && m_hitpoints > 0)
						m_pWorld.drawImage(g, m_eyePos.x, m_eyePos.y + 5,
								DashResourceProvider
										.getImage(260),
								m_bossState == 2 ? 0 : 2,
								true, true);
				}
			}
			break;
		case 5:
			if (!isBlinking(0))
				m_pWorld.drawEntity(g, m_avatar1, true);
			if (m_avatar1.getCurrentState() != 4) {
				int offset;
				if (m_avatar1.getCurrentState() == 1
						&& m_subState[0] == 7) {
					// The part slides out to half its image width over 400 ms (width * elapsed /
					// 800), holds there, then slides back over the next 400 ms. Example: with a
					// 40-pixel image, 200 ms in gives an offset of 10.
					if (m_counter == 0)
						offset = DashResourceProvider
								.getImage(55).getWidth()
								* (int) (now - m_stateStart) / 800;
					else if (m_counter < 2)
						offset = DashResourceProvider
								.getImage(55).getWidth() / 2;
					else if ((now - m_stateStart) < 400)
						offset = DashResourceProvider
								.getImage(55).getWidth()
								* (int) (400 - (now - m_stateStart)) / 800;
					else
						offset = 0;
				} else
					offset = 0;
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart2Pos.x
						+ offset, m_avatar1.pos.y + m_bodyPart2Pos.y,
						DashResourceProvider.getImage(55), 0,
						true, false);
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart1Pos.x,
						m_avatar1.pos.y + m_bodyPart1Pos.y, DashResourceProvider
								.getImage(54), 0, true, false);
				// A 600 ms walk cycle that shows frames 1, 2, 1, 0 for 150 ms each.
				int legstate = 0;
				if ((now % 600) < 150)
					legstate = 1;
				else if ((now % 600) < 300)
					legstate = 2;
				else if ((now % 600) < 450)
					legstate = 1;
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart3Pos.x,
						m_avatar1.pos.y + m_bodyPart3Pos.y, DashResourceProvider
								.getImage(56), legstate,
						true, false);
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart4Pos.x,
						m_avatar1.pos.y + m_bodyPart4Pos.y, DashResourceProvider
								.getImage(57),
						m_avatar1.getCurrentState() == 2
								&& m_subState[0] == 7 ? 1 : 0,
						true, false);
			}
			break;
		case 7:
			if (!isBlinking(0))
				m_pWorld.drawEntity(g, m_avatar1, true);
			if (m_bossState == 7
					&& (m_avatar1.getCurrentState() == 2 || m_avatar1
							.getCurrentState() == 3)
					&& (m_subState[0] == 1 || m_subState[0] == 7)) {
				// the head is not drawn in this state
			} else {
				m_pWorld.drawImage(g, m_bodyPart1Pos.x, m_bodyPart1Pos.y,
						DashResourceProvider
								.getImage(59), 0, true,
						false);
			}
			for (int i = 0; i < m_snakeParts.length; i++) {
				if (m_snakeParts[i].size() != 0
						&& m_avatar1.getCurrentState() == 1) {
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
					int x = i == 0 ? m_bodyPart3Pos.x : m_bodyPart4Pos.x;
					int y = i == 0 ? m_bodyPart3Pos.y : m_bodyPart4Pos.y;
					if (m_subState[i] == 5) {
						m_pWorld.drawImage(g, x, y, DashResourceProvider
								.getImage(61),
								1, true, false);
						// This flips on every Draw call, so the overlay shows only on every other
						// frame. Draw therefore changes state and is not a pure render.
						m_grappleBlinkYesOrNo[i] = !m_grappleBlinkYesOrNo[i];
						if (!m_grappleBlinkYesOrNo[i])
							DashResourceProvider.getImage(
									269).draw(
									g,
									m_pWorld.m_offsetX
											+ x
											+ DashResourceProvider.getImage(
													61)
													.getWidth() / 2,
									m_pWorld.m_offsetY + y + 4 * m_tileSize,
									1, 16 + 1);
					} else
						m_pWorld.drawImage(g, x, y, DashResourceProvider
								.getImage(61),
								0, true, false);
				}
			}
			break;
		case 13:
			renderCloningStation(g);
			for (int i = 0; i < m_turrets.size(); i++)
				renderCloneTurret(g, ((CloneTurret) m_turrets.a[i]));
			break;
		case 11:
		case 12:
			renderQueen(g);
			for (int i = 0; i < m_eggtentacles.size(); i++) {
				renderOvipositor(g, ((OvipositorData) m_eggtentacles.a[i]));
			}
			break;
		default:
			if (!isBlinking(0))
				m_pWorld.drawEntity(g, m_avatar1, true);
			break;
		}
	}

	public void DrawArms(Graphics g) {
		// The arm frame is the body part's y measured in steps of two tiles, capped at 2, and
		// frame 2 - x1 is drawn.
		int x1 = m_bodyPart3Pos.y, x2 = m_bodyPart4Pos.y;
		x1 = x1 / (2 * m_tileSize);
		if (x1 > 2)
			x1 = 2;
		// The three segments are spaced between 3 tiles below the body and the hand, dividing the
		// gap by 3, 2 and 1. Example: with 16-pixel tiles and a hand y of 80, the gap of 32 gives
		// steps of 10, 16 and 32.
		for (int i = 0; i < 3; i++) {
			m_pWorld.drawImage(g, m_avatar1.pos.x
					- DashResourceProvider.getImage(51)
							.getWidth()
					/ 3
					+ m_tileSize
					* (2 - i) * 2 / 3, m_avatar1.pos.y + m_tileSize * 3
					+ (m_bodyPart3Pos.y - m_tileSize * 3) / (3 - i),
					DashResourceProvider.getImage(51),
					2 - x1, true, true);
		}
		x2 = x2 / (2 * m_tileSize);
		if (x2 > 2)
			x2 = 2;
		for (int i = 0; i < 3; i++) {
			m_pWorld.drawImage(g, m_avatar1.pos.x + m_avatar1.pos.dx
					- 2
					* DashResourceProvider.getImage(51)
							.getWidth() / 3 - m_tileSize * (2 - i) * 2 / 3,
					m_avatar1.pos.y + m_tileSize * 3
					+ (m_bodyPart4Pos.y - m_tileSize * 3) / (3 - i),
					DashResourceProvider
							.getImage(51), 2 - x2, true,
					false);
		}
	}

	public void DrawForeground(Graphics g) {
		if (m_stopDrawing)
			return;
		long now = DashResourceProvider.getTime(1);
		switch (m_whichBoss) {
		case 0:
			if (m_avatar1.getCurrentState() != 5) {
				int yoffset;
				// While the boss is moving, the legs bob by 0 or 1 pixel, switching every 150 ms.
				if (m_avatar1.velX != 0)
					yoffset = (int) ((now - m_stateStart) % 300) / 150;
				else
					yoffset = 0;
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart3Pos.x,
						m_avatar1.pos.y + m_bodyPart3Pos.y + yoffset,
						DashResourceProvider
								.getImage(49), 0,
						true, true);
				m_pWorld.drawImage(g, m_avatar1.pos.x + m_bodyPart4Pos.x,
						m_avatar1.pos.y + m_bodyPart4Pos.y + yoffset,
						DashResourceProvider
								.getImage(49), 0,
						true, false);
			}
			break;
		}

	}

}
