package com.valrera.android.xsbusi.view;

import android.widget.Toast;

import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;

/**
 * Tells the player what a doubled red packet paid.
 */
public class RewardPopup {
    public static void showRewardPopup(RedPacketRewardConfig rewardConfig, int amount) {
        // Only amount is shown. Toast needs a Looper thread, so call this on the main thread.
        Toast.makeText(XSBusi.context, "恭喜获得 " + amount + " 红豆", Toast.LENGTH_SHORT).show();
    }
}
