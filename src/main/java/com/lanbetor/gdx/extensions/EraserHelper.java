package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;

/**
 * Scratch-off surface: erase calls remove shapes from an image, and update applies them.
 */
public interface EraserHelper extends Disposable{
	
	/**
	 * Erase a rect include frame
	 * @param rectangle relative coordinate to EraserEffectActor
	 * @return if rect is in bounding rect return true,else return false
	 */
	boolean eraseRect(Rectangle rectangle);
	
	/**
	 * Erase a rect include frame
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param width rect width
	 * @param height rect height
	 * @return if rect is in bounding rect return true,else return false
	 */
	boolean eraseRect(float x, float y, float width, float height);
	
	/**
	 * Erase a circle
	 * @param circle circle to erase
	 * @return if circle is in bounding rect return true,else return false
	 */
	boolean eraseCircle(Circle circle);
	
	/**
	 * Erase a circle
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param radius circle radius
	 * @return if circle is in bounding rect return true,else return false
	 */
	boolean eraseCircle(float x, float y, float radius);
	
	/**
	 * 更新屏幕
	 */
	void update();
	
	/**
	 * 重置
	 */
	void reload();
	
	/**
	 * 恢复所有擦除状态
	 */
	void resume();
	
	/**
	 * Fraction of the given rectangle that has been erased, in the same coordinates as the erase
	 * calls.
	 */
	float getErasedPercent(Rectangle rectangle);
	
	/**
	 * Region that shows the image with the erasures applied so far.
	 */
	TextureRegion getTextureRegion();
	
}
