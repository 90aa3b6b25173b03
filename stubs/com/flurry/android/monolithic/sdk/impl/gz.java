/*
 * Stand-in for an internal type of the Flurry Analytics SDK, only so that ha.java compiles.
 */
package com.flurry.android.monolithic.sdk.impl;

class gz {
	static void access$2700(gz owner, fq source, String key) {
	}

	void a(String key, Long value) {
	}
}
