/*
 * Fetches the signed-in user's garage car list from the platform carport endpoint and turns the
 * JSON reply into an OwnerMyCarListResult of MyCarEntity items. getMyCarListData assembles the
 * query pairs and hands the URL to the inherited getData, while getPostParams separately builds a
 * signed parameter map. Replies pass through parseData, which delegates to the static parseResult
 * and then refreshes one HttpCacheDb entry keyed "OwnerMyCarListServant". That entry is cleared on
 * every parse and rewritten only for a successful, non-empty list.
 */
package com.miravex.autohome.business.platform.garage.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.bean.OwnerMyCarListResult;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得我的车列表请求
 */
public class OwnerMyCarListServant extends BaseServent<OwnerMyCarListResult> {

	/**
	 * Query pairs keep insertion order and go to URLFormatter.getLineListsReqURL, whose returned
	 * string is the URL passed to getData.
	 */
	public void getMyCarListData(ResponseListener<OwnerMyCarListResult> mListener) {

        List<NameValuePair> paramList = new LinkedList<NameValuePair>();
        paramList.add(new BasicNameValuePair("pm", "2"));
        paramList.add(new BasicNameValuePair("a", "1"));
        paramList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        paramList.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
        // Logged-out users still send auth, with an empty value.
        if(MyApplication.getInstance().getIsLogin()){
            paramList.add(new BasicNameValuePair("auth", MyApplication.getInstance().getUser_2().getKey()));
        }else{
            paramList.add(new BasicNameValuePair("auth", ""));
        }
        paramList.add(new BasicNameValuePair("userid", String.valueOf(Ah2User.getUserId())));

        String url_ = "https://platform.app.carhub.example/api/carport/cars";
        String url = URLFormatter.getLineListsReqURL(url_, paramList);
        setMethod(0);
        getData(url, mListener);
	}

	@Override
	public Map<String, String> getPostParams() {

		// Unlike the query above, this map uses a=2 and adds udid and _timestamp.
		Map<String, String> map = new HashMap<String, String>();
		map.put("v", AHClientConfig.getInstance().getAhClientVersion());
		map.put("pm", "2");
		map.put("a", "2");
		map.put("auth", MyApplication.getInstance().getUser_2().getKey());
		 map.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		map.put("deviceid", PhoneHelper.getIMEI());
		map.put("userid", String.valueOf(Ah2User.getUserId()));
		map.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		// The signature covers every entry put so far, so _sign must go in last; an entry put
		// after this line would be sent without being signed.
		String result = AHCommonSignUtil.getInstance().getPostSignature(map, PlatformAPI.getPlatformAPIKey());
		map.put("_sign", result);
		return map;
	}

	@Override
	public OwnerMyCarListResult parseData(String data) throws Exception {
		OwnerMyCarListResult result = parseResult(data);
		HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
		// Deleting before the check means a non-zero returncode or an empty list leaves no cached
		// copy at all, not the previous one; on success the raw JSON is stored with the current
		// epoch milliseconds as a string.
		httpCacheDb.delete("OwnerMyCarListServant");
		if (result != null && result.returncode == 0 && !result.getmList().isEmpty()) {
			httpCacheDb.add("OwnerMyCarListServant", data, System.currentTimeMillis() + "");
		}
		return result;
	}

	/**
	 * Static, with no instance state. A JSONException is printed and swallowed, so the returned
	 * object holds whatever was filled before the failure; e.g. a missing key in the third car
	 * leaves two cars in the list.
	 */
	public static OwnerMyCarListResult parseResult(String jsonData) {
		OwnerMyCarListResult rs = new OwnerMyCarListResult();
		List<MyCarEntity> cacheLists = rs.getmList();
		try {
			JSONObject jroot = new JSONObject(jsonData);
			rs.returncode = jroot.getInt("returncode");
			rs.message = jroot.getString("message");
			// result is read even for a non-zero returncode, so a reply without it stops parsing
			// with an empty list.
			JSONObject rsObject = jroot.getJSONObject("result");
			if (rs.returncode == 0) {
				JSONArray list = rsObject.getJSONArray("list");
				// Every key below is required; a missing one throws and ends the loop at that car.
				for (int i = 0; i < list.length(); i++) {
					JSONObject mData = list.getJSONObject(i);
					MyCarEntity contact = new MyCarEntity();
					contact.setAutoid(mData.getInt("autoid"));
					contact.setAutoprop(mData.getInt("autoprop"));
					contact.setBrandid(mData.getInt("brandid"));
					contact.setBrandlogo(mData.getString("brandlogo"));
					contact.setBrandname(mData.getString("brandname"));
					contact.setCarid(mData.getInt("carid"));
					contact.setCarnumber(mData.getString("carnumber"));
					contact.setEnginenum(mData.getString("enginenum"));
					contact.setFramenum(mData.getString("framenum"));
					contact.setIscomplete(mData.getInt("iscomplete"));
					contact.setLicenseurl(mData.getString("licenseurl"));
					contact.setPwd(mData.getString("pwd"));
					contact.setQuerycityids(mData.getString("querycityids"));
					contact.setRegistnum(mData.getString("registnum"));
					contact.setSeriesid(mData.getInt("seriesid"));
					contact.setSeriesname(mData.getString("seriesname"));
					contact.setSpecid(mData.getInt("specid"));
					contact.setSpecname(mData.getString("specname"));
					contact.setStatus(mData.getInt("status"));
					contact.setUsername(mData.getString("username"));
					// The reply key ctime fills the create time.
					contact.setCreatetime(mData.getString("ctime"));
					cacheLists.add(contact);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rs;
	}

    @Override
    public IDataChecker getDataChecker() {
        return new DebugServantDataChecker();
    }
    
}
