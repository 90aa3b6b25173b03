/*
 * Shows a vertically centered rate prompt with two buttons. Close just returns to the previous
 * popup. Confirm asks the platform layer to open rating, stores RateGame as true, flushes
 * preferences so the flag survives a restart, then closes the popup.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

public class RateUs extends Group {

	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	public RateUs() {
		
		Group group = UIResources.getInstance().createGroup(UIResources.UIName.RateUs);
		addActor(group);
		
		// Centers the group vertically; e.g. a height of 800 and a group of 400 give y = 200.
		group.setY((game.getHeight() - group.getHeight()) / 2F);
		
		ImageButton close = (ImageButton) group.findActor("close");
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
		
		ImageButton confirm = (ImageButton) group.findActor("confirm");
		confirm.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				
				game.android_app.rateGame();
				
				// The flag is written and flushed before closing, so code reading RateGame sees it
				// even if the app stops next.
				EncryptedPreferences.getInstance().putBoolean(ConstantKey.RateGame.toString(), true);
				EncryptedPreferences.getInstance().flush();
				
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
	}
}
