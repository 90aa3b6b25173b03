/*
 * A floating label that shows a gain or a loss, then rises and fades. It is built as a row of
 * images: a cash or coin icon, a plus or minus sign, then one image per digit of the amount
 * string. Each image goes at the running width and is centered on the icon's height, and the group
 * takes the row's total width. It ignores touches, moves up by flingDistance over flingTime, and
 * removes itself.
 */
package com.lanbetor.AmLottery.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanbetor.AmLottery.resources.SharedResources;

public class FlingItem extends Group {
	
	public enum FlingItemType{
		PlusCash,
		PlusCoin,
		MinusCash,
		MinusCoin,
	}
	
	public static final Color colorYellow = Color.valueOf("f5ff67");
	public static final Color colorRed = Color.valueOf("ff4040");
	
	
	public FlingItem(FlingItemType type,
			String amount) {
		this(type, amount, 0.6f, 100.0f, colorYellow);
	}
	
	
	public FlingItem(FlingItemType type,
			String amount, float flingTime, float flingDistance, Color color) {
		
		Image main;
		
		// This relies on the order of the constants: odd ordinals (PlusCoin, MinusCoin) pick the
		// coin icon, even ordinals the cash icon.
		if(type.ordinal() % 2 == 1)
			main = new Image(SharedResources.getInstance().imageFlingCoin);
		else
			main = new Image(SharedResources.getInstance().imageFlingCash);
		
		float sumWidth = main.getWidth();
		addActor(main);
		setHeight(main.getHeight());
		
		Image sign;
		
		// Ordinals 0 and 1 are the two Plus types, so reordering the enum changes both of these
		// checks.
		if(type.ordinal() < 2)
			sign = new Image(SharedResources.getInstance().imageFlingPlus);
		else
			sign = new Image(SharedResources.getInstance().imageFlingMinus);

		addActor(sign);
		sign.setPosition(sumWidth, (getHeight() - sign.getHeight()) / 2.0f);
		sign.setColor(color);
		
		sumWidth += sign.getWidth();
		
		Image digit;
		int index;
		
		// one digit image per character, non-digits are skipped
		for(int i = 0;i < amount.length(); ++i) {
			// Characters below '0' give a negative index and are skipped, so '-', ',' or '.' draw
			// nothing and "1,200" shows as 1200.
			index = amount.charAt(i) - '0';
			if(index >= 0 && index < SharedResources.getInstance().imageFlingNumbers.length)
			{
				digit = new Image(SharedResources.getInstance().imageFlingNumbers[index]);
				addActor(digit);
				digit.setColor(color);
				digit.setPosition(sumWidth, (getHeight() - digit.getHeight()) / 2.0f);
				
				sumWidth += digit.getWidth();
			}
		}
		setWidth(sumWidth);
		
		setTouchable(Touchable.disabled);
		
		// The fade starts 0.3 s in and lasts flingTime - 0.3, so the move and the fade end
		// together; the default 0.6 s gives a 0.3 s fade. flingTime must be above 0.3 for the fade
		// to have a positive length.
		addAction(
				sequence(parallel(
						Actions.moveBy(0, flingDistance, flingTime)
						,
						sequence(
						delay(0.3f),
						fadeOut(flingTime - 0.3f))),
				Actions.removeActor()));
	}
	
	
}
