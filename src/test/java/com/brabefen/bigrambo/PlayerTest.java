package com.brabefen.bigrambo;

import android.content.Intent;
import android.view.KeyEvent;

import com.brabefen.bigrambo.activity.GameScreen;
import com.brabefen.bigrambo.activity.MyConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import static com.brabefen.bigrambo.Game.*;
import static org.junit.Assert.*;

/**
 * Playable levels: GameScreen is started from an Intent on the level MyConstant.mLevel names, as
 * play() reads it, and the player is driven with keys through the activity while the game's own
 * thread runs the loop.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "keysexposed-qwerty")
public class PlayerTest {
	private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
			UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, JUMP = KeyEvent.KEYCODE_SPACE,
			GRAPPLE = KeyEvent.KEYCODE_G, DROP = KeyEvent.KEYCODE_V;
	/** Tile size (image 93's height) and the ground line of the levels used here (row 27). */
	private static final int T = 16, GROUND = 27 * T;

	private Game game;

	@After
	public void resetLevel() {
		MyConstant.mLevel = 1;
	}

	// ------------------------------------------------------------------ helpers

	/** Starts GameScreen on the given level and waits until the player has control. */
	private Game start(int level) {
		return game = Game.onLevel(level);
	}

	static SaveGame save() {
		return level().m_pSG;
	}

	/** Holds a key until the condition holds (or the time runs out), then lets it go. */
	private boolean holdUntil(int key, java.util.concurrent.Callable<Boolean> until, long ms) {
		game.down(key);
		boolean ok = Game.waitFor(until, ms);
		game.up(key);
		Game.run(100);
		return ok;
	}

	/** Removes the level's enemies and spawners, for jobs about moving. */
	static void clearEnemies() {
		SideScrollingWorld w = level().m_world;
		for (int i = 0; i < w.m_enemies.length; i++)
			w.m_enemies[i] = null;
		w.m_enemySpawns = new sEntityArea[0];
	}

	static sEntityArea exitWarp() {
		for (sEntityArea a : level().m_world.m_levelWarps)
			if (a != null && a.param2 > 0)
				return a;
		return null;
	}

	static sEntityArea trigger(int event) {
		for (sEntityArea a : level().m_world.m_eventTriggers)
			if (a != null && a.param1 == event)
				return a;
		return null;
	}

	/** A shot of the player's matching the condition, read by index while the game thread runs. */
	static Projectile playerShot(java.util.function.Predicate<Projectile> p) {
		java.util.Vector v = level().m_world.m_projectiles;
		for (int i = v.size() - 1; i >= 0; i--) {
			Projectile q;
			try {
				q = (Projectile) v.elementAt(i);
			} catch (ArrayIndexOutOfBoundsException e) {
				continue;
			}
			if (q.m_fromPlayer && p.test(q))
				return q;
		}
		return null;
	}

	/** A jump, and a second one on the way up. */
	private void doubleJump() {
		game.down(JUMP);
		Game.run(150);
		game.up(JUMP);
		Game.run(100);
		game.press(JUMP);
	}

	static int feet() {
		return player().pos.y + player().pos.dy;
	}

	// ------------------------------------------------------------------ 1. moving and firing

	@Test
	public void walksJumpsTwiceAndFiresWhereItAims() throws Exception {
		start(2);
		try {
			clearEnemies();
			int x0 = player().pos.x;
			game.down(RIGHT);
			assertTrue(Game.waitFor(() -> player().pos.x >= x0 + 4 * T, 3000));
			assertEquals(AvatarPlayer.APS_WALKING, player().m_state);
			assertTrue(player().facingRight);
			assertNotNull("a shot flies the way the player walks", playerShot(q -> q.velX > 0 && q.velY == 0));
			game.up(RIGHT);
			Game.run(200);
			assertEquals(AvatarPlayer.APS_STANDING, player().m_state);
			int x1 = player().pos.x;
			Game.run(300);
			assertEquals("stops when the key is let go", x1, player().pos.x);

			// one jump, then a jump and a second jump in the air, which climbs higher
			int y0 = player().pos.y;
			int[] top = {y0};
			game.press(JUMP);
			assertEquals(AvatarPlayer.APS_JUMPING, player().m_state);
			Game.waitFor(() -> { top[0] = Math.min(top[0], player().pos.y); return player().onGround && player().m_state == AvatarPlayer.APS_STANDING; }, 3000);
			int single = y0 - top[0];
			assertTrue("rises", single > 2 * T);
			assertEquals("lands where it jumped", y0, player().pos.y);
			top[0] = y0;
			doubleJump();
			Game.waitFor(() -> { top[0] = Math.min(top[0], player().pos.y); return player().onGround && player().m_state == AvatarPlayer.APS_STANDING; }, 3000);
			assertTrue("the second jump climbs higher: " + (y0 - top[0]) + " > " + single, y0 - top[0] > single);
			assertEquals(y0, player().pos.y);

			// aiming up fires straight up
			game.down(UP);
			assertTrue(Game.waitFor(() -> playerShot(q -> q.velX == 0 && q.velY < 0) != null, 2000));
			game.up(UP);
		} finally {
			game.stop();
		}
	}

	@Test
	public void dropsThroughALedgeAndGrapplesAlongARailOverThePit() throws Exception {
		start(2);
		try {
			clearEnemies();
			// the drop-through ledge spans tiles 14..19 of row 23; a jump and a second jump land on it
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 16 * T, 4000));
			doubleJump();
			assertTrue("stands on the ledge", Game.waitFor(() -> player().onGround && feet() == 23 * T, 3000));
			game.down(DOWN);
			Game.run(300);
			game.press(JUMP);
			game.up(DOWN);
			assertTrue("drops through to the ground", Game.waitFor(() -> player().onGround && feet() == GROUND, 3000));

			// the rail spans tiles 24..41 of row 19, over the pit at tiles 26..39
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 24 * T + 8, 3000));
			game.press(GRAPPLE);
			assertTrue("hangs from the rail", Game.waitFor(() -> player().m_state == AvatarPlayer.APS_HANGING, 3000));
			assertTrue("holds on under the rail", Math.abs(player().pos.y - 19 * T) < T / 2);
			assertTrue("moves hand over hand past the pit",
					holdUntil(RIGHT, () -> player().pos.x >= 40 * T + 8, 12000));
			assertEquals(AvatarPlayer.APS_HANGING, player().m_state);
			game.press(DROP);
			assertTrue("lets go onto the far side", Game.waitFor(() -> player().onGround && feet() == GROUND, 3000));
			assertTrue(player().pos.x >= 40 * T);

			// an up-only shot, as a scene fires it, climbs to the rail's end; a shot fired later
			// past the rail finds none and comes back down
			player().handleAction(11, true);
			assertTrue(Game.waitFor(() -> player().m_state == AvatarPlayer.APS_HANGING, 3000));
			game.press(DROP);
			assertTrue(Game.waitFor(() -> player().onGround && feet() == GROUND, 3000));
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 44 * T, 3000));
			game.press(GRAPPLE);
			assertTrue("the rope comes back", Game.waitFor(() -> player().onGround && player().m_state == AvatarPlayer.APS_STANDING, 4000));
			assertEquals(6, save().ps.lives);
		} finally {
			game.stop();
		}
	}

	@Test
	public void climbsAWallToItsTop() throws Exception {
		start(10);
		try {
			clearEnemies();
			// the climbable wall fills tiles 20..21 of rows 17..26
			assertTrue("grabs the wall", holdUntil(RIGHT, () -> player().m_state == AvatarPlayer.APS_CLIMBING, 5000));
			assertEquals(20 * T - player().pos.dx, player().pos.x);
			int y0 = player().pos.y;
			assertTrue("climbs over the top", holdUntil(UP, () -> player().onGround && player().m_state == AvatarPlayer.APS_STANDING, 6000));
			assertTrue(y0 > player().pos.y);
			assertEquals("stands on the wall's top", 17 * T, feet());
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 2. enemies

	@Test
	public void aGrenadiersBombCostsALifeAndShotsFromProneKillIt() throws Exception {
		start(2);
		try {
			Enemy grenadier = null;
			for (Enemy e : level().m_world.m_enemies)
				if (e != null && e.m_enemyType == Game_Defines.EET_BARRICADE_GUNNER && grenadier == null)
					grenadier = e;
			Enemy enemy = grenadier;
			// standing shots fly over the crouching grenadier; its bomb reaches the player
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 11 * T, 3000));
			AvatarPlayer first = player();
			assertTrue("the bomb hits", Game.waitFor(() -> first.isDeathState(), 8000));
			assertFalse("hit from a distance", level().m_world.testRectOverlap(first.m_deathPos, enemy.getPos()));
			assertFalse(enemy.isDead());
			assertTrue("a new player comes back", Game.waitFor(() -> player() != first, 5000));
			assertEquals(5, save().ps.lives);
			assertTrue(player().isInvincible());
			assertTrue(Game.waitFor(() -> player().onGround, 3000));

			// out of the bombs' reach, facing it again, shots from prone kill it
			assertTrue(holdUntil(LEFT, () -> player().pos.x <= 4 * T, 3000));
			game.press(RIGHT);
			assertTrue(player().facingRight);
			long points = save().ps.points;
			assertTrue("shots from prone kill it", holdUntil(DOWN, () -> enemy.isDead(), 6000));
			assertEquals(points + 400, save().ps.points);
			assertTrue("it is removed", Game.waitFor(() -> {
				for (Enemy e : level().m_world.m_enemies)
					if (e == enemy)
						return false;
				return true;
			}, 3000));
			assertEquals(5, save().ps.lives);
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 3. containers

	@Test
	public void anOpenedDoorDropsAPowerUpThatChangesTheWeapon() throws Exception {
		start(19);
		try {
			EntityContainer door = level().m_world.m_containers[0];
			assertEquals(13, door.getValue1());
			assertEquals(0, save().Guy().weapSlotA);
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 3 * T + 8, 2000));
			// the doors sit low: shots from prone break the first when it opens, and its power-up
			// falls at the player's feet
			assertTrue("picks up the door's weapon", holdUntil(DOWN, () -> save().Guy().weapSlotA != 0, 8000));
			assertEquals(13, save().Guy().weapSlotA);
			for (EntityContainer c : level().m_world.m_containers)
				assertNotSame(door, c);
			assertTrue("fires the new weapon", Game.waitFor(() -> playerShot(q -> q.m_resID >= 295 && q.m_resID <= 299) != null, 3000));
			// the second door dropped the same weapon: taking it again upgrades it
			assertTrue(holdUntil(RIGHT, () -> save().Guy().weapSlotA != 13, 3000));
			assertEquals(14, save().Guy().weapSlotA);
		} finally {
			game.stop();
		}
	}

	@Test
	public void powerUpsTakenWithTheLastWeaponKeepItFiring() throws Exception {
		start(19);
		try {
			// the strongest weapon, as carried over from an earlier level
			save().Guy().weapSlotA = 14;
			player().updateWeapon();
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 3 * T + 8, 2000));
			assertTrue(holdUntil(DOWN, () -> level().m_world.m_containers[0] == null && level().m_world.m_containers[1] == null, 8000));
			assertTrue("walks over what the doors dropped", holdUntil(RIGHT, () -> {
				for (EntityContainer c : level().m_world.m_powerUps)
					if (c != null)
						return false;
				return true;
			}, 3000));
			assertEquals(14, save().Guy().weapSlotA);
			long t0 = DashResourceProvider.getTime(1);
			assertTrue("still fires", Game.waitFor(() -> playerShot(q -> q.m_startTime > t0 && q.m_resID >= 295 && q.m_resID <= 299) != null, 3000));
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 4. warps

	@Test
	public void theExitWarpTakesThePlayerToTheNextLevel() throws Exception {
		start(1);
		try {
			sEntityArea exit = exitWarp();
			assertEquals(2, exit.param2);
			player().pos.x = exit.area.x - 4 * T;
			assertTrue(holdUntil(RIGHT, () -> loaded(2), 8000));
			assertTrue(Game.waitFor(() -> playing(2), 8000));
			assertEquals(2, save().warpLevel);
			sEntityArea entrance = null;
			for (sEntityArea a : level().m_world.m_levelWarps)
				if (a != null && a.param1 == exit.param3)
					entrance = a;
			assertEquals("arrives at the portal the warp names", entrance.area.x, player().pos.x);
			assertEquals(GROUND, feet());
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 5. scripted scenes

	@Test
	public void theHopSceneHandsOverToTheNextLevel() throws Exception {
		start(15);
		try {
			clearEnemies();
			sEntityArea hop = trigger(8);
			player().pos.x = hop.area.x - 4 * T;
			assertTrue(holdUntil(RIGHT, () -> scene() instanceof gs_AnimatedScene, 3000));
			int x = player().pos.x;
			assertTrue("the scene moves the player", Game.waitFor(() -> player().pos.x > x + 2 * T, 3000));
			assertTrue(Game.waitFor(() -> loaded(16), 10000));
			assertEquals(16, save().warpLevel);
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 6. death

	@Test
	public void losingTheLastLifeOpensTheDeathScreenWhoseYesRestartsTheLevel() throws Exception {
		start(2);
		try {
			clearEnemies();
			save().ps.lives = 0;
			// the pit starts at tile 26
			assertTrue(holdUntil(RIGHT, () -> Game.menu() == 4, 8000));
			gs_MultiState death = (gs_MultiState) Game.state();
			Game.run(300);
			assertSame(death, Game.state());
			game.press(KeyEvent.KEYCODE_ENTER);
			assertTrue("YES restarts the level", Game.waitFor(() -> playing(2), 15000));
			assertEquals(6, save().ps.lives);
			assertEquals(2 * T, player().pos.x);
			assertEquals(GROUND, feet());
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 7. terminal

	@Test
	public void theTerminalSwapsTheCharacter() throws Exception {
		start(4);
		try {
			clearEnemies();
			assertEquals(0, save().selectedPlayer);
			assertTrue(holdUntil(RIGHT, () -> player().pos.x >= 8 * T + 8, 3000));
			game.press(JUMP);
			assertTrue("enters the terminal", Game.waitFor(() -> save().selectedPlayer == 1, 5000));
			// the second character's animations (DACs 72-74) draw its own images (torso 69)
			assertEquals(69, player().m_DAC_torso.m_animStateTable[1].drawInfos[0].resID);
			assertEquals(1, save().Guy().weapSlotA);
			assertTrue(Game.waitFor(() -> player().onGround && player().m_state == AvatarPlayer.APS_STANDING, 4000));
			// it has no second jump: a press in the air drops grenades instead
			game.press(JUMP);
			game.down(JUMP);
			assertTrue(Game.waitFor(() -> playerShot(q -> q.m_resID == 77) != null, 1000));
			game.up(JUMP);
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 8. the last level

	@Test
	public void theLastLevelHandsOverToTheEpilogue() throws Exception {
		start(19);
		try {
			// walking into her trigger starts the last boss; her last phase is set to one hit
			assertTrue(holdUntil(RIGHT, () -> level().m_boss != null && level().m_boss.isStarted(), 4000));
			BossBattle boss = level().m_boss;
			assertEquals(12, boss.getWhichBoss());
			save().ps.lives = 30;
			boss.m_pQueen.phase = 2;
			boss.m_pQueen.hitpoints = 1;
			assertTrue("shot down", Game.waitFor(() -> boss.isDead(), 20000));
			assertTrue("the helicopter scene plays", Game.waitFor(() -> level() != null && scene() instanceof gs_AnimatedScene, 15000));
			assertTrue("then the epilogue", Game.waitFor(() -> Game.menu() == 9, 20000));
		} finally {
			game.stop();
		}
	}

	// ------------------------------------------------------------------ 9. progress

	@Test
	public void progressIsSavedAndReadBackAfterARestart() throws Exception {
		start(2);
		try {
			clearEnemies();
			sEntityArea exit = exitWarp();
			player().pos.x = exit.area.x - 3 * T;
			assertTrue(holdUntil(RIGHT, () -> loaded(3), 8000));
			assertEquals(1, save().unlockedLvl);
		} finally {
			game.stop();
		}
		// a new process starts with the static level at its first value
		MyConstant.mLevel = 1;
		game = new Game(new Intent(RuntimeEnvironment.getApplication(), GameScreen.class));
		try {
			assertTrue("continues where it was left", Game.waitFor(() -> loaded(3), 25000));
			assertEquals(1, save().unlockedLvl);
			assertEquals(3, save().warpLevel);
		} finally {
			game.stop();
		}
	}
}
