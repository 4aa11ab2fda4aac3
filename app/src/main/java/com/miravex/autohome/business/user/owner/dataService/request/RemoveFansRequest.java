/*
 * Builds and parses a signed request that removes the member given by memberid from the current
 * user's fans. makeParams puts together the post fields, the URL, the app key, the timestamp and
 * the sign flag. parseData turns the reply into a CommonResultEntity that holds the return code
 * and, on failure, the server message. The context and listener go straight to the
 * AHDispenseRequest base.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFansRequest extends
        AHDispenseRequest<CommonResultEntity> {
	
	/**
	 * Sent as its decimal text, so a memberid of 123 goes out as "123".
	 */
	private int memberid;
    
    public RemoveFansRequest(Context context, int memberid,IApiDataListener listener){
    	super(context, listener);
    	this.memberid = memberid;
    }
    

    public CommonResultEntity parseData(String jsonTxt) throws ApiException {
        CommonResultEntity entity = new CommonResultEntity();

        try {
            // The "" prefix turns a null reply into the text "null". JSONObject rejects that text,
            // so a null reply ends as the ApiException below rather than a NullPointerException.
            JSONObject root = new JSONObject("" + jsonTxt);

            int returncode = Integer
                    .parseInt(root.getString("returncode"));
            entity.setReturnCode(returncode);

            // Zero leaves the message unset, and any other code copies the server message for the
            // caller.
            if (returncode != 0) {
                entity.setMessage(root.getString("message"));
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        
        return entity;
    }


	@Override
	public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("_appid",
		        "app"));
        // Needs a current user from getUser_2(), because calling getKey() on null would throw
        // before any request is built.
        postParams.add(new BasicNameValuePair("authorization", MyApplication.getInstance()
                .getUser_2().getKey()));
        postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        postParams.add(new BasicNameValuePair("memberid", memberid + "")); 

        rqParams.setParams(postParams);
        rqParams.setUrl("https://i.api.carsite.example/api/Relations/RemoveFans");
        
        rqParams.setAppKey(DataCache.getAppKey());
        
        // The timestamp comes back as a string and must be all digits, or parseLong throws
        // NumberFormatException out of makeParams.
        rqParams.setTimeStamp(Long.parseLong(CommRequestManager
                    .getInstance().getTimeStamp("app")));
        
        rqParams.setSign(true);


        return rqParams;
    }
    
   /**
    * Supplies no cache key for this request.
    */
   public String getCachekey() {
        return null;
    }
}
