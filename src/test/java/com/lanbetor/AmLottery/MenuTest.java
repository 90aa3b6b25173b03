/*
 * Drives the main menu through a DesktopHost. Each test stores preferences, starts the game, runs
 * seven seconds past the loading screen, then taps window points or named popup actors. It checks
 * visibility, saved preferences, music and the current screen. start() replaces System.out with a
 * stream that prefixes each printed line with the DoodleDesktop method found on the call stack, so
 * logged() can tell which platform call ran. logged() empties the buffer, so each check sees only
 * what was printed since the previous one. restoreOutput puts the real stream back after every
 * test.
 */
package com.lanbetor.AmLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.gamecenter.DoodleDesktop;
import com.lanbetor.AmLottery.harness.DesktopHost;
import com.lanbetor.AmLottery.popup.AskQuit;
import com.lanbetor.AmLottery.popup.Credits;
import com.lanbetor.AmLottery.popup.RateUs;
import com.lanbetor.AmLottery.popup.Setting;
import com.lanbetor.AmLottery.popup.Shop;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/**
 * The main menu's buttons and the popups opened from it: AskQuit, Setting, Credits and RateUs.
 */
public class MenuTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own host,
	 * preferences and log.
	 */
	private final DesktopHost host = new DesktopHost();
	/**
	 * Values put here before start() are the saved state the game starts from, as the RateUs test
	 * relies on.
	 */
	private final Preferences prefs = host.preferences(EncryptedPreferences.getPrefName());
	private final StringBuilder log = new StringBuilder();
	private final PrintStream stdout = System.out;
	private AmLottery game;

	private void start() {
		// Marks the tutorial as done, so the menu and game screen answer touches directly.
		prefs.putString("Tutorial", "true");
		game = host.start();
		// Seven seconds outlasts the loading screen's six, so the menu is showing when start()
		// returns.
		host.run(7);
		// Every line written from now on, preceded by the DoodleDesktop method that wrote it.
		System.setOut(new PrintStream(stdout) {
			@Override
			public void println(String line) {
				// Each DoodleDesktop frame on the stack adds its method name, so a line printed
				// from its rateGame method is logged as "rateGame DoodleDesktop: …".
				for (StackTraceElement call : new Throwable().getStackTrace())
					if (call.getClassName().equals(DoodleDesktop.class.getName())) log.append(call.getMethodName() + " ");
				log.append(line + "\n");
				// The line still reaches the real console.
				stdout.println(line);
			}
		});
	}

	@After
	public void restoreOutput() {
		// Without this, later tests in the same run would keep printing into this test's log.
		System.setOut(stdout);
	}

	/** Touches the window point, then renders a frame. */
	private void tap(int x, int y) {
		host.touch(x, y);
		host.frame();
	}

	/** Touches the actor of that name on the popup, then renders a frame. */
	private void tap(Class<? extends Group> popup, String name) {
		host.tap(host.popup(popup).findActor(name));
		host.frame();
	}

	/** Whether the text was written since the last call. */
	private boolean logged(String text) {
		// Clearing after every check means the same text must be printed again to be found a
		// second time.
		boolean found = log.indexOf(text) >= 0;
		log.setLength(0);
		return found;
	}

	private Music music() {
		// The start-menu music is looked up through the singleton each time, so the checks read
		// its current playing state.
		return AudioResources.getInstance().getMusic(AudioResources.MusicEnum.m_startmenu);
	}

	@Test
	public void menuButtonsOpenTheGameTheShopAndSettingsAndCallThePlatform() {
		start();
		tap(189, 544); // Rate
		assertTrue(logged("rateGame DoodleDesktop: "));
		// Rating also stores RateGame in the preferences.
		assertTrue(prefs.getBoolean("RateGame"));
		tap(240, 368); // More games
		assertTrue(logged("showMoreGames DoodleDesktop: "));

		tap(239, 445); // Shop
		Shop shop = host.popup(Shop.class);
		assertTrue(shop.isVisible() && shop.findActor("props_Special").isVisible());
		// Opening the Shop from the menu prints an event line whose type parameter is Main.
		assertTrue(logged("eventId: ShopSpecial_Open parameters: {type=Main}"));
		tap(Shop.class, "category_Base");
		tap(Shop.class, "close");
		assertFalse(shop.isVisible());
		// The menu opens the Shop on the Special tab whichever tab was left.
		tap(239, 445);
		assertEquals(Assets.ConfigPropType.Shop_Special, shop.lastPropType);
		assertFalse(shop.findActor("props_Base").isVisible());
		tap(Shop.class, "close");

		tap(289, 544); // Settings
		Setting setting = host.popup(Setting.class);
		assertTrue(setting.isVisible());
		// The Setting popup opened from the menu has no back_main actor; it has one only on the
		// game screen, as a later test shows.
		assertNull(setting.findActor("back_main"));
		tap(Setting.class, "close");
		assertFalse(setting.isVisible());

		assertTrue(music().isPlaying());
		tap(240, 290); // Play
		assertEquals(ScreenType.GameScreen, game.getCurScreen());
		// Leaving for the game screen stops the menu music.
		assertFalse(music().isPlaying());
	}

	@Test
	public void askQuitClosesOffersMoreGamesAndExits() {
		start();
		// On the menu, the back key opens AskQuit instead of exiting.
		host.back();
		host.frame();
		AskQuit askQuit = host.popup(AskQuit.class);
		tap(AskQuit.class, "more_games");
		assertTrue(logged("showMoreGames DoodleDesktop: "));
		// more_games leaves AskQuit open.
		assertTrue(askQuit.isVisible());
		tap(AskQuit.class, "back");
		assertFalse(askQuit.isVisible());
		// back only hides the popup; only confirm sets exited.
		assertFalse(host.exited);
		host.back();
		host.frame();
		assertTrue(askQuit.isVisible());
		tap(AskQuit.class, "confirm");
		assertTrue(host.exited);
	}

	@Test
	public void settingSwitchesSaveMusicSoundAndNotificationsAndShowCredits() {
		start();
		tap(289, 544); // Settings
		Setting setting = host.popup(Setting.class);
		tap(Setting.class, "switch_music");
		assertTrue(prefs.getBoolean("DisableMusic"));
		assertFalse(music().isPlaying());
		// The switch's disabled state is how the popup shows the setting is off.
		assertTrue(((Button) setting.findActor("switch_music")).isDisabled());
		tap(Setting.class, "switch_music");
		assertFalse(prefs.getBoolean("DisableMusic"));
		assertTrue(music().isPlaying());
		assertFalse(((Button) setting.findActor("switch_music")).isDisabled());

		// Turning sound off stops the loops, and no loop starts afterwards.
		AudioResources audio = AudioResources.getInstance();
		// A loop has to be playing for the switch to have something to stop.
		audio.loopSound(AudioResources.SoundEnum.fx_x10);
		tap(Setting.class, "switch_sound");
		assertTrue(prefs.getBoolean("DisableSound"));
		assertFalse(audio.isPlayingSound(AudioResources.SoundEnum.fx_x10));
		audio.loopSound(AudioResources.SoundEnum.fx_x10);
		assertFalse(audio.isPlayingSound(AudioResources.SoundEnum.fx_x10));
		assertTrue(((Button) setting.findActor("switch_sound")).isDisabled());

		// Notifications start off; the first touch turns them on.
		assertTrue(((Button) setting.findActor("switch_notification")).isDisabled());
		tap(Setting.class, "switch_notification");
		assertTrue(prefs.getBoolean("EnableNotification"));
		assertFalse(((Button) setting.findActor("switch_notification")).isDisabled());

		tap(Setting.class, "show_credits");
		Credits credits = host.popup(Credits.class);
		// Credits replaces Setting instead of stacking over it.
		assertTrue(credits.isVisible() && !setting.isVisible());
		assertEquals("DoodleDesktop V0.1.0", ((Label) credits.findActor("version")).getText().toString());
		for (String name : new String[] { "BitmapLabel_18", "BitmapLabel_18_2", "qa_name" }) {
			String text = ((Label) credits.findActor(name)).getText().toString();
			int lineBreak = text.indexOf('\n');
			// The first space, and only it, became a line break.
			assertTrue(text, lineBreak > 0 && text.lastIndexOf('\n') == lineBreak
					&& text.substring(0, lineBreak).indexOf(' ') < 0);
		}
		tap(Credits.class, "close");
		assertTrue(!credits.isVisible() && setting.isVisible());
	}

	@Test
	public void settingOnTheGameScreenLeavesMusicOffAndGoesBackToTheMenu() {
		start();
		tap(240, 290); // Play
		// On the game screen, the setting button sits on the main stage root, not on a popup.
		host.tap(host.stage().getRoot().findActor("setting"));
		host.frame();
		Setting setting = host.popup(Setting.class);
		tap(Setting.class, "switch_music");
		tap(Setting.class, "switch_music");
		assertFalse(prefs.getBoolean("DisableMusic"));
		// On the game screen, music stays off even after it is turned back on in Setting.
		assertFalse(music().isPlaying());

		tap(Setting.class, "back_main");
		assertFalse(setting.isVisible());
		assertEquals(ScreenType.MainScreen, game.getCurScreen());
		// back_main returns to the menu, and the menu music starts again.
		assertTrue(music().isPlaying());
	}

	@Test
	public void rateUsShowsOnceWhenTheShopClosesAfterTheFirstBasePurchase() {
		// What the first Base purchase leaves.
		prefs.putString("PropPurchased", "true");
		// Stored before start(), so the game reads both flags as saved state.
		prefs.putString("ShowRateUs", "true");
		start();
		tap(239, 445); // Shop
		tap(Shop.class, "close");
		RateUs rateUs = host.popup(RateUs.class);
		assertTrue(rateUs.isVisible());
		// The flag is cleared as soon as the popup shows, so it shows only once.
		assertFalse(prefs.getBoolean("ShowRateUs"));

		tap(RateUs.class, "confirm");
		assertTrue(logged("rateGame DoodleDesktop: "));
		assertTrue(prefs.getBoolean("RateGame"));
		assertFalse(rateUs.isVisible());

		tap(239, 445);
		tap(Shop.class, "close");
		// With ShowRateUs now false, closing the Shop again shows nothing.
		assertFalse(rateUs.isVisible());
		assertFalse(host.popup(Shop.class).isVisible());
	}
}
