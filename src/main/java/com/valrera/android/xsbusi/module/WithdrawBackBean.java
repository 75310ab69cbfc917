/*
 * Puts the list of withdrawals sent back beside the common answer fields.
 */
package com.valrera.android.xsbusi.module;

/**
 * Answer of withdraw/back.
 */
public class WithdrawBackBean extends BaseRespBean {
    public WithdrawBackList data;
}
