/*
 * Fetches the bottom tab bar configuration from one fixed endpoint and turns the response into an
 * AHBottomNavEntity. getActivityIconServant puts five values into the query string and passes the
 * URL to the base class's getData: platform, client version, stored navigation skin id, device
 * type and the synced city id. getPostParams rebuilds the same five values as a map. parseData
 * hands the response text to the navigation data utility, then stores the raw text on the result.
 */
package com.miravex.autohome.business.nav.servant;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.tab.bean.AHBottomNavEntity;
import com.calbedor.mainlib.common.tab.util.AHNavigationDataUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AHBottomNavigationServant extends BaseServant<AHBottomNavEntity> {

    /**
     * Fixed tab bar config endpoint; every request adds its query parameters to this base URL.
     */
    private static final String baseUrl = "https://comm.app.carportal.example/baseservice/tabbar/config";
    private static final String CODE_TYPE_MOBILE = "1";
    private static final String CODE_TYPE_PAD = "2";
    private static final String TAG = "AHBottomNavigationServant";

    public void getActivityIconServant(ResponseListener<AHBottomNavEntity> listener) {
        String requestUrl;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("platform", "android"));
        params.add(new BasicNameValuePair("appversion", AHClientConfig.getInstance().getAhClientVersion()));
        params.add(new BasicNameValuePair("localid", SpHelper.getNavigationSkinId()));
        // Device type is "2" when AHPadAdaptUtil reports a pad and "1" otherwise, so the server
        // can return a different tab layout for tablets.
        params.add(new BasicNameValuePair("devicetype",
                AHPadAdaptUtil.isPad(AHBaseApplication.getContext()) ? CODE_TYPE_PAD : CODE_TYPE_MOBILE));
        // City id comes from the location helper's synced city; it is read fresh on each call, so
        // a city change affects the next request.
        String syncCityId = LocationHelper.getInstance().getSyncCity(false).getCityId();
        params.add(new BasicNameValuePair("cityid", syncCityId));
        // URLFormatter joins the name/value pairs onto the base URL, and getData starts the
        // request with the caller's listener.
        requestUrl = URLFormatter.getEqualsListsReqURL2(baseUrl, params);
        getData(requestUrl, listener);

    }

    @Override
    public Map<String, String> getPostParams() {
        // A TreeMap keeps the keys sorted (appversion, cityid, devicetype, localid, platform), so
        // iteration order is stable whatever order they are put in.
        Map<String, String> params = new TreeMap<>();
        params.put("platform", "android");
        params.put("appversion", AHClientConfig.getInstance().getAhClientVersion());
        params.put("localid", SpHelper.getNavigationSkinId());
        params.put("devicetype",
                AHPadAdaptUtil.isPad(AHBaseApplication.getContext()) ? CODE_TYPE_PAD : CODE_TYPE_MOBILE);
        String syncCityId = LocationHelper.getInstance().getSyncCity(false).getCityId();
        params.put("cityid", syncCityId);
        return params;
    }

    @Override
    public AHBottomNavEntity parseData(String content) throws Exception {
        LogUtil.d(TAG, "AHBottomNavigationServant#parseData"+ content);
        AHBottomNavEntity ahBottomNavEntity = AHNavigationDataUtil.getInstance().parseNavigationData(content);
        // Besides the parsed fields, the unparsed response text is kept on the entity through
        // setData.
        ahBottomNavEntity.setData(content);
        return ahBottomNavEntity;
    }
}
