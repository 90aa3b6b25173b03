/*
 * Loads the game's assets through one libGDX AssetManager and also holds the static tuning tables
 * the game reads. init blocks until the main-screen and jpg atlases are loaded and passes them to
 * their holders, then calls resume. resume only queues the remaining atlases, CocoStudio UI files,
 * music and sounds. The caller polls update or getProgress, and initResources then blocks for
 * whatever is left, hands each asset to its holder and builds the particle pools. Every atlas key
 * gets a trailing "4" while the static isLowRes flag is set, so each load, get and unload must
 * take the same branch.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;
import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditorLoader;

/**
 * A lazily created singleton; dispose clears the static instance, so the next getInstance call
 * builds a fresh object with empty particle pools.
 */
public class Assets implements Disposable {

	/**
	 * Set by init and replaced by every resume call, so all loads, lookups and unloads go through
	 * the manager passed in last.
	 */
	private AssetManager assetManager;

	public AssetManager getAssetManager() {
		return assetManager;
	}

	private static Assets instance = null;

	/**
	 * Creating the object loads nothing. init must run before update, getProgress or any lookup,
	 * because those use assetManager, which stays null until init sets it.
	 */
	public static Assets getInstance() {
		if(instance == null) instance = new Assets();
		return instance;
	}

	/**
	 * Runs one step of the queued loading and returns true once everything queued has finished. It
	 * is meant to be called repeatedly until it returns true, before initResources is called.
	 */
	public boolean update() {
		return assetManager.update();
	}

	/**
	 * The CocoStudioUIEditor loader is registered first because resume queues UI files of that
	 * type, and AssetManager needs a loader for a type before it can load it.
	 */
	public void init(AssetManager assetManager) {

		//Init atlas & graphics
		
		this.assetManager = assetManager;
		
		// set asset manager
		assetManager.setLoader(CocoStudioUIEditor.class,
				new CocoStudioUIEditorLoader(new InternalFileHandleResolver()));

		// For an atlas file name F, the low-res key is F followed by "4". The matching get below
		// must use the same suffix, otherwise it asks for a key that was never loaded.
		if(isLowRes)
			assetManager.load(MainScreenResources.getInstance().getAtlasFile() + "4", TextureAtlas.class);
		else
			assetManager.load(MainScreenResources.getInstance().getAtlasFile(), TextureAtlas.class);

		if(isLowRes)
			assetManager.load(JpgResources.getInstance().getAtlasFile() + "4", TextureAtlas.class);
		else
			assetManager.load(JpgResources.getInstance().getAtlasFile(), TextureAtlas.class);
		
		// Blocks until both atlases above are loaded, so the two holders can be set up now, ahead
		// of the larger batch that resume only queues.
		assetManager.finishLoading();
		// Each holder is keyed by the plain atlas name, while the manager key may carry the
		// low-res suffix.
		if(isLowRes)
			MainScreenResources.getInstance().init(MainScreenResources.getInstance().getAtlasFile(), assetManager.get(MainScreenResources.getInstance().getAtlasFile() + "4", TextureAtlas.class));
		else
			MainScreenResources.getInstance().init(MainScreenResources.getInstance().getAtlasFile(), assetManager.get(MainScreenResources.getInstance().getAtlasFile(), TextureAtlas.class));

		if(isLowRes)
			JpgResources.getInstance().init(JpgResources.getInstance().getAtlasFile(), assetManager.get(JpgResources.getInstance().getAtlasFile() + "4", TextureAtlas.class));
		else
			JpgResources.getInstance().init(JpgResources.getInstance().getAtlasFile(), assetManager.get(JpgResources.getInstance().getAtlasFile(), TextureAtlas.class));

		// MainScreenResources is not listed in screenResources, so its atlas is loaded only by
		// init and never by a later resume.
		resume(assetManager);
	}
	
	/**
	 * Only queues work and returns at once; nothing queued here is usable until update reports
	 * completion or initResources calls finishLoading.
	 */
	public void resume(AssetManager assetManager) {
		this.assetManager = assetManager;
		
		// re-set asset manager
		Texture.setAssetManager(assetManager);

		//Load atlases and UIs
		for (BaseResources res : screenResources) {
			for (String file : res.getAtlasFileList()){
				if(isLowRes)
					assetManager.load(file + "4", TextureAtlas.class);
				else
					assetManager.load(file, TextureAtlas.class);
			}
		}
		// A file is queued for every UIName constant, so each new constant needs a file the
		// CocoStudio loader can read.
		for (UIResources.UIName ui : UIResources.UIName.values())
			assetManager.load(UIResources.getUIFile(ui), CocoStudioUIEditor.class);

		//Init Audios
		for (String file : AudioResources.getInstance().getMusicFileList())
			assetManager.load(file, Music.class);
		for (String file : AudioResources.getInstance().getSoundFileList())
			assetManager.load(file, Sound.class);
	}

	@Override
	public void dispose() {
		// Clears the pools before disposing the manager, which unloads every asset it holds,
		// including the atlas the pooled effects draw from. Resetting instance makes the next
		// getInstance start over.
		if(particlePools != null) particlePools.clear();
		if(assetManager != null) assetManager.dispose();
		instance = null;
	}

	/**
	 * The fraction of queued assets loaded so far, from 0 to 1, as reported by the manager.
	 */
	public float getProgress() {
		return assetManager.getProgress();
	}
	
	/**
	 * Releases only the given holder's atlases, using the same low-res key rule as loading; its UI
	 * files and audio stay loaded.
	 */
	public void unload(BaseResources res) {
		for(String file : res.getAtlasFileList()){
			if(isLowRes) assetManager.unload(file + "4");
			else assetManager.unload(file);
		}
	}
	
	public void initResources() {
		// Blocks until everything resume queued is loaded, so every get below finds its asset. If
		// update already reported completion, this returns at once.
		assetManager.finishLoading();

		if(isLowRes)
			JpgResources.getInstance().init(JpgResources.getInstance().getAtlasFile(), assetManager.get(JpgResources.getInstance().getAtlasFile() + "4", TextureAtlas.class));
		else
			JpgResources.getInstance().init(JpgResources.getInstance().getAtlasFile(), assetManager.get(JpgResources.getInstance().getAtlasFile(), TextureAtlas.class));

		// Each atlas of a holder is passed to that holder's init separately, under its plain file
		// name.
		for (BaseResources res : screenResources) {
			for (String file : res.getAtlasFileList()) {
				if(isLowRes)
					res.init(file, assetManager.get(file + "4", TextureAtlas.class));
				else
					res.init(file, assetManager.get(file, TextureAtlas.class));
			}
		}
		for (UIResources.UIName ui : UIResources.UIName.values())
			UIResources.getInstance().init(ui, assetManager.get(UIResources.getUIFile(ui), CocoStudioUIEditor.class));

		//init audios 
		AudioResources.getInstance().init();
		// AudioResources.init runs before the store calls, and each music and sound file is stored
		// under the same file name it was loaded with.
		for (String file : AudioResources.getInstance().getMusicFileList())
			AudioResources.getInstance().store(file, assetManager.get(file, Music.class));
		for (String file : AudioResources.getInstance().getSoundFileList())
			AudioResources.getInstance().store(file, assetManager.get(file, Sound.class));

		//init effect
		if (particlePools.size() == 0) {
			TextureAtlas atlas;
			
			// Effect images are taken from the SharedResources atlas. Its key must already be
			// loaded here; SharedResources is listed in screenResources, whose atlases resume
			// queues.
			if(isLowRes) atlas = assetManager.get(SharedResources.getInstance().getAtlasFile() + "4", TextureAtlas.class);
			else atlas = assetManager.get(SharedResources.getInstance().getAtlasFile(), TextureAtlas.class);
			
			for (ParticleType type : ParticleType.values()) {
				ParticleEffect particle = new ParticleEffect();
				// For a type whose toString is T, the effect file is particle/T.p in internal
				// storage, so renaming a ParticleType constant requires renaming its file.
				particle.load(Gdx.files.internal("particle/" + type.toString() + ".p"), atlas);
				// Each pool starts with room for 2 effects and keeps at most 10 freed effects for
				// reuse.
				ParticleEffectPool particlePool = new ParticleEffectPool(particle, 2, 10); 
				particlePools.put(type, particlePool);
			}
		}
	}

	/**
	 * Returns atlases in holder order and, within a holder, in the order of its file list. Nothing
	 * is loaded here, so every atlas must already be loaded or AssetManager.get throws.
	 */
	public List<TextureAtlas> getTextureAtlasList(List<BaseResources> resources){

		List<TextureAtlas> list = new ArrayList<TextureAtlas>();

		for(BaseResources res :resources)
			for(String file : res.getAtlasFileList()){
				if(isLowRes) list.add(assetManager.get(file + "4", TextureAtlas.class));
				else list.add(assetManager.get(file, TextureAtlas.class));
			}

		return list;
	}
	
	/**
	 * Single-holder form of the method above, with the same order and key rule.
	 */
	public List<TextureAtlas> getTextureAtlasList(BaseResources resources){

		List<TextureAtlas> list = new ArrayList<TextureAtlas>();

		for(String file : resources.getAtlasFileList()){
			if(isLowRes) list.add(assetManager.get(file + "4", TextureAtlas.class));
			else list.add(assetManager.get(file, TextureAtlas.class));
		}

		return list;
	}



	public static final int tutorialRewardCoins = 100;
	public static final int tutorialRewardCash = 100;
	public static final int flingHeight = 710;

	/**
	 * Evaluated once, when the class is initialized, from the screen size at that moment. Example:
	 * 480×320 = 153600 is at most 154401, so the "4" atlases are used; 800×480 = 384000 is above
	 * it, so the plain ones are used. The flag is not final, yet every load, get and unload reads
	 * it, so it must not change between queuing an atlas and fetching or unloading it.
	 */
	public static boolean isLowRes = Gdx.graphics.getWidth() * Gdx.graphics.getHeight() <= 154401;

	/**
	 * The holders whose atlases resume queues and initResources hands out, in this order.
	 * Arrays.asList returns a fixed-size list, so adding or removing entries throws. Both
	 * getInstance calls run during class initialization.
	 */
	public static final List<BaseResources> screenResources = Arrays.asList(
			SharedResources.getInstance(),
			GameScreenResources.getInstance()
			);

	/**
	 * A shared static map, rebuilt in full by updateBitmapFonts.
	 */
	public static Map<String, BitmapFont> bitmapFonts = new HashMap<String, BitmapFont>();
	private static final String[] fontNames = { "magnum25", "magnum28", "magnum31", "magnum36", "magnum42", "magnum48", "magnum72" };
	
	/**
	 * Clears the map first, so fonts from an earlier skin are dropped; the font objects themselves
	 * stay owned by the skin passed in.
	 */
	public static void updateBitmapFonts(Skin skin) {
		bitmapFonts.clear();
		for (String name : fontNames) {
			// Keys carry a .fnt suffix: magnum25 is stored as magnum25.fnt.
			bitmapFonts.put(name.concat(".fnt"), skin.getFont(name));
			// Sets linear filtering on each font's page texture for both shrinking and enlarging,
			// so text drawn at a scale other than 1 is interpolated.
			skin.getFont(name).getRegion().getTexture()
					.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}

	/**
	 * One pool per ParticleType, filled once by initResources and emptied by dispose.
	 */
	public final Map<ParticleType, ParticleEffectPool> particlePools = new HashMap<ParticleType, ParticleEffectPool>();


	/** the purchase price(dollars) */
	private static final float[] config_coin_dollars = {
		1.99f,   4.99f,   9.99f, 19.99f,   49.99f,  99.99f
	};
	/** the coins be received after purchase(coins)*/
	private static final int[] config_coin_coins = {
		100, 	250,    600,  1250,    3250, 7000
	};
	/**
	 * Both price tables hold 6 entries, and only the coin table's length bounds the getters, so
	 * the two arrays must stay the same length. The getters clamp the index into 0..5:
	 * getPurchaseDollar(9) returns 99.99f and getPurchaseCoin(-1) returns 100.
	 */
	public static final int purchaseLength = config_coin_coins.length;
	public static float getPurchaseDollar(int index) {return config_coin_dollars[Math.max(Math.min(index, purchaseLength - 1), 0)];}
	public static int getPurchaseCoin(int index) {return config_coin_coins[Math.max(Math.min(index, purchaseLength - 1), 0)];}
	
	/** values indexed by ConfigGlobalName ordinal */
	private static final float[] config_global_values ={
		10f,	0.1f,	40.0f, 	0.005f, 300.0f, 10.0f,
		10f,	0.01f,	10.0f,	1f,	4.5f, 10.0f, 16.5f, 24.0f, 
		3f, 6.0f,  100.0f, 400.0f, 
		0.5f, 0.0025f, 1.3f
	};
	
	/**
	 * The constant order must match config_global_values, because getConfigGlobal reads the array
	 * by ordinal. Inserting or reordering a constant shifts every later value, and the array must
	 * grow along with the enum; both now hold 21 entries.
	 */
	public enum ConfigGlobalName {
		/** default ticket when new player create*/
		DefaultTicket, 
		/** default ticket randomness 0~1*/
		DefaultTicketRandom,
		BigDollarRatio, 
		/** when game level reach certain level, big dollar will increase level by this 'proportion'to tickets(1 + prop)*/
		BigDollarProp,  
		/** activate boost amount of  big dollar tickets*/
		BigRewardClicks, 
		/** ratio of ticket generates from big dollar to current ticket 0.1+*/
		BigRewardRatio, 
		NumBigReward,
		/** probability of small dollar boost*/
		SmallRewardProp, 
		/** ratio of ticket generates from small dollar to current ticket 0.1+*/
		SmallRewardRatio,
		NumSmallReward, 
		X2Ratio, X3Ratio, X4Ratio, X5Ratio,
		/** activate boost amount of x10 boost*/
		X10TriggerTime, X10Duration,
		/** barrel power = bucketBase * consumers(max-min); production = bucketSlope * barrel power*/
		BucketCapacity, BucketProduction,
		/** rewards by spin per 1000 tickets*/
		FirstSpinProp, SpinProp,
		/** points produce per seconds  for each single power point*/
		PropsPower,
	}
	
	/**
	 * Example: X2Ratio has ordinal 10 and returns 4.5f; PropsPower, the last constant at ordinal
	 * 20, returns 1.3f.
	 */
	public static float getConfigGlobal(ConfigGlobalName name){
		return config_global_values[name.ordinal()];
	}
	
	/**
	 * The Shop_ constants tag the tables below, while Coins and VCash appear only as the
	 * second-to-last argument of each entry.
	 */
	public enum ConfigPropType {
		Shop_CPS, Shop_Base, Coins, VCash, Shop_Special, Shop_Bucket
	}
	/** 
	 * prop configs must be declared in order:
	 * CPS & Base need to be declared in ASC order
	 * */
	public static final ConfigProp[] config_props_CPS =
		{
			new ConfigProp("CPS_1",  ConfigPropType.Shop_CPS,   1,  "Lottery Counter", 	999, 	1, 		0, 	0, 		0, ConfigPropType.VCash, 100L),
			new ConfigProp("CPS_2",  ConfigPropType.Shop_CPS,   2,  "Lottery Retailer",  999,  	3, 		0, 	0, 		0, ConfigPropType.VCash, 500L),
			new ConfigProp("CPS_3",  ConfigPropType.Shop_CPS,   3,  "Lottery Corporation",       999,  	10, 	0, 	0, 		0, ConfigPropType.VCash, 2000L),
			new ConfigProp("CPS_4",  ConfigPropType.Shop_CPS,   4,  "State Lottery", 	999,  	31, 	0, 	0, 		0, ConfigPropType.VCash, 10000L),
			new ConfigProp("CPS_5",  ConfigPropType.Shop_CPS,  5, "Multi-State Lottery", 			999,  	60, 	0, 	0, 		0, ConfigPropType.VCash, 40000L),
			new ConfigProp("CPS_6",  ConfigPropType.Shop_CPS,   6,  "National Lottery", 	999,  	200, 	0, 	0, 		0, ConfigPropType.VCash, 250000L),
			new ConfigProp("CPS_7",  ConfigPropType.Shop_CPS,  7, "International Lottery", 		999,   	400, 	0, 	0, 		0, ConfigPropType.VCash, 1000000L),
			new ConfigProp("CPS_8",  ConfigPropType.Shop_CPS,  8, "Space Station Lottery", 		999,   	700, 	0, 	0, 		0, ConfigPropType.VCash, 5000000L),
			new ConfigProp("CPS_9",  ConfigPropType.Shop_CPS,    9,      "Lunar Lottery", 		999,   		3000, 	0, 	0, 		0, ConfigPropType.VCash, 30000000L),
			new ConfigProp("CPS_10",  ConfigPropType.Shop_CPS,   10,       "Solar Lottery", 				999,   		15000, 	0, 	0, 		0, ConfigPropType.VCash, 180000000L),
			new ConfigProp("CPS_11", ConfigPropType.Shop_CPS,   11,   "Interstellar Lottery", 	999,   		30000, 		0, 	0, 		0, ConfigPropType.VCash, 500000000L),
			new ConfigProp("CPS_12", ConfigPropType.Shop_CPS,   12,           "Galaxy Lottery", 	999,   		80000, 		0, 	0, 		0, ConfigPropType.VCash, 2000000000L),
			new ConfigProp("CPS_13", ConfigPropType.Shop_CPS,   13,           "Outer Space Lottery", 	999,  		150000, 		0, 	0, 		0, ConfigPropType.VCash, 6000000000L),
			new ConfigProp("CPS_14", ConfigPropType.Shop_CPS,   14,          "Black Hole Lottery", 	999,  			200000, 	0, 	0, 		0, ConfigPropType.VCash, 10000000000L),
			new ConfigProp("CPS_15",  ConfigPropType.Shop_CPS,   15,  "Time Machine Lottery", 	999,  			300000,         0, 	0, 		0, ConfigPropType.VCash, 20000000000L)
		};

	/**
	 * Each Base entry sets only the second of the four numbers after 999, while each CPS entry
	 * above sets only the first. The final values rise through each table, and ones such as
	 * 10000000000 exceed the int range, so they need the L suffix to compile.
	 */
	public static final ConfigProp[] config_props_Base =
		{
			new ConfigProp("Base_1",  ConfigPropType.Shop_Base,  1,               "Scratch-off", 	999,   		0, 		10, 		0, 		0, ConfigPropType.VCash, 	1000L),
			new ConfigProp("Base_2",  ConfigPropType.Shop_Base,  2,                  "Lucky Draw", 	999,   		0, 		100, 		0, 		0, ConfigPropType.VCash, 	15000L),
			new ConfigProp("Base_3",  ConfigPropType.Shop_Base,  3,                         "Raffle", 	999,   		0, 		1000, 		0, 		0, ConfigPropType.VCash, 	200000L),
			new ConfigProp("Base_4",  ConfigPropType.Shop_Base,  4,                  "Sweepstakes", 	999,   		0, 		5000, 		0, 		0, ConfigPropType.VCash, 	1200000L),
			new ConfigProp("Base_5",  ConfigPropType.Shop_Base,  5, 			   "Keno", 	999,   		0, 		20000, 		0, 		0, ConfigPropType.VCash, 	6000000L),
			new ConfigProp("Base_6",  ConfigPropType.Shop_Base,  6, 			"Tic-Tac-Toe", 	999,   		0, 		100000, 		0, 		0, ConfigPropType.VCash, 	38000000L),
			new ConfigProp("Base_7",  ConfigPropType.Shop_Base,  7,          "Bolita", 	999,   		0, 		200000, 		0, 		0, ConfigPropType.VCash, 	90000000L),
			new ConfigProp("Base_8",  ConfigPropType.Shop_Base,  8,         "SuperBall", 	999,   		0, 		500000, 		0, 		0, ConfigPropType.VCash, 	280000000L),
			new ConfigProp("Base_9",  ConfigPropType.Shop_Base,  9,     "Big Friday!", 	999,   		0, 		2500000, 		0, 		0, ConfigPropType.VCash, 	1800000000L),
			new ConfigProp("Base_10", ConfigPropType.Shop_Base, 10,         "50-50 Draw", 	999,   		0, 		10000000, 		0, 		0, ConfigPropType.VCash, 	10000000000L),
			new ConfigProp("Base_11", ConfigPropType.Shop_Base, 11,      "Soccer Lottery", 	999,   		0, 		20000000, 		0, 		0, ConfigPropType.VCash, 	25000000000L),
			new ConfigProp("Base_12",  ConfigPropType.Shop_Base, 12,     "Welfare Lottery", 	999,   		0, 		50000000, 		0, 		0, ConfigPropType.VCash, 	80000000000L),
			new ConfigProp("Base_13",  ConfigPropType.Shop_Base, 13,     "Liberty Lottery", 	999,   		0, 		100000000, 		0, 		0, ConfigPropType.VCash, 	250000000000L),
			new ConfigProp("Base_14",  ConfigPropType.Shop_Base, 14,       "Online Lottery", 	999,   		0, 		200000000, 		0, 		0, ConfigPropType.VCash, 	800000000000L),
			new ConfigProp("Base_15",  ConfigPropType.Shop_Base, 15,     "Win For Life", 	999,   		0, 		500000000, 		0, 		0, ConfigPropType.VCash, 	2500000000000L)
		};
	
	/**
	 * The entries alternate: odd ids set only the fourth number after 999, and even ids set only
	 * the third. The final values still rise with the id.
	 */
	public static final ConfigProp[] config_props_Bucket = 
		{
			new ConfigProp("Bucket_1",  ConfigPropType.Shop_Bucket, 	1, 				   "Mechanical Arm", 	999,   		0, 		0, 		0, 		150, ConfigPropType.VCash, 	500L),
			new ConfigProp("Bucket_2",  ConfigPropType.Shop_Bucket, 	2, 				                 "Cash Box", 	999,   		0, 		0, 		200, 	 0, ConfigPropType.VCash, 	2000L),
			new ConfigProp("Bucket_3",  ConfigPropType.Shop_Bucket, 	3, 				                   "Battery", 	999,   		0, 		0, 		0, 		800, ConfigPropType.VCash, 	8000L),
			new ConfigProp("Bucket_4",  ConfigPropType.Shop_Bucket, 	4, 				                 "Money-Bag", 	999,   		0, 		0, 		1000, 	 0, ConfigPropType.VCash, 	30000L),
			new ConfigProp("Bucket_5",  ConfigPropType.Shop_Bucket, 	5, 				          "Electric Machine", 	999,   		0, 		0, 		0, 		4000, ConfigPropType.VCash, 	90000L),
			new ConfigProp("Bucket_6",  ConfigPropType.Shop_Bucket, 	6, 				         	      "Safe", 	999,   		0, 		0, 		10000, 	 0, ConfigPropType.VCash, 	600000L),
			new ConfigProp("Bucket_7",  ConfigPropType.Shop_Bucket, 	7, 				             "Race Car Engine", 	999,   		0, 		0, 		0, 		40000, ConfigPropType.VCash, 	1600000L),
			new ConfigProp("Bucket_8",  ConfigPropType.Shop_Bucket, 	8, 				                   "Trolley", 	999,   		0, 		0, 		125000, 	 0, ConfigPropType.VCash, 	10000000L),
			new ConfigProp("Bucket_9",  ConfigPropType.Shop_Bucket, 	9, 				                   "Train Engine", 	999,   		0, 		0, 		0, 		500000, ConfigPropType.VCash, 	32500000L),
			new ConfigProp("Bucket_10", ConfigPropType.Shop_Bucket,  10, 				                     "Cash Van", 	999,   		0, 		0, 		1000000, 	 0, ConfigPropType.VCash, 	130000000L),
			new ConfigProp("Bucket_11", ConfigPropType.Shop_Bucket,  11, 				             "Airplane Engine", 	999,   		0, 		0, 		0, 		4000000, ConfigPropType.VCash, 	420000000L),
			new ConfigProp("Bucket_12", ConfigPropType.Shop_Bucket,  12,				                   "Bank Vault", 	999,   		0, 		0, 		5000000, 	 0, ConfigPropType.VCash, 	1260000000L),
			new ConfigProp("Bucket_13", ConfigPropType.Shop_Bucket,  13,					           "Rocket Engine", 	999,   		0, 		0, 		0, 		20000000, ConfigPropType.VCash, 	3600000000L),
			new ConfigProp("Bucket_14", ConfigPropType.Shop_Bucket,  14, 				                    "Treasury", 	999,   		0, 		0, 		25000000, 	 0, ConfigPropType.VCash, 	5220000000L),
			new ConfigProp("Bucket_15", ConfigPropType.Shop_Bucket,  15, 				                  "Optical Engine", 	999,   		0, 		0, 		0, 		100000000, ConfigPropType.VCash, 	12000000000L),
		};
	
	/**
	 * These entries pass 0 where the other tables pass 999, and they use Coins as the currency.
	 * They are not in id order: Special_6 sits at index 3, so array index and id differ for the
	 * last three entries.
	 */
	public static final ConfigProp[] config_props_Special =
		{
			new ConfigProp("Special_1", ConfigPropType.Shop_Special,  1, 				                      "Pile of Cash", 	0,   		0, 		0, 		0, 		0, ConfigPropType.Coins, 	100L),
			new ConfigProp("Special_2", ConfigPropType.Shop_Special,  2,                         "5 Tax Free Cards", 	0,   		0, 		0, 		0, 		0, ConfigPropType.Coins, 	50L),
			new ConfigProp("Special_3", ConfigPropType.Shop_Special,  3,                        "30 Tax Free Cards", 	0,   		0, 		0, 		0, 		0, ConfigPropType.Coins, 	150L),
			new ConfigProp("Special_6", ConfigPropType.Shop_Special,  6,                          "Lucky Badge", 	0,   		0, 		0, 		0, 		0, ConfigPropType.Coins, 	200L),
			new ConfigProp("Special_4", ConfigPropType.Shop_Special,  4,                        "Rate Multiplier", 	0,   		0, 		0, 		0, 		0, ConfigPropType.Coins, 	50L),
			new ConfigProp("Special_5", ConfigPropType.Shop_Special,  5,                       "Balance Multiplier", 	0,   		0, 		0, 		0, 		0, ConfigPropType.Coins, 	80L),
		};
	
	/**
	 * The listed order differs from the id in each name; for example, 2_Spin_4 comes before
	 * 2_Spin_3. The third argument equals that id, the fourth arguments sum to exactly 1.0 across
	 * all nine entries, and the fifth rise with the id from 0 to 0.6.
	 */
	public static final ConfigSpin[] config_spins = 
		{
			new ConfigSpin("2_Spin_1", 0, 1, 0.05f, 0),
			new ConfigSpin("2_Spin_2", 1, 2, 0.12f, 0.05f),
			new ConfigSpin("2_Spin_4", 1, 4, 0.08f, 0.1f),
			new ConfigSpin("2_Spin_3", 1, 3, 0.1f, 0.08f),
			new ConfigSpin("2_Spin_5", 1, 5, 0.05f, 0.22f),
			new ConfigSpin("2_Spin_6",-1, 6, 0.08f, 0.4f),
			new ConfigSpin("2_Spin_8",-1, 8, 0.17f, 0.55f),
			new ConfigSpin("2_Spin_7",-1, 7, 0.1f, 0.50f),
			new ConfigSpin("2_Spin_9",-1, 9, 0.25f, 0.6f),
		};
}
