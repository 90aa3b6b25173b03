/*
 * Android activity that hosts the AmLottery game and links it to the billing store, the ad
 * platform's message handler and Flurry analytics. onCreate builds the game and registers it as
 * the callback on every goods item before starting it. It then sets up the platform and store, and
 * delivers purchases that were recorded while no callback existed. Game requests for ads,
 * purchases and more-games travel as numbered messages to the platform or store handlers.
 * Purchases reported by HintGoods either reach the game directly or wait in purchased until
 * checkPurchased hands them over.
 */
package com.lanbetor.AmLottery;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.doodlemobile.gamecenter.DoodlePublic;
import com.doodlemobile.gamecenter.DoodlePublicCallback;
import com.doodlemobile.gamecenter.FlurryGender;
import com.doodlemobile.gamecenter.FlurryInterface;
import com.doodlemobile.gamecenter.Logger;
import com.doodlemobile.gamecenter.Platform;
import com.doodlemobile.gamecenter.billing.Goods;
import com.doodlemobile.gamecenter.billing.Store;
import com.flurry.android.FlurryAgent;
import com.sponsorpay.SponsorPay;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends AndroidApplication implements
		DoodlePublic, FlurryInterface {
	
	private static final String billing_key = "YOUR_BILLING_PUBLIC_KEY";

	private static final Class<MainActivity> TAG = MainActivity.class;

	/**
	 * Array position is the purchase index: goodsArray entry i sells SKU_ID[i], and purchaseSKU
	 * sends that same i.
	 */
	private static final String[]SKU_ID = {
		"hint_199",
		"hint_499",
		"hint_999",
		"hint_1999",
		"hint_4999",
		"hint_9999"
	};
	
	/**
	 * Stays null until setGameCallback runs in onCreate.
	 */
	private DoodlePublicCallback game;
	
	/**
	 * These items are built while game is still null, so each starts with a null callback until
	 * setGameCallback attaches one. Only index 0 is not ad-free.
	 */
	private Goods[] goodsArray = {
			new HintGoods(game, 0, SKU_ID[0], false, this),
			new HintGoods(game, 1, SKU_ID[1], true, this),
			new HintGoods(game, 2, SKU_ID[2], true, this),
			new HintGoods(game, 3, SKU_ID[3], true, this),
			new HintGoods(game, 4, SKU_ID[4], true, this),
			new HintGoods(game, 5, SKU_ID[5], true, this),
		};
	
	/**
	 * The store is created during field initialisation, so billingHandler below can be read from
	 * it right away.
	 */
	private Store store = new Store(billing_key, goodsArray);

	private final Handler billingHandler = store.getBillingHandler();
	
	private boolean restrictSound = false;
	
	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_app_key));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Platform.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Platform.onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
		Platform.onStop();
	}

	@Override
	public void onDestroy() {
		Logger.logInfo(TAG, "");
		super.onDestroy();
		Platform.onDestroy();
		store.onDestroy();
	}
	
	private void setupAds() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, null, this);
				TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", 
						"YOUR_TAPJOY_SECRET_KEY");
			}
		} catch (Exception e) {
			Logger.logError(TAG, "", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.setVersionName(getString(R.string.app_versionName));
		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = true;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		
		// Only this device model is flagged; the game reads the flag through isRestrictSound.
		if ("GT-I9100".equals(Build.MODEL)) {
			restrictSound = true;
		}
		
		Game amLottery = new AmLottery(this);
		// This must come before the isAdFree check below, which dereferences game; it also
		// attaches the callback to every goods item.
		setGameCallback((DoodlePublicCallback)amLottery);
		initialize(amLottery, cfg);
		
		cleanPotentialNotifications();

		// Failures in platform or store setup are logged and swallowed, so checkPurchased and
		// setupAds still run.
		try {
			Logger.logError(TAG, "try platform, game: " + game + ", store: " + store);
			Platform.onCreate(this);
			if (!game.isAdFree()) {
				Logger.logError(TAG, "init platform");
				Platform.getHandler().sendEmptyMessage(4);
				// Message 0 is the same request showFullScreen sends, here delayed by one second.
				Platform.getHandler().sendEmptyMessageDelayed(0, 1000);
			}
			store.onCreate(this);
		} catch (Exception e) {
			Logger.logError(TAG, "", e);
		}
		
		// Delivers any purchases queued while the goods had no callback.
		checkPurchased();
		setupAds();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logInfo(TAG, "");
		// Request codes the store recognises are consumed there, and all others go to the
		// superclass; if store is null, neither handles them.
		if(store != null) {
			if (!store.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}

	@Override
	public String getAppVersionName() {
		return getString(R.string.app_versionName);
	}

	@Override
	public String getAppName() {
		return getString(R.string.app_name);
	}

	@Override
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(
						getApplication(), message, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public DoodlePublicCallback getGameCallback() {
		return game;
	}
	
	@Override
	public boolean isRestrictSound() {
		return restrictSound;
	}

	@Override
	public void logEvent(String eventId) {
		Logger.logInfo(TAG, "eventId: " + eventId);
		FlurryAgent.logEvent(eventId);
	}

	@Override
	public void logEvent(String eventId, boolean timed) {
		Logger.logInfo(TAG, "eventId: " + eventId + " timed: " + timed);
		FlurryAgent.logEvent(eventId, timed);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters) {
		Logger.logInfo(TAG, "eventId: " + eventId + " parameters: " + parameters);
		FlurryAgent.logEvent(eventId, parameters);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> parameters,
			boolean timed) {
		Logger.logInfo(TAG, "eventId: " + eventId + " parameters: " + parameters + " timed: " + timed);
		FlurryAgent.logEvent(eventId, parameters, timed);
	}

	@Override
	public void endTimedEvent(String eventId) {
		Logger.logInfo(TAG, "eventId: " + eventId);
		FlurryAgent.endTimedEvent(eventId);
	}

	@Override
	public void endTimedEvent(String eventId, Map<String, String> parameters) {
		Logger.logInfo(TAG, "eventId: " + eventId + " parameters: " + parameters);
		FlurryAgent.endTimedEvent(eventId, parameters);
	}

	@Override
	public void setAge(int age) {
		FlurryAgent.setAge(age);
	}

	@Override
	public void setContinueSessionMillis(long milliseconds) {
		FlurryAgent.setContinueSessionMillis(milliseconds);
	}

	@Override
	public void setGender(FlurryGender gender) {
		// Each enum value is mapped to the byte code Flurry expects: -1 unknown, 0 female, 1 male.
		switch(gender) {
		case UNKNOWN:
			FlurryAgent.setGender((byte) -1);
			break;
		case FEMALE:
			FlurryAgent.setGender((byte) 0);
			break;
		case MALE:
			FlurryAgent.setGender((byte) 1);
			break;
		}
	}

	@Override
	public void setReportLocation(boolean reportLocation) {
		FlurryAgent.setReportLocation(reportLocation);
	}

	@Override
	public void setUseHttps(boolean useHttps) {
		FlurryAgent.setUseHttps(useHttps);
	}

	@Override
	public void setUserId(String userId) {
		FlurryAgent.setUserId(userId);
	}

	@Override
	public void setVersionName(String versionName) {
		FlurryAgent.setVersionName(versionName);
	}

	@Override
	public void purchaseSKU(int index) {
		// The index travels as the message's what field and must match a position in goodsArray.
		billingHandler.sendEmptyMessage(index);
	}
	
	@Override
	public void showMoreGames() {
		Platform.getHandler().sendEmptyMessage(2);
	}

	@Override
	public void hideFeatureView() {
		Logger.logError(TAG, "");
		Platform.getHandler().sendEmptyMessage(6);
	}

	@Override
	public void showFeatureView() {
		if (!game.isAdFree()) {
			Logger.logError(TAG, "");
			Platform.getHandler().sendEmptyMessage(5);
		}
	}
	
	@Override
	public void showFeatureViewRect(Rectangle rect){ 
		if (!game.isAdFree()) {
			// Rect's constructor takes left, top, right and bottom; here it receives x, y, width
			// and height truncated to int.
			Message.obtain(
					Platform.getHandler(),
					5,
					14, 10,
					new Rect((int)rect.x,(int)rect.y,(int)rect.width,(int)rect.height)
			).sendToTarget();
		}
	}

	@Override
	public void rateGame() {
		String package_name = getPackageName();	    
		String url = null;
	    try {
	        // If the Play Store package is not installed, this throws, and the web URL is used
	        // instead.
	        getPackageManager().getPackageInfo("com.android.vending", 0);
	        url = "market://details?id=" + package_name;
	    } catch(Exception e) {
	        url = "https://play.google.com/store/apps/details?id=" + package_name;
	    }
	    Logger.logInfo(TAG, "url: " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}

	@Override
	public void hideFullScreen() {
		// Only sends the hide message while a full-screen ad is showing.
		if (Platform.isFullScreenShowing()) {
			Platform.getHandler().sendEmptyMessage(1);
		}
	}

	@Override
	public void showFullScreen() {
		if (!game.isAdFree()) {
			Platform.getHandler().sendEmptyMessage(0);
		}
	}

	@Override
	public void setGameCallback(DoodlePublicCallback callback) {
		// Every goods item gets the new callback; passing null makes later purchases queue through
		// setPurchased.
		game = callback;
		for (Goods goods : goodsArray) {
			((HintGoods)goods).setCallback(game);
		}
	}

	@Override
	public void cleanPotentialNotifications() {
		final NotificationManager nManager =
			      (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears all notifications this app has posted, including ones scheduled through
		// GameNotifier.
		nManager.cancelAll();
	}

	@Override
	public void sendNotification(long delay) {
		Logger.logInfo(TAG, "delay: " + delay);
		// A fixed 1000 ms is added to the requested delay, so a delay of 0 fires after one second.
		GameNotifier.addNotification(this, 1000L + delay, GameNotifier.ACTION_BUCKET_FULL_ID);
	}
	/**
	 * Indices of successful purchases that arrived while no callback was set, kept in arrival
	 * order.
	 */
	private ArrayList<Integer> purchased = new ArrayList<Integer>();
	public void setPurchased(int index) {
		Logger.logInfo(TAG, "index: " + index);
		purchased.add(index);
	}
	
	@Override
	public void checkPurchased() {
		Logger.logInfo(TAG, "");
		// With no callback, the queue is left intact for a later call.
		if (game != null) {
			for (Integer idx : purchased) {
				// Out-of-range indices are skipped but are still removed by the clear below.
				if (idx < 0 || idx >= goodsArray.length) continue;
				game.onPurchaseSuccess(idx, ((HintGoods)goodsArray[idx]).adFree);
			}
			purchased.clear();
		}
	}

}
