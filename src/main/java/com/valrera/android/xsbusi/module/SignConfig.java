/*
 * Puts the sign-in data, typed as GameSignConfig, beside the common answer fields.
 */
package com.valrera.android.xsbusi.module;

import com.valrera.android.xsbusi.gamemodule.GameSignConfig;

/**
 * Answer of seven/sign.
 */
public class SignConfig extends BaseRespBean {
    public GameSignConfig data;
}
