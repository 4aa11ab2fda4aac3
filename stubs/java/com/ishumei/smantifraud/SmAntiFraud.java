/*
 * Stand-in for the device-fingerprint SDK's entry: only its options, which start empty (no app
 * id, nothing left out) until the app sets them.
 */
package com.ishumei.smantifraud;

import java.util.Set;

public class SmAntiFraud {
    public static SmOption option = new SmOption();

    public static class SmOption {
        private String appId;
        private Set<String> notCollect;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public Set<String> getNotCollect() {
            return notCollect;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }
}
