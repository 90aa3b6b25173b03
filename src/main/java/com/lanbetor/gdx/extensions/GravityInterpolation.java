/*
 * Quadratic ease-in: the output is the input squared, clamped to 0..1, so 0.5 maps to 0.25;
 * getInstance shares one instance.
 */
package com.lanbetor.gdx.extensions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class GravityInterpolation extends Interpolation {
	private static GravityInterpolation instance;
	
	public static GravityInterpolation getInstance() {
		if (instance == null) instance = new GravityInterpolation();
		return instance;
	}

	@Override
	public float apply(float a) {
		return MathUtils.clamp(a * a, 0, 1);
	}
}
