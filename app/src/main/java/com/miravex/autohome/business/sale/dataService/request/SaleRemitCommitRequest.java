/*
 * Submits an order carrying a phone number and its msgcode, along with city, brand, series, spec,
 * stype, pvid and the device id. makeParams signs the parameter list with the app key and a
 * timestamp, then appends the signature and timestamp. parseData returns only the reply's
 * returncode and message.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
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

public class SaleRemitCommitRequest extends AHDispenseRequest<AskPriceCommitEntity>{
	private String phone;
	private String specId;
	private String brandId;
	private String seriesId;

	private String msgcode;
	private String pvid;
	/**
	 * Kept for the server-timestamp lookup in makeParams.
	 */
	private Context mContext;
	private int cityId;
	private String stype;
	public SaleRemitCommitRequest(Context context,String phone,int cityId,String brandId,String seriesId,String specId,
			String msgcode,String stype,String pvid,IApiDataListener mListener) {		
		super(context, mListener);
		mContext =context;
		this.phone =phone;
		this.cityId = cityId;
		this.specId =specId;
		this.brandId =brandId;
		this.seriesId =seriesId;
		this.msgcode =msgcode;
		this.stype =stype;
		this.pvid =pvid;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		String APPKEY = DataCache.getAppKey();
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("_appid", "app.android"));
		params.add(new BasicNameValuePair("platform", "2"));
		params.add(new BasicNameValuePair("cityid",String.valueOf(cityId)));
		params.add(new BasicNameValuePair("brandid",brandId));
		params.add(new BasicNameValuePair("seriesid",seriesId));
		params.add(new BasicNameValuePair("specid",specId));
		params.add(new BasicNameValuePair("msgcode",msgcode));
		params.add(new BasicNameValuePair("phonenum",phone));
		// The device id is read each time the parameters are built, not in the constructor.
		params.add(new BasicNameValuePair("deviceid",PhoneHelper.getIMEI()));
		params.add(new BasicNameValuePair("stype",stype));
		params.add(new BasicNameValuePair("pvid",pvid));

		String stamp = "";
		// The timestamp from RadioRequestManager is preferred; only when it is null or empty is
		// CommRequestManager asked for one.
		stamp = RadioRequestManager.getInstance().getServerTimestamp(mContext);
		if(TextUtils.isEmpty(stamp)){
			stamp = CommRequestManager.getInstance().getTimeStamp("app.android");
		}
		// Long.parseLong throws NumberFormatException if the stamp is not a whole number, which
		// includes the case where neither source gives a usable value.
		String sign = getInterfaceSign(params, APPKEY, Long.parseLong(stamp));
		LogUtil.i(SaleRemitCommitRequest.class.getSimpleName(), "sign:" + sign);
		// _sign and _timestamp are appended after signing, so the signature covers only the eleven
		// parameters above; adding them earlier would change the list passed to getInterfaceSign.
		params.add(new BasicNameValuePair("_sign", sign));
		params.add(new BasicNameValuePair("_timestamp", stamp));
		rqParams.setUrl(UrlConstant.API_URL240+"/dealer/submitenterorder.ashx");
		rqParams.setParams(params);
		return rqParams;
	}

	@Override
	public AskPriceCommitEntity parseData(String jsonTxt) throws ApiException {
		AskPriceCommitEntity askPriceCommitEntity = new AskPriceCommitEntity();		
		JSONObject obj = null;
		int returncode;
		String message;
		try {
			obj = new JSONObject(jsonTxt);
			// A nonzero returncode is not an error here: it is stored with the message for the
			// caller to check. Only invalid JSON or a missing returncode or message throws.
			returncode = obj.getInt("returncode");
			message = obj.getString("message");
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
		// Returns null rather than a key, unlike the detail and filter requests.
		return null;
	}

}
