/*
 * Popup that shows the bucket's collected amount against its capacity and its hourly rate, and
 * lets the player collect the cash or open the shop. The labels do not refresh themselves: callers
 * use updateTextBucketCollected, updateTextBucketRate or resume, and all three read from
 * game.bucket. The collect button zeroes the stored BucketCollected value, flings the amount
 * game.bucket reports, lets the game screen do the collection, then refreshes the label.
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
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.AmLottery.screens.GameScreen;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

public class Bucket extends Group {
	
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	private static final String gen_rate_format = "$ %s / Hour";
	/**
	 * The two %s slots take the collected amount and then the capacity, each shortened by
	 * ShortestNumberFormat.
	 */
	private static final String collected_format = "$ %s / %s";
	
	private Label gen_rate;
	private Label collected;
	private ImageButton upgradeButton;
	
	public Bucket() {
		
		Group group = UIResources.getInstance().
			createGroup(UIResources.UIName.Bucket);
		addActor(group);
		
		ImageButton close_button = (ImageButton) group.findActor("close");
		close_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				((BaseScreen) game.getScreen()).backLastPopup();
			}
		});
		
		// The button is final so the listener can read its position to place the fling.
		final ImageButton collect_button = (ImageButton) group.findActor("collect");
		collect_button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_claim_cash);
				
				EncryptedPreferences.getInstance().putLong(
						ConstantKey.BucketCollected.toString(), 0);
				
				FlingItem flingCash = new FlingItem(FlingItem.FlingItemType.PlusCash,
						String.valueOf(game.bucket.getBucketCollected()));
						
				// Centers the fling over the button: a button 100 wide at x 40 and a fling 60 wide
				// give 40 + (100 - 60) / 2 = 60.
				flingCash.setPosition(
						collect_button.getX() + (collect_button.getWidth() - flingCash.getWidth())/2.0f,
						collect_button.getY());
				// The fling is added to this popup, not to the layout group, and removes itself
				// when its animation ends.
				addActor(flingCash);
				
				((GameScreen)game.getScreen()).collectBucket();
				
				// The label is refreshed after collectBucket so it shows what game.bucket holds
				// once collection is done.
				updateTextBucketCollected();
			}
		});
		
		//upgrade
		upgradeButton = (ImageButton) group.findActor("upgrade");
		upgradeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				// The cast to GameScreen happens only on the game screen; on any other screen the
				// click only plays the sound. The Bucket type name is passed on as the reason the
				// shop was opened.
				if (game.getCurScreen() == ScreenType.GameScreen) {
					((GameScreen)game.getScreen()).showPopup(PopupType.Shop, EventTypes.Bucket.toString());
				}
			}
		});
		
		//collected
		collected = (Label) group.findActor("collected");
		// Right alignment keeps the amount fixed to the label's right edge as the number's width
		// changes.
		collected.setAlignment(Align.right);
		
		//gen_rate
		gen_rate = (Label) group.findActor("gen_rate");
		gen_rate.setAlignment(Align.right);
		
	}

	public void updateTextBucketCollected(){
		collected.setText(String.format(collected_format,
				ShortestNumberFormat.format(String.valueOf(game.bucket.getBucketCollected())),
				ShortestNumberFormat.format(String.valueOf(game.bucket.getBucketCapacity()))));
	}
	
	public void updateTextBucketRate() {
		gen_rate.setText(String.format(gen_rate_format, 
				ShortestNumberFormat.format(String.valueOf(game.bucket.getBucketRate()))));
	}
	
	/**
	 * Resumes game.bucket, then refreshes only the collected label; the rate label keeps its text.
	 */
	public void resume() {
		game.bucket.resume();
		updateTextBucketCollected();
	}

	public void updateUpgradeButton(boolean visible) {
		upgradeButton.setVisible(visible);
	}

}
