/*
 * Declares the app-facing platform services: app info, toasts, purchases, feature and full-screen
 * views, ratings, notifications and purchase checks, plus holding the game's callback.
 */
package com.doodlemobile.gamecenter;

import com.badlogic.gdx.math.Rectangle;

public interface DoodlePublic {
	String getAppVersionName();
	void showToast(String msg);
	void purchaseSKU(int id);
	void showMoreGames();
	void rateGame();
	void showFeatureView();
	void showFeatureViewRect(final Rectangle rect);
	void hideFeatureView();
	void showFullScreen();
	void hideFullScreen();
	DoodlePublicCallback getGameCallback();
	boolean isRestrictSound();
	/**
	 * The stored callback is what getGameCallback later hands back.
	 */
	void setGameCallback(DoodlePublicCallback game);
	String getAppName();
	public void sendNotification(long delay);
	public void cleanPotentialNotifications();
	public void checkPurchased();
}
