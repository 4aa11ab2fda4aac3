/*
 * Stand-in for a safety-data collection SDK, which no registry serves: it collects nothing, so
 * its listener is never called.
 */
package cn.pinan.safe;

import android.content.Context;

public class CollectClient {
    private static CollectClient instance;

    public static synchronized CollectClient getInstance(Context context) {
        if (instance == null) {
            instance = new CollectClient();
        }
        return instance;
    }

    public void init() {
    }

    public void start(String tag) {
    }

    public void stop(String tag) {
    }

    public void setCollectDataList(ICollectDataListener listener, String tag) {
    }

    public void setUsrName(String userName, String tag) {
    }
}
