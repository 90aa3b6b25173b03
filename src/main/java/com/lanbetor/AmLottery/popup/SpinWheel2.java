/*
 * Draws a reel of fixed-height rows that scrolls by a distance driven from a scene2d action.
 * setSize decides how many rows cover the height and seeds their region indices. run attaches an
 * eased MoveAction followed by a call to Spin.onComplete. act converts distance into whole-row
 * shifts of the index list plus a sub-row offset, which draw applies inside a clip.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RelativeTemporalAction;

import java.util.ArrayList;
import java.util.List;

public class SpinWheel2 extends Actor {
	private ArrayList<Integer> list = new ArrayList<Integer>();
	
	private transient List<TextureAtlas.AtlasRegion> regions;
	private int regionSize;
	
	private final float side;
	private int N;
	
	private float distance;
	private float offset;
	private int sideCount;
	
	private Spin callback;
	
	public SpinWheel2(Spin callback, float width, float height, float side, List<TextureAtlas.AtlasRegion> regions) {
		this.callback = callback;
		this.side = side;
		this.regions = regions;
		regionSize = regions.size();
		setSize(width, height);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Makes n rows on each side of the centre row, two more than the half-height needs. Height
		// 300 and side 111 give n = 3 and N = 7, and for 8 regions the rows start as 5, 6, 7, 0,
		// 1, 2, 3, with the centre row on region 0.
		int n = (int) (height / 2.0f / side) + 2;
		N = n * 2 + 1;
		list.clear();
		for (int i=0;i<N;i++) {
			list.add((regionSize + i - n) % regionSize);
		}
	}
	
	private void drawRegionCenterAt(SpriteBatch batch, TextureRegion region, float x, float y) {
        batch.draw(region, x-getWidth()/2, y-side/2, getWidth(), side);
	}
	
	@Override
    public void act(float delta) {
        super.act(delta);
		offset = distance % side;
		int tmpCount = (int)(distance / side);
		// Each whole side crossed since the last change advances every row's region index by the
		// same step, modulo the region count.
		if (sideCount!=tmpCount) {
			for (int i=0;i<N;i++) {
				list.set(i, (list.get(i)+tmpCount-sideCount)%regionSize);
			}
			sideCount = tmpCount;
		}
    }
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.flush();
		if (clipBegin()) {
			float x = getX() + getWidth()/2;
			for (int i=0;i<N;i++) {
				// N/2 is integer division, so row n sits at the centre and the lower indices sit
				// below it.
				float y = getY() + getHeight()/2 + (i-N/2) * side  - offset;
				drawRegionCenterAt(batch, regions.get(list.get(i)), x, y);
			}
			batch.flush();
			clipEnd();
		} 
	}
	
	/**
	 * Scrolls amountN rows over the duration with the given easing, then reports to Spin.
	 */
	public void run(int amountN, float duration, Interpolation interpolation) {
		MoveAction action = new MoveAction(this, amountN);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		addAction(Actions.sequence(
				action,
				Actions.run(new Runnable() {
					@Override
					public void run() {
						callback.onComplete();
					}
				}
        )));
	}
	
	class MoveAction extends RelativeTemporalAction {
		private SpinWheel2 wheel;
		private int amountN;
		
		public MoveAction(SpinWheel2 wheel, int amountN) {
			this.wheel = wheel;
			this.amountN = amountN;
			// A small positive start keeps the final distance just above amountN rows, so the
			// truncation in act still yields amountN if the summed deltas fall slightly short.
			wheel.distance = 0.01f;
			wheel.sideCount = 0;
			wheel.offset = 0;
		}

		@Override
		protected void updateRelative(float percentDelta) {
			// The percent deltas add up to 1 over the whole action, so distance grows by amountN
			// times side.
			wheel.distance += amountN * wheel.side * percentDelta;
		}
		
	}
}
