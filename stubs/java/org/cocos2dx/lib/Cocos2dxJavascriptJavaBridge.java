// Stand-in for the Cocos engine's JavaScript bridge: it has no JS runtime and logs each script it
// is given instead of running it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJS", script);
    }
}
