/*
 * Shows a scratch-off layer that an EraserHelper erases in circles; the helper owns the drawn
 * texture. Once enough of the reward region is erased, the image disables touch, plays the scratch
 * sound and fires one ChangeEvent. setRewardRegion arms it again.
 */
package com.lanbetor.AmLottery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pools;
import com.doodlemobile.gamecenter.DoodleUtils;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.gdx.extensions.EraserHelper;
import com.lanbetor.gdx.extensions.FrameBufferHelper;
import com.lanbetor.gdx.extensions.PixmapHelper;

public class EraserImage extends Image {
	private static final Class<EraserImage> TAG = EraserImage.class;
	
	public static final float baseRadius = 60;
	private static final float ErasedThreshold = 0.998f;
	
	private EraserHelper helper;
	private final Rectangle rewardRegion = new Rectangle();

    public EraserImage(TextureRegion texture) {
        super(texture);
        init(texture);
    }
    
    
    /**
     * Does nothing while touch is disabled, so after the reward fires, further strokes are ignored
     * until setRewardRegion. The erased fraction is checked only when the helper reports an erase
     * and the circle overlaps the reward region, and it must exceed 0.998.
     */
    public void process(float x, float y, float r) {
    	if (getTouchable() == Touchable.disabled) return;
    	
    	if (helper.eraseCircle(x, y, r) &&
    		DoodleUtils.intersect(rewardRegion, new Circle(x, y, r))) {
    		if (helper.getErasedPercent(rewardRegion) > ErasedThreshold) {
                setTouchable(Touchable.disabled);
                AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_scratch);
    			// The event is pooled and freed right after fire, so listeners must not keep it.
    			ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
    		    fire(changeEvent);
    		    Pools.free(changeEvent);
    		}
    	}
    }
    
    private void init(TextureRegion texture) {
    	Logger.logInfo(TAG, "");
    	// Prefers a frame buffer helper when GL 2.0 is available, and uses a pixmap helper if that
    	// constructor throws or GL 2.0 is absent.
    	if (Gdx.graphics.isGL20Available()) {
    		try {
    			helper = new FrameBufferHelper(texture);
    		}
    		catch (Exception ex) {
        		helper = new PixmapHelper(texture);
    		}
    	}
    	else {
    		helper = new PixmapHelper(texture);
    	}
    	
    	setDrawable(new TextureRegionDrawable(helper.getTextureRegion()));
    	setWidth(getPrefWidth());
    	setHeight(getPrefHeight());
    	layout();
    }
    
    public void setRewardRegion(float x, float y, float width, float height) {
    	rewardRegion.set(x, y, width, height);
    	setTouchable(Touchable.enabled);
    }
    
    public void draw(SpriteBatch batch, float parentAlpha) {
    	// The helper refreshes its texture before each draw, so erasing shows on the same frame.
    	helper.update();
    	super.draw(batch, parentAlpha);
    }


    public void reload() {
        helper.reload();
    }


    public void resume() {
        helper.resume();
    }
}
