package com.valrera.android.xsbusi.module;

/**
 * Answer of withdraw; data is set when a condition is not met.
 */
public class WithdrawBean extends BaseRespBean {
    public WithdrawCondition data;
}
