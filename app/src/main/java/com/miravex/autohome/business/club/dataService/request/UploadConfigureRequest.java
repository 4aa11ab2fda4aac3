/*
 * Asks the club server for the video upload settings of the signed-in member and maps the reply
 * into an UploadConfigureEntity. makeParams builds the query from fixed appid and pm values, the
 * client version, the member id, the IMEI, the user agent and the network mode. parseData turns a
 * null body, a non-zero returncode or malformed JSON into an ApiException, so callers get either a
 * fully filled entity or an exception. getCachekey returns null for this request.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.UploadConfigureEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传配置请求
 */
public class UploadConfigureRequest extends AHDispenseRequest<UploadConfigureEntity>{

	public UploadConfigureRequest(Context context, IApiDataListener mListener) {
		super(context, mListener);
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams params = new RequestParams(4);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		
		urlParams.add(new BasicNameValuePair("appid", "2"));
		urlParams.add(new BasicNameValuePair("pm", "2"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
		// The user object is read from MyApplication each time params are built, so the member id
		// reflects whoever is signed in at that moment.
		urlParams.add(new BasicNameValuePair("memberid", 
				String.valueOf(MyApplication.getInstance().getUser_2().getUserid())));
		urlParams.add(new BasicNameValuePair("imei", String.valueOf(PhoneHelper.getIMEI())));
		urlParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		urlParams.add(new BasicNameValuePair("netmode", PhoneHelper.getNetWorkMode()));
		
		params.setParams(urlParams);
		
		params.setUrl(UrlConstant.API_URL400_CLUB + "/club/getuploadsetting.ashx");
		return params;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public UploadConfigureEntity parseData(String jsonTxt) throws ApiException {
		try {
			// A null body is reported with the same code and message as a JSON parse failure in
			// the catch below, so callers cannot tell the two apart by the exception alone.
			if(jsonTxt == null){
				throw new ApiException(-20000, "网络请求失败, 请重试");
			}
			JSONObject root = new JSONObject(jsonTxt);
			int retCode = root.getInt("returncode");
			// The server's own code and message are passed through unchanged; e.g. returncode 5
			// with message "x" becomes ApiException(5, "x").
			if(retCode != 0){
				String msg = root.getString("message");
				throw new ApiException(retCode, msg);			
			}
			
			UploadConfigureEntity configEntity = new UploadConfigureEntity();
			JSONObject obj = root.getJSONObject("result");
			
			// Each field is read with getInt or getString, which throw on a missing key or a wrong
			// type, so an incomplete result object ends in the catch rather than in a partly
			// filled entity.
			configEntity.setEnableFlag(obj.getInt("enabled"));
			configEntity.setDisabledTips(obj.getString("disabled_tips"));
			configEntity.setVideoRate(obj.getInt("video_rate"));
			configEntity.setMaxSecond(obj.getInt("max_second")); 
			configEntity.setVideoHeight(obj.getInt("video_h"));
			configEntity.setVideoWidth(obj.getInt("video_w"));
			
			return configEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20000, "网络请求失败, 请重试");
		}	
	}
}
