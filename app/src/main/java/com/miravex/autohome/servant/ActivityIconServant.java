/*
 * Fetches the bottom-bar activity icon description from the server and maps its JSON reply into an
 * ActivityIconEntity. getActivityIconServant builds the request URL with the client version and
 * passes it to getData from BaseServant, whose reply text parseData turns into the entity. Only a
 * returncode of 0 fills the path, checksum and time fields.
 */
package com.miravex.autohome.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.ActivityIconEntity;

import org.json.JSONObject;

/**
 * 功能描述：获取activity_icon资源信息
 * 
 * @Fun ActivityIconServant.java
 * @Pack com.miravex.autohome.servant
 */
public class ActivityIconServant extends BaseServant<ActivityIconEntity> {

    private static final String TAG = "APPMAIN";

    @Override
    public int getMethod() {
        // Returns 0, while CrashUploadServant, which supplies post parameters, returns 1.
        return 0;
    }

    public void getActivityIconServant(ResponseListener<ActivityIconEntity> mListener) {

        HttpHttpsManager.getInstance().getCurrentUrl(
            "https://comm.app.example/mobile_v7.6.0/mobile/getbottomstyle.ashx?a=2&pm=2&v=" + AHClientConfig.getInstance().getAhClientVersion());

        // The string returned by getCurrentUrl for this URL, ending in v= plus the client version,
        // is the one actually requested.
        String new_url = HttpHttpsManager.getInstance().getCurrentUrl(
            "https://mobile.app.example/discover_v8.2.5/discover/getbottomstyle?pm=2&a=2&v=" + AHClientConfig.getInstance().getAhClientVersion());

        getData(new_url, mListener);
    }

    @Override
    public ActivityIconEntity parseData(String data) throws Exception {
        LogUtil.d(TAG, "data = " + data);
        JSONObject mJsonObject = new JSONObject(data);

        // getInt and getString throw JSONException when a key is missing, and parseData lets it
        // propagate.
        int returnCode = mJsonObject.getInt("returncode");
        String message = mJsonObject.getString("message");

        ActivityIconEntity mActivityIconEntity = new ActivityIconEntity();
        mActivityIconEntity.setReturnCode(returnCode);
        mActivityIconEntity.setMessage(message);

        // On any non-zero returncode the entity carries only the code and message, and the path,
        // checksum and time fields stay unset.
        if (returnCode == 0) {
            mJsonObject = mJsonObject.getJSONObject("result");
            String pathUrl = mJsonObject.getString("pathurl");
            String pathmd5 = mJsonObject.getString("pathmd5");
            String filemd5 = mJsonObject.getString("filemd5");
            String starttime = mJsonObject.getString("starttime");
            String endtime = mJsonObject.getString("endtime");
            mActivityIconEntity.setPathUrl(pathUrl);
            mActivityIconEntity.setPathmd5(pathmd5);
            mActivityIconEntity.setFilemd5(filemd5);
            mActivityIconEntity.setStarttime(starttime);
            mActivityIconEntity.setEndtime(endtime);
        }
        return mActivityIconEntity;
    }

}
