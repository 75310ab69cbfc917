package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * The withdrawals the server sent back.
 */
public class WithdrawBackList {
    public List<WithdrawBack> withdraws;
}
