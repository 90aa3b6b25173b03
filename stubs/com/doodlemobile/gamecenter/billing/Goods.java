/*
 * Stand-in for the in-app billing wrapper, which can't be had here: an item the Store sells,
 * told when its purchase went through.
 */
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {
	public final String skuId;

	public Goods(String skuId) {
		this.skuId = skuId;
	}

	public abstract void onPurchaseSuccess();
}
