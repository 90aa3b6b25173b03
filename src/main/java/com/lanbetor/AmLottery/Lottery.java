/*
 * A scratch card actor: a background, a reward label, a diamond shown for big rewards, and an
 * eraser layer on top that touches scratch away. setReward formats the amount, measures it and
 * gives the eraser the text's box in the eraser's own coordinates. process forwards touches
 * translated into that same space. When assets are not low resolution, draw swaps the background
 * between its up and down drawables according to the over flag.
 */
package com.lanbetor.AmLottery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

public class Lottery extends Group {
	private Image lottery_bg;
	private EraserImage eraser;
	private long reward;
	private boolean bigDollar;
	private boolean over;

	private Label current_reward;
	/**
	 * Reused by every measurement in setReward instead of creating new bounds each time.
	 */
	private final BitmapFont.TextBounds textBounds = new BitmapFont.TextBounds();
	private TextureRegionDrawable imageUp;
	private TextureRegionDrawable imageDown;
	private Image diamond;
	
	/**
	 * Field initialisers run before the constructor body, so Gdx.app must already hold an
	 * AmLottery when a Lottery is created, or this cast throws.
	 */
	private AmLottery game = (AmLottery)Gdx.app.getApplicationListener();

	private float rewardCenterX;
	private float rewardCenterY;

	private static final String current_reward_format = "$%s";
	public Lottery() {

		setWidth(423);
		setHeight(275);
		setOrigin(getWidth()/2, getHeight()/2);

		lottery_bg = new Image(GameScreenResources.getInstance().getNextLotteryBg());
		addActor(lottery_bg);
		lottery_bg.setWidth(getWidth());
		lottery_bg.setHeight(getHeight());
		
		diamond = new Image(GameScreenResources.getInstance().imgDiamond);
		addActor(diamond);
		// The centring offset uses the image's size before the resize below.
		diamond.setPosition(273f - diamond.getWidth()/2, 115f - diamond.getHeight()/2);
		diamond.setWidth(172f);
		diamond.setHeight(131f);

		current_reward = new Label("$1000", game.skin, "magnum72", Color.valueOf("262626"));
		addActor(current_reward);
		// The label is centred on (274,112) using the size of the initial "$1000" text; centre
		// alignment keeps later, different-length text centred within that box.
		current_reward.setPosition(274f - current_reward.getWidth()/2, 112f - current_reward.getHeight()/2);
		current_reward.setAlignment(Align.center);

		eraser = new EraserImage(GameScreenResources.getInstance().imgScratchArea);
		addActor(eraser);
		eraser.setPosition(276f - eraser.getWidth()/2, 115f - eraser.getHeight()/2);

		// The label centre, in the eraser's local coordinates, is computed once here and reused by
		// every setReward call. For example, with the label centred at x 274 and the eraser at x
		// 126, rewardCenterX is 148.
		rewardCenterX = current_reward.getX() + current_reward.getWidth()/2 - eraser.getX();
		rewardCenterY = current_reward.getY() + current_reward.getHeight()/2 - eraser.getY();

		imageUp = GameScreenResources.getInstance().getCurrentLotteryBg(false);
		// Low-resolution assets get no pressed background, and draw then never swaps drawables.
		if (!Assets.isLowRes) {
			imageDown = GameScreenResources.getInstance().getCurrentLotteryBg(true);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!Assets.isLowRes) {
			if (over) {
				lottery_bg.setDrawable(imageDown);
			} else {
				lottery_bg.setDrawable(imageUp);
			}
		}
		super.draw(batch, parentAlpha);
	}

	public void reload() {
		// The up image advances to the next background, while the down image is taken from the
		// current one.
		imageUp = GameScreenResources.getInstance().getNextLotteryBg();
		if (!Assets.isLowRes) {
			imageDown = GameScreenResources.getInstance().getCurrentLotteryBg(true);
		}
		eraser.reload();
	}
	/**
	 * 设置显示的金额
	 * @param value 金额
	 */
	public void setReward(long value, boolean isBigDollar) {
		reward = value;
		bigDollar = isBigDollar;
		// The decimal string is shortened by ShortestNumberFormat and then prefixed with "$".
		String text = String.format(current_reward_format, ShortestNumberFormat.format(String.valueOf(value)));

		current_reward.setText(text);

		// The text is measured in the label's own font, so the eraser's region matches what is
		// actually drawn.
		current_reward.getStyle().font.getBounds(current_reward.getText(), textBounds);

		// The box is the measured text padded by 10 px in each dimension. For text 100x40 it is
		// 110x50, starting at (centreX-55, centreY-25).
		eraser.setRewardRegion(rewardCenterX - textBounds.width/2 - 5, rewardCenterY - textBounds.height/2 - 5, textBounds.width + 10, textBounds.height + 10);
		
		diamond.setVisible(isBigDollar);
	}
	
	public boolean isBigDollar() {
		return bigDollar;
	}
	
	public long getReward() {
		return reward;
	}
	
	public void resume() {
		eraser.resume();
	}
	/**
	 * 处理一次触摸
	 * @param x 触点的x坐标
	 * @param y 触点的y坐标
	 * @param size 触点大小
	 */
	public void process(float x, float y , float size) {
		// Touch coordinates arrive in this group's space and are shifted by the eraser's position
		// into its local space.
		eraser.process(x - eraser.getX(), y - eraser.getY(), size);
	}

	public void setOver(boolean over) {
		this.over = over;
	}

}
