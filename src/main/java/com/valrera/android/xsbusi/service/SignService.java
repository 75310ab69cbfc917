/*
 * Serves daily sign-in and online-time rewards from the "seven/sign" config, which counts as stale
 * once its timestamp is not today. When stale, getGameConfig asks for a refresh and returns null;
 * otherwise it copies the cached data and the current online seconds into a GameSignConfig. The
 * value getters read the same cached data, and the success methods change it and persist it with
 * saveConfig, so claims hold until the next fetch replaces the data.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.gamemodule.GameSignConfig;
import com.valrera.android.xsbusi.module.SignConfig;
import com.valrera.android.xsbusi.utils.Utils;

public class SignService extends BaseService<SignConfig> {

    @Override
    protected boolean isExpired() {
        if (super.isExpired()) {
            return true;
        }

        // Reached only when the base class finds the config current, and it adds a daily rollover.
        return !isToday(config.timeStamp);
    }

    public GameSignConfig getGameConfig() {
        if (isExpired()) {
            checkConfigUpdate();
            return null;
        } else {
            GameSignConfig gameSignConfig = new GameSignConfig();
            gameSignConfig.signs = config.data.signs;
            gameSignConfig.days = config.data.days;
            gameSignConfig.onlines = config.data.onlines;
            gameSignConfig.mins = config.data.mins;
            gameSignConfig.signEd = config.data.signEd;
            gameSignConfig.timeticks = ServiceManager.getService(TimeService.class).getOnlineSeconds();
            return gameSignConfig;
        }
    }


    /**
     * 获取签到的红包值
     *
     * @return
     */
    public int getSignRewardValue() {
        // days counts from 1, so day 3 reads signs[2]. Once signed, or when days runs past the
        // array, the value is 0.
        if (config.data.signEd) {
            //已经签到过了
            return 0;
        } else if (config.data.days <= config.data.signs.length) {
            return config.data.signs[config.data.days - 1].rewardId;
        } else {
            return 0;
        }
    }

    public int getOnlineRewardValue() {
        // mins indexes the next unclaimed online reward; once all are claimed the value is 0.
        if (config.data.mins >= config.data.onlines.length) {
            return 0;
        }
        // Online time is in seconds and the configured time in minutes, so a time of 5 unlocks
        // after 300 seconds online.
        if (ServiceManager.getService(TimeService.class).getOnlineSeconds() < config.data.onlines[config.data.mins].time * 60) {
            return 0;
        } else {
            return config.data.onlines[config.data.mins].rewardId;
        }
    }

    public int getOnlineRewardId() {
        if (config.data.mins >= config.data.onlines.length) {
            return 0;
        }
        return Utils.getIntValue(config.data.onlines[config.data.mins].id);
    }

    public void onSignSuccess() {
        config.data.signEd = true;
        saveConfig();
    }

    public void onOnlineGetSuccess() {
        // Moves on to the next online reward and saves, so the next lookup reads onlines[mins +
        // 1].
        config.data.mins += 1;
        saveConfig();
    }

    @Override
    public String getRequestAction() {
        return "seven/sign";
    }
}
