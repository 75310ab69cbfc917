package com.valrera.android.xsbusi.module;

/**
 * One red packet source.
 */
public class RedPacketItem {
    public int id;
    public int excess;
    public int redBeanLimit;
    /**
     * Flags and counts arrive as ints; the tests use isdouble 3 as the video multiplier and
     * hasClose 1 as closeable.
     */
    public int isdouble;
    public int hasClose;
    public int cd;
    public int scene;
    public int sceneParmas;
    public int fullScreen;
    public int fullScreenparams;
    /**
     * "min,max" or one value.
     */
    public String baseBeans;
    /**
     * The weights of the types, for example "10,0,90".
     */
    public String types;
    /**
     * "maxOnScreen,maxVideo" for the float red packet.
     */
    public String redPackets;
}
