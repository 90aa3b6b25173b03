/*
 * Tests the game screen's Shop. play() stores preferences, flushes them, starts the game, runs
 * past loading and taps Play. openShop() taps the shop button and keeps the Shop in `shop`, which
 * the other helpers read, so it must be called before them. Tab checks compare each props_ pane
 * and category_ button against the expected tab. row() and special() find ShopProp rows.
 * priceButton() scrolls a row into view before returning its button, so a host tap lands on it.
 * texts() flattens the visible labels into one bar-separated string for contains checks.
 */
package com.lanbetor.AmLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.lanbetor.AmLottery.harness.DesktopHost;
import com.lanbetor.AmLottery.popup.Bucket;
import com.lanbetor.AmLottery.popup.MoreCash;
import com.lanbetor.AmLottery.popup.MoreCoins;
import com.lanbetor.AmLottery.popup.PopupType;
import com.lanbetor.AmLottery.popup.RateUs;
import com.lanbetor.AmLottery.popup.Shop;
import com.lanbetor.AmLottery.popup.ShopProp;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;

import org.junit.Test;

/**
 * The Shop on the game screen: its tabs, buying props with cash and specials with coins, and the
 * MoreCash and MoreCoins popups it leads to.
 */
public class ShopTest {
	/**
	 * Suffixes of the props_ and category_ actor names, one per tab.
	 */
	private static final String[] TABS = { "CPS", "Base", "Bucket", "Special" };
	private final DesktopHost host = new DesktopHost();
	private final Preferences prefs = host.preferences(EncryptedPreferences.getPrefName());
	private AmLottery game;
	private Shop shop;

	@Test
	public void shopOpensOnTheTabItsSourcePicks() {
		// Already asked, so closing the Bucket popup goes straight back to the game screen.
		prefs.putString("AskNotification", "true");
		play("Coins", "50");
		openShop();
		assertTab("CPS");
		// shown() also checks the parents, so a coin label inside a hidden container counts as
		// hidden.
		assertFalse(shown(shop.findActor("current_coin")));
		tap(shop.findActor("category_Base"));
		assertTab("Base");
		tap(shop.findActor("close"));
		assertFalse(shop.isVisible());

		tap(host.stage().getRoot().findActor("bucket"));
		tap(host.popup(Bucket.class).findActor("upgrade"));
		assertTab("Bucket");
		tap(shop.findActor("close"));
		tap(host.popup(Bucket.class).findActor("close"));
		openShop();
		// A Shop last opened from the bucket reopens on the Bucket tab from the shop button too.
		assertTab("Bucket");
		tap(shop.findActor("close"));
		// What the Spin popup's buy_freecard does.
		game.gameScreen.showPopup(PopupType.Shop, "TaxFree");
		assertTab("Special");
		assertTrue(shop.findActor("plus_coin").isVisible() && shop.findActor("freecard_block").isVisible());
		assertFalse(shop.findActor("current_cash").isVisible());
		assertTrue(shown(shop.findActor("current_coin")));
		// The Special tab shows the 50 saved coins.
		assertEquals("50", text(shop, "current_coin"));
	}

	@Test
	public void buyingACpsPropTakesItsPriceAndRaisesCashPerSecondLevelAndPrice() {
		play("VCash", "1000");
		openShop();
		// The first CPS row starts at price $100, level 0.
		ShopProp counter = row("CPS", 0);
		assertTrue(texts(counter).contains("|$100|") && texts(counter).contains("|LV0|"));
		tap(priceButton(counter));
		// 1000 − 100 = 900; the level is saved as BaseCPS 1.
		assertEquals(BigInteger.valueOf(900), game.getCash());
		assertEquals(1, prefs.getLong("BaseCPS"));
		// 100 x (long) (1.3f x 10) / 10, and 1.3f x 10 is 12.99...
		assertTrue(texts(counter).contains("|$120|") && texts(counter).contains("|LV1|"));

		host.quit();
		// A fresh start reads the level back and prices the row from it.
		play();
		openShop();
		assertTrue(texts(row("CPS", 0)).contains("|$120|") && texts(row("CPS", 0)).contains("|LV1|"));
		assertEquals(1, prefs.getLong("BaseCPS"));
	}

	@Test
	public void baseSetsTheTicketValueAndOnlyTheFirstEverBaseBuyAsksForARating() {
		play("VCash", "2200");
		openShop();
		tap(shop.findActor("category_Base"));
		tap(priceButton(row("Base", 0)));
		// The first Base buy costs 1000 (2200 → 1200) and raises the ticket value to 20.
		assertEquals(BigInteger.valueOf(1200), game.getCash());
		assertEquals(20, prefs.getLong("DefaultTicket"));
		assertTrue(prefs.getBoolean("ShowRateUs"));
		tap(shop.findActor("close"));
		// RateUs appears when the Shop closes after the first Base buy.
		tap(host.popup(RateUs.class).findActor("close"));

		openShop();
		tap(priceButton(row("Base", 0)));
		// The same row now costs the remaining 1200 and raises the ticket value to 30. ShowRateUs
		// is not set again.
		assertEquals(BigInteger.ZERO, game.getCash());
		assertEquals(30, prefs.getLong("DefaultTicket"));
		assertFalse(prefs.getBoolean("ShowRateUs"));
	}

	@Test
	public void oddBucketPropsRaiseTheRateAndEvenOnesTheCapacity() {
		play("VCash", "2500");
		openShop();
		tap(shop.findActor("category_Bucket"));
		tap(priceButton(row("Bucket", 0)));
		// The first Bucket row raises the rate to 550 and leaves the capacity at 100.
		assertEquals(550, prefs.getLong("BucketRate"));
		assertEquals(550, game.bucket.getBucketRate());
		assertEquals(100, game.bucket.getBucketCapacity());
		tap(priceButton(row("Bucket", 1)));
		// The second row raises the capacity to 300 and leaves the rate alone. The two prices use
		// up the 2500.
		assertEquals(300, prefs.getLong("BucketCapcity"));
		assertEquals(300, game.bucket.getBucketCapacity());
		assertEquals(550, game.bucket.getBucketRate());
		assertEquals(BigInteger.ZERO, game.getCash());
	}

	@Test
	public void notEnoughCashOffersThePileOfCashForCoinsAndTooFewCoinsLeadToMoreCoins() {
		play("VCash", "50", "Coins", "100");
		openShop();
		tap(priceButton(row("CPS", 0)));
		MoreCash moreCash = host.popup(MoreCash.class);
		// 50 cash cannot pay the $100 row, so MoreCash replaces the Shop.
		assertTrue(moreCash.isVisible() && !shop.isVisible());
		assertEquals(BigInteger.valueOf(50), game.getCash());
		// The failed buy saves no level.
		assertEquals(0, prefs.getInteger("CPS_1", 0));
		// (10800 x BaseCPS 0 + 1000 x DefaultTicket 10) / 2
		assertEquals("get $5.0K instantly!", text(moreCash, "value"));
		assertEquals("100", text(moreCash, "current_coin"));

		tap(moreCash.findActor("price_button"));
		// The pile costs the 100 coins and adds 5000: 50 + 5000 = 5050.
		assertEquals(BigInteger.valueOf(5050), game.getCash());
		assertEquals(0, prefs.getLong("Coins"));
		assertEquals("0", text(moreCash, "current_coin"));
		tap(moreCash.findActor("price_button"));
		// With 0 coins the pile leads to MoreCoins and adds nothing.
		assertTrue(host.popup(MoreCoins.class).isVisible() && !moreCash.isVisible());
		assertEquals(BigInteger.valueOf(5050), game.getCash());
	}

	@Test
	public void specialsCostCoinsAndGiveCashCardsJackpotChanceAndRate() {
		play("VCash", "1000", "Coins", "630", "BaseCPS", "1");
		openShop();
		tap(shop.findActor("category_Special"));
		assertEquals("630", text(shop, "current_coin"));
		// The 630 coins pay, in turn, for specials 1, 2, 3, 6, 5 and 4, reaching 0 at the end.
		tap(priceButton(special(1)));
		// (10800 x BaseCPS 1 + 1000 x DefaultTicket 10) / 2
		assertEquals(BigInteger.valueOf(11400), game.getCash());
		tap(priceButton(special(2)));
		// Special 2 gives 5 free cards and special 3 gives 25 more, 30 in all.
		assertEquals(5, prefs.getInteger("FreeCard"));
		tap(priceButton(special(3)));
		assertEquals(30, prefs.getInteger("FreeCard"));
		assertEquals("30", text(shop, "current_freecard"));
		tap(priceButton(special(6)));
		assertEquals(0.015f, prefs.getFloat("BigDollarProp"), 1e-6f);
		// priceButton renders a frame of its own, so the button is fetched before reading the
		// cash, then tapped without a frame.
		ImageButton balance = priceButton(special(5));
		BigInteger cash = game.getCash();
		host.tap(balance);
		// Special 5 doubles the cash.
		assertEquals(cash.shiftLeft(1), game.getCash());
		tap(priceButton(special(4)));
		assertEquals(0, prefs.getLong("Coins"));
		assertEquals("0", text(shop, "current_coin"));
		// After the buy, the row shows the tripled rate and a price of 60.
		assertTrue(texts(special(4)).contains("|Earning Rate X 3|") && texts(special(4)).contains("|60|"));
		// 1.2 seconds lets the cash-per-second label refresh.
		host.run(1.2f);
		assertEquals("$ 2/Sec", text(host.stage().getRoot(), "current_cps"));

		ImageButton pile = priceButton(special(1));
		cash = game.getCash();
		host.tap(pile);
		// With no coins left, the pile of cash opens MoreCoins and leaves the cash unchanged.
		assertTrue(host.popup(MoreCoins.class).isVisible() && !shop.isVisible());
		assertEquals(cash, game.getCash());
	}

	@Test
	public void coinPacksAreCreditedOnlyWhenAPurchaseIsDelivered() {
		play("Coins", "1234");
		openShop();
		tap(shop.findActor("category_Special"));
		tap(shop.findActor("plus_coin"));
		MoreCoins moreCoins = host.popup(MoreCoins.class);
		// The coin count is shown with a thousands separator.
		assertEquals("1,234", text(moreCoins, "current_coin"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Auto-flush, so every printed line is in the buffer when it is read.
		System.setOut(new PrintStream(out, true));
		try {
			for (int i = 0; i < 6; i++)
				tap(moreCoins.findActor("purchase_" + i));
			host.run(1);
		} finally {
			System.setOut(stdout);
		}
		for (int i = 0; i < 6; i++)
			assertTrue(out.toString().contains("DoodleDesktop: index: " + i + "\n"));
		// The desktop platform never delivers a purchase, so the coins stay at 1234.
		assertEquals(1234, prefs.getLong("Coins"));
		assertFalse(game.isAdFree());

		// As the Android billing delivers a purchase.
		game.onPurchaseSuccess(0, false);
		// Pack 0 adds 100: 1234 → 1334.
		assertEquals(1334, prefs.getLong("Coins"));
		assertFalse(game.isAdFree());
		game.onPurchaseSuccess(4, true);
		// Pack 4 adds 3250 (1334 → 4584), and its true flag turns on ad-free.
		assertEquals(4584, prefs.getLong("Coins"));
		assertTrue(game.isAdFree());
		// The open popup's label follows the new balance.
		assertEquals("4,584", text(moreCoins, "current_coin"));
	}

	@Test
	public void pricesGrowWithTheSavedLevelAndButtonsAreEnabledByTheBalance() {
		play("VCash", "1000", "Coins", "256", "CPS_1", "3", "Special_5", "2", "Special_6", "1");
		openShop();
		// 100 x (long) (1.3f^3 x 10) / 10
		assertTrue(texts(row("CPS", 0)).contains("|$210|") && texts(row("CPS", 0)).contains("|LV3|"));
		tap(shop.findActor("category_Base"));
		// 1000 cash covers the first Base row but not the second.
		assertFalse(priceButton(row("Base", 0)).isDisabled());
		assertTrue(priceButton(row("Base", 1)).isDisabled());
		tap(shop.findActor("category_Special"));
		// 80 x (long) (1.8f^2 x 10) / 10
		assertTrue(texts(special(5)).contains("|256|"));
		// 256 coins equal the price exactly, and that is enough to enable the button.
		assertFalse(priceButton(special(5)).isDisabled());
		assertTrue(priceButton(special(6)).isDisabled());
	}

	/** A saved game past the tutorial with these preferences, on the game screen. */
	private void play(String... keyValues) {
		prefs.putString("Tutorial", "true");
		for (int i = 0; i < keyValues.length; i += 2)
			prefs.putString(keyValues[i], keyValues[i + 1]);
		// Flushed so the values are stored before the game starts.
		prefs.flush();
		game = host.start();
		host.run(7);
		host.touch(240, 290); // Play
		host.run(0.1f);
	}

	private void openShop() {
		tap(host.stage().getRoot().findActor("shop"));
		shop = host.popup(Shop.class);
	}

	private void tap(Actor actor) {
		host.tap(actor);
		host.frame();
	}

	private void assertTab(String tab) {
		assertTrue(shop.isVisible());
		for (String name : TABS) {
			Actor pane = shop.findActor("props_" + name);
			// The expected tab's pane is visible and its category button disabled; every other tab
			// is the reverse. The tab name is the failure message.
			assertEquals(name, name.equals(tab), pane.isVisible());
			assertEquals(name, name.equals(tab), ((ImageButton) shop.findActor("category_" + name)).isDisabled());
		}
		// The Special tab holds 6 rows and every other tab 15.
		assertEquals(tab.equals("Special") ? 6 : 15, ((Table) ((ScrollPane) shop.findActor("props_" + tab)).getWidget()).getChildren().size);
	}

	private ShopProp row(String tab, int index) {
		// Rows are the ScrollPane's Table children, in display order.
		return (ShopProp) ((Table) ((ScrollPane) shop.findActor("props_" + tab)).getWidget()).getChildren().get(index);
	}

	private ShopProp special(int order) {
		// Specials are found by name; the order numbers used here start at 1.
		return (ShopProp) shop.findActor("Shop_Special" + order);
	}

	/** The row's price button, scrolled into view. */
	private ImageButton priceButton(ShopProp row) {
		// A row's parent is the Table and the Table's parent is the ScrollPane.
		ScrollPane pane = (ScrollPane) row.getParent().getParent();
		pane.scrollTo(row.getX(), row.getY(), row.getWidth(), row.getHeight());
		// Moves the visual scroll straight to the target, without the smooth scroll, so the frame
		// below draws the row in place.
		pane.updateVisualScroll();
		host.frame();
		for (Actor actor : row.getChildren())
			if (actor instanceof ImageButton) return (ImageButton) actor;
		return null;
	}

	/** Whether the actor and all that holds it are visible. */
	private static boolean shown(Actor actor) {
		// Climbs to the root; any hidden ancestor hides the actor.
		for (; actor != null; actor = actor.getParent())
			if (!actor.isVisible()) return false;
		return true;
	}

	private static String text(Group group, String name) {
		return ((Label) group.findActor(name)).getText().toString();
	}

	/** The visible labels' texts, each between bars. */
	private static String texts(Group group) {
		String texts = "|";
		for (Actor actor : group.getChildren())
			if (actor instanceof Label && actor.isVisible()) texts += ((Label) actor).getText() + "|";
			else if (actor instanceof Group) texts += texts((Group) actor).substring(1);
		return texts;
	}
}
