/*
 * Runs the game's top-level lifecycle. In create it loads stored cash and first-launch data. It
 * routes Back and touch input to the current screen, and switches between the loading, main and
 * game screens through gotoScreen, keeping a stack of earlier screens for backLastScreen. Cash
 * lives here as a BigInteger: addCash and subtractCash change it, the game screen is refreshed,
 * and saveState writes it during pause alongside the bucket's own save. Purchase callbacks from
 * the platform layer update stored coins and the ad-free flag, log analytics events, then pass the
 * result to the active screen.
 */
package com.lanbetor.AmLottery;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.doodlemobile.gamecenter.DoodlePublicCallback;
import com.doodlemobile.gamecenter.DoodleUtils;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.doodlemobile.gamecenter.Logger;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.screens.BaseScreen;
import com.lanbetor.AmLottery.screens.GameScreen;
import com.lanbetor.AmLottery.screens.LoadingScreen;
import com.lanbetor.AmLottery.screens.MainScreen;
import com.lanbetor.AmLottery.screens.ScreenType;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class AmLottery extends Game implements InputProcessor,
        DoodlePublicCallback {
    private static final Class<AmLottery> TAG = AmLottery.class;
    public DoodlePublic android_app = null;
    public SpriteBatch batch;
    public Skin skin;
    public BucketAbstract bucket;
    public static final BigInteger cash1000 = BigInteger.valueOf(1000);
    public static final BigInteger cash2 = BigInteger.valueOf(2);
    public static final BigInteger cash10800 = BigInteger.valueOf(10800);
    private BigInteger cash;

    /**
     * Starts as LoadingScreen so the first gotoScreen call, made from create, pushes LoadingScreen
     * as the bottom stack entry; backLastScreen treats that lone entry specially.
     */
    private ScreenType curScreen = ScreenType.LoadingScreen;
    /**
     * Screens to return to on Back, most recent on top. gotoScreen pushes the screen being left
     * unless pari is -2 or lower, and it empties the stack whenever the main screen becomes
     * current.
     */
    private Stack<ScreenType> screenStack = new Stack<ScreenType>();

    private LoadingScreen loadingScreen = null;
    private MainScreen mainScreen = null;
    public GameScreen gameScreen = null;

    /**
     * Fixed logical size, reported by getWidth and getHeight and passed on by resize in place of
     * the real window size.
     */
    private final int screenWidth = 480;
    private final int screenHeight = 800;

    public AmLottery(DoodlePublic android) {
        super();
        android_app = android;
    }

    @Override
    public void create() {
        // Catching Back routes the key to keyUp instead of letting the platform close the
        // activity.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(this);

        EncryptedPreferences.resetInstance();

        skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        Assets.updateBitmapFonts(skin);

        batch = new SpriteBatch();

        // Cash is kept as a decimal string so it can exceed long range; with no stored entry it
        // parses as zero.
        cash = new BigInteger(EncryptedPreferences.getInstance().getString(
                Assets.ConfigPropType.VCash.toString(), "0"));

        // Built only after preferences are ready, because the bucket reads its stored capacity,
        // level, rate and timestamp in its constructor.
        bucket = new BucketAbstract();

        // A zero date means none is stored, so only the first run records both dates;
        // onPurchaseSuccess repeats this check.
        if (EncryptedPreferences.getInstance().getLong(
                ConstantKey.FirstLaunchDate.toString(), 0) == 0) {
            Calendar now = Calendar.getInstance();

            EncryptedPreferences.getInstance().putLong(
                    ConstantKey.FirstLaunchDate.toString(),
                    now.getTimeInMillis());
            EncryptedPreferences.getInstance().putLong(
                    ConstantKey.LaunchDate.toString(), now.getTimeInMillis());
            EncryptedPreferences.getInstance().flush();
        }

        // load global resources
        Assets.getInstance().init(new AssetManager());

        gotoScreen(ScreenType.LoadingScreen, null, -1);
    }

    @Override
    public void dispose() {
        Assets.getInstance().dispose();

        batch.dispose();
        skin.dispose();

        super.dispose();
    }

    public ScreenType getCurScreen() {
        return curScreen;
    }

    /**
     * Pops the previous screen and shows it with pari -2 so the return trip is not pushed again.
     * Example: going from main to game leaves the stack as [MainScreen]; Back pops it, and
     * gotoScreen clears the stack; a second Back finds it empty and exits.
     */
    public void backLastScreen() {
        if (screenStack.size() > 0) {
            android_app.hideFeatureView();
            ScreenType type = this.screenStack.pop();
            // A lone LoadingScreen is the entry pushed at startup, so Back leads to the main
            // screen rather than back into loading.
            if (type == ScreenType.LoadingScreen && this.screenStack.size() == 0) {
                gotoScreen(ScreenType.MainScreen, null, -1);
            } else {
                gotoScreen(type, null, -2);
            }
        } else {
            Gdx.app.exit();
        }
    }

    /**
     * Creates each screen on first use and reuses it afterwards; par is not read. Menu music plays
     * on the main screen and stops on the game screen, and is left alone for loading. Each case
     * sets the feature-view flag, which updateShowFeatureView applies at the end. For an unknown
     * type the method only logs, leaving the screen and flag unchanged.
     */
    public void gotoScreen(ScreenType type, String par, int pari) {
        Logger.logInfo(TAG, type.toString() + " screenStack: " + screenStack);
        ScreenType lastScreen = curScreen;
        if (type != ScreenType.LoadingScreen) {
            if (type == ScreenType.MainScreen) {
                AudioResources.getInstance().playStartMenuMusic();
            } else {
                AudioResources.getInstance().stopStartMenuMusic();
            }
        }
        switch (type) {
            case LoadingScreen: {
                if (this.loadingScreen == null)
                    this.loadingScreen = new LoadingScreen();
                this.setScreen(this.loadingScreen);
                this.curScreen = ScreenType.LoadingScreen;
                setShowFeatureView(false);
                break;
            }
            case MainScreen: {
                // The loading screen is disposed once main is reached, so a later move to loading
                // builds a new one.
                if (this.loadingScreen != null) {
                    this.loadingScreen.dispose();
                    this.loadingScreen = null;
                }
                android_app.hideFullScreen();
                AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_scratch);
                AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_spin);
                AudioResources.getInstance().stopSound(
                        AudioResources.SoundEnum.fx_lotto_machine);
                AudioResources.getInstance().stopSound(
                        AudioResources.SoundEnum.fx_big_reward_rain);
                AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_x10);
                if (this.mainScreen == null)
                    this.mainScreen = new MainScreen();
                this.setScreen(this.mainScreen);
                this.curScreen = ScreenType.MainScreen;
                setShowFeatureView(true);
                break;
            }
            case GameScreen: {
                android_app.hideFullScreen();
                if (this.gameScreen == null)
                    this.gameScreen = new GameScreen();
                this.setScreen(this.gameScreen);
                this.curScreen = ScreenType.GameScreen;
                setShowFeatureView(false);
                break;
            }
            default:
                Logger.logInfo(TAG, "goto a wrong screen " + type);
                break;
        }

        // Reaching main makes it the root, so Back there pops nothing and exits.
        if (curScreen == ScreenType.MainScreen) {
            screenStack.clear();
        } else if (pari > -2) {
            this.screenStack.push(lastScreen);
        }

        updateShowFeatureView();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(screenWidth, screenHeight);
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // Back is always reported as consumed. The current screen gets the first chance through
        // backPressed, and the game steps back a screen only when that returns false. The cast
        // requires every screen to be a BaseScreen.
        boolean bret = false;
        if (keycode == Keys.BACK) {
            BaseScreen screen = (BaseScreen) this.getScreen();
            if (!screen.backPressed()) {
                backLastScreen();
            }
            bret = true;
        }
        return bret;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is forwarded here and in touchDragged, while touchUp forwards
        // every pointer; the screen must implement InputProcessor.
        if (pointer > 0) {
            return false;
        }
        return ((InputProcessor) this.getScreen()).touchDown(screenX, screenY,
                pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return ((InputProcessor) this.getScreen()).touchUp(screenX, screenY,
                pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0) {
            return false;
        }
        return ((InputProcessor) this.getScreen()).touchDragged(screenX,
                screenY, pointer);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }

    @Override
    public void pause() {
        Logger.logInfo(TAG, "");

        // Passing true lets the bucket schedule a fill notification. Cash is then stored and the
        // effect sounds stopped.
        bucket.saveState(true);
        saveState();
        AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_scratch);
        AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_spin);
        AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_lotto_machine);
        AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_big_reward_rain);
        AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_x10);
        super.pause();
    }

    @Override
    public void resume() {
        Logger.logInfo(TAG, "");
        // When the shared asset manager is null, a new one is installed and the loading screen
        // shown; otherwise initResources runs on the existing one.
        if (Assets.getInstance().getAssetManager() == null) {
            Assets.getInstance().init(new AssetManager());
            gotoScreen(ScreenType.LoadingScreen, null, -1);
        } else {
            Assets.getInstance().initResources();
        }
        bucket.resume();

        super.resume();

        android_app.checkPurchased();
    }

    @Override
    public void onPurchaseSuccess(int index, boolean isAdFree) {
        Logger.logInfo(TAG, "index: " + index + ", adFree: " + isAdFree);

        // 增加金币、广告去除
        long coins = EncryptedPreferences.getInstance().getLong(
                Assets.ConfigPropType.Coins.toString(), 0);
        // Example: 500 stored coins plus a product worth 1000 gives 1500, written back under the
        // same key.
        coins += Assets.getPurchaseCoin(index);
        EncryptedPreferences.getInstance().putLong(
                Assets.ConfigPropType.Coins.toString(), coins);
        if (isAdFree) {
            EncryptedPreferences.getInstance().putBoolean(
                    ConstantKey.AdFree.toString(), true);
        }
        EncryptedPreferences.getInstance().flush();

        Map<String, String> params = new HashMap<String, String>();

        // Coins Out
        params.put(EventParameters.type.toString(), EventTypes.Buy.toString());
        params.put(EventParameters.coins.toString(),
                String.valueOf(Assets.getPurchaseCoin(index)));
        ((FlurryInterface) android_app).logEvent(
                EventKeys.Coins_Out.toString(), params);

        Calendar now = Calendar.getInstance();
        Calendar launch = Calendar.getInstance();
        long launchDate = EncryptedPreferences.getInstance().getLong(
                ConstantKey.FirstLaunchDate.toString(), 0);
        if (launchDate == 0) {
            launchDate = now.getTimeInMillis();
            EncryptedPreferences.getInstance().putLong(
                    ConstantKey.FirstLaunchDate.toString(),
                    now.getTimeInMillis());

            EncryptedPreferences.getInstance().putLong(
                    ConstantKey.LaunchDate.toString(), now.getTimeInMillis());
            EncryptedPreferences.getInstance().flush();
        }

        launch.setTimeInMillis(launchDate);
        // Adding one counts days from 1, so when daysBetween returns 0 the purchase is reported as
        // day 1.
        long days = DoodleUtils.daysBetween(launch, now) + 1;

        // Money In
        params = new HashMap<String, String>();
        params.put(EventParameters.day.toString(), String.valueOf(days));
        params.put(EventParameters.dollars.toString(),
                String.valueOf(Assets.getPurchaseDollar(index)));
        params.put(EventParameters.nBooster.toString(),
                EncryptedPreferences.getInstance().getString(
                        EventParameters.nBooster.toString(), "0"));
        // The coin source type defaults to the Null type when no source was stored.
        params.put(
                EventParameters.type.toString(),
                EncryptedPreferences.getInstance().getString(
                        ConstantKey.MoreCoinsSource.toString(),
                        EventTypes.Null.toString()));

        // First_Coins_Purchase is sent once, guarded by a stored flag of the same name;
        // Coins_Purchase below is sent on every purchase with the same parameters.
        if (!EncryptedPreferences.getInstance().getBoolean(
                EventKeys.First_Coins_Purchase.toString(), false)) {
            ((FlurryInterface) android_app).logEvent(
                    EventKeys.First_Coins_Purchase.toString(), params);
            EncryptedPreferences.getInstance().putBoolean(
                    EventKeys.First_Coins_Purchase.toString(), true);
            EncryptedPreferences.getInstance().flush();
        }

        ((FlurryInterface) android_app).logEvent(
                EventKeys.Coins_Purchase.toString(), params);

        if (getScreen() != null) {
            ((BaseScreen) getScreen()).onPurchaseSuccess(index, isAdFree);
        }
    }

    @Override
    public boolean isAdFree() {
        Logger.logError(TAG, "");
        boolean ret = EncryptedPreferences.getInstance()
                .getBoolean(ConstantKey.AdFree.toString(), false);
        Logger.logError(TAG, String.valueOf(ret));
        return ret;
    }

    public float getWidth() {
        return screenWidth;
    }

    public float getHeight() {
        return screenHeight;
    }

    /**
     * Logs Cash_First when the balance reaches more decimal digits than the longest length
     * recorded so far. Example: with a stored length of 4, a new total of 34567 has 5 digits, so
     * the event reports 10000 and 5 is saved; later totals up to 99999 log nothing.
     */
    public void addCash(BigInteger cashPlus) {
        cash = cash.add(cashPlus);
        updateCash();
        int cashLength = EncryptedPreferences.getInstance().getInteger(
                ConstantKey.CashFirstLength.toString(), 0);
        if (cash.compareTo(BigInteger.ZERO) > 0
                && cash.toString().length() > cashLength) {
            StringBuilder sb = new StringBuilder("1");
            for (int i = 0; i < cash.toString().length() - 1; i++) {
                sb.append('0');
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put(EventParameters.cash.toString(), sb.toString());
            ((FlurryInterface) android_app).logEvent(
                    EventKeys.Cash_First.toString(), params);

            EncryptedPreferences.getInstance().putInteger(
                    ConstantKey.CashFirstLength.toString(),
                    cash.toString().length());
            EncryptedPreferences.getInstance().flush();
        }
    }

    /**
     * Clamps at zero, so taking 800 from 500 leaves 0.
     */
    public void subtractCash(BigInteger cashSub) {
        cash = cash.subtract(cashSub);
        if (cash.compareTo(BigInteger.ZERO) < 0) {
            cash = BigInteger.ZERO;
        }
        updateCash();
    }

    /**
     * Before the game screen exists, the change is only kept in cash.
     */
    private void updateCash() {
        if (gameScreen != null) {
            gameScreen.updateCash(cash);
        }
    }

    public void saveState() {
        EncryptedPreferences.getInstance().putString(
                Assets.ConfigPropType.VCash.toString(), cash.toString());
        EncryptedPreferences.getInstance().flush();
    }

    public BigInteger getCash() {
        return cash;
    }

    /**
     * Desired feature-view visibility; gotoScreen sets it per screen, but only
     * updateShowFeatureView applies it.
     */
    private boolean showFeatureView = false;

    public void setShowFeatureView(boolean b) {
        showFeatureView = b;
    }

    public void updateShowFeatureView() {
        Logger.logError(TAG, "showFeatureView: " + showFeatureView);
        if (showFeatureView) {
            android_app.showFeatureView();
        } else {
            android_app.hideFeatureView();
        }
    }

}
