package com.valrera.android.xsbusi.module;

/**
 * Answer of init/config.
 */
public class InitConfig extends BaseRespBean {
    /**
     * May be null; InitConfigService then falls back to its defaults.
     */
    public InitConfigBean data;
}
