package com.valrera.android.xsbusi.module;

/**
 * The game-wide switches; the chances are percentages.
 */
public class InitConfigBean {
    public boolean floatOpen;
    /**
     * Until a config arrives, InitConfigService reports Integer.MAX_VALUE here, so no level
     * reaches it.
     */
    public int keyLevel;
    public int randomBefore;
    public int randomRewardPage;
}
