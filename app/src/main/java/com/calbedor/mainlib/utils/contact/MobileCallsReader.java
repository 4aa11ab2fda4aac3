/*
 * Call-log entry point: the context-only overload passes type 1 on, and the two-argument overload
 * returns null for any input.
 */
package com.calbedor.mainlib.utils.contact;

import android.content.Context;

import java.util.List;

/**
 * 获取通话记录的入口
 */
public class MobileCallsReader {

    public static List<CallBean> getCallsInfo(Context context) {
        return getCallsInfo(1, context);
    }

    public static List<CallBean> getCallsInfo(int type, Context context) {
        return null;
    }
}
