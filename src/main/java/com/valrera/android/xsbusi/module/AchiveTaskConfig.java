package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Answer of tasks for the achievement tasks.
 */
public class AchiveTaskConfig extends BaseRespBean {
    public List<AchiveTask> data;
}
