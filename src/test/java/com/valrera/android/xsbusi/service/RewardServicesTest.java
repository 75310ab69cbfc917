/*
 * Tests the reward services against canned server answers. Each test stores the answer for an
 * action, starts the SDK through startWith so that the service's config has arrived, then checks
 * the values the service hands out and how they change once a reward is taken. Payouts show up in
 * the balance that GameDataService keeps. The online reward is driven by advancing the main
 * looper's clock.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.AchiveAward;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The circle and click rewards, the sign-in, the online-time reward and the tasks.
 */
public class RewardServicesTest extends SdkTest {

    @Test
    public void circleRewardPaysTheAwardUntilTheMapsLimitThenExcess() throws Exception {
        answers.put("gsc/around", ok("{\"excess\":1,\"aroundConfigs\":[{\"maps\":1,\"awards\":50,\"totalLimit\":\"100\"},"
                + "{\"maps\":2,\"awards\":80,\"totalLimit\":\"800\"}]}"));
        CircleRewardService circle = startWith(CircleRewardService.class);

        // Map 1 pays its 50 twice, which reaches its totalLimit of 100, so the third call gets
        // only the excess of 1.
        assertEquals(50, circle.onCircleReward(1));
        assertEquals(50, circle.onCircleReward(1));
        assertEquals(1, circle.onCircleReward(1));
        assertEquals(80, circle.onCircleReward(2));
        // No config entry has maps 9, so nothing is paid.
        assertEquals(0, circle.onCircleReward(9));
        // The payouts add up to 50 + 50 + 1 + 80 = 181.
        assertEquals(181, balance());
    }

    @Test
    public void clickRewardCountsAllEntriesAgainstOneDailyLimit() throws Exception {
        answers.put("gsc/click", ok("{\"excess\":2,\"aroundConfigs\":[{\"maps\":1,\"awards\":30,\"totalLimit\":\"60\"},"
                + "{\"maps\":2,\"awards\":30,\"totalLimit\":\"100\"}]}"));
        ClickRewardService click = startWith(ClickRewardService.class);

        assertEquals(30, click.onClickReward(1));
        assertEquals(30, click.onClickReward(2));
        // The two payouts so far total 60, which is entry 1's totalLimit, even though only 30 of
        // it came from entry 1. So entry 1 falls to the excess of 2, while entry 2's limit of 100
        // still leaves room on the next line.
        assertEquals(2, click.onClickReward(1));
        assertEquals(30, click.onClickReward(2));
    }

    @Test
    public void signRewardIsPaidOnceAndStaysPaidAfterARestart() throws Exception {
        answers.put("seven/sign", ok("{\"signEd\":false,\"days\":2,\"mins\":0,"
                + "\"signs\":[{\"rewardId\":100},{\"rewardId\":200},{\"rewardId\":300}],\"onlines\":[]}"));
        SignService sign = startWith(SignService.class);

        assertEquals(2, sign.getGameConfig().days);
        assertEquals(3, sign.getGameConfig().signs.length);
        // With days at 2, the reward is the second sign entry, 200.
        assertEquals(200, sign.getSignRewardValue());
        sign.onSignSuccess();
        assertEquals(0, sign.getSignRewardValue());

        // The server answer still says signEd false, so the 0 after the restart has to come from
        // the payment recorded before it.
        start();
        assertEquals(0, ServiceManager.getService(SignService.class).getSignRewardValue());
    }

    @Test
    public void onlineRewardComesAfterItsMinutesAndMovesOn() throws Exception {
        answers.put("seven/sign", ok("{\"signEd\":false,\"days\":1,\"mins\":0,\"signs\":[],"
                + "\"onlines\":[{\"id\":\"11\",\"time\":1,\"rewardId\":300},{\"id\":\"12\",\"time\":2,\"rewardId\":600}]}"));
        SignService sign = startWith(SignService.class);

        assertEquals(0, sign.getOnlineRewardValue());
        // Advancing the main looper's clock by a minute runs the delayed work due in that time and
        // meets the first entry's time of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(300, sign.getOnlineRewardValue());
        assertEquals(11, sign.getOnlineRewardId());

        // Taking the reward moves on to entry 12, whose time of 2 is met after one more minute,
        // two in all.
        sign.onOnlineGetSuccess();
        assertEquals(0, sign.getOnlineRewardValue());
        assertEquals(12, sign.getOnlineRewardId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(600, sign.getOnlineRewardValue());
    }

    @Test
    public void achievementAwardIsMarkedDrawn() throws Exception {
        answers.put("tasks", ok("[{\"number\":7,\"cjAwards\":[{\"reward\":\"100\",\"draw\":false},{\"reward\":\"300\",\"draw\":false}]}]"));
        TaskAchivementService tasks = startWith(TaskAchivementService.class);

        // The index is zero-based, so 1 picks the second award, 300, and 2 is past the end and
        // gives 0.
        assertEquals(300, tasks.getTaskReward(7, 1));
        assertEquals(0, tasks.getTaskReward(7, 2));
        tasks.onTaskRewardGot(7, 1);
        assertEquals(0, tasks.getTaskReward(7, 1));
        List<AchiveAward> awards = tasks.getGameConfig().get(0).cjAwards;
        assertFalse(awards.get(0).draw);
        assertTrue(awards.get(1).draw);
        // The posts to tasks are compared as a set of types, so their order and any repeats don't
        // matter.
        Set<Integer> types = new HashSet<>();
        for (JSONObject body : posted("tasks")) {
            types.add(body.getInt("type"));
        }
        assertEquals(new HashSet<>(Arrays.asList(3, 4)), types);
    }

    @Test
    public void newUserTaskShowsTheBalanceAndPaysOnce() throws Exception {
        answers.put("tasks", ok("[{\"number\":1,\"award\":2000,\"draw\":false,\"userCondition\":0}]"));
        TaskNewService tasks = startWith(TaskNewService.class);
        ServiceManager.getService(GameDataService.class).onReward(1, 500);

        // The task's userCondition, 0 in the answer, now shows the balance of 500 credited just
        // above.
        assertEquals(500, tasks.getGameConfig().get(0).userCondition);
        assertEquals(2000, tasks.getTaskReward(1));
        tasks.onTaskRewardGot(1);
        assertEquals(0, tasks.getTaskReward(1));
    }
}
