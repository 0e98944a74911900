package com.brabefen.bigrambo;

import android.view.KeyEvent;

import com.brabefen.bigrambo.activity.MyConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static com.brabefen.bigrambo.Game.*;
import static org.junit.Assert.*;

/**
 * The boss fights: each level with a boss trigger is started the way the game starts a level
 * (MyConstant.mLevel, read by gs_MultiState.play()), the player walks into the trigger with the
 * keys, the boss attacks, the player's own shots (aimed with the keys) take its hit points on its
 * weak spots, it dies, and the level goes on as gs_SideScrolling says for that boss. The player
 * wears the game's barrier power-up for the whole fight and carries a strong weapon from the
 * game's weapon slots, to keep the fights short.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "keysexposed-qwerty")
public class BossTest {
	private static final int UP = KeyEvent.KEYCODE_E, LEFT = KeyEvent.KEYCODE_S, RIGHT = KeyEvent.KEYCODE_F,
			UP_LEFT = KeyEvent.KEYCODE_W, UP_RIGHT = KeyEvent.KEYCODE_R, GRAPPLE = KeyEvent.KEYCODE_G;

	private Game game;
	private final Set<Integer> held = new HashSet<>();

	@After
	public void tearDown() {
		if (game != null) {
			hold();
			game.stop();
		}
		MyConstant.mLevel = 1;
	}

	// ------------------------------------------------------------------ helpers

	private static BossBattle boss() {
		return level().m_boss;
	}

	/**
	 * Starts the game on a level as the program does, then arms the player: the barrier power-up
	 * for the whole fight and the given weapon in the active slot.
	 */
	private gs_SideScrolling start(int lvl, int weapon) {
		game = Game.onLevel(lvl);
		gs_SideScrolling s = level();
		assertNull("no boss before its trigger", s.m_boss);
		s.m_pSG.Guy().weapSlotA = (byte) weapon;
		s.getPlayer().updateWeapon();
		s.getPlayer().startBarrier();
		s.getPlayer().m_barrier.lifeSpan = 10 * 60 * 1000L;
		return s;
	}

	/** Holds exactly the given keys: releases the others, presses the new ones. */
	private void hold(Integer... keys) {
		Set<Integer> want = new HashSet<>();
		for (Integer k : keys)
			if (k != null)
				want.add(k);
		for (Integer k : new HashSet<>(held))
			if (!want.contains(k)) {
				game.up(k);
				held.remove(k);
			}
		for (Integer k : want)
			if (held.add(k))
				game.down(k);
	}

	/** Runs the game, calling tick every frame or so, until done holds; false on time out. */
	private boolean drive(long ms, BooleanSupplier done, Runnable tick) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (done.getAsBoolean())
				return true;
			tick.run();
			Game.run(40);
		}
		return done.getAsBoolean();
	}

	/** Walks right (firing forward) until the level's boss exists. */
	private BossBattle walkIntoTrigger(int whichBoss) {
		assertTrue("the player reaches the trigger", drive(8000, () -> boss() != null, () -> hold(RIGHT)));
		hold();
		BossBattle b = boss();
		assertEquals(whichBoss, b.getWhichBoss());
		Game.run(200);
		assertTrue("the fight starts", b.isStarted());
		return b;
	}

	private static int centerX(AEERect r) {
		return r.x + r.dx / 2;
	}

	/** Keys that bring the player under x and fire straight up once there. */
	private Integer[] underAndUp(int x) {
		int d = x - centerX(player().pos);
		if (Math.abs(d) <= 6)
			return new Integer[]{UP};
		return new Integer[]{d > 0 ? RIGHT : LEFT};
	}

	private static boolean enemyShot() {
		return enemyShot(-1);
	}

	/** True while a shot that is not the player's (of the given image, or any if -1) flies. */
	private static boolean enemyShot(int image) {
		for (Object o : new java.util.ArrayList<Object>(level().m_world.m_projectiles)) {
			Projectile p = (Projectile) o;
			if (!p.fromPlayer() && (image < 0 || p.m_resID == image))
				return true;
		}
		return false;
	}

	private static boolean inScene() {
		return level() != null && scene() instanceof gs_AnimatedScene;
	}

	// ------------------------------------------------------------------ the bosses

	/**
	 * Level 3, trigger 0: the waterfall boss (DAC 62) swings its tail, claws and beam while the
	 * player follows it and shoots its weak spot from below; its death leads to level 4.
	 */
	@Test
	public void waterfallBoss() {
		start(3, 2);
		BossBattle b = walkIntoTrigger(0);
		assertEquals(150, b.m_hitpoints);
		boolean[] attacked = {false};
		assertTrue("the player's shots kill the boss", drive(60000, b::isDead, () -> {
			int st = b.m_avatar1.getCurrentState();
			if (st >= 1 && st <= 3 && enemyShot())
				attacked[0] = true;
			hold(underAndUp(centerX(b.getBossPos(0))));
		}));
		hold();
		assertTrue("it left idle for an attack and shot", attacked[0]);
		assertTrue(b.m_hitpoints < 1);
		assertEquals("its DAC plays its death", 4, b.m_avatar1.getCurrentState());
		assertTrue("level 4 follows", Game.waitFor(() -> loaded(4), 15000));
	}

	/**
	 * Level 5, trigger 4: the wall boss (DAC 63) rises; round 1 its eye, round 2 its eye and then
	 * its brain, which the player shoots from below. Its death plays the hop scene into level 6.
	 */
	@Test
	public void wallBoss() {
		start(5, 2);
		BossBattle b = walkIntoTrigger(4);
		// The tower rises; the player waits beside it, facing away, until the eye fires its laser.
		assertTrue("the eye fires a laser", drive(12000, () -> enemyShot(261), () -> hold(player().facingRight ? LEFT : null)));
		assertEquals("untouched", 50, b.m_hitpoints);
		int[] rounds = {0};
		assertTrue("the player's shots kill the boss", drive(60000, b::isDead, () -> {
			rounds[0] = Math.max(rounds[0], b.m_round);
			if (b.m_round == 2 && b.m_hitpoints < 1) {
				hold(underAndUp(centerX(b.getBossPos(1))));
				return;
			}
			int px = player().pos.x;
			if (px < 336)
				hold(RIGHT);
			else if (px > 440)
				hold(LEFT);
			else if (!player().facingRight)
				hold(RIGHT);
			else
				hold();
		}));
		hold();
		assertEquals("the brain came out in round 2", 2, rounds[0]);
		assertTrue(b.m_hitpoints < 1 && b.m_hitpoints2 < 1);
		int y0 = player().pos.y;
		assertTrue("the hop scene plays", Game.waitFor(BossTest::inScene, 10000));
		assertTrue(b.m_stopDrawing);
		int[] top = {y0};
		assertTrue(Game.waitFor(() -> {
			if (inScene())
				top[0] = Math.min(top[0], player().pos.y);
			return loaded(6);
		}, 15000));
		assertTrue("the player hopped", top[0] < y0 - 16);
	}

	/** Level 6, trigger 5: the guardian (DAC 65) comes down and fires missiles; level 7 follows. */
	@Test
	public void guardian() {
		start(6, 2);
		BossBattle b = walkIntoTrigger(5);
		// Untouched, it comes down and opens with its missiles while the player looks away.
		assertTrue("it fires missiles", drive(12000, () -> b.m_avatar1.getCurrentState() == 1 && enemyShot(80),
				() -> hold(player().facingRight ? LEFT : null)));
		assertEquals("untouched", 150, b.m_hitpoints);
		assertTrue("the player's shots kill the boss", drive(60000, b::isDead, () -> {
			AEERect r = b.getBossPos(0);
			int muzzleY = player().pos.y + 14;
			if (player().pos.x > 48)
				hold(LEFT);
			else if (!player().facingRight)
				hold(RIGHT);
			else if (r.y + r.dy < muzzleY)
				hold(UP_RIGHT);
			else
				hold();
		}));
		hold();
		assertTrue(b.m_hitpoints < 1);
		assertTrue("its DAC plays its death", b.m_avatar1.getCurrentState() >= 3);
		assertTrue("level 7 follows", Game.waitFor(() -> loaded(7), 15000));
	}

	/**
	 * Level 8, trigger 6: the tank (DAC 64) rolls in from the right, fires and charges across;
	 * the player shoots its rear when it is past. Its death plays the run scene into level 9.
	 */
	@Test
	public void tank() {
		start(8, 2);
		BossBattle b = walkIntoTrigger(6);
		boolean[] fired = {false};
		assertTrue("the player's shots kill the boss", drive(90000, b::isDead, () -> {
			int st = b.m_avatar1.getCurrentState();
			fired[0] |= st >= 2 && st <= 4 && enemyShot();
			int rear = centerX(b.getBossPos(0)), px = centerX(player().pos);
			if (px < 392)
				hold(RIGHT);
			else if (px > 420)
				hold(LEFT);
			else if ((rear < px) == player().facingRight)
				hold(rear < px ? LEFT : RIGHT);
			else
				hold();
		}));
		hold();
		assertTrue("it fired", fired[0]);
		assertTrue(b.m_hitpoints < 1);
		assertTrue("its DAC plays its death", b.m_avatar1.getCurrentState() >= 8);
		int exit = (level().m_world.getWidth() - 4) * level().m_world.GetTileSize();
		assertTrue("the run scene plays", Game.waitFor(BossTest::inScene, 10000));
		boolean[] ran = {false};
		assertTrue(Game.waitFor(() -> {
			if (inScene() && player().pos.x >= exit - 8)
				ran[0] = true;
			return loaded(9);
		}, 20000));
		assertTrue("the player ran to the exit", ran[0]);
	}

	/**
	 * Level 11, trigger 7: the seventh boss (DAC 66) sends its snakes down; a snake shot dead
	 * leaves a grapple ring, and from the ring the player is level with the boss and shoots it.
	 * Level 12 follows.
	 */
	@Test
	public void seventhBoss() {
		start(11, 14);
		BossBattle b = walkIntoTrigger(7);
		assertTrue("it sends a snake down", drive(8000,
				() -> b.m_avatar1.getCurrentState() == 1 && (b.m_snakeParts[0].size() > 0 || b.m_snakeParts[1].size() > 0), () -> hold()));
		assertEquals("untouched", 175, b.m_hitpoints);
		boolean[] ring = {false}, hung = {false};
		assertTrue("the player's shots kill the boss", drive(90000, b::isDead, () -> {
			SideScrollingWorld w = level().m_world;
			AvatarPlayer p = player();
			int px = centerX(p.pos);
			if (p.m_state == 6) {
				hung[0] = true;
				boolean right = centerX(b.m_avatar1.pos) > px;
				hold(p.facingRight == right ? null : (right ? UP_RIGHT : UP_LEFT));
				return;
			}
			for (int i = 0; i < 2; i++) {
				sEntityArea rail = w.m_grappleRails[w.m_grappleRails.length - 2 + i];
				if (rail != null) {
					ring[0] = true;
					int d = centerX(rail.area) - px;
					hold(Math.abs(d) <= 4 ? GRAPPLE : d > 0 ? RIGHT : LEFT);
					return;
				}
			}
			for (int i = 0; i < 2; i++) {
				if (b.m_snakeParts[i].size() == 0 || b.m_subState[i] > BossBattle.BVSS_HOLD)
					continue;
				Projectile head = (Projectile) b.m_snakeParts[i].firstElement();
				if (head.pos.y + head.pos.dy <= p.pos.y) {
					hold(underAndUp(centerX(head.pos)));
					return;
				}
			}
			int st = b.m_avatar1.getCurrentState();
			if (st == 2 || st == 3)
				hold(underAndUp(centerX(b.m_avatar1.pos)));
			else
				hold();
		}));
		hold();
		assertTrue("a snake died and left a ring", ring[0]);
		assertTrue("the player hung from it", hung[0]);
		assertTrue(b.m_hitpoints < 1);
		assertTrue("its DAC plays its death", b.m_avatar1.getCurrentState() >= 4);
		assertTrue("level 12 follows", Game.waitFor(() -> loaded(12), 15000));
	}

	/**
	 * Level 13, trigger 11: the ovipositor grows from the ground and lays eggs. Once shot dead it
	 * withers and the battle ends without leaving the level: the run trigger placed after it
	 * leads to level 14.
	 */
	@Test
	public void ovipositor() {
		start(13, 2);
		BossBattle b = walkIntoTrigger(11);
		BossBattle.OvipositorData o = b.m_eggtentacles.items[0];
		boolean[] egg = {false};
		assertTrue("the player's shots kill it", drive(60000, () -> o.bossDead, () -> {
			for (Enemy e : level().m_world.m_enemies)
				egg[0] |= e != null && e.m_enemyType == 26;
			hold(underAndUp(centerX(b.getBossPos(0))));
		}));
		hold();
		assertTrue("it laid an egg", egg[0]);
		assertTrue(o.hitpoints < 1);
		assertTrue("it withers and the battle ends", Game.waitFor(() -> level().m_boss == null, 5000));
		assertTrue(b.isFinished());
		assertEquals(BossBattle.BOV_FINISHED, o.state);
		assertEquals("the level goes on", 12, level().m_lvl);
		int x0 = player().pos.x;
		assertTrue("the player walks on to the run trigger", drive(10000, BossTest::inScene, () -> hold(RIGHT)));
		hold();
		int[] far = {x0};
		assertTrue(Game.waitFor(() -> {
			if (inScene())
				far[0] = Math.max(far[0], player().pos.x);
			return loaded(14);
		}, 15000));
		assertTrue("the run scene carried the player on", far[0] >= x0 + 6 * 16);
	}

	/**
	 * Level 14, trigger 13: the cloning station spawns clones and turrets; the player shoots its
	 * core, which sinks as it weakens. Level 15 follows.
	 */
	@Test
	public void cloningStation() {
		start(14, 14);
		BossBattle b = walkIntoTrigger(13);
		BossBattle.CloningStation station = b.m_pCloner;
		assertEquals(300, station.hitpoints);
		long[] spawn = {station.spawnCounter, 0};
		Set<Enemy> before = clones();
		boolean[] came = {false};
		int coreY = station.core.pos.y;
		assertTrue("the player's shots kill it", drive(60000, b::isDead, () -> {
			// Its first spawn time is only scheduled; each later reschedule follows a spawn.
			if (station.spawnCounter != spawn[0]) {
				spawn[1] += spawn[0] > 0 ? 1 : 0;
				spawn[0] = station.spawnCounter;
			}
			Set<Enemy> now = clones();
			now.removeAll(before);
			came[0] |= b.m_turrets.size() > 0 || !now.isEmpty();
			hold(underAndUp(centerX(b.getBossPos(0))));
		}));
		hold();
		assertTrue("it spawned", spawn[1] > 0);
		assertTrue("a clone or a turret came", came[0]);
		assertTrue(station.hitpoints < 1);
		assertTrue("its core sank", station.core.pos.y > coreY);
		// Dead, it explodes on itself while the world shakes: its fresh explosions (moved once)
		// lie within a tile of it, from its base's left edge across and from its top down.
		int left = station.anchor.x + station.bottom.pos.x, right = left + station.bottom.size.x, top = station.anchor.y + station.top.pos.y;
		Game.run(1000);
		assertFalse("its explosions go off on it", Game.waitFor(() -> {
			for (ParticleObj o : level().getParticleSystem().m_particles)
				if (o.type == ParticleSystemMgr.PSM_TYPE_LINEAR && o.frame == 1
						&& (o.x < left - 16 || o.x > right + 16 || o.y < top - 16 || o.y > station.anchor.y + 16))
					return true;
			return false;
		}, 2000));
		assertTrue("level 15 follows", Game.waitFor(() -> loaded(15), 15000));
	}

	/** The clones on the level: the station's walking clones (type 28) and its fleas (type 5). */
	private static Set<Enemy> clones() {
		Set<Enemy> set = new HashSet<>();
		for (Enemy e : level().m_world.m_enemies)
			if (e != null && (e.m_enemyType == 28 || e.m_enemyType == 5))
				set.add(e);
		return set;
	}

	/**
	 * Level 19, trigger 12: the queen rises, fires from her head, and is beaten in three phases
	 * (her head takes triple damage). Her death plays the helicopter scene, which on the last
	 * level opens the epilogue.
	 */
	@Test
	public void queen() {
		start(19, 2);
		BossBattle b = walkIntoTrigger(12);
		BossBattle.QueenData q = b.m_pQueen;
		int[] phase = {0};
		boolean[] fired = {false};
		assertTrue("the player's shots kill her", drive(90000, b::isDead, () -> {
			phase[0] = Math.max(phase[0], q.phase);
			fired[0] |= enemyShot(76);
			AEERect head = b.getBossPos(b.m_eggtentacles.size() + 1);
			hold(underAndUp(centerX(head)));
		}));
		hold();
		assertTrue("her head fired", fired[0]);
		assertEquals("three phases", 2, phase[0]);
		assertTrue(q.bossDead);
		int y0 = player().pos.y;
		assertTrue("the helicopter scene plays", Game.waitFor(BossTest::inScene, 10000));
		int[] top = {y0};
		assertTrue("the epilogue follows", Game.waitFor(() -> {
			if (level() != null && inScene())
				top[0] = Math.min(top[0], player().pos.y);
			return Game.menu() == 9;
		}, 25000));
		assertTrue("the helicopter lifted the player", top[0] < y0 - 32);
	}

	/** Sets the queen's head on its aimed eye burst at (x, y), its first shot due at once. */
	private static void aimEye(BossBattle.QueenData q, int x, int y) {
		q.head.target.x = x;
		q.head.target.y = y;
		q.head.substate = 0;
		q.head.statetime = DashResourceProvider.getTime(1) - 1501;
		q.head.state = 1;
	}

	/** The queen's eye shots (image 76) that were not in the given set, in the order they came. */
	private static void newEyeShots(Set<Object> old, java.util.List<Projectile> shots) {
		for (Object o : new java.util.ArrayList<Object>(level().m_world.m_projectiles)) {
			Projectile p = (Projectile) o;
			if (!p.fromPlayer() && p.m_resID == 76 && !old.contains(p) && !shots.contains(p))
				shots.add(p);
		}
	}

	/** Sets the burst on the player and checks that its first two shots (0, then 20 degrees) head there. */
	private static void burstHitsThePlayer(BossBattle b, BossBattle.QueenData q) {
		Set<Object> old = new HashSet<>(level().m_world.m_projectiles);
		java.util.List<Projectile> shots = new java.util.ArrayList<>();
		int tx = centerX(player().pos), ty = player().pos.y + player().pos.dy / 2;
		aimEye(q, tx, ty);
		assertTrue("two shots", Game.waitFor(() -> {
			newEyeShots(old, shots);
			return shots.size() >= 2;
		}, 4000));
		BossBattle.Vector2D eye = b.getEyeFirepoint();
		double ax = tx - eye.x, ay = ty - eye.y;
		for (Projectile p : shots.subList(0, 2)) {
			double cos = (p.velX * ax + p.velY * ay) / Math.hypot(p.velX, p.velY) / Math.hypot(ax, ay);
			assertTrue("shot " + shots.indexOf(p) + " heads for the player", cos > Math.cos(Math.toRadians(40)));
		}
	}

	/**
	 * Level 19, trigger 12: the hovering queen's head fires its aimed eye burst (phases 1 and 2)
	 * at the point where the player stood, facing either way: each shot of the sweep (0, then 20
	 * degrees) heads there. Aimed at a point at the eye itself, the burst still fires.
	 */
	@Test
	public void queenEyeBurst() {
		start(19, 2);
		BossBattle b = walkIntoTrigger(12);
		BossBattle.QueenData q = b.m_pQueen;
		assertTrue("she rises and hovers", Game.waitFor(() -> q.state == BossBattle.BQS_ADVANCING, 10000));
		assertFalse(q.facingRight);
		burstHitsThePlayer(b, q);
		q.facingRight = true; // as after a dive
		burstHitsThePlayer(b, q);
		Set<Object> old = new HashSet<>(level().m_world.m_projectiles);
		java.util.List<Projectile> shots = new java.util.ArrayList<>();
		BossBattle.Vector2D eye = b.getEyeFirepoint();
		aimEye(q, eye.x, eye.y);
		assertTrue("aimed at the eye, it fires", Game.waitFor(() -> {
			newEyeShots(old, shots);
			return shots.size() >= 1 && q.head.substate >= 1;
		}, 2000));
	}
}
