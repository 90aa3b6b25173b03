/*
 * A falling lottery-ticket image for the game screen. reset gives it a new random texture and an x
 * position at height Assets.flingHeight, then drops it with gravity easing while it spins. When
 * both finish, it detaches itself and passes itself to the game screen's releaseFlingLottery.
 * isValid is true only while it has no parent.
 */
package com.lanbetor.AmLottery.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.gdx.extensions.GravityInterpolation;

public class FlingLottery extends Image {
	
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	
	public FlingLottery() {
		super(GameScreenResources.getInstance().getRandomSmallLotteryBg());
		
		setOrigin((float)Math.random() * getWidth(), (float)Math.random() * getHeight());
		
		setTouchable(Touchable.disabled);
	}
	
	public void reset(){
		clearActions();
		
		setDrawable(GameScreenResources.getInstance().getRandomSmallLotteryBg());
		
		setPosition((float)Math.random() * game.getWidth() - 35.5f,
				Assets.flingHeight);
		
		MoveByAction flyDown = Actions.moveBy(0, 
				(- Assets.flingHeight  - getWidth() * 2.0f),
				2.0f,
				GravityInterpolation.getInstance());

		// The spin is 360 to 720 degrees, clockwise or counter-clockwise at random, over 2 to 5
		// seconds. The run step waits for whichever is longer, the 2 s fall or the spin.
		float rotatedegree = (float) (360.0f * Math.random() + 360.0);
		
		addAction(sequence(
				parallel(
						//move
						flyDown,
						//rotate
						Actions.rotateBy(((Math.random() < 0.5) ? 1 : -1) *
								rotatedegree, (float)Math.random() * 3.0f + 2.0f))
								,
				Actions.run(new Runnable(){
					@Override
					public void run() {
						// The image is removed before release so isValid already returns true when
						// the game screen gets it back.
						remove();
						game.gameScreen.releaseFlingLottery(FlingLottery.this);
					}
				})
				));
	}

	@Override
	public void invalidate() {
		//no lazy init, don't treat invalid
	}
	
	public boolean isValid() {
		return getParent() == null;
	}

}
