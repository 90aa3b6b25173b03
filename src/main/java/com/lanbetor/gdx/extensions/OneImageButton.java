/*
 * Makes an Image behave as a button: clicks fire a pooled ChangeEvent. On every frame, draw scales
 * the image by the click scale times the base scale and tints it with the click color while
 * pressed. Otherwise it restores the base scale and color that the overridden setters keep.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pools;

public class OneImageButton extends Image {
    //点击后的缩放比例
    private float clickScaleX = 0.9f;
    private float clickScaleY = 0.9f;
    //缩放比例
    private float scaleX = 1;
    private float scaleY = 1;

    //用于临时保存最终释放应该还原的颜色
    private Color clickColor = Color.GRAY;
    private Color color = Color.WHITE;

    private ClickListener clickListener;

    public OneImageButton(Drawable imageUp) {
        super(imageUp);
        //默认的原点是当前image宽高的一半
        setOrigin(getWidth() / 2, getHeight() / 2);
        clickListener = new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
                // The pooled event is freed right after fire, so listeners must not keep it.
                fire(changeEvent);
                Pools.free(changeEvent);
            }
        };
        this.addListener(clickListener);
    }

    public void resetClickColor() {
        this.clickColor = Color.GRAY;
    }

    public void resetClickScale() {
        clickScaleX = 0.9f;
        clickScaleY = 0.9f;
    }

    public OneImageButton(TextureRegion region) {
        // Wraps the region in a TextureRegionDrawable and reuses the Drawable constructor.
        this(new TextureRegionDrawable(region));
    }

    public void setColor(Color color){
        this.color=color;
        super.setColor(color);
    }

    public void setClickColor(Color clickColor) {
        this.clickColor = clickColor;
    }

    public void setClickScale(float clickScaleX, float clickScaleY) {
        this.clickScaleX = clickScaleX;
        this.clickScaleY = clickScaleY;
    }

    public void setClickScale(float clickScale){
        this.clickScaleX = clickScale;
        this.clickScaleY = clickScale;
    }

    public void setScaleX(float scaleX) {
        this.scaleX=scaleX;
        super.setScaleX(scaleX);
    }

    public void setScaleY(float scaleY) {
        this.scaleY=scaleY;
        super.setScaleY(scaleY);
    }

    public void setScale(float scaleXy) {
        this.scaleX=scaleXy;
        this.scaleY=scaleXy;
        super.setScale(scaleXy);
    }
    @Override
    public void setScale(float scaleX, float scaleY) {
        this.scaleX=scaleX;
        this.scaleY=scaleY;
        super.setScale(scaleX, scaleY);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if(isPressed()){
            // Calls super directly so the fields keep the base values: base scale 2 with click
            // scale 0.9 draws at 1.8.
            super.setScale(clickScaleX*scaleX,clickScaleY*scaleY);
            super.setColor(clickColor);
        }else{
            super.setScale(scaleX,scaleY);
            super.setColor(color);
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Reads the ClickListener's pressed state, which draw checks on every frame.
     */
    public boolean isPressed(){
        return clickListener.isPressed();
    }

}
