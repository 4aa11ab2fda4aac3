/*
 * Builds the parameters for a like/favorite call and reads the reply into a CommonResultEntity.
 * The constructor stores the four target values. makeParams combines them with a fixed app id, a
 * timestamp from CommRequestManager, a device value from PhoneHelper and the current user's key.
 * parseData keeps only the return code and, when the call failed, the message.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoriteRequest extends AHDispenseRequest<CommonResultEntity> {

	int appid;
	int liketype;
	String objid;
	String secobj;

	public AddFavoriteRequest(Context context, IApiDataListener mListener,int appid,int liketype,String objid,String secobj) {
		super(context, mListener);
		
		this.appid=appid;
		this.liketype=liketype;
		this.objid=objid;
		this.secobj=secobj;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// The timestamp is fetched for "app.android", the same value sent as _appid on the next
		// line.
		String stamp = CommRequestManager.getInstance().getTimeStamp(
				"app.android");
		params.add(new BasicNameValuePair("_appid", "app.android"));
		params.add(new BasicNameValuePair("_timestamp", stamp));
		
		params.add(new BasicNameValuePair("appid", Integer.toString(appid)));
		params.add(new BasicNameValuePair("liketype", Integer.toString(liketype)));
		params.add(new BasicNameValuePair("objid", objid));
		params.add(new BasicNameValuePair("secobj", secobj));
		
		params.add(new BasicNameValuePair("sessionid", PhoneHelper.getIMEI()));
		params.add(new BasicNameValuePair("authorization",
				MyApplication.getInstance().getUser_2().getKey()));
		params.add(new BasicNameValuePair("autohomeua",NetConstant.USER_AGENT));
		
		rqParams.setParams(params);
		
		rqParams.setUrl("https://reply.sample-site.example/api/like/set.json");

		return rqParams;
	}

	@Override
	public CommonResultEntity parseData(String jsontxt) throws ApiException {
		CommonResultEntity entity = new CommonResultEntity();
        try {
            // Appending "" turns a null reply into the text "null". JSONObject rejects that text,
            // so a null reply ends as the ApiException below rather than a NullPointerException.
            JSONObject myJsonObject = new JSONObject(jsontxt + "");
            // returncode is read as a string and then parsed. Text that is not a number throws
            // NumberFormatException, which the JSONException catch does not handle.
            int returncode = Integer.parseInt(myJsonObject
                    .getString("returncode"));

            entity.setReturnCode(returncode);
            // message is read only when the call failed, so a success reply may leave it out.
            if (returncode != 0) {
                entity.setMessage(myJsonObject.getString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return entity;
	}

	@Override
	public String getCachekey() {
		// The key is fixed and shared by every instance, whatever its target values.
		return "AddFavoriteRequest";
	}
}
