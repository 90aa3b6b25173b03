/*
 * Image that, once a clip rectangle is set, draws only inside it by turning the rectangle into a
 * screen scissor through the camera and the batch's transform. setMask switches clipping on or
 * off, and draw() flushes the batch around the clipped drawing so that only this image's sprites
 * are cut.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * 矩形遮罩蒙版图片
 */
public class RectMaskedImage extends Image {

    /**
     * Shared by all instances as output of calculateScissors and overwritten on each masked draw.
     */
    private static final Rectangle scissor = new Rectangle();

    private boolean masked = false;
    private Camera camera;
    private Rectangle clipRectangle;

    public RectMaskedImage(Camera camera) {
        super();
        init(camera);
    }

    /**
     * Only the drawable, scale and position of the given image are copied.
     */
    public RectMaskedImage(Image image, Camera camera) {
        super(image.getDrawable());
        setScale(image.getScaleX(), image.getScaleY());
        setPosition(image.getX(), image.getY());
        init(camera);
    }

    public RectMaskedImage(Drawable drawable, Camera camera) {
        super(drawable);
        init(camera);
    }

    public RectMaskedImage(TextureRegion region, Camera camera) {
        this(new TextureRegionDrawable(region), camera);
    }

    public RectMaskedImage(NinePatch patch, Camera camera) {
        this(new NinePatchDrawable(patch), camera);
    }

    private void init(Camera camera) {
        this.camera = camera;
    }

    /**
     * 设置遮罩（宽或高不大于1时关闭遮罩）
     * @param clipX 被裁切区域的X坐标
     * @param clipY 被裁切区域的Y坐标
     * @param clipWidth 被裁切区域宽度
     * @param clipHeight 被裁切区域高度
     */
    public void setMask(float clipX, float clipY, float clipWidth, float clipHeight) {
        // A width or height of 1 or less turns masking off, e.g. a 1x50 area clears the mask.
        if(clipWidth <= 1 || clipHeight <= 1) {
            this.masked = false;
            this.clipRectangle = null;
        } else {
            this.masked = true;
            this.clipRectangle = new Rectangle(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /** 获得遮罩蒙版的裁切区域 */
    public Rectangle getClipRectangle() {
        // Returns the live rectangle, null when masking is off, so changing it changes the clip.
        return this.clipRectangle;
    }

    /** 设置相机 */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /** 是否启用遮罩蒙版（关闭时清除裁切区域） */
    public void setMasked(boolean masked) {
        // Masking stays off until setMask has given a clip area.
        this.masked = masked && clipRectangle != null;
        if(!masked)
            this.clipRectangle = null;
    }

    /** 图片遮罩蒙版是否开启 */
    public boolean isMasked() {
        return this.masked;
    }

    @Override
    public void draw (SpriteBatch batch, float parentAlpha) {
        if(masked) {
            // Sprites batched before this image are drawn now, outside the scissor.
            batch.flush();
            // The clip area is mapped through the batch transform and camera to window pixels,
            // taking the whole window as the viewport.
            ScissorStack.calculateScissors(this.camera, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), batch.getTransformMatrix(), clipRectangle, scissor);
            if(ScissorStack.pushScissors(scissor)) {
                super.draw(batch, parentAlpha);
                // Flushing before the pop makes this image's sprites draw while the scissor is
                // still active.
                batch.flush();
                ScissorStack.popScissors();
            }
            // An empty scissor area, where pushScissors returns false, hides the image.
            return;
        }
        super.draw(batch, parentAlpha);
    }
}
