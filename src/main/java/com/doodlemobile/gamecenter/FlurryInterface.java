/*
 * One method per analytics call the game makes: events with or without string parameters, events
 * marked timed that endTimedEvent later closes under the same id, and user and session settings.
 * The Android activity implements it and hands each call straight on.
 */
package com.doodlemobile.gamecenter;

import java.util.Map;

/**
 * Analytics calls the game makes through the platform object.
 */
public interface FlurryInterface {
	void endTimedEvent(String eventId);
	void endTimedEvent(String eventId, Map<String, String> parameters);
	void logEvent(String eventId);
	void logEvent(String eventId, boolean timed);
	void logEvent(String eventId, Map<String, String> parameters);
	void logEvent(String eventId, Map<String, String> parameters, boolean timed);
	void setAge(int age);
	void setContinueSessionMillis(long milliseconds);
	void setGender(FlurryGender gender);
	void setReportLocation(boolean reportLocation);
	void setUseHttps(boolean useHttps);
	void setUserId(String userId);
	void setVersionName(String versionName);
}
