/*
 * Starts the SDK through the SdkTest harness and checks that every config request reaches the
 * server. It then checks that a withdraw record answer comes back to JavaScript as a
 * window.XSSdkCallback script.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrera.android.xsbusi.service.SdkTest;
import com.valrera.android.xsbusi.service.WithdrawService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class XSBusiTest extends SdkTest {

    @Test
    public void initFetchesEveryConfigAndCallbacksReachJs() throws Exception {
        // The apostrophe in msg must come out escaped, or it would close the single-quoted JS
        // string.
        answers.put("withdraw/list", "{\"code\":\"0\",\"msg\":\"it's done\",\"data\":[]}");
        start();

        List<String> paths = new ArrayList<>();
        // takeRequest waits up to ten seconds for each of nine requests; /tasks is expected twice.
        for (int i = 0; i < 9; i++) {
            paths.add(server.takeRequest(10, TimeUnit.SECONDS).getPath());
        }
        // Sorted so the check does not depend on the order the requests arrived in.
        Collections.sort(paths);
        assertEquals(Arrays.asList("/base/tv/config/v3", "/gsc/around", "/gsc/click", "/init/config", "/seven/sign",
                "/tasks", "/tasks", "/withdraw/back", "/withdraw/config/v2"), paths);

        ServiceManager.getService(WithdrawService.class).getWithdrawRecord(0);
        String script = nextCallback("withdraw_record", 0);
        assertTrue(script, script.startsWith("window.XSSdkCallback('withdraw_record','{"));
        assertTrue(script, script.contains("\"msg\":\"it\\'s done\""));
    }
}
