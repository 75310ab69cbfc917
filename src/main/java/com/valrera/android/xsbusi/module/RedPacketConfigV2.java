/*
 * Puts the red packet sources and their daily limit beside the common answer fields.
 */
package com.valrera.android.xsbusi.module;

/**
 * Answer of base/tv/config/v3.
 */
public class RedPacketConfigV2 extends BaseRespBean {
    public RedPacketConfigBean data;
}
