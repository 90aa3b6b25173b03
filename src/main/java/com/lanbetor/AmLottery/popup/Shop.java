/*
 * Builds the shop popup from a UI group loaded through UIResources and wires a close button, a
 * more-coins button and four category tabs that switch which scroll pane of props is visible. Four
 * parallel arrays (tabs, panes, tables, types) share one index order, so showProps and updateProps
 * can walk them together. showProps fills a category's table with ShopProp rows from the Assets
 * config arrays the first time it is shown and refreshes the rows on later visits. It also sets
 * the tab and label styles and the cash, coin and free-card header. updateProps refreshes only the
 * rows of lastPropType.
 */
package com.lanbetor.AmLottery.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.AmLottery;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.Assets.ConfigPropType;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.AudioResources.SoundEnum;
import com.lanbetor.AmLottery.resources.ConfigProp;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.CommaNumberFormat;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

import java.util.HashMap;
import java.util.Map;

public class Shop extends Group {
	/**
	 * Class object used as the Logger tag in showProps.
	 */
	private static final Class<Shop> TAG = Shop.class;
	private AmLottery game;
	
	/**
	 * Set through setSource before showProps. It is logged and sent as the type parameter of the
	 * ShopSpecial_Open event, and it stays null if never set.
	 */
	private String source;
	
	/**
	 * The four arrays below all use the index order CPS, Base, Bucket, Special, and both loops
	 * depend on that order matching.
	 */
	private ImageButton[] categories;
	private ScrollPane[] propsPane;
	private Table[] propsTable;
	private ConfigPropType[] propsType;
	/**
	 * Holds only three labels, with none for Special, so showProps must skip index 3 when reading
	 * from it.
	 */
	private Label[] names;
	private LabelStyle nameStyleUp;
	private LabelStyle nameStyleDown;
	
	/**
	 * One bounds object reused by every measurement in updateCash, which overwrites it on each
	 * getBounds call.
	 */
	private BitmapFont.TextBounds textBounds = new BitmapFont.TextBounds();
	private Actor freecard_block;
	private Actor cash_bg;
	private Label current_freecard;
	private Label current_cash;
	private Label current_coin;
	private ImageButton plus_coin;
	
	/**
	 * Starts at Shop_CPS so updateProps has a category to refresh even before showProps runs.
	 */
	public ConfigPropType lastPropType = ConfigPropType.Shop_CPS;
	
	public Shop() {
		// The running application listener is cast to AmLottery. The game supplies the current
		// screen, cash, width and the Android interface for event logging.
		game = (AmLottery) Gdx.app.getApplicationListener();
		
		Group group = UIResources.getInstance().createGroup(UIResources.UIName.Shop);
		addActor(group);
		
		ImageButton close = (ImageButton)group.findActor("close");
		close.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	AudioResources.getInstance().playSound(SoundEnum.fx_button);
            	((BaseScreen) game.getScreen()).backLastPopup();
            }
        });
		
		freecard_block = group.findActor("freecard_block");
		// The free-card block, cash background and plus button stay hidden until showProps picks
		// the header for the chosen category.
		freecard_block.setVisible(false);
		cash_bg = group.findActor("cash_bg");
		cash_bg.setVisible(false);
		
		current_freecard = (Label)group.findActor("current_freecard");
		current_freecard.setAlignment(Align.center);
		current_cash = (Label)group.findActor("current_cash");
		current_cash.setAlignment(Align.center);
		current_coin = (Label)group.findActor("current_coin");
		current_coin.setAlignment(Align.center);
		
		plus_coin = (ImageButton)group.findActor("plus_coin");
		plus_coin.setVisible(false);
		plus_coin.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	AudioResources.getInstance().playSound(SoundEnum.fx_button);
            	((BaseScreen) game.getScreen()).showPopup(PopupType.MoreCoins, EventTypes.PlusCoins.toString());
            }
        });
		
		Table category = (Table)group.findActor("category");
		// top() aligns the tab column to the top, and layout() applies that at once.
		category.top().layout();
		
		ImageButton category_CPS = (ImageButton)group.findActor("category_CPS");
		category_CPS.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	AudioResources.getInstance().playSound(SoundEnum.fx_button);
            	showProps(ConfigPropType.Shop_CPS);
            }
        });
		
		ImageButton category_Base = (ImageButton)group.findActor("category_Base");
		category_Base.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	AudioResources.getInstance().playSound(SoundEnum.fx_button);
            	showProps(ConfigPropType.Shop_Base);
            }
        });
		
		ImageButton category_Bucket = (ImageButton)group.findActor("category_Bucket");
		category_Bucket.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	AudioResources.getInstance().playSound(SoundEnum.fx_button);
            	showProps(ConfigPropType.Shop_Bucket);
            }
        });
		
		final ImageButton category_Special = (ImageButton)group.findActor("category_Special");
		category_Special.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
            	AudioResources.getInstance().playSound(SoundEnum.fx_button);
            	showProps(ConfigPropType.Shop_Special);
            }
        });
		
		ScrollPane scrollPane_CPS = (ScrollPane)group.findActor("props_CPS");
		Table props_CPS = (Table) scrollPane_CPS.getWidget();
		// Each table is emptied of whatever the loaded layout held, so showProps finds zero
		// children and builds the rows from config instead.
		props_CPS.clear();
		ScrollPane scrollPane_Base = (ScrollPane)group.findActor("props_Base");
		Table props_Base = (Table) scrollPane_Base.getWidget();
		props_Base.clear();
		ScrollPane scrollPane_Bucket = (ScrollPane)group.findActor("props_Bucket");
		Table props_Bucket = (Table) scrollPane_Bucket.getWidget();
		props_Bucket.clear();
		ScrollPane scrollPane_Special = (ScrollPane)group.findActor("props_Special");
		Table props_Special = (Table) scrollPane_Special.getWidget();
		props_Special.clear();
		
		categories = new ImageButton[] {category_CPS, category_Base, category_Bucket, category_Special};
		propsPane = new ScrollPane[] {scrollPane_CPS, scrollPane_Base, scrollPane_Bucket, scrollPane_Special};
		propsTable = new Table[] {props_CPS, props_Base, props_Bucket, props_Special};
		propsType = new ConfigPropType[] {ConfigPropType.Shop_CPS, ConfigPropType.Shop_Base, ConfigPropType.Shop_Bucket, ConfigPropType.Shop_Special};
		
		names = new Label[] { (Label)group.findActor("name_CPS"), (Label)group.findActor("name_Base"), (Label)group.findActor("name_Bucket")};
		// The selected tab's label keeps the original style object. The others use a copied style
		// whose only change is its font colour, so recolouring never alters the original.
		nameStyleUp = names[0].getStyle();
		nameStyleDown = new LabelStyle(names[0].getStyle());
		nameStyleDown.fontColor = Color.valueOf("fffdd6");
		
		// Only the free-card count is filled here, while cash and coins wait for the first
		// showProps call.
		updateFreeCard();
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public void updateProps() {
		for (int i = 0; i < propsPane.length; i++) {
			ConfigPropType curType = propsType[i];
			// Stops at the first index whose type matches, updating only that table's ShopProp
			// children.
			if (lastPropType == curType) {
				Table table = propsTable[i];
				for (Actor child : table.getChildren()) {
					if (child instanceof ShopProp) {
						ShopProp prop = (ShopProp)child;
						prop.update();
					}
				}
				break;
			}
		}
	}
	
	public void showProps(ConfigPropType propType) {
		Logger.logInfo(TAG, propType.toString() + " source: " + source);
		for (int i = 0; i < propsPane.length; i++) {
			ScrollPane scrollPane = propsPane[i];
			ImageButton category = categories[i];
			Label name;
			// Index 3 is Special, which has no name label.
			if (i != 3) {
				name = names[i];
			} else {
				name = null;
			}
			Table table = propsTable[i];
			ConfigPropType curType = propsType[i];
			if (propType == curType) {
				// A table is empty on first display, and on low-res devices after it was hidden,
				// so its rows are built from config. Otherwise the existing rows are only updated.
				if (table.getChildren().size == 0) {
					ConfigProp[] props;
					if (propType == ConfigPropType.Shop_CPS) {
						props = Assets.config_props_CPS;
					} else if (propType == ConfigPropType.Shop_Base) {
						props = Assets.config_props_Base;
					} else if (propType == ConfigPropType.Shop_Bucket) {
						props = Assets.config_props_Bucket;
					} else {
						props = Assets.config_props_Special;
					}
					// Drops any cells left from earlier layout before the rows are added.
					table.clear();
					for (ConfigProp prop : props) {
						ShopProp shopProp = new ShopProp(prop, this);
						shopProp.update();
						table.add(shopProp);
						// row() ends the row after each prop, so the props stack as a one-column
						// list.
						table.row();
					}
				} else {
					for (Actor child : table.getChildren()) {
						if (child instanceof ShopProp) {
							ShopProp prop = (ShopProp)child;
							prop.update();
						}
					}
				}
				scrollPane.setVisible(true);
				// The active tab is disabled and given the original label style, while every other
				// tab is enabled and given the recoloured style.
				category.setDisabled(true);
				if (name != null) name.setStyle(nameStyleUp);
			} else {
				scrollPane.setVisible(false);
				category.setDisabled(false);
				if (name != null) name.setStyle(nameStyleDown);
				// On low-res assets hidden tables are emptied to drop their rows, and the
				// empty-table branch rebuilds them on the next visit.
				if (Assets.isLowRes) {
					table.clear();
				}
			}
		}
		// Special shows coins, free cards and the buy-coins button, with the cash background shown
		// but the cash label hidden. The other categories show cash only on the main screen.
		if (propType == ConfigPropType.Shop_Special) {
			plus_coin.setVisible(true);
			freecard_block.setVisible(true);
			cash_bg.setVisible(true);
			current_cash.setVisible(false);
			updateCoins();
			updateFreeCard();
		} else {
			plus_coin.setVisible(false);
			freecard_block.setVisible(false);
			if (game.getCurScreen() == ScreenType.MainScreen) {
				updateCash();
				cash_bg.setVisible(true);
				current_cash.setVisible(true);
			} else {
				cash_bg.setVisible(false);
				current_cash.setVisible(false);
			}
		}
		// Set after the layout so that a later updateProps targets the category just shown.
		lastPropType = propType;
		// Logged each time Special is shown, even if it was already the current category.
		if (lastPropType == ConfigPropType.Shop_Special) {
			Map <String, String> flurryParams = new HashMap <String, String> ();
			flurryParams.put(EventParameters.type.toString(), source);
			((FlurryInterface) game.android_app).logEvent(EventKeys.ShopSpecial_Open.toString(), flurryParams);
		}
	}
	
	public void updateCash() {
		// Cash is comma-grouped, for example "$ 1,234,567,890".
		String cash = String.format("$ %s", CommaNumberFormat.format(game.getCash().toString()));
		current_cash.getStyle().font.getBounds(cash, textBounds);
		// The text must fit within the game width minus 4 pixels.
		if (textBounds.width > game.getWidth() - 4) {
			// drop trailing digit groups and append a shorter postfix until the text fits
			int valIdx = -1;
			while (++valIdx < ShortestNumberFormat.postfix.length) {
				String postfix = ShortestNumberFormat.postfix[valIdx];
				// Each comma group is 4 characters, so step valIdx cuts (valIdx+1)*4 characters.
				// For "$ 1,234,567,890" (15 chars), step 0 gives "$ 1,234,567" plus postfix[0] and
				// step 1 gives "$ 1,234" plus postfix[1].
				String display = cash.substring(0, cash.length() - (valIdx + 1) * 4) + postfix;
				current_cash.getStyle().font.getBounds(display, textBounds);
				if (textBounds.width <= game.getWidth() - 4) {
					break;
				}
			}
			// If no postfix fits, the loop leaves valIdx equal to the postfix count. It is clamped
			// to the last postfix, so the shortest form is used even when it is still too wide.
			if (valIdx == ShortestNumberFormat.postfix.length) {
				valIdx = ShortestNumberFormat.postfix.length - 1;
			}
			String postfix = ShortestNumberFormat.postfix[valIdx];
			cash =  cash.substring(0, cash.length() - (valIdx + 1) * 4) + postfix;
		}
		current_cash.setText(cash);
	}
	
	public void updateCoins() {
		// Coins are read as a string under the Coins key, defaulting to "0" when absent, then
		// comma-formatted.
		current_coin.setText(CommaNumberFormat.format(EncryptedPreferences.getInstance().getString(ConfigPropType.Coins.toString(), "0")));
	}
	
	public void updateFreeCard() {
		// The free-card count is shown as stored, without comma formatting, and reads "0" when the
		// key is missing.
		current_freecard.setText(EncryptedPreferences.getInstance().getString(ConstantKey.FreeCard.toString(), "0"));
	}
}
