/*
 * Runs a three-reel spin popup that ends in a tax-free, subsidy or tax outcome on the player's
 * cash. The start button draws one outcome index from cumulative probabilities and starts three
 * SpinWheel2 reels toward it. Each reel calls onComplete when it stops, and the last call runs
 * updatePropNum, which computes the amount and shows the result controls. The accept,
 * use-free-card and buy-free-card buttons then apply the result, spend a stored free card, or open
 * the shop. reset restores the layout shown before a spin.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConfigSpin;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

import java.math.BigInteger;

public class Spin extends Group {
	
	private static final String description0 = "Tax Free!";
	private static final String description1 = "You get a subsidy of";
	private static final String description2 = "You should pay a tax of";
	
	private AmLottery game;

	private SpinWheel2 wheels[];
	
	private ImageButton start_spin;
	private ImageButton buy_freecard;
	private ImageButton accept_spin;
	private ImageButton use_freecard;
	
	private Label description;
	private Actor freecard_block;
	private Label current_freecard;
	private Label word;
	private Label word_0;
	private Actor extra_bg;
	
	/** 最终摇取到的结果 */
	private int rolling;
	
	/** 每次摇取到的结果的区域值 */
	private float lottery_probability[];
	
	private BigInteger cash_plus;
	
	private int refCount = 0;
	
	/**
	 * Turns each config entry's probability into a running upper bound; probabilities 0.2, 0.3,
	 * 0.5 give bounds 0.2, 0.5, 1.0. The start button compares its random draw against these
	 * bounds in order.
	 */
	private void updateLotteryProbability() {
		
		lottery_probability = new float[Assets.config_spins.length];
		float sum = 0;
		for (int i = 0; i<Assets.config_spins.length; i++) {
			ConfigSpin spin = Assets.config_spins[i];
			sum += spin.probability;
			lottery_probability[i] = sum;
		}
	}
	
	/**
	 * Each reel calls this once when its motion ends. The start button sets the count to three, so
	 * only the third call shows the result.
	 */
	public void onComplete() {
		refCount--;
        if(refCount == 0) {
        	updatePropNum();
        }
	}
	
	/**
	 * True from the start click until every reel has reported completion.
	 */
	public boolean isSpining() {
		return refCount > 0;
	}
	
	/**
	 * Builds the result view for the drawn entry: it stops the looping spin sound, swaps the
	 * prompt labels for the description and accept button, and stores the amount that accept will
	 * add or subtract.
	 */
	private void updatePropNum() {
		AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_spin);
		
		ConfigSpin spin = Assets.config_spins[rolling];
		accept_spin.setVisible(true);
		description.setVisible(true);
		word.setVisible(false);
		word_0.setVisible(false);
		
		// Applies the ratio in whole percent, truncated toward zero: cash 5000 with ratio 0.25
		// gives 5000 * 25 / 100 = 1250.
		cash_plus = game.getCash().multiply(BigInteger.valueOf((long)(spin.ratio*100))).divide(BigInteger.valueOf(100));

		// Type 0 means no amount and positive means a subsidy; a negative type is a tax, and only
		// that case shows the free card block and the extra background.
		if(spin.type == 0) {
			AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_spin_free);
			description.setText(description0);
		} else if(spin.type > 0) {
			AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_spin_cash);
			description.setText(description1);
		} else {
			AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_spin_tax);
			description.setText(description2);
			freecard_block.setVisible(true);
			updateFreeCard();
			extra_bg.setVisible(true);
		}
		
		
		// Only non-zero types show an amount, centred horizontally just under the description.
		if(spin.type != 0) {
			Label money = new Label( "$" + ShortestNumberFormat.format(cash_plus.toString()), game.skin, "magnum48", Color.WHITE);
			addActor(money);
			money.setPosition(game.getWidth()/2.0f - money.getPrefWidth()/2, description.getY() - money.getPrefHeight() + 10);
		}
	}
	
	
	public Spin() {

		// The running application listener is cast to AmLottery to reach cash, the skin and the
		// game screen.
		game = (AmLottery)Gdx.app.getApplicationListener();
		
		// Every named child actor below is looked up in this prebuilt group, and each cast expects
		// that name to exist with that type.
		Group group = UIResources.getInstance().createGroup(UIResources.UIName.Spin);
		addActor(group);
		
		start_spin = (ImageButton) group.findActor("start_spin");
		
		buy_freecard = (ImageButton) group.findActor("buy_freecard");
		
		accept_spin = (ImageButton) group.findActor("accept_spin");
		
		use_freecard = (ImageButton) group.findActor("use_freecard");

		
		description = (Label) group.findActor("description");
		description.setAlignment(Align.center);
		
		freecard_block = group.findActor("freecard_block");
		
		current_freecard = (Label) group.findActor("current_freecard");
		current_freecard.setAlignment(Align.center);
		
		word = (Label) group.findActor("word");
		word_0 = (Label) group.findActor("word_0");
		
		extra_bg = group.findActor("extra_bg");
		
		buy_freecard.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				
				// Opens the shop, passing the TaxFree event name as the source.
				game.gameScreen.showPopup(PopupType.Shop, EventTypes.TaxFree.toString());
				
			}});

		use_freecard.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				
				// updateFreeCard only makes this button visible when the stored count is above
				// zero. Using it spends one card, closes the spin without charging the tax, and
				// refreshes both free card displays.
				int freeCard = EncryptedPreferences.getInstance().getInteger(ConstantKey.FreeCard.toString(), 0);
				freeCard--;
				
				EncryptedPreferences.getInstance().putInteger(ConstantKey.FreeCard.toString(), freeCard);
				EncryptedPreferences.getInstance().flush();
				
				game.gameScreen.finishSpin();
				
				updateFreeCard();
				game.gameScreen.updateFreeCard();
				
				game.gameScreen.backLastPopup();
				
			}});
		
		accept_spin.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				
				// Subsidy adds cash_plus and tax subtracts it, each shown by a fling label centred
				// over the button and kept at x >= 0. The popup closes half a second later so the
				// fling can play, while the tax-free case closes at once.
				final ConfigSpin spin = Assets.config_spins[rolling];
				if(spin.type != 0) {
					FlingItem flingCash;
					if(spin.type > 0) {
						game.addCash(cash_plus);
						flingCash = new FlingItem(FlingItem.FlingItemType.PlusCash, cash_plus.toString());
					} else {
						game.subtractCash(cash_plus);
						flingCash = new FlingItem(FlingItem.FlingItemType.MinusCash, cash_plus.toString());
					}
					
					addActor(flingCash);
					flingCash.setPosition(Math.max(accept_spin.getX() + (accept_spin.getWidth() - flingCash.getWidth())/2, 0), accept_spin.getY());
					
					Timer.schedule(new Timer.Task(){

						@Override
						public void run() {
							((BaseScreen)game.getScreen()).backLastPopup();
						}}, 0.5f);
					// Saves right after the cash change, before the delayed close.
					game.saveState();
				} else {
					game.gameScreen.backLastPopup();
				}
				
				// Reached for every outcome type.
				game.gameScreen.finishSpin();
				
			}});
		
		start_spin.addListener(new ClickListener(){

			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
				
				// Hiding the button prevents a second draw while the reels run.
				start_spin.setVisible(false);
				
				// rolling stays 0 unless rand exceeds the first bound. Otherwise it is the index
				// after the last bound that rand exceeds.
				float rand = (float)Math.random();
			
				// With bounds 0.2, 0.5, 1.0 and rand 0.35, only the first bound is exceeded, so
				// rolling becomes 1.
				rolling = 0;
				for(int i = 0; i<lottery_probability.length; i++) {
					if(rand > lottery_probability[i]) {
						rolling = i + 1;
					} else {
						break;
					}
				}
				
				// The count is set to three before any reel can finish, because reel actions only
				// advance in later frames.
				refCount = 0;
				for(int i = 0; i<3; i++)
				{
					// Each reel travels 20, 25 or 30 full laps of the item list plus rolling
					// slots. With 8 items and rolling 2 the stops are 162, 202 and 242, and the
					// longer trips get longer durations of 5, 5.5 and 6 seconds, so the reels stop
					// one after another in index order.
					int itemStop = (20 + i * 5) * GameScreenResources.getInstance().spinItem.size() + rolling; // 滚动到正确位置
					float duration = 5.0f + i * 0.5f;
					wheels[i].run(itemStop, duration, Interpolation.pow3);
					refCount++;
				}

				// Keeps looping until updatePropNum stops it.
				AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_spin);
			}});
		
		
		// The reels are added to this popup, not to the loaded group, so each window's position is
		// offset by the group's own position.
		wheels = new SpinWheel2[3];
		
		for(int i = 0; i<3; i++) {
			Image spin_window = (Image) group.findActor("spin_window_" + i); // 滚轴区域
            spin_window.layout();
			// 111 is the height of one item row on the reel.
			wheels[i] = new SpinWheel2(this, spin_window.getWidth(), spin_window.getHeight(), 111.0f, GameScreenResources.getInstance().spinItem); 
			wheels[i].setPosition(spin_window.getX() + group.getX(), spin_window.getY() + group.getY()); // 位置对应到到滚轴区域
			addActor(wheels[i]);
		}
		
		// The bounds are built and the layout reset only after every actor and reel exists.
		updateLotteryProbability();
		reset();
		
	}
	
	/**
	 * Restores the state before a spin: only the start button and the two prompt labels are shown.
	 */
	public void reset() {
		
		start_spin.setVisible(true);
		
		buy_freecard.setVisible(false);
		accept_spin.setVisible(false);
		use_freecard.setVisible(false);
		description.setVisible(false);
		freecard_block.setVisible(false);
		extra_bg.setVisible(false);
		word.setVisible(true);
		word_0.setVisible(true);
	}
	
	/**
	 * Switches between the use and buy buttons by the stored count, and shows the same key's value
	 * as text, defaulting to "0".
	 */
	public void updateFreeCard() {
		int freeCard = EncryptedPreferences.getInstance().getInteger(ConstantKey.FreeCard.toString(), 0);
		
		if(freeCard > 0) {
			use_freecard.setVisible(true);
			buy_freecard.setVisible(false);
		} else {
			use_freecard.setVisible(false);
			buy_freecard.setVisible(true);
		}
		
		current_freecard.setText(EncryptedPreferences.getInstance().getString(ConstantKey.FreeCard.toString(), "0"));
	}
}
