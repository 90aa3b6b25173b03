/*
 * Implements the platform-service and analytics interfaces for desktop runs, where each action
 * (toast, purchase, ads, rating, notifications, event logging, user attributes) only writes its
 * arguments to Logger under this class's tag. Only the fixed version and app name and the false
 * sound restriction answer queries. The one piece of state is the game callback, which
 * setGameCallback stores and getGameCallback returns.
 */
package com.doodlemobile.gamecenter;

import com.badlogic.gdx.math.Rectangle;

import java.util.Map;

public class DoodleDesktop implements FlurryInterface, DoodlePublic {
	/**
	 * The class object given to every Logger call, so each log entry names this class.
	 */
	private static final Class<DoodleDesktop> TAG = DoodleDesktop.class;

	@Override
	public String getAppVersionName() {
		// A constant literal; no build or manifest data is read.
		return "0.1.0";
	}
	
	@Override
	public void showToast(String msg) {
		Logger.logInfo(TAG, msg);
	}

	@Override
	public void purchaseSKU(int id) {
		// Only the index is logged: onPurchaseSuccess on the game callback is never invoked, so
		// the game never sees a completed purchase here.
		Logger.logInfo(TAG, "index: " + id);
	}

	@Override
	public void showMoreGames() {
		Logger.logInfo(TAG, "");
	}

	@Override
	public void rateGame() {
		Logger.logInfo(TAG, "");
	}

	@Override
	public void showFeatureView() {
		Logger.logInfo(TAG, "");
	}
	
	@Override
	public void showFeatureViewRect(final Rectangle rect) {
		Logger.logInfo(TAG, "rect: " + rect);
	}

	@Override
	public void hideFeatureView() {
		Logger.logInfo(TAG, "");
	}

	@Override
	public void showFullScreen() {
		Logger.logInfo(TAG, "");
	}

	@Override
	public void hideFullScreen() {
		Logger.logInfo(TAG, "");
		
	}
	
	/**
	 * Null until setGameCallback runs, so getGameCallback returns null before then.
	 */
	private DoodlePublicCallback game;
	@Override
	public boolean isRestrictSound() {
		// Always false, so callers never restrict sound.
		return false;
	}
	
	@Override
	public DoodlePublicCallback getGameCallback() {
		return game;
	}

	@Override
	public void endTimedEvent(String eventId) {
		Logger.logInfo(TAG, "eventId: " + eventId);
	}

	@Override
	public void endTimedEvent(String eventId, Map<String, String> parameters) {
		// String concatenation prints the map through its toString, and a null map or id prints as
		// "null" rather than throwing.
		Logger.logInfo(TAG, "eventId: " + eventId + " parameters: " + parameters);
	}

	@Override
	public void logEvent(String eventId) {
		Logger.logInfo(TAG, "eventId: " + eventId);
	}

	@Override
	public void logEvent(String eventId, boolean timed) {
		Logger.logInfo(TAG, "eventId: " + eventId + " timed: " + timed);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters) {
		Logger.logInfo(TAG, "eventId: " + eventId + " parameters: " + parameters);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Logger.logInfo(TAG, "eventId: " + eventId + " parameters: " + parameters + " timed: " + timed);
	}

	@Override
	public void setAge(int age) {
		Logger.logInfo(TAG, "age: " + age);
	}

	@Override
	public void setContinueSessionMillis(long mills) {
		Logger.logInfo(TAG, "millis: " + mills);
	}

	@Override
	public void setGender(FlurryGender gender) {
		Logger.logInfo(TAG, "gender: " + gender);
	}

	@Override
	public void setReportLocation(boolean reportLocation) {
		Logger.logInfo(TAG, "reportLocation: " + reportLocation);
	}

	@Override
	public void setUseHttps(boolean useHttps) {
		Logger.logInfo(TAG, "useHttps: " + useHttps);
	}

	@Override
	public void setUserId(String userId) {
		Logger.logInfo(TAG, "userId: " + userId);
	}

	@Override
	public void setVersionName(String versionName) {
		Logger.logInfo(TAG, "versionName: " + versionName);
	}

	@Override
	public void setGameCallback(DoodlePublicCallback game) {
		// Replaces any earlier callback; passing null clears it.
		this.game = game;
	}

	@Override
	public String getAppName() {
		return "DoodleDesktop";
	}
	
	@Override
	public void sendNotification(long delay) {
		// No notification is scheduled.
		Logger.logInfo(TAG, "delay: " + delay );
		
	}
	
	@Override
	public void cleanPotentialNotifications() {
		Logger.logInfo(TAG, "");
	}
	
	@Override
	public void checkPurchased() {
		Logger.logInfo(TAG, "");
	}

}
