/*
 * Lazily created singleton that keeps the application context and answers configuration and
 * identity lookups. Two nested subclasses of b supply values either from static methods of d or
 * from checks keyed by an app id and secret, and a(context) on either yields a
 * com.huawei.hianalytics.c.a object. The device id, package name and site id getters share one
 * pattern: read a value from com.huawei.hianalytics.a.b and, when it is empty, compute one from
 * the context and pass it back to that class. Call a(Context) before anything that reads the
 * context, since the field starts null.
 */
package com.huawei.hianalytics.d;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hianalytics.a.d;
import com.huawei.hianalytics.log.e.e;

public class a {
    private static a instance;
    private Context context;

    private static class DefaultConfigSource extends b {
        @Override
        public int d() {
            // Builds a bitmask where d.m() sets 4, d.l() sets 2 and d.n() sets 1; for example, m
            // and n true with l false gives 4 | 1 = 5.
            int flags = 0;
            if (d.m()) {
                flags = 0 | 4;
            }
            if (d.l()) {
                flags |= 2;
            }
            if (d.n()) {
                return flags | 1;
            }
            return flags;
        }

        @Override
        public String a(String inStr) {
            return inStr;
        }

        @Override
        public String b() {
            return d.o();
        }

        @Override
        public String a() {
            return d.p();
        }

        @Override
        public String c() {
            return d.q();
        }
    }

    private static class ScopedConfigSource extends b {
        String appId;
        String appSecret;

        public ScopedConfigSource(String id, String secret) {
            this.appId = id;
            this.appSecret = secret;
        }

        @Override
        public int d() {
            // Same 4/2/1 bitmask as the default source, but each bit comes from a check on this
            // appId and appSecret; all three false gives 0.
            int flags = 0;
            if (com.huawei.hianalytics.a.a.h(this.appId, this.appSecret)) {
                flags = 0 | 4;
            }
            if (com.huawei.hianalytics.a.a.g(this.appId, this.appSecret)) {
                flags |= 2;
            }
            if (com.huawei.hianalytics.a.a.j(this.appId, this.appSecret)) {
                return flags | 1;
            }
            return flags;
        }

        @Override
        public String a(String inStr) {
            // Unlike the default source, which returns its input unchanged, input goes through
            // util.c.a here.
            return com.huawei.hianalytics.util.c.a(inStr);
        }

        @Override
        public String b() {
            return com.huawei.hianalytics.a.a.a(this.appId, this.appSecret);
        }

        @Override
        public String a() {
            return com.huawei.hianalytics.a.a.b(this.appId, this.appSecret);
        }

        @Override
        public String c() {
            return com.huawei.hianalytics.a.a.d(this.appId, this.appSecret);
        }
    }

    public static a a() {
        a result;
        // Locking on a.class makes concurrent first calls agree on one instance; the lock is taken
        // on every call, not just the first.
        synchronized (a.class) {
            if (instance == null) {
                instance = new a();
            }
            result = instance;
        }
        return result;
    }

    public com.huawei.hianalytics.c.a a(String id, String secret) {
        // A new scoped source is built on each call, so nothing is kept per id and secret.
        return new ScopedConfigSource(id, secret).a(this.context);
    }

    public void a(Context inContext) {
        // Only the first call stores a context and later calls are ignored; the application
        // context is kept rather than the one passed in, so the argument must be non-null on that
        // first call.
        if (this.context == null) {
            this.context = inContext.getApplicationContext();
        }
    }

    public Pair<String, String> b(String appId, String appSecret) {
        Pair<String, String> idPair = null;
        // When the f check fails, the result is a pair of two empty strings and nothing is written
        // back.
        if (com.huawei.hianalytics.a.a.f(appId, appSecret)) {
            String id = com.huawei.hianalytics.e.a.a().f().n();
            String device = com.huawei.hianalytics.e.a.a().f().o();
            // If either stored value is empty, a new pair is generated from the context and both
            // halves are written back through k and l, even the one that was present.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(device)) {
                idPair = com.huawei.hianalytics.c.c.g(this.context);
                com.huawei.hianalytics.e.a.a().f().k(idPair.first);
                com.huawei.hianalytics.e.a.a().f().l(idPair.second);
            } else {
                idPair = new Pair<>(id, device);
            }
        } else {
            idPair = new Pair<>("", "");
        }
        return idPair;
    }

    public com.huawei.hianalytics.c.a b() {
        return new DefaultConfigSource().a(this.context);
    }

    public String c() {
        // Builds a fresh default config object on every call just to read its b() value.
        return b().b();
    }

    /**
     * The c and f overloads read through c without the context, while d and e pass the context
     * along.
     */
    public String c(String key, String defaultValue) {
        return c.b(key, defaultValue);
    }

    public String d() {
        String deviceId = com.huawei.hianalytics.a.b.h();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = e.c(this.context);
        com.huawei.hianalytics.a.b.c(deviceId);
        return deviceId;
    }

    public String d(String key, String defaultValue) {
        return c.a(this.context, key, defaultValue);
    }

    public String e() {
        String packageName = com.huawei.hianalytics.a.b.e();
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        packageName = this.context.getPackageName();
        com.huawei.hianalytics.a.b.b(packageName);
        return packageName;
    }

    public String e(String key, String defaultValue) {
        return c.b(this.context, key, defaultValue);
    }

    public String f() {
        String siteid = com.huawei.hianalytics.a.b.f();
        if (!TextUtils.isEmpty(siteid)) {
            return siteid;
        }
        String value = com.huawei.hianalytics.c.c.b(this.context);
        com.huawei.hianalytics.a.b.e(value);
        return value;
    }

    public String f(String key, String defaultValue) {
        return c.a(key, defaultValue);
    }

    public boolean g(String appId, String appSecret) {
        return c.c(appId, appSecret);
    }
}
