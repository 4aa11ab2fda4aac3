/*
 * Stand-in for the analytics SDK's holder of stored ids.
 */
package com.huawei.hianalytics.e;

public class a {
    private static final a INSTANCE = new a();
    private final Ids ids = new Ids();

    public static a a() {
        return INSTANCE;
    }

    public Ids f() {
        return ids;
    }

    public static class Ids {
        private String analyticsId = "";
        private String deviceId = "";

        public String n() {
            return analyticsId;
        }

        public String o() {
            return deviceId;
        }

        public void k(String value) {
            analyticsId = value;
        }

        public void l(String value) {
            deviceId = value;
        }
    }
}
