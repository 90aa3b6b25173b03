/*
 * Schedules a delayed broadcast to itself through AlarmManager. When the bucket-full broadcast
 * arrives, it posts a notification that opens MainActivity. onReceive checks both the action and
 * the id before notify builds the notification.
 */
package com.lanbetor.AmLottery;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.doodlemobile.gamecenter.Logger;

public class GameNotifier extends BroadcastReceiver {
	private static final Class<GameNotifier> TAG = GameNotifier.class;
	
	// special intent extra
	private static final String EXTRA_INT_NOTIFICATION_ID = "extra_notification_id";
	
	// action fired when the bucket is full
	public static final String ACTION_BUCKET_FULL = "bucket_full";
	public static final int ACTION_BUCKET_FULL_ID = 19;

    // whether the game was opened from a notification
    public static final String kOpenedFromNotify = "Open_From_Notify";
	
	/**
	 * Schedules a broadcast that posts a notification after the given delay.
	 */
	public static void addNotification(Context context, long delay, int notificationId){
		// The id is both an extra and the request code; with FLAG_UPDATE_CURRENT, scheduling the
		// same id again updates the existing pending intent, and its new alarm replaces the old
		// one.
		Intent intent = new Intent(context, GameNotifier.class);
		intent.putExtra(EXTRA_INT_NOTIFICATION_ID, notificationId);
		
		// Only the bucket-full id gets an action, and onReceive needs both, so other ids post
		// nothing.
		if (notificationId == ACTION_BUCKET_FULL_ID) {
			intent.setAction(ACTION_BUCKET_FULL);
		}
		
		Logger.logInfo(TAG, ACTION_BUCKET_FULL + " delay: " + delay);
		PendingIntent pendingNotification = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device; delivery happens at the next wake
		// after the delay.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingNotification);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) return;
		String action = intent.getAction();
		// An absent id reads as -1, which never matches.
		int id = intent.getIntExtra(EXTRA_INT_NOTIFICATION_ID, -1);
		
		if (ACTION_BUCKET_FULL.equals(action) && id == ACTION_BUCKET_FULL_ID){
			Logger.logInfo(TAG, action);
			notify(context, ACTION_BUCKET_FULL_ID, context.getResources().getString(R.string.notification));
		}
	}
	
	private void notify(Context context, int notificationId, String contentText){

		String title = context.getResources().getString(R.string.app_name);

        // Notification
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = title;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Auto-cancel removes the notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // PendingIntent
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(kOpenedFromNotify, true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);

        // content
        notification.setLatestEventInfo(context, title, contentText, pendingIntent);

        // notify
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing the id replaces any earlier bucket notification.
        nm.notify(notificationId, notification);
	}
}
