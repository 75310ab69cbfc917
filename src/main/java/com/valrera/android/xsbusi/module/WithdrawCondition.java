package com.valrera.android.xsbusi.module;

/**
 * The progress of an unmet withdraw condition.
 */
public class WithdrawCondition {
    /**
     * Strings, unlike WithdrawItem's ints of the same names.
     */
    public String userCondition;
    public String showCondition;
    public String taskId;
    public String info;
    public boolean signEd;
}
