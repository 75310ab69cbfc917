/*
 * Plain holder for a withdraw's outcome, set once through the constructor: a numeric code, a
 * message and a success flag.
 */
package com.valrera.android.xsbusi.gamemodule;

public class WithdrawResult {
    public int code;
    public String msg;
    public boolean success;

    public WithdrawResult(int code, String msg, boolean success) {
        this.code = code;
        this.msg = msg;
        this.success = success;
    }
}
