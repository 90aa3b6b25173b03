/*
 * Builds a popup from the AskNotification UI layout, centers it vertically and wires its two
 * buttons. Both buttons play the click sound and close the popup through the current screen's
 * backLastPopup. Only the confirm button first stores true under the EnableNotification key and
 * flushes it, so closing leaves the stored setting as it was.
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

public class AskNotification extends Group {
	
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	public AskNotification() {
		Group group = UIResources.getInstance().
			createGroup(UIResources.UIName.AskNotification);
		
		addActor(group);
		// The popup is centered vertically only: a 800-high game and a 300-high group give y =
		// (800 - 300) / 2 = 250, and x stays where the layout puts it.
		group.setY((game.getHeight() - group.getHeight()) / 2.0f);
		
		ImageButton close_button = (ImageButton) group.findActor("close");
		close_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);	
				
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
		
		
		ImageButton niceButton = (ImageButton) group.findActor("confirm");
		niceButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);	
				
				EncryptedPreferences.getInstance().putBoolean(ConstantKey.EnableNotification.toString(), true);
				// The flush comes right after the put so the choice is saved before the popup
				// closes.
				EncryptedPreferences.getInstance().flush();
				
				((BaseScreen) game.getScreen()).backLastPopup();
			}
			
		});
		
		
	}

	
}
