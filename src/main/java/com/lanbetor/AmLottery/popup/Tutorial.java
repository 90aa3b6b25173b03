/*
 * Runs a step-by-step tutorial overlay made of a background panel, a caption, a blinking "Touch to
 * continue" prompt, a flashing highlight rectangle, and animated finger and hand pointers. Each
 * call to loadNext advances step, reads the matching ConfigTutorial entry, and attaches the group
 * to the main stage or the popup stage. It then repositions each element and restarts its
 * animation. The public step, touchContinue and clickRect fields are reset on every step, so
 * outside code can see the current state. dispose only detaches the group.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.ConfigTutorial;
import com.lanbetor.AmLottery.resources.SharedResources;
import com.lanbetor.AmLottery.resources.UIResources;

import java.util.HashMap;
import java.util.Map;

public class Tutorial extends Group implements Disposable{
	private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();
	private Stage stage;
	private Stage popupStage;
	/**
	 * Stays 0 until the first loadNext; step n shows configTutorials entry n-1.
	 */
	public int step = 0;
	public boolean touchContinue;
	public Rectangle clickRect;
	private ImageButton shopButton;
	private ImageButton bucketButton;
	private ImageButton settingButton;
	private Image background;
	private Label text;
	private Label touch_continue;
	private Image flash_rect;
	private Image finger;
	private Image hand;
	
	public Tutorial (Stage stage, Stage popupStage,
			ImageButton shopButton, ImageButton bucketButton, ImageButton settingButton) {
		this.stage = stage;
		this.popupStage = popupStage;
		this.touchContinue = false;
		this.shopButton = shopButton;
		this.bucketButton = bucketButton;
		this.settingButton = settingButton;
		
		setWidth(game.getWidth());
		setHeight(game.getHeight());
		
		// A disabled group rejects hits for itself and all its children, so touches pass through
		// the overlay to the actors beneath it.
		setTouchable(Touchable.disabled);
		
		background = new Image(SharedResources.getInstance().imagePopupBackground);
		this.addActor(background);
		
		text = new Label("", game.skin, "magnum31", Color.BLACK);
		this.addActor(text);
		text.setAlignment(Align.center, Align.left);
		
		touch_continue = new Label("Touch to continue", game.skin, "magnum31", Color.valueOf("8A8686"));
		this.addActor(touch_continue);
		
		flash_rect = new Image(SharedResources.getInstance().imageTutorialRect);
		this.addActor(flash_rect);
		
		finger = new Image(SharedResources.getInstance().imageTutorialFinger);
		this.addActor(finger);
		
		hand = new Image(SharedResources.getInstance().imageTutorialHand);
		this.addActor(hand);
		// Centring the origin makes the rotation set in loadNext turn the hand about its middle.
		hand.setOrigin(hand.getWidth()/2, hand.getHeight()/2);
	}
	
	public void loadNext() {
		step += 1;
		// step is incremented before the lookup, so the first call reads index 0. A call beyond
		// the array's length throws ArrayIndexOutOfBoundsException.
		ConfigTutorial config = UIResources.configTutorials[step-1];
		
		// Steps 1-4 and 8 go on the main stage; steps 5-7 and 9 onward go on the popup stage.
		if (step <= 4) {
			stage.addActor(this);
		} else if (step <= 7) {
			popupStage.addActor(this);
		} else if (step <= 8) {
			stage.addActor(this);
		} else {
			popupStage.addActor(this);
		}
		
		// Config rectangles give their centre, so half the size is subtracted to get the
		// bottom-left corner; a width of 400 at x 240 starts at 40.
		background.setBounds(config.backgroundRect.x - config.backgroundRect.width/2,
				config.backgroundRect.y - config.backgroundRect.height/2,
				config.backgroundRect.width, config.backgroundRect.height);
		background.layout();
		
		text.setText(config.text);
		text.setPosition(config.textPos.x, config.textPos.y);
		
		touchContinue = config.touchContinue;
		// Clearing actions before adding the loop keeps loops from stacking across steps; the
		// prompt shows for 0.6 s and hides for 0.3 s.
		if (touchContinue) {
			touch_continue.clearActions();
			touch_continue.setPosition(config.touchContinuePos.x - touch_continue.getWidth()/2, config.touchContinuePos.y - touch_continue.getHeight()/2);
			touch_continue.addAction(Actions.forever(Actions.sequence(Actions.visible(true), Actions.delay(0.6f), Actions.visible(false), Actions.delay(0.3f))));
		} else {
			touch_continue.setVisible(false);
			touch_continue.clearActions();
		}
		
		if (config.withFinger) {
			finger.setVisible(true);
			finger.clearActions();
			finger.setPosition(config.fingerPos.x - finger.getWidth()/2, config.fingerPos.y - finger.getHeight()/2);
			// moveTo captures the position at creation time, so each cycle snaps back, slides 50
			// px right in 0.2 s, then pauses 0.1 s.
			finger.addAction(Actions.forever(Actions.sequence(Actions.moveTo(finger.getX(), finger.getY(), 0),Actions.moveBy(50, 0, 0.2f), Actions.delay(0.1f))));
		} else {
			finger.setVisible(false);
			finger.clearActions();
		}
		
		if (config.withHand) {
			hand.setVisible(true);
			hand.clearActions();
			hand.setPosition(config.handPos.x - hand.getWidth()/2, config.handPos.y - hand.getHeight()/2);
			hand.setRotation(-config.handRotate);
			if (config.handRotate != 0) {
				// The start is offset by rotation*5/9: handRotate 45 gives rotation -45, so the
				// hand starts 25 px left and glides back in 0.4 s.
				hand.addAction(Actions.forever(Actions.sequence(Actions.moveTo(hand.getX()+hand.getRotation()*5/9, hand.getY(), 0),Actions.moveTo(hand.getX(), hand.getY(), 0.4f), Actions.delay(0.2f))));
			} else {
				// An unrotated hand starts 50 px lower and rises back in 0.4 s.
				hand.addAction(Actions.forever(Actions.sequence(Actions.moveTo(hand.getX(), hand.getY()-50, 0),Actions.moveTo(hand.getX(), hand.getY(), 0.4f), Actions.delay(0.2f))));
			}
		} else {
			hand.setVisible(false);
			hand.clearActions();
		}
		
		clickRect = config.clickRect;
		
		// flashRect is optional; when null, the highlight is hidden and stops blinking.
		if (config.flashRect != null) {
			flash_rect.clearActions();
			flash_rect.setBounds(config.flashRect.x - config.flashRect.width/2,
					config.flashRect.y - config.flashRect.height/2,
					config.flashRect.width, config.flashRect.height);
			flash_rect.layout();
			flash_rect.addAction(Actions.forever(Actions.sequence(Actions.visible(true), Actions.delay(0.1f), Actions.visible(false), Actions.delay(0.1f))));
		} else {
			flash_rect.setVisible(false);
			flash_rect.clearActions();
		}
		
		// Step 1 hides all three buttons. Step 4 reveals the bucket button and logs a Basic
		// completion event. Step 8 reveals the shop button and logs a Bucket completion event. The
		// settings button is not shown again here.
		if (step == 1) {
			shopButton.setVisible(false);
			bucketButton.setVisible(false);
			settingButton.setVisible(false);
		} else if (step == 4) {
			bucketButton.setVisible(true);
			Map<String,String> parameters = new HashMap<>();
			parameters.put(EventParameters.type.toString(), EventTypes.Basic.toString());
			((FlurryInterface)game.android_app).logEvent(EventKeys.Tutorial_Complete.toString(), parameters);
		} else if (step == 8) {
			shopButton.setVisible(true);
			Map<String,String> parameters = new HashMap<>();
			parameters.put(EventParameters.type.toString(), EventTypes.Bucket.toString());
			((FlurryInterface)game.android_app).logEvent(EventKeys.Tutorial_Complete.toString(), parameters);
		}
	}

	@Override
	public void dispose() {
		// Only removes the group from its parent; the images come from SharedResources and are not
		// disposed here.
		this.remove();
	}
	
}
