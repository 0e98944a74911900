package com.brabefen.bigrambo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.SurfaceView;

import com.brabefen.bigrambo.activity.GameScreen;
import com.brabefen.bigrambo.activity.MyConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Plays the game as a user: starts GameScreen, lets its own thread run the engine, presses keys
 * through the activity, reads the engine's state, saves screens and stops the engine at the end.
 */
public class Game {
	public final ActivityController<GameScreen> controller;
	public final GameScreen screen;

	public Game(Intent intent) {
		controller = Robolectric.buildActivity(GameScreen.class, intent).setup();
		screen = controller.get();
	}

	/**
	 * Starts GameScreen on a 1-based level, the one play() picks, and waits until the player has
	 * control; the engine is stopped if it never comes.
	 */
	public static Game onLevel(int lvl) {
		MyConstant.mLevel = lvl;
		Game game = new Game(new Intent(RuntimeEnvironment.getApplication(), GameScreen.class));
		if (!waitFor(() -> playing(lvl), 25000)) {
			game.stop();
			throw new AssertionError("level " + lvl + " not playable");
		}
		return game;
	}

	public static DashEngine engine() {
		return Contra4redux.ash;
	}

	/** The state the Switcher runs now (a menu screen, a level), or null. */
	public static AppState state() {
		DashEngine e = engine();
		return e == null || !(e.m_gameState instanceof Switcher) ? null : ((Switcher) e.m_gameState).m_gameState;
	}

	/** The level being played, or null. */
	public static gs_SideScrolling level() {
		AppState s = state();
		return s instanceof gs_SideScrolling ? (gs_SideScrolling) s : null;
	}

	public static AvatarPlayer player() {
		return level().getPlayer();
	}

	/** What the level runs instead of play (a scripted scene, the pause menu, help...), or null. */
	public static AppState scene() {
		try {
			Field f = gs_SideScrolling.class.getDeclaredField("m_gameState");
			f.setAccessible(true);
			return (AppState) f.get(level());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** True once the given 1-based level is loaded. */
	public static boolean loaded(int lvl) {
		gs_SideScrolling s = level();
		return s != null && s.m_lvl == lvl - 1 && !s.isLoading;
	}

	/** True once the given 1-based level is being played: its intro and any scene are over. */
	public static boolean playing(int lvl) {
		gs_SideScrolling s = level();
		return loaded(lvl) && !s.m_levelIntro && s.m_transitionTimer == -1 && scene() == null;
	}

	/** The number of the menu screen shown now, or -1 in a level. */
	public static int menu() {
		AppState s = state();
		return s instanceof gs_MultiState ? ((gs_MultiState) s).m_whichState : -1;
	}

	/** Runs the main looper and the game for the given time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Runs until the condition holds; false if it did not within the time. */
	public static boolean waitFor(Callable<Boolean> condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(condition.call()))
					return true;
			} catch (Exception e) {
				// the engine is between states
			}
			run(40);
		}
		return false;
	}

	public void down(int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public void up(int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** A press and release, then time for the engine to act on it. */
	public void press(int keyCode) {
		down(keyCode);
		run(200);
		up(keyCode);
		run(300);
	}

	/** Saves the last frame the game drew as target/screens/NAME.png. */
	public void save(String name) throws Exception {
		SurfaceView view = (SurfaceView) screen.findViewById(R.id.Contra4redux);
		ShadowGameSurface surface = Shadow.extract(view);
		File dir = new File("target/screens");
		dir.mkdirs();
		synchronized (view.getHolder()) {
			if (surface.frame == null)
				return;
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				surface.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Ends the engine's loop and the activity. */
	public void stop() {
		DashEngine e = engine();
		if (e != null)
			e.finished = true;
		run(300);
		controller.pause().stop().destroy();
		Contra4redux.ash = null;
	}
}
