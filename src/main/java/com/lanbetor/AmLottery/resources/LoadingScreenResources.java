/*
 * Holds the loading screen's atlas path and a fixed set of hint lines, and hands out one hint at
 * random through a static call. A single lazily made instance reports the atlas path to whichever
 * code loads atlases.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Arrays;
import java.util.List;

public class LoadingScreenResources extends BaseResources {

	private static final String screenAtlasFile = "res/LoadingScreen.atlas";
	/**
	 * Each hint carries its own line break, so callers show it as two lines without wrapping it
	 * themselves.
	 */
	private static final String[] tips = {
		"Scratch fast to increase\nprize multiplier.",
		"X10 multiplier activated\nevery 3 mins.",
		"Develop lottery business\nto increase cashes/sec.",
		"Auto-Lotto produce cashes\nautomatically.",
		"Upgrade lottery facilities\nto increase prize value.",
		"Upgrade Auto-Lotto to increase\ncashes/hour and capacity.",
		"Purchase special booster\nto make more money!"
	};
	
	private static LoadingScreenResources instance = null;

	public static LoadingScreenResources getInstance() {
		if (null == instance) {
			instance = new LoadingScreenResources();
		}

		return instance;
	}

	@Override
	public void init(String atlasFile, TextureAtlas atlas) {
		if (atlasFile.equals(screenAtlasFile)) {
			;
		}
	}

	@Override
	public String getAtlasFile() {
		return screenAtlasFile;
	}

	public static String getRandomTips() {
		// Math.random lies in [0, 1), so with seven hints the index runs 0 to 6; for example 0.99
		// * 7 = 6.93, which truncates to 6.
		return tips[(int)(Math.random() * tips.length)];
	}
	
	@Override
	public List<String> getAtlasFileList() {
		return Arrays.asList(screenAtlasFile);
	}
}
