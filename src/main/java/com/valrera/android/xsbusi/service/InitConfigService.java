/*
 * Serves the game-wide switches from init/config. It refetches when nothing is saved or when the
 * saved copy is from an earlier day. Each getter returns a fixed fallback until data is present.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;

/**
 * The game-wide switches and chances; closed and zero until the config is there.
 */
public class InitConfigService extends BaseService<InitConfig> {

    @Override
    protected boolean isExpired() {
        // super is checked first, so config is non-null before its timeStamp is read.
        return super.isExpired() || !isToday(config.timeStamp);
    }

    @Override
    protected String getRequestAction() {
        return "init/config";
    }

    private boolean isConfigReady() {
        return config != null && config.data != null;
    }

    public boolean isFloatOpen() {
        return isConfigReady() && config.data.floatOpen;
    }

    public int getKeyLevel() {
        // The fallback is the largest int, which no level can exceed.
        return isConfigReady() ? config.data.keyLevel : Integer.MAX_VALUE;
    }

    public int getRandomBefore() {
        return isConfigReady() ? config.data.randomBefore : 0;
    }

    public int getRandomRewardPage() {
        return isConfigReady() ? config.data.randomRewardPage : 0;
    }
}
