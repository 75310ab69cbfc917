/*
 * Response wrapper whose data holds the around-reward entries and the excess value.
 */
package com.valrera.android.xsbusi.module;

public class CircleRewardConfig extends BaseRespBean{
    public CircleRewardBean data;
}
