/*
 * Submits a price inquiry about a car series and spec to a single dealer as a multipart form post,
 * and keeps only the return code and message from the reply. Values are captured at construction.
 * makeParams combines them with fixed flags, the client version, the stored channel and the
 * current user's id. parseData wraps the reply in an AskPriceCommitEntity. A null cache key means
 * the reply is not cached under any key.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.AskPriceCommitEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskPriceCommitRequest extends AHDispenseRequest<AskPriceCommitEntity> {
	private String cityid;
	private String provinceid;
	/**
	 * A single dealer id, sent under the dealerid form field.
	 */
	private String dealerid;
	private String seriesid;
	private String specid;
	private String username;
	private String phone;
	private String siteid;
	private String devicetoken;
	private String deviceid;
	private String eid;
	private String lot;
	private String lat;

	public AskPriceCommitRequest(Context context, String cityid,
								 String provinceid, String dealerid, String seriesid, String specid,
								 String username, String phone, String siteid, String devicetoken,
								 String deviceid, String eid, String lot, String lat,
								 IApiDataListener mListener) {
		super(context, mListener);
		this.cityid = cityid;
		this.provinceid = provinceid;
		this.dealerid = dealerid;
		this.seriesid = seriesid;
		this.specid = specid;
		this.username = username;
		this.phone = phone;
		this.siteid = siteid;
		this.devicetoken = devicetoken;
		this.deviceid = deviceid;
		this.eid = eid;
		this.lot = lot;
		this.lat = lat;
	}

	@Override
	public AskPriceCommitEntity parseData(String jsonText) throws ApiException {
		AskPriceCommitEntity askPriceCommitEntity = new AskPriceCommitEntity();
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			// Both fields are required. A reply that is not a JSON object or lacks either field
			// fails as ApiException -20002, while a non-zero returncode is simply passed back in
			// the entity.
			int returncode = jsonObject.getInt("returncode");
			String message = jsonObject.getString("message");
			askPriceCommitEntity.setReturncode(returncode);
			askPriceCommitEntity.setMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		return askPriceCommitEntity;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams params = new RequestParams(1);
		// Every constructor value goes into the map as given. A HashMap does not keep the order in
		// which fields were put.
		Map<String, String> mulPartParams = new HashMap<String, String>();
		mulPartParams.put("cityid", cityid);
		mulPartParams.put("provinceid", provinceid);
		mulPartParams.put("dealerid", dealerid);
		mulPartParams.put("seriesid", seriesid);
		mulPartParams.put("specid", specid);
		mulPartParams.put("username", username);
		mulPartParams.put("phone", phone);
		mulPartParams.put("siteid", siteid);
		mulPartParams.put("devicetoken", devicetoken);
		mulPartParams.put("deviceid", deviceid);
		mulPartParams.put("a", "2");
		mulPartParams.put("pm", "2");
		// The version comes from AHClientConfig when the parameters are built, not when the
		// request is constructed.
		mulPartParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
		mulPartParams.put("channelid", SpHelper.getChannel());
		// Reads the current user's id when makeParams runs and turns it into text by joining it
		// onto an empty string.
		mulPartParams.put("userid", "" + MyApplication.getInstance().getUser_2().getUserid());
		mulPartParams.put("eid", eid);
		mulPartParams.put("lot", lot);
		mulPartParams.put("lat", lat);
		// Debug log of the device, channel, user and eid values. The channel and user are looked
		// up again rather than read from the map.
		LogUtil.d("ALEX", "deviceid : " + deviceid + "  channelid: "
				+ SpHelper.getChannel() + "  userid : "
				+ MyApplication.getInstance().getUser_2().getUserid() + "  eid : " + eid);
		params.setMultiPartParams(mulPartParams);
		params.setUrl(UrlConstant.API_URL240 + "/dealer/AskPrice.ashx");
		return params;
	}

	@Override
	public String getCachekey() {
		return null;
	}

}
