package com.valrera.android.xsbusi.module;

/**
 * A withdrawal sent back; its amount returns to the balance when returnd.
 */
public class WithdrawBack {
    public int id;
    /**
     * Text, so it has to be parsed before it returns to the int balance.
     */
    public String amount;
    public boolean returnd;
}
