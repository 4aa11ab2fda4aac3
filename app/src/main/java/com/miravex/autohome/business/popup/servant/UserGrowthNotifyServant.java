/*
 * Builds a GET request for page-card data tagged push_layer and turns the JSON reply into a
 * NotifyConfigBean. getLandPage gathers fixed, device, card-state and city parameters and joins
 * them onto the endpoint with getEqualsListsReqURL. It stores the URL with setUrl and then passes
 * the listener to getData. parseData, the BaseServant override, reads only the first cell of the
 * first card and returns an empty bean when the code is non-zero or any level is missing.
 */
package com.miravex.autohome.business.popup.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.NotifyConfigBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户增长落地页通知配置.
 */
public class UserGrowthNotifyServant extends BaseServant<NotifyConfigBean> {

    public void getLandPage(ResponseListener<NotifyConfigBean> listener) {
        // The operator card state becomes text by concatenation and is sent below as the model
        // parameter.
        String cardState = "" + SpHelper.getOperatorCardState();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("pagetag", "push_layer"));
        params.add(new BasicNameValuePair("pm", "2"));
        params.add(new BasicNameValuePair("a", "2"));
        params.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // When is818Event is true, the deviceid pair is left out entirely rather than sent empty.
        if (!SdkUtil.is818Event()) {
            params.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        }
        params.add(new BasicNameValuePair("model", cardState));
        params.add(new BasicNameValuePair("cid", LocationHelper.getInstance().getChoseCityId()));
        // The URL is stored before getData is called, so the request carries the parameters
        // gathered above.
        setUrl(getEqualsListsReqURL("https://mobile.app.example/platform/app-ops-product-api/pageCard/queryPageCardData", params));
        getData(listener);
    }

    /**
     * Joins the pairs in list order as name=value after a single ? and appends values as given,
     * with no URL encoding; a null value becomes the text null. Example: pairs (pm,2),(a,2) give
     * url?pm=2&a=2, and an empty list leaves the URL ending in ?.
     */
    public static String getEqualsListsReqURL(String url, List<NameValuePair> params) {
        StringBuilder requestURL = new StringBuilder();
        requestURL.append(url);
        requestURL.append("?");
        for (int i = 0; i < params.size(); i++) {
            NameValuePair nameValuePair = params.get(i);
            requestURL.append(nameValuePair.getName());
            requestURL.append("=");
            requestURL.append(nameValuePair.getValue());
            if (i != params.size() - 1) {
                requestURL.append("&");
            }
        }
        return requestURL.toString();
    }

    @Override
    public NotifyConfigBean parseData(String jsonTxt) throws Exception {
        JSONObject object = new JSONObject(jsonTxt);
        // optInt gives 0 when returncode is absent or not numeric, so such a reply takes the
        // success branch.
        int code = object.optInt("returncode");
        NotifyConfigBean notifyConfigBean = new NotifyConfigBean();
        if (code == 0) {
            JSONObject obj = object.optJSONObject("result");
            if (obj != null) {
                JSONArray cards = obj.optJSONArray("cards");
                if (cards != null && cards.length() > 0) {
                    // A first card that is not a JSON object makes this cast throw out of
                    // parseData instead of yielding an empty bean.
                    JSONObject card = (JSONObject) cards.get(0);
                    if (card != null) {
                        JSONArray cells = card.optJSONArray("cells");
                        if (cells != null && cells.length() > 0) {
                            JSONObject cell = (JSONObject) cells.get(0);
                            notifyConfigBean.setBackgroundimage(cell.optString("backgroundimage"));
                            notifyConfigBean.setLeftbuttontext(cell.optString("leftbuttontext"));
                            notifyConfigBean.setRightbuttontext(cell.optString("rightbuttontext"));
                            // optString gives an empty string for a missing key, and parseInt
                            // rejects it with NumberFormatException. A cell without notrunday or
                            // notshownday therefore makes parseData throw, and the fields already
                            // set are lost.
                            notifyConfigBean.setNotrunday(Integer.parseInt(cell.optString("notrunday")));
                            notifyConfigBean.setNotshownday(Integer.parseInt(cell.optString("notshownday")));
                        }
                    }
                }
            }
        }
        return notifyConfigBean;
    }
}
