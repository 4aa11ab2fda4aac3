/*
 * Requests a message code for a phone number and sendtype. makeParams builds four parameters,
 * signs them with the app key and a timestamp from CommRequestManager, then appends the signature
 * and timestamp. parseData wraps the reply's returncode and message in an AskPriceCommitEntity.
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

public class SaleRemitGetCodeRequest extends AHDispenseRequest<AskPriceCommitEntity>{
	private String phone;
	private String sendtype;

	public SaleRemitGetCodeRequest(Context context,String phone,String sendtype,IApiDataListener mListener) {		
		super(context, mListener);
		this.phone =phone;	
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
		// Unlike the order submit, the timestamp comes only from CommRequestManager; a null or
		// non-numeric value makes Long.parseLong below throw NumberFormatException.
		String stamp = CommRequestManager.getInstance().getTimeStamp(
				"app.android");
		String sign = getInterfaceSign(params, APPKEY, Long.parseLong(stamp));
		LogUtil.i(SaleRemitGetCodeRequest.class.getSimpleName(), "sign:" + sign);
		// Appended after signing, so the signature covers only _appid, sendtype, did and phonenum,
		// in that order.
		params.add(new BasicNameValuePair("_sign", sign));
		params.add(new BasicNameValuePair("_timestamp", stamp));
		rqParams.setUrl(UrlConstant.API_URL240+"/dealer/sentMessage.ashx");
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
			// A nonzero returncode is passed on in the entity, not thrown; only invalid JSON or a
			// missing returncode or message becomes ApiException.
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
		// No cache key is given for this request.
		return null;
	}

}
