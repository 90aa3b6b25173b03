/*
 * Turns off libGDX native loading from a static initializer, which runs once, when the test
 * runtime first loads this class as the application.
 */
package com.lanbetor.AmLottery.robolectric;

import android.app.Application;

import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * The application under Robolectric. AndroidApplication's static initializer loads libGDX's desktop
 * natives, which exist for x86 only and are not needed without a GL surface; this class is loaded
 * inside the sandbox before any activity, so the loader is switched off there.
 */
public class NativeFreeApplication extends Application {
	static {
		GdxNativesLoader.disableNativesLoading = true;
	}
}
