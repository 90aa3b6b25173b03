/*
 * A billing item that, when its purchase succeeds, passes its slot index and ad-free flag to the
 * game callback if one is attached. With no callback, it records the index on the activity for
 * later delivery. The callback can be replaced after construction through setCallback.
 */
package com.lanbetor.AmLottery;

import com.doodlemobile.gamecenter.DoodlePublicCallback;
import com.doodlemobile.gamecenter.Logger;
import com.doodlemobile.gamecenter.billing.Goods;

public class HintGoods extends Goods {
	public final boolean adFree;
	private DoodlePublicCallback callback;
	private int index;
	private MainActivity mainActivity;

	public HintGoods(DoodlePublicCallback callback, int index, String SKU_ID, boolean is_ad_free, MainActivity mainActivity) {
		super(SKU_ID);
		this.callback = callback;
		this.index = index;
		this.adFree = is_ad_free;
		this.mainActivity = mainActivity;
	}
	
	public final void onPurchaseSuccess() {
		Logger.logInfo(HintGoods.class, "index: " + index + ", adFree: " + adFree);
		if (callback != null) {
			callback.onPurchaseSuccess(index, adFree);
		} else {
			// Without a callback, the index is queued until MainActivity.checkPurchased can
			// deliver it.
			mainActivity.setPurchased(index);
		}
	}
	
	public void setCallback(DoodlePublicCallback callback) {
		this.callback = callback;
	}

}
