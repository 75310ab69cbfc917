/*
 * One reward entry: services match maps against the requested value and compare today's gain with
 * totalLimit, parsed as an int.
 */
package com.valrera.android.xsbusi.module;

/**
 * 环绕奖励
 */
public class CircleReward
            {
                public int maps;
                public int id;
                /**
                 * 奖励数值
                 */
                public int awards;
                /**
                 * 当日获得上限
                 */
                public String totalLimit;
            }
