/*
 * Runs one side-scrolling level. The constructor loads it through initLevel. Each frame, Update
 * resolves physics, damage, spawns, bosses, event triggers and warps, and Render draws the world
 * layers, the HUD and the grapple markers. Key presses and releases are folded into a joystick
 * pair, m_joystickX and m_joystickY, and passed to the player avatar as direction commands.
 * Whenever m_gameState is set, that sub-state takes over input, update and render; it can be a
 * pause menu, a menu screen or the cutscene kept in m_scene, and RequestDestroy and
 * RequestStateChange swap it in and out. Finishing a level arms m_transitionTimer through
 * handleLevelTransition, and Update later turns that into a state change on the outer handler.
 * Losing all lives ends in handlePlayerDeath.
 */
package com.brabefen.bigrambo;

import android.util.Log;

import com.brabefen.bigrambo.activity.MyConstant;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Implements the handler and the state interfaces at once. The outer Switcher drives it as a
 * state, and the sub-states it creates receive it as their handler, so they call back into
 * RequestStateChange and RequestDestroy here.
 */
public class gs_SideScrolling implements AppStateHandler, AppState,
		SPDefines, Game_Defines, P_TORSO_Header {
	/**
	 * Stays true while the constructor runs initLevel. Pause sleeps in 50 ms steps until it drops,
	 * so a pause that arrives during loading waits for loading to finish.
	 */
	protected boolean isLoading = true;
	protected AvatarPlayer m_playerAvatar;
	public SideScrollingWorld1 m_world;
	public BossBattle m_boss;
	/**
	 * Holds 0 while the player lives, and the clock time of the death once it happens. Update runs
	 * a normal frame only while this is at most 0 or within 10 ms of that time; after that it
	 * calls handlePlayerDeath, which sets it back to 0.
	 */
	protected long m_timeOfDeath;
	/**
	 * Destination portal of a pending level transition, or -1 when there is none. When the
	 * transition timer expires, Update copies it and m_transitionLevel into the saved game.
	 */
	protected int m_transitionPortal;
	protected int m_transitionLevel;
	/**
	 * While true, KeyPressed ignores movement and action keys. Releases still clear the joystick.
	 * handleLevelTransition and blockInput set it.
	 */
	protected boolean m_blockInput;

	/**
	 * Zero-based level index, because initLevel subtracts one from the level it is given. It
	 * selects the level assets and the music, and handleLevelTransition builds the next level from
	 * it.
	 */
	protected int m_lvl;
	protected boolean m_checkingForDoor;

	/**
	 * Horizontal joystick axis: -1 left, 0 centred, 1 right. m_joystickY uses 1 for up and -1 for
	 * down, which the key 8 "upper left" case confirms by setting (-1, 1).
	 */
	public int m_joystickX;
	public int m_joystickY;
	protected ParticleSystemMgr m_psm;
	protected int m_entranceID;
	/**
	 * -1 until a boss battle starts, then 1. Level warps are taken only while it is -1, so a
	 * started boss fight disables every warp for the rest of the level.
	 */
	protected int m_bossBattle;
	/**
	 * Frame of the HUD shield animation. 0 means idle, and only then are the weapon icons drawn.
	 * switchWeapons sets it to 1, and drawShield advances it every 150 ms until it reaches the
	 * image's frame count, then resets it to 0.
	 */
	public int shieldAnim;
	public long shieldAnimTimer;
	/**
	 * Size of diagonalKeys. The four indices below each name one diagonal key in that array.
	 */
	public static final byte EDK_COUNT = 4;
	public static final byte EDK_UL = 0;
	public static final byte EDK_UR = 1;
	public static final byte EDK_DL = 2;
	public static final byte EDK_DR = 3;
	public Switcher m_handler;
	protected SaveGame m_pSG;
	/**
	 * Clock time of the last accepted jump or activate press on keys 4 and 12.
	 */
	protected long m_tapTimer;
	/**
	 * Marks which diagonal keys are held. While any is set, pressing a straight up or down key
	 * does nothing. Releasing a straight key keeps an axis that a held diagonal on that side still
	 * drives.
	 */
	protected boolean[] diagonalKeys;
	/**
	 * True when the runtime's total memory is under 600000 bytes. It lowers the on-screen enemy
	 * cap from 5 to 3 and makes initLevel restart the music even when the track is unchanged.
	 */
	protected boolean m_lowMem;
	/**
	 * A shot request that Update consumes once canAttack allows it and rateOfFire has elapsed
	 * since m_lastGunFire.
	 */
	protected boolean m_userGunfireFlag;
	protected long m_lastGunFire;
	/**
	 * World x and y of the camera centre. m_camTarget is recomputed from the player each frame and
	 * copied into m_camPos unchanged before it reaches SetCamTarget.
	 */
	int[] m_camPos = new int[2];
	int[] m_camTarget = new int[2];
	/**
	 * Active sub-state. Null means the level itself is playing. Render, Update and both key
	 * handlers send everything to it while it is set.
	 */
	private AppState m_gameState = null;
	/**
	 * Held true for the duration of RequestStateChange. Update and Render return at once while it
	 * is set, so they never see m_gameState half replaced.
	 */
	private boolean m_gameStateChanging = false;
	/**
	 * Cutscene being played. It stays here while a pause menu covers it, and RequestDestroy puts
	 * it back into m_gameState and resumes it when the menu closes.
	 */
	private gs_AnimatedScene m_scene = null;

	/**
	 * -1 when idle. Otherwise it holds the start time of either the 2000 ms level-name intro or
	 * the 1000 ms level transition. While it is set and no sub-state is active, key presses are
	 * swallowed.
	 */
	protected long m_transitionTimer = -1;
	/**
	 * Clock time of the last grapple marker blink toggle. Render flips m_grappleBlinkHidden
	 * whenever more than GRAPPLE_BLINK_TIMER ms have passed since it.
	 */
	protected long m_grappleBlinkTimer;
	protected boolean m_grappleBlinkHidden;
	protected boolean m_levelTransition;
	public static final int GRAPPLE_BLINK_TIMER = 200;
	/**
	 * World x positions of up to five grapple markers, filled by Update and drawn by Render. The
	 * first -1 ends the list, and the slots after it are -1 as well.
	 */
	protected int[] m_grappleDispX;
	/**
	 * While true, KeyPressed does not pass keys on to the active sub-state.
	 */
	protected boolean ssIsLoading = false;
	/**
	 * True while the level name is shown after loading. Update clears it 2000 ms after the
	 * constructor stamps m_transitionTimer.
	 */
	protected boolean m_levelIntro;

	/**
	 * The handler is stored only if the field is still unset. The level is then loaded with
	 * isLoading raised, and the intro is armed. The right soft key is cleared while loading and
	 * set to "PAUSE" afterwards.
	 */
	public gs_SideScrolling(Switcher handler, int level, int entrance) {
		Log.e("var2: ", level + "");
		Log.e("var3: ", entrance + "");
		MyConstant.mLevel = level;
		if (m_handler == null) {
			m_handler = handler;
		}

		DashResourceProvider.setRightSoftKey(null);
		m_tapTimer = 0;
		diagonalKeys = new boolean[EDK_COUNT];
		for (int i = 0; i < EDK_COUNT; i++) {
			diagonalKeys[i] = false;
		}
		isLoading = true;
		this.initLevel(level, entrance);
		isLoading = false;
		m_levelIntro = true;
		// Update reads this stamp. After 2000 ms it clears m_levelIntro and sets the timer back to
		// -1, and that is also what lets key presses through again.
		m_transitionTimer = DashResourceProvider.getTime(1);
		m_gameStateChanging = false;
		DashResourceProvider.setRightSoftKey("PAUSE");
	}

	public void Destroy() {

	}

	/**
	 * Routes one key press in priority order. Key 7 opens the pause menu when there is no
	 * sub-state or only a cutscene. Any other key is swallowed by a cutscene, and by the level
	 * while the intro or a transition timer runs. Other sub-states get the key unless ssIsLoading
	 * is set. Only after all that is the key treated as player movement or action. The return
	 * value is true only where a branch sets consumed; plain direction keys return false.
	 */
	public boolean KeyPressed(int key) {
		boolean consumed = false;

		// Key 7 is the pause key. The instanceof test lets it pause a running cutscene as well as
		// live play.
		if (key == 7
				&& (m_gameState == null || ((m_gameState != null && (m_gameState instanceof gs_AnimatedScene))))) {
			// The cutscene is frozen here. RequestDestroy resumes it when the pause menu is
			// closed, because the pause menu replaces m_gameState while m_scene keeps the scene.
			if (m_scene != null) {
				m_scene.Pause();
			}
			// Timer 1 is the clock that every time check in this class reads. Pausing it stops the
			// intro, transition, blink, spawn and bridge timers while the menu is open.
			DashResourceProvider.pauseTimer(1);
			// Clears the joystick before the menu opens, so the avatar does not keep walking in a
			// held direction after the game resumes.
			releaseKeys();
			m_gameState = new ss_PauseMenu(this, m_playerAvatar.isDead());
			consumed = true;

		} else if (m_gameState != null && m_gameState == m_scene) {
			consumed = true;

		} else if (m_transitionTimer != -1 && m_gameState == null) {
			consumed = true;

		} else if (m_gameState != null && !ssIsLoading) {
			consumed = m_gameState.KeyPressed(key);

		} else if (!m_blockInput && !m_playerAvatar.isDead()) {
			boolean changed = false;
			if (!(key == 0 || key == 9)) {
				if (!(key == 1 || key == 15)) {
					if (!(key == 2 || key == 11)) {
						if (!(key == 3 || key == 13)) {
							if (key == 8) // upper left
							{
								diagonalKeys[EDK_UL] = true;
								// The pair is rewritten only when it is not already up-left. A
								// repeated key 8 with the joystick at (-1, 1) sends no command.
								if (m_joystickX >= 0 || m_joystickY <= 0) {
									m_joystickX = -1;
									m_joystickY = 1;
									changed = true;
								}
							} else if (key == 10) // upper right
							{
								diagonalKeys[EDK_UR] = true;
								if (m_joystickX <= 0 || m_joystickY <= 0) {
									m_joystickX = 1;
									m_joystickY = 1;
									changed = true;
								}
							} else if (key == 14) // down left
							{
								diagonalKeys[EDK_DL] = true;
								if (m_joystickX >= 0 || m_joystickY >= 0) {
									m_joystickX = -1;
									m_joystickY = -1;
									changed = true;
								}
							} else if (key == 16) // down right
							{
								diagonalKeys[EDK_DR] = true;
								if (m_joystickX <= 0 || m_joystickY >= 0) {
									m_joystickX = 1;
									m_joystickY = -1;
									changed = true;
								}
							} else if (key == 19) {
								// Key 19 sends APC_FALL straight to the avatar without touching
								// the joystick pair.
								m_playerAvatar.handleAction(AvatarPlayer.APC_FALL, true);
							}

						} else if (m_joystickX <= 0) {
							// Pressing right while the stick points left also clears Y, so a left
							// diagonal becomes plain right. From a centred X, Y is kept, so (0, 1)
							// becomes (1, 1), up-right.
							if (m_joystickX < 0) {
								m_joystickY = 0;
							}
							m_joystickX = 1;
							changed = true;
						}

					} else if (m_joystickX >= 0) {
						// Mirror of the right-key case: coming from X = 1, Y is cleared; from 0 it
						// is kept, so (0, -1) becomes (-1, -1).
						if (m_joystickX > 0) {
							m_joystickY = 0;
						}
						m_joystickX = -1;
						changed = true;
					}

				} else if (m_joystickY >= 0 && !diagonalKeys[EDK_UL]
						&& !diagonalKeys[EDK_UR] && !diagonalKeys[EDK_DL]
						&& !diagonalKeys[EDK_DR]) {
					// Down is applied only when no diagonal key is held and Y is not already -1.
					m_joystickY = -1;
					changed = true;
				}

			} else if (m_joystickY <= 0 && !diagonalKeys[EDK_UL]
					&& !diagonalKeys[EDK_UR] && !diagonalKeys[EDK_DL]
					&& !diagonalKeys[EDK_DR]) {
				// Up follows the same rule as down: it is skipped when a diagonal is held or Y is
				// already 1.
				m_joystickY = 1;
				changed = true;
			}

			// Grapple (17) and weapon swap (18) act on every press, independent of the joystick
			// change check above.
			if (key == 17) {
				m_playerAvatar.handleAction(AvatarPlayer.APC_GRAPPLE, true);
			}
			if (key == 18) {
				switchWeapons();
			}

			// Sends the combined direction code. For example, (1, 1) gives code 7 from
			// getJoystickCmdDir.
			if (changed) {
				m_playerAvatar.handleAction(getJoystickCmdDir(), true);
			}

			// Keys 4 and 12 always report the key as consumed, even when no branch acts. A jump or
			// activation happens only when the avatar is not moving downward (velY <= 0) or is
			// neither walking nor standing.
			if ((key == 4 || key == 12)) {
				// With the stick held straight down these keys send APC_FALL, as key 19 does.
				if (getJoystickCmdDir() == AvatarPlayer.APC_DOWN) {
					m_playerAvatar.handleAction(AvatarPlayer.APC_FALL, true);
				} else if (m_playerAvatar.velY <= 0
						|| (m_playerAvatar.m_state != AvatarPlayer.APS_WALKING && m_playerAvatar.m_state != AvatarPlayer.APS_STANDING)) {
					// A terminal under the player takes the press before APC_JUMP.
					if (!tryActivatingSomething()) {
						m_playerAvatar.handleAction(AvatarPlayer.APC_JUMP, true);
					}
					// Stamped on every accepted press, whether it activated a terminal or jumped.
					m_tapTimer = DashResourceProvider.getTime(1);
				}
				consumed = true;
			}
		}

		return consumed;

	}

	/**
	 * Mirror of KeyPressed for releases. There is no cutscene case, and the m_blockInput and death
	 * checks are absent, so releases still clear the joystick while input is blocked. A straight
	 * release zeroes its axis only if the axis points that way and no diagonal sharing that side
	 * is held. A diagonal release centres both axes only when the pair is exactly that diagonal.
	 */
	public boolean KeyReleased(int key) {
		boolean consumed = false;

		// This check comes before the sub-state test, so during the intro or a transition a
		// release is consumed here and never reaches a sub-state.
		if (m_transitionTimer != -1) {
			consumed = true;

		} else if (m_gameState != null) {
			consumed = m_gameState.KeyReleased(key);

		} else {
			boolean changed = false;

			// Keys 0 and 9 release up: Y returns to 0 only if it is 1 and neither upper diagonal
			// is held.
			if (!(key == 0 || key == 9)) {
				if (!(key == 1 || key == 15)) {
					if (!(key == 2 || key == 11)) {
						if (!(key == 3 || key == 13)) {
							if (key == 8) // upper left
							{

								diagonalKeys[EDK_UL] = false;
								// The stick is centred only if it still reads up-left. If another
								// key has already changed it, for example to (1, 1), releasing key
								// 8 changes nothing.
								if (m_joystickX < 0 && m_joystickY > 0) {
									m_joystickX = 0;
									m_joystickY = 0;
									changed = true;
								}

							} else if (key == 10) // upper right
							{
								diagonalKeys[EDK_UR] = false;
								if (m_joystickX > 0 && m_joystickY > 0) {
									m_joystickX = 0;
									m_joystickY = 0;
									changed = true;
								}

							} else if (key == 14) // down left
							{
								diagonalKeys[EDK_DL] = false;
								if (m_joystickX < 0 && m_joystickY < 0) {
									m_joystickX = 0;
									m_joystickY = 0;
									changed = true;
								}

							} else if (key == 16) // down right
							{
								diagonalKeys[EDK_DR] = false;
								if (m_joystickX > 0 && m_joystickY < 0) {
									m_joystickX = 0;
									m_joystickY = 0;
									changed = true;
								}

							}

						} else if (m_joystickX > 0 && !diagonalKeys[EDK_DR]
								&& !diagonalKeys[EDK_UR]) {
							// Right released while down-right is held keeps X = 1; releasing it
							// with no right-side diagonal held zeroes X.
							m_joystickX = 0;
							changed = true;
						}

					} else if (m_joystickX < 0 && !diagonalKeys[EDK_DL]
							&& !diagonalKeys[EDK_UL]) {
						m_joystickX = 0;
						changed = true;
					}

				} else if (m_joystickY < 0 && !diagonalKeys[EDK_DL]
						&& !diagonalKeys[EDK_DR]) {
					m_joystickY = 0;
					changed = true;
				}

			} else if (m_joystickY > 0 && !diagonalKeys[EDK_UL]
					&& !diagonalKeys[EDK_UR]) {
				m_joystickY = 0;
				changed = true;
			}

			// Like KeyPressed, the avatar is told only when the pair actually changed.
			if (changed) {
				m_playerAvatar.handleAction(getJoystickCmdDir(), true);
			}

		}

		return consumed;
	}

	/**
	 * When a sub-state other than a cutscene is active and no cutscene exists, the pause is passed
	 * to it. In every other case, including a pause menu covering a cutscene, the cutscene is
	 * paused only if it is the active state, keys are released and clock 1 is paused.
	 */
	public void Pause() {
		if (m_gameState != null && m_scene == null) {
			m_gameState.Pause();
		} else {
			if (m_gameState == m_scene && m_gameState != null) {
				m_scene.Pause();
			}
			releaseKeys();
			DashResourceProvider.pauseTimer(1);
			// Busy-waits in 50 ms sleeps until isLoading is false. A pause that arrives on another
			// thread while the constructor runs initLevel is held here until loading finishes.
			while (isLoading) {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * With no sub-state, it draws the level in a fixed back-to-front order. First come the tiles,
	 * then walkables, bridges, containers, terminals, power-ups, enemies, the boss, enemies drawn
	 * over the boss, the elevator, projectiles, the player, particles, terminal foregrounds and
	 * foreground pieces. Outside the world clip it then draws the grapple markers, side bars, HUD
	 * and intro title. Each entity is culled against the visible world rectangle, except the
	 * player, who is drawn every frame.
	 */
	public void Render(Graphics g) {

		// A frame that arrives while RequestStateChange is swapping m_gameState draws nothing.
		if (m_gameStateChanging) {
			return;
		}

		if (m_gameState == null) {

			// The camera is retargeted on the player's centre only when refreshViewArea returns
			// true. For example, x = 100 and dx = 16 give a target x of 108.
			if (m_world.refreshViewArea() && m_playerAvatar != null) {
				int x = m_playerAvatar.pos.x + m_playerAvatar.pos.dx / 2;
				int y = m_playerAvatar.pos.y + m_playerAvatar.pos.dy / 2;

				m_world.SetCamTarget(x, y);
			}
			m_world.setClip(g);

			m_world.drawWorld(g);

			// Visible world rectangle used to cull every layer below. Entities that do not overlap
			// it are skipped.
			AEERect viewArea = m_world.getVisibleWorldCoords();

			// walkables
			for (int i = 0; i < m_world.m_walkables.length; i++) {
				if (m_world.m_walkables[i] != null) {
					if (m_world.testRectOverlap(m_world.m_walkables[i].pos,
							viewArea)) {
						m_world.drawEntity(g, m_world.m_walkables[i], true);

					}
				}
			}

			// bridge parts
			for (int i = 0; i < m_world.m_bridges.length; i++) {
				if (m_world.m_bridges[i] != null) {
					for (int z = 0; z < m_world.m_bridges[i].length; z++) {
						if (m_world.m_bridges[i][z] != null) {
							if (m_world.testRectOverlap(
									m_world.m_bridges[i][z].pos, viewArea)) {
								m_world.drawEntity(g, m_world.m_bridges[i][z],
										true);

							}
						}
					}
				}
			}

			// containers
			for (int i = 0; i < m_world.m_containers.length; i++) {
				// Empty container slots are skipped before the camera-lock test.
				if (m_world.m_containers[i] == null) {
					continue;
				}

				// With the camera lock at ECLT_DOWN a container must overlap the view fully to draw;
				// otherwise horizontal overlap is enough.
				if (m_world.getCamLock() == ECLT_DOWN
						&& m_world.testRectOverlap(m_world.m_containers[i].pos,
								viewArea)) {
					m_world.drawEntity(g, m_world.m_containers[i], true);
				} else if (m_world.testRectOverlapX(
						m_world.m_containers[i].pos, viewArea)) {
					m_world.drawEntity(g, m_world.m_containers[i], true);
				}

			}

			// terminals
			for (int i = 0; i < m_world.m_terminals.length; i++) {
				if (m_world.m_terminals[i] != null) {
					if (m_world.testRectOverlap(
							m_world.m_terminals[i].getVisPos(), viewArea)) {
						m_world.drawEntity(g, m_world.m_terminals[i], true);
					}
				}
			}

			// draw powerups
			for (int i = 0; i < m_world.m_powerUps.length; i++) {
				if (m_world.m_powerUps[i] != null) {
					if (m_world.testRectOverlap(m_world.m_powerUps[i].pos,
							viewArea)) {
						m_world.drawEntity(g, m_world.m_powerUps[i], true);
					}
				}
			}

			// When getWhichBoss returns 13, no enemy is drawn in this first pass. All of them go
			// into the second pass after the boss, so every enemy appears over it.
			boolean eyeColorCode = (m_boss != null && m_boss.getWhichBoss() == 13);
			if (!eyeColorCode) {
				for (int i = 0; i < m_world.m_enemies.length; i++) {
					if (m_world.m_enemies[i] != null
							&& !m_world.m_enemies[i].markRemove) {
						if (m_world.testRectOverlap(m_world.m_enemies[i].pos,
								viewArea)
								&& !m_world.m_enemies[i].drawOnTopOfBosses) {
							m_world.drawEntity(g, m_world.m_enemies[i], true);
						}
					}
				}
			}

			// A boss with drawBehindWorld set gets only its DrawForeground at this layer; any
			// other boss is drawn in full here.
			if (m_boss != null) {
				if (!m_boss.drawBehindWorld) {
					m_boss.Draw(g);
				} else {
					m_boss.DrawForeground(g);
				}
			}

			for (int i = 0; i < m_world.m_enemies.length; i++) {
				if (m_world.m_enemies[i] != null
						&& !m_world.m_enemies[i].markRemove) {
					if (m_world.testRectOverlap(m_world.m_enemies[i].pos,
							viewArea)
							&& (m_world.m_enemies[i].drawOnTopOfBosses || eyeColorCode)) {
						m_world.drawEntity(g, m_world.m_enemies[i], true);
					}
				}
			}

			if (m_world.m_elevator != null) {
				if (m_world.testRectOverlap(m_world.m_elevator.pos, viewArea)) {
					m_world.drawEntity(g, m_world.m_elevator, true);
				}
			}

			// projectiles
			for (Enumeration e = m_world.m_projectiles.elements(); e
					.hasMoreElements();) {
				// Projectiles live in a Vector of variable length rather than a fixed array, so
				// they are walked with an Enumeration.
				Projectile proj = (Projectile) e.nextElement();
				if (m_world.testRectOverlap(proj.pos, viewArea)) {
					m_world.drawEntity(g, proj, true);
				}

			}

			// The player is drawn without a culling test. Particles follow with the world offset
			// so that they move with the scene.
			m_world.drawEntity(g, m_playerAvatar, true);
			m_psm.Render(g, m_world.m_offsetX, m_world.m_offsetY);

			// terminal foregrounds
			for (int i = 0; i < m_world.m_terminals.length; i++) {
				// Terminal foregrounds are drawn after the player and particles, so these parts
				// cover the player.
				if (m_world.m_terminals[i] != null) {
					if (m_world.testRectOverlap(
							m_world.m_terminals[i].getVisPos(), viewArea)) {
						m_world.m_terminals[i].drawForeground(g,
								m_world.m_offsetX, m_world.m_offsetY);
					}
				}
			}

			// Foreground pieces are the last world layer and cover everything drawn before them.
			for (int i = 0; i < m_world.m_foreground.length; i++) {
				if (m_world.m_foreground[i] == null) {
					continue;
				}

				if (m_world.testRectOverlap(m_world.m_foreground[i].pos,
						viewArea)) {
					m_world.drawEntity(g, m_world.m_foreground[i], true);
				}
			}

			// The world clip is restored here, so the markers, bars and HUD below can draw over
			// the whole screen.
			m_world.restoreClip(g);

			// draw grapple indication
			if (m_grappleDispX.length > 0) {
				// Markers blink with a 200 ms period and are drawn only while m_grappleBlinkHidden
				// is false.
				if (DashResourceProvider.getTime(1)
						- m_grappleBlinkTimer > GRAPPLE_BLINK_TIMER) {
					m_grappleBlinkHidden = m_grappleBlinkHidden ? false
							: true;
					m_grappleBlinkTimer = DashResourceProvider
							.getTime(1);
				}

				// Each marker is drawn at its world x plus the scroll offset, with its top fixed
				// half a tile from the top of the screen; with 16-pixel tiles that is y = 8. The
				// loop stops at the first -1.
				for (int i = 0; i < m_grappleDispX.length; i++) {
					if (m_grappleDispX[i] == -1) {
						break;
					} else {
						if (!m_grappleBlinkHidden) {
							DashResourceProvider.getImage(269)
									.draw(g,
											m_grappleDispX[i]
													+ m_world.m_offsetX,
											m_world.GetTileSize() / 2, 0,
											Graphics.TOP | Graphics.HCENTER);
						}
					}
				}
			}

			// draw in black side columns if the world's X width > screen width
			int barTop = 0;
			// If the world is narrower than the view, the spare width is split into two black
			// bars. For example, a 240-pixel view over 20 tiles of 8 pixels (160 pixels) gives
			// 40-pixel bars, and the right bar starts at offset + 240 - 40 - 1.
			int worldPixelWidth = m_world.m_worldW * m_world.m_tileSize;
			if (m_world.getViewableArea().dx > worldPixelWidth) {
				worldPixelWidth = m_world.m_worldW * m_world.m_tileSize;
				int remainingFreeSpace = (m_world.getViewableArea().dx - worldPixelWidth) / 2;
				g.setColor(0);
				g.fillRect(DashResourceProvider.getScreenOffsetX(),
						barTop, remainingFreeSpace,
						m_world.getViewableArea().dy);
				g.fillRect(DashResourceProvider.getScreenOffsetX()
						+ m_world.getViewableArea().dx - remainingFreeSpace
						- 1, barTop, remainingFreeSpace,
						m_world.getViewableArea().dy);

			}

			m_world.paintItBlack(g);

			drawHudBox(g);

			if (m_levelIntro) {
				DashFont theFont = null;
				theFont = DashResourceProvider.getFont(0);

				theFont.drawString(g, m_world.levelName,
						DashResourceProvider.getScreenOffsetX()
								+ DashResourceProvider.getScreenWidth() / 2,
						DashResourceProvider.getScreenHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);

			}
		} else {
			// Before a cutscene renders, it is handed the current avatar, because
			// handlePlayerDeath can replace the avatar object while the scene is held.
			if (m_gameState == m_scene) {
				((gs_AnimatedScene) m_gameState).m_playerAvatar = m_playerAvatar;
			}
			m_gameState.Render(g);
			if (m_levelIntro && m_gameState == m_scene) {
				DashFont theFont = null;
				theFont = DashResourceProvider.getFont(0);

				theFont.drawString(g, m_world.levelName,
						DashResourceProvider.getScreenOffsetX()
								+ DashResourceProvider.getScreenWidth() / 2,
						DashResourceProvider.getScreenOffsetY()
								+ DashResourceProvider.getScreenHeight() / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/**
	 * Called by a closing sub-state. If the closing state is the cutscene, m_scene is cleared
	 * first, so the scene itself is destroyed below. If a pause menu closes over a cutscene, the
	 * scene is resumed and becomes m_gameState again. Otherwise the sub-state is destroyed and
	 * play returns to the level.
	 */
	public void RequestDestroy() {
		// The clock is resumed first and unconditionally, undoing the pauseTimer calls in
		// KeyPressed, Pause and the pause menu path.
		DashResourceProvider.resumeTimer(1);
		if (m_gameState != null) {
			// Clearing m_scene here sends the next test to the else branch, which destroys the
			// scene and leaves m_gameState null.
			if (m_scene == m_gameState) {
				m_scene = null;
			}

			if ((m_gameState instanceof ss_PauseMenu) && m_scene != null) {
				m_scene.Resume();
			}

			// The pause menu is destroyed and the saved cutscene takes its place. The soft key
			// returns to "PAUSE" on both paths.
			if (m_scene != null && m_gameState != m_scene) {
				m_gameState.Destroy();
				m_gameState = null;
				m_gameState = m_scene;
				DashResourceProvider.setRightSoftKey("PAUSE");
			} else {
				m_gameState.Destroy();
				m_gameState = null;
				DashResourceProvider.setRightSoftKey("PAUSE");
			}
		}
	}

	/**
	 * A request with the empty name closes the current sub-state. Other names destroy the current
	 * sub-state and build a new one for the names handled here. Names not handled here go to
	 * m_handler, which leaves this level state. m_gameStateChanging stays true while this runs, so
	 * Update and Render skip those frames.
	 */
	public AppState RequestStateChange(String nxtState) {
		m_gameStateChanging = true;
		// After the close, zero-based level 18 chains straight into "gs_Epilogue". That name is
		// not matched below, so it is forwarded to the handler.
		if (nxtState == "") {
			RequestDestroy();
			if (m_lvl == 18) {
				m_gameStateChanging = false;
				return RequestStateChange("gs_Epilogue");
			} else {
				m_gameStateChanging = false;
				return null;
			}
		}
		String prevState = "";
		if (m_gameState != null) {
			// Detects a return to "gs_Menu" or "gs_Splash" from a gs_MultiState whose m_whichState
			// is not 16, the value passed when gs_QuitConfirm is built. Such a return reopens the
			// pause menu below instead of leaving the level; backing out of Options, for example,
			// lands on the pause menu.
			if (nxtState == "gs_Menu" || nxtState == "gs_Splash") {
				if ((m_gameState instanceof gs_MultiState)) {
					if (((gs_MultiState) m_gameState).m_whichState != 16) {
						prevState = "gs_MultiState";
					}
				}
			}
		}

		// The old sub-state is destroyed before the replacement is chosen, so at most one is live.
		if (m_gameState != null) {
			m_gameState.Destroy();
			m_gameState = null;
		}

		if (prevState.equals("gs_MultiState")
				&& (nxtState == "gs_Menu" || nxtState == "gs_Splash")) {
			m_gameState = new ss_PauseMenu(this, m_playerAvatar.isDead());
		} else if (nxtState == "gs_Help") {
			m_gameState = new gs_MultiState(this, 1, 0);
		} else if (nxtState == "gs_Options") {
			m_handler.m_fromMM = false;
			m_gameState = new gs_MultiState(this, 3, 0);
		} else if (nxtState == "gs_ControlType") {
			m_handler.m_fromMM = false;
			m_gameState = new gs_MultiState(this, 17, 0);
		} else if (nxtState == "gs_QuitConfirm") {
			m_gameState = new gs_MultiState(this, 16, 1);
		} else if (nxtState == "ss_PauseMenu") {
			releaseKeys();
			m_gameState = new ss_PauseMenu(this, m_playerAvatar.isDead());
		}

		// When no local state was built, the request is forwarded. In that case this class's
		// sub-state is already null.
		if (m_gameState == null) {
			m_gameStateChanging = false;
			return m_handler.RequestStateChange(nxtState);
		}
		m_gameStateChanging = false;
		return m_gameState;
	}

	/**
	 * A val other than -1 builds a gs_MultiState from it directly and returns it. A val of -1
	 * falls back to the name-based overload.
	 */
	public AppState RequestStateChange(String nxtState, int val) {
		if (val != -1) {
			m_gameState = new gs_MultiState(this, val, 0);
			return m_gameState;
		}
		return RequestStateChange(nxtState);

	}

	/**
	 * On an app resume during play or a cutscene, the pause menu is opened first rather than going
	 * straight back into the action. The resume is then passed to whichever sub-state is active.
	 */
	public void Resume() {
		if (m_gameState == null || m_gameState == m_scene) {
			releaseKeys();
			m_gameState = new ss_PauseMenu(this, m_playerAvatar.isDead());
		}

		if (m_gameState != null) {
			m_gameState.Resume();
		}
	}

	/**
	 * Advances one frame when no sub-state is active. It ends the intro, completes a pending level
	 * transition, and otherwise runs the game step while the player is alive or has just died. The
	 * game step resolves player landing, grapple markers, gunfire, boss logic, event triggers,
	 * fall death, spawns, projectile hits, enemy contact, warps, bridges, power-ups, elevator,
	 * containers, projectiles and enemies, then updates the player, camera, world and particles,
	 * in that order. Many branches return early and skip the rest of the frame once the player
	 * dies or a cutscene starts.
	 */
	public void Update() {
		if (m_gameStateChanging == true) {
			return;
		}

		if (m_gameState != null) {
			m_gameState.Update();
		} else {
			// Read once for the fire-rate test. The other checks read the clock again.
			long curTime = DashResourceProvider.getTime(1);

			// The intro ends 2000 ms after the constructor stamped the timer. Resetting the timer
			// to -1 also reopens key input.
			if (m_levelIntro
					&& m_transitionTimer != -1
					&& DashResourceProvider.getTime(1)
							- m_transitionTimer >= 2000) {
				m_levelIntro = false;
				m_transitionTimer = -1;
			}

			if (m_levelTransition
					&& m_transitionTimer != -1
					&& DashResourceProvider.getTime(1)
							- m_transitionTimer >= 1000) {

				// whichReachable becomes the index of the last entry not above m_transitionLevel.
				// For level 10, entries 1, 3, 6, 8 and 9 qualify, so it is 4. Below 1, it stays 0.
				// unlockedLvl only ever grows.
				int progressLevels[] = { 1, 3, 6, 8, 9, 12, 14, 18 };
				int whichReachable = 0;
				for (int i = 0; i < progressLevels.length; i++) {
					if (m_transitionLevel >= progressLevels[i]) {
						whichReachable = i;
					}
				}

				if (whichReachable > m_pSG.unlockedLvl) {
					m_pSG.unlockedLvl = whichReachable;
				}

				// Soft keys are turned off and a synchronous repaint is forced before the handler
				// switches state.
				DashEngine.m_softKeysEnabled = false;
				DashEngine.me.repaint();
				DashEngine.me.serviceRepaints();

				// The next level's initLevel reads warpPortal to place the player on the matching
				// warp. m_justWarped stops that arrival warp from firing at once.
				m_handler.m_savedGame.warpLevel = m_transitionLevel;
				m_handler.m_savedGame.warpPortal = m_transitionPortal;
				m_handler.m_justWarped = true;
				// This goes to the outer handler, not to this state's RequestStateChange, and so
				// leaves the level.
				m_handler.RequestStateChange("BAN");

			} else if (!m_levelIntro && !m_levelTransition) {

				// The normal step runs while the player is alive (m_timeOfDeath <= 0) or during
				// the first 10 ms after the death stamp. After that, every frame goes to
				// handlePlayerDeath.
				if (m_timeOfDeath <= 0
						|| DashResourceProvider.getTime(1)
								- m_timeOfDeath <= 10) {
					// The view is captured before anything moves. All culling, spawning and
					// kill-area tests this frame use the view as it was before the camera update
					// at the end.
					AEERect viewArea = m_world.getVisibleWorldCoords();
					// While the player is grappling or climbing, the first rail hit by the grapple
					// point calls handleGrappleHit with the rail's top y and returns. Nothing else
					// updates that frame.
					if (m_playerAvatar.isGrappling()
							|| m_playerAvatar.isClimbing()) {
						for (int i = 0; i < m_world.m_grappleRails.length; i++) {
							if (m_world.m_grappleRails[i] != null) {
								if (m_world.testRectOverlap(
										m_world.m_grappleRails[i].area,
										m_playerAvatar.getGrappleXY())) {
									m_playerAvatar
											.handleGrappleHit(m_world.m_grappleRails[i].area.y);
									return;
								}
							}
						}
					} else {
						// Not grappling: the player is resolved against static tiles, with the
						// elevator's presence passed in. The landing checks below then run only
						// while falling.
						m_world.ResolveStaticCollision(m_playerAvatar, false,
								m_world.m_elevator != null, true, false);

						// velY > 0 is downward motion. The feet box is the sprite's bottom
						// tile-high strip. For example, y = 100, dy = 32 and 16-pixel tiles give a
						// box from 116 to 132.
						if (m_playerAvatar.velY > 0) {
							AEERect spriteBox = new AEERect(m_playerAvatar.pos);
							spriteBox.y = spriteBox.y + spriteBox.dy
									- m_world.GetTileSize();
							spriteBox.dy = m_world.GetTileSize();

							// An elevator at rest (m_value1 0) starts moving up at half a tile per
							// update once its y is below m_value2. A falling player whose feet
							// touch it is snapped onto its top.
							if (m_world.m_elevator != null) {
								if (m_world.m_elevator.m_value1 == 0
										&& m_world.m_elevator.pos.y > m_world.m_elevator.m_value2) {
									m_world.m_elevator.m_value1 = 1;
									m_world.m_elevator.velY = -m_world
											.GetTileSize() / 2;
								}

								if (m_world.testRectOverlap(spriteBox,
										m_world.m_elevator.pos)) {

									m_playerAvatar.pos.y = m_world.m_elevator.pos.y
											- m_playerAvatar.pos.dy;
									m_playerAvatar.velY = 0;
									m_playerAvatar.eventHitGround();
								}
							}

							// A bridge's landing box is one tile high and starts a quarter tile
							// below the segment top. A segment at y = 200 with 16-pixel tiles
							// gives 204 to 220, and the player's bottom is set to 204.
							for (int i = 0; i < m_world.m_bridges.length; i++) {
								if (m_world.m_bridges[i] == null) {
									continue;
								}
								for (int z = 0; z < m_world.m_bridges[i].length; z++) {
									if (m_world.m_bridges[i][z] == null) {
										continue;
									}

									// Copies the segment's position so that changing the landing
									// box leaves the segment itself unchanged.
									AEERect landing = new AEERect(
											m_world.m_bridges[i][z].pos);
									landing.dy = m_world.GetTileSize();
									landing.y += landing.dy / 4;
									if (m_world.testRectOverlap(spriteBox, landing)) {
										m_playerAvatar.pos.y = landing.y
												- m_playerAvatar.pos.dy;
										m_playerAvatar.velY = 0;
										m_playerAvatar.eventHitGround();
										if (m_world.m_bridges[i][0] != null
												&& m_world.m_bridges[i][0]
														.getValue2() == 1
												&& m_world.m_bridges[i][0]
														.getTime() == -1) {
											m_world.m_bridges[i][0]
													.setTime(DashResourceProvider
															.getTime(1));
											// The first landing on a bridge whose segment 0 has
											// value2 1 and no time yet stamps that segment. The
											// collapse code further down reads the stamp. The
											// break leaves only the segment loop.
											break;
										}
									}
								}
							}
							// Walkables use a one-tile box that starts one tile below their y. The
							// player's bottom is placed on that lower edge.
							for (int i = 0; i < m_world.m_walkables.length; i++) {
								if (m_world.m_walkables[i] == null) {
									continue;
								}
								AEERect landing = new AEERect(
										m_world.m_walkables[i].pos);
								landing.dy = m_world.GetTileSize();
								landing.y += landing.dy;

								if (m_world.testRectOverlap(spriteBox, landing)) {
									m_playerAvatar.pos.y = landing.y
											- m_playerAvatar.pos.dy;
									m_playerAvatar.velY = 0;
									m_playerAvatar.eventHitGround();
								}
							}
						}
					}

					// Searches for rails above the screen. The band spans the view's width, from
					// m_grappleMaxHeight above the player down to the top of the view.
					AEERect grappleSearch = new AEERect();
					grappleSearch.x = viewArea.x;
					grappleSearch.dx = viewArea.dx;
					grappleSearch.y = m_playerAvatar.pos.y
							- m_playerAvatar.m_grappleMaxHeight;
					grappleSearch.dy = viewArea.y - grappleSearch.y;

					int currentGrappleIndication = 0;
					// Each rail in the band yields one marker x. It is the rail's left edge when
					// the player's centre is left of the rail, the right edge when the centre is
					// right of it, and the player's centre when the centre is over it. Rails
					// beyond the fifth are dropped.
					for (int i = 0; i < m_world.m_grappleRails.length; i++) {
						if (m_world.m_grappleRails[i] == null) {
							continue;
						}

						AEERect rail = m_world.m_grappleRails[i].area;
						if (m_world.testRectOverlap(rail, grappleSearch)) {

							// grapple indicator positions
							if (m_playerAvatar.pos.x + m_playerAvatar.pos.dx
									/ 2 < rail.x) {
								if (currentGrappleIndication >= m_grappleDispX.length) {
									break;
								} else {
									m_grappleDispX[currentGrappleIndication] = rail.x;
									currentGrappleIndication++;

								}
							} else if (m_playerAvatar.pos.x
									+ m_playerAvatar.pos.dx / 2 > rail.x
									+ rail.dx) {
								if (currentGrappleIndication >= m_grappleDispX.length) {
									break;
								} else {
									m_grappleDispX[currentGrappleIndication] = rail.x
											+ rail.dx;
									currentGrappleIndication++;

								}
							} else {

								if (currentGrappleIndication >= m_grappleDispX.length) {
									break;
								} else {
									m_grappleDispX[currentGrappleIndication] = m_playerAvatar.pos.x
											+ m_playerAvatar.pos.dx / 2;
									currentGrappleIndication++;

								}
							}
						}
					}
					// The unused slots are set to -1, so Render stops after the markers written
					// this frame.
					for (int i = currentGrappleIndication; i < m_grappleDispX.length; i++) {
						m_grappleDispX[i] = -1;
					}

					// fire when auto-fire is on or the player asked for a shot
					if (m_playerAvatar.canAttack()
							&& (m_pSG.ps.autoFire || m_userGunfireFlag)
							&& curTime - m_lastGunFire > m_pSG.ps.rateOfFire) {
						// The request flag is cleared only when a shot actually fires. With
						// rateOfFire 300 and the last shot at 1000, a request at 1200 waits until
						// the clock passes 1300.
						m_userGunfireFlag = false;
						m_lastGunFire = curTime;
						handlePlayerGunfire();
					}

					// A started boss is updated every frame. A player death stamps m_timeOfDeath
					// and ends the frame. A dead boss waits until the screen stops shaking, then
					// acts by its boss index. Destination 9999 means the level after this one.
					if (m_boss != null && m_boss.isStarted()) {
						m_boss.Update();

						if (m_playerAvatar.isDead()
								|| m_playerAvatar.getDeadTimer() != 0) {
							m_timeOfDeath = DashResourceProvider
									.getTime(1);
							return;
						} else if (m_boss.isDead()) {
							if (!m_world.isShaking()) {
								// Bosses 0, 5, 7 and 13 only arm the transition and end the frame.
								// Boss indices not listed fall through to the rest of the frame.
								switch (m_boss.getWhichBoss()) {
								case 0:
								case 5:
								case 7:
								case 13:
									handleLevelTransition(9999, 1);

									return;

								// Boss 4 is the one case that continues the frame after starting
								// its cutscene, because it breaks instead of returning.
								case 4:
									m_boss.stopDrawing();
									handleLevelTransition(9999, 1);
									handleAnimatedSceneStart(8, null);
									break;
								case 6:
									handleLevelTransition(9999, 1);
									handleAnimatedSceneStart(10, null);
									return;
								// Boss 12 sets the camera target to the player's x with a y of
								// 9999 and starts scene 3 with an empty rectangle. Unlike the
								// other cases, it does not call handleLevelTransition.
								case 12: {
									m_world.SetCamTarget(m_playerAvatar.pos.x
											+ m_playerAvatar.pos.dx / 2, 9999);
									AEERect temp = new AEERect(0, 0, 0, 0);
									handleAnimatedSceneStart(3, temp);
									return;
								}
								default:
									break;
								}
							}
						} else {
							if (!m_playerAvatar.isDead()) {
								m_boss.checkBossCollision(m_playerAvatar);
								if (m_playerAvatar.isDead()) {
									m_timeOfDeath = DashResourceProvider
											.getTime(1);
									return;
								}
							}
						}

						// A finished boss is dropped. m_bossBattle is not reset, so warps stay
						// disabled.
						if (m_boss.isFinished()) {
							m_boss = null;
						}

					} else if (m_boss != null && !m_playerAvatar.isDead()) {
						// A boss that exists but has not started is started on the first frame the
						// player is alive, and updated once straight away.
						m_bossBattle = 1;
						m_boss.startBattle();
						m_boss.Update();
					}

					// Event triggers are checked only while the player is not dying, not
					// invincible and has no death timer running.
					if (!m_playerAvatar.isDeathState()
							&& !m_playerAvatar.isInvincible()
							&& m_playerAvatar.getDeadTimer() == 0) {
						if (m_world.m_eventTriggers != null) {
							for (int i = 0; i < m_world.m_eventTriggers.length; i++) {
								if (m_world.m_eventTriggers[i] != null
										&& m_world
												.testRectOverlap(
														m_playerAvatar.getPos(),
														m_world.m_eventTriggers[i].area)) {

									switch (m_world.m_eventTriggers[i].param1) {
									case EVT_WATERFALLBOSS:
									case EVT_WALLBOSS:
									case EVT_GUARDIAN:
									case EVT_TANK:
									case EVT_BLACKVIPER:
									case EVT_OVIPOSITOR:
									case EVT_QUEEN:
									case EVT_CLONING_ENGINE:
										// A boss trigger creates a battle only if none exists. Its
										// param1 is then set to -1, which falls to the default
										// case, so the trigger never fires again.
										if (m_boss == null) {
											m_boss = new BossBattle(
													m_world.m_eventTriggers[i].param1,
													m_playerAvatar, m_world,
													this,
													m_world.m_eventTriggers[i].area);
											m_world.m_eventTriggers[i].param1 = -1;
										}
										break;
									// The EVT_ANIMATION1 and EVT_ANIMATION2 cutscenes first place
									// the player two tiles above the trigger. With an elevator the
									// player stands on it instead; otherwise the player drops to
									// the first ground below.
									case EVT_ANIMATION1:
									case EVT_ANIMATION2: {
										int tileSize = m_world.GetTileSize();
										int worldTilesW = m_world.getWidth();
										int worldTilesH = m_world.getHeight();
										SideScrollingTile[] tiles = m_world
												.getTiles();

										m_playerAvatar.pos.y = m_world.m_eventTriggers[i].area.y
												- tileSize * 2;

										if (m_world.m_elevator != null) {
											m_playerAvatar.pos.y = m_world.m_elevator.pos.y
													- m_playerAvatar.pos.dy;
											handleLevelTransition(9999, 1);
											handleAnimatedSceneStart(
													m_world.m_eventTriggers[i].param1,
													m_world.m_eventTriggers[i].area);
											return;
										}

										// The ground search covers four tile columns, from one
										// left of the player's column, clipped to the world width.
										// It starts three rows above the player's row and stops at
										// the first tile whose collisionFlag shares a bit with
										// 0x48. For example, x = 160 with 16-pixel tiles scans
										// columns 9 to 12.
										int tempx = m_playerAvatar.pos.x
												/ tileSize - 1;
										int tempx2 = Math.min(tempx + 4,
												worldTilesW);

										boolean foundGround = false;

										// drop the player onto the first solid tile below
										for (int tempy = m_playerAvatar.pos.y
												/ tileSize - 3; tempy < worldTilesH; tempy++) {
											for (int a = tempx; a < tempx2; a++) {
												int index = a + tempy
														* worldTilesW;
												// Indices past the end of the map are skipped.
												// Negative indices, which come from rows above the
												// top, fail the next test.
												if (index < worldTilesW
														* worldTilesH) {

													if (index >= 0
															&& (tiles[index].collisionFlag & 0x48) != 0) {
														m_playerAvatar.pos.y = tempy
																* tileSize
																- m_playerAvatar.pos.dy;
														foundGround = true;
														break;
													}
												}
											}
											if (foundGround) {
												break;
											}
										}

										handleLevelTransition(9999, 1);
										handleAnimatedSceneStart(
												m_world.m_eventTriggers[i].param1,
												m_world.m_eventTriggers[i].area);
										return;
									}
									// EVT_HELICOPTER_LEAVE_LEVEL and EVT_ANIMATION4 start their
									// scene without moving the player.
									case 3:
									case 8:
										handleLevelTransition(9999, 1);
										handleAnimatedSceneStart(
												m_world.m_eventTriggers[i].param1,
												m_world.m_eventTriggers[i].area);
										return;
									default:
										break;
									}
								}
							}
						}
					}

					// A live player dies instantly (hit 999999) when below the bottom of the map,
					// or when the point one tile above the sprite's bottom is below the camera.
					if (!m_playerAvatar.isDead()) {
						if (m_playerAvatar.pos.y > (m_world.getHeight() * m_world
								.GetTileSize())
								|| m_world
										.isBelowCamera(m_playerAvatar.pos.y
												+ m_playerAvatar.pos.dy
												- m_world.GetTileSize())) {
							m_playerAvatar.hit(999999);
							m_timeOfDeath = DashResourceProvider
									.getTime(1);
						}
					} else {
						// A death from any other cause is stamped here once, so the 10 ms window
						// in the outer test can end.
						if (m_timeOfDeath == 0) {
							m_timeOfDeath = DashResourceProvider
									.getTime(1);
						}
					}
					checkEnemySpawns();

					// Kill area for player shots: the view widened by five tiles on each side.
					// With 16-pixel tiles, a view at x = 320 that is 240 wide gives 240 to 640.
					AEERect killArea = new AEERect(viewArea.x
							- m_world.GetTileSize() * 5, viewArea.y,
							viewArea.dx + m_world.GetTileSize() * 10,
							viewArea.dy);

					// The scan stops as soon as the player dies, so later shots are not processed
					// this frame.
					for (int i = 0; i < m_world.m_projectiles.size()
							&& !m_playerAvatar.isDead(); i++) {
						Projectile proj = (Projectile) m_world.m_projectiles
								.elementAt(i);

						AEERect projectileRect = new AEERect(proj.getPos());

						// Shots with zero width skip every hit test. Player shots come first;
						// enemy shots use the branch after this one.
						if (projectileRect.dx > 0 && proj.fromPlayer()) {
							if (!m_world.testRectOverlap(projectileRect,
									killArea)) {
								proj.kill();
							}

							// Each boss hit box that a shot overlaps takes the shot's full damage
							// and kills the shot. The loop goes on through the other boxes, so one
							// shot can hit several boxes in the same frame.
							if (m_boss != null && m_boss.isStarted()) {
								for (int y = 0; y < m_boss.getBossPosNum(); y++) {
									if (m_boss.isDead()) {
										break;
									}

									if (m_world.testRectOverlap(
											projectileRect,
											m_boss.getBossPos(y))) {
										int damage = proj.getDamage();
										m_boss.handleHit(damage, false, y);
										proj.kill();
									}
								}
							}

							for (int k = 0; k < m_world.m_containers.length; k++) {
								if (m_world.m_containers[k] == null) {
									continue;
								}

								if (m_world.testRectOverlap(
										projectileRect,
										m_world.m_containers[k].pos)) {

									// Power-up doors break only when value2 is 1; all other
									// types break on any player shot. A broken container leaves a
									// pickup in the first free power-up slot. If none is free, no
									// pickup is added, but the container is still removed.
									if (m_world.m_containers[k].getType() != EntityContainer.ENTITY_TYPE_POWERUP_DOOR
											|| m_world.m_containers[k]
													.getValue2() == 1) {
										// The pickup is centred on the container's tile. A
										// container at x = 100, a 20-pixel pickup image and
										// 16-pixel tiles give x = 100 - 10 + 8 = 98.
										EntityContainer pickup = new EntityContainer(
												EntityContainer.ENTITY_TYPE_POWERUP,
												m_world.m_containers[k]
														.getValue1(),
												246, this);
										pickup.pos.x = m_world.m_containers[k].pos.x
												- DashResourceProvider
														.getImage(246)
														.getWidth()
												/ 2
												+ m_world.GetTileSize()
												/ 2;
										pickup.pos.y = m_world.m_containers[k].pos.y;

										// The first empty power-up slot receives the pickup.
										for (int h = 0; h < m_world.m_powerUps.length; h++) {
											if (m_world.m_powerUps[h] == null) {
												m_world.m_powerUps[h] = pickup;
												break;
											}
										}

										m_psm.createSingleExplosion(
												pickup.pos.x
														+ DashResourceProvider
																.getImage(246)
																.getWidth()
														/ 2,
												m_world.m_containers[k].pos.y,
												false);
										m_world.m_containers[k] = null;
									}
								}
							}

							// Ghost enemies, and shots still in ghost time, pass through without
							// effect.
							for (int k = 0; k < m_world.m_enemies.length; k++) {
								if (m_world.m_enemies[k] == null) {
									continue;
								}

								if (m_world.testRectOverlap(projectileRect,
										m_world.m_enemies[k].getPos())) {
									if (m_world.m_enemies[k].isGhost()
											|| proj.isGhostTime()) {
										continue;
									}

									int damage = proj.getDamage();

									// Piercing shots, and any hit on an enemy already in its death
									// animation, deal damage without spending collisions. The scan
									// then goes on to the next enemy.
									if (proj.movesThroughEnemies()
											|| m_world.m_enemies[k]
													.isDeathAnimation()) {
										m_world.m_enemies[k].hit(damage);
									} else {
										// A non-piercing shot spends one collision per enemy hit.
										// When none remain, EPP_CRUSH shots leave a crush blast
										// and EPP_FIREBALL shots a fire blast, then the shot is
										// removed.
										proj.collisions--;
										if (proj.collisions <= 0) {
											if (proj.getPattern() == EPP_CRUSH) {
												doCrushExplosion(
														proj.pos.x,
														proj.pos.y, true,
														proj.getSecondaryDamage());
											} else if (proj.getPattern() == EPP_FIREBALL) {
												doFireExplosion(
														proj.pos.x,
														proj.pos.y);
											}
											// Stepping i back keeps the element that slides into
											// slot i from being skipped. The enemy loop is then
											// left, as the shot is gone.
											m_world.m_projectiles
													.removeElementAt(i);
											i--;
										} else {
											// A shot that still has collisions left damages this
											// enemy and goes on to the next one.
											m_world.m_enemies[k]
													.hit(damage);
											continue;
										}

										// The enemy that used up the shot's last collision still
										// takes its damage. The enemy scan then stops, because
										// this shot was removed from the Vector.
										m_world.m_enemies[k].hit(damage);
										break;
									}
								}
							}
						} else if (projectileRect.dx > 0
								&& !proj.fromPlayer()) {
							// Enemy shots with EPP_CRUSH destroy every walkable they touch,
							// unless they are in ghost time, and are then killed.
							if (!proj.fromPlayer()
									&& proj.getPattern() == EPP_CRUSH) {
								boolean destroyMe = false;
								if (m_world.m_walkables != null) {
									for (int a = 0; a < m_world.m_walkables.length; a++) {
										if (m_world.m_walkables[a] != null
												&& m_world
														.testRectOverlap(
																projectileRect,
																m_world.m_walkables[a]
																		.getPos())) {
											if (!proj.isGhostTime()) {
												AEERect temp = new AEERect(
														m_world.m_walkables[a]
																.getPos());
												// A rock explosion appears at the top centre of each
												// walkable that is destroyed.
												m_psm.createRockExplosion(
														temp.x + temp.dx
																/ 2, temp.y);
												m_world.m_walkables[a] = null;
												destroyMe = true;
											}
										}
									}
								}

								if (destroyMe) {
									proj.kill();
								}
							} else if (!proj.fromPlayer()
									&& proj.getPattern() == EPP_MISSILE) {
								// Breakable EPP_MISSILE enemy shots can be shot down by player
								// shots. The player shot also dies unless it passes through
								// enemies.
								for (int k = 0; k < m_world.m_projectiles
										.size()
										&& !m_playerAvatar.isDead(); k++) {
									// Each breakable missile is tested against every player shot
									// in the list.
									Projectile proj2 = (Projectile) m_world.m_projectiles
											.elementAt(k);
									if (proj2.m_fromPlayer
											&& proj.isBreakable()) {
										if (m_world.testRectOverlap(
												proj.pos, proj2.pos)) {
											m_psm.createSingleExplosion(
													proj.getPos().x
															+ proj.getPos().dx
															/ 2, proj.getPos().y,
													true);
											proj.kill();
											if (!proj2
													.movesThroughEnemies()) {
												proj2.kill();
											}
										}
									}
								}
							}

							// Any enemy shot out of ghost time that touches the player hits them.
							// The shot is not removed here, and a resulting death ends the frame.
							if (!proj.isGhostTime()
									&& m_world.testRectOverlap(
											m_playerAvatar.getPos(),
											proj.getPos())) {
								m_playerAvatar.hit(proj.getDamage());
								if (m_playerAvatar.isDead()) {
									m_timeOfDeath = DashResourceProvider
											.getTime(1);
									return;
								}
							}
						}
					}

					// Contact damage comes only from enemies that are alive, not dying and not
					// ghosts. A death ends the frame.
					AEERect playerPos = new AEERect(m_playerAvatar.getPos());

					if (!m_playerAvatar.isDead()) {
						for (int i = 0; i < m_world.m_enemies.length; i++) {
							if (m_world.m_enemies[i] != null
									&& !m_world.m_enemies[i].isDead()
									&& !m_world.m_enemies[i]
											.isDeathAnimation()
									&& !m_world.m_enemies[i].isGhost()
									&& m_world.testRectOverlap(
											playerPos,
											m_world.m_enemies[i].pos)) {
								m_playerAvatar.hit(m_world.m_enemies[i]
										.getDamage());
								if (m_playerAvatar.isDead()) {
									m_timeOfDeath = DashResourceProvider
											.getTime(1);
									return;
								}
							}
						}
					}

					// Set when the player overlaps any warp. A warp is taken only when the player
					// has not just warped in, its param2 is positive and not 9998, and no boss
					// battle has started. The frame ends on such a warp even if a transition is
					// already armed.
					boolean collidingWithWarp = false;

					if (!m_playerAvatar.isDead()) {
						for (int i = 0; i < m_world.m_levelWarps.length; i++) {
							if (m_world.m_levelWarps[i] != null
									&& m_world.testRectOverlap(
											m_world.m_levelWarps[i].area,
											m_playerAvatar.pos)) {
								collidingWithWarp = true;
								if (!m_handler.m_justWarped
										&& m_world.m_levelWarps[i].param2 > 0
										&& m_bossBattle == -1
										&& m_world.m_levelWarps[i].param2 != 9998) {
									if (m_transitionTimer == -1) {
										handleLevelTransition(
												m_world.m_levelWarps[i].param2,
												m_world.m_levelWarps[i].param3);
									}
									return;
								}
							}
						}
					}

					// m_justWarped is cleared only after the player has stepped off every warp.
					// Arriving on a warp therefore never bounces the player straight back.
					if (!collidingWithWarp && m_handler.m_justWarped) {
						m_handler.m_justWarped = false;
					}

					// do physics for all bridges
					for (int i = 0; i < m_world.m_bridges.length; i++) {
						// Empty bridge slots are skipped. A bridge slot becomes null once its last
						// segment is gone.
						if (m_world.m_bridges[i] == null) {
							continue;
						}

						// A bridge whose first segment is missing or has value2 other than 1
						// collapses one segment at a time. A segment with value2 0 and a set stamp
						// at least 250 ms old explodes and is removed, then stamps the next
						// segment and sets its value2 to 0. So after the 1000 ms trigger delay
						// below, a four-segment bridge is gone about 1000 ms later.
						if (m_world.m_bridges[i][0] == null
								|| m_world.m_bridges[i][0].getValue2() != 1) {
							for (int z = 0; z < m_world.m_bridges[i].length; z++) {
								if (m_world.m_bridges[i][z] == null) {
									continue;
								}
								if (m_world.m_bridges[i][z].getValue2() == 0) {
									if (DashResourceProvider
											.getTime(1)
											- m_world.m_bridges[i][z]
													.getTime() >= 250) {
										if (m_world.m_bridges[i][z]
												.getTime() != -1) {

											try {
												m_psm.createSingleExplosion(
														m_world.m_bridges[i][z]
																.getPos().x
																+ m_world.m_bridges[i][z]
																		.getPos().dx
																/ 2,
														m_world.m_bridges[i][z]
																.getPos().y,
														true);
												m_world.m_bridges[i][z] = null;

												// The last segment's removal drops the whole bridge
												// array, so later frames skip it.
												if (z != (m_world.m_bridges[i].length - 1)) {
													m_world.m_bridges[i][z + 1]
															.setTime(DashResourceProvider
																	.getTime(1));
													m_world.m_bridges[i][z + 1]
															.setValue2(0);
													break;
												} else {
													m_world.m_bridges[i] = null;
													break;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						} else {

							// A trigger bridge waits 1000 ms after the player first lands. It then
							// restamps segment 0 and sets its value2 to 0, which hands the bridge
							// to the collapse branch above.
							if (m_world.m_bridges[i][0].getTime() != -1
									&& DashResourceProvider
											.getTime(1)
											- m_world.m_bridges[i][0]
													.getTime() >= 1000) {
								m_world.m_bridges[i][0]
										.setTime(DashResourceProvider
												.getTime(1));
								m_world.m_bridges[i][0].setValue2(0);
							}
						}

					}

					// do physics for all powerups
					for (int i = 0; i < m_world.m_powerUps.length; i++) {
						// Power-up handling stops once the player is dying. A touched power-up is
						// applied and removed; one still in the air is dropped against the tiles.
						if (m_playerAvatar.isDeathState()) {
							break;
						} else if (m_world.m_powerUps[i] != null) {
							if (m_world.testRectOverlap(
									m_playerAvatar.pos,
									m_world.m_powerUps[i].pos)) {
								handlePowerUpObtained((byte) m_world.m_powerUps[i]
										.getValue1());
								m_world.m_powerUps[i] = null;
							} else {
								if (!m_world.m_powerUps[i].onGround) {
									m_world.ResolveStaticCollision(
											m_world.m_powerUps[i], false,
											false, true, true);
								}
							}
						}
					}

					// The elevator updates only after it has started moving (m_value1 not 0).
					if (m_world.m_elevator != null) {
						if (m_world.m_elevator.m_value1 != 0) {
							m_world.m_elevator.Update();
						}
					}

					for (int i = 0; i < m_world.m_powerupSpawners.length; i++) {
						if (m_world.m_powerupSpawners[i] != null) {
							m_world.m_powerupSpawners[i].Update();
						}
					}

					// Containers always update on elevator levels. Otherwise they update only when
					// the camera lock is ECLT_DOWN and they overlap the view vertically, and again
					// whenever they overlap it horizontally.
					for (int i = 0; i < m_world.m_containers.length; i++) {
						if (m_world.m_containers[i] != null) {
							if (m_world.m_elevator != null) {
								m_world.m_containers[i].Update();
							} else {
								if (m_world.getCamLock() == ECLT_DOWN) {
									if (m_world.testRectOverlapY(
											m_world.m_containers[i].pos,
											viewArea)) {
										m_world.m_containers[i].Update();
									}
								}
							}

							if (m_world.testRectOverlapX(
									m_world.m_containers[i].pos, viewArea)) {
								if (m_world.m_containers[i].getType() == EntityContainer.ENTITY_TYPE_POWERUP_POD) {
									// Power-up pods that come into view horizontally while
									// outside it vertically are moved once to the top of the view
									// plus the image height. value2 stores that new y, and shifted
									// keeps this from repeating.
									if (!m_world.m_containers[i].shifted
											&& !m_world
													.testRectOverlapY(
															m_world.m_containers[i].pos,
															viewArea)) {
										m_world.m_containers[i].pos.y = viewArea.y
												+ m_world.m_containers[i]
														.getImage()
														.getHeight();
										m_world.m_containers[i]
												.setValue2(m_world.m_containers[i].pos.y);
									}
								}
								m_world.m_containers[i].Update();
								// shifted is set on the first frame of horizontal overlap for
								// every container type, so the pod move above can happen at most
								// once.
								m_world.m_containers[i].shifted = true;
							}

						}
					}

					// do physics for all projectiles
					for (int i = 0; i < m_world.m_projectiles.size(); i++) {
						// Finished shots spawn their burst: crush shots give a crush explosion and
						// fireballs a fire burst. The shot is then removed and i stepped back, so
						// the element that slides into slot i is not skipped.
						Projectile proj = (Projectile) m_world.m_projectiles
								.elementAt(i);
						if (proj.isDone()) {

							if (proj.getPattern() == EPP_CRUSH) {
								int crushX = proj.pos.x;
								int crushY = proj.pos.y;
								// This flag goes to doCrushExplosion as bigBlast. Player shots and
								// shots that ignore the world give 10 fragments instead of 5.
								boolean baseDmg = false;
								if (proj.fromPlayer()
										|| !proj.collideWithWorld()) {
									baseDmg = true;
								}
								int secondaryDamage = proj.getSecondaryDamage();
								doCrushExplosion(crushX, crushY, baseDmg,
										secondaryDamage);
							} else if (proj.getPattern() == EPP_FIREBALL) {
								doFireExplosion(
										proj.pos.x, proj.pos.y);
							}
							m_world.m_projectiles.removeElementAt(i);

							if (m_world.m_projectiles.isEmpty()) {
								break;
							}
							i--;
						} else {
							// Grounded shots skip tile resolution. All live shots then run their
							// own Update.
							if (!proj.onGround) {
								m_world.ResolveStaticCollision(proj,
										!proj.collideWithWorld(), false,
										true, true);
							}

							proj.Update();
						}
					}

					// do physics for all enemies
					for (int i = 0; i < m_world.m_enemies.length; i++) {

						if (m_world.m_enemies[i] != null) {
							// Enemies fallen below the map are forced dead. Newly dead ones are
							// marked for removal and explode if flagged. Marked ones free their
							// slot unless paintLock is set.
							m_world.m_enemies[i].checkRemove();

							if (!m_world.m_enemies[i].isDead()
									&& m_world.m_enemies[i].pos.y > (m_world
											.getHeight() * m_world
											.GetTileSize())) {
								m_world.m_enemies[i].hit(999999);
								m_world.m_enemies[i].setDead();
							}

							if (m_world.m_enemies[i].isDead()
									&& !m_world.m_enemies[i].markRemove) {
								m_world.m_enemies[i].markRemove = true;
								if (m_world.m_enemies[i].m_explodeWhenDead) {
									m_psm.createEnemyExplosion(
											m_world.m_enemies[i].pos.x
													+ m_world.m_enemies[i].pos.dx
													/ 2,
											m_world.m_enemies[i].pos.y
													+ m_world.m_enemies[i].pos.dy
													/ 2);
								}
							}

							if (m_world.m_enemies[i].markRemove) {
								if (!m_world.m_enemies[i].paintLock) {
									m_world.m_enemies[i] = null;
								}
							} else {
								// An enemy counts as off-screen on the Y axis when the camera lock
								// is ECLT_DOWN, and on the X axis otherwise.
								boolean offScreen = (m_world.getCamLock() == ECLT_DOWN) ? !m_world
										.testRectOverlapY(
												m_world.m_enemies[i].pos,
												viewArea)
										: !m_world.testRectOverlapX(
												m_world.m_enemies[i].pos,
												viewArea);

								// Off-screen enemies without alwaysUpdate are frozen. The only
								// exception is a non-object enemy left of the view, which keeps
								// moving. Enemies off-screen to the right stay still until
								// scrolled into view.
								if (offScreen
										&& !m_world.m_enemies[i]
												.alwaysUpdate()) {
									if (m_world.m_enemies[i].isEnemyObject == false
											&& m_world.m_enemies[i]
													.getPos().x < viewArea.x) {
										m_world.ResolveStaticCollision(
												m_world.m_enemies[i],
												!m_world.m_enemies[i]
														.collideWithWorld(),
												false, true, true);
										m_world.m_enemies[i].Update();
									}
								} else {
									m_world.ResolveStaticCollision(
											m_world.m_enemies[i],
											!m_world.m_enemies[i]
													.collideWithWorld(),
											false, true, true);
									m_world.m_enemies[i].Update();
								}
							}
						}

					}

					// Terminals update every frame, whether or not they are on screen.
					for (int i = 0; i < m_world.m_terminals.length; i++) {
						m_world.m_terminals[i].Update();
					}

					// update player, and do physics for player
					m_playerAvatar.Update();

					// the centering
					m_camTarget[0] = m_playerAvatar.pos.x
							+ m_playerAvatar.pos.dx / 2;
					// The camera target is the player's centre after the player's own Update, so
					// the camera follows the position from this frame.
					m_camTarget[1] = m_playerAvatar.pos.y
							+ m_playerAvatar.pos.dy / 2;

					// keep boss 6 in view as well
					if (m_boss != null && m_boss.getWhichBoss() == 6) {
						// While boss 6 is active, the target y is averaged with the boss's first
						// hit box centre. A player centre of 400 and a boss centre of 200 give
						// 300.
						AEERect bossPos = m_boss.getBossPos(0);
						m_camTarget[1] = (m_camTarget[1] + bossPos.y
								+ bossPos.dy / 2) / 2;
					}

					// The target is copied straight into the camera position with no smoothing.
					// Any easing is left to the world's SetCamTarget.
					m_camPos[0] = m_camTarget[0];
					m_camPos[1] = m_camTarget[1];

					m_world.SetCamTarget(m_camPos[0], m_camPos[1]);

					// do physics for the world
					m_world.Update();

					// Particles update after the world, so explosions created this frame start
					// moving on the next frame.
					m_psm.Update();

					m_checkingForDoor = false;
				} else {
					// Called every frame once the death window has passed. It either respawns the
					// player, which resets m_timeOfDeath to 0, or hands off to the death state.
					handlePlayerDeath();
				}
			}
		}
	}

	/**
	 * Convenience overload that never sets the new enemy to always update.
	 */
	public boolean addEnemy(int type, int x, int y, AEERect viewArea,
			byte param1, byte param2, boolean enemyDraw,
			boolean enemyFinished, boolean forceAdd) {
		return addEnemy(type, x, y, viewArea, param1, param2, enemyDraw,
				enemyFinished, forceAdd, false);
	}

	/**
	 * Unless forceAdd is set, it refuses when more than five enemies (three on low memory) already
	 * overlap the view; six visible gives false. It adds only when viewArea is null or overlaps
	 * the visible area. The enemy goes into the first free slot, faces left when x is left of the
	 * player, and the result is false when no slot is free.
	 */
	public boolean addEnemy(int type, int x, int y, AEERect viewArea,
			byte param1, byte param2, boolean enemyDraw,
			boolean enemyFinished, boolean forceAdd, boolean alwaysUpdate) {

		AEERect visibleArea = m_world.getVisibleWorldCoords();
		if (!forceAdd) {
			int countUs = 0;
			for (int i2 = 0; i2 < m_world.m_enemies.length; i2++) {
				if (m_world.m_enemies[i2] != null
						&& m_world.testRectOverlap(
								m_world.m_enemies[i2].getPos(), visibleArea)) {
					countUs++;
				}
			}

			if (m_lowMem && countUs > 3) {
				return false;
			}

			if (countUs > 5) {
				return false;
			}
		}

		if (viewArea == null || m_world.testRectOverlap(viewArea, visibleArea)) {
			boolean facingLeft = x < m_playerAvatar.pos.x ? true : false;
			Enemy recruit = new Enemy(type, x, y, facingLeft, true,
					m_playerAvatar, this, param1, param2, 0, enemyDraw,
					enemyFinished);
			if (alwaysUpdate) {
				recruit.setAlwaysUpdate();
			}
			for (int i = 0; i < m_world.m_enemies.length; i++) {
				if (m_world.m_enemies[i] == null) {
					m_world.m_enemies[i] = recruit;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Appends to the projectile Vector and returns the new index, or -1 for null. Update removes
	 * elements, so a returned index holds only until the next removal.
	 */
	public int addProjectile(Projectile temp) {
		if (temp == null) {
			return -1;
		}

		if (temp != null)
			m_world.m_projectiles.addElement(temp);

		return m_world.m_projectiles.size() - 1;
	}

	/**
	 * Toggles input blocking and reinitialises the avatar either way.
	 */
	public void blockInput(boolean block) {
		m_blockInput = block;
		m_playerAvatar.Init();
	}

	/**
	 * Spawns at most one enemy per ready spawner, after the same on-screen cap as addEnemy: more
	 * than five, or three on low memory, stops the method.
	 */
	public void checkEnemySpawns() {
		int countUs = 0;
		for (int i2 = 0; i2 < m_world.m_enemies.length; i2++) {
			if (m_world.m_enemies[i2] != null) {
				AEERect viewArea = new AEERect(m_world.getVisibleWorldCoords());
				if (m_world.testRectOverlap(m_world.m_enemies[i2].getPos(),
						viewArea)) {
					countUs++;
				}
			}
		}

		if (m_lowMem && countUs > 3) {
			return;
		}

		if (countUs > 5) {
			return;
		}

		// A new random roll is made before each spawner, and the loop ends at the first roll above
		// 4. How many spawners are examined per frame therefore varies at random.
		for (int i2 = 0; i2 < m_world.m_enemySpawns.length
				&& DashResourceProvider.getRand(0, 10) <= 4; i2++) {
			// A spawner is ready once the time since param5 reaches param4. After a spawn, param5
			// is set to now plus a random 0 to 2000 ms, so a spawner with param4 3000 and a roll
			// of 500 waits 3500 ms.
			if (m_world.m_enemySpawns[i2] != null
					&& DashResourceProvider.getTime(1)
							- m_world.m_enemySpawns[i2].param5 >= m_world.m_enemySpawns[i2].param4) {

				AEERect spawnArea = new AEERect(m_world.m_enemySpawns[i2].area);
				AEERect visibleArea = m_world.getVisibleWorldCoords();

				boolean canSpawn = false;
				// The spawner must overlap the view on the axis the camera scrolls: Y when locked
				// down, X otherwise.
				if (m_world.getCamLock() == ECLT_DOWN) {
					canSpawn = m_world.testRectOverlapY(spawnArea, visibleArea);
				} else {
					canSpawn = m_world.testRectOverlapX(spawnArea, visibleArea);
				}

				if (canSpawn == true) {
					int enemyX = spawnArea.x;

					// Placement 0 puts the enemy just outside the view edge the spawner extends
					// past. On the left, x = view.x - image width + one tile, so view.x 320, a
					// 24-pixel image and 16-pixel tiles give 312. When the spawner spans both
					// edges, isLeftLocked picks the side. A spawner wholly inside the view ends
					// the whole method.
					switch (m_world.m_enemySpawns[i2].param6) {
					case 0:

						boolean leftCheck = (spawnArea.x < visibleArea.x);
						boolean rightCheck = (spawnArea.x + spawnArea.dx > visibleArea.x
								+ visibleArea.dx);
						boolean spawnOnLeft = false;

						if (leftCheck == true && rightCheck == true) {
							spawnOnLeft = m_world.isLeftLocked();
						} else if (leftCheck == true || rightCheck == true) {
							spawnOnLeft = (leftCheck) ? true : false;
						} else {
							return;
						}

						if (spawnOnLeft == true) {
							enemyX = visibleArea.x
									- DashResourceProvider
											.getImage(
													m_world.m_enemySpawns[i2].param2)
											.getWidth()
									+ m_world.GetTileSize();
						} else {
							enemyX = visibleArea.x + visibleArea.dx
									- m_world.GetTileSize();
						}
						break;
					default:
						break;
					}

					// create a new enemy here
					int ID = m_world.m_enemySpawns[i2].param2;
					int enemyY = spawnArea.y;

					boolean facingLeft = enemyX < m_playerAvatar.pos.x ? true
							: false;
					Enemy recruit = new Enemy(ID, enemyX, enemyY, facingLeft,
							true, m_playerAvatar, this,
							(byte) m_world.m_enemySpawns[i2].param1,
							(byte) m_world.m_enemySpawns[i2].param3, 0, false,
							false);
					// With no free enemy slot the new enemy is dropped, but the spawner's timer
					// below is still advanced.
					for (int a = 0; a < m_world.m_enemies.length; a++) {
						if (m_world.m_enemies[a] == null) {
							m_world.m_enemies[a] = recruit;
							break;
						}
					}
					m_world.m_enemySpawns[i2].param5 = DashResourceProvider
							.getTime(1)
							+ DashResourceProvider.getRand(0, 2000);
				}
			}
		}
	}

	/**
	 * Sprays 10 fragments for a big blast, otherwise 5, from random points in a two-tile square
	 * centred on (x, y). Each fragment gets a random base of 300 to 700, doubled while weapon slot
	 * A is 4. A third of that base is passed as one damage argument and the full base as another.
	 * Each velocity axis is a random -2 to 2 times tileSize/16.
	 */
	public void doCrushExplosion(int x, int y, boolean bigBlast, int secondaryDamage) {
		AEERect explosion = new AEERect();
		explosion.x = x - m_world.GetTileSize();
		explosion.dx = m_world.GetTileSize() * 2;
		explosion.y = y - m_world.GetTileSize();
		explosion.dy = m_world.GetTileSize() * 2;

		for (int i = 0; i < ((bigBlast) ? 10 : 5); i++) {
			int bulletDamage = DashResourceProvider.getRand(300, 700)
					* ((m_pSG.Guy().weapSlotA == 4) ? 2 : 1);

			addProjectile(new Projectile(DashResourceProvider.getRand(
					explosion.x, explosion.x + explosion.dx),
					DashResourceProvider.getRand(explosion.y, explosion.y
							+ explosion.dy),
					bulletDamage / 3,
					false,
					DashResourceProvider.getRand(-2, 2)
							* m_world.GetTileSize() / 16,
					DashResourceProvider.getRand(-2, 2)
							* m_world.GetTileSize() / 16, true, bigBlast, true,
					bulletDamage, false, 0,
					230, (byte) 0, false, secondaryDamage, this, 0, false,
					false, 1));
		}
	}

	/**
	 * Throws four fire shards diagonally out from (x, y) at half a tile per axis. The upper pair
	 * is offset by image 201's size and the lower pair by image 203's size.
	 */
	public void doFireExplosion(int x, int y) {
		// upward pair
		int xOff = DashResourceProvider.getImage(201).getWidth();
		int yOff = DashResourceProvider.getImage(201).getHeight();

		addProjectile(new Projectile(x + xOff, y - yOff, 100, false,
				m_world.GetTileSize() / 2, -m_world.GetTileSize() / 2, true,
				true, true, 300, false, 0,
				201, (byte) 0, false,

				2, this, 0, false, false, 1));

		addProjectile(new Projectile(x - xOff, y - yOff, 100, false,
				-m_world.GetTileSize() / 2, -m_world.GetTileSize() / 2, true,
				true, false, 300, false, 0,
				201, (byte) 0, false,

				2, this, 0, false, false, 1));

		// downward pair
		xOff = DashResourceProvider.getImage(203).getWidth();
		yOff = DashResourceProvider.getImage(203).getHeight();

		addProjectile(new Projectile(x + xOff, y + yOff, 100, false,
				m_world.GetTileSize() / 2, m_world.GetTileSize() / 2, true,
				true, true, 300, false, 0,
				203, (byte) 0, false,

				2, this, 0, false, false, 1));

		addProjectile(new Projectile(x - xOff, y + yOff, 100, false,
				-m_world.GetTileSize() / 2, m_world.GetTileSize() / 2, true,
				true, false, 300, false, 0,
				203, (byte) 0, false,

				2, this, 0, false, false, 1));

	}

	/**
	 * Draws the HUD. The lives counter is on the left, with the shield and weapon icons after it.
	 * "SCORE" and the points are right-aligned at the top.
	 */
	public void drawHudBox(Graphics g) {
		short fontSize;
		short livesFontIndex;

		// Screens taller than 160 pixels use font 0 for text and font 248 for lives. Smaller
		// screens use font 1 for both, with tighter margins.
		if (DashResourceProvider.getScreenHeight() > 160) {
			fontSize = 0;
			livesFontIndex = 248;
		} else {
			livesFontIndex = 1;
			fontSize = livesFontIndex;
		}

		int tileSize = m_world.GetTileSize();

		int textX = DashResourceProvider.getScreenOffsetX()
				+ ((fontSize == 0) ? tileSize / 4 : 0);
		int textY = (fontSize == 0) ? tileSize / 2 : 2;

		// The shield icon sits 13/2 character widths from the left with font 0, or 10/2 with font
		// 1. An 8-pixel-wide font 0 puts it 52 pixels in.
		int iconX = DashResourceProvider.getScreenOffsetX()
				+ ((fontSize == 0) ? DashResourceProvider.getFont(fontSize)
						.getWidth() * 13 / 2
						: DashResourceProvider.getFont(fontSize).getWidth()
								* 10 / 2);
		int iconY = (fontSize == 0) ? textY - tileSize / 2 + tileSize / 4
				: 0;

		// Lives are zero-padded to two digits, so 7 shows as "1PX07" and 12 as "1PX12".
		String livesString = m_pSG.ps.lives < 10 ? "0" + m_pSG.ps.lives : ""
				+ m_pSG.ps.lives;

		drawShield(g, iconX, iconY, Graphics.TOP | Graphics.LEFT);

		DashResourceProvider.getFont(livesFontIndex).drawString(g, "1PX" + livesString,
				textX, textY, Graphics.TOP | Graphics.LEFT);

		DashResourceProvider.getFont(fontSize).drawString(g, "SCORE",
				DashResourceProvider.getScreenOffsetX()
						+ DashResourceProvider.getScreenWidth(), textY,
				Graphics.TOP | Graphics.RIGHT);
		DashResourceProvider.getFont(fontSize).drawString(
				g,
				"" + m_pSG.ps.points,
				DashResourceProvider.getScreenOffsetX()
						+ DashResourceProvider.getScreenWidth(),
				textY + DashResourceProvider.getFont(fontSize).getHeight(),
				Graphics.TOP | Graphics.RIGHT);

	}

	/**
	 * Draws the shield frame at (x, y), and on frame 0 also the weapon art for slots B and A.
	 * Pixel offsets are in 16-pixel-tile units, scaled up on larger tiles.
	 */
	public void drawShield(Graphics g, int x, int y, int anchor) {
		int numFrames = DashResourceProvider.getImage(250)
				.getNumFrames();
		int tileOffset = 1;
		// The scale is one below 32-pixel tiles and tileSize/16 above that, so 32-pixel tiles
		// double every offset below.
		if (m_world.GetTileSize() > 16) {
			tileOffset = m_world.GetTileSize() / 16;
		}
		int weaponImgIndex[] = { 253, 251 };

		// Index 0 is slot B and index 1 is slot A. The image, offset and icon arrays are ordered
		// the same way.
		int gunWeaponSlots[] = { m_pSG.Guy().weapSlotB, m_pSG.Guy().weapSlotA };

		int xWeapOff[] = { 10 * tileOffset, 21 * tileOffset };
		int yWeapOff[] = { 1 * tileOffset, 3 * tileOffset };

		int iconsXOff[] = { 16 * tileOffset, 34 * tileOffset };
		int iconsYOff[] = { 5 * tileOffset, 7 * tileOffset };

		// While the animation runs, the frame advances every 150 ms. On reaching the frame count
		// it resets to 0, which ends the animation and brings the weapon icons back.
		if (shieldAnim > 0) {
			if (DashResourceProvider.getTime(1) - shieldAnimTimer > 150) {
				shieldAnimTimer = DashResourceProvider.getTime(1);
				shieldAnim++;
			}
			if (shieldAnim == numFrames) {
				shieldAnimTimer = 0;
				shieldAnim = 0;
			}
		}

		DashResourceProvider.getImage(250).draw(g, x, y, shieldAnim,
				anchor);

		if (shieldAnim == 0) {

			for (int idx = 0; idx < 2; idx++) {
				if (gunWeaponSlots[idx] != 0) {

					// Weapons below 15 draw overlay art. Even numbers use the slot's image. Odd
					// numbers use image 252, but only for slot A. Every non-zero weapon then draws
					// frame weapon-1 of image 249, so weapon 3 uses frame 2.
					if (gunWeaponSlots[idx] < 15) {
						if (gunWeaponSlots[idx] % 2 == 0) {
							DashResourceProvider.getImage(weaponImgIndex[idx])
									.draw(g, x + xWeapOff[idx],
											y + yWeapOff[idx], 0,
											Graphics.TOP | Graphics.LEFT);
						} else {
							if (idx == 1) {
								DashResourceProvider
										.getImage(252)
										.draw(g, x + xWeapOff[idx],
												y + yWeapOff[idx], 0,
												Graphics.TOP | Graphics.LEFT);
							}
						}
					}

					DashResourceProvider.getImage(249).draw(
							g,
							x + iconsXOff[idx],
							y + iconsYOff[idx],
							gunWeaponSlots[idx] - 1,
							Graphics.TOP | Graphics.LEFT);

				} else {
					// An empty slot A still draws image 252; an empty slot B draws nothing.
					if (idx == 1) {
						DashResourceProvider.getImage(252)
								.draw(g, x + xWeapOff[idx], y + yWeapOff[idx],
										0, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}

	}

	/**
	 * Takes the world's spawn point and moves it up by the player's width, pos.dx.
	 */
	public AEERect findSpawnPoint() {
		AEERect newPos = m_world.findSpawnPoint();
		newPos.y -= m_playerAvatar.getPos().dx;

		return newPos;
	}

	public Object getAsset(String id) {
		return m_handler.getAsset(id);

	}

	/**
	 * Maps the joystick pair to a command code. (0, 0) gives 0, up 1, down 2, left 3, right 4,
	 * up-left 5, down-left 6, up-right 7 and down-right 8. Any pair with X = 0 and Y not positive
	 * falls to 2.
	 */
	public int getJoystickCmdDir() {
		byte ret = 0;
		if (m_joystickX == 0 && m_joystickY == 0) {
			ret = 0;
		} else if (m_joystickX > 0) {
			if (m_joystickY > 0) {
				ret = 7;
			} else if (m_joystickY < 0) {
				ret = 8;
			} else {
				ret = 4;
			}
		} else if (m_joystickX < 0) {
			if (m_joystickY > 0) {
				ret = 5;
			} else if (m_joystickY < 0) {
				ret = 6;
			} else {
				ret = 3;
			}
		} else {
			if (m_joystickY > 0) {
				ret = 1;
			} else {
				ret = 2;
			}
		}

		return ret;
	}

	public int getLevel() {
		return m_lvl;
	}

	public int getOffsetX() {
		return m_world.m_offsetX;
	}

	public int getOffsetY() {
		return m_world.m_offsetY;
	}

	public ParticleSystemMgr getParticleSystem() {
		return m_psm;
	}

	public AvatarPlayer getPlayer() {
		return m_playerAvatar;

	}

	public AEERect getViewableArea() {
		return m_world.getVisibleWorldCoords();
	}

	/**
	 * Destroys any active sub-state and makes a new scripted cutscene the active state. Each
	 * script entry takes a start and end time in ms and a start and end point. Scene ids without a
	 * case leave m_gameState null, so play simply continues.
	 */
	public void handleAnimatedSceneStart(int whatScene, AEERect pos) {
		if (m_gameState != null) {
			m_gameState.Destroy();
			m_gameState = null;
		}

		// The avatar's state is saved before Init resets it. Several scenes choose between a
		// falling and a grounded script from it.
		int originalAvatarState = m_playerAvatar.m_state;

		m_playerAvatar.Init();
		int tileSize = m_world.GetTileSize();

		DashFont fonts = null;
		// 16-pixel tiles use font 0 and every other tile size uses font 1.
		if (m_world.GetTileSize() == 16) {
			fonts = DashResourceProvider.getFont(0);
		} else {
			fonts = DashResourceProvider.getFont(1);
		}

		switch (whatScene) {
		// Scene 1 moves the player eight tiles to the right over 4000 ms.
		case 1: {
			m_scene = new gs_AnimatedScene(this, m_world, "", "",
					DashResourceProvider.getScreenHeight(), false, fonts, false);
			m_gameState = m_scene;

			int oX = m_playerAvatar.getPos().x;
			int oY = m_playerAvatar.getPos().y;
			int dX = oX + tileSize * 8;

			m_scene.addSSWorldObjScript(0, 4000, 0, 2, oX, oY,
					dX, oY, m_playerAvatar, 4, true, true, true);

			break;
		}
		// Scene 2 holds the player in place for 750 ms, then lifts them 20 tiles by the 3000 ms
		// mark.
		case 2: {
			m_scene = new gs_AnimatedScene(this, m_world, "", "",
					DashResourceProvider.getScreenHeight(), false, fonts, false);
			m_gameState = m_scene;

			int oX = m_playerAvatar.getPos().x;
			int oY = m_playerAvatar.getPos().y;
			int dY = oY - tileSize * 20;

			m_scene.addSSWorldObjScript(0, 750, 0, 2, oX, oY,
					oX, oY, m_playerAvatar, 11, true,
					m_playerAvatar.facingRight, true);
			m_scene.addSSWorldObjScript(750, 3000, 0, 2, oX, oY,
					oX, dY, m_playerAvatar, 11, true,
					m_playerAvatar.facingRight, true);

			break;
		}
		// Scene 3 is the helicopter exit. The player falls if airborne, then runs to just past the
		// view centre. The helicopter drops one tile, waits, and rises with the player over three
		// 2000 ms stages.
		case 3: {
			AEERect viewPos = m_world.getVisibleWorldCoords();

			m_scene = new gs_AnimatedScene(this, m_world, "", "",
					DashResourceProvider.getScreenHeight(), false, fonts, false);
			m_gameState = m_scene;

			int helicopterHeight = DashResourceProvider.getImage(244).getHeight();

			int camX = m_world.getVisibleWorldCoords().x
					+ m_world.getVisibleWorldCoords().dx / 2;
			int camY = m_world.getVisibleWorldCoords().y
					+ m_world.getVisibleWorldCoords().dy / 2;
			int leaveX = viewPos.x + viewPos.dx / 2 + m_playerAvatar.getPos().dx;
			int leaveY = m_world.getHeight() * tileSize - viewPos.dy / 2;

			int startX = m_playerAvatar.getPos().x;
			int startY = m_playerAvatar.getPos().y;
			int dX = viewPos.x + viewPos.dx / 2 + m_playerAvatar.getPos().dx;
			int dY = (m_world.getHeight() - 3) * tileSize - m_playerAvatar.getPos().dy;

			// The run takes five tiles per second, with a minimum of 200 ms. 40 pixels at 16-pixel
			// tiles is 40 * 1000 / 80 = 500 ms.
			int runTime = Math.abs(dX - startX) * 1000 / (tileSize * 5);
			if (runTime <= 200) {
				runTime = 200;
			}

			// The fall moves at seven tiles per second, with the same 200 ms floor.
			int fallTime = Math.abs(dY - startY) * 1000 / (tileSize * 7);
			if (fallTime <= 200) {
				fallTime = 200;
			}

			// Picks direction code 17 when the player starts right of the view centre and 16
			// otherwise. A matching code goes to the second overlay script.
			int whichDir = (startX > viewPos.x + viewPos.dx / 2) ? 17 : 16;

			int jetPackDir = (whichDir == 17) ? 3 : 4;

			int sceneStart;
			// An airborne player first falls to the run line while the camera follows down, then
			// runs. A grounded player only runs. sceneStart marks when the helicopter stages
			// begin.
			if (originalAvatarState != AvatarPlayer.APS_STANDING && originalAvatarState != AvatarPlayer.APS_WALKING) {
				// fall down first, then run to the helicopter
				m_scene.addSSWorldScript(0, fallTime, 0, 2, camX, camY,
						camX, leaveY, m_world);
				m_scene.addSSWorldScript(fallTime, fallTime + runTime, 0, 2,
						camX, leaveY, leaveX, leaveY, m_world);
				m_scene.addSSWorldObjScript(0, fallTime, 0, 2, startX, startY,
						startX, dY, m_playerAvatar, 9, true, true, true);
				m_scene.addSSWorldObjScript(fallTime, fallTime + runTime, 0, 2,
						startX, dY, dX, dY, m_playerAvatar, whichDir, true,
						whichDir == 16, true);
				m_scene.addSSWorldObjScript(fallTime, fallTime + runTime, 0, 2,
						startX, dY, dX, dY, m_playerAvatar, jetPackDir, true,
						whichDir == 16, true);
				sceneStart = fallTime + runTime;
			} else {
				m_scene.addSSWorldScript(0, runTime, 0, 2, camX, camY,
						leaveX, camY, m_world);
				m_scene.addSSWorldObjScript(0, runTime, 0, 2, startX, dY,
						dX, dY, m_playerAvatar, whichDir, true,
						whichDir == 16, true);
				m_scene.addSSWorldObjScript(0, runTime, 0, 2, startX, dY,
						dX, dY, m_playerAvatar, jetPackDir, true,
						whichDir == 16, true);
				sceneStart = runTime;
			}

			// The helicopter is drawn four tiles left of the player's stop point, and three tiles
			// plus half a view above the camera's final y.
			int helicopterX = dX - tileSize * 4;
			int helicopterY = leaveY - viewPos.dy / 2 - tileSize * 3;

			m_scene.addAnimatedImageScript(sceneStart, sceneStart + 2000, 0, 3,
					helicopterX, helicopterY, helicopterX, helicopterY + tileSize,
					244, 1, 0, 1, false);
			m_scene.addSSWorldObjScript(sceneStart, sceneStart + 2000, 0, 2,
					dX, dY, dX, dY, m_playerAvatar, 0, true,
					m_playerAvatar.facingRight, true);

			m_scene.addAnimatedImageScript(sceneStart + 2000, sceneStart + 4000,
					0, 3, helicopterX, helicopterY + tileSize, helicopterX,
					helicopterY + tileSize, 244, 1, 0, 1, false);
			m_scene.addSSWorldObjScript(sceneStart + 2000, sceneStart + 4000,
					0, 2, dX, dY, dX, dY, m_playerAvatar, 14, true,
					m_playerAvatar.facingRight, false);

			m_scene.addAnimatedImageScript(sceneStart + 4000, sceneStart + 6000,
					0, 3, helicopterX, helicopterY + tileSize, helicopterX,
					helicopterY, 244, 1, 0, 1, false);
			m_scene.addSSWorldObjScript(sceneStart + 4000, sceneStart + 6000,
					0, 2, dX, helicopterHeight + helicopterY + tileSize, dX,
					helicopterY + helicopterHeight, m_playerAvatar, 15, true,
					m_playerAvatar.facingRight, true);

			break;
		}
		// Scene 8 makes five 500 ms hops of stepX each. The first two rise by -stepY per hop and
		// the later ones fall by 1, 2 and 3 times that amount.
		case 8: {
			m_scene = new gs_AnimatedScene(this, m_world, "", "",
					DashResourceProvider.getScreenHeight(), false, fonts, false);
			m_gameState = m_scene;

			if (m_playerAvatar.getPos().y > tileSize) {
			}

			// With walk speed 2, stepX is 6 and stepY is -12, so the hop heights relative to the
			// start are -12, -24, -12, +12 and +48.
			int stepX = m_playerAvatar.m_walkSpeed * 3;
			int stepY = -(stepX * 8) / 4;

			int oX = m_playerAvatar.getPos().x;
			int oY = m_playerAvatar.getPos().y;
			int dX = oX + stepX;
			int dY = oY + stepY;
			int dX2 = dX + stepX;
			int dY2 = dY + stepY;
			int dX3 = dX2 + stepX;
			int dY3 = dY2 - stepY;
			int dX4 = dX3 + stepX;
			int dY4 = dY3 - stepY * 2;
			int dX5 = dX4 + stepX;
			int dY5 = dY4 - stepY * 3;

			// A grounded player left of the view centre first walks there at 4.5 tiles per second.
			// That delay shifts every hop, and the hop x values are rebuilt from the centre.
			int moveLeftTime = 0;
			if (originalAvatarState == AvatarPlayer.APS_STANDING || originalAvatarState == AvatarPlayer.APS_WALKING) {

				int moveToX = m_world.getVisibleWorldCoords().x
						+ m_world.getVisibleWorldCoords().dx / 2;
				int walkToMiddleTime = moveToX - m_playerAvatar.getPos().x;
				if (walkToMiddleTime > 0) {
					moveLeftTime = walkToMiddleTime * 1000
							/ (tileSize * 9 / 2);
					m_scene.addSSWorldObjScript(0, moveLeftTime, 0,
							2, oX, oY, moveToX, oY,
							m_playerAvatar, 4, true, true, true);
					oX = moveToX;
					dX = moveToX + stepX;
					dX2 = dX + stepX;
					dX3 = dX2 + stepX;
					dX4 = dX3 + stepX;
					dX5 = dX4 + stepX;
				}
			}

			m_scene.addSSWorldObjScript(moveLeftTime + 0, moveLeftTime + 500,
					0, 2, oX, oY, dX, dY, m_playerAvatar,
					9, true, true, true);

			m_scene.addSSWorldObjScript(moveLeftTime + 500, moveLeftTime + 1000,
					0, 2, dX, dY, dX2, dY2, m_playerAvatar,
					9, true, true, true);

			m_scene.addSSWorldObjScript(moveLeftTime + 1000,
					moveLeftTime + 1500, 0, 2, dX2, dY2, dX3, dY3,
					m_playerAvatar, 9, true, true, true);

			m_scene.addSSWorldObjScript(moveLeftTime + 1500, moveLeftTime + 2000,
					0, 2, dX3, dY3, dX4, dY4, m_playerAvatar,
					9, true, true, true);

			m_scene.addSSWorldObjScript(moveLeftTime + 2000,
					moveLeftTime + 2500, 0, 2, dX4, dY4, dX5, dY5,
					m_playerAvatar, 9, true, true, true);
			break;
		}
		// Scene 9 is the level-0 arrival. A helicopter drops from two tiles above the view over
		// 2000 ms while the player is held just below it, then the player descends to their real y
		// while the helicopter climbs away.
		case 9: {
			DashResourceProvider.getImage(244);
			m_scene = new gs_AnimatedScene(this, m_world, "", "",
					DashResourceProvider.getScreenHeight(), false, fonts, false);
			m_gameState = m_scene;

			AEERect viewArea = m_world.getVisibleWorldCoords();
			int oX = m_playerAvatar.getPos().x;
			int oY = m_playerAvatar.getPos().y;

			// The player hangs at about five tiles below the top of the view, less a quarter tile.
			int dY = viewArea.y + tileSize * 5 - tileSize / 4;

			int helicopterX = m_playerAvatar.getPos().x - tileSize * 4;
			int playerX = m_playerAvatar.getPos().x;
			int helicopterHiddenY = viewArea.y - tileSize * 2;
			int helicopterShownY = viewArea.y;

			// The descent moves at 5.5 tiles per second. A 100-pixel drop with 16-pixel tiles (88
			// pixels per second) takes 1136 ms.
			int descendTime = (oY - dY) * 1000 / (tileSize * 11 / 2);

			m_scene.addAnimatedImageScript(0, 2000, 0, 3,
					helicopterX, helicopterHiddenY, helicopterX,
					helicopterShownY, 244, 1, 0, 1, false);

			m_scene.addSSWorldObjScript(0, 2000, 0, 2, oX,
					dY - tileSize * 2, oX, dY, m_playerAvatar, 15, true,
					true, true);

			m_scene.addAnimatedImageScript(2000, descendTime + 2000, 0,
					3, helicopterX, helicopterShownY, helicopterX,
					helicopterHiddenY, 244, 1, 0, 1, false);

			m_scene.addSSWorldObjScript(2000, descendTime + 2000, 0,
					2, playerX, dY, playerX, oY, m_playerAvatar, 12,
					true, true, true);

			break;
		}
		// Scene 10 runs the player to four tiles from the right edge of the world. An airborne
		// player first falls to two tiles above the bottom of the map while the camera pans down,
		// then runs while it pans across.
		case 10: {
			AEERect viewArea = m_world.getVisibleWorldCoords();
			int camX = viewArea.x + viewArea.dx / 2;
			int camY = viewArea.y + viewArea.dy / 2;
			int exitX = tileSize * (m_world.getWidth() - 4);
			int camBottomY = m_world.getHeight() * tileSize + viewArea.dy / 2
					- DashResourceProvider.getScreenHeight();
			int oX = m_playerAvatar.getPos().x;
			int oY = m_playerAvatar.getPos().y;
			int groundY = m_world.getHeight() * tileSize - tileSize * 2
					- m_playerAvatar.getPos().dy;
			// Both the fall and the run use 5.5 and 4.5 tiles per second with no minimum time.
			int fallTime = (groundY - oY) * 1000 / (tileSize * 11 / 2);
			int runTime = (exitX - oX) * 1000 / (tileSize * 9 / 2);

			m_scene = new gs_AnimatedScene(this, m_world, "", "",
					DashResourceProvider.getScreenHeight(), false, fonts, false);
			m_gameState = m_scene;

			// A sniper (APS_SNIPER) is lifted two tiles and then treated as grounded.
			if (originalAvatarState == AvatarPlayer.APS_SNIPER) {
				oY -= tileSize * 2;
				originalAvatarState = AvatarPlayer.APS_STANDING;
			}

			if (originalAvatarState != AvatarPlayer.APS_STANDING && originalAvatarState != AvatarPlayer.APS_WALKING) {
				m_scene.addSSWorldScript(0, fallTime, 0, 2, camX, camY,
						camX, camBottomY, m_world);
				m_scene.addSSWorldObjScript(0, fallTime, 0, 2, oX, oY, oX,
						groundY, m_playerAvatar, 9, true, true, true);
				m_scene.addSSWorldScript(fallTime, fallTime + runTime, 0, 2,
						camX, camBottomY, exitX, camBottomY, m_world);
				m_scene.addSSWorldObjScript(fallTime, fallTime + runTime, 0, 2,
						oX, groundY, exitX, groundY, m_playerAvatar, 16, true,
						true, true);
				m_scene.addSSWorldObjScript(fallTime, fallTime + runTime, 0, 2,
						oX, groundY, exitX, groundY, m_playerAvatar, 4, true,
						true, true);
				break;
			}

			m_scene.addSSWorldScript(0, runTime, 0, 2, camX, camY, exitX,
					camY, m_world);
			m_scene.addSSWorldObjScript(0, runTime, 0, 2, oX, oY, exitX, oY,
					m_playerAvatar, 4, true, true, true);
			break;
		}
		default:
			break;

		}

	}

	/**
	 * Arms the 1000 ms transition that Update completes, blocks input, resets the avatar and
	 * discards all projectiles and particles. Destination 9999 becomes m_lvl + 2. Since m_lvl is
	 * one below the level the constructor received, that is the next level number; zero-based 4
	 * leads to 6.
	 */
	public void handleLevelTransition(int destLvl, int whichPortal) {
		m_levelTransition = true;
		m_transitionTimer = DashResourceProvider.getTime(1);
		m_blockInput = true;

		m_playerAvatar.resetState();

		m_world.m_projectiles = new Vector();
		m_psm = new ParticleSystemMgr();

		m_transitionPortal = whichPortal;
		m_transitionLevel = (destLvl == 9999) ? m_lvl + 2 : destLvl;
	}

	/**
	 * Spends a life. Dropping below zero goes to the death state; otherwise the player is rebuilt
	 * at a safe spot with default weapon, invincibility and a jump.
	 */
	public void handlePlayerDeath() {
		--m_pSG.ps.lives;

		// Lives 0 becomes -1 and ends the game; lives 1 becomes 0 and still respawns.
		if (m_pSG.ps.lives < 0) {
			m_handler.RequestStateChange("gs_Death");
		} else {
			AEERect spawnPoint = m_playerAvatar.getDeathPos();

			// The death position is replaced by a fresh spawn point in any of these cases: it is
			// below the camera or the map, it is (-1, -1), it is left of the camera lock while the
			// camera lock is ECLT_RIGHT, or it is past the lock on a left-locked level.
			if (m_world.isBelowCamera(spawnPoint.y + spawnPoint.dy)
					|| spawnPoint.y + spawnPoint.dy > m_world.m_worldH
							* m_world.GetTileSize()
					|| (spawnPoint.x == -1 && spawnPoint.y == -1)
					|| (m_world.getCamLock() == ECLT_RIGHT && spawnPoint.x < m_world
							.getCamLockPosX())
					|| (m_world.isLeftLocked() && spawnPoint.x
							+ spawnPoint.dx > m_world.getCamLockPosX())) {
				spawnPoint = findSpawnPoint();
			}

			// On elevator levels the respawn is always three tiles above the elevator, at the x
			// where the player died.
			if (m_world.m_elevator != null) {
				spawnPoint = new AEERect(m_world.m_elevator.pos);
				spawnPoint.y -= m_world.GetTileSize() * 3;
				spawnPoint.x = m_playerAvatar.getDeathPos().x;
			}

			{
				// Weapon slot A returns to the default weapon before the avatar is replaced.
				m_pSG.Guy().weapSlotA = m_pSG.Guy().defaultWeapon;
				m_playerAvatar.updateWeapon();

				// The new avatar inherits only the pink-water flag. Enemies and the boss are given
				// the new avatar, since they keep their own reference to the player.
				boolean pinkWater = m_playerAvatar.m_bPinkWater;

				m_playerAvatar = new AvatarPlayer(m_world.GetTileSize(), this);
				m_playerAvatar.m_bPinkWater = pinkWater;
				for (int l = 0; l < m_world.m_enemies.length; l++) {
					if (m_world.m_enemies[l] != null)
						m_world.m_enemies[l].setPlayerPtr(m_playerAvatar);
				}

				if (m_boss != null) {
					m_boss.m_pPlayer = m_playerAvatar;
				}

				m_playerAvatar.setPos(spawnPoint.x, spawnPoint.y);
				m_playerAvatar.startInvincible();

				m_timeOfDeath = 0;
				// The fresh avatar starts with a jump and a centred joystick.
				m_playerAvatar.handleAction(AvatarPlayer.APC_JUMP, true);
				releaseKeys();
			}
		}

	}

	/**
	 * Fires the weapon in slot A along the avatar's attack vector. The frame table has one row per
	 * weapon from 0 to 14 and one column per aim direction. The weapon sound plays afterwards.
	 */
	public void handlePlayerGunfire() {

		m_playerAvatar.handleMuzzleFlash();

		AEERect attack = new AEERect(m_playerAvatar.getAttackArea());
		int[][] frames = new int[][] { { 198, 198, 198, 198, 198 },
				{ 199, 199, 199, 199, 199 }, { 223, 224, 225, 226, 223 },
				{ 214, 215, 216, 217, 218 }, { 205, 206, 207, 208, 209 },
				{ 228, 228, 228, 228, 228 }, { 200, 201, 202, 203, 204 },
				{ 227, 227, 227, 227, 227 }, { 227, 227, 227, 227, 227 },
				{ 210, 211, 212, 213, 210 }, { 219, 220, 221, 222, 219 },
				{ 290, 291, 292, 293, 294 }, { 290, 291, 292, 293, 294 },
				{ 295, 296, 297, 298, 299 }, { 295, 296, 297, 298, 299 } };
		// Aim direction from the vector's signs: straight up gives 0, diagonal up 1, level 2,
		// diagonal down 3 and straight down 4.
		int dir = -1;

		if (attack.dx == 0) {
			if (attack.dy < 0) {
				dir = 0;
			} else if (attack.dy > 0) {
				dir = 4;
			}

		} else if (attack.dx != 0) {
			if (attack.dy == 0) {
				dir = 2;
			} else if (attack.dy < 0) {
				dir = 1;
			} else if (attack.dy > 0) {
				dir = 3;
			}

		}

		int img = frames[m_pSG.Guy().weapSlotA][dir];
		boolean facingRight = m_playerAvatar.facingRight;

		// While climbing, the facing passed to shots is flipped.
		if (m_playerAvatar.isClimbing()) {
			facingRight = (!facingRight) ? true : false;
		}

		switch (m_pSG.Guy().weapSlotA) {
		case 0:
			// Weapon 0 fires at 1.5 times the attack speed. A vector of (8, 0) becomes (12, 0).
			attack.dx = attack.dx * 3 / 2;
			attack.dy = attack.dy * 3 / 2;

			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false, 1, this, 0, false, false, 1));
			break;

		case 1:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false, 1, this, 0, false, false, 1));
			break;
		case 2:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false, 2, this, 0, false, false, 1));
			break;
		case 3:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					1000, false, 0,
					img, (byte) 12, false,
					4, this, 0, false, false, 1));
			break;
		case 4:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 12, false,
					8, this, 0, false, false, 1));
			break;
		case 5: {
			// Weapon 5 fires at three quarters speed. It starts at the muzzle edge instead of
			// centring the image, shifted left by the image width when facing left.
			attack.dx = attack.dx * 3 / 4;
			attack.dy = attack.dy * 3 / 4;

			int startX = attack.x
					+ ((facingRight) ? 0 : -DashResourceProvider.getImage(img)
							.getWidth());
			addProjectile(new Projectile(startX, attack.y,
					50, true, attack.dx, attack.dy, true, true,
					facingRight, 2000, false, 0,
					img, (byte) 6, false, 2,
					this, 0, false, false, 1));
		}
		break;
		case 6:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 11, false, 6,
					this, 0, false, false, 1));
			break;
		case 7:
		case 8: {
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 200, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false,
					1, this, 0, false, false, 1));

			// spread shots on either side of the main shot
			int spreadY = 0;
			// The side shots of weapons 7 and 8 differ in y by half a tile on level shots and in x
			// otherwise. With 16-pixel tiles, (8, 0) gives (8, 8) and (8, -8), and weapon 8 adds
			// (8, 4) and (8, -4).
			int spreadX = (attack.dx >= 0) ? m_world.GetTileSize() / 2
					: -m_world.GetTileSize() / 2;
			if (attack.dy == 0) {
				spreadX = 0;
				spreadY = m_world.GetTileSize() / 2;
			}

			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 200, false,
					attack.dx + spreadX, attack.dy + spreadY, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false,
					1, this, 0, false, false, 1));

			spreadY = 0;
			spreadX = (attack.dx >= 0) ? -m_world.GetTileSize() / 2
					: m_world.GetTileSize() / 2;
			if (attack.dy == 0) {
				spreadX = 0;
				spreadY = -m_world.GetTileSize() / 2;
			}

			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 200, false,
					attack.dx + spreadX, attack.dy + spreadY, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false,
					1, this, 0, false, false, 1));

			if (m_pSG.Guy().weapSlotA == 8) {
				spreadY = 0;
				spreadX = (attack.dx >= 0) ? m_world.GetTileSize() / 4
						: -m_world.GetTileSize() / 4;
				if (attack.dy == 0) {
					spreadX = 0;
					spreadY = m_world.GetTileSize() / 4;
				}

				addProjectile(new Projectile(attack.x
						- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
						- DashResourceProvider.getImage(img).getHeight() / 2, 200,
						false, attack.dx + spreadX, attack.dy + spreadY, true, true,
						facingRight, 2000, false, 0,
						img, (byte) 0, false,
						1, this, 0, false, false, 1));

				spreadY = 0;
				spreadX = (attack.dx >= 0) ? -m_world.GetTileSize() / 4
						: m_world.GetTileSize() / 4;
				if (attack.dy == 0) {
					spreadX = 0;
					spreadY = -m_world.GetTileSize() / 4;
				}

				addProjectile(new Projectile(attack.x
						- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
						- DashResourceProvider.getImage(img).getHeight() / 2, 200,
						false, attack.dx + spreadX, attack.dy + spreadY, true, true,
						facingRight, 2000, false, 0,
						img, (byte) 0, false,
						1, this, 0, false, false, 1));

			}
		}
		break;
		case 9:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false,
					2, this, 0, false, true, 1));
			break;
		case 10:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 0, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false, 3, this, 0, false, true, 1));
			break;
		case 11:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 100, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 0,
					img, (byte) 0, false, 1, this, 0, false, true, 1));
			break;
		case 12:
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 100, false,
					attack.dx, attack.dy, true, true, facingRight,
					2000, false, 250,
					img, (byte) 17, false, 2, this, 0, false, true, 1));
			break;
		case 13:
			// Weapon 13 fires a centre shot at a quarter speed plus two side shots built as 3/16
			// of the vector plus or minus 3/8 of it turned sideways. Vector (16, 0) gives (4, 0),
			// (3, -6) and (3, 6).
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx / 4, attack.dy / 4, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 6, this, 0, false, false, 1));
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx * 3 / 16 + attack.dy * 3 / 8,
					attack.dy * 3 / 16 - attack.dx * 3 / 8, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 6, this, 0, false, false, 1));
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx * 3 / 16 - attack.dy * 3 / 8,
					attack.dy * 3 / 16 + attack.dx * 3 / 8, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 6, this, 0, false, false, 1));
			break;
		case 14:
			// Weapon 14 adds a wider pair, so vector (16, 0) gives (4, 0), (6, -8), (6, 8), (3,
			// -12) and (3, 12).
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx / 4, attack.dy / 4, true, true, facingRight,
					2000, false, 300,
					img, (byte) 2, false, 8, this, 0, false, false, 1));
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx * 3 / 8 + attack.dy / 2,
					attack.dy * 3 / 8 - attack.dx / 2, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 8, this, 0, false, false, 1));
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx * 3 / 8 - attack.dy / 2,
					attack.dy * 3 / 8 + attack.dx / 2, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 8, this, 0, false, false, 1));
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx * 3 / 16 + attack.dy * 3 / 4,
					attack.dy * 3 / 16 - attack.dx * 3 / 4, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 10, this, 0, false, false, 1));
			addProjectile(new Projectile(attack.x
					- DashResourceProvider.getImage(img).getWidth() / 2, attack.y
					- DashResourceProvider.getImage(img).getHeight() / 2, 50, false,
					attack.dx * 3 / 16 - attack.dy * 3 / 4,
					attack.dy * 3 / 16 + attack.dx * 3 / 4, true, true, facingRight,
					1000, false, 300,
					img, (byte) 2, false, 10, this, 0, false, false, 1));
			break;
		default:
			break;
		}

		// The avatar's map gives the sound for the current weapon.
		int weaponSound = m_playerAvatar.m_weaponToSoundMap[m_pSG.Guy().weapSlotA];
		DashResourceProvider.playSound(weaponSound, 1, true);
	}

	/**
	 * Power-up 0 grants a barrier. Picking up the weapon already held upgrades it by one, for
	 * example 5 to 6. Picking up the id just below the held weapon changes nothing. Any other id
	 * replaces the weapon, already upgraded if the avatar has m_bHasSuperWeapons. The pickup sound
	 * plays every time.
	 */
	public void handlePowerUpObtained(byte powerUpID) {
		if (powerUpID == 0) {
			DashResourceProvider.playSound(176, 1, true);

			m_playerAvatar.startBarrier();
		} else {

			if (m_pSG.Guy().weapSlotA == powerUpID) {
				// upgrade
				m_pSG.Guy().weapSlotA++;
				m_playerAvatar.updateWeapon();
			} else {
				// With slot A at 6, a pickup of 5 is the unupgraded form of the held weapon and is
				// ignored.
				if (powerUpID != m_pSG.Guy().weapSlotA - 1) {
					m_pSG.Guy().weapSlotA = powerUpID;
					if (m_playerAvatar.m_bHasSuperWeapons) {
						m_pSG.Guy().weapSlotA++;
					}
					m_playerAvatar.updateWeapon();
				}
			}
			DashResourceProvider.playSound(176, 1, true);
		}
	}

	/**
	 * Hands the terminal to the avatar and sends the switch-character command for it.
	 */
	public void handleTerminalPressed(EntityContainer terminal) {
		m_playerAvatar.m_terminal = terminal;
		m_playerAvatar.handleAction(AvatarPlayer.APC_SWITCHCHARACTER, false);
	}

	public void init(AppStateHandler handler) {
		m_handler = (Switcher) handler;
	}

	/**
	 * Loads a level. It clears cached images, resets timers and per-level fields, and builds the
	 * avatar and world. It places the player at the saved warp, writes the save game and prefs to
	 * storage, spawns a boss at the start if the player stands in a boss trigger, starts the
	 * music, and for level 0 opens the arrival scene.
	 */
	public void initLevel(int lvl, int whichEntrance) {
		// All images are dropped and memory cleaned before the new level loads its assets.
		DashResourceProvider.dumpAllImages();
		DashResourceProvider.cleanupMemory();

		m_grappleDispX = new int[5];
		for (int i = 0; i < m_grappleDispX.length; i++) {
			m_grappleDispX[i] = -1;
		}

		shieldAnim = 0;
		shieldAnimTimer = 0;

		m_joystickX = 0;
		m_joystickY = 0;

		// From here on lvl is zero-based, and m_lvl gets this value.
		lvl = lvl - 1;

		m_transitionPortal = -1;

		m_transitionLevel = -1;

		m_bossBattle = -1;
		m_timeOfDeath = 0;
		m_boss = null;
		m_grappleBlinkHidden = true;

		m_levelTransition = false;

		// Each level owns three consecutive assets starting at 93, so zero-based level 2 loads 99,
		// 100 and 101.
		int ASDIndex = lvl * 3;

		// Clock 1 is created when it reads 0 or -1. Otherwise it is resumed and reset for the new
		// level.
		if (DashResourceProvider.getTime(1) == 0) {
			DashResourceProvider.addTimer();
		}

		if (DashResourceProvider.getTime(1) == -1) {
			DashResourceProvider.addTimer();
		} else {
			DashResourceProvider.resumeTimer(1);
			DashResourceProvider.resetTimer(1);
		}

		// The tile size is the height of asset 93. The avatar and world are both built with it.
		int tSize = DashResourceProvider.getImage(93).getHeight();

		m_playerAvatar = new AvatarPlayer(tSize, this);
		m_userGunfireFlag = false;
		m_lastGunFire = 0;
		m_handler.gameAvatar = m_playerAvatar;

		m_world = new SideScrollingWorld1(DashResourceProvider.getScreenArea(),
				tSize, this);

		m_lvl = lvl;
		m_world.LoadLevel(93 + ASDIndex, 94 + ASDIndex, 95 + ASDIndex);

		m_world.getWidth();
		m_world.getHeight();

		// warpPortal -1 means there is no warp. Otherwise the player is placed on the warp whose
		// param1 matches, and the camera is centred there at once.
		if (m_handler.m_savedGame.warpPortal != -1) {
			boolean found = false;
			for (int i = 0; !found && i < m_world.m_levelWarps.length; i++) {
				if (m_world.m_levelWarps[i] != null) {
					if (m_world.m_levelWarps[i].param1 == m_handler.m_savedGame.warpPortal) {
						m_playerAvatar.setPos(
								m_world.m_levelWarps[i].area.x,
								m_world.m_levelWarps[i].area.y);
						m_camPos[0] = m_playerAvatar.pos.x
								+ m_playerAvatar.pos.dx / 2;
						m_camPos[1] = m_playerAvatar.pos.y
								+ m_playerAvatar.pos.dy / 2;

						m_camTarget[0] = m_camPos[0];
						m_camTarget[1] = m_camPos[1];

						m_world.SetCamTarget(m_camPos[0], m_camPos[1]);
						found = true;
						break;
					}
				}
			}
		}

		m_entranceID = whichEntrance;

		m_blockInput = false;

		m_checkingForDoor = false;

		m_pSG = m_handler.m_savedGame;

		boolean wroteRMS = false;

		try {
			// The saved game goes to storage record 0 and the prefs to record 1. Failures are only
			// printed.
			wroteRMS = DashStorage.storeData(0, m_pSG.serialize());
		} catch (Exception e) {
			System.out.println("Error serializing saved game in gs_SideScrolling.initLevel: "
					+ e);
		}

		SavePrefs pref = m_handler.m_savedPrefs;

		// Progression is raised to at least 1 before the prefs are saved.
		if (pref.progression == 0) {
			pref.progression = 1;
		}

		try {
			DashStorage.storeData(1, pref.serialize());
		} catch (Exception e) {
			System.out
			.println("Error serializing saved prefs in gs_SideScrolling.initLevel: "
					+ e);
		}

		if (!wroteRMS) {
			System.out.println("Error: SavedGame was not written to RMS");
		}

		m_playerAvatar.facingRight = m_pSG.facingR;

		m_psm = new ParticleSystemMgr();

		m_lowMem = false;
		// The low-memory test reads the JVM's total memory once per level.
		if (Runtime.getRuntime().totalMemory() < 600000L) {
			m_lowMem = true;
		}
		// Every level starts with m_justWarped set, so a player who starts on a warp is not sent
		// off until they step away.
		m_handler.m_justWarped = true;

		AEERect spriteBox = new AEERect(m_playerAvatar.pos);
		// A probe 8 pixels below the player's starting box decides whether the avatar starts on
		// the ground.
		spriteBox.y += 8;

		if (m_world.QueryStaticCollision(spriteBox, (byte) 24)) {
			m_playerAvatar.onGround = true;
		}

		// The player faces left on levels locked to the left and right otherwise, which replaces
		// the facing read from the saved game.
		m_playerAvatar.facingRight = (m_world.isLeftLocked()) ? false : true;

		// Zero-based levels 17 and 18 set the pink-water flag.
		m_playerAvatar.m_bPinkWater = (lvl >= 17) ? true : false;

		// A player who starts inside a trigger gets that trigger's boss at once. Unlike Update,
		// the trigger's param1 is not cleared here.
		if (m_world.m_eventTriggers != null) {
			for (int i = 0; i < m_world.m_eventTriggers.length; i++) {
				if (m_world.m_eventTriggers[i] != null
						&& m_world.testRectOverlap(m_playerAvatar.getPos(),
								m_world.m_eventTriggers[i].area) && m_boss == null) {
					m_boss = new BossBattle(m_world.m_eventTriggers[i].param1,
							m_playerAvatar, m_world, this, m_world.m_eventTriggers[i].area);
				}
			}
		}

		if (DashResourceProvider.getSoundOn() != 0) {

			int readyToSwitch = m_handler.prevBGM;
			SavePrefs serializedPrefs = m_handler.m_savedPrefs;
			int newSong = 0;

			int bgmMusicMap[] = new int[] {

					156, 156,

					158, 158,

					153, 159,

					160, 153,

					161, 161,

					153, 157,

					153, 162,

					162, 162,

					155, 162,

					155,

			};

			// The music table has 19 entries indexed by zero-based level 0 to 18.
			newSong = bgmMusicMap[lvl];

			// The track starts only when it differs from the previous one, or always on low
			// memory, and the choice is remembered in prevBGM.
			if ((newSong != readyToSwitch && newSong != -1) || m_lowMem) {
				DashResourceProvider.playSound(newSong, -1, false);
				m_handler.prevBGM = newSong;
			}
		}

		// Only zero-based level 0 starts with a cutscene. It begins inside the constructor, before
		// the intro timer is stamped.
		switch (m_lvl) {
		case 0:
			handleAnimatedSceneStart(9, new AEERect(0, 0,
					0, 0));


			break;

		default:
			break;
		}
		DashEngine.m_softKeysEnabled = true;
	}

	/**
	 * Marks every enemy overlapping wipeArea dead and spawns an explosion at its top-left corner.
	 * Update then marks them for removal and frees their slots.
	 */
	public void killAllEnemies(AEERect wipeArea) {

		AEERect union = new AEERect();
		for (int i = 0; i < m_world.m_enemies.length; i++) {
			if (m_world.m_enemies[i] != null) {
				AEERect enemyRect = new AEERect(m_world.m_enemies[i].pos);
				if (m_world.testRectOverlap(enemyRect, wipeArea)) {
					m_world.m_enemies[i].setDead();
					m_world.getGameState().getParticleSystem()
							.createEnemyExplosion(enemyRect.x, enemyRect.y);
				}
			}

		}

	}

	/**
	 * Clears the diagonal flags and centres the stick, then sends command 0 so the avatar stops
	 * moving.
	 */
	public void releaseKeys() {
		for (int i = 0; i < EDK_COUNT; i++) {
			diagonalKeys[i] = false;
		}

		m_joystickX = m_joystickY = 0;
		m_playerAvatar.handleAction(getJoystickCmdDir(), true);
	}

	/**
	 * The world's view is rebuilt from the new screen area, and the change is passed on to any
	 * active sub-state.
	 */
	public void sizeChanged(int w, int h) {
		if (m_world != null) {
			m_world.setViewableArea(DashResourceProvider.getScreenArea());
		}
		if (m_gameState != null) {
			m_gameState.sizeChanged(w, h);
		}
	}

	/**
	 * Swaps weapon slots A and B and starts the shield animation. Ignored while the animation
	 * plays or the avatar is in APS_DEAD.
	 */
	public void switchWeapons() {
		if (shieldAnim <= 0 && m_playerAvatar.m_state != AvatarPlayer.APS_DEAD) {
			// Setting shieldAnim to 1 starts the animation that drawShield steps through. Further
			// swaps are refused until it returns to 0.
			shieldAnimTimer = DashResourceProvider.getTime(1);
			shieldAnim++;

			{
				byte temp = m_pSG.Guy().weapSlotA;
				m_pSG.Guy().weapSlotA = m_pSG.Guy().weapSlotB;
				m_pSG.Guy().weapSlotB = temp;
				m_playerAvatar.updateWeapon();
			}
		}
	}

	public String toString() {
		return "(sidescrolling, m_gameState " + m_gameState + ", m_boss " + m_boss + ")";
	}

	/**
	 * Only terminals with m_value1 0 are tried, in array order. The first one whose active area
	 * touches the player's feet is pressed. A true result stops KeyPressed from jumping.
	 */
	public boolean tryActivatingSomething() {
		boolean flag = false;

		for (int i = 0; i < m_world.m_terminals.length; i++) {
			if (m_world.m_terminals[i].m_value1 == 0) {
				if (tryTerminal(m_world.m_terminals[i])) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	/**
	 * Both rectangles are cut down to their bottom two pixels before the overlap test. A player at
	 * y 100 with height 32 tests the strip from 130 to 132.
	 */
	public boolean tryTerminal(EntityContainer terminal) {
		AEERect actPos = terminal.getActivePos();
		AEERect guyFoot = new AEERect(m_playerAvatar.pos);
		actPos.y += actPos.dy - 2;
		actPos.dy = 2;
		guyFoot.y += guyFoot.dy - 2;
		guyFoot.dy = 2;

		boolean ret = m_world.testRectOverlap(guyFoot, actPos);
		if (ret) {
			handleTerminalPressed(terminal);
		}

		return ret;
	}

}
