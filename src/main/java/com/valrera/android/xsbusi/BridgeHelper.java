/*
 * Gives SDK code the CallbackApi that CocosJsBridge.getInstance returns, the route for results
 * back to the game.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.xsbusi.bridge.CallbackApi;
import com.valrera.android.xsbusi.bridge.js.CocosJsBridge;

public class BridgeHelper {
    public static CallbackApi getBridge() {
        return CocosJsBridge.getInstance();
    }
}
