package com.brabefen.bigrambo;

import com.brabefen.bigrambo.activity.MyConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import static com.brabefen.bigrambo.Game.*;
import static org.junit.Assert.*;

/**
 * The level's parts driven directly: a level is loaded, the engine's loop is ended so that nothing
 * else moves, and its shots, particles and background are built, updated and drawn here, with
 * timer 1 stepped by hand as the loop steps it.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "keysexposed-qwerty")
public class LevelTest {
	private static final int T = 16;

	@After
	public void resetLevel() {
		MyConstant.mLevel = 1;
	}

	/** A shot of the player's as the guns make them: image 198, pattern 0, one collision. */
	private static Projectile shot(int x, int y, int velX, int activeTime) {
		return new Projectile(x, y, 0, false, velX, 0, true, true, true, activeTime, false, 0, 198, (byte) 0, false, 1,
				level(), 0, false, false, 1);
	}

	/** Advances timer 1 by one frame, as the engine's loop does. */
	private static void frame() {
		DashResourceProvider.m_fakeTime += 80;
	}

	private static int rgb(Image img, int x, int y) {
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xffffff;
	}

	@Test
	public void shotsParticlesAndSkyOfALoadedLevel() throws Exception {
		Game game = Game.onLevel(2);
		try {
			engine().finished = true;
			Game.run(400);
			gs_SideScrolling lvl = level();
			Vector shots = lvl.m_world.m_projectiles;
			int px = player().pos.x, py = player().pos.y;

			// a shot told to live forever (-1) keeps flying
			Projectile forever = shot(px, py, T, -1);
			frame();
			forever.Update();
			assertFalse("a shot with no end lives on", forever.isDone());

			// the splitting shot (weapon 12, pattern 17) splits into one pair and is gone
			shots.removeAllElements();
			Projectile splitter = new Projectile(px, py, 100, false, T, 0, true, true, true, 2000, false, 250, 292,
					(byte) 17, false, 2, lvl, 0, false, true, 1);
			// the level updates a shot until it is done
			for (int t = 0; t < 1500 && !splitter.isDone(); t += 80) {
				frame();
				splitter.Update();
			}
			assertEquals("one pair of children", 2, shots.size());
			assertTrue("the parent is gone", splitter.isDone());

			// a plain shot over two enemies is spent on the first and removed, and the shot before
			// it in the list stays
			shots.removeAllElements();
			Enemy[] two = new Enemy[2];
			int n = 0;
			for (Enemy e : lvl.m_world.m_enemies)
				if (e != null && n < 2 && !e.isGhost() && !e.isDeathAnimation())
					two[n++] = e;
			assertEquals(2, n);
			for (Enemy e : two) {
				e.pos.x = px + 6 * T;
				e.pos.y = py + player().pos.dy - e.pos.dy;
				// its update takes the new place into its collision box
				e.Update();
			}
			Projectile other = shot(px + 2 * T, py, 0, 2000);
			Projectile spent = shot(px + 4 * T, py - 2 * T, 0, 2000);
			spent.pos.dx = 6 * T;
			spent.pos.dy = player().pos.dy + 4 * T;
			lvl.addProjectile(other);
			lvl.addProjectile(spent);
			frame();
			lvl.Update();
			assertFalse("the spent shot is removed", shots.contains(spent));
			assertTrue("the shot before it stays", shots.contains(other));

			SideScrollingWorld w = lvl.m_world;
			int dx = w.m_viewArea.dx, dy = w.m_viewArea.dy, worldH = w.m_worldH * T;
			Image img = Image.createImage(dx, dy);
			Graphics g = img.getGraphics();

			// a damage number takes the slot an explosion used, and shows as text, not its sprite
			ParticleSystemMgr psm = new ParticleSystemMgr();
			psm.createSingleExplosion(40, 40, false);
			for (int i = 0; i < 20 && psm.m_particles[0].type != ParticleSystemMgr.PSM_TYPE_INACTIVE; i++) {
				frame();
				psm.Update();
			}
			psm.createDamageNumbers(40, 40, "120");
			assertNull("no sprite", psm.m_particles[0].img);
			assertEquals("120", psm.m_particles[0].text);
			psm.Render(g, 0, 0);

			// background 2: the image sits in the middle of the level, with the sky colour above
			// and below it down to the bottom of the view
			DashImage bg = DashResourceProvider.getImage(93), bg2 = DashResourceProvider.getImage(246);
			assertTrue(worldH > bg.getHeight() + bg2.getHeight() + dy / 2);
			w.m_BG.type = 2;
			w.m_BG.img = 93;
			w.m_BG.r = 10;
			w.m_BG.g = 200;
			w.m_BG.b = 30;
			w.m_camDiffX = 0;
			// the camera puts the image's bottom in the middle of the view
			w.m_camY = worldH / 2 + bg.getHeight() / 2 - dy / 2;
			w.DrawBG(g);
			assertEquals("sky below the image", 0x0ac81e, rgb(img, 1, dy - 1));

			// background 3: two images stacked below the first colour, the second colour below them
			w.m_BG.type = 3;
			w.m_BG.img2 = 246;
			w.m_BG.r2 = 200;
			w.m_BG.g2 = 20;
			w.m_BG.b2 = 40;
			w.m_BG.yOffset = T;
			w.m_camY = 0;
			w.DrawBG(g);
			int y2 = T + bg.getHeight() + bg2.getHeight() / 2;
			assertNotEquals("the second image shows", 0xc81428, rgb(img, 1, y2));
			assertEquals("the second colour below both", 0xc81428, rgb(img, 1, dy - 1));
		} finally {
			game.stop();
		}
	}
}
