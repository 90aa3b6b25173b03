/*
 * Holds the limited-time-offer regions and two integer constants. The regions come from the game
 * screen atlas rather than a file of their own, and init fills them once it is handed that atlas.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Arrays;
import java.util.List;

public class TimeLimitedOfferScreenResources extends BaseResources {
	
	/**
	 * Public compile-time constants that are not read in this file; because they are static final
	 * ints, callers get the values inlined.
	 */
	public static final int coinCost = 200;
	public static final int hintReward = 50;

	public TextureRegion title;
	public TextureRegion buttonTimeLimitOffer;
	public TextureRegion main;

	public TextureRegion word;
	public TextureRegion timeleft;
	public TextureRegion buttonPurchaseNow;
	
	/**
	 * Because this path is shared, one loaded atlas feeds this class and any other resources class
	 * that names it, and each class takes its own regions.
	 */
	private static final String screenAtlasFile = "res/GameScreen.atlas";
	private static TimeLimitedOfferScreenResources instance;

	public static TimeLimitedOfferScreenResources getInstance() {
		if (null == instance) {
			instance = new TimeLimitedOfferScreenResources();
		}

		return instance;
	}

	@Override
	public String getAtlasFile() {
		return screenAtlasFile;
	}
	
	@Override
	public List<String> getAtlasFileList() {
		return Arrays.asList(screenAtlasFile);
	}

	@Override
	public void init(String atlasFile, TextureAtlas atlas) {
		// Several region names here contain spaces, and findRegion matches them exactly as
		// written.
		if (atlasFile.equals(screenAtlasFile)) {
			word = atlas.findRegion("limited time offer_text");
			timeleft = atlas.findRegion("timeleft");
			title = atlas.findRegion("limited_time_offer_title");
			main = atlas.findRegion("limited time offer_d");

			buttonPurchaseNow = atlas.findRegion("purchasenow");
			buttonTimeLimitOffer = atlas.findRegion("timelimitedoffer");
		}
	}
}
