/*
 * Runs the game's cash-out flow against the server: it fetches the list of withdraw items, checks
 * a request locally, posts it, and mirrors the server's answer into the cached items and the
 * game's bean balance through GameDataService. Every outcome goes back to the game as a JSON
 * string through BridgeHelper's XSSdkCallback, under the tag withdraw, withdraw_clockin or
 * withdraw_record. Clock-in items need a rewarded video to finish before the sign request is
 * posted. The first checkConfigUpdate also asks the server for returned withdrawals, credits them
 * back, drops the cached config and refetches it. The cached config is shared state: handlers edit
 * its items in place and then call saveConfig.
 */
package com.valrera.android.xsbusi.service;

import android.text.TextUtils;

import cn.tongdun.android.shell.FMAgent;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.gamemodule.WithdrawResult;
import com.valrera.android.xsbusi.gamemodule.WithdrawSignResult;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.WithdrawBack;
import com.valrera.android.xsbusi.module.WithdrawBackBean;
import com.valrera.android.xsbusi.module.WithdrawBean;
import com.valrera.android.xsbusi.module.WithdrawConfig;
import com.valrera.android.xsbusi.module.WithdrawItem;
import com.valrera.android.xsbusi.module.WithdrawRecordList;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawService extends BaseService<WithdrawConfig> {
    /**
     * Server error codes that withdraw handles specially; the wait code also deducts the beans
     * locally.
     */
    private static final String RESPCODE_HASDRAW = "100008";
    private static final String RESPCODE_WAIT_WITHDRAW = "100025";

    private static final int CODE_WITHDRAWSIGN_SUCCESS = 0;
    private static final int CODE_WITHDRAW_SUCCESS = 0;

    /**
     * Local result codes sent to the game; 1001 to 1007 go to the withdraw callback and 2001 to
     * the clock-in callback.
     */
    private static final int CODE_BLACKBOX_ERROR = 1001;
    private static final int CODE_ITEM_ERROR = 1002;
    private static final int CODE_ITEM_HASDRAW_ERROR = 1003;
    private static final int CODE_ITEM_CONDITION_ERROR = 1004;
    private static final int CODE_ITEM_NOTENOUGH_ERROR = 1005;
    private static final int CODE_WITHDRAW_ERROR = 1006;
    private static final int CODE_WXBIND_ERROR = 1007;

    private static final int CODE_WITHDRAWSIGN_ERROR = 2001;

    /**
     * Set on the first checkConfigUpdate so checkWithdrawBack runs once per service instance; the
     * refetch after a withdraw-back clean calls checkConfigUpdate again and must not start another
     * check.
     */
    private boolean hasCheckWithdrawBack;

    /**
     * Milliseconds between FMAgent.init calls in getGameConfig, ten minutes; lastFMAgentInit
     * starting at 0 makes the first eligible call init at once.
     */
    private static final int FMAGENT_INIT_INTERVAL = 600000;
    private long lastFMAgentInit = 0;


    @Override
    protected boolean isExpired() {
        // Config counts as stale when absent, without items, or stamped on a day isToday rejects,
        // so a list from an earlier day is not served.
        return config == null || config.data == null || !isToday(config.timeStamp);
    }

    @Override
    protected String getRequestAction() {
        return "withdraw/config/v2";
    }

    @Override
    public void checkConfigUpdate() {
        if (!hasCheckWithdrawBack) {
            hasCheckWithdrawBack = true;
            checkWithdrawBack();
        }
        super.checkConfigUpdate();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("status", 0);
        return map;
    }

    public List<WithdrawItem> getGameConfig(){
        // While stale, a fetch is started and null returned, so callers keep getting null until
        // the server answers and must ask again.
        if (isExpired()) {
            checkConfigUpdate();
            reportConfigError();
            return null;
        }
        // FMAgent.init is called only here in this class, so the blackbox read in withdraw relies
        // on getGameConfig having run first.
        if(System.currentTimeMillis() - lastFMAgentInit  > FMAGENT_INIT_INTERVAL){
            FMAgent.init(XSBusi.context, FMAgent.ENV_PRODUCTION);
            lastFMAgentInit = System.currentTimeMillis();
        }
        return config.data;
    }

    public void withdraw(int withdrawId) {
        // Checks run in order and each failure sends its own code and stops: registration,
        // blackbox, item lookup, once-only, then balance.
        if(!UnityNative.hasRegister()){
            sendWithdrawResult(new WithdrawResult(CODE_WXBIND_ERROR,"请先绑定微信",false));
            return;
        }
        // An empty blackbox from FMAgent.onEvent ends the request with 1001 and a retry message.
        String blackBox = FMAgent.onEvent(XSBusi.context);
        if (TextUtils.isEmpty(blackBox)) {
            sendWithdrawResult(new WithdrawResult(CODE_BLACKBOX_ERROR, "正在检测支付环境，请稍后重试。", false));
            XSSDKDebug.onError("ERROR_WITHDRAW_1001");
            return;
        }
        WithdrawItem withdrawItem = getWithdrawItemById(withdrawId);
        if (withdrawItem == null) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_ERROR, "提现额度未开启", true));
            XSSDKDebug.onError("ERROR_WITHDRAW_1002");
            return;
        }
        // Types 1 and 2 may be taken once; draw records that locally.
        if (isOnceOnly(withdrawItem) && withdrawItem.draw) {
            sendWithdrawResult(new WithdrawResult(CODE_ITEM_HASDRAW_ERROR, "您已领取该福利", true));
            return;
        }
        // Amount is scaled by 10000 into the game's bean units, e.g. "0.3" gives 3000 beans;
        // rounding keeps the float error from costing a bean.
        final int beansNeed = Math.round(Utils.getFloatValue(withdrawItem.amount) * 10000f);
        // Type 2 items skip this balance check and the later deduction, so they cost no beans.
        if (!isFuli(withdrawItem)) {
            if (beansNeed > ServiceManager.getService(GameDataService.class).getAmount()) {
                sendWithdrawResult(new WithdrawResult(CODE_ITEM_NOTENOUGH_ERROR, "余额不足", true));
                return;
            }
        }

        try {
            Map<String, Object> map = new HashMap<>();
            map.put("blackBox", blackBox);
            map.put("n", withdrawId);
            map.put("types", 8);

            postRequest("withdraw", map, new BaseService.RequestHandler<WithdrawBean>() {
                @Override
                public void onPostRequestSuccess(String tag, WithdrawBean newResult, String msg) {
                    // A null data field is the server's success answer; a non-null one carries the
                    // conditions the item still lacks.
                    if (newResult.data == null) {
                        // Beans are deducted only after the server accepts, so a rejected or
                        // failed request leaves the balance untouched.
                        if (!isFuli(withdrawItem)) {
                            //服务器提款成功，可以开始消耗余额
                            ServiceManager.getService(GameDataService.class).onWithdraw(beansNeed);
                        }
                        if (isOnceOnly(withdrawItem)) {
                            //标志为已领取
                            withdrawItem.draw = true;
                        }

                        // saveConfig persists the changed item so draw holds until the next config
                        // fetch.
                        saveConfig();
                        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_SUCCESS, "" + newResult.msg, true));

                    } else {
                        // 没满足条件
                        withdrawItem.userCondition = Utils.getIntValue(newResult.data.userCondition);
                        // The condition fields are copied onto the cached item because
                        // withdrawSign checks exactly these (taskId, signEd, userCondition against
                        // showCondition).
                        withdrawItem.showCondition = Utils.getIntValue(newResult.data.showCondition);
                        withdrawItem.signEd = newResult.data.signEd;
                        withdrawItem.taskId = Utils.getIntValue(newResult.data.taskId);
                        withdrawItem.info = newResult.data.info;
                        saveConfig();
                        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, "" + newResult.msg, true));
                    }
                }

                @Override
                public void onPostRequestFail(String tag, int code, String msg) {
                    // Transport failures change no local state and pass false as the last
                    // argument.
                    onWithdrawReuqestError("" + msg, false);
                }

                @Override
                public void onPostRequestServerError(String serverTag, String errorCode, String msg) {
                    // Both codes mark a once-only item as drawn so the game cannot send it again.
                    if (RESPCODE_HASDRAW.equals(errorCode)
                            || RESPCODE_WAIT_WITHDRAW.equals(errorCode)) {
                        if (isOnceOnly(withdrawItem)) {
                            //标志为已领取
                            withdrawItem.draw = true;
                        }
                        saveConfig();
                        // Only the wait code deducts beans locally; 100008 marks the item but
                        // leaves the balance as it is.
                        if (RESPCODE_WAIT_WITHDRAW.equals(errorCode)) {
                            //特别处理，说明服务器扣款成功，那么本地就要及时扣款成功
                            if (!isFuli(withdrawItem)) {
                                ServiceManager.getService(GameDataService.class).onWithdraw(beansNeed);
                            }
                        }
                        // Both known codes are reported with true, any other server error with
                        // false, all under 1006.
                        onWithdrawReuqestError("" + msg, true);
                    } else {
                        onWithdrawReuqestError("" + msg, false);
                    }
                }
            });

        } catch (Exception e) {
            // Errors while building or posting the request end as 1006 with false.
            onWithdrawReuqestError("提现异常", false);
        }
    }

    /**
     * Sends every server-side or transport withdraw failure under code 1006, passing the flag
     * through unchanged.
     */
    public void onWithdrawReuqestError(String message, boolean success) {
        sendWithdrawResult(new WithdrawResult(CODE_WITHDRAW_ERROR, message, success));
    }

    private void sendWithdrawResult(WithdrawResult result) {
        // Withdraw results and clock-in results go to separate callback tags, so the game can tell
        // them apart.
        BridgeHelper.getBridge().XSSdkCallback("withdraw", JSON.toJSONString(result));
    }

    private void sendWithdrawSignResult(WithdrawSignResult result) {
        BridgeHelper.getBridge().XSSdkCallback("withdraw_clockin", JSON.toJSONString(result));
    }

    //提现打卡
    public void withdrawSign(int withdrawId) {
        // Clock-in rules are checked in order: item exists, taskId is 3 to 7, not signed today,
        // conditions not yet met; only then is an ad shown.
        WithdrawItem signItem = getWithdrawItemById(withdrawId);
        if (signItem == null) {
            sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "提现额度未开启", true));
            return;
        } else if (signItem.taskId != 3
                && signItem.taskId != 4
                && signItem.taskId != 5
                && signItem.taskId != 6
                && signItem.taskId != 7) {
            sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "此额度无打卡要求", true));
        } else if (signItem.signEd) {
            sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "今日已签到", true));
        } else if (signItem.userCondition == signItem.showCondition) {
            sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "打卡任务已完成", true));
        } else {
            // A rewarded video with fixed id and source must finish before the sign request is
            // sent.
            AdData adData = new AdData();
            adData.setId("1001");
            adData.setSource("1001");
            adData.setType("reward_video");
            XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                @Override
                public void onAdPlay() {

                }

                @Override
                public void onAdOver(String source) {
                }

                @Override
                public void onAdCD() {

                }

                @Override
                public void onAdOver() {
                    // Only the no-argument onAdOver posts the sign; onAdPlay, onAdCD and the
                    // overload taking a source send nothing back to the game.
                    withdrawSign(signItem);
                }

                @Override
                public void onAdError() {
                    sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "视频播放失败，请稍后重试", false));

                }
            });
        }
    }

    /**
     * Posts the clock-in for the item's task id and withdraw id.
     */
    private void withdrawSign(WithdrawItem signItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", signItem.taskId);
        map.put("withdrawId", signItem.id);
        postRequest("withdraw/sign", map, new BaseService.RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String tag, BaseRespBean newResult, String msg) {
                // The item is updated locally instead of refetched: signEd blocks a second
                // clock-in, and userCondition moves one step, e.g. 2 of 3 becomes 3 of 3 so the
                // next call reports the task done.
                signItem.signEd = true;
                signItem.userCondition += 1;
                saveConfig();
                sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_SUCCESS, "", true));
            }

            @Override
            public void onPostRequestFail(String tag, int code, String msg) {
                sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "" + msg, false));
            }

            @Override
            public void onPostRequestServerError(String tag, String errorCode, String msg) {
                sendWithdrawSignResult(new WithdrawSignResult(CODE_WITHDRAWSIGN_ERROR, "" + msg, false));
            }
        });
    }


    /**
     * Gives null while there is no item list: before the first config arrives, or after the
     * withdraw-back clean has dropped it.
     */
    private WithdrawItem getWithdrawItemById(int id) {
        if (config == null || config.data == null) {
            return null;
        }
        // Linear scan; with duplicate ids the first match wins.
        for (WithdrawItem item : config.data) {
            if (item.id == id)
                return item;
        }
        return null;
    }

    /**
     * Type 2 costs no beans and types 1 and 2 are once-only; any other type may be withdrawn
     * repeatedly and is charged.
     */
    private boolean isFuli(WithdrawItem item) {
        return item.type == 2;
    }

    private boolean isOnceOnly(WithdrawItem item) {
        return item.type == 1 || item.type == 2;
    }

    /**
     * Pages the record list by maxId; on failure an empty list carrying the code and message is
     * sent, so each handler answers the game.
     */
    public void getWithdrawRecord(int maxId) {

        Map<String, Object> map = new HashMap<>();
        map.put("maxId", maxId);
        postRequest("/withdraw/list", map, new BaseService.RequestHandler<WithdrawRecordList>() {
            @Override
            public void onPostRequestSuccess(String tag, WithdrawRecordList newResult, String msg) {
                sendWithdrawRecord(newResult);
            }

            @Override
            public void onPostRequestFail(String tag, int code, String msg) {
                WithdrawRecordList recordList = new WithdrawRecordList();
                recordList.code = "" + code;
                recordList.msg = msg;
                sendWithdrawRecord(recordList);
            }

            @Override
            public void onPostRequestServerError(String serverTag, String errorCode, String msg) {
                WithdrawRecordList recordList = new WithdrawRecordList();
                recordList.code = errorCode;
                recordList.msg = msg;
                sendWithdrawRecord(recordList);
            }
        });
    }

    private void sendWithdrawRecord(WithdrawRecordList recordList) {
        BridgeHelper.getBridge().XSSdkCallback("withdraw_record", JSON.toJSONString(recordList));
    }

    public void checkWithdrawBack() {
        postRequest("/withdraw/back", new HashMap<>(), new BaseService.RequestHandler<WithdrawBackBean>() {
            @Override
            public void onPostRequestSuccess(String tag, WithdrawBackBean newResult, String msg) {
                // Nothing is cleaned when the server lists no returned withdrawals, and failures
                // of this check are dropped without retry.
                if (newResult.data != null && newResult.data.withdraws != null && !newResult.data.withdraws.isEmpty()) {
                    withdrawBackClean(newResult.data.withdraws);
                }
            }

            @Override
            public void onPostRequestFail(String tag, int code, String msg) {

            }

            @Override
            public void onPostRequestServerError(String serverTag, String errorCode, String msg) {

            }
        });
    }

    /**
     * Sends only the ids of the returned withdrawals so the server can clear them.
     */
    private void withdrawBackClean(final List<WithdrawBack> withdraws) {
        Map<String, Object> map = new HashMap<>();

        JSONArray withdrawsArr = new JSONArray();
        try {
            for (WithdrawBack back : withdraws) {
                JSONObject t = new JSONObject();
                t.put("id", back.id);
                withdrawsArr.put(t);
            }
        } catch (Exception e) {
        }
        map.put("withdraws", withdrawsArr);

        postRequest("/withdraw/back/clean", map, new BaseService.RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String tag, BaseRespBean newResult, String msg) {
                // Only entries flagged returnd are credited, e.g. two entries of 3000 where one is
                // returnd give 3000 back.
                int backAmount = 0;
                for (WithdrawBack back : withdraws) {
                    if (back.returnd) {
                        backAmount += Utils.getIntValue(back.amount);
                    }
                }
                ServiceManager.getService(GameDataService.class).onWithdrawBack(backAmount);
                // Dropping config makes isExpired true and hides the items from
                // getWithdrawItemById until the refetch started here completes;
                // hasCheckWithdrawBack keeps this from checking back again.
                config = null;
                checkConfigUpdate();
            }

            @Override
            public void onPostRequestFail(String tag, int code, String msg) {

            }

            @Override
            public void onPostRequestServerError(String serverTag, String errorCode, String msg) {

            }
        });

    }

}
