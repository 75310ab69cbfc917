package com.valrera.android.xsbusi.service;

public class Constant {
    /**
     * The task type the server books a red packet under; a doubled reward has its own.
     */
    public static int getServerTaskId(int sourceId, boolean isDouble) {
        // Source 1 books as 1, or as 101 when doubled.
        return isDouble ? sourceId + 100 : sourceId;
    }
}
