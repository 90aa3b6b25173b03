/*
 * Builds the quit-confirmation popup from its UI layout, centers it vertically and wires three
 * buttons, each of which first plays the click sound. Back closes the popup through the current
 * screen's backLastPopup, and confirm ends the application. More games asks the platform layer to
 * show other games and then logs the QuitMoreGames_Open event, leaving the popup open.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;

public class AskQuit extends Group {
	
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	public AskQuit() {
		Group group = UIResources.getInstance().
			createGroup(UIResources.UIName.AskQuit);
		
		addActor(group);
		group.setY((game.getHeight() - group.getHeight()) / 2.0f);
		
		ImageButton back_button = (ImageButton) group.findActor("back");
		back_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);	
				
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
		
		
		ImageButton confirm_button = (ImageButton) group.findActor("confirm");
		confirm_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);	
				
				// Asks the application to shut down; the popup is not dismissed first.
				Gdx.app.exit();
			}
			
		});
		
		ImageButton more_game_button = (ImageButton) group.findActor("more_games");
		more_game_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);	
				
				// The log call casts game.android_app to the logging interface, so that object
				// must implement it or this click throws ClassCastException.
				game.android_app.showMoreGames();
				((FlurryInterface) game.android_app).logEvent(EventKeys.QuitMoreGames_Open.toString());
			}
			
		});
		
		
	}
	
}
