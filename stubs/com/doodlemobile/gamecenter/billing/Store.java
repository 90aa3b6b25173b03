/*
 * Stand-in for the in-app billing wrapper, which can't be had here. Every purchase request
 * (a message whose what is the index of the goods) answers unpaid: it is logged and nothing is
 * delivered. Only a test's own call to deliverPurchase hands a purchase to the goods.
 */
package com.doodlemobile.gamecenter.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class Store {
	private static final String TAG = "Store";
	private final Goods[] goods;
	private final Handler billingHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "purchase " + goods[msg.what].skuId + ": not paid");
		}
	};

	public Store(String publicKey, Goods[] goods) {
		this.goods = goods;
	}

	public Handler getBillingHandler() {
		return billingHandler;
	}

	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy");
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** For tests only: delivers a paid purchase of the goods at index. */
	public void deliverPurchase(int index) {
		goods[index].onPurchaseSuccess();
	}
}
