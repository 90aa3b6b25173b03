/*
 * Drives the real game on a desktop host with scripted frames and touches. play seeds saved
 * strings into the host's preferences, starts the game, waits seven seconds and touches once; the
 * tests then read state back from the stage, the game object and the saved preferences. Helpers
 * find actors by walking the stage tree in child order, so indexes such as the top card and the
 * bars depend on that order. host.delta sets the seconds each frame advances.
 */
package com.lanbetor.AmLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanbetor.AmLottery.harness.DesktopHost;
import com.lanbetor.AmLottery.popup.DropItem;
import com.lanbetor.AmLottery.popup.FlingLottery;
import com.lanbetor.AmLottery.popup.Jackpot;
import com.lanbetor.AmLottery.popup.Setting;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.AmLottery.resources.JpgResources;
import com.lanbetor.AmLottery.resources.ParticleType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.RectMaskedImage;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The game screen after the tutorial: scratching cards, jackpots, drops, the multiplier and x10,
 * cash per second, the bucket, flying tickets, the cash display and the saved game.
 */
public class GameScreenTest {
	/**
	 * Not final because the flying-ticket test swaps in a smaller host; prefs below stays tied to
	 * the first host, so that test writes through the new one directly.
	 */
	private DesktopHost host = new DesktopHost();
	private final Preferences prefs = host.preferences(EncryptedPreferences.getPrefName());
	/**
	 * Set by play or host.start; JUnit makes a new instance for each test method, so nothing
	 * carries over between tests.
	 */
	private AmLottery game;

	@Test
	public void scratchingErasesTheTopCardAndTheRevealedRewardIsPaidThenANewCardComes() {
		play("DefaultTicket", "100");
		// Kept now so the card's later place among its siblings can be checked after it moves.
		Group cards = top().getParent();
		Lottery top = top();
		// Baseline count of transparent pixels on an untouched card, which the recycled card must
		// return to.
		int fresh = erased(top);
		// A stroke across the card above the reward: the card follows the finger, the scratch
		// area is rubbed off, nothing is paid.
		InputProcessor input = host.input();
		// Raw events go straight to the input processor, so the drag is seen before any frame
		// runs.
		input.touchDown(60, 470, 0, 0);
		input.touchDragged(420, 470, 0);
		assertTrue(top.getX() > 0);
		input.touchUp(420, 470, 0, 0);
		// One frame lets the card settle back to x 0 after the finger lifts.
		host.frame();
		assertEquals(0, top.getX(), 0);
		assertTrue(erased(top) > fresh);
		assertEquals(BigInteger.ZERO, game.getCash());

		// Touches that come in from the left pay nothing until the reward's box is rubbed off up
		// to its last sampled column, 4 to 11 units inside its right edge.
		long value = shown(top);
		Label label = reward(top);
		// at is in screen coordinates because host.touch takes screen positions, unlike scratch,
		// which stays in stage coordinates.
		Vector2 at = host.stage().stageToScreenCoordinates(
				label.localToStageCoordinates(new Vector2(label.getWidth() / 2, label.getHeight() / 2)));
		// right lies 5 units past the text's right edge at its middle, so reach starts 15 units
		// inside that edge; each pass touches 60 units left of reach and then moves reach one unit
		// right.
		float right = at.x + label.getPrefWidth() / 2 + 5, reach = right - 20;
		for (; game.getCash().signum() == 0; reach++) {
			host.touch(Math.round(reach - 60), Math.round(at.y));
			host.frame();
		}
		// reach ends one past the paying touch; ending beyond right - 12, which is 7 units inside
		// the text edge, shows that the earlier touches, deeper inside the box, paid nothing.
		assertTrue(reach > right - 12);
		assertEquals(BigInteger.valueOf(value), game.getCash());
		// An ordinary card sends one flying ticket.
		assertEquals(1, all(FlingLottery.class).size());
		// The card slides away, goes under the others and is rolled again, its area restored.
		host.run(0.2f);
		// The same actor is reused: it is now the first child, drawn under the rest, and top()
		// finds another card.
		assertSame(top, cards.getChildren().first());
		assertNotSame(top, top());
		assertEquals(fresh, erased(top));
		scratch();
		// value was the first card's reward, so cash above it shows the new card paid as well.
		assertTrue(game.getCash().longValue() > value);
	}

	@Test
	public void jackpotCardsPayFortyTimesWithParticleJackpotAndFourTickets() {
		// BigDollarProp 1 makes the card a jackpot card here, and DefaultTicket 20 sets the base
		// amount.
		play("DefaultTicket", "20", "BigDollarProp", "1");
		long value = shown(top());
		// Forty times the ticket of 20 is 800; the bounds allow 800 ± 80, and the shown value
		// stays a multiple of 40.
		assertTrue(value >= 720 && value <= 880 && value % 40 == 0);
		scratch();
		assertEquals(BigInteger.valueOf(value), game.getCash());
		assertEquals(1, all(Jackpot.class).size());
		// Four flying tickets, where an ordinary card sends one.
		assertEquals(4, all(FlingLottery.class).size());
		host.run(5);
		assertEquals(0, all(Jackpot.class).size());
		// Once the jackpot popup is gone, the ParticleType.yanhua effect is back in its pool as
		// one free entry.
		assertEquals(1, Assets.getInstance().particlePools.get(ParticleType.yanhua).getFree());
		// Jackpots are no scratch income: the multiplier stays x1.
		assertSame(tier(1), region(ratio()));
	}

	@Test
	public void noJackpotBeforeTheTutorialIsDone() {
		// Written to the field's preferences before start, with Tutorial left unset, unlike play.
		prefs.putString("BigDollarProp", "1");
		game = host.start();
		host.run(7);
		// The point play touches on a 480x800 host: 480 / 2 = 240 and 800 × 29 / 80 = 290.
		host.touch(240, 290);
		host.run(0.1f);
		// Every card, not only the top one, must be a plain card.
		for (Actor card : top().getParent().getChildren())
			assertFalse(((Lottery) card).isBigDollar());
	}

	@Test
	public void the300thCardDropsBigRewardsThatPayWhenTapped() {
		// 299 saved clicks make the next scratch the 300th.
		play("DefaultTicket", "100", "BigRewardClicks", "299");
		Image full = progressFull();
		assertFalse(full.isVisible());
		scratch();
		// Ten big drops, and maybe the 1 % small one; each pays ten tickets.
		int drops = all(DropItem.class).size();
		assertTrue(drops == 10 || drops == 11);
		// The click counter restarts from "0" once the drops are made.
		assertEquals("0", prefs.getString("BigRewardClicks"));
		BigInteger before = game.getCash();
		DropItem drop = null;
		// Waits at most 300 frames for a drop between y 430 and 700; the inner loop keeps the last
		// matching drop of the frame in which one first appears.
		for (int i = 0; i < 300 && drop == null; i++) {
			host.frame();
			for (DropItem item : all(DropItem.class))
				if (item.getY() > 430 && item.getY() < 700) drop = item;
		}
		// The full indicator shows while the big drops are on screen and hides again once they are
		// gone.
		assertTrue(full.isVisible());
		host.tap(drop);
		// Ten tickets of 100 each: 1000.
		assertEquals(before.add(BigInteger.valueOf(1000)), game.getCash());
		host.run(5);
		assertEquals(0, all(DropItem.class).size());
		assertFalse(full.isVisible());
	}

	@Test
	public void fastScratchingRaisesTheMultiplierWhichPaysAndFallsBackWhenScratchingStops() {
		play("DefaultTicket", "100");
		int cards = 0;
		// Scratches a card every 0.18 s until the tier image leaves x1; cards++ runs only while
		// still at x1, so the loop stops after at most 40 cards.
		while (region(ratio()) == tier(1) && cards++ < 40) {
			scratch();
			host.run(0.18f);
		}
		assertSame(tier(2), region(ratio()));
		// The background follows the tier.
		assertSame(JpgResources.getInstance().getGameBackground(2).getRegion(), region(background()));
		BigInteger before = game.getCash();
		long value = shown(top());
		scratch();
		// At x2 the card pays twice its shown value.
		assertEquals(before.add(BigInteger.valueOf(2 * value)), game.getCash());
		// Five seconds without scratching outlasts the four-second income window, so the tier, the
		// background and the multiplier bar all drop back.
		host.run(5);
		assertSame(tier(1), region(ratio()));
		assertSame(JpgResources.getInstance().getGameBackground(1).getRegion(), region(background()));
		assertEquals(0, bar(2), 0.01f);
	}

	@Test
	public void tiersFollowTheLastFourSecondsOfScratchIncomeAndFallOnlyAfterASecond() {
		play();
		// Ten a ticket; x2 at 4.5 tickets a second, x3 at 10, x4 at 16.5, x5 at 24.
		int[] income = { 179, 1, 220, 260, 300 };
		for (int i = 0; i < income.length; i++) {
			// true counts the amount as scratch income for the multiplier.
			game.gameScreen.clickReward(income[i], true);
			host.frame();
			assertSame(tier(i + 1), region(ratio()));
		}
		assertEquals(1, bar(2), 0.01f);
		// false leaves the amount out of the window: 100000 more leaves x5 unchanged.
		game.gameScreen.clickReward(100000, false);
		host.frame();
		assertSame(tier(5), region(ratio()));
		// 5.2 s covers the four-second window plus the one-second hold.
		host.run(5.2f);
		assertSame(tier(1), region(ratio()));
		assertEquals(0, bar(2), 0.01f);

		game.gameScreen.clickReward(400, true);
		// 400 arrives at 0 s and 260 at 3.5 s, together 660 and x4; at 4.1 s only the 260 remains,
		// 6.5 tickets a second.
		host.run(3.5f);
		game.gameScreen.clickReward(260, true);
		host.run(0.6f);
		// The 400 has expired (x2 now), but x4 holds for a second after it came.
		assertSame(tier(4), region(ratio()));
		host.run(0.5f);
		assertSame(tier(2), region(ratio()));
		// 6.5 is 2 above the x2 threshold of 4.5, on the 5.5-wide span up to x3 at 10, so the bar
		// shows 2/5.5.
		assertEquals(2 / 5.5f, bar(2), 0.01f);
	}

	@Test
	public void x10LastsSixSecondsEveryThreeMinutesAndIsSavedEverySecond() {
		// A saved x10 phase longer than the phase is cut to it.
		play("RatioX10", "true", "RatioX10Timer", "100");
		Actor light = named("light");
		assertSame(tier(10), region(ratio()));
		assertSame(JpgResources.getInstance().getGameBackground(1).getRegion(), region(background()));
		host.run(1.1f);
		assertEquals("4", prefs.getString("RatioX10Timer"));
		// About 4.9 of the 6 seconds remain, within 0.05 of 5/6.
		assertEquals(5f / 6, bar(1), 0.05f);
		host.run(5);
		assertSame(tier(1), region(ratio()));
		assertFalse(light.isVisible());
		assertEquals("false", prefs.getString("RatioX10"));
		assertEquals(0, bar(1), 0.01f);

		// Half-second frames keep the 179-second run short in frame count.
		host.delta = 0.5f;
		host.run(179);
		assertSame(tier(1), region(ratio()));
		// The next phase starts between 185.1 s and 186.6 s, which fits 180 s counted from the end
		// of the first phase at 6 s.
		host.run(1.5f);
		assertSame(tier(10), region(ratio()));
		assertTrue(light.isVisible());
		host.run(1.5f);
		// The phase is saved as "true" within a second and a half of starting.
		assertEquals("true", prefs.getString("RatioX10"));
		host.run(3);
		assertSame(tier(10), region(ratio()));
		host.run(1.5f);
		assertSame(tier(1), region(ratio()));
	}

	@Test
	public void cashPerSecondIsBaseTimesBonusCreditedOnlyWhilePlaying() {
		play("BaseCPS", "12345", "Special_4", "1");
		Label cps = named("current_cps");
		// The saved Special_4 doubles 12345 to 24690; that has more than three digits and is not
		// under ten thousand, so it shows as 24K with no decimal.
		assertEquals("$ 24K/Sec", cps.getText().toString());
		BigInteger before = game.getCash();
		host.run(10);
		long earned = game.getCash().subtract(before).longValue();
		// Ten seconds at 24690 a second is 246900; the 3000 margin allows for frame timing.
		assertEquals(246900, earned, 3000);
		// A frame of a second or more, as after a pause, earns nothing.
		before = game.getCash();
		host.delta = 1.5f;
		host.frame();
		assertEquals(before, game.getCash());
		// Back to 60 frames a second for the rest of the test.
		host.delta = 1 / 60f;
		// Up to three digits as they are; more with one decimal under ten.
		for (String[] shown : new String[][] { { "999", "$ 999/Sec" }, { "1234567", "$ 1.2M/Sec" } }) {
			game.gameScreen.setBaseCPS(Long.parseLong(shown[0]));
			// A bonus rate of 1 shows the base itself: 999 stays as it is, and 1234567 becomes
			// 1.2M.
			game.gameScreen.setBonusRate(1);
			host.run(1.1f);
			assertEquals(shown[1], cps.getText().toString());
		}
	}

	@Test
	public void bucketFillsWhilePlayingAndWhileAwayUpToItsCapacity() {
		// Seven a frame, up to a thousand.
		play("BucketRate", "1512000", "BucketCapcity", "1000", "BucketCollected", "0");
		Actor full = named("bucket_full");
		long collected = game.bucket.getBucketCollected();
		host.run(1);
		assertEquals(collected + 420, game.bucket.getBucketCollected());
		assertFalse(full.isVisible());
		// Two more seconds would add 840, making 1260; the capacity caps it at 1000.
		host.run(2);
		assertEquals(1000, game.bucket.getBucketCollected());
		assertTrue(full.isVisible());
		game.gameScreen.collectBucket();
		assertEquals(0, game.bucket.getBucketCollected());
		assertFalse(full.isVisible());

		game.pause();
		// pause saves the emptied amount.
		assertEquals("0", prefs.getString("BucketCollected"));
		// An hour away.
		EncryptedPreferences.getInstance().putLong("BucketTimestamp", System.currentTimeMillis() - 3600000);
		// The saved time now lies an hour back, worth 1512000 at this rate; resume caps that at
		// the capacity of 1000.
		game.resume();
		assertEquals(1000, game.bucket.getBucketCollected());
	}

	@Test
	public void flyingTicketsComeFromABoundedPoolAndGoBackWhenTheyLand() {
		// A 320x480 host; play then touches at 160, 174 to suit it.
		host = new DesktopHost(320, 480);
		// A very large base income, so that tickets launch faster than they land.
		host.preferences(EncryptedPreferences.getPrefName()).putString("BaseCPS", "10000000000");
		play();
		Set<FlingLottery> seen = new HashSet<FlingLottery>();
		List<FlingLottery> flying = new ArrayList<FlingLottery>();
		int launched = 0;
		// 600 frames: ten seconds at 60 frames a second.
		for (int i = 0; i < 600; i++) {
			host.frame();
			List<FlingLottery> now = all(FlingLottery.class);
			assertTrue(now.size() <= 100);
			// A ticket counts as launched when it was absent the frame before, so more than 150
			// launches from only 100 distinct objects means landed tickets went back to the pool
			// and flew again.
			for (FlingLottery ticket : now)
				if (!flying.contains(ticket)) launched++;
			flying = now;
			seen.addAll(now);
		}
		assertEquals(100, seen.size());
		assertTrue(launched > 150);
	}

	@Test
	public void cashIsShownWithCommasAndAPostfixWhenTooWideAndNeverBelowZero() {
		play();
		Label cash = named("current_cash");
		game.addCash(new BigInteger("1234567"));
		assertEquals("$ 1,234,567", cash.getText().toString());
		// 10^60 - 1 is too wide for the screen: four trailing groups (10^12) give way to "KB".
		game.addCash(BigInteger.TEN.pow(60).subtract(BigInteger.valueOf(1234568)));
		// The total is now 10^60 - 1, sixty nines in twenty groups, of which sixteen are shown.
		assertEquals("$ 999" + ",999".repeat(15) + "KB", cash.getText().toString());
		// Past the last postfix, the last one is used anyway.
		game.addCash(BigInteger.TEN.pow(200));
		// About 10^200 is far beyond the range of the last postfix.
		assertTrue(cash.getText().toString().endsWith(",999BBBBB"));
		// 10^300 is more than the balance, which stops at 0.
		game.subtractCash(BigInteger.TEN.pow(300));
		assertEquals(BigInteger.ZERO, game.getCash());
		assertEquals("$ 0", cash.getText().toString());
	}

	@Test
	public void theGameIsSavedOnPauseAndEverySecondAndComesBackAfterARestart() {
		// The timer of 30 and the 7 clicks are checked again after the restart.
		play("BaseCPS", "100", "RatioX10Timer", "30", "BigRewardClicks", "7");
		// This scratch brings the clicks to 8.
		scratch();
		host.tap(named("setting"));
		host.run(0.1f);
		// Turns sound off; the setting must survive the restart.
		host.tap(host.popup(Setting.class).findActor("switch_sound"));
		host.back();
		// Two seconds let the once-a-second save run and the x10 timer count down.
		host.run(2);
		game.pause();
		BigInteger cash = game.getCash();
		assertEquals(cash.toString(), prefs.getString("VCash"));
		long bucket = game.bucket.getBucketCollected();
		// The saved x10 seconds that remain after the countdown.
		int x10 = Integer.parseInt(prefs.getString("RatioX10Timer"));
		assertTrue(x10 < 30);
		host.quit();

		// The same host, so the same stored preferences; play only adds Tutorial, and it keeps the
		// saved BigDollarProp.
		play();
		assertEquals(cash, game.getCash());
		assertEquals(bucket, game.bucket.getBucketCollected());
		// Bar 1 shows how much of the 180-second wait has passed: with 28 seconds left, 152/180.
		assertEquals((180 - x10) / 180f, bar(1), 0.001f);
		// 8 of the 300 clicks toward the big reward.
		assertEquals(8 / 300f, bar(0), 0.001f);
		host.tap(named("setting"));
		host.run(0.1f);
		assertTrue(((ImageButton) host.popup(Setting.class).findActor("switch_sound")).isDisabled());
	}

	private void play(String... saved) {
		// Taken from the current host, which may not be the one behind the prefs field.
		Preferences prefs = host.preferences(EncryptedPreferences.getPrefName());
		prefs.putString("Tutorial", "true");
		// Set only when absent, so a value put there before play stays; otherwise it is 0.
		if (!prefs.contains("BigDollarProp")) prefs.putString("BigDollarProp", "0");
		// saved holds key, value pairs and must have an even length.
		for (int i = 0; i < saved.length; i += 2)
			prefs.putString(saved[i], saved[i + 1]);
		game = host.start();
		// Seven seconds of frames, one touch at the middle of the width and 29/80 of the height,
		// then 0.1 s more before the test goes on.
		host.run(7);
		host.touch(host.width / 2, host.height * 29 / 80);
		host.run(0.1f);
	}

	/** Taps the top card's reward, once no falling drop is over it. */
	private void scratch() {
		Label reward = reward(top());
		Vector2 at = reward.localToStageCoordinates(new Vector2(reward.getWidth() / 2, reward.getHeight() / 2));
		// at is in stage coordinates, which Stage.hit takes; frames run until no drop covers the
		// reward, because a tap there would hit the drop instead.
		while (host.stage().hit(at.x, at.y, true) instanceof DropItem)
			host.frame();
		host.tap(reward);
	}

	private Lottery top() {
		// Index 2 is the third Lottery in child order, drawn over the two before it, so at least
		// three cards must be on stage.
		return all(Lottery.class).get(2);
	}

	private static Label reward(Lottery card) {
		for (Actor actor : card.getChildren())
			if (actor instanceof Label) return (Label) actor;
		return null;
	}

	private static long shown(Lottery card) {
		// substring(1) drops the one-character prefix before the digits; any other character makes
		// parseLong throw.
		return Long.parseLong(reward(card).getText().toString().substring(1));
	}

	/** Transparent pixels of the card's scratch area. */
	private static int erased(Lottery card) {
		// peek() gives the card's last child, its scratch-layer image, whose texture data yields
		// the Pixmap.
		Pixmap pixmap = ((TextureRegionDrawable) ((Image) card.getChildren().peek()).getDrawable()).getRegion()
				.getTexture().getTextureData().consumePixmap();
		int erased = 0;
		// getPixel returns RGBA8888, so the low byte is alpha, and 0 means a fully transparent,
		// rubbed-off pixel.
		for (int x = 0; x < pixmap.getWidth(); x++)
			for (int y = 0; y < pixmap.getHeight(); y++)
				if ((pixmap.getPixel(x, y) & 0xff) == 0) erased++;
		return erased;
	}

	@SuppressWarnings("unchecked")
	private <T extends Actor> T named(String name) {
		// The cast is unchecked: a wrong type fails with ClassCastException where the result is
		// used, and a missing name gives null.
		return (T) host.stage().getRoot().findActor(name);
	}

	private static TextureRegion tier(int tier) {
		return GameScreenResources.getInstance().getImgRatioCPS(tier).getRegion();
	}

	private static TextureRegion region(Image image) {
		return ((TextureRegionDrawable) image.getDrawable()).getRegion();
	}

	private Image ratio() {
		return named("current_ratio");
	}

	private Image background() {
		return named("background");
	}

	private Image progressFull() {
		// The match is by reference with the resources' full-indicator region.
		for (Image image : all(Image.class))
			if (image.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) image.getDrawable())
					.getRegion() == GameScreenResources.getInstance().imgProgressIndicatorFull) return image;
		return null;
	}

	/** How much of a bar shows: 0 the big reward progress, 1 the x10 timer, 2 the multiplier. */
	private float bar(int index) {
		RectMaskedImage bar = all(RectMaskedImage.class).get(index);
		// No clip rectangle counts as empty. Otherwise the clip sits left of the bar by the hidden
		// part: clip.x = x gives 1, x - width/2 gives 0.5, and x - width gives 0.
		return bar.getClipRectangle() == null ? 0 : (bar.getClipRectangle().x - bar.getX()) / bar.getWidth() + 1;
	}

	private <T> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(host.stage().getRoot(), type, found);
		return found;
	}

	private static <T> void collect(Actor actor, Class<T> type, List<T> found) {
		// Parent before children, in child order, so results follow the stage's drawing order.
		if (type.isInstance(actor)) found.add(type.cast(actor));
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				collect(child, type, found);
	}
}
