/*
 * Keeps the bean balance under one key in the private xsbusi_game preferences, plus per-day totals
 * under date-prefixed keys that only onReward raises. Withdrawals and returned withdrawals change
 * the balance alone. The random counts and close counts per id use undated keys, so they carry
 * across days.
 */
package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's bean balance and daily gains, saved on the device.
 */
public class GameDataService {
    private static final String KEY_AMOUNT = "amount";

    private static SharedPreferences getPreferences() {
        return XSBusi.context.getSharedPreferences("xsbusi_game", Context.MODE_PRIVATE);
    }

    /**
     * Daily keys carry the date, so they read 0 on a new day.
     */
    private static String todayKey(String key) {
        // The prefix is today's yyyyMMdd in the device's time zone; keys from earlier days are not
        // removed.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + key;
    }

    public int getAmount() {
        return getPreferences().getInt(KEY_AMOUNT, 0);
    }

    /**
     * Balance, that key's daily gain and the daily total rise together in one edit: with balance
     * 1000, gain_3 at 20 and a total of 50, onReward(3, 200) leaves 1200, 220 and 250.
     */
    public void onReward(int key, int amount) {
        getPreferences().edit()
                .putInt(KEY_AMOUNT, getAmount() + amount)
                .putInt(todayKey("gain_" + key), getTodayGain(key) + amount)
                .putInt(todayKey("gain"), getTodayGain() + amount)
                .apply();
    }

    public void onWithdraw(int beans) {
        // Nothing stops the balance from going below zero, and the daily gains are left as they
        // are.
        getPreferences().edit().putInt(KEY_AMOUNT, getAmount() - beans).apply();
    }

    public void onWithdrawBack(int amount) {
        getPreferences().edit().putInt(KEY_AMOUNT, getAmount() + amount).apply();
    }

    public static int getTodayGain() {
        return getPreferences().getInt(todayKey("gain"), 0);
    }

    public static int getTodayGain(int key) {
        return getPreferences().getInt(todayKey("gain_" + key), 0);
    }

    public static int getRandomCount(int sourceId) {
        return getPreferences().getInt("random_" + sourceId, 0);
    }

    public static void setRandomCount(int sourceId, int count) {
        getPreferences().edit().putInt("random_" + sourceId, count).apply();
    }

    public static int getRedPacketCloseCount(int id) {
        return getPreferences().getInt("close_" + id, 0);
    }

    public static void setRedPacketCloseCount(int id, int count) {
        getPreferences().edit().putInt("close_" + id, count).apply();
    }

    public static void clearRedPacketCloseCount(int id) {
        getPreferences().edit().remove("close_" + id).apply();
    }
}
