package com.valrera.android.xsbusi.module;

/**
 * Answer of withdraw/list; the records go on to the game as the server sent them.
 */
public class WithdrawRecordList extends BaseRespBean {
    /**
     * Left untyped so the records pass through whatever their shape.
     */
    public Object data;
}
