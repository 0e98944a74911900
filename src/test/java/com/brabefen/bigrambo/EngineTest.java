/*
 * Builds the engine's parts directly on the game's resources and checks their edge cases. Each
 * test but the last first calls loadResources, so the resource table is read before any part is
 * made. The drawing tests use graphics(), whose drawRegion throws on any region outside the image,
 * so a draw passes only if it stays inside its image. The sound tests read the private effect
 * players by reflection to check their states. The last test skips loadResources: it stores three
 * bytes as the prefs, clears the asset level and creates GameScreen.
 */
package com.brabefen.bigrambo;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brabefen.bigrambo.activity.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import static org.junit.Assert.*;

/**
 * The engine's parts built directly on the game's resources, with no engine running: images, text
 * boxes, menus, the edit box, timers, sound and the Switcher.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "keysexposed-qwerty")
public class EngineTest {

	/** Creates GameScreen, through which the resources are read, without starting its engine, and loads the table. */
	private static void loadResources() throws Exception {
		Robolectric.buildActivity(GameScreen.class).create();
		new DashResourceProvider(null, "/metainfo.bin");
	}

	/** A Graphics on a bitmap whose drawRegion, as MIDP's does, rejects a region outside the image. */
	private static Graphics graphics() {
		// The 240 by 240 bitmap only gives the Graphics a surface; the override below is what the
		// drawing tests rely on.
		return new Graphics(new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888))) {
			@Override
			public void drawRegion(Image img, int xSrc, int ySrc, int width, int height, int transform,
					int xDst, int yDst, int anchor) {
				// A region ending exactly on the image's edge passes, since xSrc + width may equal
				// the width; one pixel more throws.
				if (xSrc < 0 || ySrc < 0 || xSrc + width > img.getWidth() || ySrc + height > img.getHeight())
					throw new IllegalArgumentException("region outside the image");
				super.drawRegion(img, xSrc, ySrc, width, height, transform, xDst, yDst, anchor);
			}
		};
	}

	@Test
	public void aFramePastTheLastOfAStripIsNotDrawnPlainOrFlipped() throws Exception {
		loadResources();
		DashImage arrows = DashResourceProvider.getImage(SPDefines.IMG_ARROWS);
		// With four frames the valid indexes are 0 to 3, so index 4 below is one past the strip.
		assertEquals(4, arrows.getNumFrames());
		Graphics g = graphics();
		// Neither call may ask drawRegion for a region past the strip, or the test fails with the
		// exception.
		arrows.draw(g, 0, 0, 4, Graphics.TOP | Graphics.LEFT);
		arrows.drawFlipped(g, 0, 0, 4, Graphics.TOP | Graphics.LEFT);
	}

	@Test
	public void aMenuItemIsWrappedToTheMenuWidth() throws Exception {
		loadResources();
		DashFont font = DashResourceProvider.getFont(SPDefines.FNT_LARGE);
		DashMenu menu = new DashMenu(new AEERect(0, 0, 200, font.getHeight() + 4), 0, 0, font);
		menu.addItem("NEW GAME", 0);
		// one line of text and the item's padding
		assertEquals(font.getHeight() + 2 + 2, ((DashMenuItem) menu.menuItems.elementAt(0)).getHeight());
	}

	@Test
	public void aScrollableTextShorterThanItsWindowStaysAtTheTopAndCentredDrawsWithoutText() throws Exception {
		loadResources();
		DashScrollableText text = new DashScrollableText(new AEERect(0, 0, 100, 100), 0xFFFFFF, 0,
				DashResourceProvider.getFont(SPDefines.FNT_LARGE));
		text.setAlign(Graphics.TOP | Graphics.HCENTER);
		Graphics g = graphics();
		// With no text yet, Draw must not fail on an empty text.
		text.Draw(g); // no text set yet
		text.setText("ONE LINE");
		text.setCurrentLine(14);
		assertEquals(0, text.getCurrentLine());
		text.clearText();
		text.Draw(g);
	}

	@Test
	public void theEditBoxStepsBackFromAOnlyToALetterOrDigit() throws Exception {
		loadResources();
		DashEditBox box = new DashEditBox(new AEERect(0, 0, 60, 20), 3, SPDefines.FNT_LARGE, SPDefines.IMG_ARROWS);
		// HandleEvent must report the key as handled, and the character it steps to must pass
		// isCharForbidden.
		assertTrue(box.HandleEvent(DashEngine.KEY_DOWN)); // from "A"
		char c = box.getText().charAt(0);
		assertFalse("stepped back to '" + c + "'", box.isCharForbidden(c));
	}

	@Test
	public void addedAndResetTimersReadTheMillisecondsSinceTheirStart() throws Exception {
		loadResources();
		DashResourceProvider.addTimer(); // slot 1 reads the frame clock instead
		int timer = DashResourceProvider.addTimer();
		long t = DashResourceProvider.getTime(timer);
		// The 5000 ms bound only leaves room for slow test runs; a negative reading or one from an
		// unstarted timer would fail.
		assertTrue("added timer reads " + t, t >= 0 && t < 5000);
		DashResourceProvider.resetTimer(timer);
		t = DashResourceProvider.getTime(timer);
		assertTrue("reset timer reads " + t, t >= 0 && t < 5000);
	}

	private static Player effectPlayer(int slot) throws ReflectiveOperationException {
		// The players are private and static, so the field is read from the class with no
		// instance.
		Field f = DashResourceProvider.class.getDeclaredField("sfxPlayer");
		f.setAccessible(true);
		return ((Player[]) f.get(null))[slot];
	}

	@Test
	public void stoppingTheSoundClosesTheEffectPlayersAndEffectsPlayAgain() throws Exception {
		loadResources();
		DashResourceProvider.setSound(DashResourceProvider.SOUND_SE);
		DashResourceProvider.playSound(SPDefines.SND_SE_RAPID, 1, true);
		// The player is kept before stopping so the next check reads this same instance as closed.
		Player effect = effectPlayer(0);
		assertEquals(Player.STARTED, effect.getState());
		DashResourceProvider.stopSound(false);
		assertEquals(Player.CLOSED, effect.getState());
		DashResourceProvider.playSound(SPDefines.SND_SE_RAPID, 1, true);
		// The slot is read again, since after a close the effect may play on a different player.
		assertEquals(Player.STARTED, effectPlayer(0).getState());
		DashResourceProvider.stopSound(true);
	}

	@Test
	public void aSwitcherWithNoStateTakesAResizeAndAResumeThatRestartsLevelMusic() throws Exception {
		loadResources();
		DashResourceProvider.setSound(DashResourceProvider.SOUND_SE);
		Switcher switcher = new Switcher();
		switcher.sizeChanged(320, 240);
		switcher.restartSound = true; // as a Pause while a level loaded leaves it
		switcher.Resume();
		DashResourceProvider.stopSound(true);
	}

	@Test
	public void corruptPrefsStillLeaveAScreenSizedAssetLevel() throws Exception {
		DashStorage.storeData(Game_Defines.EVFS_FN_SAVEPREFS, new byte[] { 1, 2, 3 });
		// Clearing the asset level makes create work it out again, not reuse one left by an
		// earlier test.
		FS.s_assetLevel = FS.NO_ASSET_LEVEL; // as a fresh process starts
		Robolectric.buildActivity(GameScreen.class).create();
		// The three stored bytes must not keep create from setting an asset level above 10000.
		assertTrue("asset level " + FS.getAssetLevel(), FS.getAssetLevel() > 10000);
	}
}
