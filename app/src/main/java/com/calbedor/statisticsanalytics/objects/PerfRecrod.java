/*
 * Keeps process-wide performance counters in one instance reached through getInstance. It tracks
 * per-type counts of infos, errors and flush scenes, a comma-terminated list of timed-out message
 * ids, and a network request count.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import java.util.HashMap;

public class PerfRecrod {

  public static final String INVENTORY_TIMEOUT = "timeout";
  public static final String ERROR_NO_NETWORK = "nonetwork";
  public static final String ERROR_CRASH = "crash";
  public static final String FLUSH_MATCH_TIMER = "matchtimer";
  public static final String FLUSH_MATCH_NUM = "matchnum";
  /**
   * Created when the class loads, so every caller shares the same maps and counters.
   */
  private static PerfRecrod mPerfRecrod = new PerfRecrod();
  private HashMap<String, Integer> mInfos = new HashMap<>();
  private HashMap<String, Integer> mErrors = new HashMap<>();
  private HashMap<String, String> mInventory = new HashMap<>();
  private HashMap<String, Integer> mFlushSceneInfo = new HashMap<>();
  private int mNetworkRequestNum = 0;
  private int[] mCahceSize = {0};

  private PerfRecrod() {

  }

  public static PerfRecrod getInstance() {
    return mPerfRecrod;
  }

  /**
   * Counts calls per type: calling with "a" twice leaves a=2. putError and recordFlush count their
   * own maps the same way.
   */
  public void putInfo(String infoType) {
    if (mInfos.containsKey(infoType)) {
      int num = mInfos.get(infoType);
      mInfos.put(infoType, ++num);
    } else {
      mInfos.put(infoType, 1);
    }
  }

  public void putError(String errorType) {
    if (mErrors.containsKey(errorType)) {
      int num = mErrors.get(errorType);
      mErrors.put(errorType, ++num);
    } else {
      mErrors.put(errorType, 1);
    }
  }

  /**
   * Appends each id followed by a comma, so ids "m1" then "m2" give "m1,m2,"; a repeated id is
   * appended again.
   */
  public void putTimeoutInventory(String messageId) {
    if (!mInventory.containsKey(INVENTORY_TIMEOUT)) {
      mInventory.put(INVENTORY_TIMEOUT, "");
    }
    String content = mInventory.get(INVENTORY_TIMEOUT);
    content += messageId + ",";
    mInventory.put(INVENTORY_TIMEOUT, content);
  }

  public void increRequestNum() {
    mNetworkRequestNum++;
  }

  public void recordFlush(String type) {
    if (mFlushSceneInfo.containsKey(type)) {
      int num = mFlushSceneInfo.get(type);
      mFlushSceneInfo.put(type, ++num);
    } else {
      mFlushSceneInfo.put(type, 1);
    }
  }

  public void save(Context context) {
  }

}
