/*
 * Stand-in for the Flurry Analytics SDK, which can't be had here: every call is written to the
 * Android log under the tag "FlurryAgent" and nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void setLogEnabled(boolean enabled) {
		// The flag is only logged, and every call in this stub logs whatever it is set to; in
		// Flurry's SDK the flag switches Flurry's own log output on or off.
		Log.i(TAG, "setLogEnabled " + enabled);
	}

	public static void setVersionName(String versionName) {
		Log.i(TAG, "setVersionName " + versionName);
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " timed " + timed);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters + " timed " + timed);
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "endTimedEvent " + eventId);
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "endTimedEvent " + eventId + " " + parameters);
	}

	public static void setAge(int age) {
		Log.i(TAG, "setAge " + age);
	}

	public static void setContinueSessionMillis(long millis) {
		Log.i(TAG, "setContinueSessionMillis " + millis);
	}

	public static void setGender(byte gender) {
		Log.i(TAG, "setGender " + gender);
	}

	public static void setReportLocation(boolean reportLocation) {
		Log.i(TAG, "setReportLocation " + reportLocation);
	}

	public static void setUseHttps(boolean useHttps) {
		Log.i(TAG, "setUseHttps " + useHttps);
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}
}
