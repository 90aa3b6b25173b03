/*
 * Builds the main menu (a background and five buttons that grow while pressed) and manages a stack
 * of popups drawn on a separate popup stage. showPopup hides whichever popup is on top of
 * popupStack. It then creates the target popup on first use or re-shows the existing one, pushes a
 * record for it and refreshes the feature view. backLastPopup pops and hides the top popup, then
 * pops the one beneath and re-opens it through showPopup, which pushes it back. backPressed routes
 * back presses through this stack, and render mirrors the stack's size into showedPopup every
 * frame.
 */
package com.lanbetor.AmLottery.screens;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.popup.AskQuit;
import com.lanbetor.AmLottery.popup.Credits;
import com.lanbetor.AmLottery.popup.MoreCash;
import com.lanbetor.AmLottery.popup.MoreCoins;
import com.lanbetor.AmLottery.popup.Popup;
import com.lanbetor.AmLottery.popup.PopupType;
import com.lanbetor.AmLottery.popup.RateUs;
import com.lanbetor.AmLottery.popup.Setting;
import com.lanbetor.AmLottery.popup.Shop;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.JpgResources;
import com.lanbetor.AmLottery.resources.MainScreenResources;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MainScreen extends BaseScreen {
    
    /**
     * Scale set while a button is held down; touchUpScale restores normal size. Each button's
     * origin is set to its centre, so it grows evenly around its middle.
     */
    private final static float touchDownScale = 1.1f;
    private final static float touchUpScale = 1.0f;
    
    private static final Class<MainScreen> TAG = MainScreen.class;
    
	/**
	 * Each popup group stays null until showPopup first opens its type. After that the same
	 * instance is reused by toggling its visibility instead of being recreated.
	 */
	public Shop shopGroup = null;
	private Setting settingGroup = null;
	private Credits creditsGroup;
	private MoreCash moreCashGroup;
	private MoreCoins moreCoinsGroup = null;
    private AskQuit askQuitGroup;
    private RateUs rateUsGroup;
	
    /**
     * Builds every menu widget at construction time through init.
     */
    public MainScreen() {
        init();
    }
	
	@Override
	public void onPurchaseSuccess(int index, boolean adFree) {
		Logger.logInfo(TAG, "index: " + index + ", adFree: "+ adFree);
		if (moreCoinsGroup != null) { 
			moreCoinsGroup.onPurchaseSuccess(index, adFree);
		}
	}
	
	@Override
	public boolean backLastPopup() {
		Logger.logInfo(TAG, "popupStack: " + popupStack);
		boolean ret = false;
		if (popupStack.size() > 0) {
			Popup curPopup = popupStack.pop();
			switch (curPopup.type) {
			case Shop:
				shopGroup.setVisible(false);
				ret = true;
				// A pending ShowRateUs flag is cleared and flushed before the prompt opens, so the
				// prompt shows only once. The early return skips re-opening the popup beneath;
				// that popup stays on the stack under RateUs and reappears when RateUs is closed.
				if (EncryptedPreferences.getInstance().getBoolean(ConstantKey.ShowRateUs.toString(), false)) {
					EncryptedPreferences.getInstance().putBoolean(ConstantKey.ShowRateUs.toString(), false);
					EncryptedPreferences.getInstance().flush();
					showPopup(PopupType.RateUs, null);
					return ret;
				}
				break;
			case Setting:
				settingGroup.setVisible(false);
				ret = true;
				break;
			case MoreCash:
				moreCashGroup.setVisible(false);
				ret = true;
				break;
			case MoreCoins:
				moreCoinsGroup.setVisible(false);
				ret = true;
				break;
			case AskQuit:
				askQuitGroup.setVisible(false);
				ret = true;
				break;
			case Credits:
				creditsGroup.setVisible(false);
				ret = true;
				break;
			case RateUs:
	            rateUsGroup.setVisible(false);
	            ret = true;
	            break;
			default:
				break;
			}
			// The popup beneath is popped because showPopup pushes it again; skipping the pop
			// would leave two records for it. Its original par is reused, so re-opening the shop
			// logs another Shop_Open event with the same type.
			if (popupStack.size() > 0) {
				Popup lastPopup = popupStack.pop();
				showPopup(lastPopup.type, lastPopup.par);
			} else {
			    // With no popup left open, the feature view is switched back on.
			    game.setShowFeatureView(true);
			}
		} else {
		    game.setShowFeatureView(true);
		}
		return ret;
	}

	@Override
	public void showPopup (final PopupType target, String par) {
		Logger.logInfo(TAG, target + ", popupStack: " + popupStack);
		if (popupStack.size() > 0) {
			Popup lastPopup = popupStack.peek();
			switch (lastPopup.type) {
			case Shop:
				shopGroup.setVisible(false);
				break;
			case Setting:
				settingGroup.setVisible(false);
				break;
			case MoreCash:
				moreCashGroup.setVisible(false);
				break;
			case MoreCoins:
				moreCoinsGroup.setVisible(false);
				break;
			case AskQuit:
				askQuitGroup.setVisible(false);
				break;
			case Credits:
				creditsGroup.setVisible(false);
				break;
			case RateUs:
	            rateUsGroup.setVisible(false);
	            break;
			default:
				break;
			}
		} 
		// Typed Null until a case below names it; the check near the end relies on this.
		final Popup curPopup = new Popup(PopupType.Null, par);
		switch (target) {
		case Shop:
			if (shopGroup == null) {
				shopGroup = new Shop();
				popupStage.addActor(shopGroup);
			} else {
			    shopGroup.setVisible(true);
			}
			// The source is always Main here, while the event's type parameter comes from par. par
			// may be null, which a HashMap value accepts.
			shopGroup.setSource(EventTypes.Main.toString());
			shopGroup.showProps(Assets.ConfigPropType.Shop_Special);
			curPopup.type = PopupType.Shop;
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(EventParameters.type.toString(), par);
			((FlurryInterface)game.android_app).logEvent(EventKeys.Shop_Open.toString(),  parameters);
			// Shop and MoreCoins turn the feature view off; every other popup turns it on.
			// game.updateShowFeatureView at the end applies the flag.
			game.setShowFeatureView(false);
			break;
		case Setting:
			if (settingGroup == null) {
				settingGroup = new Setting(this);
				popupStage.addActor(settingGroup);
			} else {
				// A re-opened settings panel reloads its music, sound and notification state
				// first, so changes made since it was last shown are reflected.
				settingGroup.updateMusic();
				settingGroup.updateSound();
				settingGroup.updateNotification();
			    settingGroup.setVisible(true);
			}
			curPopup.type = PopupType.Setting;
			game.setShowFeatureView(true);
			break;
		case MoreCash:
			if (moreCashGroup == null) { 
				moreCashGroup = new MoreCash();
				popupStage.addActor(moreCashGroup);
			} else {
			    moreCashGroup.setVisible(true);
			}
			curPopup.type = PopupType.MoreCash;
			moreCashGroup.update();
            game.setShowFeatureView(true);
			break;
		case MoreCoins:
			if (moreCoinsGroup == null) { 
				moreCoinsGroup = new MoreCoins();
				popupStage.addActor(moreCoinsGroup);
			} else {
			    moreCoinsGroup.setVisible(true);
			}
			curPopup.type = PopupType.MoreCoins;
			moreCoinsGroup.updateCoins();
            // A null par is stored as the EventTypes.Null string and flushed at once. The
            // analytics map below still receives the raw par.
            EncryptedPreferences.getInstance().putString(ConstantKey.MoreCoinsSource.toString(),
                    par == null ? EventTypes.Null.toString() : par);
            EncryptedPreferences.getInstance().flush();
            Map<String, String> moreCoinsParameters = new HashMap<String, String>();
            moreCoinsParameters.put(EventParameters.type.toString(), par);
            ((FlurryInterface)game.android_app).logEvent(EventKeys.Coins_Open.toString(), moreCoinsParameters);
            game.setShowFeatureView(false);
			break;
		case AskQuit:
			if (askQuitGroup == null) { 
				askQuitGroup = new AskQuit();
				popupStage.addActor(askQuitGroup);
			} else {
			    askQuitGroup.setVisible(true);
			}
			curPopup.type = PopupType.AskQuit;
			((FlurryInterface)game.android_app).logEvent(EventKeys.Quit_Open.toString());
            game.setShowFeatureView(true);
			break;
		case Credits:
			if (creditsGroup == null) { 
				creditsGroup = new Credits();
				popupStage.addActor(creditsGroup);
			} else {
			    creditsGroup.setVisible(true);
			}
			curPopup.type = PopupType.Credits;
            game.setShowFeatureView(true);
			break;
		case RateUs:
	        if (rateUsGroup == null) { 
	            rateUsGroup = new RateUs();
	            popupStage.addActor(rateUsGroup);
	        } else {
	            rateUsGroup.setVisible(true);
	        }
	        curPopup.type = PopupType.RateUs;
            game.setShowFeatureView(true);
	        break;
		default:
			break;
		}
		if(curPopup.type != PopupType.Null) { 
			popupStack.push(curPopup);
		}
		// Applies whichever feature-view flag the chosen case set.
		game.updateShowFeatureView();
	}

	@Override
	public void show() {
        // The feature view is refreshed before the base screen is shown.
        game.updateShowFeatureView();
		super.show();
	}

	@Override
	public void resume () {
		// Also resumes the game screen when one has been created.
		super.resume();
		if(game.gameScreen != null) {
			game.gameScreen.resume();
		}
	}
    
	@Override
	public void init () {
		// Added first so it draws beneath all buttons.
		Image background = new Image(JpgResources.getInstance().background);
		stage.addActor(background);
		
		final ImageButton moreGamesButton = new ImageButton(new TextureRegionDrawable(MainScreenResources.getInstance().buttonMoreGames));
		stage.addActor(moreGamesButton);
		// A Group draws its scale only with transform enabled; without it, the press scaling would
		// have no visible effect.
		moreGamesButton.setTransform(true);
		moreGamesButton.setOrigin(moreGamesButton.getWidth()/2, moreGamesButton.getHeight()/2);
		// Positions are given as centre points: subtracting half the size centres the button on
		// (240, 432). A 100x60 button therefore lands at (190, 402).
		moreGamesButton.setPosition(240-moreGamesButton.getWidth()/2, 432-moreGamesButton.getHeight()/2);
		moreGamesButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                game.android_app.showMoreGames();
            }
            
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	// Growing on touchDown and shrinking on touchUp gives press feedback. The super
            	// calls keep ClickListener's tracking intact so clicked still fires.
            	moreGamesButton.setScale(touchDownScale);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            	moreGamesButton.setScale(touchUpScale);
                super.touchUp(event, x, y, pointer, button);
            }
        });
		
		final ImageButton rateButton = new ImageButton(new TextureRegionDrawable(MainScreenResources.getInstance().buttonRate));
		stage.addActor(rateButton);
		rateButton.setTransform(true);
		rateButton.setOrigin(rateButton.getWidth()/2, rateButton.getHeight()/2);
		rateButton.setPosition(189-rateButton.getWidth()/2, 256-rateButton.getHeight()/2);
		rateButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                game.android_app.rateGame();
                // Rating also records RateGame in preferences and flushes it immediately.
                EncryptedPreferences.getInstance().putBoolean(ConstantKey.RateGame.toString(), true);
        		EncryptedPreferences.getInstance().flush();
            }
            
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	rateButton.setScale(touchDownScale);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            	rateButton.setScale(touchUpScale);
                super.touchUp(event, x, y, pointer, button);
            }
        });
		
		final ImageButton shopButton = new ImageButton(new TextureRegionDrawable(MainScreenResources.getInstance().buttonShop));
		stage.addActor(shopButton);
		shopButton.setTransform(true);
		shopButton.setOrigin(shopButton.getWidth()/2, shopButton.getHeight()/2);
		shopButton.setPosition(239-shopButton.getWidth()/2, 355-shopButton.getHeight()/2);
		shopButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                // Passes Main as par, which becomes the Shop_Open event's type parameter.
                showPopup(PopupType.Shop, EventTypes.Main.toString());
            }
            
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	shopButton.setScale(touchDownScale);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            	shopButton.setScale(touchUpScale);
                super.touchUp(event, x, y, pointer, button);
            }
        });
		
		final ImageButton playButton = new ImageButton(new TextureRegionDrawable(MainScreenResources.getInstance().buttonPlay));
		stage.addActor(playButton);
		playButton.setTransform(true);
		playButton.setOrigin(playButton.getWidth()/2, playButton.getHeight()/2);
		playButton.setPosition(240-playButton.getWidth()/2, 510-playButton.getHeight()/2);
		playButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                // The play button leaves the menu for GameScreen rather than opening a popup.
                game.gotoScreen(ScreenType.GameScreen, null, -1);
            }
            
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	playButton.setScale(touchDownScale);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            	playButton.setScale(touchUpScale);
                super.touchUp(event, x, y, pointer, button);
            }
        });
		
		final ImageButton settingButton = new ImageButton(new TextureRegionDrawable(MainScreenResources.getInstance().buttonSetting));
		stage.addActor(settingButton);
		settingButton.setTransform(true);
		settingButton.setOrigin(settingButton.getWidth()/2, settingButton.getHeight()/2);
		settingButton.setPosition(289-settingButton.getWidth()/2, 256-settingButton.getHeight()/2);
		settingButton.addListener(new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);
                showPopup(PopupType.Setting, null);
            }
            
            @Override
            public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
            	settingButton.setScale(touchDownScale);
                return super.touchDown(event, x, y, pointer, button);
            }
            
            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
            	settingButton.setScale(touchUpScale);
                super.touchUp(event, x, y, pointer, button);
            }
        });
		
		super.init();
        
        game.setShowFeatureView(true);
	}
    
    @Override
    public void render (float delta) {
    	// Recomputed every frame, before the base render, so it always matches the current stack.
    	showedPopup = popupStack.size() > 0;
        super.render(delta);
    }

	@Override
	public boolean backPressed() {
		boolean handled = true;
		if(popupStack.size() > 0 ) {
			if (!backLastPopup()) {
				handled = super.backPressed();
			}
		}  else {
			showPopup(PopupType.AskQuit, null);
		}
		return handled;
	}
}
