/*
 * Links each UI layout to the atlas-backed resource objects it draws from, and keeps the
 * CocoStudio editor registered for it. The constructor fixes which resource objects each UIName
 * needs. init gives an editor the bitmap fonts and the atlases for those objects, then stores it.
 * createGroup builds a new scene2d Group from the stored editor, so for each UIName init must run
 * before createGroup. The class also carries the table of tutorial steps.
 */
package com.lanbetor.AmLottery.resources;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditor;
import org.freyja.libgdx.cocostudio.ui.CocoStudioUIEditorParameter;

public class UIResources {
	/**
	 * Filled only by init; a UIName without an entry here makes createGroup throw a
	 * NullPointerException.
	 */
	private Map<UIName, CocoStudioUIEditor> uiMap = new HashMap<UIName, CocoStudioUIEditor>();
	/**
	 * Built in the constructor with one entry for each of the twelve UIName constants; each list's
	 * order is the order passed on to Assets.
	 */
	private HashMap<UIName, List<BaseResources>> resMap = new HashMap<UIName, List<BaseResources>>();

	/**
	 * Thirteen steps whose first argument counts from 1 to 13, so step n sits at index n - 1.
	 */
	public static final ConfigTutorial[] configTutorials = {
			new ConfigTutorial(1, false, null, null, true, new Vector2(289, 268), false, 0, null, null, new Rectangle(240, 462, 480, 120), "Scratch the ticket\nto check the prize.", new Vector2(0, 0)),
			new ConfigTutorial(2, true, new Vector2(110, -43), null, false, null, false, 0, null, new Rectangle(54, 616, 107, 100), new Rectangle(240, 439, 480, 160), "Scratch fast enough to increase\nthe prize multiplier.", new Vector2(0, 17)),
			new ConfigTutorial(3, true, new Vector2(110, -43), null, false, null, false, 0, null, new Rectangle(54, 560, 107, 30), new Rectangle(240, 439, 480, 160), "An extra X10 multiplier will\nbe activated every 3 mins.", new Vector2(0, 17)),
			new ConfigTutorial(4, false, null, new Rectangle(424, 605, 127, 127), false, null, true, 0, new Vector2(427, 526), null, new Rectangle(240, 365, 480, 120), "Auto Lottery System available!\nCheck it now.", new Vector2(0, 0)),
			new ConfigTutorial(5, true, new Vector2(110, -43), null, false, null, false, 0, null, null, new Rectangle(240, 175, 480, 160), "Auto Lottery System produce\ncashes automatically. ", new Vector2(0, 17)),
			new ConfigTutorial(6, false, null, new Rectangle(375, 55, 182, 70), false, null, true, 90, new Vector2(268, 46), null, new Rectangle(240, 365, 480, 120), "Tap to collect the cashes.", new Vector2(0, 0)),
			new ConfigTutorial(7, false, null, new Rectangle(425, 628, 71, 72), false, null, true, 0, new Vector2(434, 559), null, new Rectangle(240, 365, 480, 120), "Back to the game.", new Vector2(0, 0)),
			new ConfigTutorial(8, false, null, new Rectangle(56, 53, 120, 121), false, null, true, -90, new Vector2(142, 58), null, new Rectangle(240, 365, 480, 120), "Shop Available! Check it now.", new Vector2(0, 0)),
			new ConfigTutorial(9, true, new Vector2(110, -43), null, false, null, false, 0, null, new Rectangle(65, 561, 130, 160), new Rectangle(240, 397, 480, 160), "Develop the lottery bussiness to\nincrease the cashes per second.", new Vector2(0, 17)),
			new ConfigTutorial(10, true, new Vector2(110, -43), null, false, null, false, 0, null, new Rectangle(65, 400, 130, 160), new Rectangle(240, 234, 480, 160), "Upgrade lottery facilities to\nincrease the prize value of\nlottery tickets.", new Vector2(0, 17)),
			new ConfigTutorial(11, true, new Vector2(110, -43), null, false, null, false, 0, null, new Rectangle(65, 241, 130, 160), new Rectangle(240, 404, 480, 160), "Upgrade Auto Lottery System to\nincrease both the production rate\nand the capacity.", new Vector2(0, 17)),
			new ConfigTutorial(12, true, new Vector2(110, -43), null, false, null, false, 0, null, new Rectangle(65, 80, 130, 160), new Rectangle(240, 242, 480, 160), "Purchase special booster to\nboost your progress of make\nmore money!", new Vector2(0, 17)),
			
			new ConfigTutorial(13, false, null, new Rectangle(450, 671, 69, 72), false, null, true, 0, new Vector2(458, 603), null, new Rectangle(240, 365, 480, 120), "Back to the game.", new Vector2(0, 0)),
			};
	
	private static UIResources instance;
	/**
	 * The instance is made on the first call. Its constructor calls getInstance on the resource
	 * singletons, so those objects are created as well.
	 */
	public static UIResources getInstance() {
		if (instance == null)
			instance = new UIResources();
		return instance;
	}	
	
	public enum UIName {
		AskNotification,
		AskQuit,
		Bucket,
		Credits,
		GameScreen,
		MoreCoins,
		RateUs,
		Setting,	
		Shop,
		Spin,
		TutorialReward,
		MoreCash;
	}
	
	public static String getUIFile(UIName ui) {
		// Builds the layout path from the constant's name; for example Shop gives "res/Shop.json",
		// so renaming a constant changes the file it loads.
		return "res/" + ui.toString() + ".json"; 
	}
	
	public UIResources() {
		// The casts fix each list's element type at BaseResources, which matches the map's value
		// type.
		resMap.put(UIName.AskNotification, Arrays.asList(
				(BaseResources)SharedResources.getInstance(), 
				(BaseResources)GameScreenResources.getInstance()));
		resMap.put(UIName.AskQuit, Arrays.asList(
				(BaseResources)MainScreenResources.getInstance(), 
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.Bucket, Arrays.asList(
				(BaseResources)SharedResources.getInstance(), 
				(BaseResources)GameScreenResources.getInstance()));
		resMap.put(UIName.Credits, Arrays.asList(
				(BaseResources)MainScreenResources.getInstance(), 
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.GameScreen, Arrays.asList(
				(BaseResources)JpgResources.getInstance(), 
				(BaseResources)SharedResources.getInstance(),
				(BaseResources)GameScreenResources.getInstance()));
		resMap.put(UIName.MoreCoins, Arrays.asList(
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.RateUs, Arrays.asList(
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.Setting, Arrays.asList(
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.Shop, Arrays.asList(
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.MoreCash, Arrays.asList(
				(BaseResources)SharedResources.getInstance()));
		resMap.put(UIName.Spin, Arrays.asList((BaseResources)
				SharedResources.getInstance(),
				(BaseResources)GameScreenResources.getInstance()));
		resMap.put(UIName.TutorialReward, Arrays.asList(
				(BaseResources)GameScreenResources.getInstance(), 
				(BaseResources)SharedResources.getInstance()));
	}
	
	public Group createGroup(UIName ui) {
		// Each call asks the editor stored by init for a new Group.
		return uiMap.get(ui).createGroup();
	}

	public void init(UIName ui, CocoStudioUIEditor editor) {
		// The atlas list is looked up only here, at registration, so the editor keeps the atlases
		// as they resolve at this moment.
		editor.setParameter(new CocoStudioUIEditorParameter(Assets.bitmapFonts, getTextureAtlasList(ui)));
		uiMap.put(ui, editor);
	}

	public List<TextureAtlas> getTextureAtlasList (UIName ui) {
		// resMap holds an entry for every UIName, so this lookup never yields null; Assets turns
		// the resource list into atlases.
		return Assets.getInstance().getTextureAtlasList(resMap.get(ui));
	}
}
