package com.valrera.android.xsbusi.module;

/**
 * The fields every server answer has; code "0" is success.
 */
public class BaseRespBean {
    /**
     * A String, so success is compared with "0" as text; any other value, null included, counts as
     * a server error.
     */
    public String code;
    public String msg;
    /**
     * When the answer was received, to keep a config for the day.
     */
    public long timeStamp;
}
