/*
 * Reward entry list plus the fallback amount paid once a limit is reached.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class CircleRewardBean{
    /**
     * 超出上限后的奖励，默认给一个值
     */
    public int excess = 1;

    public List<CircleReward> aroundConfigs;
}
