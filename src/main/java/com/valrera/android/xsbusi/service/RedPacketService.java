/*
 * Builds red-packet rewards from the server config loaded by the base service, passes them to the
 * game through the bridge, and pays them out by posting to the server, sometimes after a rewarded
 * or full-screen ad. getRewardConfig rolls a reward's value and type from the matching
 * RedPacketItem and stores it in rewardConfigMap under its configId. Later calls such as
 * getRedPacketReward, onRedPacketOpen and onRedPacketClosed look the reward up by that id.
 * rewardDoingSet holds ids whose claim is in flight, so a repeated claim is ignored until
 * sendGetRewardCallback or an ad cooldown clears it. Most public entry points first check
 * isConfigDataReady and do nothing useful before the config arrives.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketItem;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;
import com.valrera.android.xsbusi.view.RewardPopup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketService extends BaseService<RedPacketConfigV2> {
    /**
     * Amount strings that getAnnouncement passes to Utils.getRandomAmount when it builds each
     * line.
     */
    private static String[] amountArray = {"1", "2", "10", "20", "50", "100"};
    /**
     * Starts true so the first check fetches the config. Only onUpdateConfigSuccess changes it,
     * and nothing in this class sets it back, so one successful fetch keeps this instance from
     * refetching by expiry.
     */
    private boolean expired = true;
    /**
     * Issued rewards keyed by configId. An entry leaves on a successful payout, on close for
     * sources other than 7 and 8, or, for source 8, in onGameCreate.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * ConfigIds whose claim is in progress. It guards against double payout when the game calls
     * getRedPacketReward twice for the same id.
     */
    private Set<String> rewardDoingSet = new HashSet<>();
    /**
     * Bound to the main looper so the delayed interstitial in showIntersitialDelay runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }

    @Override
    protected String getRequestAction() {
        return "base/tv/config/v3";
    }

    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        // Clearing the flag only after the base class has handled success means a failed fetch
        // leaves the config still expired, so it is tried again.
        expired = false;
    }

    /**
     * The shorter overloads default rid and index to 0.
     */
    private RedPacketRewardConfig getRewardConfig(int sourceId) {
        return getRewardConfig(sourceId, 0);
    }

    private RedPacketRewardConfig getRewardConfig(int sourceId, int rid) {
        return getRewardConfig(sourceId, rid, 0);
    }

    /**
     * Creates one reward from the item for sourceId. Listed sources get a rolled value, and every
     * source gets a rolled type. Types 1 and 3 also get a video value. The result is stored in
     * rewardConfigMap only when both value and type are valid; otherwise it returns null.
     */
    private RedPacketRewardConfig getRewardConfig(int sourceId, int rid, int index) {
        RedPacketItem redPacketItem = getRedPacketItemById(sourceId);
        if (redPacketItem == null) {
            //error
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:" + sourceId);
            return null;
        }

        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        // Only these ids roll a value here; for any other id the value is whatever the new object
        // starts with.
        if (sourceId == 1 || sourceId == 5 || sourceId == 6 ||
                sourceId == 3 || sourceId == 2 || sourceId == 4 || sourceId == 8 || sourceId == 7) {
            rewardConfig.value = getRewardValue(redPacketItem);
        }
        rewardConfig.type = getRewardType(redPacketItem);
        if (rewardConfig.type == 3 || rewardConfig.type == 1) {
            // The video value multiplies the base value, for example value 20 with isdouble 2
            // gives videovalue 40.
            rewardConfig.videovalue = rewardConfig.value * redPacketItem.isdouble;
        }
        rewardConfig.rid = rid;
        rewardConfig.closeable = redPacketItem.hasClose == 1;

        rewardConfig.sourceId = sourceId;
        rewardConfig.index = index;
        rewardConfig.doublevalue = redPacketItem.isdouble;

        // Source 8 failures are not reported, because for that source getRewardType also returns
        // -1 when floats are switched off or the on-screen limit is reached.
        if (rewardConfig.value == 0 || rewardConfig.type == -1) {
            //error
            if (rewardConfig.sourceId != 8) {
                UnityNative.OnEvent("GETREWARD_ERROR_VORT:" + rewardConfig.value + ":" + rewardConfig.type);
            }

            return null;
        }
        // configId comes from the new RedPacketRewardConfig itself; this method never assigns it.
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        return rewardConfig;
    }

    /**
     * The first cap applies only when both totalLimit and excess are non-zero. The per-item cap
     * needs only redBeanLimit, so a capped item with excess 0 yields 0 and getRewardConfig then
     * drops it. Uncapped items read baseBeans as either one number or "min,max".
     */
    private int getRewardValue(RedPacketItem redPacketItem) {
        if (config.data.totalLimit != 0 && redPacketItem.excess != 0 && GameDataService.getTodayGain() >= config.data.totalLimit) {
            //超过上限
            return redPacketItem.excess;
        } else if (redPacketItem.redBeanLimit != 0 && GameDataService.getTodayGain(redPacketItem.id) >= redPacketItem.redBeanLimit) {
            //超过限额
            return redPacketItem.excess;
        } else {
            String baseBeans = redPacketItem.baseBeans;
            if (!TextUtils.isEmpty(baseBeans)) {
                String[] split = baseBeans.split(",");
                if (split.length == 1) {
                    return Utils.getIntValue(split[0]);
                } else if (split.length > 1) {
                    int min = Utils.getIntValue(split[0]);
                    int max = Utils.getIntValue(split[1]);
                    // A reversed or equal range such as "50,10" or "30,30" returns the first
                    // number rather than calling nextInt with a bound of zero or less.
                    if (min >= max) {
                        return min;
                    }
                    Random random = new Random();
                    // The result falls in [min, max), so "10,50" yields 10 to 49 and never 50.
                    return random.nextInt(max - min) + min;
                }
            }
            return 0;
        }
    }

    /**
     * Linear scan returning the first item with that id. It does not check readiness itself, so
     * callers reach it only after isConfigDataReady or through a path guarded by it.
     */
    public RedPacketItem getRedPacketItemById(int sourceId) {
        for (RedPacketItem item : config.data.baseTvConfig) {
            if (item.id == sourceId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Drops every float (source 8) reward and forgets all in-flight claims when a game starts.
     */
    public void onGameCreate() {

        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        Set<String> removeKey = new HashSet<>();
        for (Map.Entry<String, RedPacketRewardConfig> entry : rewardConfigMap.entrySet()) {
            if (entry.getValue().sourceId == 8) {
                removeKey.add(entry.getKey());
            }
        }
        for (String key : removeKey) {
            rewardConfigMap.remove(key);
        }
        rewardDoingSet.clear();
    }

    /**
     * The randomly picked index of types is itself returned as the type, and -1 means nothing
     * could be picked. For the float source (8), the type is allowed only if floats are open in
     * InitConfigService and fewer float rewards than the configured maximum are live.
     */
    private int getRewardType(RedPacketItem redPacketItem) {
        int index = Utils.randomArrayIndex(redPacketItem.types);
        if (index == -1) {
            return -1;
        } else if (redPacketItem.id == 8) {
            //浮标红包
            //判断是否设置了浮标红包
            if (!ServiceManager.getService(InitConfigService.class).isFloatOpen()) {
                return -1;
            }
            int count = 0;
            int videoCount = 0;
            // Counts live float rewards and how many of them have type 1, which the code counts as
            // video ones.
            for (Map.Entry<String, RedPacketRewardConfig> entry : rewardConfigMap.entrySet()) {
                if (entry.getValue().sourceId == 8) {
                    if (entry.getValue().type == 1) {
                        videoCount += 1;
                    }
                    count += 1;
                }
            }
            //判断当前平台存在数量和视频数量是否超过配置值
            if (!TextUtils.isEmpty(redPacketItem.redPackets)) {
                String[] array = redPacketItem.redPackets.split(",");
                if (array.length == 2) {
                    if (count < Utils.getIntValue(array[0])) {
                        int videoMaxCount = Utils.getIntValue(array[1]);
                        if (videoCount >= videoMaxCount && index == 1) {
                            index = 2;
                        }
                        return index;
                    }
                }
            }
            return -1;
        } else {
            return index;
        }
    }

    /**
     * 空投红包cd
     *
     * @return
     */
    public long getAirDropCDTime() {
        return getCDRewardCD(1);
    }

    /**
     * 浮标红包cd
     *
     * @return
     */
    public long getFloatCDTime() {
        return getCDRewardCD(8);
    }

    /**
     * 获取左上红包的cd时间
     *
     * @return
     */
    public long getUpLeftRewardCD() {
        return getCDRewardCD(3);
    }

    /**
     * 获取右上红包的cd时间
     *
     * @return
     */
    public long getUpRightRewardCD() {
        return getCDRewardCD(2);
    }

    /**
     * 龙气红包
     *
     * @return
     */
    public long getDragonRewardCD() {
        return getCDRewardCD(4);
    }

    /**
     * Returns Integer.MAX_VALUE when the config is not ready or the item is missing or has a cd of
     * 0, so callers see an effectively endless cooldown instead of zero.
     */
    private long getCDRewardCD(int sourceId) {
        if (!isConfigDataReady()) {
            return Integer.MAX_VALUE;
        }

        RedPacketItem redPacketItem = getRedPacketItemById(sourceId);
        if (redPacketItem == null || redPacketItem.cd == 0) {
            UnityNative.OnEvent("GETCD_ERROR_SOURCE:" + sourceId);
            return Integer.MAX_VALUE;
        }

        return redPacketItem.cd;
    }

    /**
     * Sends a key event through TrackingIOHelper once level reaches the configured key level. It
     * always posts gate/num with the level and starts 0, and ignores all three responses.
     */
    private void reportLevel(int level) {
        /**
         * 过关上报
         */
        if (level >= ServiceManager.getService(InitConfigService.class).getKeyLevel()) {
            TrackingIOHelper.reportKeyEvent(level);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("gateNumber", level);
        params.put("starts", 0);
        postRequest("gate/num", params, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean resultBean, String msg) {

            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {

            }

            @Override
            public void onPostRequestServerError(String action, String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 游戏闯关后获取到红包
     */
    public void getGameLevelRewardConfig(int level) {
        // Level rewards use source 7. The game always gets a "level_reward" callback, with the
        // reward as JSON or null, and the level is reported even when the config is not ready.
        RedPacketRewardConfig rewardConfig = isConfigDataReady() ? getRewardConfig(7) : null;
        if (rewardConfig != null) {
            //存在
            BridgeHelper.getBridge().XSSdkCallback("level_reward", JSON.toJSONString(rewardConfig));
        } else {
            BridgeHelper.getBridge().XSSdkCallback("level_reward", null);
        }

        reportLevel(level);

    }

    /**
     * Sources 5 and 6 pass through a random or counter gate first, and the rid is then dropped.
     * Other sources are issued directly with the given rid.
     */
    public RedPacketRewardConfig getRedPacketRewardConfig(int sourceId, int rid) {
        if (!isConfigDataReady()) {
            return null;
        }

        if (sourceId == 5 || sourceId == 6) {
            return getRandomRewardConfig(sourceId);
        } else {
            return getRewardConfig(sourceId, rid);
        }
    }

    /**
     * Scene 1 issues on every Nth call using a persisted counter; with sceneParmas 3 the first two
     * calls store 1 and 2 and return null, and the third resets to 0 and issues. Scene 2 issues
     * with sceneParmas percent chance, since nextInt(100) gives 0 to 99. Any other scene returns
     * null.
     */
    private RedPacketRewardConfig getRandomRewardConfig(int sourceId) {
        RedPacketItem redPacketItem = getRedPacketItemById(sourceId);
        if (redPacketItem == null) {
            return null;
        }
        if (redPacketItem.scene == 1) {
            //随机第几个范围
            int count = GameDataService.getRandomCount(sourceId) + 1;
            if (count >= redPacketItem.sceneParmas) {
                GameDataService.setRandomCount(sourceId, 0);
                return getRewardConfig(sourceId);
            } else {
                GameDataService.setRandomCount(sourceId, count);
            }
        } else if (redPacketItem.scene == 2) {
            //随机百分比
            Random random = new Random();
            int ret = random.nextInt(100);
            if (ret < redPacketItem.sceneParmas) {
                return getRewardConfig(sourceId);
            }
        }
        return null;
    }

    /**
     * When the config is not ready, it returns without any callback. An unknown id gets code -1.
     */
    public void getRedPacketReward(String configId, final boolean playvideo) {

        if (!isConfigDataReady()) {
            return;
        }

        final RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            sendGetRewardCallback(-1, "未找到对应的红包配置", configId);
            return;
        }

        // REWARD_START is logged before the duplicate check, so repeated taps are still recorded
        // even though they pay nothing.
        onRewardEvent(rewardConfig, "REWARD_START", playvideo);


        // A duplicate claim returns silently; the game gets its "redpacket_got" callback only from
        // the first.
        if (rewardDoingSet.contains(configId)) {
            return;
        } else {
            rewardDoingSet.add(configId);
        }

        // With video, payment happens only after the rewarded ad finishes, and it pays the video
        // value for types 1 and 3. An ad error reports -2, which also frees the id for a retry; a
        // cooldown frees the id without any callback.
        if (playvideo) {
            //直接播放视频领取
            AdData adData = new AdData();
            adData.setId(rewardConfig.sourceId + "");
            adData.setSource(rewardConfig.sourceId + "");
            adData.setType("reward_video");
            XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                @Override
                public void onAdPlay() {

                }

                @Override
                public void onAdOver(String id) {

                }

                @Override
                public void onAdError() {
                    sendGetRewardCallback(-2, "视频播放失败，请重试领取", configId);
                }

                @Override
                public void onAdOver() {
                    int amount;
                    if (rewardConfig.type == 3 || rewardConfig.type == 1) {
                        if (playvideo) {
                            amount = rewardConfig.videovalue;
                        } else {
                            amount = rewardConfig.value;
                        }
                    } else {
                        amount = rewardConfig.value;
                    }
                    reward(rewardConfig, true, amount);
                }

                @Override
                public void onAdCD() {
                    rewardDoingSet.remove(configId);
                }
            });
        } else {
            // Without video, the base value is paid either directly or behind a full-screen ad. In
            // the ad case any outcome pays, and hasReward stops a second payout if the ad SDK
            // fires more than one of these callbacks.
            if (isRedPackClosePlayFullVideo(rewardConfig.sourceId)) {
                playCloseFullVideo(rewardConfig.sourceId, new RewardFullVideoCallback() {
                    @Override
                    public void onAdError() {
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }

                    @Override
                    public void onAdOver() {
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }

                    @Override
                    public void onAdCD() {
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }
                });
            } else {
                reward(rewardConfig, false, rewardConfig.value);
            }
        }
    }

    /**
     * Called once per claim or close, and it has side effects. In mode 1 it advances a persisted
     * per-item counter and returns true, after resetting it, once the counter reaches
     * fullScreenparams. In mode 2 it returns true with fullScreenparams percent chance.
     */
    private boolean isRedPackClosePlayFullVideo(int sourceId) {
        RedPacketItem redPacketItem = getRedPacketItemById(sourceId);
        if (redPacketItem != null) {
            if (redPacketItem.fullScreen == 1) {
                //随机第几个范围
                int count = GameDataService.getRedPacketCloseCount(redPacketItem.id) + 1;
                if (count >= redPacketItem.fullScreenparams) {
                    GameDataService.clearRedPacketCloseCount(redPacketItem.id);
                    return true;
                } else {
                    GameDataService.setRedPacketCloseCount(redPacketItem.id, count);
                }
            } else if (redPacketItem.fullScreen == 2) {
                //随机百分比
                Random random = new Random();
                int ret = random.nextInt(100);
                if (redPacketItem.fullScreenparams > ret) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Level (7) and float (8) rewards stay in the map after a close, so they can still be claimed.
     * Float rewards are cleared later in onGameCreate. Any full-screen ad shown here has no
     * follow-up callback.
     */
    public void onRedPacketClosed(String cfgId) {
        if (!isConfigDataReady()) {
            return;
        }
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(cfgId);
        if (rewardConfig == null) {
            return;
        }

        if (rewardConfig.sourceId != 7 && rewardConfig.sourceId != 8) {
            rewardConfigMap.remove(cfgId);
        }

        if (isRedPackClosePlayFullVideo(rewardConfig.sourceId)) {
            playCloseFullVideo(rewardConfig.sourceId, null);
        }
    }

    /**
     * Only type 2 rewards can trigger an interstitial on open, with getRandomBefore percent
     * chance.
     */
    public void onRedPacketOpen(String cfgId) {
        if (!isConfigDataReady()) {
            return;
        }
        RedPacketRewardConfig redPacketRewardConfig = rewardConfigMap.get(cfgId);
        if (redPacketRewardConfig == null) {
            return;
        }
        if (redPacketRewardConfig.type == 2) {
            int ret = new Random().nextInt(100);
            if (ret < ServiceManager.getService(InitConfigService.class).getRandomBefore()) {
                //随机到了展示插屏
                showIntersitialDelay(redPacketRewardConfig.sourceId);
            }
        }
    }

    /**
     * Posts the interstitial 500 ms later on the main thread, using sourceId as both id and
     * source. Every ad callback is ignored.
     */
    public void showIntersitialDelay(final int sourceId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdData adData = new AdData();
                adData.setId(sourceId + "");
                adData.setSource(sourceId + "");
                adData.setType("interstitial");
                XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                    @Override
                    public void onAdPlay() {

                    }

                    @Override
                    public void onAdOver(String id) {

                    }

                    @Override
                    public void onAdError() {

                    }

                    @Override
                    public void onAdOver() {

                    }

                    @Override
                    public void onAdCD() {

                    }
                });
            }
        }, 500);
    }

    /**
     * A no-op base whose hasReward flag lets the anonymous subclass in getRedPacketReward pay only
     * once across callbacks.
     */
    private class RewardFullVideoCallback implements XSAdSdk.VideoRewardCallback {
        public boolean hasReward;

        @Override
        public void onAdPlay() {

        }

        @Override
        public void onAdOver(String id) {

        }

        @Override
        public void onAdError() {

        }

        @Override
        public void onAdOver() {

        }

        @Override
        public void onAdCD() {

        }
    }

    /**
     * Shows a full-screen ad and forwards play, error, over and cooldown to callback when it is
     * given. The onAdOver(String) variant is not forwarded. On play it also sends a "FullAD" event
     * with the source, and any JSON error there is swallowed.
     */
    private void playCloseFullVideo(final int sourceId, final XSAdSdk.VideoRewardCallback callback) {
        AdData adData = new AdData();
        adData.setId(sourceId + "");
        adData.setSource(sourceId + "");
        adData.setType("full_video");
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {
                if (callback != null) {
                    callback.onAdPlay();
                }
                try {
                    JSONObject param = new JSONObject();
                    param.put("source", sourceId + "");
                    UnityNative.OnEventString("FullAD", param.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdOver(String id) {

            }

            @Override
            public void onAdError() {
                if (callback != null) {
                    callback.onAdError();
                }
            }

            @Override
            public void onAdOver() {
                if (callback != null) {
                    callback.onAdOver();
                }
            }

            @Override
            public void onAdCD() {
                if (callback != null) {
                    callback.onAdCD();
                }
            }
        });
    }

    /**
     * Posts the payout to red/beans. The amount sent is this reward plus the stored total from
     * GameDataService, so 40 on top of 1000 sends "1040", while onReward gets only the 40. The
     * "double" flag is sent only for types 1 and 3.
     */
    private void reward(final RedPacketRewardConfig rewardConfig, final boolean isDouble, final int amount) {
        try {
            int type = Constant.getServerTaskId(rewardConfig.sourceId, isDouble);
            //奖励
            Map<String, Object> params = new HashMap<>();
            int realValue = amount + ServiceManager.getService(GameDataService.class).getAmount();
            params.put("amount", realValue + "");
            params.put("type", type);
            if (rewardConfig.type == 3 || rewardConfig.type == 1) {
                params.put("double", isDouble);
            }

            // On failure the reward stays in rewardConfigMap and the callback frees the in-flight
            // id, so the same configId can be claimed again.
            postRequest("red/beans", params, new RequestHandler<BaseRespBean>() {
                @Override
                public void onPostRequestSuccess(String action, BaseRespBean resultBean, String msg) {
                    rewardConfigMap.remove(rewardConfig.configId);
                    // This draw is used only for doubled payouts, to show RewardPopup with
                    // getRandomRewardPage percent chance.
                    int ret = new Random().nextInt(100);

                    ServiceManager.getService(GameDataService.class).onReward(rewardConfig.sourceId, amount);
                    sendGetRewardCallback(0, "领取成功", rewardConfig.configId);
                    onRewardEvent(rewardConfig, "REWARD_OVER", isDouble);
                    if (isDouble) {
                        if (ret < ServiceManager.getService(InitConfigService.class).getRandomRewardPage()) {
                            RewardPopup.showRewardPopup(rewardConfig, amount);
                        }
                    }
                }

                @Override
                public void onPostRequestFail(String action, int code, String msg) {
                    sendGetRewardCallback(code, msg, rewardConfig.configId);
                }

                @Override
                public void onPostRequestServerError(String action, String errorCode, String errorMsg) {
                    sendGetRewardCallback(-1, errorMsg, rewardConfig.configId);
                }
            });
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_RedPacketService_reward", e);
        }
    }

    /**
     * Frees the configId before notifying the game, so the game can retry a failed claim right
     * after this callback. Code 0 means success; any other code is also sent as a REWARD_ERROR
     * event.
     */
    private void sendGetRewardCallback(int code, String msg, String configId) {
        try {
            rewardDoingSet.remove(configId);
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", msg);
            object.put("configId", configId);
            BridgeHelper.getBridge().XSSdkCallback("redpacket_got", object.toString());
            if (code != 0) {
                UnityNative.OnEvent("REWARD_ERROR:" + configId + ":" + msg);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a JSON array of 50 withdrawal lines, each pairing Utils.getUser with an amount drawn
     * from amountArray. It returns null if building the array throws.
     */
    public String getAnnouncement() {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < 50; i++) {
                String user = Utils.getUser();
                jsonArray.put("用户 " + user + " 提现 " + Utils.getRandomAmount(amountArray) + "元 成功");
            }
            return jsonArray.toString();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Every failed check calls reportConfigError, so each guarded call made while the config is
     * missing reports again.
     */
    private boolean isConfigDataReady() {
        if (config == null || config.data == null || config.data.baseTvConfig == null) {
            reportConfigError();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends the named event with configId, source and the video flag as "1" or "0" strings; JSON
     * errors are ignored.
     */
    private void onRewardEvent(RedPacketRewardConfig rewardConfig, String rewardEvent, boolean videoRewardType) {
        try {
            JSONObject params = new JSONObject();
            params.put("cfgId", rewardConfig.configId);
            params.put("source", rewardConfig.sourceId + "");
            params.put("video", (videoRewardType ? 1 : 0) + "");
            UnityNative.OnEventString(rewardEvent, params.toString());
        } catch (Exception e) {
            //ignore
        }
    }
}
