/*
 * Asks the Koubei service whether the current user may publish a review for a spec. It sends the
 * spec id and the logged-in user's id, then copies returncode together with the message and counts
 * under result into a KoubeiUserIsSendResultEntity.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.KoubeiUserIsSendResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否可以发布口碑
 */
public class KoubeiCanPublishRequest extends AHDispenseRequest<KoubeiUserIsSendResultEntity>{

	/**
	 * Set once at construction and sent as "sp".
	 */
	private int mSpecId;
	public KoubeiCanPublishRequest(Context context, int specId) {
		super(context,null);
		mSpecId = specId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		rqParams.setUrl( UrlConstant.API_URL_KOUBEI + "/alibiuserissend");
	 	postParams.add(new BasicNameValuePair("sp", String.valueOf(mSpecId)));
	 	// The user id is read from the application singleton when the parameters are built, and
	 	// the string concatenation turns it into text.
	 	postParams.add(new BasicNameValuePair("u",""+MyApplication.getInstance().getUser_2().getUserid()));
		rqParams.setParams(postParams);
		return rqParams;
	}
	
	@Override
	public String getCachekey() {
		// The key is a fixed string, identical for every spec id.
		return "KoubeiSpecDriverModelRequest";	
	}

	@Override
	public KoubeiUserIsSendResultEntity parseData(String jsonTxt) throws ApiException {
		KoubeiUserIsSendResultEntity koubeiEntity = new KoubeiUserIsSendResultEntity();
		try {
			 JSONObject job = new JSONObject(jsonTxt);			
			 koubeiEntity.setReturncode(job.getInt("returncode"));
			 // Unlike the list requests, result is read whatever returncode holds, so a response
			 // without result throws and becomes ApiException.
			 JSONObject resultJson = job.getJSONObject("result");
			 koubeiEntity.setMessagecode(resultJson.getInt("messagecode"));
			 koubeiEntity.setMessageremind(resultJson.getString("messageremind"));
			 koubeiEntity.setSpeccount(resultJson.getInt("speccount"));
			 koubeiEntity.setTodaycount(resultJson.getInt("todaycount"));
			 koubeiEntity.setTotalcount(resultJson.getInt("totalcount"));
		} catch (JSONException e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return koubeiEntity;
	}
}
