/*
 * Drives the launcher's screens under Robolectric, whose main looper is paused, so each test
 * advances it with idle or idleFor before it checks what the posted work did. LoadingActivity must
 * hand over to FullscreenActivity only once its counter ends. The menu's sound button writes
 * record 777 through DashStorage, the same store the game reads. The start button's Intent is fed
 * to the Game helper, whose game thread is stopped in a finally block so that no engine outlives
 * its test.
 */
package com.brabefen.bigrambo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabefen.bigrambo.activity.BaseActivity;
import com.brabefen.bigrambo.activity.FullscreenActivity;
import com.brabefen.bigrambo.activity.GameScreen;
import com.brabefen.bigrambo.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's screens: loading, the menu's buttons and its quit dialog. */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class)
public class MenuTest {

	/**
	 * setup() takes the activity through create, start and resume, so its layout is inflated and
	 * the buttons can be found and clicked.
	 */
	private FullscreenActivity openMenu() {
		return Robolectric.buildActivity(FullscreenActivity.class).setup().get();
	}

	@Test
	public void loadingCountsToTheEndAndOpensTheMenu() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// 5000 ms of looper time must put the bar at exactly 50 and its label at "50%", with no
		// activity started yet.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
		ProgressBar bar = (ProgressBar) loading.findViewById(R.id.load_time);
		assertEquals(50, bar.getProgress());
		assertEquals("50%", ((TextView) loading.findViewById(R.id.prog)).getText().toString());
		assertNull(shadowOf(loading).getNextStartedActivity());
		// Another 5100 ms brings the total to 10100 ms, just past the point where the counter
		// reaches its end, so the bar is at 99 or more and the menu has been started.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5100));
		assertTrue(bar.getProgress() >= 99);
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(FullscreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}

	@Test
	public void soundButtonFlipsItsImageAndStoresTheSettingTheGameReads() {
		FullscreenActivity menu = openMenu();
		Button sound = (Button) menu.findViewById(R.id.sound);
		sound.performClick();
		// The button's background is compared by the drawable resource it was built from.
		assertEquals(R.drawable.bt_sound_of, shadowOf(sound.getBackground()).getCreatedFromResId());
		// Record 777 holds 0 after the first click (sound off) and 2 after the second (sound on).
		assertEquals(0, DashStorage.loadInt(777));
		sound.performClick();
		assertEquals(R.drawable.bt_sound, shadowOf(sound.getBackground()).getCreatedFromResId());
		assertEquals(2, DashStorage.loadInt(777));
	}

	@Test
	public void aboutShowsItsText() {
		FullscreenActivity menu = openMenu();
		menu.findViewById(R.id.about).performClick();
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals(menu.getString(R.string.about), shadowOf(about).getMessage().toString());
	}

	@Test
	public void exitAndBackShowTheQuitDialogWhoseYesClosesAndNoKeeps() {
		FullscreenActivity menu = openMenu();
		menu.findViewById(R.id.exit).performClick();
		// The dialog is only shown once the looper runs the work the click posted.
		shadowOf(getMainLooper()).idle();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(quit.isShowing());
		assertFalse(menu.isFinishing());

		// BACK must open a fresh quit dialog, not show again the one that NO dismissed.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotSame(quit, again);
		assertTrue(again.isShowing());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void startOpensTheGameWhoseThreadBuildsTheEngine() {
		FullscreenActivity menu = openMenu();
		menu.findViewById(R.id.start).performClick();
		Intent start = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameScreen.class.getName(), start.getComponent().getClassName());
		// The Intent is handed to the Game helper instead of starting GameScreen through
		// Robolectric; waitFor polls for up to 10000 ms until both the engine and its state exist.
		Game game = new Game(start);
		try {
			assertTrue(Game.waitFor(() -> Game.engine() != null && Game.state() != null, 10000));
		} finally {
			game.stop();
		}
	}

	@Test
	public void toastsCalledFromTheGameThreadShowAndAVideoWithNoIdIsSkipped() throws Exception {
		FullscreenActivity menu = openMenu();
		menu.showRewardedVideo(); // no rewarded video id is configured
		Game game = new Game(new Intent(menu, GameScreen.class));
		try {
			Throwable[] thrown = {null};
			// The toasts are called from a thread other than the main one; anything it throws is
			// kept in the array, because a failure on that thread would not fail the test by
			// itself.
			Thread t = new Thread(() -> {
				try {
					BaseActivity.showToast("menu");
					GameScreen.showToast("game");
				} catch (Throwable e) {
					thrown[0] = e;
				}
			});
			t.start();
			t.join();
			assertNull(thrown[0]);
			// Both toasts are posted to the main looper, so they only count as shown after idle;
			// "game" being the latest shows they kept their call order.
			shadowOf(getMainLooper()).idle();
			assertEquals(2, ShadowToast.shownToastCount());
			assertEquals("game", ShadowToast.getTextOfLatestToast());
		} finally {
			game.stop();
		}
	}
}
