package com.valrera.android.xsbusi.module;

/**
 * A new-user task; userCondition is the player's balance.
 */
public class UserTask {
    public int number;
    public int award;
    public boolean draw;
    public int userCondition;
}
