/*
 * Stand-in for the ad and cross-promotion platform, which can't be had here. Its Handler takes
 * the messages MainActivity sends (0 show full screen, 1 hide full screen, 2 more games, 4 start,
 * 5 show feature view, 6 hide feature view) and writes each to the Android log under the tag
 * "Platform"; no ad is ever shown.
 */
package com.doodlemobile.gamecenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class Platform {
	private static final String TAG = "Platform";

	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "message " + msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
		}
	};

	private Platform() {
	}

	public static Handler getHandler() {
		return handler;
	}

	public static boolean isFullScreenShowing() {
		return false;
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onStop() {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy() {
		Log.i(TAG, "onDestroy");
	}
}
