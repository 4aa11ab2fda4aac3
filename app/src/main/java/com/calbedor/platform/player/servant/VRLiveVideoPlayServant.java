/*
 * Requests VR live icons for an exhibition and scene and parses the reply into VRLiveIcon objects.
 * getVRLiveInfo builds a query from the device id and the two ids and passes it to getData.
 * parseData turns the body into a list that is never null.
 */
package com.calbedor.platform.player.servant;

import android.content.Context;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.platform.player.model.VRLiveIcon;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRLiveVideoPlayServant extends AHBaseServant<List<VRLiveIcon>>{

	private static final String URL = "https://comm.app.calbedor.com.cn/comm_v1.0.0/comm/vr/live/driveEnquiry";
	private Context mContext;
	
	public VRLiveVideoPlayServant(Context context) {
		mContext = context;
	}
	
	public void getVRLiveInfo(String exhibitionid, String sceneid, ResponseListener<List<VRLiveIcon>> listener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// The device id is looked up with the application context, which is the only use of the
		// stored context here.
		params.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(mContext.getApplicationContext())));
		params.add(new BasicNameValuePair("exhibitionid", exhibitionid));
		params.add(new BasicNameValuePair("sceneid", sceneid));

		String url = URLFormatter.getEqualsListsReqURL(URL, params);		
		getData(url, listener);
	}
	
	@Override
	public List<VRLiveIcon> parseData(String jsonData) {
		LogUtil.d("vr-live", "parseData " + jsonData);
		List<VRLiveIcon> list = new ArrayList<VRLiveIcon>();
		try {
			JSONObject resultObj = new JSONObject(jsonData); 

			// A missing or non-integer returncode throws into the catch and yields an empty list.
			// A non-zero code or a missing result also yields an empty list, without an exception.
			if(resultObj.getInt("returncode") == 0 && resultObj.has("result")) {
				JSONObject jsonObject = resultObj.getJSONObject("result");
				// A missing "list" throws into the catch. An entry that is not an object throws
				// mid-loop, so icons parsed before it are still returned.
				JSONArray array = jsonObject.getJSONArray("list");
				for(int i=0;i< array.length();i++) {
					JSONObject obj = array.getJSONObject(i);
					VRLiveIcon icon = new VRLiveIcon();
					icon.setTitle(obj.optString("title"));
					icon.setIcon(obj.optString("icon"));
					icon.setUrl(obj.optString("url"));
					icon.setEvent(obj.optString("event"));
					// pvid is set only when the key exists; otherwise the icon keeps its own
					// default.
					if (obj.has("pvid")) {
						icon.setPvid(obj.optString("pvid"));
					}
					list.add(icon);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
}
