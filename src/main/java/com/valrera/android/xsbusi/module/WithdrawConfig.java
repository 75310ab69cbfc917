/*
 * Puts the offered withdraw amounts, as a list, beside the common answer fields.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

/**
 * Answer of withdraw/config/v2.
 */
public class WithdrawConfig extends BaseRespBean {
    public List<WithdrawItem> data;
}
