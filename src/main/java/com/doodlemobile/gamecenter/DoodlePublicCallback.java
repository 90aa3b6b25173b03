/*
 * Callback the game supplies: ad-free status and purchase-success notification.
 */
package com.doodlemobile.gamecenter;

public interface DoodlePublicCallback {
	public boolean isAdFree();
	public void onPurchaseSuccess(int index, boolean first);
}
