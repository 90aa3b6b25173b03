/*
 * Two static helpers for game logic: a whole-day count between two calendar dates, each in its own
 * calendar's zone, and an overlap test between a libGDX circle and an axis-aligned rectangle.
 */
package com.doodlemobile.gamecenter;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

import java.util.Calendar;

public class DoodleUtils {
	/**
	 * Calendar days from the date of from to the date of to, times of day left out; negative when
	 * to comes first.
	 */
	public static long daysBetween(Calendar from, Calendar to) {
		return toDays(to) - toDays(from);
	}

	private static long toDays(Calendar c) {
		// Adding the zone and daylight offsets turns the instant into local wall-clock millis, so
		// local midnight lands on a multiple of a day; 23:00 and 01:00 the next morning are then
		// one day apart.
		long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
		// floorDiv also rounds down before 1970: -1 ms becomes day -1, where plain division would
		// give day 0.
		return Math.floorDiv(local, 24L * 60 * 60 * 1000);
	}

	/**
	 * True when the circle and the rectangle share any point.
	 */
	public static boolean intersect(Rectangle r, Circle c) {
		// Clamping the centre into the rectangle gives the rectangle's nearest point; dx and dy
		// are both 0 when the centre lies inside.
		float dx = c.x - Math.max(r.x, Math.min(c.x, r.x + r.width));
		float dy = c.y - Math.max(r.y, Math.min(c.y, r.y + r.height));
		// Comparing squared distances avoids a square root; equality, where the circle just
		// touches an edge, counts as overlap.
		return dx * dx + dy * dy <= c.radius * c.radius;
	}
}
