package com.valrera.android.xsbusi.module;

/**
 * An online-time reward, paid after time minutes online.
 */
public class OnlineItemConfig {
    public String id;
    /**
     * Minutes, whereas TimeService counts seconds: 5 here is 300 online seconds.
     */
    public int time;
    public int rewardId;
}
