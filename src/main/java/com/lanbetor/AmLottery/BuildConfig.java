package com.lanbetor.AmLottery;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
