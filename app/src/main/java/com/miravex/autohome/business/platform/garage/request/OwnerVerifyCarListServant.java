/*
 * Fetches the current user's certified cars with a GET request and turns the response into an
 * OwnerVerifyCarListResult. getVerifyCarList builds query pairs, formats them into the URL, logs
 * the URL with the auth part masked, and starts the request. parseData hands the text to the
 * static parseResult, then replaces the HttpCacheDb entry keyed by the class name. parseResult is
 * public and static, so it can also parse text that did not come from a request; it catches JSON
 * errors and returns whatever it had filled in by then.
 */
package com.miravex.autohome.business.platform.garage.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.garage.bean.OwnerVerifyCarListResult;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人认证的车辆信息
 * 
 * @ClassName: OwnerVerifyCarListServant
 */
public class OwnerVerifyCarListServant extends
        BaseServent<OwnerVerifyCarListResult> {
    /**
     * 获取认证车列表接口。
     * @param listener   请求监听器
     */
    public void getVerifyCarList(ResponseListener<OwnerVerifyCarListResult> listener) {
        List<NameValuePair> nameValuePair = new LinkedList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("pm", "2"));
        nameValuePair.add(new BasicNameValuePair("a", "1"));
        nameValuePair.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        nameValuePair.add(new BasicNameValuePair("deviceid", PhoneHelper.getIMEI()));
        // A logged-out user still sends an auth pair with an empty value, along with the userid
        // from Ah2User.
        if(MyApplication.getInstance().getIsLogin()){
            nameValuePair.add(new BasicNameValuePair("auth", MyApplication.getInstance().getUser_2().getKey()));
        }else{
            nameValuePair.add(new BasicNameValuePair("auth", ""));
        }
        nameValuePair.add(new BasicNameValuePair("userid", String.valueOf(Ah2User.getUserId())));
      
        String mURL = URLFormatter.getLineListsReqURL("https://platform.app.example/api/certcar/cars",
                nameValuePair);
        // The regex is greedy, so everything from the first -auth to the last -userid is masked in
        // the log line; the request itself uses the unmasked mURL.
        LogUtil.d(mURL.replaceFirst("-auth.*-userid", "-auth***-userid"));
        // GET
        setMethod(0);
        getData(mURL, listener);
    }
    
    @Override
    public OwnerVerifyCarListResult parseData(String data) throws Exception {

        OwnerVerifyCarListResult result = parseResult(data);

        HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
        // The old entry is removed before the check, so a failed or empty response clears the
        // cache instead of keeping the previous entry.
        httpCacheDb.delete("OwnerVerifyCarListServant");
        // only a non-empty list is cached
        if (result != null && result.returncode == 0 && !result.getmList().isEmpty()) {
            // Stores the raw response text, with the current time in milliseconds as a string.
            httpCacheDb.add("OwnerVerifyCarListServant", data, String.valueOf(System.currentTimeMillis()));
        }

        return result;
    }
    
    
    public static OwnerVerifyCarListResult parseResult(String data) {
        OwnerVerifyCarListResult result = new OwnerVerifyCarListResult();
        // Clears the list the result already holds, so parsing starts from an empty list whatever
        // OwnerVerifyCarListResult put in it.
        List<VerifyCarEntity> mList = result.getmList();
        mList.clear();
        try {
            JSONObject jroot = new JSONObject(data);

            result.returncode = jroot.getInt("returncode");
            result.message = jroot.getString("message");

            // A nonzero returncode leaves the list empty and never reads the result object.
            if (result.returncode == 0) {
                jroot = jroot.getJSONObject("result"); // result
                JSONArray jlist = jroot.getJSONArray("list");
                int length = jlist.length();

                for (int i = 0; i < length; i++) {
                    JSONObject jcar = jlist.getJSONObject(i);
                    
                    VerifyCarEntity car = new VerifyCarEntity();
                    // Server keys map to differently named fields: cartype to autoprop, brandlogo
                    // to logourl, certstatus to status.
                    car.setAutoprop(jcar.getInt("cartype"));
                    car.setBrandid(jcar.getInt("brandid"));
                    car.setBrandname(jcar.getString("brandname"));
                    car.setLicenseurl(jcar.getString("licenseurl"));
                    car.setLogourl(jcar.getString("brandlogo"));
                    car.setReason(jcar.getString("reason"));
                    car.setSeriesid(jcar.getInt("seriesid"));
                    car.setSeriesname(jcar.getString("seriesname"));
                    car.setSpecid(jcar.getInt("specid"));
                    car.setSpecname(jcar.getString("specname"));
                    car.setStatus(jcar.getInt("certstatus"));
                    
                    mList.add(car);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and the partly filled result is returned; cars parsed
            // before the bad entry stay in the list.
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public IDataChecker getDataChecker() {

        return new DebugServantDataChecker();

    }

}
