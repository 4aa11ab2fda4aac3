/*
 * Stand-in for the analytics SDK's resolved configuration: which channels are on (flags 4, 2
 * and 1) and their addresses.
 */
package com.huawei.hianalytics.c;

import android.content.Context;

public class a {
    public final Context context;
    public final int flags;
    public final String b;
    public final String a;
    public final String c;

    public a(Context context, int flags, String b, String a, String c) {
        this.context = context;
        this.flags = flags;
        this.b = b;
        this.a = a;
        this.c = c;
    }

    public String b() {
        return b;
    }
}
