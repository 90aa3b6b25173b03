/*
 * Immutable record of one click: its time stamp, the cash it added (converted from long to
 * BigInteger), and whether it was a scratch.
 */
package com.lanbetor.AmLottery;

import java.math.BigInteger;

public class ClickLog {
    public final float timeStamp;
    public final BigInteger cashPlus;
    public final boolean isScratch;

    public ClickLog(float timeStamp, long cashPlus, boolean isScratch) {
        this.timeStamp = timeStamp;
        this.cashPlus = BigInteger.valueOf(cashPlus);
        this.isScratch = isScratch;
    }
}
