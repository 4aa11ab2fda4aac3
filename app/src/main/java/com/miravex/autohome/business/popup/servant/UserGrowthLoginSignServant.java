/*
 * Asks the page card service for the sign_in_layer page and reads a LoginSignConfig from the first
 * cell of the first card. getLandPage builds the query from fixed values, the stored card state,
 * the chosen city and, unless SdkUtil.is818Event() is true, the device IMEI. It then stores the
 * URL with setUrl and calls getData. parseData returns null when returncode is not 0 or when
 * result, the cards array or the cells array is missing or empty.
 */
package com.miravex.autohome.business.popup.servant;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.LoginSignConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserGrowthLoginSignServant extends BaseServant<LoginSignConfig> {

    public void getLandPage(ResponseListener<LoginSignConfig> responseListener) {
        // The card state is sent as model, turned into text by string concatenation.
        String model = SpHelper.getOperatorCardState() + "";
        List<NameValuePair> urlParams = new ArrayList<>();
        urlParams.add(new BasicNameValuePair("pagetag", "sign_in_layer"));
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("a", "2"));
        urlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // When is818Event() is true, deviceid is left out of the query entirely rather than sent
        // empty.
        if (!SdkUtil.is818Event()) {
            urlParams.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        }
        urlParams.add(new BasicNameValuePair("model", model));
        // Uses the chosen city id, whereas OperateH5DownLoadServant sends the current city id.
        urlParams.add(new BasicNameValuePair("cid", LocationHelper.getInstance().getChoseCityId()));
        final String _url = "https://cards.api.example/platform/app-ops-product-api/pageCard/queryPageCardData";
        setUrl(getEqualsListsReqURL(_url, urlParams));
        getData(responseListener);
    }



    /**
     * Joins the pairs as name=value with & between them, in list order and unchanged. For example,
     * pagetag and pm alone would give base?pagetag=sign_in_layer&pm=2.
     */
    public static String getEqualsListsReqURL(String url, List<NameValuePair> nvps) {
        StringBuilder url2 = new StringBuilder();
        url2.append(url).append("?");
        for (int i = 0; i < nvps.size(); i++) {
            NameValuePair nvp = nvps.get(i);
            url2.append(nvp.getName()).append("=").append(nvp.getValue());
            if (i != (nvps.size() - 1)) {
                url2.append("&");
            }
        }
        return url2.toString();
    }


    @Override
    public LoginSignConfig parseData(String data) throws Exception {
        // 取第一个卡片的第一个单元格
        JSONObject jsonObject = new JSONObject(data);
        // optInt returns 0 when returncode is missing, so such a reply is read as success.
        int returnCode = jsonObject.optInt("returncode");
        if (returnCode == 0) {
            JSONObject result = jsonObject.optJSONObject("result");
            if (result != null) {
                JSONArray cards = result.optJSONArray("cards");
                if (cards != null && cards.length() > 0) {
                    // Only index 0 is used, and any later cards are ignored.
                    JSONObject card = (JSONObject) cards.get(0);
                    if (card != null) {
                        JSONArray cells = card.optJSONArray("cells");
                        if (cells != null && cells.length() > 0) {
                            JSONObject cell = (JSONObject) cells.get(0);
                            if (cell != null ){
                                LoginSignConfig loginSignConfig = new LoginSignConfig();
                                // The four values are kept as strings, so notshownday and
                                // maxdisplay are not turned into numbers here. Absent keys give
                                // empty strings.
                                loginSignConfig.setImageurl(cell.optString("imageurl"));
                                loginSignConfig.setJumpurl(cell.optString("jumpurl"));
                                loginSignConfig.setNotshownday(cell.optString("notshownday"));
                                loginSignConfig.setMaxdisplay(cell.optString("maxdisplay"));
                                return loginSignConfig;
                            }
                        }
                    }
                }
            }
        }
        // null, not an empty config, signals that no usable cell was found.
        return null;
    }
}
