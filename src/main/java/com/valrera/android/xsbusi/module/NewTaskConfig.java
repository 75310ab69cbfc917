package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Answer of tasks for the new-user tasks.
 */
public class NewTaskConfig extends BaseRespBean {
    public List<UserTask> data;
}
