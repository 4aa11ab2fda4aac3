/*
 * Sends a private letter to one member through the signed private-letter API and reads back the id
 * the server gives the letter. The constructor stores the recipient id, the recipient name and the
 * letter body. makeParams turns these into post fields and adds the auth key, app key and
 * timestamp. parseData throws an ApiException with the server's own code and message when
 * returncode is not zero, and otherwise returns result.letterid.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyPrivateLetterRequest extends AHDispenseRequest<Integer> {
    
    private int acceptMemberId;
    
    private String acceptMemberName;
    
    private String letterContent;
    
    
    
    public ReplyPrivateLetterRequest(Context context, int acceptMemberId, String acceptMemberName,
            String letterContent, IApiDataListener mListener) {
        super(context, mListener);
        
        this.acceptMemberId = acceptMemberId;
        this.acceptMemberName = acceptMemberName;
        this.letterContent = letterContent;
    }

    @Override
	public Integer parseData(String jsonTxt) throws ApiException {
        int letterId=0;
        try {
            JSONObject root = new JSONObject("" + jsonTxt);

            int returncode = Integer.parseInt(root.getString("returncode"));

            if (returncode != 0) {
                /**请求返回错误码，则抛出API异常**/
                throw new ApiException(returncode,
                       root.getString("message"));
            }
            
          // Read only after the code check, so an error reply needs no result object. If a
          // successful reply lacks result or letterid, a JSONException is raised and reported as
          // ApiException -20002.
          JSONObject result = root.getJSONObject("result");
          if (result!=null) {
              letterId = result.getInt("letterid");
          }
            
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        
        return letterId;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("_appid",
		        "app"));
        // Requires a current user from getUser_2(); a null user throws before the list is
        // complete.
        postParams.add(new BasicNameValuePair("authorization", MyApplication.getInstance()
                .getUser_2().getKey()));  
        postParams.add(new BasicNameValuePair("acceptmemberid", String.valueOf(acceptMemberId)));
        postParams.add(new BasicNameValuePair("acceptname", acceptMemberName));
        postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
        
        try {
			// Only the body is URL-encoded, and as GB2312: a space becomes "+" and each non-ASCII
			// character becomes its GB2312 bytes as %XX escapes. The recipient name goes out
			// unencoded. If the charset is unsupported, the exception is caught and lettercontent
			// is left out of the request entirely.
			postParams.add(new BasicNameValuePair("lettercontent",URLEncoder.encode(letterContent, "gb2312")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        rqParams.setParams(postParams);
        rqParams.setUrl("https://i.api.carsite.example/api/privateletter/sendprivateletter");
        
        rqParams.setAppKey(DataCache.getAppKey());
        
        // parseLong needs an all-digit timestamp string, or NumberFormatException escapes
        // makeParams.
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
