package com.valrera.android.xsbusi.module;

/**
 * One withdraw amount offered to the player.
 */
public class WithdrawItem {
    public int id;
    public int type;
    public int userCondition;
    public int showCondition;
    public int taskId;
    /**
     * In yuan.
     */
    public String amount;
    public boolean draw;
    public boolean signEd;
    public String info;
}
