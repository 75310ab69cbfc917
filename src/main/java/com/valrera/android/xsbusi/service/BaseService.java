/*
 * Gives each server-configured service a config bean of its own type. The bean is loaded from
 * private preferences when the service is built and fetched again whenever isExpired says so. Each
 * fetched answer is stamped with its receive time and saved. checkConfigUpdate and postRequest
 * both end in post, which sends a JSON POST on the shared request thread and passes the parsed
 * answer to a RequestHandler on the main thread. Subclasses supply the action and may override the
 * params, the expiry rule, the onUpdateConfigSuccess hook and the isUpdateBlocked check that
 * reportConfigError reads.
 */
package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.module.BaseRespBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * A service whose config comes from the game's server, is kept for the day and is saved on the
 * device.
 */
public abstract class BaseService<T extends BaseRespBean> {
    /**
     * One thread, so requests are answered in the order they were made.
     */
    private static final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();

    protected T config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of a config request until its answer or failure reaches the main thread,
     * so a service has one config request at a time.
     */
    private boolean updating;

    public BaseService() {
        // Needs XSBusi.context, so services are built only after XSBusi.init sets it; the saved
        // JSON sits under the subclass's full class name.
        config = JSON.parseObject(getPreferences().getString(getClass().getName(), null), getTypeArgument(getClass()));
    }

    private static SharedPreferences getPreferences() {
        return XSBusi.context.getSharedPreferences("xsbusi_config", Context.MODE_PRIVATE);
    }

    /**
     * The bean type that a service or a request handler names as its type argument.
     */
    private static Type getTypeArgument(Class<?> clz) {
        // A request handler names its bean in its first generic interface, and a service names it
        // in its generic superclass. For InitConfigService, there are no interfaces, so
        // BaseService<InitConfig> yields InitConfig. A service must therefore extend
        // BaseService<Bean> directly, and a handler must name a concrete bean, or the cast fails.
        Type type = clz.getGenericInterfaces().length > 0 ? clz.getGenericInterfaces()[0] : clz.getGenericSuperclass();
        return ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    protected void saveConfig() {
        getPreferences().edit().putString(getClass().getName(), JSON.toJSONString(config)).apply();
    }

    protected boolean isExpired() {
        return config == null;
    }

    protected boolean isToday(long timeStamp) {
        // Both times are formatted as day strings in the device's time zone, so a stamp from 23:59
        // the evening before counts as another day.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(new Date(timeStamp)).equals(day.format(new Date()));
    }

    protected abstract String getRequestAction();

    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    protected boolean isUpdateBlocked() {
        return false;
    }

    protected void onUpdateConfigSuccess() {
    }

    public void checkConfigUpdate() {
        // A call made while a request is in flight, or while the config is still valid, does
        // nothing.
        if (updating || !isExpired()) {
            return;
        }
        updating = true;
        post(getRequestAction(), getRequestParams(), getTypeArgument(getClass()), new RequestHandler<T>() {
            @Override
            public void onPostRequestSuccess(String action, T resultBean, String msg) {
                updating = false;
                config = resultBean;
                // The device's receive time replaces any timeStamp in the answer, and daily expiry
                // checks measure from it.
                config.timeStamp = System.currentTimeMillis();
                saveConfig();
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String action, int code, String msg) {
                // On failure the previous config stays, possibly null, until a later
                // checkConfigUpdate or reportConfigError retries.
                updating = false;
            }

            @Override
            public void onPostRequestServerError(String action, String errorCode, String errorMsg) {
                updating = false;
            }
        });
    }

    protected void reportConfigError() {
        // The event is always sent, but the refetch below still stops early while isExpired
        // reports the config as valid.
        UnityNative.OnEvent("CONFIG_ERROR:" + getRequestAction());
        if (!isUpdateBlocked()) {
            checkConfigUpdate();
        }
    }

    protected <R extends BaseRespBean> void postRequest(String action, Map<String, Object> params, RequestHandler<R> handler) {
        post(action, params, getTypeArgument(handler.getClass()), handler);
    }

    /**
     * Posts the params as JSON on a background thread and calls the handler back on the main thread.
     */
    private <R extends BaseRespBean> void post(final String action, Map<String, Object> params, final Type type,
                                               final RequestHandler<R> handler) {
        final String body = new JSONObject(params).toString();
        // Trailing slashes of serverUrl and leading slashes of action are stripped before one
        // slash joins them: "base/" and "/init/config" give "base/init/config".
        final String url = XSBusi.serverUrl.replaceAll("/+$", "") + "/" + action.replaceAll("^/+", "");
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless the server answered with a non-200 status, so the failure code
                // is that status or -1 for network, parse and empty-answer errors.
                int status = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        status = connection.getResponseCode();
                        throw new IllegalStateException("HTTP " + status);
                    }
                    final R result = JSON.parseObject(readText(connection.getInputStream()), type);
                    if (result == null) {
                        throw new IllegalStateException("empty answer");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The code is compared as the string "0"; any other code, null
                            // included, goes to onPostRequestServerError.
                            if ("0".equals(result.code)) {
                                handler.onPostRequestSuccess(action, result, result.msg);
                            } else {
                                handler.onPostRequestServerError(action, result.code, result.msg);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // An effectively final copy for the posted Runnable, since status itself is
                    // assigned twice.
                    final int code = status;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onPostRequestFail(action, code, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String readText(InputStream in) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The whole body is collected before decoding, so a UTF-8 character split across two
        // 4096-byte reads still decodes correctly.
        for (int count; (count = in.read(buffer)) != -1; ) {
            text.write(buffer, 0, count);
        }
        in.close();
        return text.toString("UTF-8");
    }

    /**
     * Exactly one method runs per request, on the main thread: success for code "0", server error
     * for other codes, fail for HTTP, network or parse errors.
     */
    public interface RequestHandler<R> {
        void onPostRequestSuccess(String action, R resultBean, String msg);

        void onPostRequestFail(String action, int code, String msg);

        void onPostRequestServerError(String action, String errorCode, String errorMsg);
    }
}
