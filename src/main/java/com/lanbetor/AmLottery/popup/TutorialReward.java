/*
 * Shows the tutorial reward panel built by UIResources. Clicking its confirm button plays a coin
 * sound and launches coin and cash fling items above the button. After a 0.5 s Timer delay, it
 * closes the popup through the current BaseScreen.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;

public class TutorialReward extends Group {
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	public TutorialReward() {
		final Group group = UIResources.getInstance().createGroup(UIResources.UIName.TutorialReward);
		this.addActor(group);
		// Centres the panel vertically in the game height.
		group.setY((game.getHeight() - group.getHeight())/2);
		final ImageButton confirm = (ImageButton)group.findActor("confirm");
		confirm.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// Disabled at once so extra clicks during the 0.5 s wait cannot spawn more items
				// or schedule another close.
				setTouchable(Touchable.disabled);
				
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_coins);
				
				FlingItem coin = new FlingItem(FlingItem.FlingItemType.PlusCoin, String.valueOf(Assets.tutorialRewardCoins));
				addActor(coin);
				// The confirm button's coordinates are relative to the panel, so the panel's Y is
				// added; the coin sits one button height above the cash.
				coin.setPosition(confirm.getX() + (confirm.getWidth() - coin.getWidth())/2, confirm.getY() + group.getY() + confirm.getHeight());
				
				FlingItem cash = new FlingItem(FlingItem.FlingItemType.PlusCash, String.valueOf(Assets.tutorialRewardCash));
				addActor(cash);
				cash.setPosition(confirm.getX() + (confirm.getWidth() - cash.getWidth())/2, confirm.getY() + group.getY());
				
				// The cast assumes the current screen is a BaseScreen.
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						((BaseScreen)game.getScreen()).backLastPopup();
					}
				}, 0.5f);
			}
		});
	}

}
