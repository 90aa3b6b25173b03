/*
 * A jackpot image that ignores touches; it grows from zero scale around its center while rising
 * 200 units, then fades and removes itself. After a 0.2 s delay it grows over 0.6 s with exp10Out
 * easing while the 1 s rise goes on, so the fade starts 1.2 s in.
 */
package com.lanbetor.AmLottery.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.GameScreenResources;

public class Jackpot extends Image {
	
	public Jackpot() {
		super(GameScreenResources.getInstance().jackpot);
		
		setScale(0.0f);
		setOrigin(getWidth()/2.0f, getHeight()/2.0f);
		
		setTouchable(Touchable.disabled);
		
		// Low-res assets grow to scale 2 rather than 1, the same doubling DropItem uses.
		if(Assets.isLowRes){
			//jackpot
			addAction(sequence(
					delay(0.2f),
					parallel(
							Actions.moveBy(0, 200.0f, 1.0f),
							scaleTo(2.0f, 2.0f, 0.6f, Interpolation.exp10Out)
							),
					fadeOut(0.1f),
					removeActor()
					));
		}
		else{
			//jackpot
			addAction(sequence(
					delay(0.2f),
					parallel(
							Actions.moveBy(0, 200.0f, 1.0f),
							scaleTo(1.0f, 1.0f, 0.6f, Interpolation.exp10Out)
							),
					fadeOut(0.1f),
					removeActor()
					));
		}
		
	}
	
}
