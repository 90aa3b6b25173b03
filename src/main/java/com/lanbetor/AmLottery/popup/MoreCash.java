/*
 * Shows a popup that trades in-game coins for a sum of cash. The constructor builds the widgets
 * from a UI group and wires three buttons: close returns to the previous popup, the plus button
 * opens the coin store, and the price button spends coins. update() recomputes the offer and
 * button state from stored preferences, and the purchase path calls it after spending.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.DoodleUtils;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConfigProp;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.gdx.extensions.CommaNumberFormat;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MoreCash extends Group {
	
	/**
	 * Format for the offer label; %s receives the cash amount already shortened by
	 * ShortestNumberFormat in update().
	 */
	private final static String valueSpecial1_format = "get $%s instantly!";

	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	private Label value, current_coin;
	private ImageButton plus_coin, price_button;
	/**
	 * The first special prop supplies the coin price charged here, and its id is passed to the
	 * coin store popup and logged as the purchase type.
	 */
	private ConfigProp prop = Assets.config_props_Special[0];
	
	public MoreCash() {

		Group group = UIResources.getInstance().createGroup(UIResources.UIName.MoreCash);
		addActor(group);
		
		ImageButton close = (ImageButton) group.findActor("close");
		close.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				((BaseScreen) game.getScreen()).backLastPopup();
			}
			
		});
		
		value = (Label) group.findActor("value");
		value.setAlignment(Align.center);
		
		current_coin = (Label) group.findActor("current_coin");
		current_coin.setAlignment(Align.center);
		
		plus_coin = (ImageButton) group.findActor("plus_coin");
		plus_coin.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				((BaseScreen) game.getScreen()).showPopup(PopupType.MoreCoins, prop.id);
			}
		});
		
		price_button = (ImageButton) group.findActor("price_button");
		price_button.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				long coins = EncryptedPreferences.getInstance().getLong(Assets.ConfigPropType.Coins.toString(), 0);
				// Only a balance at least equal to the price buys; e.g. 30 coins against a price
				// of 30 buys and leaves 0, while 29 goes to the store branch.
				if (coins >= prop.price.longValue()) {
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_purchased);
					coins -= prop.price.longValue();
					EncryptedPreferences.getInstance().putLong(Assets.ConfigPropType.Coins.toString(), coins);
					
					// Cash awarded is (cash10800 × stored BaseCPS + cash1000 × stored
					// DefaultTicket) / cash2 in BigInteger arithmetic, the same formula update()
					// shows. BaseCPS defaults to 0 and DefaultTicket to its global config value.
					BigInteger avg = AmLottery.cash10800.multiply(BigInteger.valueOf(EncryptedPreferences.getInstance().getLong(ConstantKey.BaseCPS.toString(), 0)))
							.add(AmLottery.cash1000.multiply(BigInteger.valueOf(EncryptedPreferences.getInstance().getLong(Assets.ConfigGlobalName.DefaultTicket.toString(), (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicket)))))
							.divide(AmLottery.cash2);
					
					// Cash is added and state saved before update(), so the refreshed label and
					// button state reflect the new balance.
					game.addCash(avg);
					game.saveState();
					update();
					
					FlingItem itemAvg = new FlingItem(FlingItem.FlingItemType.PlusCash, avg.toString());
					// Centers the flying label over the price button, keeps its right edge within
					// the button and its x at 0 or more; e.g. button x 100, width 200, label width
					// 50 gives min(175, 250) = 175.
					itemAvg.setPosition(
							Math.max(0, Math.min(price_button.getX() + (price_button.getWidth() - itemAvg.getWidth()) / 2F,
									price_button.getX() + price_button.getWidth() - itemAvg.getWidth())),
							price_button.getY() + group.getY());
					addActor(itemAvg);
					
					{
						// A separate analytics event records the cash purchase itself, tagged with
						// the MoreCash type and the stored booster count, defaulting to "0".
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put(EventParameters.type.toString(), EventTypes.MoreCash.toString());
						parameters.put(EventParameters.nBooster.toString(), EncryptedPreferences.getInstance().getString(EventParameters.nBooster.toString(), "0"));
						
						((FlurryInterface)game.android_app).logEvent(EventKeys.PileCash_Purchased.toString(), parameters);
					}
					
					Calendar now = Calendar.getInstance();
					Calendar first = Calendar.getInstance();
					long firstLaunchDate = EncryptedPreferences.getInstance().getLong(
							ConstantKey.FirstLaunchDate.toString(), 0);
					// A missing first-launch date (stored as 0) is filled with now and also saved
					// as the launch date, so the day count below starts at this purchase.
					if (firstLaunchDate == 0) {
						firstLaunchDate = now.getTimeInMillis();

						EncryptedPreferences.getInstance().putLong(
								ConstantKey.FirstLaunchDate.toString(),
								now.getTimeInMillis());
						EncryptedPreferences.getInstance().putLong(
								ConstantKey.LaunchDate.toString(),
								now.getTimeInMillis());

						EncryptedPreferences.getInstance().flush();
					}

					first.setTimeInMillis(firstLaunchDate);
					// Adds 1 to the day difference so a purchase on the first-launch day reports
					// day 1.
					long days = 1 + DoodleUtils.daysBetween(first, now);
					
					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put(EventParameters.day.toString(), String.valueOf(days));
					parameters.put(EventParameters.coins.toString(), prop.price.toString());
					parameters.put(EventParameters.nBooster.toString(), EncryptedPreferences.getInstance()
							.getString(EventParameters.nBooster.toString(), "0"));
					parameters.put(EventParameters.type.toString(), prop.id);
					
					// Log events.
					if (EncryptedPreferences.getInstance().getBoolean(
							EventKeys.First_Coins_Consume.toString(), false) == false) {
						((FlurryInterface)game.android_app).logEvent(EventKeys.First_Coins_Consume.toString(),
								parameters);
						// Setting the flag after the first log makes First_Coins_Consume fire once
						// per stored profile, while Coins_Consume below fires on every purchase;
						// both get the same parameters.
						EncryptedPreferences.getInstance().putBoolean(
								EventKeys.First_Coins_Consume.toString(), true);
					}
					((FlurryInterface)game.android_app).logEvent(EventKeys.Coins_Consume.toString(),
							parameters);

					// One flush persists the coin debit, the first-consume flag and any launch
					// dates written above.
					EncryptedPreferences.getInstance().flush();
					
				} else {
					// Without enough coins the click opens the coin store, passing the prop id as
					// the popup parameter.
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
					
					((BaseScreen) game.getScreen()).showPopup(PopupType.MoreCoins, prop.id);
				}
			}
			
		});
	}
	
	/**
	 * Refreshes the offer amount, the price button state and the coin label from preferences; call
	 * it whenever coins, BaseCPS or DefaultTicket change.
	 */
	public void update() {
		BigInteger avg = AmLottery.cash10800.multiply(BigInteger.valueOf(EncryptedPreferences.getInstance().getLong(ConstantKey.BaseCPS.toString(), 0)))
				.add(AmLottery.cash1000.multiply(BigInteger.valueOf(EncryptedPreferences.getInstance().getLong(Assets.ConfigGlobalName.DefaultTicket.toString(), (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicket)))))
				.divide(AmLottery.cash2);
		value.setText(String.format(valueSpecial1_format, ShortestNumberFormat.format(avg.toString())));
		
		long coins = EncryptedPreferences.getInstance().getLong(Assets.ConfigPropType.Coins.toString(), 0);
		if (coins >= prop.price.longValue()) {
			price_button.setDisabled(false);
		} else {
			price_button.setDisabled(true);
		}
		
		updateCoins();
	}
	
	/**
	 * Reads the coin balance as a string, "0" when unset, and formats it with CommaNumberFormat
	 * for display.
	 */
	private void updateCoins() {
		current_coin.setText(CommaNumberFormat.format(EncryptedPreferences.getInstance().getString(Assets.ConfigPropType.Coins.toString(), "0")));
	}
}
