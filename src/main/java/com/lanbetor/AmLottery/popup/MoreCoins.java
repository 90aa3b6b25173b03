/*
 * Shows the real-money coin store. The constructor fills one coin label, price label and purchase
 * button per entry from Assets, and each button asks the platform layer to buy that SKU index. The
 * platform reports success back through onPurchaseSuccess, which plays a sound, flings the granted
 * coin amount from the matching button and refreshes the balance label.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.DoodlePublicCallback;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.gdx.extensions.CommaNumberFormat;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

public class MoreCoins extends Group implements DoodlePublicCallback {

	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	private Label current_coin;
	
	public MoreCoins() {

		Group group = UIResources.getInstance().createGroup(UIResources.UIName.MoreCoins);
		addActor(group);
		
		ImageButton close = (ImageButton) group.findActor("close");
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
		
		current_coin = (Label) group.findActor("current_coin");
		current_coin.setAlignment(Align.center);
		
		// Expects the layout to have coin_i, price_i and purchase_i actors for each i below
		// purchaseLength; prices show with two decimals, e.g. 0.99 as $0.99.
		for (int i = 0; i < Assets.purchaseLength; i++) {
			Label coin = (Label) group.findActor("coin_" + i);
			coin.setAlignment(Align.right);
			coin.setText(String.format("%d COINS", Assets.getPurchaseCoin(i)));
			
			Label price = (Label) group.findActor("price_" + i);
			price.setAlignment(Align.center);
			price.setText(String.format("$%.2f", Assets.getPurchaseDollar(i)));
			
			ImageButton purchase = (ImageButton) group.findActor("purchase_" + i);
			// Copies the loop counter into a final local so each listener buys its own index.
			final int index = i;
			purchase.addListener(new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
					game.android_app.purchaseSKU(index);
				}
			});
		}
	}
	
	public void updateCoins() {
		current_coin.setText(CommaNumberFormat.format(EncryptedPreferences.getInstance().getString(Assets.ConfigPropType.Coins.toString(), "0")));
	}
	
	/**
	 * Called with the SKU index bought; it finds the button by the same purchase_ name the
	 * constructor used, so the index must exist in the layout. The adFree flag is only logged.
	 */
	@Override
	public void onPurchaseSuccess(int index, boolean adFree) {
		Logger.logInfo(MoreCoins.class, "index: " + index + ", adFree: " + adFree);
		
		AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_coins);
		
		ImageButton purchase = (ImageButton) findActor("purchase_" + index);
		
		FlingItem flingCoin = new FlingItem(FlingItem.FlingItemType.PlusCoin, String.valueOf(Assets.getPurchaseCoin(index)));
		// Places the fling at the button's center, keeps its right edge within the button, and
		// lifts it by the parent's y offset.
		flingCoin.setPosition(
				Math.min(purchase.getX() + (purchase.getWidth() - flingCoin.getWidth()) / 2F,
				purchase.getX() + purchase.getWidth() - flingCoin.getWidth()),
				purchase.getY() + purchase.getParent().getY());
		addActor(flingCoin);
		
		updateCoins();
	}

	/**
	 * Always reports that ads are not removed for this callback.
	 */
	@Override
	public boolean isAdFree() {
		return false;
	}
}
