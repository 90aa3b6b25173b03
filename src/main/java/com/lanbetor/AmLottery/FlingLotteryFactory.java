/*
 * Supplies a pool with new FlingLottery objects from the no-argument constructor.
 */
package com.lanbetor.AmLottery;

import com.doodlemobile.gamecenter.pool.ObjectFactory;
import com.lanbetor.AmLottery.popup.FlingLottery;

public class FlingLotteryFactory implements ObjectFactory<FlingLottery> {

	@Override
	public FlingLottery createNew() {
		return new FlingLottery();
	}

}
