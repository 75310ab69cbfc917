/*
 * A MockWebServer answers each request from a file named after its path, or with 404, and a
 * Robolectric Cocos2dxActivity starts the SDK at the server's root URL. Services are read directly
 * on the test thread. Their server requests run on the SDK's request thread and deliver answers
 * only when runFrames idles the main looper, so each batch of calls is followed by runFrames.
 */
package com.valrera.android.xsbusi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.service.CircleRewardService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.SignService;
import com.valrera.android.xsbusi.service.WithdrawService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: a game that starts the SDK against the game's server as stubs/server answers it,
 * and uses its services. Run it with mvn -B test -Dtest=ExampleGame; it prints, and asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Routes Android log lines, such as XSSDKDebug errors, to standard out next to the GAME
        // lines.
        ShadowLog.stream = System.out;
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The encoded path maps straight to a file, so /init/config reads
                // stubs/server/init/config.json relative to the working directory.
                Path answer = Paths.get("stubs/server", request.getRequestUrl().encodedPath() + ".json");
                try {
                    return new MockResponse().setBody(new String(Files.readAllBytes(answer), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // post passes this status to the handler as a failure with code 404.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();

        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // server.url ends in a slash, which post strips before appending each action.
        XSBusi.init(activity, server.url("/").toString());
        runFrames();

        SignService signService = ServiceManager.getService(SignService.class);
        print("sign-in config", JSON.toJSONString(signService.getGameConfig()));
        print("sign-in reward", signService.getSignRewardValue());

        print("circle reward", ServiceManager.getService(CircleRewardService.class).onCircleReward(1));

        RedPacketService redPacketService = ServiceManager.getService(RedPacketService.class);
        // The second argument becomes the offer's rid; the claim below uses its configId, with
        // false asking for the plain value rather than the video one.
        RedPacketRewardConfig redPacket = redPacketService.getRedPacketRewardConfig(1, 0);
        print("red packet (source 1)", JSON.toJSONString(redPacket));
        redPacketService.getRedPacketReward(redPacket.configId, false);
        redPacketService.getGameLevelRewardConfig(3);
        runFrames();

        WithdrawService withdrawService = ServiceManager.getService(WithdrawService.class);
        print("withdraw list", JSON.toJSONString(withdrawService.getGameConfig()));
        withdrawService.withdraw(1);
        withdrawService.getWithdrawRecord(0);
        runFrames();
        server.shutdown();
    }

    private static void print(String what, Object value) {
        System.out.println("GAME " + what + ": " + value);
    }

    /**
     * The game's frames for two seconds: the SDK's answers arrive on the main thread meanwhile.
     */
    private static void runFrames() throws InterruptedException {
        // Each pass runs what the request thread has posted to the main looper so far, then sleeps
        // 20 ms. A later answer waits for the next runFrames.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
