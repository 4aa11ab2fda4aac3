/*
 * Counts diagnostic events in memory for one shared instance, reached through getInstance. Info
 * names, error names and flush causes each map a string key to how many times it was recorded. A
 * plain counter tallies network requests. Timed-out message ids are appended to a single
 * comma-separated string.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import java.util.HashMap;

public class PerfRecrod {

  public static final String ERROR_NO_NETWORK = "nonetwork";
  public static final String ERROR_CRASH = "crash";

  public static final String FLUSH_MATCH_TIMER = "matchtimer";
  public static final String FLUSH_MATCH_NUM = "matchnum";

  public static final String INVENTORY_TIMEOUT = "timeout";

  private HashMap<String, Integer> mInfos = new HashMap<String, Integer>();
  private HashMap<String, Integer> mErrors = new HashMap<String, Integer>();
  private int[] mCahceSize = {0};
  private HashMap<String, Integer> mFlushSceneInfo = new HashMap<String, Integer>();
  private int mNetworkRequestNum = 0;

  private HashMap<String, String> mInventory = new HashMap<String, String>();

  /**
   * Created eagerly when the class loads; with the private constructor this is the only instance.
   */
  private static PerfRecrod mPerfRecrod = new PerfRecrod();

  private PerfRecrod() {
  }

  public static PerfRecrod getInstance() {
    return mPerfRecrod;
  }

  /**
   * The first call for a key stores 1 and each later call adds one, so three calls with "x" leave
   * 3.
   */
  public void putInfo(String info) {
    if (mInfos.containsKey(info)) {
      int num = mInfos.get(info);
      mInfos.put(info, num + 1);
    } else {
      mInfos.put(info, 1);
    }
  }

  public void putError(String error) {
    if (mErrors.containsKey(error)) {
      int num = mErrors.get(error);
      mErrors.put(error, num + 1);
    } else {
      mErrors.put(error, 1);
    }
  }

  /**
   * Seeds the timeout entry with an empty string so the concatenation never starts from null; ids
   * "a" then "b" give "a,b,". A repeated id is appended again.
   */
  public void putTimeoutInventory(String messageId) {
    if (!mInventory.containsKey(INVENTORY_TIMEOUT)) {
      mInventory.put(INVENTORY_TIMEOUT, "");
    }
    String content = mInventory.get(INVENTORY_TIMEOUT);
    content = content + messageId + ",";
    mInventory.put(INVENTORY_TIMEOUT, content);
  }

  public void increRequestNum() {
    mNetworkRequestNum ++;
  }

  /**
   * Counts per flush cause in the same way as putInfo, for keys such as FLUSH_MATCH_TIMER or
   * FLUSH_MATCH_NUM.
   */
  public void recordFlush(String type) {
    if (mFlushSceneInfo.containsKey(type)) {
      int num = mFlushSceneInfo.get(type);
      mFlushSceneInfo.put(type, num + 1);
    } else {
      mFlushSceneInfo.put(type, 1);
    }
  }

  public void save(Context context) {
  }

}
