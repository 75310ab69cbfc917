// Stand-in for Tongdun's device fingerprint SDK: init makes a random token for the app, and
// onEvent gives it back, or "" before init.
package cn.tongdun.android.shell;

import android.content.Context;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class FMAgent {
    public static final String ENV_PRODUCTION = "production";
    private static final Map<Context, String> blackBoxes = new WeakHashMap<>();

    public static synchronized void init(Context context, String env) {
        blackBoxes.put(context, UUID.randomUUID().toString());
    }

    public static synchronized String onEvent(Context context) {
        String blackBox = blackBoxes.get(context);
        return blackBox == null ? "" : blackBox;
    }
}
