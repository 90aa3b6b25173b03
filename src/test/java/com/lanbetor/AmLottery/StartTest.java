/*
 * Checks the start path with a fresh DesktopHost per test. Loading is followed to the menu,
 * first-launch and later-launch saved state is read, atlases are chosen by window size, the back
 * key is followed through screens and popups, and every platform call is made. Loading lasts six
 * seconds unless AdFree is saved, so the tests run seven seconds before checking the menu. The
 * last test uses reflection to call every void method of the two platform interfaces on the
 * desktop platform object with default arguments, capturing System.out to check that each prints
 * one line.
 */
package com.lanbetor.AmLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.doodlemobile.gamecenter.DoodleDesktop;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.AmLottery.harness.DesktopHost;
import com.lanbetor.AmLottery.popup.AskQuit;
import com.lanbetor.AmLottery.popup.Credits;
import com.lanbetor.AmLottery.popup.Setting;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.AmLottery.resources.MainScreenResources;
import com.lanbetor.AmLottery.screens.LoadingScreen;
import com.lanbetor.AmLottery.screens.MainScreen;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.math.BigInteger;

import org.junit.Test;

/**
 * The game's start as the desktop launcher runs it, the loading screen, the back key and the
 * desktop platform.
 */
public class StartTest {
	private final DesktopHost host = new DesktopHost();
	private final Preferences prefs = host.preferences(EncryptedPreferences.getPrefName());

	@Test
	public void desktopStartShowsTheLoadingScreenThenTheMainMenu() {
		AmLottery game = host.start();
		assertTrue(game.getScreen() instanceof LoadingScreen);
		host.run(7);
		assertTrue(game.getScreen() instanceof MainScreen);
		// On desktop the platform object is a DoodleDesktop.
		assertTrue(game.android_app instanceof DoodleDesktop);
		// Background and five buttons; the menu music plays; full-size art.
		assertEquals(6, host.stage().getActors().size);
		assertTrue(AudioResources.getInstance().getMusic(AudioResources.MusicEnum.m_startmenu).isPlaying());
		// At the default window size the full-size atlas is loaded; the 320×480 test shows the
		// reverse.
		assertTrue(Assets.getInstance().getAssetManager().isLoaded("res/LotteryRes.atlas"));
	}

	@Test
	public void firstLaunchWritesItsDatesOnceAndLaterStartsReadTheSavedState() {
		long before = System.currentTimeMillis();
		AmLottery game = host.start();
		long first = prefs.getLong("FirstLaunchDate");
		// The first launch stamps FirstLaunchDate at start time, and LaunchDate with the same
		// value.
		assertTrue(first >= before);
		assertEquals(first, prefs.getLong("LaunchDate"));
		assertEquals(BigInteger.ZERO, game.getCash());
		// A new game starts with 10 in the bucket and no cash.
		assertEquals(10, game.bucket.getBucketCollected());
		assertEquals(7, Assets.bitmapFonts.size());
		// Seven fonts are loaded, and their textures are set to linear filtering.
		assertEquals(Texture.TextureFilter.Linear,
				Assets.bitmapFonts.get("magnum72.fnt").getRegion().getTexture().getMinFilter());
		host.quit();

		Preferences saved = host.preferences(EncryptedPreferences.getPrefName());
		saved.putString("FirstLaunchDate", "1000");
		saved.putString("LaunchDate", "1000");
		// A value well beyond a long, which the cash must keep exactly.
		saved.putString("VCash", "123456789012345678901234567890");
		saved.putString("BucketCollected", "10");
		saved.putString("BucketTimestamp", String.valueOf(System.currentTimeMillis() - 6 * 60 * 1000));
		saved.flush();
		game = host.start();
		assertEquals(new BigInteger("123456789012345678901234567890"), game.getCash());
		// 400 an hour for 6 minutes.
		assertEquals(50, game.bucket.getBucketCollected());
		// Dates that are already saved are not rewritten on later starts.
		assertEquals(1000, saved.getLong("FirstLaunchDate"));
		assertEquals(1000, saved.getLong("LaunchDate"));
	}

	@Test
	public void loadingScreenFollowsTheTimeAndLeavesAfterSixSecondsOnly() {
		AmLottery game = host.start();
		Image coin = null, bar = null;
		Label loading = null;
		for (Actor actor : host.stage().getActors()) {
			// The label is found by its initial text, the bar by being hidden, and the coin by the
			// identity of its texture region.
			if (actor instanceof Label && ((Label) actor).getText().toString().equals("Loading...")) loading = (Label) actor;
			if (actor instanceof Image && !actor.isVisible()) bar = (Image) actor;
			if (actor instanceof Image && region((Image) actor) == MainScreenResources.getInstance().imgLoadingCoin)
				coin = (Image) actor;
		}
		host.run(0.35f);
		// After 0.35 seconds the label's trailing dots have changed.
		assertEquals("Loading", loading.getText().toString());
		host.run(3 - 0.35f);
		// At three seconds, half the loading time, the coin sits at the bar's middle less 20,
		// within one pixel.
		assertEquals(bar.getX() + bar.getWidth() / 2 - 20, coin.getX(), 1);

		host.run(2.9f);
		host.back();
		// At 5.9 seconds the back key neither exits nor leaves the loading screen.
		assertFalse(host.exited);
		assertEquals(ScreenType.LoadingScreen, game.getCurScreen());
		host.run(0.2f);
		// Passing six seconds switches to the menu.
		assertEquals(ScreenType.MainScreen, game.getCurScreen());
	}

	@Test
	public void adFreeLoadingDoesNotWait() {
		prefs.putString("AdFree", "true");
		AmLottery game = host.start();
		host.run(2);
		// With AdFree saved, the menu is up within two seconds.
		assertEquals(ScreenType.MainScreen, game.getCurScreen());
	}

	@Test
	public void smallScreenLoadsTheLowResAtlases() {
		DesktopHost small = new DesktopHost(320, 480);
		small.start();
		small.run(7);
		AssetManager manager = Assets.getInstance().getAssetManager();
		for (String atlas : new String[] { "res/MainScreen.atlas", "res/jpg.atlas", "res/shared.atlas", "res/GameScreen.atlas" }) {
			assertTrue(manager.isLoaded(atlas + "4"));
			// A 320×480 window loads the atlas names ending in 4 instead of the full ones.
			assertFalse(manager.isLoaded(atlas));
		}
		assertFalse(manager.isLoaded("res/LotteryRes.atlas"));
		TextureAtlas atlas4 = manager.get("res/GameScreen.atlas4", TextureAtlas.class);
		GameScreenResources resources = GameScreenResources.getInstance();
		// The game-screen resources point at regions of the small atlas, the same objects.
		assertSame(atlas4.findRegion("Jackpot"), resources.jackpot);
		assertSame(atlas4.findRegion("diamondc"), resources.imgDiamond);
		assertTrue(atlas4.getRegions().contains(resources.getRandomDropItem(), true));
		assertTrue(atlas4.getRegions().contains((TextureAtlas.AtlasRegion) resources.getNextLotteryBg().getRegion(), true));
	}

	@Test
	public void backKeyLeavesTheGameScreenClosesPopupsInOrderAndAsksToQuit() {
		prefs.putString("Tutorial", "true");
		AmLottery game = host.start();
		host.run(7);
		host.touch(240, 290); // Play
		host.run(0.1f);
		assertEquals(ScreenType.GameScreen, game.getCurScreen());
		host.back();
		// On the game screen, the back key returns to the menu.
		assertEquals(ScreenType.MainScreen, game.getCurScreen());

		host.run(0.1f);
		host.touch(289, 544); // Settings
		host.run(0.1f);
		Setting setting = host.popup(Setting.class);
		host.tap(setting.findActor("show_credits"));
		Credits credits = host.popup(Credits.class);
		assertTrue(credits.isVisible() && !setting.isVisible());
		host.back();
		// The back key closes popups one at a time: Credits gives way to Setting.
		assertTrue(!credits.isVisible() && setting.isVisible());
		host.back();
		assertFalse(setting.isVisible());
		host.back();
		// With no popup open, the back key on the menu opens AskQuit.
		AskQuit askQuit = host.popup(AskQuit.class);
		assertTrue(askQuit.isVisible());
		host.back();
		assertFalse(askQuit.isVisible());
		// A further back key closes AskQuit without exiting.
		assertFalse(host.exited);
		// The main menu is the root of the screen stack: going back from it exits.
		game.backLastScreen();
		assertTrue(host.exited);
	}

	@Test
	public void desktopPlatformLogsEveryCallAndNeverCompletesAPurchase() throws Exception {
		AmLottery game = host.start();
		host.run(7);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			for (Class<?> api : new Class<?>[] { DoodlePublic.class, FlurryInterface.class })
				for (Method method : api.getMethods()) {
					// Only void methods are called, and setGameCallback is skipped.
					if (method.getReturnType() != void.class || method.getName().equals("setGameCallback")) continue;
					Class<?>[] types = method.getParameterTypes();
					Object[] args = new Object[types.length];
					for (int i = 0; i < types.length; i++)
						args[i] = types[i] == int.class ? 2 : types[i] == long.class ? 0L : types[i] == boolean.class ? false : null;
					// Cleared before each call, so each method's output is checked on its own.
					out.reset();
					method.invoke(game.android_app, args);
					String line = out.toString();
					// Each call prints exactly one line, beginning "DoodleDesktop: ".
					assertTrue(method.getName() + ": " + line,
							line.startsWith("DoodleDesktop: ") && line.indexOf('\n') == line.length() - 1);
				}
			// A second of frames gives any later delivery the chance to show.
			host.run(1);
		} finally {
			System.setOut(stdout);
		}
		// purchaseSKU(2) above: nothing credited.
		assertEquals(0, prefs.getLong("Coins"));
		assertFalse(game.isAdFree());
	}

	private static TextureRegion region(Image image) {
		// The region of an image drawn from a texture region, or null for any other drawable.
		return image.getDrawable() instanceof TextureRegionDrawable
				? ((TextureRegionDrawable) image.getDrawable()).getRegion() : null;
	}
}
