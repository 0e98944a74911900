/*
 * Plays the app the way a user would: the loading screen runs for 10100 ms of looper time, and the
 * menu is built from the Intent it started. Start is then clicked and that Intent is fed to the
 * Game helper, which runs until the level state appears and then for another 3000 ms. After that
 * each key from the keys property is pressed in turn. One PNG is saved per step, numbered by a
 * single counter so that the files sort in the order they were played.
 */
package com.brabefen.bigrambo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.brabefen.bigrambo.activity.FullscreenActivity;
import com.brabefen.bigrambo.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher activity as a user would and plays the keys given in -Dkeys
 * (Android key names without KEYCODE_, e.g. DPAD_RIGHT, BACK, SPACE; "wait" waits a second), saving
 * each screen it passes under target/screens. Run with: mvn test -Dtest=Play -Dkeys=...
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "keysexposed-qwerty")
public class Play {
	/**
	 * This counter numbers the activity shots taken by save() and the game shots taken through
	 * game.save alike.
	 */
	private int shot = 0;

	private void save(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		new File("target/screens").mkdirs();
		// For example, with shot at 3 the name "menu" gives target/screens/03-menu.png, and the
		// counter moves to 4.
		try (FileOutputStream out = new FileOutputStream(String.format("target/screens/%02d-%s.png", shot++, name))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void play() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
		save(loading, "loading");
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5100));
		Intent next = shadowOf(loading).getNextStartedActivity();
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class, next).setup().get();
		save(menu, "menu");
		menu.findViewById(R.id.start).performClick();
		Game game = new Game(shadowOf(menu).getNextStartedActivity());
		try {
			Game.waitFor(() -> Game.state() instanceof gs_SideScrolling, 20000);
			Game.run(3000);
			game.save(String.format("%02d-game", shot++));
			// The split is on runs of spaces or commas, so "DPAD_RIGHT,wait SPACE" gives three
			// steps. An unset property gives a single empty string, which the check below skips.
			for (String key : System.getProperty("keys", "").split("[ ,]+")) {
				if (key.isEmpty())
					continue;
				if (key.equals("wait"))
					Game.run(1000);
				else
					game.press(KeyEvent.keyCodeFromString("KEYCODE_" + key));
				// A shot is saved after every step, waits included.
				game.save(String.format("%02d-%s", shot++, key));
			}
		} finally {
			game.stop();
		}
	}
}
