package com.valrera.android.xsbusi.module;

/**
 * One day of the seven-day sign-in.
 */
public class SignDayConfig {
    public int rewardId;
}
