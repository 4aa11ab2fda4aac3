/*
 * Packages six performance strings (infos, errors, inventory, network request count, cache size
 * and flush-scene info) under UmsConstants keys as an upload record of type "sdkInfo", on top of
 * the base fields from composeBaseObject.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfInfo extends BaseInfo {

  private String mInfos;
  private String mErrors;
  private String mInventory;
  private String mNetworkRequestNum;
  private String mCahceSize;
  private String mFlushSceneInfo;

  /**
   * @param context   上下文
   * @param messageId 唯一id
   */
  protected PerfInfo(Context context, String messageId) {
    super(context, messageId);
  }

  @Override
  public boolean isValid() {
    // Always accepted, with no start-time check as in the event records.
    return true;
  }

  @Override
  protected void containerJSONObject() {
    // Starts a new mUploadJSON on every call, then adds the base fields and the six strings to it.
    // A JSONException is swallowed silently and keeps whatever was added before it.
    mUploadJSON = new JSONObject();
    try {
      composeBaseObject(true);
      mUploadJSON.put(UmsConstants.sdkinfos, mInfos);
      mUploadJSON.put(UmsConstants.sdkerros, mErrors);
      mUploadJSON.put(UmsConstants.sdkinventory, mInventory);
      mUploadJSON.put(UmsConstants.networkrequestnum, mNetworkRequestNum);
      mUploadJSON.put(UmsConstants.sdkcachesize, mCahceSize);
      mUploadJSON.put(UmsConstants.flushsceneinfo, mFlushSceneInfo);
    } catch (JSONException e) {
    }
  }

  @Override
  public String getInfoType() {
    return "sdkInfo";
  }
}
