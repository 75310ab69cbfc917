/*
 * Holds achievement tasks fetched from "tasks" with type 4 and refetched once the cached timestamp
 * is no longer today. Rewards are looked up by task number and award index, and a claimed award is
 * marked drawn and saved so it then reads as 0.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.AchiveTask;
import com.valrera.android.xsbusi.module.AchiveTaskConfig;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAchivementService extends BaseService<AchiveTaskConfig> {

    @Override
    protected boolean isExpired() {
        if (super.isExpired()) {
            return true;
        }

        return !isToday(config.timeStamp);
    }

    public List<AchiveTask> getGameConfig() {
        if (isExpired()) {
            checkConfigUpdate();
            return null;
        } else {
            return config.data;
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 4);
        return params;
    }

    /**
     * Returns the reward at index for the first task with this number whose award there is in
     * range and undrawn; otherwise 0.
     */
    public int getTaskReward(int taskId, int index) {
        for (AchiveTask t : config.data) {
            if (t.number == taskId) {
                if (t.cjAwards != null && index >= 0 && index < t.cjAwards.size() && !t.cjAwards.get(index).draw) {
                    return Utils.getIntValue(t.cjAwards.get(index).reward);
                }
            }
        }
        return 0;
    }

    /**
     * Marks the award drawn on every task with this number. It saves even when nothing matched or
     * the index was out of range.
     */
    public void onTaskRewardGot(int taskId, int index) {
        for (AchiveTask t : config.data) {
            if (t.number == taskId) {
                if (t.cjAwards != null && index >= 0 && index < t.cjAwards.size()) {
                    t.cjAwards.get(index).draw = true;
                }
            }
        }
        saveConfig();
    }

    @Override
    protected String getRequestAction() {
        return "tasks";
    }
}
