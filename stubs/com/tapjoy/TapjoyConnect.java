/*
 * Stand-in for the Tapjoy ad SDK, which can't be had here: connecting only writes a log line.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public final class TapjoyConnect {
	private TapjoyConnect() {
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// The secret key is ignored here, whereas Tapjoy's SDK uses it to authenticate the connect
		// request.
		Log.i("TapjoyConnect", "requestTapjoyConnect " + appId);
	}
}
