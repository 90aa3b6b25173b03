/*
 * Runs the main scratch-card screen: a stack of three cards is scratched by touch, each finished
 * card pays cash scaled by a live multiplier, and popups such as shop, bucket, settings and spin
 * are layered over it. Each frame, render adds passive income from baseCPS and the bucket, derives
 * the multiplier from the last four seconds of card payouts in clickLogs, toggles the timed ×10
 * mode and saves state about once a second. Touch handlers erase the top card and nudge the stack,
 * and the card group's change listener pays the card out and recycles it to the bottom. Popups
 * live on popupStack: showPopup hides the current top and pushes the new one, backLastPopup pops
 * one and restores the one beneath, and many of them read or write flags in EncryptedPreferences.
 * The constructor calls init, which builds every actor the other methods use.
 */
package com.lanbetor.AmLottery.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.doodlemobile.gamecenter.DoodleUtils;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.doodlemobile.gamecenter.Logger;
import com.doodlemobile.gamecenter.pool.Pool;
import com.doodlemobile.gamecenter.pool.PoolFactory;
import com.lanbetor.AmLottery.ClickLog;
import com.lanbetor.AmLottery.EraserImage;
import com.lanbetor.AmLottery.FlingLotteryFactory;
import com.lanbetor.AmLottery.FlingLotteryValidator;
import com.lanbetor.AmLottery.Lottery;
import com.lanbetor.AmLottery.flurry.EventKeys;
import com.lanbetor.AmLottery.flurry.EventParameters;
import com.lanbetor.AmLottery.flurry.EventTypes;
import com.lanbetor.AmLottery.popup.AskNotification;
import com.lanbetor.AmLottery.popup.Bucket;
import com.lanbetor.AmLottery.popup.Credits;
import com.lanbetor.AmLottery.popup.DropItem;
import com.lanbetor.AmLottery.popup.FlingItem;
import com.lanbetor.AmLottery.popup.FlingLottery;
import com.lanbetor.AmLottery.popup.Jackpot;
import com.lanbetor.AmLottery.popup.MoreCash;
import com.lanbetor.AmLottery.popup.MoreCoins;
import com.lanbetor.AmLottery.popup.Popup;
import com.lanbetor.AmLottery.popup.PopupType;
import com.lanbetor.AmLottery.popup.RateUs;
import com.lanbetor.AmLottery.popup.Setting;
import com.lanbetor.AmLottery.popup.Shop;
import com.lanbetor.AmLottery.popup.Spin;
import com.lanbetor.AmLottery.popup.Tutorial;
import com.lanbetor.AmLottery.popup.TutorialReward;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.AudioResources;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.AmLottery.resources.GameScreenResources;
import com.lanbetor.AmLottery.resources.JpgResources;
import com.lanbetor.AmLottery.resources.ParticleType;
import com.lanbetor.AmLottery.resources.UIResources;
import com.lanbetor.gdx.extensions.CommaNumberFormat;
import com.lanbetor.gdx.extensions.EncryptedPreferences;
import com.lanbetor.gdx.extensions.RectMaskedImage;
import com.lanbetor.gdx.extensions.ShortestNumberFormat;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Relies on stage, popupStage, popupStack, showedPopup and game from BaseScreen; game actors go on
 * stage and every popup group goes on popupStage.
 */
public class GameScreen extends BaseScreen {

	// 音效 CPS持续时间

	private static final Class<GameScreen> TAG = GameScreen.class;

	/**
	 * Seconds the applied multiplier must hold after a change before render lets it fall; a rise
	 * is never held back.
	 */
	private static final float ratioCPSTimerReset = 1f;

	/**
	 * Public format for the cash label; updateCash fills it with the comma-grouped amount,
	 * possibly shortened with a postfix.
	 */
	public static final String current_cash_format = "$ %s";
	private static final String current_cps_format = "$ %s/Sec";

	/**
	 * Cash must be strictly above this before any automatic Spin popup is offered.
	 */
	private static final BigInteger cash5000 = BigInteger.valueOf(5000);

	private Image background;

	private RectMaskedImage progressIndicator, progress_ratio;
	private Image progressIndicatorFull, progressDiamond, progressDiamondFull;
	private RectMaskedImage timer_X10;

	private Label current_cash, current_cps;
	private Image current_ratio;

	private Image bucket_full;

	private ImageButton shopButton, bucketButton, settingButton;

	/**
	 * bigRewardClicksCounter counts cards since the last big reward and is persisted under the
	 * BigRewardClicks preference; bigRewardClicks is the threshold from config, and bigRewardRatio
	 * scales defaultTicket for each dropped item.
	 */
	private int bigRewardClicksCounter, bigRewardClicks, bigRewardRatio;
	/**
	 * Multiplier thresholds from config, compared in render with the scratch rate divided by
	 * defaultTicket; render tests ratioX5 first and divides by the gaps between them, so they are
	 * used in ascending order.
	 */
	private float ratioX2, ratioX3, ratioX4, ratioX5;
	private float bigDollarProp;
	private float smallRewardProp;
	private int smallRewardRatio;
	private int bonusRate;
	private int numBigReward;
	/**
	 * Base card value: initLottery spreads it by up to defaultTicketRandom percent either way, and
	 * render divides the scratch rate by it.
	 */
	private long defaultTicket;
	private int defaultTicketRandom;
	private float spinProp;
	private int spinToday;
	private float firstSpinProp;
	/**
	 * Both are counted in the seconds render subtracts from ratioX10Timer: the wait before ×10
	 * mode starts and the time it lasts.
	 */
	private int timeX10Trigger, timeX10Duration;
	private int bigDollarRatio;

	/**
	 * Passive income per second before bonusRate is applied.
	 */
	private long baseCPS;

	private Group flingCashGroup, smallRewardGroup, bigRewardGroup;
	private Spin spinGroup;
	private MoreCash moreCashGroup;
	private AskNotification askNotificationGroup;
	private Credits creditsGroup;
	private RateUs rateUsGroup;
	private Group flingLotteryGroup;

	/**
	 * Recycled flying-card actors; showFlingLottery takes from it and releaseFlingLottery gives
	 * back.
	 */
	private Pool<FlingLottery> flingLotteryPool;

	private TutorialReward tutorialRewardGroup;

	private Image light;

	/**
	 * Time since the last save in render; reset once it passes one second.
	 */
	private float cumDeltaSecond = 0;
	private BitmapFont.TextBounds textBounds = new BitmapFont.TextBounds();
	/**
	 * Payout records in the order they were offered, each stamped with gameSeconds; render drops
	 * entries older than four seconds.
	 */
	private final Queue<ClickLog> clickLogs = new LinkedList<ClickLog>();

	/**
	 * ratioCPS is the multiplier render computes each frame; _ratioCPS further down is the one
	 * actually shown and applied to card payouts.
	 */
	private int ratioCPS = 1;
	/**
	 * Countdown to the next ×10 toggle; init replaces this start value with the saved or
	 * configured one.
	 */
	private float ratioX10Timer = 300;
	private boolean ratioX10 = false;

	/**
	 * Fraction of passive cash not yet paid out; render pays whole units and keeps the rest here.
	 */
	private float cumDeltaCPSCash = 0;

	private Group lotteryGroup;
	private Image lotteryMany;

	/**
	 * Cache for updateCash: the digit count last shown and the postfix index chosen for it, -1
	 * meaning no shortening.
	 */
	private int lastCashStrLength = 0;
	private int lastCashStrPostfix = -1;

	/**
	 * Game clock used to stamp ClickLog entries; it only advances in frames that render processes,
	 * so long stalls do not age the log.
	 */
	private float gameSeconds = 0;
	/**
	 * _currentCPS holds the rate last written to the CPS label, so the label is redrawn only on
	 * change.
	 */
	private int _ratioCPS = 1;
	private long _currentCPS = 0;

	// 弹出窗口
	private Bucket bucketGroup = null;
	private Setting settingGroup = null;
	private Shop shopGroup = null;
	private MoreCoins moreCoinsGroup = null;

	// 现金累加变量
	private float cumDeltaCPS = 0;

	/**
	 * Start point for the next drag segment; begins at the screen centre until a touch sets it.
	 */
	private Vector2 lastXY = new Vector2(
			game.getWidth() / 2, game.getHeight() / 2);
	private Vector2 lotteryPos, lotteryManyPos;
	/**
	 * Used only for its isOver hit test on the top card.
	 */
	private ClickListener clickListener = new ClickListener();
	private Vector2 stageXY = new Vector2();

	/**
	 * Fractional accumulators: flying cards due, bucket income not yet added, and time since the
	 * bucket text last refreshed.
	 */
	private float flingLotteryNum = 0;
	private float cumDeltaBucketCollected = 0;
	private float cumDeltaBucket = 0;

	// 教程部件
	private Tutorial tutorial;
	/**
	 * Cards still to finish before the tutorial advances from its scratching step; show sets it to
	 * 5.
	 */
	private int tutorialCounter;
	private float ratioCPSTimer = ratioCPSTimerReset;
	/**
	 * Vertical band, taken from lotteryMany in init, inside which touches scratch the top card.
	 */
	private float scratchYLower, scratchYUpper;

    /**
     * Firework effects obtained from the yanhua pool, drawn in render and returned to the pool
     * once complete.
     */
    private final ArrayList<ParticleEffectPool.PooledEffect> particleList = new ArrayList<ParticleEffectPool.PooledEffect>();

	public GameScreen() {
		init();
	}
	/**
	 * Closes the top popup and returns true when one was closed. Spin, AskNotification and
	 * TutorialReward are removed and nulled, so showPopup builds them again next time; the others
	 * are only hidden. The Shop and Bucket cases may open a follow-up popup and return at once,
	 * which skips restoring the popup beneath. Otherwise the popup beneath is restored, or, after
	 * Shop, Setting or Bucket closes with nothing beneath, an automatic Spin may be offered.
	 */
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
				// Outside the tutorial a pending ShowRateUs flag is cleared and flushed before
				// RateUs opens, so the prompt appears once each time the flag is set.
				if (tutorial == null
						&& EncryptedPreferences.getInstance().getBoolean(
								ConstantKey.ShowRateUs.toString(), false)) {
					EncryptedPreferences.getInstance().putBoolean(
							ConstantKey.ShowRateUs.toString(), false);
					EncryptedPreferences.getInstance().flush();
					showPopup(PopupType.RateUs, null);
					return ret;
				} else if (tutorial != null) {
					tutorial.dispose();
					tutorial = null;
					showPopup(PopupType.TutorialReward, null);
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

			case AskNotification:
				askNotificationGroup.remove();
				askNotificationGroup = null;
				ret = true;
				// Logs the notification choice as On or Off from the EnableNotification
				// preference, which reads as Off when unset.
				Map<String, String> parameters = new HashMap<String, String>();
				parameters
						.put(EventParameters.set.toString(),
								EncryptedPreferences
										.getInstance()
										.getBoolean(
												ConstantKey.EnableNotification
														.toString(), false) ? EventTypes.On
										.toString() : EventTypes.Off.toString());
				((FlurryInterface)game.android_app).logEvent(
						EventKeys.Notification.toString(), parameters);

				break;
			case Credits:
				creditsGroup.setVisible(false);
				ret = true;

				break;

			case RateUs:
				rateUsGroup.setVisible(false);

				ret = true;

				break;

			case Bucket:
				bucketGroup.setVisible(false);
				AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_lotto_machine);
				ret = true;
				// The AskNotification preference key records that the prompt was shown, so it
				// follows only the first Bucket close outside the tutorial.
				if (tutorial == null
						&& !EncryptedPreferences.getInstance().getBoolean(
								PopupType.AskNotification.toString(), false)) {
					showPopup(PopupType.AskNotification, null);
					EncryptedPreferences.getInstance().putBoolean(
							PopupType.AskNotification.toString(), true);
					EncryptedPreferences.getInstance().flush();
					return ret;
				} else if (tutorial != null) {
					tutorial.loadNext();
					return ret;
				}
				break;
			case Spin:
				spinGroup.remove();
				spinGroup = null;

				ret = true;
				break;

			case TutorialReward:
				tutorialRewardGroup.remove();
				tutorialRewardGroup = null;

				ret = true;
				// Grants the tutorial reward: coins go into the Coins preference, cash goes
				// through game.addCash, and the Tutorial flag is set, which later lets initLottery
				// deal big-dollar cards and lets show skip the tutorial.
				long coins = EncryptedPreferences.getInstance().getLong(
						Assets.ConfigPropType.Coins.toString(), 0);
				coins += Assets.tutorialRewardCoins;
				game.addCash(BigInteger.valueOf(Assets.tutorialRewardCash));
				EncryptedPreferences.getInstance().putBoolean(
						PopupType.Tutorial.toString(), true);
				EncryptedPreferences.getInstance().putLong(
						Assets.ConfigPropType.Coins.toString(), coins);
				game.saveState();

				parameters = new HashMap<String, String>();
				parameters.put(EventParameters.type.toString(),
						EventTypes.Tutorial.toString());
				parameters.put(EventParameters.coins.toString(),
						String.valueOf(Assets.tutorialRewardCoins));
				((FlurryInterface)game.android_app).logEvent(EventKeys.Coins_Out.toString(),
						parameters);
				break;
			default:
				break;
			}

			// The previous popup is popped, not peeked, because showPopup pushes it again; peeking
			// would leave it on the stack twice.
			if (popupStack.size() > 0) {
				// 有上一个弹出窗口,非top popup回到上一窗口
				Popup lastPopup = popupStack.pop();
				showPopup(lastPopup.type, lastPopup.par);
			} else if ((curPopup.type == PopupType.Shop
					|| curPopup.type == PopupType.Setting || curPopup.type == PopupType.Bucket)
					&& Math.random() < firstSpinProp
							/ (1.0f + spinToday)
					&& game.getCash().compareTo(cash5000) > 0) {
				showPopup(PopupType.Spin, EventTypes.GameAuto.toString());
				this.spinToday++;
				EncryptedPreferences.getInstance().putInteger(
						ConstantKey.SpinToday.toString(), this.spinToday);
				EncryptedPreferences.getInstance().flush();

				// 不回到主界面
			} else {
				// 回到主界面
				game.android_app.hideFeatureView();
			}
		} else {
			// 回到主界面
			game.android_app.hideFeatureView();
		}
		return ret;
	}

	/**
	 * Opens target over any current popup. The current top is hidden but left on popupStack so
	 * backLastPopup can restore it. Each popup group is built and added to popupStage on first use
	 * and only shown again later; its type is then recorded and pushed. A target with no case
	 * keeps type Null and is not pushed. Each case sets whether the feature view should show, and
	 * updateShowFeatureView applies that at the end.
	 */
	@Override
	public void showPopup(PopupType target, String par) {
		Logger.logInfo(TAG, target + ", popupStack: " + popupStack);
		if (popupStack.size() > 0) {
			// 当前弹出窗口为上一popup窗口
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
			case AskNotification:
				askNotificationGroup.setVisible(false);
				break;

			case Credits:
				creditsGroup.setVisible(false);
				break;

			case RateUs:
				rateUsGroup.setVisible(false);
				break;

			case Bucket:
				bucketGroup.setVisible(false);
				AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_lotto_machine);
				break;

			case Spin:
				spinGroup.setVisible(false);
				break;
			default:
				break;
			}
		}

		// Only Shop and Bucket set their own tint rectangle below; other popups keep the reset
		// one.
		super.resetPopupBgTintRect();
		AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_menu_popout);

		Popup curPopup = new Popup(PopupType.Null, par);

		switch (target) {

		case Shop:

			if (shopGroup == null) {
				shopGroup = new Shop();
				popupStage.addActor(shopGroup);
			} else {
				shopGroup.setVisible(true);
			}

			super.setPopupBgTintRect(0, 0, game.getWidth(), 710);

			curPopup.type = PopupType.Shop;
			// par must not be null for Shop, since equals is called on it; the Bucket and TaxFree
			// sources open a fixed props tab, and any other source reopens shopGroup.lastPropType.
			if (par.equals(EventTypes.Bucket.toString())) {
				shopGroup.setSource(EventTypes.Bucket.toString());
				shopGroup.showProps(Assets.ConfigPropType.Shop_Bucket);
			} else if (par.equals(EventTypes.TaxFree.toString())) {
				shopGroup.setSource(EventTypes.TaxFree.toString());
				shopGroup.showProps(Assets.ConfigPropType.Shop_Special);
			} else {
				shopGroup.setSource(EventTypes.Game.toString());
				shopGroup.showProps(shopGroup.lastPropType);
			}

			// While the tutorial runs, opening the shop advances it and no open event is logged.
			if (tutorial != null) {
				tutorial.loadNext();
			} else {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put(EventParameters.type.toString(), par);
				((FlurryInterface)game.android_app).logEvent(EventKeys.Shop_Open.toString(),
						parameters);
			}
			game.setShowFeatureView(false);

			break;

		case Setting:

			if (settingGroup == null) {
				settingGroup = new Setting(this);
				popupStage.addActor(settingGroup);
			} else {
				// A reused Setting group refreshes its music, sound and notification state before
				// it is shown again.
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
			// The source is saved for MoreCoins, with a null par stored as EventTypes.Null, while
			// the logged event carries par as given.
			EncryptedPreferences.getInstance().putString(
					ConstantKey.MoreCoinsSource.toString(),
					par == null ? EventTypes.Null.toString() : par);
			EncryptedPreferences.getInstance().flush();
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(EventParameters.type.toString(), par);
			((FlurryInterface)game.android_app).logEvent(EventKeys.Coins_Open.toString(),
					parameters);

			game.setShowFeatureView(false);
			break;

		case AskNotification:

			if (askNotificationGroup == null) {
				askNotificationGroup = new AskNotification();
				popupStage.addActor(askNotificationGroup);
			} else {
				askNotificationGroup.setVisible(true);
			}

			curPopup.type = PopupType.AskNotification;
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

		case Bucket:

			if (bucketGroup == null) {
				bucketGroup = new Bucket();
				popupStage.addActor(bucketGroup);
			} else {
				bucketGroup.setVisible(true);
			}
			super.setPopupBgTintRect(0, 0, game.getWidth(), 664);
			bucketGroup.updateTextBucketCollected();
			bucketGroup.updateTextBucketRate();
			// The lotto machine sound loops while the bucket is open; backLastPopup, the Bucket
			// branch at the top of this method and the Spin case stop it.
			AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_lotto_machine);

			curPopup.type = PopupType.Bucket;

			// The upgrade-button flag is false only while the tutorial runs.
			if (tutorial != null) {
				tutorial.loadNext();
				bucketGroup.updateUpgradeButton(false);
			} else {
				bucketGroup.updateUpgradeButton(true);
			}
			game.setShowFeatureView(false);

			break;

		case Spin:

			// The warning sound plays only when Spin is built; since backLastPopup nulls
			// spinGroup, that is each fresh open, while restoring a Spin hidden under another
			// popup only refreshes its free card.
			if (spinGroup == null) {
				spinGroup = new Spin();
				popupStage.addActor(spinGroup);
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_warning);
			} else {
				spinGroup.updateFreeCard();
				spinGroup.setVisible(true);
			}

			// Opening Spin silences the scratch, machine, rain and ×10 loops.
			AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_scratch);
			AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_lotto_machine);
			AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_big_reward_rain);
			AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_x10);

			curPopup.type = PopupType.Spin;

			parameters = new HashMap<String, String>();
			parameters.put(EventParameters.type.toString(), par);
			((FlurryInterface)game.android_app).logEvent(EventKeys.Spin_Open.toString(), parameters);

			game.setShowFeatureView(true);
			break;

		case TutorialReward:

			if (tutorialRewardGroup == null) {
				tutorialRewardGroup = new TutorialReward();
				popupStage.addActor(tutorialRewardGroup);
			} else {
				tutorialRewardGroup.setVisible(true);
			}

			curPopup.type = PopupType.TutorialReward;
			settingButton.setVisible(true);

			parameters = new HashMap<String, String>();
			parameters.put(EventParameters.type.toString(),
					EventTypes.Shop.toString());
			((FlurryInterface)game.android_app).logEvent(EventKeys.Tutorial_Complete.toString(),
					parameters);
			game.setShowFeatureView(true);

			break;
		default:
			break;
		}

		if (curPopup.type != PopupType.Null) {
			popupStack.push(curPopup);
		}

		game.updateShowFeatureView();
	}

	/**
	 * After the app resumes, each card resumes, the bucket restarts with its accumulators zeroed,
	 * and loops come back only where their state still calls for them: machine if the bucket is
	 * open, ×10 in ×10 mode, spin while a spin runs, and rain while reward items remain.
	 */
	@Override
	public void resume() {
		Logger.logInfo(TAG, "");
		for (Actor lottery : lotteryGroup.getChildren()) {
			((Lottery) lottery).resume();
		}
		if (bucketGroup != null) {
			cumDeltaBucket = 0;
			cumDeltaBucketCollected = 0;
			bucketGroup.resume();

			if (bucketGroup.isVisible()) {
				AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_lotto_machine);
			}
		}
		if (ratioX10) {
			AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_x10);
		}
		if (spinGroup != null && spinGroup.isVisible() && spinGroup.isSpining()) {
			AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_spin);
		}
		if (bigRewardGroup.getChildren().size > 0 || smallRewardGroup.getChildren().size > 0) {
			AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_big_reward_rain);
		}

		super.resume();
	}

	/**
	 * Replaces the big-dollar chance that initLottery checks for each new card; nothing is
	 * persisted here.
	 */
	public void setBigDollarProp(float bigDollarProp) {
		this.bigDollarProp = bigDollarProp;
	}

	/**
	 * Builds the screen from the GameScreen UI group and loads tuning from config and saved
	 * progress from EncryptedPreferences. The three cards, their listener and the buttons are
	 * wired here. Actors found in the group are re-added to stage near the end in back-to-front
	 * order, which moves each out of its old parent. super.init and updateCash come last, after
	 * every actor exists.
	 */
	@Override
	public void init() {
		// 载入UI
		Group group = UIResources.getInstance().createGroup(UIResources.UIName.GameScreen);
		stage.addActor(group);
		background =  (Image) group
				.findActor("background");

		bigRewardClicksCounter = EncryptedPreferences.getInstance().getInteger(
				Assets.ConfigGlobalName.BigRewardClicks.toString(), 0);
		bigRewardClicks = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.BigRewardClicks);
		bigRewardRatio = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.BigRewardRatio);

		// progressGroup's size is set to the centre point of progress_bg, so its children are
		// placed relative to that centre: the indicators at (-22, -17) and the diamonds at (210,
		// -19), each also centred on its own size.
		Actor progress_bg = group.findActor("progress_bg");
		Group progressGroup = new Group();
		progressGroup.setWidth(progress_bg.getX() + progress_bg.getWidth() / 2);
		progressGroup.setHeight(progress_bg.getY() + progress_bg.getHeight() / 2);

		progressIndicator = new RectMaskedImage(
				GameScreenResources.getInstance().imgProgressIndicator,
				stage.getCamera());
		progressIndicator.setPosition(-22
				- progressIndicator.getWidth() / 2 + progressGroup.getWidth(), -17
				- progressIndicator.getHeight() / 2 + progressGroup.getHeight());
		progressGroup.addActor(progressIndicator);

		progressIndicatorFull = new Image(GameScreenResources.getInstance().imgProgressIndicatorFull);
		progressIndicatorFull.setPosition(-22
				- progressIndicatorFull.getWidth() / 2 + progressGroup.getWidth(), -17
				- progressIndicatorFull.getHeight() / 2 + progressGroup.getHeight());
		progressGroup.addActor(progressIndicatorFull);
		progressIndicatorFull.setVisible(false);

		progressDiamond = new Image(GameScreenResources.getInstance().imgProgressDiamond);
		progressDiamond.setPosition(210
				- progressDiamond.getWidth() / 2 + progressGroup.getWidth(),  -19
				- progressDiamond.getHeight() / 2  + progressGroup.getHeight());
		progressGroup.addActor(progressDiamond);

		progressDiamondFull = new Image(GameScreenResources.getInstance().imgProgressDiamondFull);
		progressDiamondFull.setPosition(210
				- progressDiamondFull.getWidth() / 2 + progressGroup.getWidth(), -19
				- progressDiamondFull.getHeight() / 2  + progressGroup.getHeight());
		progressGroup.addActor(progressDiamondFull);
		progressDiamondFull.setVisible(false);

		// This runs after progressIndicator is placed, since the mask is taken from its position
		// and size.
		updateClickProgress();

		ratioX2 = Assets.getConfigGlobal(Assets.ConfigGlobalName.X2Ratio);
		ratioX3 = Assets.getConfigGlobal(Assets.ConfigGlobalName.X3Ratio);
		ratioX4 = Assets.getConfigGlobal(Assets.ConfigGlobalName.X4Ratio);
		ratioX5 = Assets.getConfigGlobal(Assets.ConfigGlobalName.X5Ratio);

		// A saved BigDollarProp preference overrides the config value; DefaultTicket below works
		// the same way.
		bigDollarProp = EncryptedPreferences.getInstance().getFloat(
				Assets.ConfigGlobalName.BigDollarProp.toString(),
				Assets.getConfigGlobal(Assets.ConfigGlobalName.BigDollarProp));

		smallRewardProp = Assets.getConfigGlobal(Assets.ConfigGlobalName.SmallRewardProp);
		smallRewardRatio = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.SmallRewardRatio);

		numBigReward = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.NumBigReward);

		// 默认彩票金额
		defaultTicket = EncryptedPreferences.getInstance().getLong(
				Assets.ConfigGlobalName.DefaultTicket.toString(),
				(long) Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicket));
		// The config fraction is kept in percent: 0.2 becomes 20, and initLottery then varies card
		// values by up to 20 percent either way.
		defaultTicketRandom = (int) (Assets.getConfigGlobal(Assets.ConfigGlobalName.DefaultTicketRandom) * 100);

		spinProp = Assets.getConfigGlobal(Assets.ConfigGlobalName.SpinProp);
		spinToday = EncryptedPreferences.getInstance().getInteger(
				ConstantKey.SpinToday.toString(), 0);

		firstSpinProp = Assets.getConfigGlobal(Assets.ConfigGlobalName.FirstSpinProp);

		current_cash = (Label) group.findActor("current_cash");
		current_cash.setAlignment(Align.center);

		current_cps = (Label) group.findActor("current_cps");
		current_cps.setAlignment(Align.center);

		baseCPS = EncryptedPreferences.getInstance().getLong(
				ConstantKey.BaseCPS.toString(), 0);
		// bonusRate is the Special_4 preference plus one, so with nothing saved it is 1 and leaves
		// baseCPS unchanged.
		bonusRate = EncryptedPreferences.getInstance().getInteger(
				"Special_4", 0) + 1;
		current_cps.setText(String.format(current_cps_format, ShortestNumberFormat.format(String.valueOf(baseCPS * bonusRate))));

		current_ratio = (Image) group.findActor("current_ratio");

		// The trigger config value is multiplied by 60 while the duration is used as is.
		timeX10Trigger = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.X10TriggerTime) * 60;
		timeX10Duration = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.X10Duration);

		ratioX10 = EncryptedPreferences.getInstance().getBoolean(
				ConstantKey.RatioX10.toString(), false);
		ratioX10Timer = EncryptedPreferences.getInstance().getInteger(
				ConstantKey.RatioX10Timer.toString(), timeX10Trigger);

		// A saved countdown above the current limit for its mode is clamped, so a smaller config
		// value takes effect at once.
		if (ratioX10) {
			if (ratioX10Timer > timeX10Duration)
				ratioX10Timer = timeX10Duration;
		} else {
			if (ratioX10Timer > timeX10Trigger)
				ratioX10Timer = timeX10Trigger;
		}

		bigDollarRatio = (int) Assets.getConfigGlobal(Assets.ConfigGlobalName.BigDollarRatio);

		Actor ratio_bg = group
				.findActor("ratio_bg");

		progress_ratio = new RectMaskedImage(
				GameScreenResources.getInstance().imgRatioProgress, stage.getCamera());
		// Both bars are 92 wide and 10 high, placed from the centre of ratio_bg; the ×10 timer bar
		// sits 17 units below the multiplier bar.
		progress_ratio.setBounds(ratio_bg.getX()
				+ ratio_bg.getWidth() / 2 - 46 - 4, ratio_bg.getY()
				+ ratio_bg.getHeight() / 2 - 5 - 28, 46 * 2, 10);
		updateRatioProgress(0);

		timer_X10 = new RectMaskedImage(
				GameScreenResources.getInstance().imgRatioTimerX10, stage.getCamera());
		timer_X10.setBounds(ratio_bg.getX()
				+ ratio_bg.getWidth() / 2 - 46 - 4, ratio_bg.getY()
				+ ratio_bg.getHeight() / 2 - 5 - 45, 46 * 2, 10);

		updateTimerX10();

		// 彩票运动控制
		lotteryMany = (Image) group
				.findActor("lottery_many_bg");
		lotteryMany.setTouchable(Touchable.disabled);
		lotteryManyPos = new Vector2(lotteryMany.getX(), lotteryMany.getY());
		// touchDown and touchDragged scratch only between these two bounds.
		scratchYLower = lotteryMany.getY();
		scratchYUpper = lotteryMany.getY() + lotteryMany.getHeight();

		// 彩票飞行组
		flingLotteryGroup = new Group();
		// The pool holds at most 100 flying cards on low-res assets or 1000 otherwise;
		// showFlingLottery skips any request the pool cannot fill.
		flingLotteryPool = PoolFactory.newBoundedNonBlockingPool(Assets.isLowRes ? 100 : 1000, new FlingLotteryFactory(),
				new FlingLotteryValidator());

		// 现金飞行组
		flingCashGroup = new Group();

		// 刷卡指示
		light = (Image) group.findActor("light");
		light.setVisible(false);

		// 卡片控制
		Image lottery_one_bg = (Image) group
				.findActor("lottery_one_bg");
		// The single-card image is used only for its position: it is removed, and that position
		// seeds lotteryPos and lotteryGroup.
		lottery_one_bg.remove();
		lotteryPos = new Vector2(lottery_one_bg.getX(), lottery_one_bg.getY());
		lotteryGroup = new Group();
		lotteryGroup.setPosition(lottery_one_bg.getX(), lottery_one_bg.getY());

		smallRewardGroup = new Group();
		bigRewardGroup = new Group();

		// The last child of lotteryGroup is the top card, which touch handlers scratch and the
		// listener pays.
		for (int i = 0; i < 3; i++) {
			final Lottery lottery = new Lottery();

			lotteryGroup.addActor(lottery);
			initLottery(lottery);
		}

		// 彩票控制
		lotteryGroup.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, final Actor actor) {
				final Lottery lottery = (Lottery) lotteryGroup.getChildren()
						.peek();

				bigRewardClicksCounter++;

				// On reaching bigRewardClicks the counter wraps to 0 and numBigReward items worth
				// defaultTicket * bigRewardRatio each drop; the full indicator images stay until
				// render finds bigRewardGroup empty.
				if (bigRewardClicksCounter >= bigRewardClicks) {
					bigRewardClicksCounter = 0;
					progressIndicator.setVisible(false);
					progressIndicatorFull.setVisible(true);
					progressDiamond.setVisible(false);
					progressDiamondFull.setVisible(true);

					Logger.logInfo(TAG, Assets.ConfigGlobalName.BigRewardClicks.toString());
					AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_big_reward_rain);
					for (int i = 0; i < numBigReward; i++) {
						DropItem dropItem = new DropItem(defaultTicket
								* bigRewardRatio);
						bigRewardGroup.addActor(dropItem);
					}
				}

				// The counter goes into preferences on each card, with no flush here.
				EncryptedPreferences.getInstance().putInteger(
						Assets.ConfigGlobalName.BigRewardClicks.toString(),
						bigRewardClicksCounter);

				// Small rewards never drop during the tutorial.
				if (tutorial == null && Math.random() < smallRewardProp) {
					Logger.logInfo(TAG, Assets.ConfigGlobalName.SmallRewardProp.toString());
					AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_big_reward_rain);
					DropItem dropItem = new DropItem(defaultTicket
							* smallRewardRatio);
					smallRewardGroup.addActor(dropItem);
				}

				// The card value is multiplied by _ratioCPS, which includes the ×10 factor when
				// active. Big-dollar cards are logged as not scratch, so they count toward the
				// shown rate but not toward the multiplier in render.
				ClickLog clickLog = clickReward(lottery.getReward()
						* _ratioCPS, !lottery.isBigDollar());

				// Big-dollar cards get a 3 second red fling, a firework added to particleList for
				// render to draw, a Jackpot actor placed randomly around the card, and four flying
				// cards.
				if (lottery.isBigDollar()) {
					showFlingCash(clickLog.cashPlus.toString(), 3,
							FlingItem.colorRed);
					ParticleEffectPool.PooledEffect effect = Assets.getInstance().particlePools.get(ParticleType.yanhua).obtain();
					effect.setPosition(280,440);
					particleList.add(effect);
					Jackpot jackpot = new Jackpot();
					stage.addActor(jackpot);
					jackpot.setPosition(lotteryPos.x
							+ 270
							+ (float) (Math.random() - 0.5) * 200
							- jackpot.getWidth() / 2, lotteryPos.y
							+ 120
							+ (float) (Math.random() - 0.5) * 160);
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_jackpot);
					showFlingLottery(4);
				} else {
					// A longer fling for a card paying at least three default tickets.
					if (clickLog.cashPlus.longValue() >= 3 * defaultTicket) {
						showFlingCash(clickLog.cashPlus.toString(), 1.8f,
								FlingItem.colorYellow);
					} else {
						showFlingCash(clickLog.cashPlus.toString(), 1.4f,
								FlingItem.colorYellow);
					}

					showFlingLottery(1);
				}

				updateClickProgress();

				// The card slides 280 left over 0.15 s and is still the last child until that
				// ends; then it moves to index 0, is reloaded and given new random values.
				// shiftLotteries leaves it alone while the slide runs.
				lottery.addAction(Actions.sequence(
						Actions.moveBy(-280, 0, .15f, Interpolation.exp10In),
						Actions.run(new Runnable() {
							public void run() {
								lotteryGroup.addActorAt(0, lottery);
								lottery.reload();

								initLottery(lottery);
							}
						})));

				// In the tutorial each card counts tutorialCounter down, and every card once it is
				// below 1 advances the tutorial; outside it, each card may open Spin with chance
				// spinProp / (1 + spinToday) when cash exceeds 5000.
				if (tutorial != null) {
					tutorialCounter--;

					if (tutorialCounter < 1) {
						tutorial.loadNext();
					}
				} else if (Math.random() < spinProp
						/ (1.0f + spinToday)
						&& game.getCash().compareTo(cash5000) > 0) {
					Logger.logInfo(TAG, Assets.ConfigGlobalName.SpinProp.toString());
					showPopup(PopupType.Spin, EventTypes.Scratch.toString());
					spinToday++;
					EncryptedPreferences.getInstance().putInteger(
							ConstantKey.SpinToday.toString(), spinToday);
					EncryptedPreferences.getInstance().flush();
				}
			}
		});

		shopButton = (ImageButton) group.findActor("shop");

		// Each button plays the button sound and opens its popup; the shop opens with the Game
		// source, so it shows its last tab.
		shopButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);

				showPopup(PopupType.Shop, EventTypes.Game.toString());
			}
		});

		bucketButton = (ImageButton) group.findActor("bucket");
		bucketButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);

				showPopup(PopupType.Bucket, null);
			}
		});

		bucket_full = (Image) group.findActor("bucket_full");

		// The full-bucket marker starts from the saved bucket state; render and collectBucket
		// update it afterwards.
		if (game.bucket.isFull()) {
			bucket_full.setVisible(true);
		} else {
			bucket_full.setVisible(false);
		}

		settingButton = (ImageButton) group.findActor("setting");

		settingButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_button);

				showPopup(PopupType.Setting, null);
			}
		});

		// Draw order follows add order: lotteryMany, flying cards and the light sit under the
		// cards, then the progress bar, cash flings, buttons and multiplier bars, with reward
		// items on top.
		stage.addActor(lotteryMany);
		stage.addActor(flingLotteryGroup);
		stage.addActor(light);

		stage.addActor(lotteryGroup);

		stage.addActor(progress_bg);
		stage.addActor(progressGroup);

		stage.addActor(flingCashGroup);

		stage.addActor(bucketButton);
		stage.addActor(settingButton);

		stage.addActor(shopButton);

		stage.addActor(ratio_bg);
		stage.addActor(timer_X10);
		stage.addActor(progress_ratio);

		stage.addActor(smallRewardGroup);
		stage.addActor(bigRewardGroup);

		super.init();

		// The cash label is filled once here; updateCash is public for later changes.
		updateCash(game.getCash());
	}

	/**
	 * Slides the indicator's mask right by bigRewardClicksCounter / bigRewardClicks of its width:
	 * at 0 it starts one full width left of the image, and at the threshold it lines up with it.
	 * With 10 cards needed and 4 done, it starts 0.6 widths left.
	 */
	private void updateClickProgress() {
		progressIndicator.setMask(progressIndicator.getX()
				+ bigRewardClicksCounter * progressIndicator.getWidth()
				/ bigRewardClicks - progressIndicator.getWidth(),
				progressIndicator.getY(), progressIndicator.getWidth(),
				progressIndicator.getHeight());
	}

	/**
	 * Fills the ×10 timer bar the same way. In ×10 mode the fill is the share of the duration
	 * left, so it empties as the mode runs; otherwise it is the share of the wait already passed.
	 * With a 300 s wait and 120 s left, (300 - 120) / 300 gives 0.6.
	 */
	private void updateTimerX10() {
		float progress;
		if (ratioX10) {
			progress = ratioX10Timer / timeX10Duration;
		} else {
			progress = (timeX10Trigger - ratioX10Timer) / timeX10Trigger;
		}

		timer_X10.setMask(timer_X10.getX()
				+ timer_X10.getWidth() * progress - timer_X10.getWidth(),
				timer_X10.getY(), timer_X10.getWidth(), timer_X10.getHeight());
	}

	/**
	 * Sets the multiplier bar's mask from progress in 0..1, where 1 lines the mask up with the
	 * bar.
	 */
	private void updateRatioProgress(float progress) {
		progress_ratio.setMask(progress_ratio.getX()
				+ progress_ratio.getWidth() * progress
				- progress_ratio.getWidth(), progress_ratio.getY(),
				progress_ratio.getWidth(), progress_ratio.getHeight());
	}

	/**
	 * Works out whether today is a fresh day, then offers an automatic Spin if the tutorial is
	 * done, or starts the tutorial if not. LaunchDate holds the last launch time; on the very
	 * first launch it and FirstLaunchDate are both set to now.
	 */
	@Override
	public void show() {
		super.show();

		// 当日首次登陆或当日已登录
		boolean freshDay = false;
		Calendar now = Calendar.getInstance();
		long lastLaunchDate = EncryptedPreferences.getInstance().getLong(
				ConstantKey.LaunchDate.toString(), 0);

		if (lastLaunchDate == 0) {
			// 从未登陆，今日首次登陆
			lastLaunchDate = now.getTimeInMillis();
			EncryptedPreferences.getInstance().putLong(
					ConstantKey.FirstLaunchDate.toString(),
					now.getTimeInMillis());
			EncryptedPreferences.getInstance().putLong(
					ConstantKey.LaunchDate.toString(), now.getTimeInMillis());
			EncryptedPreferences.getInstance().flush();
			freshDay = true;
		}

		Calendar last = Calendar.getInstance();
		last.setTimeInMillis(lastLaunchDate);

		// A nonzero day count since the last launch marks a fresh day and moves LaunchDate to now;
		// on the first launch the count is 0, but freshDay is already true.
		long days = DoodleUtils.daysBetween(last, now);

		if (days != 0) {
			// 跨天首次登陆
			EncryptedPreferences.getInstance().putLong(
					ConstantKey.LaunchDate.toString(), now.getTimeInMillis());
			EncryptedPreferences.getInstance().flush();
			freshDay = true;
		}

		// 教程弹出控制
		if (EncryptedPreferences.getInstance().getBoolean(
				PopupType.Tutorial.toString(), false)) {
			// 抽奖弹出控制
			float r = (float) Math.random();

			// A fresh day resets spinToday to 0, so the first chance is firstSpinProp in full;
			// later the same day it is divided by 1 + spinToday.
			if (freshDay) {
				// 初始化今日抽奖次数
				spinToday = 0;
				EncryptedPreferences.getInstance().putInteger(
						ConstantKey.SpinToday.toString(), 0);
				EncryptedPreferences.getInstance().flush();

				if (r < firstSpinProp
						&& game.getCash().compareTo(cash5000) > 0) {
					showPopup(PopupType.Spin, EventTypes.GameAuto.toString());
				}
			} else {
				// 今日已抽奖次数越多，弹出概率越低
				if (r < firstSpinProp
						/ (1.0f + spinToday)
						&& game.getCash().compareTo(cash5000) > 0) {
					showPopup(PopupType.Spin, EventTypes.GameAuto.toString());
				}
			}

		} else {
			// Starting the tutorial: five cards must be finished before the card count advances
			// it, and no big-dollar cards are dealt while the Tutorial preference is still false.
			tutorialCounter = 5;
			tutorial = new Tutorial(stage, popupStage, shopButton, bucketButton, settingButton);
			tutorial.loadNext();
			((FlurryInterface)game.android_app).logEvent(EventKeys.Tutorial_start.toString());
			game.setShowFeatureView(false);
		}

		game.bucket.resume();
		game.updateShowFeatureView();
	}

	/**
	 * Counts a finished spin toward spinToday and flushes it, which lowers each later automatic
	 * Spin chance today.
	 */
	public void finishSpin() {
		spinToday++;
		EncryptedPreferences.getInstance().putInteger(
				ConstantKey.SpinToday.toString(), spinToday);
		EncryptedPreferences.getInstance().flush();
	}

	@Override
	public void dispose() {
		if(particleList != null) {
			particleList.clear();
		}
		super.dispose();
	}

	@Override
	public void hide() {
		game.bucket.saveState(true);
		super.hide();
	}
	// 彩票属性随机化
	private void initLottery(Lottery lottery) {

		// The spread is up to defaultTicketRandom percent either way, cut by long division: with
		// defaultTicket 100 and a spread of 20, a random 0.75 gives round(0.25 * 2 * 20) = 10, so
		// 100 * 110 / 100 = 110.
		long reward = defaultTicket
				* (100+Math.round((Math.random() - 0.5) * 2 * defaultTicketRandom)
						) / 100 ;
		boolean bigDollar = false;

		// 教程中不触发BigDollar
		if (Math.random() < bigDollarProp && EncryptedPreferences.getInstance().getBoolean(PopupType.Tutorial.toString(), false)) {
			// Big-dollar needs both the random roll and a true Tutorial preference; its value is
			// then multiplied by bigDollarRatio.
			reward *= bigDollarRatio;
			Logger.logInfo(TAG, Assets.ConfigGlobalName.BigDollarProp.toString() + " "
					+ bigDollarProp);
			bigDollar = true;
		}

		lottery.setReward(reward, bigDollar);
		// The card's offset inside lotteryGroup is reset, undoing the payout slide and any drag
		// nudge.
		lottery.setPosition(0, 0);
	}

	/**
	 * Spawns a rising cash label near the card: x is jittered by up to 120 either way around
	 * lotteryPos.x + 280 and kept from passing the right edge, and y by up to 80 around
	 * lotteryPos.y + 120.
	 */
	private void showFlingCash(String amount, float time, Color color) {
		FlingItem item = new FlingItem(FlingItem.FlingItemType.PlusCash,
				amount, time, 600 - lotteryPos.y, color);
		item.setPosition(Math.min(lotteryPos.x
				+ 280
				+ (float) (Math.random() - 0.5) * 240 - item.getWidth() / 2,
				game.getWidth() - item.getWidth()),
				lotteryPos.y
						+ 120
						+ (float) (Math.random() - 0.5) * 160);

		flingCashGroup.addActor(item);
	}

	/**
	 * Runs the game loop for each frame before drawing. Frames with a delta of one second or more
	 * skip all timers and income, so a long stall adds nothing. Income, bucket fill and saving
	 * each use their own accumulator; then the multiplier, ×10 mode, CPS label and flying cards
	 * are updated; last, the base screen draws and finished particle effects are recycled.
	 */
	@Override
	public void render(float delta) {
		// The rain sound stops once no reward items remain, and the progress images switch back
		// from full once the big rewards are gone.
		if (bigRewardGroup.getChildren().size == 0
				&& smallRewardGroup.getChildren().size == 0) {
			AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_big_reward_rain);
		}

		if (bigRewardGroup.getChildren().size == 0) {
			progressIndicator.setVisible(true);
			progressIndicatorFull.setVisible(false);
			progressDiamond.setVisible(true);
			progressDiamondFull.setVisible(false);
		}

		if (delta < 1) {
			// The bucket rate is per hour: at 3600 per hour each second adds 1.
			cumDeltaBucketCollected += game.bucket.getBucketRate()
					* delta / 3600f;
			cumDeltaBucket += delta;
			cumDeltaCPSCash += baseCPS * bonusRate * delta;
			cumDeltaCPS += delta;
			cumDeltaSecond += delta;

			ratioX10Timer -= delta;
			gameSeconds += delta;
			ratioCPSTimer -= delta;

			// 累积满1时更新bucket收益
			if (cumDeltaBucketCollected > 1) {
				// Whole units go into the bucket unless it is full; the whole part is subtracted
				// either way, so a full bucket holds no backlog. With 2.7 collected, 2 is added
				// and 0.7 kept.
				if (!game.bucket.isFull()) {
					game.bucket
							.addBucketCollected((long) cumDeltaBucketCollected);

					bucket_full.setVisible(false);
				} else {
					bucket_full.setVisible(true);
				}

				cumDeltaBucketCollected -= (long) cumDeltaBucketCollected;

				// The bucket text refreshes at most every 0.1 s, and only on frames that also
				// crossed a whole unit.
				if (cumDeltaBucket > 0.1f) {
					if (bucketGroup != null) {
						bucketGroup.updateTextBucketCollected();
					}

					cumDeltaBucket = 0;

				}
			}

			// 每0.1秒更新cps收益
			if (cumDeltaCPS > 0.1f) {
				// Passive cash is paid in whole units at most every 0.1 s, keeping the fraction:
				// 7.4 pays 7 and keeps 0.4.
				if (cumDeltaCPSCash > 1) {
					game.addCash(BigInteger.valueOf((long) cumDeltaCPSCash));

					cumDeltaCPSCash -= (long) cumDeltaCPSCash;
				}

				cumDeltaCPS = 0;
			}

			// 1秒钟保存一次
			if (cumDeltaSecond > 1) {
				// Past one second of play, the ×10 state goes into preferences and the bucket and
				// game states are saved.
				EncryptedPreferences.getInstance().putInteger(
						ConstantKey.RatioX10Timer.toString(),
						(int) ratioX10Timer);
				EncryptedPreferences.getInstance().putBoolean(
						ConstantKey.RatioX10.toString(), ratioX10);

				game.bucket.saveState(false);
				game.saveState();

				cumDeltaSecond = 0;
			}

			// 运算最近四秒内现金增长情况
			int removeCounter = 0;
			long clickCPS = 0;
			long displayCPS = 0;
			// Entries older than four seconds are only counted here and then polled from the head,
			// which matches because entries are offered with rising gameSeconds. Scratch payouts
			// from the last four seconds feed the multiplier; all payouts from the last second
			// feed the shown rate.
			for (ClickLog c : clickLogs) {
				if (c.timeStamp < gameSeconds - 4) {
					removeCounter++;
				} else {
					if (c.isScratch) {
						clickCPS += c.cashPlus.longValue();
					}

					if (c.timeStamp >= gameSeconds - 1) {
						displayCPS += c.cashPlus.longValue();
					}
				}
			}

			// 运算刮刮累积值
			clickCPS = clickCPS / 4;

			for (int i = 0; i < removeCounter; i++) {
				clickLogs.poll();
			}

			// 公式运算
			float ratio = Math.min(ratioX5,
					(ratioX10 ? (clickCPS / 10f) : clickCPS) / defaultTicket);

			// 公式运算
			if (ratio >= ratioX5) {
				// ratio is capped at ratioX5, so the top tier always shows a full bar; lower tiers
				// fill by their place between their threshold and the next. With ratioX2 = 1 and
				// ratioX3 = 2, a ratio of 1.5 gives tier 2 and a half bar. In ×10 mode the scratch
				// rate is divided by 10 first, since card payouts already carry the ×10.
				updateRatioProgress(1f);

				ratioCPS = 5;

				// The tier sound follows the same rule as the label change below, a rise at once
				// and a fall only after the hold, but it never plays in ×10 mode.
				if (!ratioX10 && ((ratioCPS > _ratioCPS) || (ratioCPSTimer < 0 && ratioCPS < _ratioCPS))) {
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_x3);
				}
			} else if (ratio >= ratioX4) {
				updateRatioProgress((ratio - ratioX4) / (ratioX5 - ratioX4));
				ratioCPS = 4;

				if (!ratioX10 && ((ratioCPS > _ratioCPS) || (ratioCPSTimer < 0 && ratioCPS < _ratioCPS))) {
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_x3);
				}
			} else if (ratio >= ratioX3) {
				updateRatioProgress((ratio - ratioX3) / (ratioX4 - ratioX3));
				ratioCPS = 3;

				if (!ratioX10 && ((ratioCPS > _ratioCPS) || (ratioCPSTimer < 0 && ratioCPS < _ratioCPS))) {
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_x3);
				}
			} else if (ratio >= ratioX2) {
				updateRatioProgress((ratio - ratioX2) / (ratioX3 - ratioX2));
				ratioCPS = 2;

				if (!ratioX10 && ((ratioCPS > _ratioCPS) || (ratioCPSTimer < 0 && ratioCPS < _ratioCPS))) {
					AudioResources.getInstance().playSound(AudioResources.SoundEnum.fx_x3);
				}
			} else {
				// Below ratioX2 the bar fills from zero and the multiplier is 1.
				updateRatioProgress(ratio / ratioX2);
				ratioCPS = 1;
			}

			// Passing zero flips the mode and reloads the countdown with the new mode's length;
			// the light shows only during ×10.
			if (ratioX10Timer < 0) {
				ratioX10 = !ratioX10;

				if (ratioX10) {
					ratioX10Timer = timeX10Duration;

					AudioResources.getInstance().loopSound(AudioResources.SoundEnum.fx_x10);
					light.setVisible(true);

				} else {
					ratioX10Timer = timeX10Trigger;

					AudioResources.getInstance().stopSound(AudioResources.SoundEnum.fx_x10);
					light.setVisible(false);
					light.clearActions();
				}
			}

			if (ratioX10) {
				// The tier is multiplied by ten, so the applied multiplier runs from 10 to 50 in
				// ×10 mode.
				ratioCPS *= 10;
			}

			updateTimerX10();

			// 倍率改变提示
			if ((ratioCPS > _ratioCPS) || (ratioCPSTimer < 0 && ratioCPS < _ratioCPS)) {

				// A higher multiplier applies at once; a lower one waits until ratioCPSTimer runs
				// out, so it cannot fall within a second of the last change. Applying it swaps the
				// ratio image and background and restarts the hold.
				_ratioCPS = ratioCPS;
				current_ratio
						.setDrawable(GameScreenResources.getInstance().getImgRatioCPS(_ratioCPS));
				background.setDrawable(
						JpgResources.getInstance().getGameBackground(_ratioCPS));

				ratioCPSTimer = ratioCPSTimerReset;

				if (ratioX10) {
					light.clearActions();
					// The light turns once every 50 / ratioCPS seconds: 5 s at ×10, 1 s at ×50.
					light.addAction(Actions.forever(Actions.rotateBy(360,
							50f / ratioCPS)));
				}
			}

			// The shown rate adds passive income to the last second of card payouts.
			displayCPS += baseCPS * bonusRate;

			if (_currentCPS != displayCPS) {
				current_cps
						.setText(String.format(current_cps_format,
								ShortestNumberFormat.format(String.valueOf(displayCPS))));
			}

			_currentCPS = displayCPS;

			// Flying cards are due at the fourth root of the shown rate per second, capped at 200:
			// a rate of 10000 gives 10 a second. A zero rate gives a log of negative infinity and
			// so none; low-res spawns only the square root of the count due.
			flingLotteryNum += Math.min(Math.exp(Math.log(displayCPS)/4), 200) * delta;
			if (flingLotteryNum > 1) {
				if(Assets.isLowRes) {
					showFlingLottery((int) Math.sqrt(flingLotteryNum));
				} else {
					showFlingLottery((int) flingLotteryNum);
				}

				// The fraction carries over to later frames.
				flingLotteryNum -= (int) flingLotteryNum;
			}
		}

		// showedPopup is refreshed before drawing so the touch handlers know whether any popup is
		// open.
		showedPopup = popupStack.size() > 0;
		super.render(delta);

       // Effects draw after the stage in their own batch pass; finished ones are removed and freed
       // to the yanhua pool, with the index advanced only when nothing was removed.
       if (particleList.size() > 0) {
            game.batch.begin();
            for (int i=0;i<particleList.size();i++)
                particleList.get(i).draw(game.batch, Gdx.graphics.getDeltaTime());

            game.batch.end();
            for (int i=0;i<particleList.size();) {
                ParticleEffectPool.PooledEffect temparticle = particleList.get(i);
                if (temparticle.isComplete()) {
                    particleList.remove(i);
                    Assets.getInstance().particlePools.get(ParticleType.yanhua).free(temparticle);
                } else i++;
            }
        }
	}

	/**
	 * Requests num flying cards from the pool, resetting each before adding it; a null from the
	 * pool is skipped, so fewer may appear.
	 */
	private void showFlingLottery(int num) {
		for (int i = 0; i < num; i++) {

			FlingLottery flingLottery = flingLotteryPool.get();
			if (flingLottery != null) {
				flingLottery.reset();
				flingLotteryGroup.addActor(flingLottery);
			}
		}
	}

	/**
	 * Gives a flying card back to flingLotteryPool so a later showFlingLottery can reuse it.
	 */
	public void releaseFlingLottery(FlingLottery flingLottery) {
		flingLotteryPool.release(flingLottery);
	}

	/**
	 * Back is swallowed during the tutorial and while Spin or TutorialReward shows; otherwise it
	 * closes the top popup, and the base handler runs only when no popup was closed.
	 */
	@Override
	public boolean backPressed() {
		if (tutorial != null) {
			return true;
		} else if (popupStack.size() > 0) {
			boolean interrupted = (spinGroup != null && spinGroup.isVisible())
					|| (tutorialRewardGroup != null && tutorialRewardGroup
							.isVisible()) || backLastPopup();
			return interrupted || super.backPressed();
		} else {
			return super.backPressed();
		}
	}

	/**
	 * Replaces passive income per second; render uses it from the next frame.
	 */
	public void setBaseCPS(long baseCPS) {
		this.baseCPS = baseCPS;
	}

	/**
	 * Moves the bucket's contents into cash and saves both states before the bucket is emptied; in
	 * the tutorial this also advances it.
	 */
	public void collectBucket() {
		// 更新
		game.addCash(BigInteger.valueOf(game.bucket.getBucketCollected()));
		game.bucket.saveState(false);
		game.saveState();

		bucket_full.setVisible(false);

		game.bucket.clearBucketCollected();

		if (tutorial != null) {
			tutorial.loadNext();
		}
	}

	public void shiftLotteries(float dx, float dy, float pressure) {
		// Drag deltas are scaled by 0.2 and capped at 10 from above only.
		dx = Math.min(10, dx * 0.2f);
		dy = Math.min(10, dy * 0.2f);

		int size = lotteryGroup.getChildren().size;
		// Card i moves by (i * 0.6 / size + 0.3) of the delta, which is 0.3, 0.5 and 0.7 for three
		// cards, so the top card moves most: a dx of 30 becomes 6 and moves it 4.2. Cards running
		// an action, such as the payout slide, are skipped.
		for (int i = 0; i < size; i++) {

			final Actor lottery = lotteryGroup.getChildren().get(i);

			if (lottery.getActions().size == 0) {
				lottery.setPosition((i * 0.6f / size + 0.3f) * dx,
						(i * 0.6f / size + 0.3f) * dy);
			}
		}

		// The card pile behind moves by 0.15 of the delta.
		lotteryMany.setPosition(lotteryManyPos.x + dx * 0.15f, lotteryManyPos.y
				+ dy * 0.15f);
	}

	/**
	 * libGDX 0.9.9 reports no pressure, so a touched pointer counts as full pressure: the result is
	 * 1 or 1.5, giving a scratch radius of 60 or 90.
	 */
	private float getPressureEnhancement(int pointer) {
		float pressure = Gdx.input.isTouched(pointer) ? 1.0f : 0.0f;
		return 1.0f + pressure * pressure / 2.0f;
	}

	/**
	 * Converts to stage coordinates, then gates the tutorial: a touchContinue step just advances
	 * it, and past step 1 only touches inside clickRect reach the base handler while others are
	 * swallowed. With no popup open, a touch in the scratch band erases the top card at that point
	 * in its local space, with radius baseRadius times the pressure factor, and marks only that
	 * card as hovered.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		stageXY.set(screenX, screenY);
		stage.screenToStageCoordinates(stageXY);

		if (tutorial != null) {
			if (tutorial.touchContinue) {
				tutorial.loadNext();

				return true;
			}

			if (tutorial.step > 1) {
				if (tutorial.clickRect.contains(stageXY)) {
					return super
							.touchDown(screenX, screenY, pointer, button);
				} else {
					return true;
				}
			}
		}

		if (!showedPopup) {
			if (stageXY.y > scratchYLower && stageXY.y < scratchYUpper) {
				float pressure = getPressureEnhancement(pointer);

				Lottery lottery = (Lottery) lotteryGroup.getChildren().peek();
				lottery.process(stageXY.x - lotteryGroup.getX() - lottery.getX(),
						stageXY.y - lotteryGroup.getY() - lottery.getY(), EraserImage.baseRadius * pressure);

				for (int i = 0; i < lotteryGroup.getChildren().size - 1; i++) {
					Lottery l = (Lottery) lotteryGroup.getChildren().get(i);

					l.setOver(false);
				}

				if (clickListener.isOver(lottery, stageXY.x - lotteryGroup.getX()
						- lottery.getX(), stageXY.y - lotteryGroup.getY()
						- lottery.getY())) {
					lottery.setOver(true);
				} else {
					lottery.setOver(false);
				}
			}
		}

		// lastXY becomes the start of the next drag segment whether or not this touch scratched.
		lastXY.set(stageXY);

		return super.touchDown(screenX, screenY, pointer, button);
	}

	/**
	 * Gated like touchDown, except that a touchContinue step only swallows the drag.
	 */
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		stageXY.set(screenX, screenY);
		stage.screenToStageCoordinates(stageXY);

		if (tutorial != null) {
			if (tutorial.touchContinue) {
				return true;
			}

			if (tutorial.step > 1) {
				if (tutorial.clickRect.contains(stageXY)) {
					return super.touchDragged(screenX, screenY, pointer);
				} else {
					return true;
				}
			}
		}

		if (!showedPopup) {
			if (stageXY.y > scratchYLower && stageXY.y < scratchYUpper) {
				float pressure = getPressureEnhancement(pointer);

				float dx = stageXY.x - lastXY.x;
				float dy = stageXY.y - lastXY.y;

				// The stroke from lastXY is split into steps of at most 8 units so fast drags
				// leave no gaps: a 20-unit move gives ceil(2.5) = 3 points, at 0, 6.7 and 13.3
				// along it. The end point is left to the next event, which starts there.
				int segments = (int) Math
						.ceil(Math.sqrt(dx * dx + dy * dy) / 8.0);

				Lottery lottery = (Lottery) lotteryGroup.getChildren().peek();

				for (int i = 0; i < segments; i++) {
					lottery.process(lastXY.x - lotteryGroup.getX()
							- lottery.getX() + i * dx / segments, lastXY.y
							- lotteryGroup.getY() - lottery.getY() + i * dy
							/ segments, EraserImage.baseRadius * pressure);
				}

				for (int i = 0; i < lotteryGroup.getChildren().size - 1; i++) {
					Lottery l = (Lottery) lotteryGroup.getChildren().get(i);

					l.setOver(false);
				}

				if (clickListener.isOver(lottery, stageXY.x - lotteryGroup.getX()
						- lottery.getX(), stageXY.y - lotteryGroup.getY()
						- lottery.getY())) {
					lottery.setOver(true);
				} else {
					lottery.setOver(false);
				}

				// 动画效果
				shiftLotteries(dx, dy, pressure);
			}
		}

		lastXY.set(stageXY);

		return super.touchDragged(screenX, screenY, pointer);
	}

	/**
	 * Any release snaps every card and the card pile back to rest and clears hover.
	 */
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		for (Actor lottery : lotteryGroup.getChildren()) {
			lottery.setPosition(0, 0);

			((Lottery) lottery).setOver(false);
		}

		lotteryMany.setPosition(lotteryManyPos.x, lotteryManyPos.y);

		return super.touchUp(screenX, screenY, pointer, button);
	}

	/**
	 * @param defaultTicket
	 *            the defaultTicket to set
	 */
	public void setDefaultTicket(long defaultTicket) {
		this.defaultTicket = defaultTicket;
	}

	/**
	 * Shows cash comma-grouped, and if that is wider than the screen less 4, cuts trailing
	 * 4-character groups, a comma and three digits, and appends the matching ShortestNumberFormat
	 * postfix, trying one group, then two, and so on. If '$ 1,234,567,890' is too wide, index 0
	 * gives '$ 1,234,567' plus postfix[0]. If nothing fits, the last postfix is used anyway.
	 */
	public void updateCash(BigInteger cash) {
		String cashStr = cash.toString();
		String cashStrFormatted = String.format(current_cash_format,
				CommaNumberFormat.format(cashStr));

		int length = cashStr.length();
		int postfix_idx = -1;

		// Width is measured only when the digit count changes; otherwise the postfix chosen for
		// that length is reused.
		if (length == lastCashStrLength) {
			postfix_idx = lastCashStrPostfix;
		} else {
			current_cash.getStyle().font.getBounds(cashStrFormatted, textBounds);

			if (textBounds.width > game.getWidth() - 4) {
				postfix_idx = -1;

				while (true) {
					postfix_idx++;

					if (postfix_idx >= ShortestNumberFormat.postfix.length) {
						postfix_idx = ShortestNumberFormat.postfix.length - 1;
						break;
					}

					if (current_cash
							.getStyle()
							.font
							.getBounds(
									cashStrFormatted.substring(
											0,
											cashStrFormatted.length()
													- (postfix_idx + 1) * 4)
											.concat(ShortestNumberFormat.postfix[postfix_idx]),
									textBounds).width <= game.getWidth() - 4) {
						break;
					}
				}

				lastCashStrPostfix = postfix_idx;
			} else {
				postfix_idx = -1;

				lastCashStrPostfix = postfix_idx;
			}
		}

		if (postfix_idx >= 0) {
			cashStrFormatted = cashStrFormatted.substring(0,
					cashStrFormatted.length() - (postfix_idx + 1) * 4).concat(
					ShortestNumberFormat.postfix[postfix_idx]);
		}

		current_cash.setText(cashStrFormatted);
		lastCashStrLength = length;

		// An open shop refreshes its props each time cash is shown again.
		if (shopGroup != null && shopGroup.isVisible()) {
			shopGroup.updateProps();
		}
	}

	/**
	 * @param bonusRate
	 *            the bonusRate to set
	 */
	public void setBonusRate(int bonusRate) {
		// render uses the new rate for passive income from the next frame.
		this.bonusRate = bonusRate;
	}

	/**
	 * Forwards a purchase only to MoreCoins, and only once that popup has been built.
	 */
	@Override
	public void onPurchaseSuccess(int index, boolean adFree) {
		Logger.logInfo(TAG, "index: " + index + ", adFree: " + adFree);

		if (moreCoinsGroup != null) {
			moreCoinsGroup.onPurchaseSuccess(index, adFree);
		}
	}

	public Camera getStageCamera() {
		return stage.getCamera();
	}

	/**
	 * Records a payout stamped with the current gameSeconds in clickLogs and adds its cashPlus to
	 * the game's cash. isScratch decides whether render counts it toward the multiplier; every
	 * entry counts toward the shown rate for one second.
	 */
	public ClickLog clickReward(long reward, boolean isScratch) {
		ClickLog clickLog = new ClickLog(gameSeconds, reward, isScratch);
		clickLogs.offer(clickLog);

		game.addCash(clickLog.cashPlus);

		return clickLog;
	}

	/**
	 * Pays a reward raised at a stage point: a 3 s red fling is centred on x and kept within the
	 * screen width, then the payout is recorded as not scratch, so it does not raise the
	 * multiplier.
	 */
	public ClickLog clickReward(long reward, float x, float y) {
		FlingItem item = new FlingItem(FlingItem.FlingItemType.PlusCash,
				String.valueOf(reward), 3f, 666 - y, FlingItem.colorRed);
		item.setPosition(
				Math.max(0, Math.min(game.getWidth() - item.getWidth(),
						x - item.getWidth() / 2)), y);

		flingCashGroup.addActor(item);

		return clickReward(reward, false);
	}

	/**
	 * Passes the free-card refresh on to the shop, once that popup has been built.
	 */
	public void updateFreeCard() {
		if (shopGroup != null) {
			shopGroup.updateFreeCard();
		}
	}
}
