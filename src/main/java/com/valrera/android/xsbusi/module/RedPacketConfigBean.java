package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * The red packet sources and the daily limit of all of them.
 */
public class RedPacketConfigBean {
    public int totalLimit;
    public List<RedPacketItem> baseTvConfig;
}
