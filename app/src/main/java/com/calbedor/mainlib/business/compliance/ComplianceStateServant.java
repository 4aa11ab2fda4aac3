/*
 * Fetches the user's compliance state from the server and stores it in ComplianceStateManager.
 * getComplianceState waits for LocationHelper's city callback. It then builds a query from the
 * device id, user id, GPS province and city ids, the callback's province and city ids and a fixed
 * app id, and passes the URL to BaseServant.getData. parseData reads a JSON reply, and only a
 * returncode of 0 with a result field changes the stored state.
 */
package com.calbedor.mainlib.business.compliance;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceStateServant extends BaseServant {
    private static final String TAG = "ComplianceStateServant";

    public void getComplianceState(final Context context) {
        LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
            @Override
            public void onCallback(String gpscid, String gpscname, String gpspid, String gpspname) {
                try {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                    String mDeviceId = AHDeviceUtils.getDeviceId(context);
                    nameValuePairs.add(new BasicNameValuePair("did", mDeviceId));
                    User user = UserHelper.getUser();
                    // Logged-out users send an empty uid rather than leaving the parameter out.
                    String uid = "";
                    if (user != null) {
                        uid = String.valueOf(user.getUserId());
                    }
                    nameValuePairs.add(new BasicNameValuePair("uid", uid));
                    // Missing ids are sent as "0", so gpspid and gpscid are always present in the
                    // query.
                    String gpsProvinceId = LocationHelper.getInstance().getCurrentProvinceId(false);
                    if (TextUtils.isEmpty(gpsProvinceId)) {
                        gpsProvinceId = "0";
                    }
                    String gpsCityId = LocationHelper.getInstance().getCurrentCityId(false);
                    if (TextUtils.isEmpty(gpsCityId)) {
                        gpsCityId = "0";
                    }
                    nameValuePairs.add(new BasicNameValuePair("gpspid", gpsProvinceId));
                    nameValuePairs.add(new BasicNameValuePair("gpscid", gpsCityId));

                    // pid and cid come from the callback arguments, separate from the gpspid and
                    // gpscid values read from LocationHelper above.
                    nameValuePairs.add(new BasicNameValuePair("pid", gpspid));
                    nameValuePairs.add(new BasicNameValuePair("cid", gpscid));

                    nameValuePairs.add(new BasicNameValuePair("appid", "2"));
                    String url = URLFormatter.getEqualsListsReqURL2("https://comm.app.carportal.example/baseservice/privacypolicy/uncheck", nameValuePairs);
                    getData(url, null);
                } catch (Exception e) {
                    // Any exception while building or sending the request is only logged, so the
                    // stored state keeps its previous value.
                    LogUtil.e(TAG, null, e);
                }
            }
        });
    }

    @Override
    public Object parseData(String data) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // For example, {"returncode":0,"result":1} stores 1. A non-zero returncode or a
            // missing result leaves the state unchanged, a malformed or non-integer value is
            // swallowed by the JSONException catch, and null is returned on every path.
            if (jsonObject.has("returncode")) {
                if (jsonObject.getInt("returncode") == 0) {
                    if (!jsonObject.has("result")) {
                        return null;
                    }
                    int complianceState = jsonObject.getInt("result");
                    ComplianceStateManager.get().setComplianceState(complianceState);
                }
            }
        } catch (JSONException e) {

        }
        return null;
    }
}
