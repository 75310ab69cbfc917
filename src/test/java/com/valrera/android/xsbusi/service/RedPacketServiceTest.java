/*
 * Starts RedPacketService through the SdkTest harness with canned answers: four sources, each
 * carrying one rule, plus init/config, red/beans and gate/num. Tests read offers and cooldowns
 * straight from the service. They then check the callback scripts, the JSON posted to red/beans
 * and gate/num, the balance and the FullAD events logged under UnityNative.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Red packets: the offer, the claim, the level reward and the announcement.
 */
public class RedPacketServiceTest extends SdkTest {
    private RedPacketService startRedPackets() throws Exception {
        answers.put("init/config", ok("{\"floatOpen\":false,\"keyLevel\":1,\"randomBefore\":0,\"randomRewardPage\":0}"));
        // Source 1 is closable, with a 60 s cd, video factor 3, 100..300 beans and weights 0,100.
        // Source 5 has scene parameter 3, source 7 full-screen parameter 2 with 400 beans, and
        // source 8 a 30 s cd.
        answers.put("base/tv/config/v3", ok("{\"totalLimit\":0,\"baseTvConfig\":["
                + "{\"id\":1,\"hasClose\":1,\"cd\":60,\"isdouble\":3,\"baseBeans\":\"100,300\",\"types\":\"0,100\"},"
                + "{\"id\":5,\"scene\":1,\"sceneParmas\":3,\"baseBeans\":\"200\",\"types\":\"100\"},"
                + "{\"id\":7,\"fullScreen\":1,\"fullScreenparams\":2,\"baseBeans\":\"400\",\"types\":\"100\"},"
                + "{\"id\":8,\"cd\":30,\"baseBeans\":\"50\",\"types\":\"100\",\"redPackets\":\"3,1\"}]}"));
        answers.put("red/beans", ok("null"));
        answers.put("gate/num", ok("null"));
        RedPacketService redPackets = startWith(RedPacketService.class);
        // Both configs must be in before a test asks for offers, so the init config's arrival is
        // awaited as well.
        waitFor(() -> ServiceManager.getService(InitConfigService.class).config != null);
        return redPackets;
    }

    @Test
    public void offerTakesValueAndTypeFromTheItem() throws Exception {
        RedPacketService redPackets = startRedPackets();

        // Weights 0,100 make randomArrayIndex return 1 every time, "100,300" bounds the value to
        // 100..299, and videovalue is value times isdouble 3.
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(1, 9);
        assertTrue(offer.value >= 100 && offer.value < 300);
        assertEquals(1, offer.type);
        assertEquals(offer.value * 3, offer.videovalue);
        assertEquals(9, offer.rid);
        assertTrue(offer.closeable);

        // Source 5, with sceneParmas 3, yields null on the first two asks and an offer on the
        // third.
        assertNull(redPackets.getRedPacketRewardConfig(5, 0));
        assertNull(redPackets.getRedPacketRewardConfig(5, 0));
        assertEquals(200, redPackets.getRedPacketRewardConfig(5, 0).value);
        assertNull(redPackets.getRedPacketRewardConfig(8, 0));

        // The air-drop cooldown is source 1's cd and the float cooldown is source 8's; the dragon
        // cooldown falls back to Integer.MAX_VALUE.
        assertEquals(60, redPackets.getAirDropCDTime());
        assertEquals(30, redPackets.getFloatCDTime());
        assertEquals(Integer.MAX_VALUE, redPackets.getDragonRewardCD());
    }

    @Test
    public void withoutConfigCdIsEndlessAndThereIsNoLevelReward() throws Exception {
        start();
        // Without the canned red packet config, the cooldown is Integer.MAX_VALUE and the level
        // reward carries null.
        assertEquals(Integer.MAX_VALUE, ServiceManager.getService(RedPacketService.class).getAirDropCDTime());
        ServiceManager.getService(RedPacketService.class).getGameLevelRewardConfig(3);
        assertEquals("window.XSSdkCallback('level_reward','null')", nextCallback("level_reward", 0));
    }

    @Test
    public void claimBooksTheRewardOnTheServerAndTheBalance() throws Exception {
        RedPacketService redPackets = startRedPackets();
        ServiceManager.getService(GameDataService.class).onReward(99, 1000);

        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(1, 0);
        redPackets.getRedPacketReward(offer.configId, false);
        String script = nextCallback("redpacket_got", 0);
        assertTrue(script, script.contains("\"code\":0,") && script.contains(offer.configId));
        JSONObject booked = posted("red/beans").get(0);
        // The amount sent to red/beans is the balance after the claim, as a string, not the
        // claimed value alone.
        assertEquals(String.valueOf(1000 + offer.value), booked.getString("amount"));
        // Type 1 is Constant.getServerTaskId(1, false); the video claim below books 101, the
        // source id plus 100.
        assertEquals(1, booked.getInt("type"));
        assertEquals(1000 + offer.value, balance());

        RedPacketRewardConfig video = redPackets.getRedPacketRewardConfig(1, 0);
        redPackets.getRedPacketReward(video.configId, true);
        nextCallback("redpacket_got", 1);
        booked = posted("red/beans").get(1);
        assertEquals(101, booked.getInt("type"));
        assertTrue(booked.getBoolean("double"));
        assertEquals(1000 + offer.value + video.videovalue, balance());

        redPackets.getRedPacketReward("unknown", false);
        assertTrue(nextCallback("redpacket_got", 2).contains("\"code\":-1,"));
    }

    @Test
    public void fullScreenVideoComesAfterItsClosesAndPaysWhileCoolingDown() throws Exception {
        RedPacketService redPackets = startRedPackets();
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(7, 0);

        // With fullScreenparams 2, the first close logs no FullAD event and the second logs one.
        redPackets.onRedPacketClosed(offer.configId);
        assertEquals(0, fullScreenVideos());
        redPackets.onRedPacketClosed(offer.configId);
        assertEquals(1, fullScreenVideos());

        // With XSAdSdk.coolingDown set, two plain claims of source 7 still answer code 0 and add
        // 400 beans each.
        XSAdSdk.coolingDown = true;
        redPackets.getRedPacketReward(offer.configId, false);
        redPackets.getRedPacketReward(redPackets.getRedPacketRewardConfig(7, 0).configId, false);
        assertTrue(nextCallback("redpacket_got", 1).contains("\"code\":0,"));
        assertEquals(800, balance());
    }

    /**
     * Counts UnityNative log entries whose message starts with FullAD.
     */
    private static int fullScreenVideos() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityNative")) {
            count += item.msg.startsWith("FullAD") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void levelRewardCallsBackAndReportsTheLevel() throws Exception {
        RedPacketService redPackets = startRedPackets();

        redPackets.getGameLevelRewardConfig(12);
        // The callback carrying source 7's 400 beans is read without waiting, while the gate/num
        // post is awaited because it goes through the request thread.
        assertTrue(callbacks("level_reward").get(0).contains("\"value\":400"));
        waitFor(() -> !posted("gate/num").isEmpty());
        assertEquals(12, posted("gate/num").get(0).getInt("gateNumber"));
    }

    @Test
    public void announcementHasFiftyMaskedLines() throws Exception {
        start();
        // The announcement is a JSON array string; each of its 50 lines joins a Utils.getUser
        // masked number with a whole-number amount.
        JSONArray lines = new JSONArray(ServiceManager.getService(RedPacketService.class).getAnnouncement());

        assertEquals(50, lines.length());
        assertTrue(lines.getString(0), lines.getString(0).matches("用户 1\\d\\d\\*{4}\\d{4} 提现 \\d+元 成功"));
    }
}
