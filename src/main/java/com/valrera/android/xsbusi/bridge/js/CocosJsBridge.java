/*
 * Forwards SDK callbacks to a Cocos2d-x game through reflection. The private constructor looks up
 * evalString on the JS bridge class, and runOnGLThread and callback on Cocos2dxActivity.
 * setMainGameActivity keeps the activity in a static weak reference. XSSdkCallback then takes two
 * delivery paths: it schedules a window.XSSdkCallback(action, json) evaluation on the GL thread,
 * and it also calls the activity's callback method directly.
 */
package com.valrera.android.xsbusi.bridge.js;

import android.app.Activity;

import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.bridge.CallbackApi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class CocosJsBridge implements CallbackApi {
    private Method evalString;
    private Method runOnGLThread;
    private Method activityCallback;
    /**
     * Weak, so the bridge does not keep the activity alive; once it is collected, XSSdkCallback
     * returns early.
     */
    private static WeakReference<Activity> mainGameActivity;

    private static CocosJsBridge callbackApi;

    /**
     * Lazily creates the single instance on first call.
     */
    public static CocosJsBridge getInstance(){
        if(callbackApi == null){
            callbackApi = new CocosJsBridge();
        }
        return callbackApi;
    }

    @Override
    public void setMainGameActivity(Activity activity) {
        mainGameActivity = new WeakReference<>(activity);
    }

    private CocosJsBridge(){
        // If any lookup here fails, the remaining fields stay null; the later invoke then throws
        // inside a catch, so that path is silently skipped.
        try {
            Class cocos2dxJavascriptJavaBridge =
                    Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge", false, XSBusi.context.getClassLoader());
            evalString = cocos2dxJavascriptJavaBridge.getDeclaredMethod("evalString", String.class);
            evalString.setAccessible(true);

            Class mainActivityClz =
                    Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, XSBusi.context.getClassLoader());
            runOnGLThread = mainActivityClz.getDeclaredMethod("runOnGLThread", Runnable.class);
            runOnGLThread.setAccessible(true);
        }catch (Exception e){
        }

        // Kept in a separate try so the callback lookup still runs when the first group fails.
        try {
            Class mainActivityClz =
                    Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, XSBusi.context.getClassLoader());
            activityCallback = mainActivityClz.getDeclaredMethod("callback", String.class, String.class);
            activityCallback.setAccessible(true);
        }catch (Exception e){

        }
    }

    /**
     * 转义后放入单引号包裹的 JS 字符串字面量
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled again,
        // e.g. a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void XSSdkCallback(final String action, final String jsonData) {
        // Checked once, before both delivery paths.
        if(mainGameActivity==null || mainGameActivity.get() == null){
            return;
        }

        try {
            runOnGLThread.invoke(mainGameActivity.get(), new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null receiver because evalString is called as a static method; a null
                        // argument prints as the text null inside the quotes.
                        evalString.invoke(null,String.format("window.XSSdkCallback('%s','%s')", escapeJs(action),escapeJs(jsonData)));
                    }catch (Exception e){

                    }
                }
            });
        } catch (Exception e) {
        }

        try {
            // Runs on the caller's thread with the raw, unescaped strings.
            activityCallback.invoke(mainGameActivity.get(), action,jsonData);
        }catch (Exception e){

        }
    }
}
