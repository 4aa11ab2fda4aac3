/*
 * Assembles an sdk-performance record. containerJSONObject rebuilds mUploadJSON from scratch, runs
 * composeBaseObject(true), and then adds six sdk fields directly to mUploadJSON rather than to
 * mObjectJSON. isValid always returns true, and the record is typed "sdkInfo".
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.UmsConstants;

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
     * The constructor is protected, so only classes in this package or subclasses can create one.
     */
    protected PerfInfo(Context context, String infoId) {
        super(context, infoId);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void containerJSONObject() {
        // A fresh object is made on each call, so values from an earlier call do not carry over.
        // composeBaseObject(true) runs before the six sdk fields are added.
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
