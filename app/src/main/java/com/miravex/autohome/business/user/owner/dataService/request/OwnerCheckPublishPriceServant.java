/*
 * Asks the server whether the signed-in user may publish a car price, and returns the answer as a
 * CheckPublishPriceResultEntity. getIspublishCarPrice builds a query-string URL from the client
 * version, fixed pm and a values and the current user's key, then hands it to getData with the
 * caller's listener. MeDataChecker accepts a reply only when it has both returncode and message
 * and the code is 0. parseData copies returncode and message, and reads iscanpublishprice from
 * "result" only when the code is 0.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.CheckPublishPriceResultEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerCheckPublishPriceServant extends AHBaseServant<CheckPublishPriceResultEntity> {

    /**
     * Needs a signed-in user, because the auth value is taken from the application's current user
     * object.
     */
    public void getIspublishCarPrice(
            ResponseListener<CheckPublishPriceResultEntity> responseListener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("v",
                AHClientConfig.getInstance().getAhClientVersion()));
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("a", "2"));
        urlParams.add(new BasicNameValuePair("auth", MyApplication
                .getInstance().getUser_2().getKey()));
        // URL_PARAM places the name-value pairs onto the constant endpoint URL before the request
        // is sent.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, urlParams, UrlConstant.URL_USER_IS_CAN_PUBLISH_PRICE);
        String url = formatter.getFormatUrl();
        getData(url, responseListener);

    }

    @Override
    public IDataChecker getDataChecker() {
        return new MeDataChecker();
    }

    @Override
    public CheckPublishPriceResultEntity parseData(String data) throws Exception {
        CheckPublishPriceResultEntity resultEntity = new CheckPublishPriceResultEntity();
        JSONObject object = new JSONObject(data);
        // optInt gives 0 when returncode is missing, so a reply without it is treated here as
        // success and goes on to read "result".
        int returncode = object.optInt("returncode");
        String message = object.optString("message");
        resultEntity.setMessage(message);
        resultEntity.setReturncode(returncode);
        if (returncode == 0) {
            resultEntity.setIscanpublishprice(object.optJSONObject("result").optInt("iscanpublishprice"));
        }
        return resultEntity;
    }

    /**
     * Returns false with code -1 for a missing key or bad JSON, and false with the server's own
     * code and message for a non-zero returncode; only code 0 gives true.
     */
    static class MeDataChecker implements IDataChecker {

        @Override
        public CheckerResult checkData(String data) {
            try {
                JSONObject obj = new JSONObject(data);

                if (!obj.has("returncode")) {
                    return new CheckerResult(false, -1, "data has no 'returncode' param!");
                }
                int returncode = obj.getInt("returncode");
                // The message must be present even when returncode is 0, or the reply is rejected.
                if (!obj.has("message")) {
                    return new CheckerResult(false, -1, "data has no 'message' param!");
                }
                String message = obj.getString("message");

                if (returncode != 0) {
                    return new CheckerResult(false, returncode, message);
                }

                return new CheckerResult(true, 0, "");
            } catch (JSONException e) {
                e.printStackTrace();
                // The JSON error text becomes the checker's message, so a malformed reply surfaces
                // as -1 with that text.
                return new CheckerResult(false, -1, e.getMessage());
            }
        }

    }
}
