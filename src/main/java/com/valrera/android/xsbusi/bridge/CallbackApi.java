package com.valrera.android.xsbusi.bridge;

import android.app.Activity;

/**
 * How the SDK hands results back to the game.
 */
public interface CallbackApi {
    void setMainGameActivity(Activity activity);

    /**
     * action names the result and jsonData carries it as JSON text.
     */
    void XSSdkCallback(String action, String jsonData);
}
