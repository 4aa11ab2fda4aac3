/*
 * Asks the update endpoint whether a newer app version exists and parses the answer into an
 * UpdateVersionInfo. checkVersion sends the application channel as c. parseData fills the update
 * fields when returncode is 0 and otherwise copies only the server message.
 */
package com.calbedor.mainlib.servant;

import android.util.Log;

import com.calbedor.mainlib.common.bean.UpdateVersionInfo;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本更新的接口
 */

public class CheckVersionServant extends BaseServant<UpdateVersionInfo> {
    public void checkVersion(ResponseListener<UpdateVersionInfo> responseListener) {
        List<NameValuePair> pairList = new LinkedList<>();
        // 渠道号c
        pairList.add(new BasicNameValuePair("c", AHBaseApplication.getInstance().getUMSChannelValue()));
        HotfixURLFormatter formatter = new HotfixURLFormatter(HotfixURLFormatter.EParamType.HTML_PARAM,
                HotfixURLFormatter.EParamInfo.A_PM_V, pairList, "https://mobile.app.carportal.example/set_v7.5.0/mobile/checkupdate");
        getData(formatter.getFormatUrl(), responseListener);
        Log.i("hotfix","202105030040");
    }

    @Override
    public UpdateVersionInfo parseData(String jsonText) throws JSONException {
        JSONObject objectRoot = new JSONObject(jsonText);
        // returncode is read as a string and then parsed, so a non-numeric value throws
        // NumberFormatException rather than JSONException.
        int returncode = Integer.parseInt(objectRoot.getString("returncode"));
        UpdateVersionInfo info = new UpdateVersionInfo();
        if (returncode == 0) {
            JSONObject result = objectRoot.getJSONObject("result");
            if (result != null) {

                // updateinfo and its title, isupdate, content, downloadurl and newversion are all
                // required; any missing key throws JSONException to the caller.
                JSONObject updateinfo = result.getJSONObject("updateinfo");

                info.setTitle(updateinfo.getString("title"));
                info.setIsUpdate(updateinfo.getInt("isupdate"));
                info.setContent(updateinfo.getString("content"));

                info.setDownloadurl(updateinfo.getString("downloadurl"));
                info.setNewversion(updateinfo.getString("newversion"));
            }
        } else {
            // On failure the info object carries only msg, and its other fields stay at their
            // defaults.
            info.setMsg(objectRoot.getString("message"));
        }
        return info;
    }
}
