/*
 * Pays around rewards from a config fetched with action gsc/around. onCircleReward picks the entry
 * whose maps equals the value and returns its awards, or excess once today's gain under key
 * value+999 reaches the entry's limit, recording the payout with GameDataService.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.CircleReward;
import com.valrera.android.xsbusi.module.CircleRewardConfig;
import com.valrera.android.xsbusi.utils.Utils;

/**
 * 环绕奖励
 */
public class CircleRewardService extends BaseService<CircleRewardConfig> {
    @Override
    protected boolean isExpired() {
        // Expired when there is no data or it was stamped before today.
        return config == null || config.data == null || !isToday(config.timeStamp);
    }

    public int onCircleReward(int value){
        if(config == null || config.data ==null || config.data.aroundConfigs == null){
            reportConfigError();
            return 0;
        }

        CircleReward matched = null;
        // No break, so the last matching entry wins.
        for(CircleReward temp : config.data.aroundConfigs){
            if(temp.maps == value){
                matched = temp;
            }
        }

        if(matched == null){
            return 0;
        }

        // E.g. value 1 gives key 1000, keeping a separate daily tally per value.
        int gainKey = value + 999;
        int result;
        // E.g. totalLimit "5" with a gain of 5 already pays excess.
        if(GameDataService.getTodayGain(gainKey) >= Utils.getIntValue(matched.totalLimit)){
            result = config.data.excess;
        }else{
            result = matched.awards;
        }

        ServiceManager.getService(GameDataService.class).onReward(gainKey, result);
        return result;
    }

    @Override
    protected String getRequestAction() {
        return "gsc/around";
    }
}
