/*
 * Fetches the server's timestamp and stores how far it is from the device clock. getServerTime
 * builds the request URL and hands it to getData with a listener. parseData extracts the timestamp
 * string, the data checker accepts every response, and the listener converts the string to seconds
 * and saves server time minus local time through SpHelper.
 */
package com.miravex.autohome.common.dataservice;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取服务器时间
 */
public class GetServerTimeServant extends AHBaseServant<String>{
    
	
    public void getServerTime(){
    	// Each parameter is inserted at index 0, so the final order is v, pm, a, the reverse of
    	// insertion.
    	List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(0, new BasicNameValuePair("a", "2"));
		urlParams.add(0, new BasicNameValuePair("pm", "2"));
		urlParams.add(0, new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        URLFormatter formatter1 = new URLFormatter(URLFormatter.EParamType.URL_PARAM, 
        		URLFormatter.EParamInfo.NULL, urlParams,
				UrlConstant.TIME_STAMP_URL);
        String url = formatter1.getFormatUrl();
        
        getData(url, new ServerTimeResponseListener());
    }

    @Override
    public String parseData(String jsonTxt) throws ApiException {
    		// Stays "0" when returncode is not 0 or any JSON step throws, since the exception is
    		// swallowed; the listener then ignores it because its length is not 10.
    		String timestamp="0";
			JSONObject mJsonObject;
			try {
				mJsonObject = new JSONObject(jsonTxt);
				int returncode=mJsonObject.getInt("returncode");
				if(returncode==0)
				timestamp = mJsonObject.getJSONObject("result").getString("timestamp");
			} catch (JSONException e) {
			}
            return timestamp;
      }

    @Override
    public IDataChecker getDataChecker() {
        return new MeDataChecker();
    }	
    
    static class MeDataChecker implements IDataChecker{

        @Override
        public CheckerResult checkData(String data) {
            // Every response passes the check with code 0, leaving validation to parseData.
            return new CheckerResult(true, 0, "");
        }        
    }
    
    static class ServerTimeResponseListener extends ResponseListener<String>{

		@Override
		public void onReceiveData(String timeStamp, EDataFrom dataFrom,
				Object tag) {
			try {
				// Only a 10-digit string, matching seconds since the epoch, is used. A server
				// value 60 seconds ahead of the device stores +60; a negative result means the
				// device clock is ahead.
				if (timeStamp!=null&&timeStamp.length()==10) {
					long nativeTime = System.currentTimeMillis()/1000;
					long serverTime = Long.parseLong((timeStamp));
					long subresult = serverTime - nativeTime;
	                SpHelper.commitClubSubTimeStamp(subresult);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
    }
}
