/*
 * Requests an upload credential from the club server for the given pk and maps the reply into an
 * UploadTokenEntity. makeParams sends the same client and device fields as the upload settings
 * request, plus the member's uc_ticket and the pk passed to the constructor. parseData rejects a
 * null body, a non-zero returncode or malformed JSON with an ApiException; otherwise it fills
 * every token field from the result object. getCachekey returns null.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.UploadTokenEntity;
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
 * 上传视频凭证请求
 */
public class UploadTokenRequest extends AHDispenseRequest<UploadTokenEntity>{
	/**
	 * Supplied by the caller and sent unchanged as the pk query parameter each time makeParams
	 * runs.
	 */
	private String mPk;
	
	public UploadTokenRequest(Context context, String pk, IApiDataListener mListener) {
		super(context, mListener);
		mPk = pk;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams params = new RequestParams(4);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		
		urlParams.add(new BasicNameValuePair("appid", "2"));
		urlParams.add(new BasicNameValuePair("pm", "2"));
		urlParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
		urlParams.add(new BasicNameValuePair("memberid", 
				String.valueOf(MyApplication.getInstance().getUser_2().getUserid())));
		// uc_ticket comes from the same user object as memberid, so both reflect the user held by
		// MyApplication when the params are built.
		urlParams.add(new BasicNameValuePair("uc_ticket", MyApplication.getInstance().getUser_2().getKey()));
		urlParams.add(new BasicNameValuePair("imei", String.valueOf(PhoneHelper.getIMEI())));
		urlParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		urlParams.add(new BasicNameValuePair("netmode", PhoneHelper.getNetWorkMode()));
		urlParams.add(new BasicNameValuePair("pk", mPk));
		
		params.setParams(urlParams);
		
		params.setUrl(UrlConstant.API_URL400_CLUB + "/club/getuploadtoken.ashx");
		return params;
	}

	@Override
	public String getCachekey() {
		return null;
	}
	
	@Override
	public UploadTokenEntity parseData(String jsonTxt) throws ApiException {
		try {
			// A null body and malformed JSON share code -20000 and the same message, so the
			// exception alone does not show which of the two happened.
			if(jsonTxt == null){
				throw new ApiException(-20000, "网络请求失败, 请重试");
			}
			JSONObject root = new JSONObject(jsonTxt);
			int retCode = root.getInt("returncode");
			// A non-zero returncode passes the server's code and message straight through to the
			// caller.
			if(retCode != 0){
				String msg = root.getString("message");
				throw new ApiException(retCode, msg);			
			}
			
			UploadTokenEntity tokenEntity = new UploadTokenEntity();
			JSONObject obj = root.getJSONObject("result");
			
			// pk, dead_line and sp are read as ints and the rest as strings; a missing key or a
			// wrong type throws JSONException and lands in the catch, so no half-filled entity is
			// returned.
			tokenEntity.setPkId(obj.getInt("pk"));
			tokenEntity.setUploadMode(obj.getInt("upload_mode"));
			tokenEntity.setUploadUrl(obj.getString("upload_url"));
			tokenEntity.setFileKey(obj.getString("file_key"));
			tokenEntity.setVideoUrl(obj.getString("server_time"));
			tokenEntity.setDeadLine(obj.getInt("dead_line"));
			tokenEntity.setToken(obj.getString("token"));
			tokenEntity.setSpId(obj.getInt("sp"));
			
			return tokenEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20000, "网络请求失败, 请重试");
		}	
	}
}
