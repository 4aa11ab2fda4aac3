/*
 * Posts one like for a bulletin message and reports failure as ApiException. makeParams signs an
 * app id and timestamp into URL parameters and puts the message id, device IMEI, a type and the
 * user agent in the body. parseData only checks the return code and returns 0 when it is 0.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.NetConstant;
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

/**
 * Request that adds one "like" to a bulletin message.
 */
public class BulletinUpCountRequest extends AHDispenseRequest<Integer> {
	private int mMessageId;
	private static final String Tag = "BulletinUpCountRequest";

	public BulletinUpCountRequest(Context context, int messageId,IApiDataListener mListener) {
		super(context, mListener);
		mMessageId = messageId;
	}

	@Override
	public Integer parseData(String jsonTxt) throws ApiException {
		// Nothing assigns letterId, so a successful reply always yields 0.
		int letterId = 0;
		try {
			LogUtil.d(Tag, "jsonTxt:" + jsonTxt);
			// Appending "" turns a null reply into the text "null", which is not a JSON object and
			// so fails as -20002.
			JSONObject root = new JSONObject(jsonTxt + "");
			int returncode = Integer.parseInt(root.getString("returncode"));
			if (returncode != 0) {
				String message = root.getString("message");
				throw new ApiException(returncode, message);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return letterId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		rqParams.setAppTimeStampSign(true);
		// The timestamp is read once, so the signed pair and the URL pair carry the same value; a
		// non-numeric timestamp throws NumberFormatException here.
		long timestamp = Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app"));
		List<NameValuePair> paramsSign = new LinkedList<NameValuePair>();
		paramsSign.add(new BasicNameValuePair("_appid", "app"));
		paramsSign.add(new BasicNameValuePair("_timestamp",String.valueOf(timestamp)));
		List<NameValuePair> signUrlParams = new LinkedList<NameValuePair>();
		signUrlParams.add(new BasicNameValuePair("_appid", "app"));
		signUrlParams.add(new BasicNameValuePair("_timestamp",String.valueOf(timestamp)));
		// The sign covers only _appid and _timestamp, not the body fields added below.
		signUrlParams.add(new BasicNameValuePair("_sign", RequestParams
				.getSign(paramsSign)));
		rqParams.setParamsSignUrl(signUrlParams);

		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("messageid",String.valueOf(mMessageId)));
		postParams.add(new BasicNameValuePair("key", PhoneHelper.getIMEI()));
		postParams.add(new BasicNameValuePair("type", "1"));
		postParams.add(new BasicNameValuePair("autohomeua",NetConstant.USER_AGENT));

		rqParams.setParams(postParams);

		String url = "http://cmsopen.api.host.example/api/MessagePraise/Add";
		rqParams.setUrl(url);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}
}
