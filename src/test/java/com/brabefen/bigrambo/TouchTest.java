/*
 * Checks that holding the touch directional pad moves the player. The test opens level 1 and
 * reports a hidden hardware keyboard. It then waits for the engine to give the pad a width, holds
 * a point on it while the game runs, and releases it. Finally it compares the player's x position
 * before, after and later.
 */
package com.brabefen.bigrambo;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brabefen.bigrambo.activity.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/** On a phone with no keyboard the game is played through the touch controls it draws. */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class)
public class TouchTest {

	private static void touch(GameScreen screen, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no modifier state, so each event stands
		// alone.
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void holdingTheRightOfTheDpadWalksThePlayerRight() {
		Game game = Game.onLevel(1);
		try {
			// Robolectric reports no keyboard state; the phone says its keyboard is hidden.
			Configuration c = new Configuration(game.screen.getResources().getConfiguration());
			c.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
			game.screen.onConfigurationChanged(c);
			DashEngine engine = Game.engine();
			assertTrue(Game.waitFor(() -> engine.m_DPAD_WIDTH > 0, 5000));
			AvatarPlayer player = Game.player();
			int x0 = player.pos.x;
			// With an m_DPAD_WIDTH of 90, the touch lands 30 pixels right of m_DPAD_x, at height
			// m_DPAD_y.
			int x = engine.m_DPAD_x + engine.m_DPAD_WIDTH / 3, y = engine.m_DPAD_y;
			touch(game.screen, MotionEvent.ACTION_DOWN, x, y);
			Game.run(1000);
			touch(game.screen, MotionEvent.ACTION_UP, x, y);
			Game.run(200);
			int x1 = player.pos.x;
			assertTrue("walked from " + x0 + " to " + x1, x1 > x0 + 16);
			Game.run(500);
			// A drift of up to 4 pixels after release is allowed.
			assertEquals("stops when released", x1, player.pos.x, 4);
		} finally {
			// Stopping in finally ends the game even when an assertion fails.
			game.stop();
		}
	}
}
