/*
 * Builds the credits popup from its UI layout, centers it vertically and gives it a close button
 * that plays a sound and calls backLastPopup. It then rewrites four labels in place. The version
 * label gets the app name and version from the platform layer, and three others have their first
 * space turned into a line break.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;

public class Credits extends Group {
	
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	public Credits() {
		Group group = UIResources.getInstance().
			createGroup(UIResources.UIName.Credits);
		
		addActor(group);
		group.setY((game.getHeight() - group.getHeight()) / 2.0f);
		
		ImageButton close_button = (ImageButton) group.findActor("close");
		close_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);	
				
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
	
		//name & version
		Label version = (Label) group.findActor("version");
		version.setAlignment(Align.center);
		// Gives "<name> V<version>", so name "Lottery" and version "1.2" give "Lottery V1.2".
		version.setText(game.android_app.getAppName() +
				" V" + game.android_app.getAppVersionName());
		
		//pm
		Label pm = (Label) group.findActor("BitmapLabel_18");
		// replaceFirst takes a regex, and a single space matches itself, so only the first space
		// becomes a newline: "Project Manager Name" becomes "Project\nManager Name", and text with
		// no space is left unchanged.
		pm.setText(pm.getText().toString().replaceFirst(" ", "\n"));
		
		//qa
		Label qa = (Label) group.findActor("BitmapLabel_18_2");
		qa.setText(qa.getText().toString().replaceFirst(" ", "\n"));
		
		//qa_name
		Label qa_name = (Label) group.findActor("qa_name");
		qa_name.setText(qa_name.getText().toString().replaceFirst(" ", "\n"));
	}
	
}
