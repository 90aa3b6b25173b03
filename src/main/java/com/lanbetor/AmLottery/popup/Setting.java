/*
 * Shows the settings popup for the screen it is built with: close, an optional back-to-main
 * button, a credits link and three on/off switches for music, sound and notifications. Each switch
 * click flips a stored boolean, flushes preferences and calls its update method. That method moves
 * the knob image and sets the switch's disabled style from the stored value. The constructor calls
 * all three update methods at the end, so the switches open showing the stored settings.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.AmLottery.screens.MainScreen;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

public class Setting extends Group {

	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	private Image inv_music, inv_sound, inv_notification;
	private ImageButton switch_music, switch_sound, switch_notification;
	
	/**
	 * The screen passed in receives close and credits requests and decides whether the back button
	 * exists.
	 */
	public Setting(final BaseScreen screen) {
		
		Group group = UIResources.getInstance().createGroup(UIResources.UIName.Setting);
		addActor(group);
		
		group.setY((game.getHeight() - group.getHeight()) / 2F);
		
		ImageButton close = (ImageButton) group.findActor("close");
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				screen.backLastPopup();
			}
		});
		
		ImageButton back_main = (ImageButton) group.findActor("back_main");
		// On the main screen the back button is removed from the layout. Elsewhere it closes the
		// popup and, only from the game screen, returns to the previous screen.
		if (screen instanceof MainScreen) {
			back_main.remove();
		} else {
		back_main.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				screen.backLastPopup();
				if (game.getCurScreen() == ScreenType.GameScreen)
					game.backLastScreen();
			}
		});
		}
		
		ImageButton show_credits = (ImageButton) group.findActor("show_credits");
		show_credits.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				screen.showPopup(PopupType.Credits, null);
			}
		});
		
		inv_music = (Image) group.findActor("inv_music");
		switch_music = (ImageButton) group.findActor("switch_music");
		switch_music.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				// Music is stored as a DisableMusic flag, default false, so the new value is the
				// inverse of the stored one.
				boolean disabled = !EncryptedPreferences.getInstance().getBoolean(
						ConstantKey.DisableMusic.toString(), false);
				EncryptedPreferences.getInstance().putBoolean(
						ConstantKey.DisableMusic.toString(), disabled);
				EncryptedPreferences.getInstance().flush();

				updateMusic();

				// Turning music off stops the menu music at once; turning it on restarts it only
				// while the main screen is current.
				if (disabled) {
					AudioResources.getInstance().stopStartMenuMusic();
				} else if (game.getCurScreen() == ScreenType.MainScreen) {
					AudioResources.getInstance().playStartMenuMusic();
				}
			}
		});
		
		inv_sound = (Image) group.findActor("inv_sound");
		switch_sound = (ImageButton) group.findActor("switch_sound");
		switch_sound.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				boolean disabled = !EncryptedPreferences.getInstance().getBoolean(
						ConstantKey.DisableSound.toString(), false);
				EncryptedPreferences.getInstance().putBoolean(
						ConstantKey.DisableSound.toString(), disabled);
				EncryptedPreferences.getInstance().flush();
				
				// Turning sound off also stops the listed effects; the button sound plays after
				// the new flag is saved.
				if (disabled) {
					AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_scratch);
					AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_spin);
					AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_lotto_machine);
					AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_big_reward_rain);
					AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_x10);
				}
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				
				updateSound();
			}
		});
		
		inv_notification = (Image) group.findActor("inv_notification");
		switch_notification = (ImageButton) group.findActor("switch_notification");
		switch_notification.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				// Notifications use an enable flag, default false, so they start off until first
				// switched on.
				boolean enabled = !EncryptedPreferences.getInstance().getBoolean(
						ConstantKey.EnableNotification.toString(), false);
				EncryptedPreferences.getInstance().putBoolean(
						ConstantKey.EnableNotification.toString(), enabled);
				EncryptedPreferences.getInstance().flush();
				
				updateNotification();
				
				Logger.logInfo(Setting.class, "EnableNotification: " + enabled);
			}
		});
		
		updateMusic();
		updateSound();
		updateNotification();
	}
	
	/**
	 * The knob sits at the right edge when music is on and at x 0 when off; e.g. a switch width of
	 * 120 and a knob width of 50 put it at x 70.
	 */
	public void updateMusic() {
		boolean disabled = EncryptedPreferences.getInstance().getBoolean(
				ConstantKey.DisableMusic.toString(), false);
		if (disabled == false) {
			inv_music.setPosition(switch_music.getWidth() - inv_music.getWidth(), 0);
			switch_music.setDisabled(false);
		} else {
			inv_music.setPosition(0, 0);
			switch_music.setDisabled(true);
		}
	}
	
	/**
	 * Same layout rule as updateMusic, driven by DisableSound.
	 */
	public void updateSound() {
		boolean disabled = EncryptedPreferences.getInstance().getBoolean(
				ConstantKey.DisableSound.toString(), false);
		if (disabled == false) {
			inv_sound.setPosition(switch_sound.getWidth() - inv_sound.getWidth(), 0);
			switch_sound.setDisabled(false);
		} else {
			inv_sound.setPosition(0, 0);
			switch_sound.setDisabled(true);
		}
	}
	
	/**
	 * Inverted from the other two: the knob goes right when EnableNotification is true, so an
	 * unset key shows the switch off.
	 */
	public void updateNotification() {
		boolean enabled = EncryptedPreferences.getInstance().getBoolean(
				ConstantKey.EnableNotification.toString(), false);
		if (enabled) {
			inv_notification.setPosition(switch_notification.getWidth() - inv_notification.getWidth(), 0);
			switch_notification.setDisabled(false);
		} else {
			inv_notification.setPosition(0, 0);
			switch_notification.setDisabled(true);
		}
	}
}
