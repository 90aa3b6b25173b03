/*
 * Draws a vertical slot reel clipped to a mask rectangle and drives it with a speed-based state
 * machine. load sets up the textures and slot geometry, and start picks the result and begins the
 * run. Each act then advances pos through acceleration, cruising, deceleration and a slow final
 * approach, and calls the Spin callback once at the end. updateImage and updatePosition turn pos
 * into the four visible slot indices and the sub-slot remainder that draw uses.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.List;

public class SpinWheel extends Actor {

	/**
	 * 矩形范围管理器
	 */
	private static final Rectangle scissor = new Rectangle();
	
	private Camera camera;
	
	private final Rectangle mask = new Rectangle();
	
	/**
	 * 转轴上的图像
	 */
	private List<TextureAtlas.AtlasRegion> textures;
	
	/**
	 * Working copy of the regions. During deceleration one entry is overwritten with the result
	 * texture, and entering the cruise phase restores all of them.
	 */
	private TextureRegion copys[];
	
	/**
	 * Indices into copys for the four drawn rows, bottom to top.
	 */
	private int show[];
	
	/** 旋转的最大速度 */
	private float max = 1000;
	
	/** 加速度 */
	private float acc = 400;
	
	/** 最后停止时的取得结果的位移量 */
	float stop;
	
	/** 加速到最大速度后更新的总时间 */
	float duration = 2;
	
	/** 达到最大速度后的更新时间 */
	float time;
	
	float accacc = 2;
	
	/** 最终结果的慢慢趋近的缓慢速度 */
	float slow = 300;
	
	private float speed;
	
	/** 总高度 */
	private float totalHeight;
	
	/** 每一个region的高度 */
	private float slotHeight;
	
	/** 当前更新时的位移 */
	private float pos;
	
	/** 当前更新位置与移动距离的余量 */
	private float rem;
	
	/**
	 * 1 accelerating, 2 cruising, 3 decelerating, 4 final approach, 5 stopped; any other value,
	 * including the initial 0, makes act do nothing.
	 */
	private int status;
	
	int first = 0;
	
	int result;
	
	public Spin callback;
	
	
	public SpinWheel(Spin callback, Camera camera, List<TextureAtlas.AtlasRegion> textures, float slotHeight, Rectangle mask) {
		this.callback = callback;
		show = new int[4];
		
		this.slotHeight = slotHeight;

		this.mask.set(mask);
		this.camera = camera;
		setWidth(mask.getWidth());
		setHeight(mask.getHeight());
		
		load(textures);
	}
	
	public void setMax(float max) {
		this.max = max;
	}
	
	public void setAcc(float acc) {
		this.acc = acc;
	}
	
	public void setDuration(float duration) {
		this.duration = duration;
	}
	
	public void load(List<TextureAtlas.AtlasRegion> textures) {
		this.textures = textures;
		
		copys = new TextureRegion[textures.size()];
		
		for(int i = 0; i<textures.size(); i++) {
			copys[i] = textures.get(i);
		}
		
		pos = 0;
		totalHeight = slotHeight * textures.size();
		updateImage();
		updatePosition();
	}
	
	public void start(int idx) {
		// Any index wraps into range, so offsets of whole laps are accepted.
		result = idx % textures.size();
		speed = 0;
		status = 1;
	}
	
	private void updateImage() {
		pos = pos % totalHeight;
		int cur = (int)(pos / slotHeight);
		
		// With 6 textures, slotHeight 100 and pos 250, cur is 2 and show becomes 4, 3, 2, 1;
		// show[2] is the slot that pos falls in.
		show[0] = (cur + 2) % copys.length;
		show[1] = (cur + 1) % copys.length;
		show[2] = cur;
		show[3] = (copys.length + cur - 1) % copys.length;
	}
	
	private void updatePosition() {
		pos = pos % totalHeight;
		rem = pos % slotHeight;
	}
	
	@Override
	public void act(float delta) {
		if(status == 1) {
			speed += acc*delta;
			
			pos = pos + speed * delta;
			updateImage();
			
			// Passing max ends acceleration, and the copies are restored so a result placed by an
			// earlier run does not remain.
			if(speed > max) {
				speed = max;
				time = 0;
				for(int i = 0; i<textures.size(); i++) {	// 全部还原为原始图像
					copys[i] = textures.get(i);
				}
				status = 2;
			}
			
		} else if(status == 2) {
			time = time+delta;
			pos = pos + speed*delta;
			updateImage();
			if(time > duration) status = 3;
		} else if(status == 3) {
			speed = speed - acc*delta;
			pos = pos + speed*delta;
			updateImage();
			
			if(speed<slow) {
			
				// set the last image status
				int cur = (int)(pos / slotHeight);
				// The result goes into the slot three ahead of the current one, just outside the
				// four shown, and stop is that slot's start. For example, cur 4 with 6 textures
				// gives slot 1 and stop 100 at slotHeight 100, and the reel halts with that slot
				// in the show[2] row.
				copys[(cur+3)%copys.length] = textures.get(result);
				
				stop = ((cur+3)%copys.length)*slotHeight;
				
				status = 4;
			}
		} else if(status == 4) {
			// last slow roll
			pos = (pos + slow*delta) % totalHeight;
			updateImage();
			if(Math.abs(stop-pos) < 0.1 * slotHeight) {	// 结束时处在停止区域的位置
				// complete
				status = 5;
				
				callback.onComplete();
			}
		}
		updatePosition();
	}
	
	@Override
	public void draw(SpriteBatch batch, float alpha) {
		batch.flush();
		
		// Converts the mask to screen scissor bounds using the camera and the current transform.
		// The batch is flushed before and after so only this reel's sprites are clipped, and the
		// reel is drawn unclipped when the stack rejects the rectangle.
		ScissorStack.calculateScissors(camera, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), batch.getTransformMatrix(), mask, scissor);
		if (ScissorStack.pushScissors(scissor)) {
			draw(batch);
			batch.flush();
			ScissorStack.popScissors();
		} else
			draw(batch);
	}
	
	public void draw(SpriteBatch batch) {
		for(int i = 0; i<4; i++){
			TextureRegion tmp = copys[show[i]];
			// Rows step up by slotHeight and shift down by rem, and regions taller than a slot are
			// centred on it.
			batch.draw(tmp, getX(), getY()-rem+i*slotHeight - (tmp.getRegionHeight()-slotHeight)/2, tmp.getRegionWidth(), tmp.getRegionHeight());
		}
	}
	
}
