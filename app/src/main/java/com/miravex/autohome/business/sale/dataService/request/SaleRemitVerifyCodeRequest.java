/*
 * Checks a message code entered for a phone number and sendtype. It builds the same signed request
 * as the code-sending one, with msgcode added as a fifth signed parameter, and sends it to the
 * verification endpoint. The server's returncode and message come back in an AskPriceCommitEntity
 * without being judged here.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.sale.bean.AskPriceCommitEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleRemitVerifyCodeRequest extends AHDispenseRequest<AskPriceCommitEntity>{
	private String phone;
	private String msgcode;
	/**
	 * sendtype is sent with the code, alongside phone and msgcode.
	 */
	private String sendtype;
	public SaleRemitVerifyCodeRequest(Context context,String phone,String msgcode,String sendtype,IApiDataListener mListener) {		
		super(context, mListener);
		this.phone =phone;	
		this.msgcode =msgcode;
		this.sendtype =sendtype;	
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		String APPKEY = DataCache.getAppKey();
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app.android"));
		params.add(new BasicNameValuePair("sendtype", sendtype));
		params.add(new BasicNameValuePair("did",PhoneHelper.getIMEI()));
		params.add(new BasicNameValuePair("phonenum", phone));
		// msgcode is added before signing so the signature covers it; moving it after the
		// signature step would leave it out of the signed list.
		params.add(new BasicNameValuePair("msgcode", msgcode));
		
		// Only CommRequestManager supplies the timestamp here; a null or non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		String stamp = CommRequestManager.getInstance().getTimeStamp(
				"app.android");
		String sign = getInterfaceSign(params, APPKEY, Long.parseLong(stamp));
		LogUtil.i(SaleRemitVerifyCodeRequest.class.getSimpleName(), "sign:" + sign);
		// _sign and _timestamp go last and are not part of the signed list.
		params.add(new BasicNameValuePair("_sign", sign));
		params.add(new BasicNameValuePair("_timestamp", stamp));
		rqParams.setUrl(UrlConstant.API_URL240+"/dealer/verificmessage.ashx");
		rqParams.setParams(params);
		return rqParams;
	}

	@Override
	public AskPriceCommitEntity parseData(String jsonTxt) throws ApiException {
		AskPriceCommitEntity askPriceCommitEntity = new AskPriceCommitEntity();		
		JSONObject curr = null;
		int returncode;
		String message;
		try {
			curr = new JSONObject(jsonTxt);
			// Whether the code was accepted is left to the caller through returncode; only invalid
			// JSON or a missing returncode or message throws ApiException.
			returncode = curr.getInt("returncode");
			message = curr.getString("message");
			askPriceCommitEntity.setReturncode(returncode);
			askPriceCommitEntity.setMessage(message);
				
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException( -20002, "解析Json异常", e);
		}
		return askPriceCommitEntity;
	}

	@Override
	public String getCachekey() {
		// Like the code-sending request, returns null instead of a cache key.
		return null;
	}

}
