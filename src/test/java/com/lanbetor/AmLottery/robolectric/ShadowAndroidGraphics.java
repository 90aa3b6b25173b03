/*
 * A Robolectric shadow that makes AndroidGraphics.checkGL20 always return true, so graphics setup
 * goes on under tests where no EGL is available.
 */
package com.lanbetor.AmLottery.robolectric;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AndroidGraphics asks EGL whether GL ES 2.0 is there, which needs native code; the answer is yes.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
