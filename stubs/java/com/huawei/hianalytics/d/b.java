/*
 * Stand-in for the analytics SDK's config source, which its own config class (d.a) extends:
 * builds the configuration from the getters that each source defines.
 */
package com.huawei.hianalytics.d;

import android.content.Context;

public abstract class b {

    public abstract int d();

    public abstract String a(String in);

    public abstract String b();

    public abstract String a();

    public abstract String c();

    public com.huawei.hianalytics.c.a a(Context context) {
        return new com.huawei.hianalytics.c.a(context, d(), a(b()), a(a()), a(c()));
    }
}
