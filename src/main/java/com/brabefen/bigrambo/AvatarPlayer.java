/*
 * Runs the player avatar in a side-scrolling level as a state machine held in m_state. Input
 * arrives through handleAction as commands, and world callbacks (eventHitGround, eventHitWall,
 * eventHitWater, hit) move it between states. Update runs once per frame: it steps grapple,
 * hanging, climbing and barrier motion, drives the terminal-entering walk, checks the death and
 * invincibility timers, and snaps an airborne avatar onto a grapple rail. Last, it advances either
 * the torso and legs controllers or the body controller, depending on m_usingTorsoAnim. The setup*
 * methods share m_DAC_states, m_DAC_startT, the velocities and pos. The sniper crouch shrinks pos,
 * and every path out of APS_SNIPER restores the standing box before the next state is set.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 * Player avatar. m_state holds an APS_ value and handleAction's cmd an APC_ value. Animation
 * slots: 0 torso, 1 legs, 2 whole body.
 */
class AvatarPlayer extends SideScrollingWorldObj implements SPDefines, Game_Defines, P_BODY_Header, P_LEGS_Header,
		P_TORSO_Header {
	public static final byte APS_STANDING = 0;
	public static final byte APS_WALKING = 1;
	public static final byte APS_JUMPING = 2;
	public static final byte APS_SNIPER = 3;
	public static final byte APS_GRAPPLESHOT = 4;
	public static final byte APS_GRAPPLESCRIPT = 5;
	public static final byte APS_HANGING = 6;
	public static final byte APS_CLIMBING = 7;
	public static final byte APS_FALLING = 8;
	public static final byte APS_ENTERING = 9;
	public static final byte APS_DEAD = 10;
	public static final byte APS_COUNT = 11;
	public static final byte APC_CENTER = 0;
	public static final byte APC_UP = 1;
	public static final byte APC_DOWN = 2;
	public static final byte APC_LEFT = 3;
	public static final byte APC_RIGHT = 4;
	public static final byte APC_DIAG_UL = 5;
	public static final byte APC_DIAG_DL = 6;
	public static final byte APC_DIAG_UR = 7;
	public static final byte APC_DIAG_DR = 8;
	public static final byte APC_JUMP = 9;
	public static final byte APC_GRAPPLE = 10;
	public static final byte APC_GRAPPLE_SHOOTONLY = 11;
	public static final byte APC_DIE = 13;
	public static final byte APC_FALL = 12;
	public static final byte APC_GRAPPLE_SHORT = 14;
	public static final byte APC_GRAPPLE_HANG = 15;
	public static final byte APC_WALKRIGHT = 16;
	public static final byte APC_WALKLEFT = 17;
	public static final byte APC_SWITCHCHARACTER = 18;
	public static final byte APC_COUNT = 19;
	public static final byte GRAPPLE_LINKS_PER_FRAME = 10;
	public static final byte MAX_GRAPPLE_RANGE_IN_LINKS = 60;
	/**
	 * Set per character by SetupCharacterAbilities; together with m_iJumpCount it allows one extra
	 * jump per airtime.
	 */
	boolean m_bCanDoubleJump;
	boolean m_bCanGrenadeDrop;
	boolean m_bHasSuperWeapons;
	/**
	 * Zero means the grapple has no stop height; a non-zero value clamps the hook's rise there and
	 * starts the pull-up once it is reached.
	 */
	int m_grappleStopY;
	/**
	 * True while the hook is rising and false once it has turned back down towards the player.
	 */
	boolean m_grappleU;
	/**
	 * Grenade drops and jumps made in the current airtime; Update zeroes both whenever the state
	 * is not APS_JUMPING.
	 */
	int m_iGrenadeDropCount;
	int m_iJumpCount;
	/**
	 * Start time of each animation slot's current state, kept by index next to m_DAC_states.
	 */
	long[] m_DAC_startT = new long[3];
	int[] m_DAC_states = new int[3];
	/**
	 * Selects the alternate water splash image and cuts horizontal speed to three quarters while
	 * in water.
	 */
	boolean m_bPinkWater = false;
	/**
	 * Terminal used by the entering walk; setupEnteringState dereferences it, so it must be set
	 * before APC_SWITCHCHARACTER arrives. Update clears it as soon as the state is no longer
	 * APS_ENTERING.
	 */
	public EntityContainer m_terminal = null;
	int TILE_SIZE;
	/**
	 * Horizontal speed in pixels per frame, half a tile, e.g. 8 for 16-pixel tiles.
	 */
	int m_walkSpeed;
	public gs_SideScrolling m_maingameState;
	boolean m_grappleUpOnly;
	/**
	 * Fifteen sound ids indexed by weapon number, filled in the constructor.
	 */
	int[] m_weaponToSoundMap;
	public DashAnimationController m_DAC_torso;
	public DashAnimationController m_DAC_legs;
	public DashAnimationController m_DAC_body;
	public int m_state;
	/**
	 * Chooses which controllers Update advances and draw renders: torso plus legs when true, the
	 * whole-body slot when false.
	 */
	boolean m_usingTorsoAnim;
	ParticleObj m_muzzleFlash;
	/**
	 * Time of the last jump or fall start; Update refuses a rail grab until 400 ms (800 ms on
	 * tiles under 16) have passed since then.
	 */
	public long grabTimer;
	public ParticleObj m_barrier;
	public long m_deadTimer;
	/**
	 * Becomes true 1500 ms after a dying avatar lands, which is when isDead reports the death as
	 * finished.
	 */
	public boolean m_dead;
	/**
	 * -1 when off, otherwise the time invincibility began; Update turns it off after 4000 ms.
	 */
	public long m_invincibleTimer;
	/**
	 * Flipped on each draw call while invincible, so every other frame is skipped.
	 */
	public boolean m_blink;
	public int LINKS_PER_FRAME;
	public int GRAPPLE_RANGE_LINKS;
	/**
	 * World y of the grapple hook's head, or -1 when no grapple is out.
	 */
	int m_grappleY;
	/**
	 * Longest allowed grapple length in pixels: the range in links times one link image's height.
	 */
	int m_grappleMaxHeight;
	AEERect m_deathPos;
	boolean m_weaponSEPlaying;

	/**
	 * Sizes everything from the tile dimension. With 16-pixel tiles: walk speed 8, LINKS_PER_FRAME
	 * 10, range 60 links. With 8-pixel tiles: walk speed 4, LINKS_PER_FRAME 5, range 60*8/16 = 30
	 * links.
	 */
	public AvatarPlayer(int dim, gs_SideScrolling s) {
		TILE_SIZE = dim;
		m_walkSpeed = TILE_SIZE / 2;
		m_maingameState = s;
		// Timer 1 supplies every timestamp in this class; a zero reading makes the constructor
		// call addTimer first.
		if (DashResourceProvider.getTime(1) == 0L)
			DashResourceProvider.addTimer();
		m_grappleUpOnly = false;
		m_weaponToSoundMap = new int[15];
		m_weaponToSoundMap[0] = 163;
		m_weaponToSoundMap[1] = 164;
		m_weaponToSoundMap[2] = 164;
		m_weaponToSoundMap[3] = 165;
		m_weaponToSoundMap[4] = 165;
		m_weaponToSoundMap[5] = 166;
		m_weaponToSoundMap[6] = 167;
		m_weaponToSoundMap[7] = 168;
		m_weaponToSoundMap[8] = 168;
		m_weaponToSoundMap[9] = 169;
		m_weaponToSoundMap[10] = 169;
		m_weaponToSoundMap[11] = 169;
		m_weaponToSoundMap[12] = 169;
		m_weaponToSoundMap[13] = 165;
		m_weaponToSoundMap[14] = 165;
		// selectedPlayer 0 loads the first animation sets; any other value loads the P2 sets.
		// switchCharacter repeats this choice.
		SaveGame sg = m_maingameState.m_handler.m_savedGame;
		m_DAC_torso = new DashAnimationController();
		m_DAC_torso.Load(sg.selectedPlayer == 0 ? DAC_P_TORSO : DAC_P2_TORSO);
		m_DAC_legs = new DashAnimationController();
		m_DAC_legs.Load(sg.selectedPlayer == 0 ? DAC_P_LEGS : DAC_P2_LEGS);
		m_DAC_body = new DashAnimationController();
		m_DAC_body.Load(sg.selectedPlayer == 0 ? DAC_P_BODY : DAC_P2_BODY);
		for (int i = 0; i < 3; i++)
			m_DAC_states[i] = 0;
		for (int j = 0; j < 3; j++)
			m_DAC_startT[j] = DashResourceProvider.getTime(1);
		m_state = APS_STANDING;
		m_usingTorsoAnim = true;
		// The standing hitbox takes its width from image 6 and is twice as tall as it is wide.
		pos.dx = DashResourceProvider.getImage(6).getWidth();
		pos.dy = pos.dx * 2;
		m_muzzleFlash = new ParticleObj();
		m_muzzleFlash.lifeSpan = 200L;
		m_muzzleFlash.frame = 0;
		m_muzzleFlash.numFrames = 2;
		m_muzzleFlash.startTime = DashResourceProvider.getTime(1);
		grabTimer = 0L;
		m_barrier = new ParticleObj();
		m_barrier.startTime = -1L;
		m_deadTimer = 0L;
		m_dead = false;
		m_invincibleTimer = -1L;
		m_blink = false;
		// Integer math, e.g. 12-pixel tiles give 120/16 = 7 links per frame and a range of
		// 60*12/16 = 45 links.
		LINKS_PER_FRAME = TILE_SIZE * 10 / 16;
		GRAPPLE_RANGE_LINKS = 60;
		if (TILE_SIZE < 16)
			GRAPPLE_RANGE_LINKS = GRAPPLE_RANGE_LINKS * TILE_SIZE / 16;
		m_grappleY = -1;
		m_grappleMaxHeight = GRAPPLE_RANGE_LINKS * DashResourceProvider.getImage(15)
				.getHeight();
		m_deathPos = new AEERect(-1, -1, -1, -1);
		m_weaponSEPlaying = false;
		// Runs last because it reads the saved game and calls updateWeapon, which needs
		// m_maingameState set above.
		SetupCharacterAbilities();
	}

	@Override
	public void Init() {
		// Puts the avatar in APS_STANDING with torso 1 and legs 0 and stops horizontal motion.
		setupIdleState();
	}

	/**
	 * Clears all three ability flags, then grants one by character: player 0 can double jump,
	 * player 1 can drop grenades, and any other value gets neither. m_bHasSuperWeapons stays
	 * false. Afterwards it refreshes the weapon's fire rate and images.
	 */
	public void SetupCharacterAbilities() {
		SaveGame sg = m_maingameState.m_handler.m_savedGame;
		m_bCanDoubleJump = false;
		m_bHasSuperWeapons = false;
		m_bCanGrenadeDrop = false;
		switch (sg.selectedPlayer) {
		case 0:
			m_bCanDoubleJump = true;
			break;

		case 1:
			m_bCanGrenadeDrop = true;
			break;
		}
		updateWeapon();
	}

	@Override
	public void Update() {
		// One reading serves the animation updates at the end; the other checks read the timer
		// again.
		long now = DashResourceProvider.getTime(1);
		// Grapple runs before hanging, so a pull-up that ends in setupHangingIdleState is already
		// hanging when updateHanging runs. That method then does nothing, because velX is 0.
		updateGrapple();
		updateHanging();
		updateClimbing();
		updateBarrier();
		// Zeroing outside the jump state re-arms the double jump and the grenade drop after
		// landing, climbing, grappling and so on.
		if (m_state != APS_JUMPING) {
			m_iJumpCount = 0;
			m_iGrenadeDropCount = 0;
		}
		// Entering: overlapping only the left box walks right and sets the terminal waiting for
		// entry. Overlapping the right box walks left unless the terminal is waiting; if it is and
		// the left box is clear, characters switch. No overlap, or standing at the left screen edge, ends
		// in idle.
		if (m_state == APS_ENTERING) {
			AEERect rightPos = m_terminal.getRightPos();
			AEERect leftPos = m_terminal.getLeftPos();
			boolean collideLeft = m_maingameState.m_world.testRectOverlap(pos, leftPos);
			boolean collideRight = m_maingameState.m_world.testRectOverlap(pos, rightPos);
			// True when the avatar's left edge is at or left of the visible area's left edge.
			boolean screenEdge = pos.x <= m_maingameState.m_world.getVisibleWorldCoords().x;
			if ((collideLeft || collideRight) && !screenEdge) {
				if (!collideRight) {
					m_terminal.switchToTardisState(EntityContainer.TARDIS_WAITING_FOR_ENTRY);
					facingRight = true;
					velX = m_walkSpeed;
				} else if (m_terminal.getValue1() != EntityContainer.TARDIS_WAITING_FOR_ENTRY) {
					facingRight = false;
					velX = -m_walkSpeed;
				} else if (!collideLeft) {
					switchCharacter();
					m_terminal.switchToTardisState(EntityContainer.TARDIS_CLOSING);
				}
			} else
				setupIdleState();
		} else if (m_terminal != null) {
			if (m_terminal.getValue1() == EntityContainer.TARDIS_WAITING_FOR_ENTRY)
				m_terminal.switchToTardisState(EntityContainer.TARDIS_IDLE);
			m_terminal = null;
		}
		// Body state 10 is set only by eventHitGround on a dying avatar, so death completes 1500
		// ms after landing, not after the hit.
		if (m_state == APS_DEAD && m_DAC_states[2] == 10 && now - m_deadTimer > 1500L)
			m_dead = true;
		if (m_invincibleTimer > 0L && DashResourceProvider.getTime(1) - m_invincibleTimer > 4000L)
			m_invincibleTimer = -1L;
		// A crouched sniper that lost its footing gets the standing box back. With 16-pixel tiles
		// the box becomes 24 by 48 and y rises 32. When facing left, x moves right by half the
		// crouched width, undoing setupSniperState's shift.
		if (m_state == APS_SNIPER && !onGround) {
			if (!facingRight)
				pos.x += pos.dx / 2;
			pos.dx = TILE_SIZE * 3 / 2;
			pos.dy = TILE_SIZE * 3;
			pos.y -= TILE_SIZE * 2;
			setupFallingState();
		}
		// Rail grabbing is tried in every state except hanging and death whenever the avatar is
		// off the ground, including walking off an edge.
		if (m_state != APS_HANGING && m_state != APS_DEAD && !onGround) {
			long fallTime = DashResourceProvider.getTime(1) - grabTimer;
			short grabBonus = 0;
			if (TILE_SIZE < 16)
				grabBonus = 400;
			// The delay keeps a jump or fall from re-grabbing the rail it just left; e.g. 400 ms
			// with 16-pixel tiles, 800 ms with smaller ones.
			if (fallTime > 400 + grabBonus) {
				// A probe half a tile wide, centred on the avatar, one tile tall from the top of
				// its box; velY >= 0 below limits grabs to when it is not rising.
				AEERect grabHitbox = new AEERect(pos);
				grabHitbox.x = pos.x + pos.dx / 2 - TILE_SIZE / 4;
				grabHitbox.dx = TILE_SIZE / 2;
				grabHitbox.dy = TILE_SIZE;
				for (int i = 0; i < m_maingameState.m_world.m_grappleRails.length; i++)
					if (m_maingameState.m_world.m_grappleRails[i] != null
							&& m_maingameState.m_world.testRectOverlap(m_maingameState.m_world.m_grappleRails[i].area,
									grabHitbox) && velY >= 0) {
						// Snaps the avatar's top an eighth of a tile above the rail's top.
						pos.y = m_maingameState.m_world.m_grappleRails[i].area.y - TILE_SIZE / 8;
						// Read before setupHangingIdleState overwrites slot 0, so the aim held in
						// the air carries onto the rail. Torso 4 is the up aim that APC_UP sets
						// while standing.
						int savedTorsoAnim = m_DAC_states[0];
						if (velX == 0) {
							setupHangingIdleState();
							if (savedTorsoAnim == 4) {
								handleAction(APC_UP, true);
								continue;
							}
							if (m_maingameState.getJoystickCmdDir() == APC_DOWN)
								handleAction(APC_DOWN, true);
							continue;
						}
						// With a diagonal key held, a moving grab turns into hanging idle with the
						// diagonal aim kept: torso 2 gives an up-diagonal, 3 a down-diagonal.
						if (m_maingameState.diagonalKeys[0] || m_maingameState.diagonalKeys[1]
								|| m_maingameState.diagonalKeys[2] || m_maingameState.diagonalKeys[3]) {
							setupHangingIdleState();
							if (savedTorsoAnim == 2)
								handleAction(facingRight ? APC_DIAG_UR : APC_DIAG_UL, true);
							else if (savedTorsoAnim == 3)
								handleAction(facingRight ? APC_DIAG_DR : APC_DIAG_DL, true);
							continue;
						}
						setupHangingMovingState(facingRight);
					}
			}
		}
		// Only the active set of controllers advances; the inactive slots keep their old state and
		// start time until a setup method resets them.
		if (m_usingTorsoAnim) {
			animUpdateObj obj = m_DAC_legs.UpdateState(m_DAC_states[1], m_DAC_startT[1], now);
			m_DAC_states[1] = obj.state;
			m_DAC_startT[1] = obj.startTime;
			obj = m_DAC_torso.UpdateState(m_DAC_states[0], m_DAC_startT[0], now);
			m_DAC_states[0] = obj.state;
			m_DAC_startT[0] = obj.startTime;
		} else {
			animUpdateObj obj = m_DAC_body.UpdateState(m_DAC_states[2], m_DAC_startT[2], now);
			m_DAC_states[2] = obj.state;
			m_DAC_startT[2] = obj.startTime;
		}
	}

	/**
	 * Decides from the state and the current animation slot whether firing is allowed. Standing
	 * needs torso state other than 0. Hanging allows only the aim states 12 to 16 set by its
	 * handlers, so hanging movement (torso 6) cannot fire. Climbing allows only the away-from-wall
	 * aims 26 to 28. Grappling, falling, entering and dead always return false.
	 */
	public boolean canAttack() {
		boolean canAttack = false;
		switch (m_state) {
		case APS_STANDING:
			if (m_DAC_states[0] != 0)
				canAttack = true;
			break;

		case APS_WALKING:
			canAttack = true;
			break;

		case APS_JUMPING:
			canAttack = true;
			break;

		case APS_SNIPER:
			if (!inWater)
				canAttack = true;
			break;

		case APS_HANGING:
			switch (m_DAC_states[0]) {
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				canAttack = true;
				break;
			}
			break;

		case APS_CLIMBING:
			switch (m_DAC_states[0]) {
			case 26:
			case 27:
			case 28:
				canAttack = true;
				break;
			}
			break;
		}
		return canAttack;
	}

	public boolean canDoubleJump() {
		// Two jumps per airtime, reset by Update on leaving APS_JUMPING.
		return m_bCanDoubleJump && m_iJumpCount < 2;
	}

	/**
	 * One grenade drop per airtime; Update resets the count outside APS_JUMPING.
	 */
	public boolean canGrenadeDrop() {
		return m_bCanGrenadeDrop && m_iGrenadeDropCount < 1;
	}

	void checkForFall() {
		// Probe a tile-tall strip just under the feet. On a platform tile, step down an eighth
		// of a tile and fall, restoring the sniper box first.
		AEERect farCheckRec = new AEERect(pos);
		farCheckRec.y += farCheckRec.dy;
		farCheckRec.dy = TILE_SIZE;
		if (m_maingameState.m_world.QueryStaticCollision(farCheckRec, SideScrollingTile.ETC_FLAG_PLATFORM)) {
			// Moves the avatar an eighth of a tile down before the fall begins.
			pos.y += TILE_SIZE / 8;
			if (m_state == APS_SNIPER) {
				if (!facingRight)
					pos.x += pos.dx / 2;
				pos.dx = TILE_SIZE * 3 / 2;
				pos.dy = TILE_SIZE * 3;
				pos.y -= TILE_SIZE * 2;
			}
			setupFallingState();
		}
	}

	@Override
	public void draw(Graphics g, int camX, int camY) {
		// The grapple is drawn before the body so the avatar covers the chain.
		drawGrapple(g, camX, camY);
		// While invincible, every other call returns right after the grapple, which makes the
		// avatar blink.
		if (m_invincibleTimer > 0L)
			if (m_blink) {
				m_blink = false;
				return;
			} else
				m_blink = true;
		// Walking and entering lift the torso one pixel in half of each 600 ms cycle, keyed off
		// the legs start time. E.g. a start time of 1450 gives 250 - 300 < 0, so no lift; 1850
		// gives 50 - 300 < 0, also none; 1700 gives 500 - 300 > 0, so bob is -1.
		int bob = 0;
		if (m_state == APS_WALKING || m_state == APS_ENTERING)
			bob = m_DAC_startT[1] % 600L - 300L > 0L ? -1 : 0;
		if (m_usingTorsoAnim) {
			if (!inWater)
				m_DAC_legs.Draw(g, m_DAC_states[1], camX + pos.x, camY + pos.y, facingRight);
			else {
				// Masking with 256 leaves 0 or 256, so the splash frame flips every 256 ms: time
				// 300 gives 256 and frame 0, time 520 gives 0 and frame 1.
				int waterFrame = (DashResourceProvider.getTime(1) & 256L) > 127L ? 0 : 1;
				DashImage waterImage = DashResourceProvider
						.getImage(m_bPinkWater ? 319 : 13);
				// In water the legs are replaced by a splash, vertically centred 1.5 tiles below
				// the top of the box, and the torso is still drawn above it.
				waterImage.draw(g, camX + pos.x, camY + TILE_SIZE * 3 / 2 + pos.y, waterFrame, Graphics.VCENTER | Graphics.LEFT);
			}
			m_DAC_torso.Draw(g, m_DAC_states[0], camX + pos.x, bob + camY + pos.y, facingRight);
		} else if (!inWater)
			m_DAC_body.Draw(g, m_DAC_states[2], camX + pos.x, camY + pos.y, facingRight);
		else {
			int waterFrame = (DashResourceProvider.getTime(1) & 256L) > 127L ? 0 : 1;
			DashImage waterImage = DashResourceProvider
					.getImage(m_bPinkWater ? 319 : 13);
			waterImage.draw(g, camX + pos.x, camY + pos.y, waterFrame, Graphics.VCENTER | Graphics.LEFT);
		}
		// The flash stays visible for 200 ms after handleMuzzleFlash restarts it.
		if (DashResourceProvider.getTime(1) - m_muzzleFlash.startTime < m_muzzleFlash.lifeSpan) {
			AEERect muzzleRegion = getAttackArea();
			// A zero direction from getAttackArea means the current state cannot aim, so no flash
			// is drawn.
			if (muzzleRegion.dx != 0 || muzzleRegion.dy != 0) {
				int imgIndex = 196;
				int joyDir = m_maingameState.getJoystickCmdDir();
				// A diagonal joystick direction swaps in the other flash image.
				if (joyDir == APC_DIAG_UR || joyDir == APC_DIAG_DR || joyDir == APC_DIAG_UL || joyDir == APC_DIAG_DL)
					imgIndex = 197;
				DashResourceProvider.getImage(imgIndex).draw(g, camX + muzzleRegion.x, bob + camY + muzzleRegion.y,
						m_muzzleFlash.frame, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// Barrier frames 0 to 5 are drawn normally and higher frames flipped as frame f - 6, e.g.
		// 7 draws flipped frame 1 and 11 flipped frame 5. x is the world x stored by
		// updateBarrier, shifted by the camera and velX.
		if (m_barrier.startTime != -1L) {
			int f = m_barrier.frame;
			if (f <= 5)
				DashResourceProvider.getImage(229).draw(g,
						m_barrier.x + camX + velX, camY + pos.y + pos.dy / 2, f, Graphics.VCENTER | Graphics.LEFT);
			else
				DashResourceProvider.getImage(229).drawFlipped(g,
						m_barrier.x + camX + velX, camY + pos.y + pos.dy / 2, f - 6, Graphics.VCENTER | Graphics.LEFT);
		}
	}

	/**
	 * The chain is drawn only in the two grapple states while the body shows the shot (6) or
	 * pull-up (7, 8) states.
	 */
	public void drawGrapple(Graphics g, int camX, int camY) {
		if ((m_state == APS_GRAPPLESHOT || m_state == APS_GRAPPLESCRIPT)
				&& (m_DAC_states[2] == 6 || m_DAC_states[2] == 7 || m_DAC_states[2] == 8)) {
			int segHeight = DashResourceProvider.getImage(15).getHeight();
			int hookHeight = DashResourceProvider.getImage(14).getHeight();
			int y = m_grappleY;
			int frame = 0;
			// A chain shorter than three links plus the hook uses hook frame 0. A longer one uses
			// frame 2 during pull-up, lifting the hook by 5/16 of its height, and frame 1 while
			// shooting.
			if (segHeight * 3 + hookHeight > pos.y - m_grappleY)
				frame = 0;
			else if (m_DAC_states[2] == 7 || m_DAC_states[2] == 8) {
				frame = 2;
				y -= hookHeight * 5 / 16;
			} else
				frame = 1;
			// The hook is drawn only while its head is above the avatar's top; the links then
			// start right below it.
			if (pos.y > m_grappleY) {
				DashResourceProvider.getImage(14).draw(g,
						pos.x + camX + m_DAC_body.getAttackArea(m_DAC_states[2], facingRight).x
								+ DashResourceProvider.getImage(15).getWidth() / 2
								+ (facingRight ? 0 : -2),
						y + camY + m_DAC_body.getAttackArea(m_DAC_states[2], facingRight).y, frame, Graphics.TOP | Graphics.HCENTER);
				y += hookHeight;
			}
			// Links are tiled downward until they reach pos.y, offset by the body animation's
			// attack point, and two pixels further left when facing left.
			for (; y < pos.y; y += segHeight)
				DashResourceProvider.getImage(15).draw(g,
						pos.x + camX + m_DAC_body.getAttackArea(m_DAC_states[2], facingRight).x
								+ (facingRight ? 0 : -2),
						y + camY + m_DAC_body.getAttackArea(m_DAC_states[2], facingRight).y, 0, Graphics.TOP | Graphics.LEFT);

		}
	}

	@Override
	public void eventHitGround() {
		// Landing keeps the aim held in the air. Standing still gives idle, re-aiming up if the
		// torso was 4. Moving gives walking with the diagonal aim kept for torso 2 or 3.
		if (m_state == APS_JUMPING || m_state == APS_FALLING) {
			int oldTorsoAnim = m_DAC_states[0];
			if (velX == 0) {
				setupIdleState();
				if (oldTorsoAnim == 4)
					handleAction(APC_UP, true);
			} else {
				setupWalkingState(facingRight);
				if (oldTorsoAnim == 2)
					handleAction(facingRight ? APC_DIAG_UR : APC_DIAG_UL, true);
				else if (oldTorsoAnim == 3)
					handleAction(facingRight ? APC_DIAG_DR : APC_DIAG_DL, true);
			}
		} else if (m_state == APS_DEAD && m_DAC_states[2] == 9) {
			m_DAC_states[2] = 10;
			m_DAC_startT[2] = DashResourceProvider.getTime(1);
			velY = 0;
			velX = 0;
			m_deadTimer = DashResourceProvider.getTime(1);
		}
		// Set for every caller, including states that are not changed above.
		onGround = true;
	}

	@Override
	public void eventHitWall() {
		// Wall grab needs both one-tile strips, at head and feet, shifted a tile in the move
		// direction, to hit a climbable wall. With velX 0 they are not shifted.
		if (m_state != APS_DEAD) {
			AEERect wallCheckArea = new AEERect(pos);
			AEERect wallCheckArea2 = new AEERect(pos);
			if (velX > 0) {
				wallCheckArea.x += TILE_SIZE;
				wallCheckArea2.x += TILE_SIZE;
			} else if (velX < 0) {
				wallCheckArea.x -= TILE_SIZE;
				wallCheckArea2.x -= TILE_SIZE;
			}
			wallCheckArea.dy = TILE_SIZE;
			// The second strip covers the bottom tile of the box, the first the top tile.
			wallCheckArea2.y = wallCheckArea2.y + wallCheckArea2.dy - TILE_SIZE;
			wallCheckArea2.dy = TILE_SIZE;
			if (m_maingameState.m_world.QueryStaticCollision(wallCheckArea, SideScrollingTile.ETC_FLAG_CLIMBABLE_WALL)
					&& m_maingameState.m_world.QueryStaticCollision(wallCheckArea2, SideScrollingTile.ETC_FLAG_CLIMBABLE_WALL))
				setupClimbingIdleState(velX > 0);
		}
	}

	@Override
	public void eventHitWater(int x, int y) {
		// Water stops a jump, fall or death fall just as ground does, so a dying avatar also
		// reaches body state 10 here.
		if (m_state == APS_JUMPING || m_state == APS_DEAD || m_state == APS_FALLING)
			eventHitGround();
		// A living avatar floats with its top 1.5 tiles above the water line. A dead one sinks two
		// tiles, and only on its first contact, because inWater is still false from
		// setupDeadState.
		if (m_state != APS_DEAD)
			pos.y = y - TILE_SIZE * 3 / 2;
		else if (!inWater)
			pos.y += TILE_SIZE * 2;
		inWater = true;
		velY = 0;
		// Each call scales velX by 3/4 in integer math, e.g. 8 becomes 6.
		if (inWater && m_bPinkWater)
			velX = velX * 3 / 4;
	}

	/**
	 * Returns the aim point, the animation's attack point moved into world coordinates, with a
	 * one-tile direction in dx and dy. Torso states 1 and 12 point forward, 2 and 13 up-forward, 3
	 * and 15 down-forward, 4 and 14 up, 16 down, and 26 to 28 point against facingRight. E.g.
	 * 16-pixel tiles, facing left, torso 2 give dx -16 and dy -16. Any other state leaves both
	 * zero.
	 */
	public AEERect getAttackArea() {
		AEERect ret = null;
		if (m_usingTorsoAnim)
			ret = new AEERect(m_DAC_torso.getAttackArea(m_DAC_states[0], facingRight));
		else
			ret = new AEERect(m_DAC_body.getAttackArea(m_DAC_states[2], facingRight));
		ret.x += pos.x;
		ret.y += pos.y;
		ret.dx = 0;
		ret.dy = 0;
		if (m_usingTorsoAnim) {
			if (m_state == APS_STANDING || m_state == APS_WALKING || m_state == APS_HANGING || m_state == APS_CLIMBING)
				switch (m_DAC_states[0]) {
				case 1:
				case 12:
					ret.dx = TILE_SIZE * (facingRight ? 1 : -1);
					break;

				case 2:
				case 13:
					ret.dy = -TILE_SIZE;
					ret.dx = TILE_SIZE * (facingRight ? 1 : -1);
					break;

				case 3:
				case 15:
					ret.dy = TILE_SIZE;
					ret.dx = TILE_SIZE * (facingRight ? 1 : -1);
					break;

				case 4:
				case 14:
					ret.dy = -TILE_SIZE;
					break;

				case 16:
					ret.dy = TILE_SIZE;
					break;

				case 26:
					ret.dy = -TILE_SIZE;
					ret.dx = TILE_SIZE * (facingRight ? -1 : 1);
					break;

				case 27:
					ret.dx = TILE_SIZE * (facingRight ? -1 : 1);
					break;

				case 28:
					ret.dy = TILE_SIZE;
					ret.dx = TILE_SIZE * (facingRight ? -1 : 1);
					break;
				}
		} else if (m_state == APS_SNIPER)
			ret.dx = TILE_SIZE * (facingRight ? 1 : -1);
		else if (m_state == APS_JUMPING)
			switch (m_maingameState.getJoystickCmdDir()) {
			case APC_CENTER:
				ret.dx = TILE_SIZE * (facingRight ? 1 : -1);
				break;

			case APC_UP:
				ret.dy = -TILE_SIZE;
				break;

			case APC_DOWN:
				ret.dy = TILE_SIZE;
				break;

			case APC_RIGHT:
			case APC_LEFT:
				ret.dx = TILE_SIZE * (m_maingameState.getJoystickCmdDir() == APC_RIGHT ? 1 : -1);
				break;

			case APC_DIAG_UL:
			case APC_DIAG_UR:
				ret.dy = -TILE_SIZE;
				ret.dx = TILE_SIZE * (m_maingameState.getJoystickCmdDir() == APC_DIAG_UR ? 1 : -1);
				break;

			case APC_DIAG_DL:
			case APC_DIAG_DR:
				ret.dy = TILE_SIZE;
				ret.dx = TILE_SIZE * (m_maingameState.getJoystickCmdDir() == APC_DIAG_DR ? 1 : -1);
				break;
			}
		return ret;
	}

	public long getDeadTimer() {
		return m_deadTimer;
	}

	public AEERect getDeathPos() {
		return m_deathPos;
	}

	/**
	 * A box half a tile wide centred on the avatar, from the hook head down to the top of the
	 * hitbox; with no grapple out, y is -1 and dy 0.
	 */
	public AEERect getGrappleXY() {
		AEERect ret = new AEERect();
		ret.x = pos.x + pos.dx / 2 - TILE_SIZE / 4;
		ret.y = m_grappleY;
		ret.dx = TILE_SIZE / 2;
		ret.dy = m_grappleY == -1 ? 0 : getPos().y - m_grappleY;
		return ret;
	}

	/**
	 * Health is fixed; hit ignores its amount and any accepted hit kills.
	 */
	public int getHealth() {
		return 100;
	}

	public int getMaxHealth() {
		return 100;
	}

	@Override
	public AEERect getPos() {
		AEERect ret = new AEERect(pos);
		// A jumping avatar reports a box the size of image 6 instead of its stored size.
		if (m_state == APS_JUMPING) {
			ret.dx = DashResourceProvider.getImage(6).getWidth();
			ret.dy = DashResourceProvider.getImage(6).getHeight();
		}
		return ret;
	}

	@Override
	public void handleAction(int cmd, boolean pressed) {
		// Grapple commands are ignored while the world has an elevator; other commands still go
		// through.
		if (cmd == APC_GRAPPLE && m_maingameState.m_world.m_elevator != null)
			return;
		// Death is accepted from every state, including an avatar that is already dying, which
		// restarts its death animation.
		if (cmd == APC_DIE) {
			setupDeadState();
			return;
		}
		switch (m_state) {
		case APS_CLIMBING:
			switch (cmd) {
			case APC_CENTER:
				setupClimbingIdleState(facingRight);
				break;

			// Climbing speed is half the walk speed, a quarter tile per frame; updateClimbing
			// applies it.
			case APC_UP:
				setupClimbingMovingState();
				velY = -(m_walkSpeed / 2);
				break;

			case APC_DOWN:
				setupClimbingMovingState();
				velY = m_walkSpeed / 2;
				break;

			// Aiming commands act only when pointed away from facingRight, setting torso 26, 27 or
			// 28 over the climbing idle pose; commands towards facingRight are ignored.
			case APC_RIGHT:
			case APC_DIAG_UR:
			case APC_DIAG_DR:
				if (!facingRight) {
					setupClimbingIdleState(facingRight);
					if (cmd == APC_DIAG_UR)
						m_DAC_states[0] = 26;
					if (cmd == APC_RIGHT)
						m_DAC_states[0] = 27;
					if (cmd == APC_DIAG_DR)
						m_DAC_states[0] = 28;
					m_DAC_startT[0] = DashResourceProvider.getTime(1);
					m_usingTorsoAnim = true;
				}
				break;

			case APC_LEFT:
			case APC_DIAG_UL:
			case APC_DIAG_DL:
				if (facingRight) {
					setupClimbingIdleState(facingRight);
					if (cmd == APC_DIAG_UL)
						m_DAC_states[0] = 26;
					if (cmd == APC_LEFT)
						m_DAC_states[0] = 27;
					if (cmd == APC_DIAG_DL)
						m_DAC_states[0] = 28;
					m_DAC_startT[0] = DashResourceProvider.getTime(1);
					m_usingTorsoAnim = true;
				}
				break;

			// A jump keeps the sign of velX but sets its size to the full walk speed; a velX of 0
			// stays 0.
			case APC_JUMP:
				if (velX > 0)
					velX = m_walkSpeed;
				else if (velX < 0)
					velX = -m_walkSpeed;
				setupJumpingState();
				break;
			}
			break;

		case APS_HANGING:
			switch (cmd) {
			case APC_CENTER:
				setupHangingIdleState();
				break;

			// Aim states set here (14 up, 16 down, 13 and 15 diagonal) are the ones canAttack and
			// getAttackArea accept while hanging.
			case APC_UP:
				setupHangingIdleState();
				m_DAC_states[0] = 14;
				m_DAC_startT[0] = DashResourceProvider.getTime(1);
				m_usingTorsoAnim = true;
				break;

			case APC_DOWN:
				setupHangingIdleState();
				m_DAC_states[0] = 16;
				m_DAC_startT[0] = DashResourceProvider.getTime(1);
				m_usingTorsoAnim = true;
				break;

			// Walk commands map onto APC_RIGHT/APC_LEFT and fall through.
			case APC_WALKRIGHT:
			case APC_WALKLEFT:
				if (cmd == APC_WALKRIGHT)
					cmd = APC_RIGHT;
				else
					cmd = APC_LEFT;

			case APC_LEFT:
			case APC_RIGHT:
				boolean walkRight = cmd == APC_RIGHT;
				setupHangingMovingState(walkRight);
				break;

			case APC_DIAG_UL:
			case APC_DIAG_UR:
				setupHangingIdleState();
				facingRight = cmd == APC_DIAG_UR;
				m_DAC_states[0] = 13;
				m_DAC_startT[0] = DashResourceProvider.getTime(1);
				m_usingTorsoAnim = true;
				break;

			case APC_DIAG_DL:
			case APC_DIAG_DR:
				setupHangingIdleState();
				facingRight = cmd == APC_DIAG_DR;
				m_DAC_states[0] = 15;
				m_DAC_startT[0] = DashResourceProvider.getTime(1);
				m_usingTorsoAnim = true;
				break;

			case APC_JUMP:
				if (velX > 0)
					velX = m_walkSpeed;
				else if (velX < 0)
					velX = -m_walkSpeed;
				setupJumpingState();
				break;

			// velY is zeroed so the drop off the rail starts from rest.
			case APC_FALL:
				velY = 0;
				setupFallingState();
				break;
			}
			break;

		case APS_FALLING:
			switch (cmd) {
			// Falling only steers: neutral and vertical commands stop horizontal drift, and
			// sideways commands set full walk speed and facing.
			case APC_CENTER:
			case APC_UP:
			case APC_DOWN:
				velX = 0;
				break;

			case APC_LEFT:
			case APC_DIAG_UL:
			case APC_DIAG_DL:
				facingRight = false;
				velX = -m_walkSpeed;
				break;

			case APC_RIGHT:
			case APC_DIAG_UR:
			case APC_DIAG_DR:
				facingRight = true;
				velX = m_walkSpeed;
				break;

			case APC_GRAPPLE:
			case APC_GRAPPLE_SHOOTONLY:
				setupGrappleshotState(cmd);
				break;

			case APC_WALKRIGHT:
				setupWalkingState(true);
				break;

			case APC_WALKLEFT:
				setupWalkingState(false);
				break;
			}
			break;

		case APS_JUMPING:
			switch (cmd) {
			// Torso states here only record the aim, because jumping draws the body slot.
			// eventHitGround and the rail grab in Update read the aim back. Neutral and down
			// record 1, up records 4.
			case APC_CENTER:
			case APC_UP:
			case APC_DOWN:
				m_DAC_states[0] = cmd != APC_UP ? 1 : 4;
				velX = 0;
				break;

			case APC_LEFT:
			case APC_DIAG_UL:
			case APC_DIAG_DL:
				switch (cmd) {
				case APC_DIAG_UL:
					m_DAC_states[0] = 2;
					break;

				case APC_DIAG_DL:
					m_DAC_states[0] = 3;
					break;

				case APC_LEFT:
					m_DAC_states[0] = 1;
					break;
				}
				facingRight = false;
				velX = -m_walkSpeed;
				break;

			case APC_RIGHT:
			case APC_DIAG_UR:
			case APC_DIAG_DR:
				switch (cmd) {
				case APC_DIAG_UR:
					m_DAC_states[0] = 2;
					break;

				case APC_DIAG_DR:
					m_DAC_states[0] = 3;
					break;

				case APC_RIGHT:
					m_DAC_states[0] = 1;
					break;
				}
				facingRight = true;
				velX = m_walkSpeed;
				break;

			case APC_JUMP:
				// A second jump press double jumps for player 0 and drops grenades for player 1;
				// once neither is allowed it does nothing.
				if (canDoubleJump())
					setupJumpingState();
				else if (canGrenadeDrop())
					handleGrenadeDrop();
				break;

			case APC_GRAPPLE:
			case APC_GRAPPLE_SHOOTONLY:
				setupGrappleshotState(cmd);
				break;

			case APC_WALKLEFT:
				setupWalkingState(false);
				break;

			case APC_WALKRIGHT:
				setupWalkingState(true);
				break;
			}
			break;

		case APS_WALKING:
		case APS_STANDING:
			switch (cmd) {
			case APC_CENTER:
				setupIdleState();
				break;

			// Aiming up stops the avatar and sets the legs back to idle.
			case APC_UP:
				m_state = APS_STANDING;
				m_DAC_states[0] = 4;
				m_DAC_states[1] = 0;
				m_DAC_startT[0] = m_DAC_startT[1] = DashResourceProvider.getTime(1);
				m_usingTorsoAnim = true;
				velX = 0;
				break;

			case APC_DOWN:
				setupSniperState();
				break;

			case APC_LEFT:
			case APC_RIGHT:
				boolean walkRight = cmd == APC_RIGHT;
				setupWalkingState(walkRight);
				break;

			case APC_DIAG_UL:
			case APC_DIAG_UR:
				facingRight = cmd == APC_DIAG_UR;
				m_DAC_states[0] = 2;
				m_DAC_startT[0] = DashResourceProvider.getTime(1);
				// The legs animation restarts only when walking begins, so changing aim while
				// walking does not reset the stride.
				if (m_state != APS_WALKING) {
					m_DAC_states[1] = 1;
					m_DAC_startT[1] = DashResourceProvider.getTime(1);
				}
				m_state = APS_WALKING;
				velX = m_walkSpeed * (facingRight ? 1 : -1);
				m_usingTorsoAnim = true;
				if (inWater && m_bPinkWater)
					velX = velX * 3 / 4;
				break;

			case APC_DIAG_DL:
			case APC_DIAG_DR:
				facingRight = cmd == APC_DIAG_DR;
				m_DAC_states[0] = 3;
				m_DAC_startT[0] = DashResourceProvider.getTime(1);
				if (m_state != APS_WALKING) {
					m_DAC_states[1] = 1;
					m_DAC_startT[1] = DashResourceProvider.getTime(1);
				}
				m_state = APS_WALKING;
				velX = m_walkSpeed * (facingRight ? 1 : -1);
				m_usingTorsoAnim = true;
				if (inWater && m_bPinkWater)
					velX = velX * 3 / 4;
				break;

			case APC_JUMP:
				setupJumpingState();
				break;

			// The grapple cannot be fired from water.
			case APC_GRAPPLE:
			case APC_GRAPPLE_SHOOTONLY:
			case APC_GRAPPLE_SHORT:
				if (!inWater)
					setupGrappleshotState(cmd);
				break;

			// Moves straight into hanging without a rail check.
			case APC_GRAPPLE_HANG:
				setupHangingIdleState();
				break;

			case APC_FALL:
				checkForFall();
				break;

			// Requires m_terminal to be set.
			case APC_SWITCHCHARACTER:
				setupEnteringState();
				break;
			}
			break;

		// Jump, up and grapple commands are ignored while crouched; only moving, falling and
		// neutral get out.
		case APS_SNIPER:
			switch (cmd) {
			// Same walk-command mapping as hanging, then fall through to the stand-up-and-walk code.
			case APC_WALKRIGHT:
			case APC_WALKLEFT:
				if (cmd == APC_WALKRIGHT)
					cmd = APC_RIGHT;
				else
					cmd = APC_LEFT;

			case APC_LEFT:
			case APC_RIGHT:
				if (!facingRight)
					pos.x += pos.dx / 2;
				pos.dx = TILE_SIZE * 3 / 2;
				pos.dy = TILE_SIZE * 3;
				pos.y -= TILE_SIZE * 2;
				setupWalkingState(cmd == APC_RIGHT);
				break;

			case APC_FALL:
				checkForFall();
				break;

			// Standing up restores the 1.5 by 3 tile box and moves the top up two tiles before
			// idling.
			case APC_CENTER:
				if (!facingRight)
					pos.x += pos.dx / 2;
				pos.dx = TILE_SIZE * 3 / 2;
				pos.dy = TILE_SIZE * 3;
				pos.y -= TILE_SIZE * 2;
				setupIdleState();
				break;
			}
			break;
		}
	}

	/**
	 * Places the hook head one hook plus one link height below the y it struck, then starts the
	 * pull-up.
	 */
	public void handleGrappleHit(int wallHitY) {
		m_grappleY = wallHitY + DashResourceProvider.getImage(14).getHeight()
				+ DashResourceProvider.getImage(15).getHeight();
		setupGrapplePullupState();
	}

	/**
	 * Fires three projectiles from the aim point, each falling at one tile per frame, spread
	 * sideways by half a tile: with 16-pixel tiles the directions are (0,16), (-8,16) and (8,16).
	 * Each spawns centred on the aim point using image 77's size. Called from handleAction only
	 * while jumping, where handleMuzzleFlash does not restart the flash.
	 */
	public void handleGrenadeDrop() {
		handleMuzzleFlash();
		AEERect gunfireArea = new AEERect(getAttackArea());
		gunfireArea.dx = 0;
		gunfireArea.dy = TILE_SIZE;
		int dia = TILE_SIZE / 2;
		Projectile bullet = new Projectile(
				gunfireArea.x - DashResourceProvider.getImage(77).getWidth() / 2,
				gunfireArea.y - DashResourceProvider.getImage(77).getHeight() / 2, 200,
				false, gunfireArea.dx, gunfireArea.dy, true, true, true, 1200, false, 0,
				77, (byte) 12, true, 4, m_maingameState, 0, false, true, 1);
		m_maingameState.addProjectile(bullet);
		Projectile bullet2 = new Projectile(
				gunfireArea.x - DashResourceProvider.getImage(77).getWidth() / 2,
				gunfireArea.y - DashResourceProvider.getImage(77).getHeight() / 2, 200,
				false, gunfireArea.dx - dia, gunfireArea.dy, true, true, true, 1200, false, 0,
				77, (byte) 12, true, 4, m_maingameState, 0, false, true, 1);
		m_maingameState.addProjectile(bullet2);
		Projectile bullet3 = new Projectile(
				gunfireArea.x - DashResourceProvider.getImage(77).getWidth() / 2,
				gunfireArea.y - DashResourceProvider.getImage(77).getHeight() / 2, 200,
				false, gunfireArea.dx + dia, gunfireArea.dy, true, true, true, 1200, false, 0,
				77, (byte) 12, true, 4, m_maingameState, 0, false, true, 1);
		m_maingameState.addProjectile(bullet3);
		m_iGrenadeDropCount++;
	}

	public void handleMuzzleFlash() {
		// The flash is not restarted while jumping.
		if (m_state != APS_JUMPING)
			m_muzzleFlash.startTime = DashResourceProvider.getTime(1);
	}

	/**
	 * The damage amount is ignored; any hit kills unless the barrier is up, the avatar is
	 * invincible, entering a terminal, or already dying.
	 */
	public void hit(int hp) {
		if (m_barrier.startTime != -1L || m_invincibleTimer > 0L || m_state == APS_ENTERING || m_state == APS_DEAD)
			return;
		setupDeadState();
	}

	public boolean isClimbing() {
		return m_state == APS_CLIMBING;
	}

	public boolean isDead() {
		return m_dead;
	}

	public boolean isDeathState() {
		return m_state == APS_DEAD;
	}

	public boolean isGrappling() {
		// Hanging counts as grappling as well as the two grapple states.
		return m_state == APS_GRAPPLESHOT || m_state == APS_GRAPPLESCRIPT || m_state == APS_HANGING;
	}

	public boolean isInvincible() {
		return m_invincibleTimer > 0L;
	}

	/**
	 * Resets all three animation slots and their start times but leaves m_state and
	 * m_usingTorsoAnim as they are.
	 */
	public void resetState() {
		for (int i = 0; i < 3; i++)
			m_DAC_states[i] = 0;
		for (int j = 0; j < 3; j++)
			m_DAC_startT[j] = DashResourceProvider.getTime(1);
	}

	/**
	 * Zeroes both velocities, so updateClimbing does nothing until APC_UP or APC_DOWN sets velY.
	 */
	public void setupClimbingIdleState(boolean bFacingRight) {
		m_state = APS_CLIMBING;
		m_DAC_states[0] = 17;
		m_DAC_states[1] = 11;
		m_DAC_startT[0] = m_DAC_startT[1] = DashResourceProvider.getTime(1);
		m_usingTorsoAnim = true;
		velX = 0;
		velY = 0;
	}

	/**
	 * Leaves velY to the caller, which sets it right after this call.
	 */
	public void setupClimbingMovingState() {
		m_DAC_states[0] = 18;
		m_DAC_states[1] = 12;
		m_DAC_startT[0] = m_DAC_startT[1] = DashResourceProvider.getTime(1);
		m_state = APS_CLIMBING;
		m_usingTorsoAnim = true;
	}

	public void setupDeadState() {
		// The death sound plays only on the first entry into APS_DEAD.
		if (m_state != APS_DEAD)
			DashResourceProvider.playSound(172, 1, true);
		m_state = APS_DEAD;
		m_usingTorsoAnim = false;
		m_DAC_states[2] = 9;
		m_DAC_startT[2] = DashResourceProvider.getTime(1);
		// Knockback goes against facingRight by a third of a tile, e.g. -5 for a right-facing
		// avatar on 16-pixel tiles. The upward pop is one tile, or 5/4 of a tile (-20 for 16) with
		// an elevator.
		velX = facingRight ? -TILE_SIZE / 3 : TILE_SIZE / 3;
		velY = m_maingameState.m_world.m_elevator != null ? -TILE_SIZE * 5 / 4 : -TILE_SIZE;
		inWater = false;
		// Saves the box from the moment of death before it is resized.
		m_deathPos = new AEERect(pos);
		pos.dx = DashResourceProvider.getImage(9).getWidth();
		int height = DashResourceProvider.getImage(9).getHeight();
		// The box takes image 9's size while keeping its bottom: if taller, the top moves down by
		// the difference.
		if (pos.dy > height) {
			int diff = pos.dy - height;
			pos.dy = height;
			pos.y += diff;
		}
	}

	public void setupEnteringState() {
		// The avatar walks right towards the terminal and sets it waiting, unless it already
		// overlaps the right box, in which case it walks left.
		AEERect rightPos = m_terminal.getRightPos();
		if (!m_maingameState.m_world.testRectOverlap(pos, rightPos)) {
			m_terminal.switchToTardisState(EntityContainer.TARDIS_WAITING_FOR_ENTRY);
			facingRight = true;
		} else
			facingRight = false;
		m_DAC_states[0] = 1;
		m_DAC_startT[0] = DashResourceProvider.getTime(1);
		if (m_state != APS_WALKING) {
			m_DAC_states[1] = 1;
			m_DAC_startT[1] = DashResourceProvider.getTime(1);
		}
		m_state = APS_ENTERING;
		velX = m_walkSpeed * (facingRight ? 1 : -1);
		m_usingTorsoAnim = true;
	}

	/**
	 * Velocities are left as they are, so a walk-off keeps its horizontal speed; the grab delay
	 * restarts from now.
	 */
	public void setupFallingState() {
		m_DAC_states[0] = 0;
		m_DAC_states[1] = 20;
		m_DAC_startT[0] = m_DAC_startT[1] = DashResourceProvider.getTime(1);
		m_state = APS_FALLING;
		m_usingTorsoAnim = true;
		grabTimer = DashResourceProvider.getTime(1);
	}

	public void setupGrapplePullupState() {
		// Returns when the pull-up (body 7 or 8) is already running, so repeated hits do not
		// restart it.
		if (m_DAC_states[2] == 7 || m_DAC_states[2] == 7 || m_DAC_states[2] == 8)
			return;
		m_state = APS_GRAPPLESHOT;
		m_DAC_states[2] = 7;
		m_DAC_startT[2] = DashResourceProvider.getTime(1);
		m_usingTorsoAnim = false;
		velX = 0;
	}

	public void setupGrappleshotState(int cmd) {
		// The shot sound plays only when entering a grapple state, not on a repeated shot.
		if (m_state != APS_GRAPPLESHOT && m_state != APS_GRAPPLESCRIPT)
			DashResourceProvider.playSound(171, 1, true);
		m_state = APS_GRAPPLESHOT;
		// Only this shot's command makes it up-only.
		m_grappleUpOnly = false;
		// APC_GRAPPLE clears the stop height, and APC_GRAPPLE_SHOOTONLY leaves m_grappleStopY
		// unchanged. APC_GRAPPLE_SHORT switches to the scripted state and stops at a fixed depth
		// below the top of the visible area: 4 tiles, or 19/4 tiles (38 pixels) with 8-pixel
		// tiles.
		switch (cmd) {
		case APC_GRAPPLE:
			m_grappleStopY = 0;
			break;

		case APC_GRAPPLE_SHOOTONLY:
			m_grappleUpOnly = true;
			break;

		case APC_GRAPPLE_SHORT:
			m_state = APS_GRAPPLESCRIPT;
			if (TILE_SIZE == 8)
				m_grappleStopY = m_maingameState.m_world.getVisibleWorldCoords().y + TILE_SIZE * 19 / 4;
			else
				m_grappleStopY = m_maingameState.m_world.getVisibleWorldCoords().y + TILE_SIZE * 4;
			break;
		}
		m_DAC_states[2] = 6;
		m_DAC_startT[2] = DashResourceProvider.getTime(1);
		m_usingTorsoAnim = false;
		velX = 0;
		// The hook starts one link above the avatar's top and rises from there.
		m_grappleY = pos.y - DashResourceProvider.getImage(15).getHeight();
		m_grappleU = true;
	}

	/**
	 * Only velX is cleared; velY is left to the caller.
	 */
	public void setupHangingIdleState() {
		m_state = APS_HANGING;
		m_DAC_states[0] = 12;
		m_DAC_states[1] = 4;
		m_DAC_startT[0] = m_DAC_startT[1] = DashResourceProvider.getTime(1);
		m_usingTorsoAnim = true;
		velX = 0;
	}

	public void setupHangingMovingState(boolean bFacingRight) {
		facingRight = bFacingRight;
		m_DAC_states[0] = 6;
		m_DAC_startT[0] = DashResourceProvider.getTime(1);
		m_DAC_states[1] = 5;
		m_DAC_startT[1] = DashResourceProvider.getTime(1);
		m_state = APS_HANGING;
		// Rail movement is half the walk speed, e.g. 8 / 2 = 4 pixels per frame with 16-pixel
		// tiles.
		velX = m_walkSpeed * (facingRight ? 1 : -1) / 2;
		m_usingTorsoAnim = true;
	}

	public void setupIdleState() {
		m_DAC_states[0] = 1;
		m_DAC_states[1] = 0;
		m_DAC_startT[0] = m_DAC_startT[1] = DashResourceProvider.getTime(1);
		m_state = APS_STANDING;
		m_usingTorsoAnim = true;
		velX = 0;
		// velY is cleared only on the ground, so idling in mid-air keeps the current fall speed.
		if (onGround)
			velY = 0;
	}

	public void setupJumpingState() {
		m_state = APS_JUMPING;
		m_DAC_states[2] = 0;
		m_DAC_startT[2] = DashResourceProvider.getTime(1);
		// Launch speed is twice the walk speed, one tile per frame: -16 with 16-pixel tiles.
		velY = -(m_walkSpeed * 8) / 4;
		onGround = false;
		inWater = false;
		m_usingTorsoAnim = false;
		grabTimer = DashResourceProvider.getTime(1);
		// The first jump makes the count 1 and a double jump 2, after which canDoubleJump returns
		// false.
		m_iJumpCount++;
	}

	public void setupSniperState() {
		// The crouch is refused off the ground or in water.
		if (!onGround || inWater)
			return;
		m_state = APS_SNIPER;
		m_usingTorsoAnim = false;
		m_DAC_states[2] = 5;
		m_DAC_startT[2] = DashResourceProvider.getTime(1);
		velX = 0;
		velY = 0;
		pos.dx = DashResourceProvider.getImage(9).getWidth();
		int height = DashResourceProvider.getImage(9).getHeight();
		// The box shrinks to image 9 keeping its bottom edge; facing left, x then shifts left by
		// half the new width, which every exit path undoes.
		if (pos.dy > height) {
			int diff = pos.dy - height;
			pos.dy = height;
			pos.y += diff;
		}
		if (!facingRight)
			pos.x -= pos.dx / 2;
	}

	public void setupWalkingState(boolean bFacingRight) {
		facingRight = bFacingRight;
		m_DAC_states[0] = 1;
		m_DAC_startT[0] = DashResourceProvider.getTime(1);
		if (m_state != APS_WALKING) {
			m_DAC_states[1] = 1;
			m_DAC_startT[1] = DashResourceProvider.getTime(1);
		}
		m_state = APS_WALKING;
		velX = m_walkSpeed * (facingRight ? 1 : -1);
		m_usingTorsoAnim = true;
		if (inWater && m_bPinkWater)
			velX = velX * 3 / 4;
	}

	/**
	 * color serves as the time of the last frame step, which updateBarrier compares with a 50 ms
	 * interval; the barrier lasts 12 seconds.
	 */
	public void startBarrier() {
		m_barrier.startTime = DashResourceProvider.getTime(1);
		m_barrier.lifeSpan = 12000L;
		m_barrier.frame = 0;
		m_barrier.numFrames = 6;
		m_barrier.color = DashResourceProvider.getTime(1);
		m_barrier.x = 0;
	}

	public void startInvincible() {
		m_invincibleTimer = DashResourceProvider.getTime(1);
	}

	/**
	 * A value of 99999 for either argument skips that step; newWeapon is passed to playSound
	 * unchanged as the sound id.
	 */
	void startWeaponSE(int oldWeapon, int newWeapon) {
		if (oldWeapon != 99999)
			m_weaponSEPlaying = false;
		if (newWeapon != 99999) {
			m_weaponSEPlaying = true;
			DashResourceProvider.playSound(newWeapon, -1, true);
		}
	}

	public void switchCharacter() {
		SaveGame sg = m_maingameState.m_handler.m_savedGame;
		// Toggles between players 0 and 1 by 1 - value.
		sg.selectedPlayer = 1 - sg.selectedPlayer;
		m_DAC_torso = new DashAnimationController();
		m_DAC_torso.Load(sg.selectedPlayer == 0 ? DAC_P_TORSO : DAC_P2_TORSO);
		m_DAC_legs = new DashAnimationController();
		m_DAC_legs.Load(sg.selectedPlayer == 0 ? DAC_P_LEGS : DAC_P2_LEGS);
		m_DAC_body = new DashAnimationController();
		m_DAC_body.Load(sg.selectedPlayer == 0 ? DAC_P_BODY : DAC_P2_BODY);
		for (int i = 0; i < 3; i++)
			m_DAC_states[i] = 0;
		for (int j = 0; j < 3; j++)
			m_DAC_startT[j] = DashResourceProvider.getTime(1);
		m_state = APS_STANDING;
		m_usingTorsoAnim = true;
		SetupCharacterAbilities();
		setupIdleState();
		// The new character gets the new abilities and weapon, is raised a tile, made invincible
		// for four seconds, and launched into a jump from the standing state.
		pos.y -= TILE_SIZE * 1;
		startInvincible();
		handleAction(APC_JUMP, true);
	}

	public void updateBarrier() {
		// Expires after lifeSpan; once startTime is -1 the barrier counts as off in hit and draw.
		if (DashResourceProvider.getTime(1) - m_barrier.startTime > m_barrier.lifeSpan)
			m_barrier.startTime = -1L;
		// Every 50 ms the barrier steps through frames 0, 1, 2, 7, 11, 9, 4 and back to 0. x
		// follows as right, right, centre, left, left, left, centre of the avatar, one box width
		// out. A frame not in the first seven entries is left as it is.
		if (m_barrier.startTime != -1L && DashResourceProvider.getTime(1) - m_barrier.color > 50L) {
			byte frames[] = { 0, 1, 2, 7, 11, 9, 4, 3 };
			int crds[] = { pos.x + pos.dx, pos.x + pos.dx, pos.x, pos.x - pos.dx, pos.x - pos.dx, pos.x - pos.dx,
					pos.x, pos.x + pos.dx };
			for (int i = 0; i < 7; i++)
				if (m_barrier.frame == frames[i])
					if (i + 1 < 7) {
						m_barrier.frame = frames[i + 1];
						m_barrier.x = crds[i + 1];
						break;
					} else {
						m_barrier.frame = frames[0];
						m_barrier.x = crds[0];
						break;
					}

			m_barrier.color = DashResourceProvider.getTime(1);
		}
	}

	public void updateClimbing() {
		if (m_state != APS_CLIMBING)
			return;
		// Moves first, then probes one tile square ahead of the avatar on its facing side.
		// Climbing up, a probe a tile above the head that finds no climbable wall launches a jump
		// off the top. Climbing down, a probe under the feet that finds no wall ends the climb in
		// idle.
		if (velY != 0) {
			pos.y += velY;
			AEERect rec = new AEERect(pos);
			rec.x += facingRight ? TILE_SIZE : -TILE_SIZE;
			rec.y += -TILE_SIZE;
			rec.dy = rec.dx = TILE_SIZE;
			if (velY < 0 && !m_maingameState.m_world.QueryStaticCollision(rec, SideScrollingTile.ETC_FLAG_CLIMBABLE_WALL))
				setupJumpingState();
			rec = new AEERect(pos);
			rec.x += facingRight ? TILE_SIZE : -TILE_SIZE;
			rec.y += rec.dy;
			rec.dy = TILE_SIZE;
			if (velY > 0 && !m_maingameState.m_world.QueryStaticCollision(rec, SideScrollingTile.ETC_FLAG_CLIMBABLE_WALL))
				setupIdleState();
		}
	}

	public void updateGrapple() {
		if (m_state != APS_GRAPPLESHOT && m_state != APS_GRAPPLESCRIPT)
			return;
		// While the hook is out (body 6), it moves LINKS_PER_FRAME link heights per frame, up
		// while m_grappleU holds and down after that.
		if (m_DAC_states[2] == 6) {
			if (m_grappleU) {
				int y = LINKS_PER_FRAME
						* DashResourceProvider.getImage(15).getHeight();
				if (m_state != APS_GRAPPLESCRIPT) {
					// Checks the stretch the hook would sweep this frame. When a rail overlaps it,
					// the step shrinks so the head stops at the rail's top. E.g. head 200, step
					// 50, rail top 170: the probe starts at 150, y becomes 50 - 20 = 30, and the
					// head lands at 170. Scripted shots skip this.
					AEERect r = new AEERect(getGrappleXY().x, getGrappleXY().y - y, getGrappleXY().dx,
							getGrappleXY().dy + y);
					for (int i = 0; i < m_maingameState.m_world.m_grappleRails.length; i++)
						if (m_maingameState.m_world.m_grappleRails[i] != null && m_maingameState.m_world
								.testRectOverlap(m_maingameState.m_world.m_grappleRails[i].area, r)) {
							y -= m_maingameState.m_world.m_grappleRails[i].area.y - r.y;
							break;
						}
				}
				// Trims the step so the total length never passes m_grappleMaxHeight.
				if (getGrappleXY().dy + y > m_grappleMaxHeight)
					y -= getGrappleXY().dy + y - m_grappleMaxHeight;
				m_grappleY -= y;
			} else
				m_grappleY += LINKS_PER_FRAME
						* DashResourceProvider.getImage(15).getHeight();
			// A stop height caps the rise there and starts the pull-up as soon as the head reaches
			// it.
			if (m_grappleStopY != 0) {
				if (m_grappleY < m_grappleStopY)
					m_grappleY = m_grappleStopY;
				if (m_grappleY == m_grappleStopY) {
					setupGrapplePullupState();
					return;
				}
			}
			// At full range the hook turns back down unless the shot is up-only. Once the
			// returning head drops below the avatar's top, the avatar falls.
			int len = pos.y - m_grappleY;
			if (len >= GRAPPLE_RANGE_LINKS * DashResourceProvider.getImage(15)
					.getHeight()) {
				if (!m_grappleUpOnly)
					m_grappleU = false;
			} else if (len < 0) {
				setupFallingState();
				return;
			}
		} else if (m_DAC_states[2] == 7 || m_DAC_states[2] == 8) {
			// Pull-up rises 25 pixels per frame, scaled up above 16-pixel tiles (e.g. 24-pixel
			// tiles give 37). It ends with the avatar's top a fixed offset under the head, 18
			// pixels for 16-pixel tiles and 1.5 tiles otherwise, and then hangs there.
			int pullupBase = 25;
			if (TILE_SIZE > 16)
				pullupBase = pullupBase * TILE_SIZE / 16;
			int pullupSpeed = TILE_SIZE == 16 ? TILE_SIZE + TILE_SIZE / 8 : TILE_SIZE + TILE_SIZE / 2;
			if (pos.y - pullupBase - pullupSpeed > m_grappleY)
				pos.y -= pullupBase;
			else {
				pos.y = m_grappleY - pullupSpeed;
				setupHangingIdleState();
			}
		}
	}

	public void updateHanging() {
		if (m_state != APS_HANGING)
			return;
		// Hanging moves are refused at a camera lock. With getCamLock() ECLT_RIGHT, a left step below
		// getCamLockPosX() is blocked; with isLeftLocked(), a right step whose right edge passes
		// it is blocked.
		if (velX != 0
				&& (m_maingameState.m_world.getCamLock() != ECLT_RIGHT || pos.x + velX >= m_maingameState.m_world.getCamLockPosX()
						|| velX >= 0)
				&& (!m_maingameState.m_world.isLeftLocked() || pos.x + pos.dx + velX <= m_maingameState.m_world
						.getCamLockPosX() || velX <= 0)) {
			// After a step, a tile-square probe half a tile ahead checks for rail; finding none
			// ends the hang in a fall from rest.
			pos.x += velX;
			AEERect rec = new AEERect(pos);
			rec.x += (facingRight ? TILE_SIZE : -TILE_SIZE) / 2;
			rec.dy = rec.dx = TILE_SIZE;
			for (int i = 0; i < m_maingameState.m_world.m_grappleRails.length; i++)
				if (m_maingameState.m_world.m_grappleRails[i] != null
						&& m_maingameState.m_world.testRectOverlap(rec, m_maingameState.m_world.m_grappleRails[i].area))
					return;

			velY = 0;
			setupFallingState();
		}
	}

	/**
	 * Sets the fire rate in milliseconds for the weapon in slot A and preloads its images. Some
	 * weapons fire slower on screens 128 pixels wide or less, e.g. weapon 2 fires every 100 ms on
	 * wider screens and every 250 ms on small ones. A slot value not listed leaves the rate
	 * unchanged.
	 */
	public void updateWeapon() {
		SaveGame sg = m_maingameState.m_handler.m_savedGame;
		boolean smallScreen = DashResourceProvider.getScreenWidth() <= 128;
		switch (sg.Guy().weapSlotA) {
		case 10:
			sg.ps.rateOfFire = 250;
			DashResourceProvider.preloadImage(219);
			DashResourceProvider.preloadImage(220);
			DashResourceProvider.preloadImage(221);
			DashResourceProvider.preloadImage(222);
			break;

		case 4:
			sg.ps.rateOfFire = 500;
			DashResourceProvider.preloadImage(205);
			DashResourceProvider.preloadImage(206);
			DashResourceProvider.preloadImage(207);
			DashResourceProvider.preloadImage(208);
			DashResourceProvider.preloadImage(209);
			break;

		case 3:
			sg.ps.rateOfFire = 600;
			DashResourceProvider.preloadImage(214);
			DashResourceProvider.preloadImage(215);
			DashResourceProvider.preloadImage(216);
			DashResourceProvider.preloadImage(217);
			DashResourceProvider.preloadImage(218);
			break;

		case 2:
			sg.ps.rateOfFire = smallScreen ? 250 : 100;
			DashResourceProvider.preloadImage(223);
			DashResourceProvider.preloadImage(224);
			DashResourceProvider.preloadImage(225);
			DashResourceProvider.preloadImage(226);
			break;

		case 1:
			sg.ps.rateOfFire = smallScreen ? 200 : 100;
			DashResourceProvider.preloadImage(199);
			break;

		case 0:
			sg.ps.rateOfFire = 250;
			DashResourceProvider.preloadImage(198);
			break;

		case 5:
			sg.ps.rateOfFire = 1000;
			DashResourceProvider.preloadImage(228);
			break;

		case 6:
			sg.ps.rateOfFire = 700;
			DashResourceProvider.preloadImage(200);
			DashResourceProvider.preloadImage(201);
			DashResourceProvider.preloadImage(202);
			DashResourceProvider.preloadImage(203);
			DashResourceProvider.preloadImage(204);
			DashResourceProvider.preloadImage(231);
			DashResourceProvider.preloadImage(232);
			break;

		case 7:
			sg.ps.rateOfFire = smallScreen ? 500 : 300;
			DashResourceProvider.preloadImage(227);
			break;

		case 8:
			sg.ps.rateOfFire = smallScreen ? 500 : 300;
			DashResourceProvider.preloadImage(227);
			break;

		case 9:
			sg.ps.rateOfFire = 250;
			DashResourceProvider.preloadImage(210);
			DashResourceProvider.preloadImage(211);
			DashResourceProvider.preloadImage(212);
			DashResourceProvider.preloadImage(213);
			break;

		case 11:
			sg.ps.rateOfFire = 500;
			DashResourceProvider.preloadImage(290);
			DashResourceProvider.preloadImage(291);
			DashResourceProvider.preloadImage(292);
			DashResourceProvider.preloadImage(293);
			DashResourceProvider.preloadImage(294);
			break;

		case 12:
			sg.ps.rateOfFire = 750;
			DashResourceProvider.preloadImage(290);
			DashResourceProvider.preloadImage(291);
			DashResourceProvider.preloadImage(292);
			DashResourceProvider.preloadImage(293);
			DashResourceProvider.preloadImage(294);
			break;

		case 13:
			sg.ps.rateOfFire = 1000;
			DashResourceProvider.preloadImage(295);
			DashResourceProvider.preloadImage(296);
			DashResourceProvider.preloadImage(297);
			DashResourceProvider.preloadImage(298);
			DashResourceProvider.preloadImage(299);
			break;

		case 14:
			sg.ps.rateOfFire = 800;
			DashResourceProvider.preloadImage(295);
			DashResourceProvider.preloadImage(296);
			DashResourceProvider.preloadImage(297);
			DashResourceProvider.preloadImage(298);
			DashResourceProvider.preloadImage(299);
			break;
		}
	}
}
