/*
 * Callback with a single hook, invoked once a time is set.
 */
package com.doodlemobile.gamecenter;

public interface TimeSetCallback {
	void onTimeSet();
}
