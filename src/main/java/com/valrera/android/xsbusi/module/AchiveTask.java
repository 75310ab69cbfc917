package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * An achievement task with its staged awards.
 */
public class AchiveTask {
    public int number;
    public List<AchiveAward> cjAwards;
}
