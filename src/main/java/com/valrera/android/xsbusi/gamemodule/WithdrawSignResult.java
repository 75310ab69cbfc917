package com.valrera.android.xsbusi.gamemodule;

/**
 * The answer to a withdraw clock-in; the same fields as a withdraw's.
 */
public class WithdrawSignResult extends WithdrawResult {
    /**
     * Adds nothing; the type alone tells a clock-in answer from a withdraw's.
     */
    public WithdrawSignResult(int code, String msg, boolean success) {
        super(code, msg, success);
    }
}
