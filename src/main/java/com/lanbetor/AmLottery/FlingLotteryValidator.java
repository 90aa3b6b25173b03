/*
 * Lets a pool test and invalidate FlingLottery objects by delegating both calls to the object's
 * own isValid and invalidate.
 */
package com.lanbetor.AmLottery;

import com.doodlemobile.gamecenter.pool.Pool;
import com.lanbetor.AmLottery.popup.FlingLottery;

public class FlingLotteryValidator implements Pool.Validator<FlingLottery> {

	@Override
	public boolean isValid(FlingLottery flingLottery) {
		return flingLottery.isValid();
	}

	@Override
	public void invalidate(FlingLottery flingLottery) {
		flingLottery.invalidate();
	}

}
