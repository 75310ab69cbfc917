/*
 * Gives each test a fresh MockWebServer and starts the SDK against it, so the services fetch their
 * configs from answers the test has stored by action. Answers come in on the server's thread but
 * are handled on the main looper, so waitFor, startWith and nextCallback keep idling that looper
 * until the expected state appears. The stubbed Cocos bridge logs each script, and callbacks reads
 * those scripts back from ShadowLog. posted collects the request bodies the server has seen.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the SDK as a game does, against a MockWebServer that gives each test's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected final MockWebServer server = new MockWebServer();
    /**
     * The server's answer by action; an action without one gets HTTP 404.
     */
    protected final Map<String, String> answers = new HashMap<>();
    /**
     * Keeps every request taken from the server, because takeRequest removes each one from the
     * server's queue.
     */
    private final List<RecordedRequest> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path minus its leading slash is the action, so a request to /withdraw/sign
                // looks up withdraw/sign.
                String answer = answers.get(request.getPath().substring(1));
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // These stub flags are static, so a test that changes them would otherwise carry its
        // setting into the next test.
        UnityNative.registered = true;
        XSAdSdk.failing = false;
        XSAdSdk.coolingDown = false;
    }

    protected static String ok(String data) {
        // data is inserted as it stands, so ok("null") gives an envelope whose data is null.
        return "{\"code\":\"0\",\"msg\":\"ok\",\"data\":" + data + "}";
    }

    protected void start() {
        // server.url("/") ends in a slash, and requests arrive as /action, which the dispatcher
        // strips back to the action.
        XSBusi.init(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get(), server.url("/").toString());
    }

    /**
     * Starts the SDK and waits for the service's config.
     */
    protected <S extends BaseService<?>> S startWith(Class<S> serviceClass) throws Exception {
        start();
        S service = ServiceManager.getService(serviceClass);
        // config is filled in only once the answer has been handled on the main looper, which
        // waitFor drives.
        waitFor(() -> service.config != null);
        return service;
    }

    /**
     * Runs the main thread, where the server's answers are handled, until the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 1000 rounds of idling plus a 5 ms sleep, so at least about five seconds
        // pass before the assertion fails. The sleep gives the server's thread time to answer.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.call());
    }

    protected static int balance() {
        return ServiceManager.getService(GameDataService.class).getAmount();
    }

    /**
     * The JS calls that reached the Cocos stand-in for the action, in order.
     */
    protected static List<String> callbacks(String action) {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJS")) {
            // The prefix includes the closing quote, so the action withdraw does not also pick up
            // withdraw_clockin.
            if (item.msg.startsWith("window.XSSdkCallback('" + action + "'")) {
                scripts.add(item.msg);
            }
        }
        return scripts;
    }

    /**
     * Waits for the action's next callback and gives it.
     */
    protected static String nextCallback(String action, int seen) throws Exception {
        // seen is the number of callbacks already checked, so the result is the next one, at index
        // seen.
        waitFor(() -> callbacks(action).size() > seen);
        return callbacks(action).get(seen);
    }

    /**
     * The bodies posted to the action so far.
     */
    protected List<JSONObject> posted(String action) throws Exception {
        // A zero timeout returns null as soon as the queue is empty instead of blocking.
        for (RecordedRequest request; (request = server.takeRequest(0, TimeUnit.MILLISECONDS)) != null; ) {
            requests.add(request);
        }
        List<JSONObject> bodies = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (request.getPath().equals("/" + action)) {
                // Reads a clone, leaving the recorded body unread so that later calls can parse it
                // again.
                bodies.add(new JSONObject(request.getBody().clone().readUtf8()));
            }
        }
        return bodies;
    }
}
