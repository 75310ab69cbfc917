/*
 * Holds new-user tasks fetched from "tasks" with type 3 and refetched once the cached timestamp is
 * no longer today. Each getGameConfig call writes the current stored amount into every task before
 * returning the cached list, and claims are marked drawn and saved.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.NewTaskConfig;
import com.valrera.android.xsbusi.module.UserTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskNewService extends BaseService<NewTaskConfig> {

    @Override
    protected boolean isExpired() {
        if (super.isExpired()) {
            return true;
        }

        return !isToday(config.timeStamp);
    }

    public List<UserTask> getGameConfig() {
        if (isExpired()) {
            checkConfigUpdate();
            return null;
        } else {
            int amount = ServiceManager.getService(GameDataService.class).getAmount();
            if (config.data != null) {
                for (UserTask t : config.data) {
                    // Changes the cached objects themselves, so the value stays until the next
                    // call refreshes it.
                    t.userCondition = amount;
                }
            }
            return config.data;
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);
        return params;
    }

    /**
     * Returns the award of the first undrawn task with this number, or 0 if none matches.
     */
    public int getTaskReward(int taskId) {
        for (UserTask t : config.data) {
            if (t.number == taskId) {
                if (!t.draw) {
                    return t.award;
                }
            }
        }
        return 0;
    }

    public void onTaskRewardGot(int taskId) {
        for (UserTask t : config.data) {
            if (t.number == taskId) {
                // Marks every task with this number drawn, then saves even if none matched.
                t.draw = true;
            }
        }
        saveConfig();
    }

    @Override
    protected String getRequestAction() {
        return "tasks";
    }
}
