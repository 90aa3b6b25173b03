/*
 * Exercises the game screen's bucket, notification, spin and tutorial popups. save() stores a game
 * past the tutorial. play() starts the host, optionally fills Assets.config_spins so one chosen
 * result is drawn, runs past loading and taps Play. The global config float array is read by
 * reflection into `global`, and odds() writes into it. Because the array is static in Assets,
 * `saved` holds a copy taken at construction, and restoreConfig copies it back after each test so
 * changed odds do not carry into later tests. tap and touch render one frame after the input;
 * spin() waits out the wheel.
 */
package com.lanbetor.AmLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanbetor.AmLottery.harness.DesktopHost;
import com.lanbetor.AmLottery.popup.AskNotification;
import com.lanbetor.AmLottery.popup.Bucket;
import com.lanbetor.AmLottery.popup.Setting;
import com.lanbetor.AmLottery.popup.Shop;
import com.lanbetor.AmLottery.popup.Spin;
import com.lanbetor.AmLottery.popup.Tutorial;
import com.lanbetor.AmLottery.popup.TutorialReward;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.ConfigSpin;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The bucket, notification, spin and tutorial popups of the game screen. The spin's result is
 * fixed by filling the spin table with one entry, and the spin odds are raised in the global
 * config so that every trigger that is allowed fires.
 */
public class PopupFlowTest {
	private final DesktopHost host = new DesktopHost();
	private final Preferences prefs = host.preferences(EncryptedPreferences.getPrefName());
	/**
	 * This is the live static array, not a copy, so writes to it change the game's configuration.
	 */
	private final float[] global = globalConfig();
	/**
	 * Copied when the instance is built, before any odds() call changes the array.
	 */
	private final float[] saved = global.clone();
	private AmLottery game;

	@After
	public void restoreConfig() {
		// Writes the values back into the same array object that the game holds.
		System.arraycopy(saved, 0, global, 0, saved.length);
	}

	@Test
	public void bucketShowsCollectsOpensTheShopAndAsksForNotificationsOnce() {
		// Cash 100, 250 in the bucket, capacity 1000.
		save("VCash", "100", "BucketCollected", "250", "BucketCapcity", "1000");
		play(null);
		tap(button("bucket"));
		Bucket bucket = host.popup(Bucket.class);
		// The capacity of 1000 is shown as 1.0K; the rate of 400 an hour comes from no saved
		// value.
		assertEquals("$ 250 / 1.0K", text(bucket, "collected"));
		assertEquals("$ 400 / Hour", text(bucket, "gen_rate"));

		tap(bucket.findActor("collect"));
		// 100 + 250 collected = 350, and the bucket is emptied.
		assertEquals(BigInteger.valueOf(350), game.getCash());
		assertEquals(0, game.bucket.getBucketCollected());
		// Cash is saved as a decimal string.
		assertEquals("350", prefs.getString("VCash"));
		assertEquals("$ 0 / 1.0K", text(bucket, "collected"));

		tap(bucket.findActor("upgrade"));
		Shop shop = host.popup(Shop.class);
		assertTrue(shop.isVisible() && !bucket.isVisible());
		// Upgrade opens the Shop on the Bucket tab in place of the Bucket popup.
		assertSame(Assets.ConfigPropType.Shop_Bucket, shop.lastPropType);
		host.back();
		// The back key returns from the Shop to the Bucket popup that opened it.
		assertTrue(bucket.isVisible() && !shop.isVisible());

		tap(bucket.findActor("close"));
		AskNotification ask = host.popup(AskNotification.class);
		assertTrue(ask.isVisible());
		tap(ask.findActor("confirm"));
		// Confirming removes the popup entirely, so host.popup no longer finds it.
		assertNull(host.popup(AskNotification.class));
		assertTrue(prefs.getBoolean("EnableNotification"));

		tap(button("bucket"));
		tap(bucket.findActor("close"));
		// With EnableNotification stored, closing the bucket does not ask again.
		assertNull(host.popup(AskNotification.class));
	}

	@Test
	public void spinOnTaxPaysWithAFreeCardOrTheCashAndSendsToTheShopForCards() throws Exception {
		save("VCash", "10000", "FreeCard", "1");
		// Showing the game screen always opens a spin; a scratched card never does.
		odds(100, 0);
		// Showing the game screen opens the spin.
		play(new ConfigSpin("2_Spin_9", -1, 9, 1, 0.6f));
		Spin spin = host.popup(Spin.class);
		assertTrue(spin.isVisible());
		spin(spin);
		assertEquals("You should pay a tax of", text(spin, "description"));
		// 6000 of the 10000 cash; accepting it at the end leaves 4000.
		assertEquals("$6.0K", amount(spin));
		assertEquals("1", text(spin, "current_freecard"));
		// buy_freecard is shown only when no card is left, as the second spin below shows.
		assertFalse(spin.findActor("buy_freecard").isVisible());

		tap(spin.findActor("use_freecard"));
		assertEquals(0, prefs.getInteger("FreeCard"));
		assertEquals(BigInteger.valueOf(10000), game.getCash());
		// A free card pays the tax: cash stays at 10000, the card count drops to 0, the popup goes
		// away and SpinToday counts 1.
		assertNull(host.popup(Spin.class));
		assertEquals(1, prefs.getInteger("SpinToday"));

		// Closing the last Setting opens the spin again: no card left now.
		tap(button("setting"));
		tap(host.popup(Setting.class).findActor("close"));
		spin = host.popup(Spin.class);
		spin(spin);
		assertFalse(spin.findActor("use_freecard").isVisible());
		tap(spin.findActor("buy_freecard"));
		Shop shop = host.popup(Shop.class);
		assertTrue(shop.isVisible() && !spin.isVisible());
		// Buying cards from a spin opens the Shop on the Special tab.
		assertSame(Assets.ConfigPropType.Shop_Special, shop.lastPropType);
		host.back();
		assertTrue(spin.isVisible());

		tap(spin.findActor("accept_spin"));
		// Accepting pays the tax: 10000 − 6000 = 4000, saved as well.
		assertEquals(BigInteger.valueOf(4000), game.getCash());
		assertEquals("4000", prefs.getString("VCash"));
		// The accepted spin closes later, by a timer.
		waitClosed(Spin.class);
	}

	@Test
	public void spinsComeAfterACardOrAClosedPopupOnlyAboveFiveThousand() throws Exception {
		// Exactly 5000: even at odds 100, neither showing the screen nor closing Setting opens a
		// spin; the scratched card below does.
		save("VCash", "5000");
		odds(100, 100);
		play(new ConfigSpin("2_Spin_2", 1, 2, 1, 0.05f));
		assertNull(host.popup(Spin.class));
		tap(button("setting"));
		tap(host.popup(Setting.class).findActor("close"));
		assertNull(host.popup(Spin.class));

		scratch();
		Spin spin = host.popup(Spin.class);
		assertTrue(spin.isVisible());
		assertEquals(1, prefs.getInteger("SpinToday"));
		spin(spin);
		BigInteger cash = game.getCash();
		// The subsidy is one twentieth of the cash when the result shows, for example 250 of 5000.
		BigInteger subsidy = cash.divide(BigInteger.valueOf(20));
		assertEquals("You get a subsidy of", text(spin, "description"));
		assertEquals("$" + subsidy, amount(spin));
		tap(spin.findActor("accept_spin"));
		// Accepting adds the subsidy to the cash.
		assertEquals(cash.add(subsidy), game.getCash());
	}

	@Test
	public void aFreshDayStartsTheDaysSpinCountAgain() {
		// Last played a day and a half ago, with three spins that day.
		save("VCash", "10000", "FirstLaunchDate", "1000", "SpinToday", "3",
				"LaunchDate", String.valueOf(System.currentTimeMillis() - 36 * 3600 * 1000));
		odds(100, 0);
		// The Tax Free result leaves the cash untouched.
		play(new ConfigSpin("2_Spin_1", 0, 1, 1, 0));
		Spin spin = host.popup(Spin.class);
		spin(spin);
		assertEquals("Tax Free!", text(spin, "description"));
		tap(spin.findActor("accept_spin"));
		assertNull(host.popup(Spin.class));
		assertEquals(BigInteger.valueOf(10000), game.getCash());
		// The three spins of the old day are gone: this spin makes the count 1, not 4.
		assertEquals(1, prefs.getInteger("SpinToday"));
	}

	@Test
	public void tutorialLeadsThroughThirteenStepsAndRewardsItsEnd() throws Exception {
		// No save(), so the tutorial starts with the game screen.
		play(null);
		host.back();
		// During the tutorial the back key does not leave the game screen.
		assertSame(ScreenType.GameScreen, game.getCurScreen());
		assertEquals(1, step());
		assertFalse(button("bucket").isVisible() || button("shop").isVisible() || button("setting").isVisible());
		for (int i = 0; i < 5; i++)
			scratch();
		assertEquals(2, step());
		touch();
		// Each of two plain touches advances one step, from 2 to 4.
		touch();
		assertEquals(4, step());
		// Only the bucket answers now.
		BigInteger cash = game.getCash();
		scratch();
		assertEquals(cash, game.getCash());
		assertEquals(4, step());

		tap(button("bucket"));
		Bucket bucket = host.popup(Bucket.class);
		// The upgrade button is hidden while the tutorial runs.
		assertFalse(bucket.findActor("upgrade").isVisible());
		touch();
		assertEquals(6, step());
		// Expected cash is the cash before collecting plus what the bucket holds.
		cash = game.getCash().add(BigInteger.valueOf(game.bucket.getBucketCollected()));
		tap(bucket.findActor("collect"));
		assertEquals(cash, game.getCash());
		tap(bucket.findActor("close"));
		assertEquals(8, step());
		// Closing the bucket during the tutorial does not ask for notifications.
		assertNull(host.popup(AskNotification.class));
		tap(button("shop"));
		for (int i = 0; i < 4; i++)
			touch();
		assertEquals(13, step());
		tap(host.popup(Shop.class).findActor("close"));
		// Closing the Shop ends the tutorial: step() finds no Tutorial actor and returns 0.
		assertEquals(0, step());

		TutorialReward reward = host.popup(TutorialReward.class);
		cash = game.getCash();
		tap(reward.findActor("confirm"));
		waitClosed(TutorialReward.class);
		// The end reward adds 100 to the cash, saves 100 Coins and marks the tutorial done.
		assertEquals(cash.add(BigInteger.valueOf(100)), game.getCash());
		assertEquals(100, prefs.getLong("Coins"));
		assertTrue(prefs.getBoolean("Tutorial"));
	}

	/** A saved game past the tutorial. */
	private void save(String... keysAndValues) {
		prefs.putString("Tutorial", "true");
		// Arguments come in key/value pairs; an odd count throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			prefs.putString(keysAndValues[i], keysAndValues[i + 1]);
	}

	/** Starts the game, the given result last in the spin table and the only one drawn, and plays. */
	private void play(ConfigSpin result) {
		game = host.start();
		if (result != null) {
			// Every slot but the last holds the same filler instance.
			Arrays.fill(Assets.config_spins, new ConfigSpin("2_Spin_1", 0, 1, 0, 0));
			Assets.config_spins[Assets.config_spins.length - 1] = result;
		}
		// Past the six-second loading screen, then Play, then a short run so the game screen takes
		// over.
		host.run(7);
		host.touch(240, 290);
		host.run(0.1f);
	}

	/** Sets the odds of a spin on showing the game screen or closing a popup, and after a card. */
	private void odds(float first, float card) {
		// The array is indexed by the enum's ordinal.
		global[Assets.ConfigGlobalName.FirstSpinProp.ordinal()] = first;
		global[Assets.ConfigGlobalName.SpinProp.ordinal()] = card;
	}

	private static float[] globalConfig() {
		try {
			// The field is private and static, so it is opened by reflection and read with a null
			// receiver.
			Field field = Assets.class.getDeclaredField("config_global_values");
			field.setAccessible(true);
			return (float[]) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private void spin(Spin spin) {
		host.tap(spin.findActor("start_spin"));
		// While the wheel turns, both the start and accept buttons are hidden.
		assertFalse(spin.findActor("start_spin").isVisible() || spin.findActor("accept_spin").isVisible());
		// 6.5 seconds lets the wheel stop and the accept button appear.
		host.run(6.5f);
		assertTrue(spin.findActor("accept_spin").isVisible());
	}

	/** The amount the spin result shows. */
	private static String amount(Spin spin) {
		// The first Label among the popup's direct children; this depends on child order.
		for (Actor actor : spin.getChildren())
			if (actor instanceof Label) return ((Label) actor).getText().toString();
		return null;
	}

	/** Touches the reward of the top card and lets it slide away. */
	private void scratch() {
		// The card stack is the group with exactly three children whose top child is a Lottery;
		// tapping every Label on that card takes its reward.
		for (Actor actor : host.stage().getActors())
			if (actor instanceof Group && ((Group) actor).getChildren().size == 3
					&& ((Group) actor).getChildren().peek() instanceof Lottery)
				for (Actor child : ((Lottery) ((Group) actor).getChildren().peek()).getChildren())
					if (child instanceof Label) host.tap(child);
		// 0.3 seconds lets the scratched card slide away.
		host.run(0.3f);
	}

	private int step() {
		// The Tutorial actor may sit on either stage; step 0 means none is shown.
		for (Stage stage : new Stage[] { host.stage(), host.popupStage() })
			for (Actor actor : stage.getActors())
				if (actor instanceof Tutorial) return ((Tutorial) actor).step;
		return 0;
	}

	/** The popup closes by a Timer task, which runs in the frame after its delay in real time. */
	private void waitClosed(Class<? extends Actor> type) throws InterruptedException {
		// At most 50 × 100 ms = 5 seconds of real time, rendering a frame each round so the Timer
		// task can run.
		for (int i = 0; i < 50 && host.popup(type) != null; i++) {
			Thread.sleep(100);
			host.frame();
		}
		assertNull(host.popup(type));
	}

	private void tap(Actor actor) {
		host.tap(actor);
		host.frame();
	}

	private void touch() {
		// A fixed point; tutorial steps that wait for any touch advance on it.
		host.touch(10, 10);
		host.frame();
	}

	private Actor button(String name) {
		return host.stage().getRoot().findActor(name);
	}

	private static String text(Group group, String name) {
		return ((Label) group.findActor(name)).getText().toString();
	}
}
