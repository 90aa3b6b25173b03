/*
 * Runs MainActivity under Robolectric and checks what it passes on: start-up, purchases and coins,
 * ad-free handling, the bucket alarm and its notification, the rating link, analytics calls and
 * encrypted preferences. The services it talks to write log lines under their own tags, which logs
 * and count read back, so many checks compare those lines. Each test first clears the shared
 * EncryptedPreferences instance; start then builds the activity and takes the game from it.
 */
package com.lanbetor.AmLottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.doodlemobile.gamecenter.FlurryGender;
import com.doodlemobile.gamecenter.billing.Store;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Android start as the device runs it: MainActivity hosted by Robolectric. No GL surface
 * appears, so the game's create() never runs; game methods that need no GL are called on the game
 * object the activity made.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String PACKAGE = "com.lanbetor.AmLottery";

	/**
	 * The Robolectric application context, used for system services, package lookups and stored
	 * preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private MainActivity activity;
	private AmLottery game;

	@Before
	public void freshInstall() throws Exception {
		// The shared instance outlives a test in the sandbox; a fresh process has none.
		Field instance = EncryptedPreferences.class.getDeclaredField("instance");
		// The field is static, so it is set with a null target.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private void start(ActivityController<MainActivity> controller) {
		// setup() takes the activity through create, start, post-create, resume and visible.
		activity = controller.setup().get();
		// The game is the callback the activity made while being created.
		game = (AmLottery) activity.getGameCallback();
	}

	private static Store store(MainActivity activity) throws Exception {
		// Read by reflection because the field is private.
		Field store = MainActivity.class.getDeclaredField("store");
		store.setAccessible(true);
		return (Store) store.get(activity);
	}

	private static long coins() {
		// A missing key reads as 0 coins.
		return EncryptedPreferences.getInstance().getLong(Assets.ConfigPropType.Coins.toString(), 0);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private static int count(String tag, String prefix) {
		int n = 0;
		// Matches by prefix, so the parameters after it may vary.
		for (String message : logs(tag)) if (message.startsWith(prefix)) n++;
		return n;
	}

	@Test
	public void startRunsGameClearsNotificationsDeliversQueueAndStartsPlatform() throws Exception {
		// Posted before start so that its removal can be checked.
		notifications.notify(7, new Notification());
		// buildActivity makes the activity without calling onCreate, so purchases can arrive
		// first.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		// Purchases reported before onCreate wait; indexes outside the packs are dropped.
		store(controller.get()).deliverPurchase(0);
		controller.get().setPurchased(6);
		// The next test logs six Coins_Purchase events, one for each pack from 0 to 5, so 6 and -1
		// both fall outside the packs.
		controller.get().setPurchased(-1);
		start(controller);

		assertSame(activity, Gdx.app);
		assertSame(game, Gdx.app.getApplicationListener());
		assertSame(activity, game.android_app);
		assertEquals(0, shadowOf(notifications).size());
		// Only pack 0 was credited.
		assertEquals(Assets.getPurchaseCoin(0), coins());
		assertTrue(logs("FlurryAgent").contains("onStartSession YOUR_FLURRY_APP_KEY"));
		assertTrue(logs("Store").contains("onCreate"));
		assertEquals(1, count("SponsorPay", "start "));
		assertEquals(1, count("TapjoyConnect", "requestTapjoyConnect "));
		// A third Platform message follows onResume straight away.
		assertEquals(Arrays.asList("onCreate", "onResume", "message 4 0 0 null"), logs("Platform"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A fourth arrives only after the main looper idles for a second.
		assertEquals("message 0 0 0 null", logs("Platform").get(3));
	}

	@Test
	public void purchasesWaitForCallbackAndCreditCoinsAdFreeAndEvents() throws Exception {
		start(Robolectric.buildActivity(MainActivity.class));
		// Without a game callback, checkPurchased leaves the purchase waiting.
		activity.setGameCallback(null);
		store(activity).deliverPurchase(0);
		activity.checkPurchased();
		assertEquals(0, coins());
		activity.setGameCallback(game);
		activity.checkPurchased();
		// The second call credits nothing more, because the first one emptied the queue.
		activity.checkPurchased();
		long expected = Assets.getPurchaseCoin(0);
		assertEquals(expected, coins());
		// Pack 0 gives coins but not ad-free.
		assertFalse(game.isAdFree());
		for (int i = 1; i < Assets.purchaseLength; i++) {
			// Cleared each time, so every pack must set ad-free itself.
			EncryptedPreferences.getInstance().putBoolean(ConstantKey.AdFree.toString(), false);
			store(activity).deliverPurchase(i);
			expected += Assets.getPurchaseCoin(i);
			assertEquals(expected, coins());
			assertTrue("pack " + i, game.isAdFree());
		}
		// A purchase the player starts is answered unpaid by the store.
		activity.purchaseSKU(2);
		// The store's answer arrives through the main looper.
		ShadowLooper.idleMainLooper();
		assertTrue(logs("Store").contains("purchase hint_999: not paid"));
		assertEquals(expected, coins());
		assertEquals(1, count("FlurryAgent", "logEvent First_Coins_Purchase "));
		// One Coins_Purchase for each credited pack, and First_Coins_Purchase only once.
		assertEquals(6, count("FlurryAgent", "logEvent Coins_Purchase "));
	}

	@Test
	public void adFreePlayerGetsNoAdMessages() throws Exception {
		start(Robolectric.buildActivity(MainActivity.class));
		// Before ad-free, the rectangle request reaches Platform once the looper runs.
		activity.showFeatureViewRect(new Rectangle(1, 2, 3, 4));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(logs("Platform").contains("message 5 14 10 Rect(1, 2 - 3, 4)"));
		// Pack 1 makes the player ad-free.
		store(activity).deliverPurchase(1);
		// Cleared so that only the lines that follow are compared.
		ShadowLog.clear();
		activity.showFeatureView();
		activity.showFeatureViewRect(new Rectangle(1, 2, 3, 4));
		activity.showFullScreen();
		// A new start under ad-free logs only onCreate and onResume, without the start-up message
		// the first test sees.
		start(Robolectric.buildActivity(MainActivity.class));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(Arrays.asList("onCreate", "onResume"), logs("Platform"));
	}

	@Test
	public void bucketSaveSchedulesNotificationThatOpensGame() throws Exception {
		start(Robolectric.buildActivity(MainActivity.class));
		// create() builds the bucket; without a GL surface it does not run.
		game.bucket = new BucketAbstract();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// With notifications off, saving schedules nothing.
		game.bucket.saveState(true);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		EncryptedPreferences.getInstance().putBoolean(ConstantKey.EnableNotification.toString(), true);
		// Milliseconds until the bucket is full, with the rate given per hour: 500 missing at 1000
		// an hour gives 1800000.
		long fill = (game.bucket.getBucketCapacity() - game.bucket.getBucketCollected()) * 3600000
				/ game.bucket.getBucketRate();
		// On the first pass the bucket is not full and the alarm waits for it to fill; once full,
		// it waits twelve hours.
		for (long delay : new long[] {fill, 12 * 3600000L}) {
			notifications.notify(7, new Notification());
			long before = System.currentTimeMillis();
			game.bucket.saveState(true);
			long after = System.currentTimeMillis();
			// Saving also removes notifications already shown.
			assertEquals(0, shadowOf(notifications).size());
			// Still one alarm after the second save, so the new alarm replaces the old.
			assertEquals(1, alarms.getScheduledAlarms().size());
			// triggerAtTime is the save time plus the delay plus one more second.
			long at = alarms.peekNextScheduledAlarm().triggerAtTime - 1000 - delay;
			assertTrue(at >= before && at <= after);
			// Next pass: a full bucket.
			game.bucket.addBucketCollected(game.bucket.getBucketCapacity());
		}

		// Fires the alarm as the system would; idling the looper lets the notification be posted.
		alarms.peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
		// Posted under id 19.
		Notification posted = shadowOf(notifications).getNotification(19);
		assertEquals("AmLottery", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notification),
				posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The extra marks a start that came from the notification.
		assertTrue(open.getBooleanExtra("Open_From_Notify", false));
	}

	@Test
	public void rateOpensStoreAppWhenInstalledElseWebPage() throws Exception {
		start(Robolectric.buildActivity(MainActivity.class));
		// With no store app installed, the web page opens.
		activity.rateGame();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + PACKAGE, web.getDataString());
		PackageInfo vending = new PackageInfo();
		vending.packageName = "com.android.vending";
		// Installing the store package switches rating to the market URI.
		shadowOf(app.getPackageManager()).installPackage(vending);
		activity.rateGame();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + PACKAGE, market.getDataString());
		// The market intent starts in a new task.
		assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void toastAnalyticsGenderAndNamesPassThrough() throws Exception {
		start(Robolectric.buildActivity(MainActivity.class));
		activity.showToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("AmLottery", activity.getAppName());
		assertEquals("1.0", activity.getAppVersionName());

		// Remembering the count skips the lines logged during start-up.
		int logged = logs("FlurryAgent").size();
		Map<String, String> params = Collections.singletonMap("k", "v");
		activity.logEvent("A");
		activity.logEvent("B", true);
		activity.logEvent("C", params);
		activity.logEvent("D", params, false);
		activity.endTimedEvent("B");
		activity.endTimedEvent("D", params);
		activity.setAge(30);
		activity.setContinueSessionMillis(5000);
		activity.setReportLocation(false);
		activity.setUseHttps(true);
		activity.setUserId("u");
		activity.setVersionName("2.0");
		// The three genders come out as -1, 0 and 1.
		activity.setGender(FlurryGender.UNKNOWN);
		activity.setGender(FlurryGender.FEMALE);
		activity.setGender(FlurryGender.MALE);
		assertEquals(Arrays.asList("logEvent A", "logEvent B timed true", "logEvent C {k=v}",
				"logEvent D {k=v} timed false", "endTimedEvent B", "endTimedEvent D {k=v}", "setAge 30",
				"setContinueSessionMillis 5000", "setReportLocation false", "setUseHttps true",
				"setUserId u", "setVersionName 2.0", "setGender -1", "setGender 0", "setGender 1"),
				logs("FlurryAgent").subList(logged, logs("FlurryAgent").size()));
	}

	@Test
	public void preferencesAreStoredEncryptedAndReadBackDecrypted() throws Exception {
		start(Robolectric.buildActivity(MainActivity.class));
		String cash = "123456789012345678901234567890";
		EncryptedPreferences.getInstance().putString("VCash", cash);
		EncryptedPreferences.getInstance().putLong("BucketTimestamp", 1234567L);
		EncryptedPreferences.getInstance().putBoolean("AdFree", true);
		EncryptedPreferences.getInstance().flush();

		SharedPreferences stored = activity.getSharedPreferences("AmLottery", Context.MODE_PRIVATE);
		// Three keys, each value at least 22 Base64 characters: one 16-byte block encodes to 22
		// characters before its padding.
		assertEquals(3, stored.getAll().size());
		for (Object value : stored.getAll().values()) {
			assertTrue(value.toString().matches("[A-Za-z0-9+/]{22,}=*"));
		}
		assertNotEquals(cash, stored.getString("VCash", null));
		// Written straight to storage, past the encrypting layer, so it is not valid cipher text.
		stored.edit().putString("Coins", " ").commit();

		// A new instance reads back from storage instead of using the shared one.
		EncryptedPreferences fresh = new EncryptedPreferences();
		assertEquals(cash, fresh.getString("VCash"));
		assertEquals(1234567L, fresh.getLong("BucketTimestamp"));
		assertTrue(fresh.getBoolean("AdFree"));
		// A value that does not decrypt reads as null rather than throwing.
		assertNull(fresh.getString("Coins"));
		// A removed key reads as missing, also where it was read before.
		fresh.remove("VCash");
		fresh.flush();
		assertNull(fresh.getString("VCash"));
	}
}
