/*
 * Tests withdrawals, clock-ins, records and returned withdrawals against canned answers.
 * startWithdraw stores a four-item withdraw config, waits for it and credits the given balance.
 * Each test then calls the service and checks the result in the JS callbacks the game would
 * receive and in the bodies posted to the server. The static stub flags set here are reset by
 * SdkTest after each test.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.module.WithdrawItem;

import org.json.JSONObject;
import org.junit.Test;

/**
 * Withdrawals, the clock-in, the records and the withdrawals sent back.
 */
public class WithdrawServiceTest extends SdkTest {

    private WithdrawService startWithdraw(int balance) throws Exception {
        answers.put("withdraw/config/v2", ok("["
                + "{\"id\":1,\"type\":1,\"amount\":\"0.39\"},"
                + "{\"id\":2,\"type\":0,\"amount\":\"1\"},"
                + "{\"id\":3,\"type\":0,\"amount\":\"0.1\",\"taskId\":3,\"userCondition\":1,\"showCondition\":3},"
                + "{\"id\":4,\"type\":0,\"amount\":\"0.1\",\"taskId\":4,\"userCondition\":0,\"showCondition\":3}]"));
        WithdrawService withdraw = startWith(WithdrawService.class);
        ServiceManager.getService(GameDataService.class).onReward(99, balance);
        return withdraw;
    }

    @Test
    public void withdrawTakesTheBeansAndDrawsAOnceOnlyItem() throws Exception {
        answers.put("withdraw", ok("null"));
        WithdrawService withdraw = startWithdraw(3900);
        // Without this call a withdrawal is answered with 1001, as the fingerprint test shows, so
        // it comes first here.
        withdraw.getGameConfig();

        withdraw.withdraw(1);
        assertTrue(nextCallback("withdraw", 0).contains("\"code\":0,"));
        JSONObject request = posted("withdraw").get(0);
        assertEquals(1, request.getInt("n"));
        // A non-empty blackBox shows that FMAgent.init ran beforehand, since the stub gives an
        // empty string before init.
        assertFalse(request.getString("blackBox").isEmpty());
        // 3900 beans pay for the 0.39 at 10000 beans per unit, the same rate at which 10000 pays
        // for item 2's amount of 1 in the next test, leaving 0.
        assertEquals(0, balance());
        assertTrue(withdraw.getGameConfig().get(0).draw);

        withdraw.withdraw(1);
        // Item 1 is now drawn and is refused with 1003. Item 2 costs 10000 against a balance of 0
        // and gets 1005.
        assertTrue(nextCallback("withdraw", 1).contains("\"code\":1003,"));
        withdraw.withdraw(2);
        assertTrue(nextCallback("withdraw", 2).contains("\"code\":1005,"));
    }

    @Test
    public void serverWaitingWithdrawDeductsAndSucceeds() throws Exception {
        // This answer is not wrapped by ok and carries no data, yet the service still reports
        // success, with 1006 and the server's message.
        answers.put("withdraw", "{\"code\":\"100025\",\"msg\":\"wait\"}");
        WithdrawService withdraw = startWithdraw(10000);
        withdraw.getGameConfig();

        withdraw.withdraw(2);
        assertTrue(nextCallback("withdraw", 0).contains("\"code\":1006,\"msg\":\"wait\",\"success\":true"));
        assertEquals(0, balance());
    }

    @Test
    public void withdrawNeedsTheFingerprintAndTheSignIn() throws Exception {
        WithdrawService withdraw = startWithdraw(10000);

        withdraw.withdraw(2);
        assertTrue(nextCallback("withdraw", 0).contains("\"code\":1001,"));
        // With the sign-in stub cleared, the request is refused with 1007 and nothing is posted.
        UnityNative.registered = false;
        withdraw.getGameConfig();
        withdraw.withdraw(2);
        assertTrue(nextCallback("withdraw", 1).contains("\"code\":1007,"));
        assertTrue(posted("withdraw").isEmpty());
    }

    @Test
    public void clockInNeedsTheConfigSignsOncePerDayAndReportsAFailedAd() throws Exception {
        start();
        // Only start has run and withdraw/config/v2 has no answer yet, so the config is missing
        // and the clock-in gets 2001.
        ServiceManager.getService(WithdrawService.class).withdrawSign(3);
        assertTrue(nextCallback("withdraw_clockin", 0).contains("\"code\":2001,"));
        answers.put("withdraw/sign", ok("null"));
        WithdrawService withdraw = startWithdraw(0);

        withdraw.withdrawSign(3);
        assertTrue(nextCallback("withdraw_clockin", 1).contains("\"code\":0,"));
        assertEquals(3, posted("withdraw/sign").get(0).getInt("taskId"));
        WithdrawItem item = withdraw.getGameConfig().get(2);
        assertTrue(item.signEd);
        // Item 3's userCondition goes from 1 to 2 after the clock-in.
        assertEquals(2, item.userCondition);

        withdraw.withdrawSign(3);
        // The same task on the same day gets 2001 again, and no second post is made.
        assertTrue(nextCallback("withdraw_clockin", 2).contains("\"code\":2001,"));
        XSAdSdk.failing = true;
        withdraw.withdrawSign(4);
        // With the ad stub failing, the clock-in reports failure and posts nothing, so only the
        // first clock-in reached withdraw/sign.
        assertTrue(nextCallback("withdraw_clockin", 3).contains("\"success\":false"));
        assertEquals(1, posted("withdraw/sign").size());
    }

    @Test
    public void recordsReachTheGameAndSoDoesAServerError() throws Exception {
        answers.put("withdraw/list", ok("[{\"id\":7,\"amount\":\"0.3\"}]"));
        WithdrawService withdraw = startWithdraw(0);

        withdraw.getWithdrawRecord(5);
        assertTrue(nextCallback("withdraw_record", 0).contains("\"data\":[{\"amount\":\"0.3\",\"id\":7}]"));
        assertEquals(5, posted("withdraw/list").get(0).getInt("maxId"));

        // The dispatcher reads answers on each request, so changing an answer after start changes
        // what the next request gets.
        answers.put("withdraw/list", "{\"code\":\"5001\",\"msg\":\"busy\"}");
        withdraw.getWithdrawRecord(0);
        // The server's error code reaches the game unchanged, still as a string.
        assertTrue(nextCallback("withdraw_record", 1).contains("\"code\":\"5001\""));
    }

    @Test
    public void withdrawalsSentBackReturnToTheBalanceAndRefreshTheList() throws Exception {
        answers.put("withdraw/back", ok("{\"withdraws\":[{\"id\":1,\"amount\":\"300\",\"returnd\":true},"
                + "{\"id\":2,\"amount\":\"200\",\"returnd\":false}]}"));
        answers.put("withdraw/back/clean", ok("null"));
        startWithdraw(0);

        // The config is fetched a second time once the returned withdrawals are handled, so
        // waiting for that second request makes the checks below run after the return.
        waitFor(() -> posted("withdraw/config/v2").size() == 2);
        // Only withdrawal 1 is marked returnd, so only its 300 is credited onto the balance of 0.
        assertEquals(300, balance());
        // Both ids are sent to clean, the returned one and the one that was not returned.
        assertEquals("[{\"id\":1},{\"id\":2}]", posted("withdraw/back/clean").get(0).getJSONArray("withdraws").toString());
    }
}
