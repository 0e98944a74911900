package com.brabefen.bigrambo;

import android.content.Intent;
import android.widget.Button;

import com.brabefen.bigrambo.activity.FullscreenActivity;
import com.brabefen.bigrambo.activity.GameScreen;
import com.brabefen.bigrambo.activity.MyConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.security.Permission;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_SPACE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's screens, started from GameScreen as a user starts it and driven by keys: the boot
 * into level 1, the pause menu, the way out to the main menu and every screen the main menu opens.
 */
@RunWith(J2meRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGameSurface.class, qualifiers = "keysexposed-qwerty")
public class ScreensTest {
	private static final int UP = KEYCODE_DPAD_UP, DOWN = KEYCODE_DPAD_DOWN, LEFT = KEYCODE_DPAD_LEFT,
			RIGHT = KEYCODE_DPAD_RIGHT, FIRE = KEYCODE_SPACE, BACK = KEYCODE_BACK;
	// gs_MultiState screens
	private static final int MENU = gs_MultiState.GSMS_Menu, HELP = gs_MultiState.GSMS_Help,
			ABOUT = gs_MultiState.GSMS_About, OPTIONS = gs_MultiState.GSMS_Options, DEATH = gs_MultiState.GSMS_Death,
			STAGES = gs_MultiState.GSMS_LevelSelect, SCORES = gs_MultiState.GSMS_Highscores,
			INITIALS = gs_MultiState.GSMS_InputName, CHARACTER = gs_MultiState.GSMS_SelectCharacter,
			CREDITS = gs_MultiState.GSMS_Credits, QUIT = gs_MultiState.GSMS_QuitConfirm,
			CONTROLS = gs_MultiState.GSMS_ControlType;

	private Game game;

	@Before
	public void freshProcess() {
		MyConstant.mLevel = 1;
	}

	@After
	public void stopTheEngine() {
		if (game != null)
			game.stop();
	}

	/** Starts GameScreen from an Intent and waits for the level it boots into. */
	private void start(Intent intent) {
		game = new Game(intent);
		assertTrue("no level", Game.waitFor(() -> Game.state() instanceof gs_SideScrolling, 20000));
	}

	private void start() {
		start(new Intent(RuntimeEnvironment.getApplication(), GameScreen.class));
	}

	private void stopGame() {
		game.stop();
		game = null;
	}

	/** A restart: a new GameScreen; the records stay in the app's files folder. */
	private void restart() {
		stopGame();
		start();
	}

	private void press(int... keys) {
		for (int key : keys)
			game.press(key);
	}

	private static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What is on screen: a level's sub-state (pause menu, help, ...) if it has one, else the state. */
	private static AppState shown() {
		AppState s = Game.state();
		if (s instanceof gs_SideScrolling) {
			AppState sub = Game.scene();
			return sub == null ? s : sub;
		}
		return s;
	}

	/** The gs_MultiState screen shown (in a level too), or -1. */
	private static int screen() {
		AppState s = shown();
		return s instanceof gs_MultiState ? ((gs_MultiState) s).m_whichState : -1;
	}

	private static void waitScreen(int n) {
		assertTrue("screen " + n + " not shown, but " + screen(), Game.waitFor(() -> screen() == n, 5000));
	}

	private static Switcher switcher() {
		return (Switcher) Game.engine().m_gameState;
	}

	private static SavePrefs storedPrefs() throws Exception {
		SavePrefs p = new SavePrefs();
		p.unserialize(DashStorage.loadData(Game_Defines.EVFS_FN_SAVEPREFS));
		return p;
	}

	private static String text(String widget) {
		return ((DashScrollableText) field(shown(), widget)).m_origtext;
	}

	/** From a level: pause, QUIT, YES, through the splash to the initials and BACK to the main menu. */
	private void toMainMenu() {
		press(BACK, UP, FIRE);
		waitScreen(QUIT);
		press(FIRE);
		waitScreen(INITIALS);
		press(BACK);
		waitScreen(MENU);
		assertFalse(Game.state() instanceof gs_SideScrolling);
	}

	@Test
	public void bootsIntoLevelOneAfterWritingTheDefaultSaveAndPrefs() throws Exception {
		assertFalse(DashStorage.checkFile(Game_Defines.EVFS_FN_SAVEDATA) || DashStorage.checkFile(Game_Defines.EVFS_FN_SAVEPREFS));
		start();
		assertEquals(0, ((gs_SideScrolling) Game.state()).getLevel()); // level 1, counted from 0
		assertEquals(1, MyConstant.mLevel);
		new SaveGame().unserialize(DashStorage.loadData(Game_Defines.EVFS_FN_SAVEDATA));
		assertEquals("KDE", storedPrefs().highScores[0].initials);
	}

	@Test
	public void backOpensThePauseMenuWhoseItemsOpenTheirScreens() {
		start();
		press(BACK);
		assertTrue(shown() instanceof ss_PauseMenu);
		press(FIRE); // RESUME: back to the level (or the scene it plays)
		assertFalse(shown() instanceof ss_PauseMenu);

		press(BACK, DOWN, FIRE);
		assertEquals(HELP, screen());
		assertNotEquals("", text("m_text").trim());
		press(BACK);
		assertTrue(shown() instanceof ss_PauseMenu);

		press(DOWN, DOWN, FIRE);
		assertEquals(OPTIONS, screen());
		press(BACK);
		assertTrue(shown() instanceof ss_PauseMenu);

		press(UP, FIRE);
		assertEquals(QUIT, screen());
		press(LEFT, FIRE); // NO
		assertTrue(shown() instanceof ss_PauseMenu);
		assertTrue(Game.state() instanceof gs_SideScrolling);
	}

	@Test
	public void pauseOptionsChangeTheSoundAndTheControlTypeForGood() throws Exception {
		DashStorage.storeInt(777, 2); // sound on, as the menu activity stores it
		start();
		press(BACK, DOWN, DOWN, FIRE);
		waitScreen(OPTIONS);
		press(RIGHT);
		assertEquals(0, DashResourceProvider.getSoundOn()); // OFF
		press(RIGHT);
		assertEquals(1, DashResourceProvider.getSoundOn()); // MUSIC
		assertEquals(1, storedPrefs().prefSoundOn);

		press(DOWN, FIRE); // the quality row is only offered from the main menu
		waitScreen(CONTROLS);
		press(RIGHT, BACK);
		waitScreen(OPTIONS);
		assertEquals(KeyboardSubType.KBD_QWERTY_1QAZ, Contra4redux.me.m_iKeyboardSubType); // TYPE B
		assertEquals(1, storedPrefs().kbdtype);
		press(BACK);
		assertTrue(shown() instanceof ss_PauseMenu);

		restart(); // both settings outlive it
		assertEquals(1, DashResourceProvider.getSoundOn());
		assertEquals(KeyboardSubType.KBD_QWERTY_1QAZ, Contra4redux.me.m_iKeyboardSubType);
	}

	@Test
	public void pauseQuitYesRecordsTheScoreAndGoesThroughTheSplashAndInitialsToTheMainMenu() throws Exception {
		start();
		switcher().m_savedGame.ps.points = 250;
		toMainMenu();
		assertEquals(250, storedPrefs().highScores[0].score);
	}

	@Test
	public void newGameTakesInitialsCharacterAndStageAndStartsALevel() {
		start();
		toMainMenu();
		press(FIRE);
		waitScreen(INITIALS);
		press(UP, RIGHT, FIRE); // "A" -> "B", a second letter "A"
		waitScreen(CHARACTER);
		assertEquals("BA", switcher().m_savedGame.initials);
		press(RIGHT, FIRE);
		waitScreen(STAGES);
		assertEquals(1, switcher().m_savedGame.selectedPlayer);
		press(FIRE);
		assertTrue(Game.waitFor(() -> Game.state() instanceof gs_SideScrolling, 20000));
		assertEquals(0, ((gs_SideScrolling) Game.state()).getLevel());
	}

	@Test
	public void menuOptionsSetQualityLowMedHighAndImagesReload() throws Exception {
		start();
		toMainMenu();
		press(RIGHT, FIRE);
		waitScreen(OPTIONS);
		int size = FS.getAssetLevel() / 10000 * 10000;
		assertEquals(2, DashResourceProvider.getQuality()); // a level starts at HIGH
		DashImage logo = (DashImage) field(shown(), "m_logo");
		press(DOWN);
		for (int q = 0; q < 3; q++) {
			press(RIGHT);
			assertEquals(size + q * 1000, FS.getAssetLevel());
			assertEquals(q, storedPrefs().quality);
			assertTrue(logo.getWidth() > 0);
			assertTrue(DashResourceProvider.getImage(SPDefines.IMG_BUMPER_JUNGLE + q).getWidth() > 0);
		}
		press(BACK);
		waitScreen(MENU);
	}

	/** Moves right along the main menu to the item, selects it and checks its text. */
	private String openFromMenu(int item, int screen) {
		for (int i = 0; i < item; i++)
			press(RIGHT);
		press(FIRE);
		waitScreen(screen);
		String text = text("m_text");
		assertNotEquals("", text.trim());
		return text;
	}

	@Test
	public void helpAboutAndCreditsShowTheirTextsAndBackReturnsToTheMenu() {
		start();
		toMainMenu();
		openFromMenu(gs_MultiState.EGSMENU_HELP, HELP);
		press(BACK);
		waitScreen(MENU);
		assertTrue(openFromMenu(gs_MultiState.EGSMENU_ABOUT, ABOUT).contains("VERSION " + Contra4redux.me.getAppVersion()));
		press(BACK);
		waitScreen(MENU);
		openFromMenu(gs_MultiState.EGSMENU_CREDITS, CREDITS);
		press(BACK);
		waitScreen(MENU);
	}

	@Test
	public void aScoreRecordedAtDeathShowsInTheHighScoresAfterARestart() throws Exception {
		start();
		gs_SideScrolling level = (gs_SideScrolling) Game.state();
		switcher().m_savedGame.ps.lives = 0;
		switcher().m_savedGame.ps.points = 4321;
		assertTrue(Game.waitFor(() -> {
			level.m_playerAvatar.hit(1);
			return level.m_playerAvatar.isDead();
		}, 10000));
		waitScreen(DEATH);
		press(FIRE); // YES: try again
		assertTrue(Game.waitFor(() -> Game.state() instanceof gs_SideScrolling, 20000));

		restart();
		toMainMenu();
		press(LEFT, LEFT, FIRE);
		waitScreen(SCORES);
		String first = text("m_stext").split("\n")[0];
		assertTrue(first, first.startsWith("1.") && first.endsWith(" 4321"));
		press(BACK);
		waitScreen(MENU);
	}

	/** Catches System.exit, which RequestDestroy calls through Contra4redux.notifyDestroyed. */
	static class NoExit extends SecurityManager {
		volatile Integer status;

		@Override
		public void checkPermission(Permission p) {
		}

		@Override
		public void checkPermission(Permission p, Object context) {
		}

		@Override
		public void checkExit(int s) {
			status = s;
			throw new SecurityException("exit " + s);
		}
	}

	@Test
	public void quitConfirmFromTheMenuNoStaysYesEndsTheApp() {
		start();
		toMainMenu();
		press(BACK);
		waitScreen(QUIT);
		press(LEFT, FIRE); // NO
		waitScreen(MENU);
		press(LEFT, FIRE); // EXIT, the last item
		waitScreen(QUIT);
		NoExit noExit = new NoExit();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(noExit);
		try {
			press(FIRE); // YES
			assertTrue(Game.waitFor(() -> noExit.status != null, 3000));
		} finally {
			System.setSecurityManager(old);
		}
		assertEquals(0, (int) noExit.status);
		assertTrue(Game.engine().finished);
	}

	@Test
	public void aPauseAfterALevelFailedToLoadThreeTimesReturns() throws Exception {
		start(); // the engine that a level load draws through
		Switcher loader = new Switcher();
		loader.m_handler = new AppStateHandler() { // the app, which would end here
			public AppState RequestStateChange(String s) { return null; }
			public AppState RequestStateChange(String s, int n) { return null; }
			public void RequestDestroy() { }
			public Object getAsset(String s) { return null; }
		};
		loader.m_savedGame.warpLevel = 99; // a level the game does not have
		loader.RequestStateChange("BAN");
		assertNull(loader.m_gameState);
		Thread pause = new Thread(loader::Pause); // as the system pauses the app
		pause.setDaemon(true);
		pause.start();
		pause.join(3000);
		assertFalse("Pause still waits for the level", pause.isAlive());
	}

	@Test
	public void soundSetInTheMenuActivityReachesTheEngine() {
		FullscreenActivity menu = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
		Button sound = (Button) menu.findViewById(R.id.sound);
		Button startButton = (Button) menu.findViewById(R.id.start);
		sound.performClick(); // off
		startButton.performClick();
		start(shadowOf(menu).getNextStartedActivity());
		assertEquals(0, DashResourceProvider.getSoundOn());
		stopGame();

		sound.performClick(); // on
		startButton.performClick();
		start(shadowOf(menu).getNextStartedActivity());
		assertEquals(2, DashResourceProvider.getSoundOn());
	}

	@Test
	public void aSoundSettingNeverStoredLeavesTheOptionsScreenWorking() {
		assertFalse(DashStorage.checkFile(777));
		start();
		press(BACK, DOWN, DOWN, FIRE);
		waitScreen(OPTIONS);
		// Applied unstored, record 777 reads -1, and the options Render fails on soundOptions[-1].
		int sound = DashResourceProvider.getSoundOn();
		assertTrue("sound " + sound, sound >= 0 && sound <= 2);
	}
}
