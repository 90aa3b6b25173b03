package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the actor along a Bezier curve that starts at wherever the actor is when the action
 * begins.
 */
public class BezierMoveAction extends TemporalAction {
	private Bezier<Vector2> curve;
	private ArrayList<Vector2> points;
	
	private Vector2 pos = new Vector2();

	@Override
	protected void update(float percent) {
		curve.valueAt(pos, percent);
		actor.setPosition(pos.x, pos.y);
	}
	
	@Override
	protected void begin() {
		// setBezierPoints must be called first. The actor's current position becomes the curve's
		// first control point; points is left as it was set, so each run starts afresh.
		ArrayList<Vector2> curvePoints = new ArrayList<Vector2>(points);
		curvePoints.add(0, new Vector2(actor.getX(), actor.getY()));
		curve = new Bezier<Vector2>(curvePoints.toArray(new Vector2[curvePoints.size()]));
	}
	
	public void setBezierPoints(List<Vector2> points) {
		this.points = new ArrayList<Vector2>(points);
	}
}
