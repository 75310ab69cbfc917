package com.valrera.android.xsbusi.module;

/**
 * One stage of an achievement task.
 */
public class AchiveAward {
    public String reward;
    public boolean draw;
}
