package com.valrera.android.xsbusi.service;

import android.os.SystemClock;

/**
 * Counts the time online since the SDK started.
 */
public class TimeService {
    /**
     * elapsedRealtime counts through sleep and ignores clock changes. init makes a new instance,
     * which restarts the count.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    public int getOnlineSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }
}
