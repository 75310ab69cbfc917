/*
 * Plain data holder for sign-in state: a signed flag, counters, and per-day sign and online-item
 * arrays.
 */
package com.valrera.android.xsbusi.gamemodule;

import com.valrera.android.xsbusi.module.OnlineItemConfig;
import com.valrera.android.xsbusi.module.SignDayConfig;

public class GameSignConfig{
    public boolean signEd;
    public int timeticks;
    public int days;
    public int mins;
    public SignDayConfig[] signs;
    public OnlineItemConfig[] onlines;
}
