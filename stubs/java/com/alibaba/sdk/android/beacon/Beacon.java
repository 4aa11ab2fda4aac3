/*
 * Stand-in for the Alibaba beacon (remote config) SDK: the push SDK's own code listens for its
 * updates. No configuration service stands behind it, so no update ever arrives.
 */
package com.alibaba.sdk.android.beacon;

import java.util.List;

public class Beacon {

    public interface OnUpdateListener {
        void onUpdate(List<Config> configs);
    }

    public static class Config {
        public final String key;
        public final String value;

        public Config(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
