/*
 * Keeps the main screen's button and loading-bar regions in public fields. They are filled from
 * the main screen atlas once init is handed that atlas, and a lazily made singleton shares one
 * copy with all callers.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Arrays;
import java.util.List;

public class MainScreenResources extends BaseResources {
	public TextureAtlas.AtlasRegion buttonPlay;
	public TextureAtlas.AtlasRegion buttonMoreGames;
	public TextureAtlas.AtlasRegion buttonRate;
	public TextureAtlas.AtlasRegion buttonShop;
	public TextureAtlas.AtlasRegion buttonSetting;

	public TextureAtlas.AtlasRegion imgLoadingBg;
	public TextureAtlas.AtlasRegion imgLoadingFg;
	public TextureAtlas.AtlasRegion imgLoadingCoin;	
	
	private static final String screenAtlasFile = "res/MainScreen.atlas";
	private static MainScreenResources instance = null;

	/**
	 * The instance is created on the first call, and later calls return that same object, so
	 * fields filled by init are seen by every caller.
	 */
	public static MainScreenResources getInstance() {
		if (null == instance) {
			instance = new MainScreenResources();
		}

		return instance;
	}

	@Override
	public void init(String atlasFile, TextureAtlas atlas) {
		// Only the atlas at this path fills the fields; any other atlas leaves them as they were,
		// which is null before the first match.
		if (atlasFile.equals(screenAtlasFile)) {
			buttonPlay = atlas.findRegion("play");
			buttonMoreGames = atlas.findRegion("moregames");
			buttonRate = atlas.findRegion("rate");
			buttonShop = atlas.findRegion("shop_s");
			buttonSetting = atlas.findRegion("setting_s");

			imgLoadingBg = atlas.findRegion("loading_bg");
			imgLoadingFg = atlas.findRegion("loading_bai");
			imgLoadingCoin = atlas.findRegion("coinsbig");
		}
	}

	@Override
	public String getAtlasFile() {
		return screenAtlasFile;
	}

	@Override
	public List<String> getAtlasFileList() {
		// A one-element list, because this screen draws from a single atlas.
		return Arrays.asList(screenAtlasFile);
	}
}
