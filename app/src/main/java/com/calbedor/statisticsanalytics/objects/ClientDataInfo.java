/*
 * Builds a client-data record under the "clientData" upload key. It replaces the base baseexpand
 * string with a copy that adds an "sdcard" entry from PhoneUtil.ExistSDCard, and it always reports
 * itself valid.
 */
package com.calbedor.statisticsanalytics.objects;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.PhoneUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.common.network.NetworkUtils;

import org.json.JSONObject;

public class ClientDataInfo extends BaseInfo {

    public ClientDataInfo(final Context context, final String infoId, final String startTime) {
        super(context, infoId);

        // Set before composing, because composeBaseObject reads mStartTime.
        mStartTime = startTime;

        // The event id is non-empty, so the base baseexpand never carries the invalid flag.
        composeJsonObject("clientdata", "clientData");
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean post() {
        try {
			boolean isPostSuc = NetworkUtils.post(mContext, mUploadJSON.toString(), "");
			return isPostSuc;

        } catch (Exception e) {
        	UmsConstants.requestCount++;
        }
        return false;
    }

    @Override
    protected void containerJSONObject() {
        try {
            // Overwrites the baseexpand written by composeBaseObject. For example, {"autoid":"a"}
            // becomes {"autoid":"a","sdcard":"true"}.
            final JSONObject expand = new JSONObject(mBaseExpanded);
            expand.put("sdcard", ""+PhoneUtil.ExistSDCard());
            mObjectJSON.put(UmsConstants.baseexpand,expand.toString());
            LogUtil.printLog("UMS_Agent", "ClientDataInfo containerJSONObject mBaseExpanded: "+expand.toString());
        } catch (Exception e) {
            // On failure only the stack trace is printed, and baseexpand keeps the base value.
            e.printStackTrace();
        }
    }

    @Override
    public String getInfoType() {
        return "clientData";
    }
}
