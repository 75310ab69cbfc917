// Stand-in for the ad SDK: it plays nothing and reports each ad as played to the end, as failed
// while a test has set failing, or as cooling down while a test has set coolingDown.
package com.valrera.android.xsbusi;

import com.valrera.android.sdk.bean.AdData;

public class XSAdSdk {
    public static boolean failing;
    public static boolean coolingDown;

    public static void showAd(AdData adData, VideoRewardCallback callback) {
        if (failing) {
            callback.onAdError();
            return;
        }
        if (coolingDown) {
            callback.onAdCD();
            return;
        }
        callback.onAdPlay();
        callback.onAdOver(adData.getId());
        callback.onAdOver();
    }

    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver(String id);

        void onAdError();

        void onAdOver();

        void onAdCD();
    }
}
