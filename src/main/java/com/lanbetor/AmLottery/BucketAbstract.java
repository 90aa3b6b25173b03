/*
 * Models a bucket that fills at an hourly rate up to a capacity, keeping capacity, level, rate and
 * last-save time in encrypted preferences. The constructor and resume add growth for the time
 * since the saved timestamp, capped at capacity. saveState writes the level with a fresh timestamp
 * and can schedule a notification for when the bucket fills.
 */
package com.lanbetor.AmLottery;

import com.badlogic.gdx.Gdx;
import com.lanbetor.AmLottery.resources.Assets;
import com.lanbetor.AmLottery.resources.ConstantKey;
import com.lanbetor.gdx.extensions.EncryptedPreferences;

import java.util.Date;

public class BucketAbstract {
    private long bucketCapacity;
    private long bucketCollected;
    private long bucketRate;

    /**
     * Read from the running application, so the bucket must be built after the game is registered,
     * as AmLottery does in create.
     */
    private AmLottery game = (AmLottery) Gdx.app.getApplicationListener();

    public BucketAbstract() {
        bucketCapacity = EncryptedPreferences.getInstance().getLong(
                ConstantKey.BucketCapcity.toString(),
                (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.BucketCapacity));
        // A fresh install starts at 10 collected.
        bucketCollected = EncryptedPreferences.getInstance().getLong(
                ConstantKey.BucketCollected.toString(), 10);

        bucketRate = EncryptedPreferences.getInstance().getLong(
                ConstantKey.BucketRate.toString(),
                (long) Assets.getConfigGlobal(Assets.ConfigGlobalName.BucketProduction));

        long bucketTimestamp = EncryptedPreferences.getInstance().getLong(
                ConstantKey.BucketTimestamp.toString(), 0);
        if (bucketTimestamp > 0) {
            // add the growth over time
            long timeDiff = new Date().getTime() - bucketTimestamp;
            // Integer steps drop fractions: a rate of 60 over 30 minutes (1800000 ms) gives 60 *
            // 1800000 / 1000 / 3600 = 30, then the result is capped at capacity.
            bucketCollected += bucketRate * timeDiff / 1000 / 3600;
            bucketCollected = Math.min(bucketCapacity, bucketCollected);
        }
    }

    public void resume() {
        long bucketTimestamp = EncryptedPreferences.getInstance().getLong(
                ConstantKey.BucketTimestamp.toString(), 0);
        if (bucketTimestamp > 0) {
            // add the growth over time
            long timeDiff = new Date().getTime() - bucketTimestamp;
            bucketCollected += bucketRate * timeDiff / 1000 / 3600;
            bucketCollected = Math.min(bucketCapacity, bucketCollected);
        }
    }

    /**
     * The stored time becomes the starting point for growth in the constructor and resume.
     */
    public void saveState(boolean setNotification) {
        EncryptedPreferences.getInstance().putLong(
                ConstantKey.BucketCollected.toString(), bucketCollected);
        EncryptedPreferences.getInstance().putLong(
                ConstantKey.BucketTimestamp.toString(),
                new Date().getTime());

        if (setNotification
                && EncryptedPreferences.getInstance().getBoolean(
                ConstantKey.EnableNotification.toString(), false)) {
            // A full bucket waits 12 hours; otherwise the delay is the time left to fill. Example:
            // capacity 100, level 70, rate 60 gives 30 * 3600000 / 60 = 1800000 ms. Earlier
            // notifications are cleared before sending.
            long delay = 0;
            if (isFull()) {
                delay = 1000 * 3600 * 12; //12 hours
            } else {
                delay = (bucketCapacity - bucketCollected) * 1000 * 3600
                        / bucketRate;
            }
            game.android_app.cleanPotentialNotifications();
            game.android_app.sendNotification(delay);
        }
        EncryptedPreferences.getInstance().flush();
    }

    public boolean isFull() {
        return bucketCollected >= bucketCapacity;
    }

    public long getBucketCapacity() {
        return bucketCapacity;
    }

    public long getBucketRate() {
        return bucketRate;
    }

    public void setBucketCapacity(long capacity) {
        bucketCapacity = capacity;
    }

    public void setBucketRate(long rate) {
        bucketRate = rate;
    }

    public void addBucketCollected(long collected) {
        bucketCollected += collected;
        if (bucketCollected > bucketCapacity) {
            bucketCollected = bucketCapacity;
        }
    }


    /**
     * Saved at once, without a notification, so the zero level survives a restart.
     */
    public void clearBucketCollected() {
        bucketCollected = 0;
        saveState(false);
    }

    public long getBucketCollected() {
        return bucketCollected;
    }
}
