/*
 * Response wrapper for click rewards, reusing CircleRewardBean as its payload shape.
 */
package com.valrera.android.xsbusi.module;

/**
 * 点击奖励
 */
public class ClickRewardConfig extends BaseRespBean{
    public CircleRewardBean data;
}
