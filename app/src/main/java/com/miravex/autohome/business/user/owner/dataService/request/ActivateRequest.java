/*
 * Request that sends a user id, mobile number, vd and cd code to the mobileauth path under
 * API_URL240 and reduces the JSON reply to a CommonResultEntity. makeParams builds the parameters
 * and URL; parseData reads returncode and, only on a non-zero code, the message.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateRequest extends AHDispenseRequest<CommonResultEntity> {

	private String vd;
	private String cCode;
	private String phoneNum;
	private int userid;
	
	
	public ActivateRequest(Context context,IApiDataListener mListener, int userid,String phoneNum,String vd,String cCode) {
		super (context,mListener);
		this.userid = userid;
		this.phoneNum=phoneNum;
		this.vd = vd;
		this.cCode = cCode;
	}
	
	@Override
	public RequestParams makeParams()throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();		
		htmlParams.add(new BasicNameValuePair("u", String.valueOf(userid)));  
		// String.valueOf on these String fields turns a null into the text null instead of
		// throwing, so a missing value is still sent.
		htmlParams.add(new BasicNameValuePair("m", String.valueOf(phoneNum)));
		htmlParams.add(new BasicNameValuePair("vd", String.valueOf(vd)));
		htmlParams.add(new BasicNameValuePair("cd", String.valueOf(cCode)));
		rqParams.setParams(htmlParams);
		
		rqParams.setUrl(new StringBuilder()
		.append(UrlConstant.API_URL240)
		.append("/user/mobileauth").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public CommonResultEntity parseData(String jsonTxt) throws ApiException {
		CommonResultEntity entity = new  CommonResultEntity ();
		try {
			JSONObject root = new JSONObject(new StringBuilder()
			.append(jsonTxt)
			.toString());
			// returncode is read as text and parsed; a non-numeric value raises
			// NumberFormatException, which the JSONException handler does not catch.
			int returncode=Integer.parseInt(root.getString("returncode"));
			entity.setReturnCode(returncode);
			// On success the message stays unset, so callers should read it only when the code is
			// non-zero.
			if(returncode!=0)
				entity.setMessage(root.getString("message"));

		} catch (JSONException e) {
			// Malformed JSON, a missing returncode, or a failure code without message becomes
			// ApiException -20002.
			throw new ApiException(-20002,"解析Json异常",e);
		}
		return entity;
	}

}
