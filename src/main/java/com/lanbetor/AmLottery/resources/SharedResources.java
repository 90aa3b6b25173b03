/*
 * Collects the regions and nine-patches used across screens from the shared atlas: tutorial hints,
 * popups, shop entries, flying digits and four shop icon lists. Once init is given that atlas it
 * fills the fields, and screens read the public fields through the singleton.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedResources extends BaseResources {
	
	private static final String screenAtlasFile = "res/shared.atlas";

	public TextureAtlas.AtlasRegion imageTutorialFinger;
	public TextureAtlas.AtlasRegion imageTutorialHand;
	/**
	 * The NinePatch fields come from createPatch, so they stretch by the region's split data
	 * instead of scaling the whole image.
	 */
	public NinePatch imageTutorialRect;
	public NinePatch imagePopupBackground;

	public NinePatch shopPropBackground;
	public TextureAtlas.AtlasRegion shopPropButtonUp;
	public TextureAtlas.AtlasRegion shopPropButtonDisabled;
	public TextureAtlas.AtlasRegion shopPropButtonCoin;
	public TextureAtlas.AtlasRegion shopPropHot;

	public TextureAtlas.AtlasRegion imageFlingCoin;
	public TextureAtlas.AtlasRegion imageFlingCash;
	public TextureAtlas.AtlasRegion imageFlingPlus;
	public TextureAtlas.AtlasRegion imageFlingMinus;
	/**
	 * Fixed at ten slots, one for each decimal digit; the array reference is final and only its
	 * slots change.
	 */
	public final TextureAtlas.AtlasRegion[] imageFlingNumbers = new TextureAtlas.AtlasRegion[10];
	/**
	 * The four icon lists are final and keep their identity across init calls, so a caller holding
	 * one of them sees the reloaded contents.
	 */
	public final ArrayList<TextureAtlas.AtlasRegion> iconsShopBase = new ArrayList<TextureAtlas.AtlasRegion>();
	public final ArrayList<TextureAtlas.AtlasRegion> iconsShopCPS = new ArrayList<TextureAtlas.AtlasRegion>();
	public final ArrayList<TextureAtlas.AtlasRegion> iconsShopBucket = new ArrayList<TextureAtlas.AtlasRegion>();
	public final ArrayList<TextureAtlas.AtlasRegion> iconsShopSpecial = new ArrayList<TextureAtlas.AtlasRegion>();
	
	private static SharedResources instance;
	/**
	 * The instance is created on the first call and reused afterwards, so every caller reads the
	 * same filled fields.
	 */
	public static SharedResources getInstance() {
		if (null == instance) {
			instance = new SharedResources();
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
		// Any other atlas is ignored, and the fields keep their earlier values.
		if (atlasFile.equals(screenAtlasFile)) {
			imageTutorialFinger = atlas.findRegion("tutorial_finger");
			imageTutorialHand = atlas.findRegion("tutorial_hand");
			imageTutorialRect = atlas.createPatch("tutorial_kuang");
			imagePopupBackground = atlas.createPatch("Tutorialbg");

			shopPropBackground = atlas.createPatch("buan");
			shopPropButtonUp = atlas.findRegion("shop_pricea");
			shopPropButtonDisabled = atlas.findRegion("shop_priceb");
			shopPropButtonCoin = atlas.findRegion("jinbi");
			shopPropHot = atlas.findRegion("hot");

			imageFlingCoin = atlas.findRegion("n_coin");
			imageFlingCash = atlas.findRegion("n_cash");
			imageFlingPlus = atlas.findRegion("n_plus");
			imageFlingMinus = atlas.findRegion("n_minus");
			// Slot i takes the region named by the digit followed by "n"; for example i = 7 reads
			// "7n", so imageFlingNumbers[d] draws digit d.
			for (int i = 0; i < imageFlingNumbers.length; ++i) {
				imageFlingNumbers[i] = atlas.findRegion(i + "n");
			}
			
			// The list is cleared first, so calling init again with the same atlas replaces the
			// fifteen entries instead of appending a second set.
			iconsShopBase.clear();
			// List position is the lookup key: index 0 holds the first item and index 14 the
			// fifteenth. findRegion gives null for a missing name, and that null is still added,
			// which keeps later indices aligned.
			iconsShopBase.add(atlas.findRegion("Base_1_Scratchoff"));
			iconsShopBase.add(atlas.findRegion("Base_2_LuckyDraw"));
			iconsShopBase.add(atlas.findRegion("Base_3_Raffle"));
			iconsShopBase.add(atlas.findRegion("Base_4_Sweepsakes"));
			iconsShopBase.add(atlas.findRegion("Base_5_Keno"));
			iconsShopBase.add(atlas.findRegion("Base_6_TicTacToe"));
			iconsShopBase.add(atlas.findRegion("Base_7_Bolita"));
			iconsShopBase.add(atlas.findRegion("Base_8_SuperBall"));
			iconsShopBase.add(atlas.findRegion("Base_9_BigFriday"));
			iconsShopBase.add(atlas.findRegion("Base_10_5050Draw"));
			iconsShopBase.add(atlas.findRegion("Base_11_SoccerLottery"));
			iconsShopBase.add(atlas.findRegion("Base_12_WelfareLottery"));
			iconsShopBase.add(atlas.findRegion("Base_13_LibertyLottery"));
			iconsShopBase.add(atlas.findRegion("Base_14_OnlineLottery"));
			iconsShopBase.add(atlas.findRegion("Base_15_WinForLife"));

			// Holds fifteen entries, cleared and refilled in the same fixed order as
			// iconsShopBase.
			iconsShopCPS.clear();
			iconsShopCPS.add(atlas.findRegion("CPS_1_LotteryCounter"));
			iconsShopCPS.add(atlas.findRegion("CPS_2_LotteryRetailer"));
			iconsShopCPS.add(atlas.findRegion("CPS_3_LotteryCorporation"));
			iconsShopCPS.add(atlas.findRegion("CPS_4_StateLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_5_MultiStateLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_6NationalLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_7_InternationalLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_8_SpaceStationLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_9_LunarLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_10_SolarLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_11_InterstelarLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_12_GalaxyLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_13_OuterSpaceLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_14_BlackHoleLottery"));
			iconsShopCPS.add(atlas.findRegion("CPS_15_TimeMachineLottery"));

			// Holds fifteen entries and follows the same clear-then-fill pattern.
			iconsShopBucket.clear();
			iconsShopBucket.add(atlas.findRegion("Bucket_1_MechanicalArm"));
			iconsShopBucket.add(atlas.findRegion("Bucket_2_CashBox"));
			iconsShopBucket.add(atlas.findRegion("Bucket_3_Battey"));
			iconsShopBucket.add(atlas.findRegion("Bucket_4_MoneyBag"));
			iconsShopBucket.add(atlas.findRegion("Bucket_5_ElectricMachine"));
			iconsShopBucket.add(atlas.findRegion("Bucket_6_Safe"));
			iconsShopBucket.add(atlas.findRegion("Bucket_7_RaceCarEngine"));
			iconsShopBucket.add(atlas.findRegion("Bucket_8_Trolley"));
			iconsShopBucket.add(atlas.findRegion("Bucket_9_TrainEngine"));
			iconsShopBucket.add(atlas.findRegion("Bucket_10_CashVan"));
			iconsShopBucket.add(atlas.findRegion("Bucket_11_AirpaneEngine"));
			iconsShopBucket.add(atlas.findRegion("Bucket_12_BankVault"));
			iconsShopBucket.add(atlas.findRegion("Bucket_13RocketEngine"));
			iconsShopBucket.add(atlas.findRegion("Bucket_14_Treasury"));
			iconsShopBucket.add(atlas.findRegion("Bucket_15_OpticalEngine"));

			// Holds six entries, with a to f at indices 0 to 5.
			iconsShopSpecial.clear();
			iconsShopSpecial.add(atlas.findRegion("special_a"));
			iconsShopSpecial.add(atlas.findRegion("special_b"));
			iconsShopSpecial.add(atlas.findRegion("special_c"));
			iconsShopSpecial.add(atlas.findRegion("special_d"));
			iconsShopSpecial.add(atlas.findRegion("special_e"));
			iconsShopSpecial.add(atlas.findRegion("special_f"));
		}
	}
}
