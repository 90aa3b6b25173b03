/*
 * Stand-in for the SponsorPay ad SDK, which can't be had here: starting it only writes a log line.
 */
package com.sponsorpay;

import android.app.Activity;
import android.util.Log;

public final class SponsorPay {
	private SponsorPay() {
	}

	public static void start(String appId, String userId, String securityToken, Activity activity) {
		Log.i("SponsorPay", "start " + appId);
	}
}
