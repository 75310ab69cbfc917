package com.valrera.android.xsbusi;

import android.app.Activity;
import android.content.Context;

import com.valrera.android.xsbusi.service.CircleRewardService;
import com.valrera.android.xsbusi.service.ClickRewardService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.SignService;
import com.valrera.android.xsbusi.service.TaskAchivementService;
import com.valrera.android.xsbusi.service.TaskNewService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.service.WithdrawService;

/**
 * The SDK's start: the game's activity calls init once it is created.
 */
public class XSBusi {
    /**
     * The application context, so holding it statically does not keep the activity alive.
     */
    public static Context context;
    /**
     * The game's server; every service request goes to this address joined with its action.
     */
    public static String serverUrl;

    public static void init(Activity gameActivity, String serverUrl) {
        // context and serverUrl are set first: services read their saved config through context
        // when built, and requests read serverUrl.
        context = gameActivity.getApplicationContext();
        XSBusi.serverUrl = serverUrl;
        // Services of an earlier init are dropped, so the new ones read the saved state anew.
        ServiceManager.clear();
        // The bridge gets the activity before any request can answer.
        BridgeHelper.getBridge().setMainGameActivity(gameActivity);
        // The online time counts from here.
        ServiceManager.getService(TimeService.class);

        // Each call fetches only when that service's config is missing or due; the requests then
        // go out one by one in this order.
        ServiceManager.getService(InitConfigService.class).checkConfigUpdate();
        ServiceManager.getService(RedPacketService.class).checkConfigUpdate();
        ServiceManager.getService(SignService.class).checkConfigUpdate();
        ServiceManager.getService(TaskNewService.class).checkConfigUpdate();
        ServiceManager.getService(TaskAchivementService.class).checkConfigUpdate();
        ServiceManager.getService(CircleRewardService.class).checkConfigUpdate();
        ServiceManager.getService(ClickRewardService.class).checkConfigUpdate();
        ServiceManager.getService(WithdrawService.class).checkConfigUpdate();
    }
}
