/*
 * Asks for VR live icons for one exhibition and scene, sending the device id, and parses the
 * reply's result.list into VRLiveIcon objects. parseData never returns null: a non-zero returncode
 * or a missing "result" gives an empty list, and malformed JSON gives whatever items were parsed
 * before the error.
 */
package com.calbedor.mainlib.servant;

import com.calbedor.platform.player.model.VRLiveIcon;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRLiveVideoPlayServant extends BaseServant<List<VRLiveIcon>> {

    private static final String URL = "https://comm.app.carportal.example/comm_v1.0.0/comm/vr/live/driveEnquiry";

    public void getVRLiveInfo(String exhibitionid ,String sceneid, final ResponseListener<List<VRLiveIcon>> callback) {

        List<NameValuePair> list = new LinkedList<>();
        // The device id is always sent here, with no check of a push or privacy setting.
        list.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        list.add(new BasicNameValuePair("exhibitionid", exhibitionid));
        list.add(new BasicNameValuePair("sceneid", sceneid));

        String url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, list, URL).getFormatUrl();

        getData(url,callback);
    }

    @Override
    public List<VRLiveIcon> parseData(String details) {
        LogUtil.d("vr-live","parseData "+details);
        VRLiveIcon vrLiveIcon;
        List<VRLiveIcon> mItems = new ArrayList<>();
        try {
            JSONObject o = new JSONObject(details);
            // getInt throws if returncode is missing or not numeric. The catch below turns that
            // into an empty list.
            int returncode = o.getInt("returncode");
            if (returncode == 0 && o.has("result")) {
                JSONArray array = o.getJSONObject("result").getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    vrLiveIcon = new VRLiveIcon();
                    // optString gives "" for any missing field, so icons may carry empty title,
                    // icon, url or event.
                    vrLiveIcon.setTitle(object.optString("title"));
                    vrLiveIcon.setIcon(object.optString("icon"));
                    vrLiveIcon.setUrl(object.optString("url"));
                    vrLiveIcon.setEvent(object.optString("event"));
                    // pvid is set only when the key exists, so the icon's own default stays in
                    // place otherwise.
                    if (object.has("pvid"))
                        vrLiveIcon.setPvid(object.optString("pvid"));
                    mItems.add(vrLiveIcon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mItems;
    }
}
