/*
 * Stand-in for an internal type of the Flurry Analytics SDK, only so that ha.java compiles.
 */
package com.flurry.android.monolithic.sdk.impl;

interface fr {
	void a(fq source) throws Exception;
}
