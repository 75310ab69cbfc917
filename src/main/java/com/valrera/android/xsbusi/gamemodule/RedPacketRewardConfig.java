package com.valrera.android.xsbusi.gamemodule;

import java.util.UUID;

/**
 * One red packet offered to the game; the game claims it by configId.
 */
public class RedPacketRewardConfig {
    /**
     * A fresh random id per offer, so each offer is claimed by its own id.
     */
    public String configId = UUID.randomUUID().toString();
    public int sourceId;
    public int rid;
    public int index;
    /**
     * The index picked from the item's types weights.
     */
    public int type;
    public int value;
    public int videovalue;
    public int doublevalue;
    public boolean closeable;
}
