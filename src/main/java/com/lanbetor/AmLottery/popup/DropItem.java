/*
 * A falling reward image that the player can tap, using a random drop texture. It starts at the
 * top edge at a random x, waits up to two seconds, then falls the screen height plus its own
 * height with gravity easing over 2.5 seconds and removes itself. A touch stops the fall, gives
 * the fixed reward to the game screen, then pops, fades and removes the item.
 */
package com.lanbetor.AmLottery.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.gdx.extensions.GravityInterpolation;

public class DropItem extends Image {
	
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	private final float touchDownScale;
	
	public DropItem(final long reward) {
		super(GameScreenResources.getInstance().getRandomDropItem());
		
		// Low-res assets are drawn at double scale, so the pop target is doubled as well: 2.4 is
		// 2.0 × 1.2.
		if(Assets.isLowRes) {
			touchDownScale = 2.4f;
			setScale(2.0f);
		} else
			touchDownScale = 1.2f;

		setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				clearActions();
				
				// Touch is disabled so a second tap during the pop cannot claim the reward again.
				setTouchable(Touchable.disabled);
				
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_big_money);	
				
				// The touch point is offset by the item's position before it is passed with the
				// reward.
				game.gameScreen.clickReward(reward, getX() + x, getY() + y);
				
				addAction(sequence(
						scaleTo(touchDownScale, touchDownScale, 0.07f),
						fadeOut(0.1f),
						removeActor()));
				
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		// x runs from 50 to 50 + width - 130, so a game 480 wide gives 50 to 400.
		setPosition(50 + (float)Math.random() * (game.getWidth() - 130), game.getHeight());
		
		addAction(sequence(
				delay((float)Math.random() * 2.0f),
				Actions.moveBy(0, - game.getHeight() - getHeight(),
						2.5f,
						GravityInterpolation.getInstance()),
				removeActor()));
	}
	
}
