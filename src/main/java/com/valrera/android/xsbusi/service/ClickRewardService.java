/*
 * Same scheme as the around rewards, with action gsc/click. onClickReward picks the last entry
 * whose maps equals the value and returns its awards, or excess once today's gain under the fixed
 * key 888 reaches that entry's limit. It then records the payout.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.CircleReward;
import com.valrera.android.xsbusi.module.ClickRewardConfig;
import com.valrera.android.xsbusi.utils.Utils;

/**
 * 点击奖励
 */
public class ClickRewardService extends BaseService<ClickRewardConfig> {
    @Override
    protected boolean isExpired() {
        return config == null || config.data == null || !isToday(config.timeStamp);
    }

    public int onClickReward(int value){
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

        int result;
        // Key 888 is one shared tally for every value, so clicks on any value count toward each
        // entry's limit.
        if(GameDataService.getTodayGain(888) >= Utils.getIntValue(matched.totalLimit)){
            result = config.data.excess;
        }else{
            result = matched.awards;
        }

        ServiceManager.getService(GameDataService.class).onReward(888, result);
        return result;
    }

    @Override
    protected String getRequestAction() {
        return "gsc/click";
    }
}
