/*
 * Fetches the plugin list from the server and applies it. updatePluginModel allows one request at
 * a time, sends the request parameters plus an encoded location, and parses a successful response
 * on a pool thread. Every successful response updates the market guide info. When the data version
 * differs from the stored one, the response also updates the host app info and the channel cache.
 * Each branch shown ends with PluginBusEvent 55 on the EventBus and reports timing to TalkingData.
 * Host app and market guide details are kept in PreferenceStore, and restoreHostAppInfo and
 * initMarketGuideInfo reapply them.
 */
package com.pingan.anydoor.sdk.module.channel;

import android.text.TextUtils;
import android.util.Base64;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.storage.PreferenceStore;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.ApiResponse;
import com.pingan.anydoor.sdk.module.location.LocationInfo;
import com.pingan.anydoor.sdk.module.plugin.PluginCacheInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPluginRequestManager {

    /**
     * Set when a request starts and cleared in onFailed or at the start of the pool task. It is
     * volatile because it is cleared on a different thread from the one that set it.
     */
    private volatile boolean requestInFlight;
    private boolean pluginUpdated = false;
    /**
     * Wall-clock start of the current request; both report methods use it to compute TimeConsume.
     */
    private long requestStartTime;

    private NewPluginRequestManager() {
    }

    public static NewPluginRequestManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Listeners get event code 55 with no payload whether or not anything changed, so the event
     * alone does not say what was updated.
     */
    public void postPluginUpdateEvent() {

        this.pluginUpdated = true;
        EventBus.getDefault().post(new PluginBusEvent(55, null));


    }

    /**
     * synchronized so two callers cannot both see the flag as false and start duplicate requests.
     * A call made while a request is pending is logged and dropped, not queued.
     */
    public synchronized void updatePluginModel() {
        Logger.d("Data ---ADNewPluginRequestManager", "updatePluginModel");
        if (requestInFlight == false) {

            this.requestInFlight = true;
            requestNewPluginData();
        } else {
            Logger.d("Data ---ADNewPluginRequestManager", "isRequest:" + requestInFlight);
        }

    }

    /**
     * Adds the location as parameter gg only when at least one coordinate has been set, then sends
     * the request asynchronously. Results arrive through the INetCallback below.
     */
    private void requestNewPluginData() {
        requestStartTime = System.currentTimeMillis();
        Map<String, String> paramsMap = HttpConstants.getAnydoorInfoRequestParams();

        AnydoorInfo anydoorInfo = PAAnydoorInternal.getInstance().getAnydoorInfo();
        LocationInfo locationInfo = null;
        if (anydoorInfo != null) {
            locationInfo = anydoorInfo.locationInfo;
        }
        // "4.9E-324" (Double.MIN_VALUE) marks a coordinate that was never set
        if (locationInfo != null && (!"4.9E-324".equals("" + locationInfo.longitude) || !"4.9E-324".equals("" + locationInfo.latitude))) {
            Logger.d("Data ---ADNewPluginRequestManager", "位置信息 ------locationInfo=" + locationInfo.resultCode + "  location=" + locationInfo.longitude);

            // Known provider names map to numeric codes, and any other source string is sent
            // unchanged. For example, "BMap" and "bmap" both become "2", because the match ignores
            // case.
            String locationSources = locationInfo.locationSource;
            if ("AMap".equalsIgnoreCase(locationInfo.locationSource)) {
                locationSources = "1";
            } else if ("BMap".equalsIgnoreCase(locationInfo.locationSource)) {
                locationSources = "2";
            } else if ("OSMap".equalsIgnoreCase(locationInfo.locationSource)) {
                locationSources = "0";
            }

            try {
                // sent as "source|longitude|latitude", reversed and Base64-encoded
                String encodeGeo = locationSources + "|" + locationInfo.longitude + "|" + locationInfo.latitude;

                // Example: source "1", longitude 121.5 and latitude 31.2 give "1|121.5|31.2",
                // which is reversed to "2.13|5.121|1" before encoding. Base64.DEFAULT appends a
                // line break, so the sent value ends with a newline.
                encodeGeo = new StringBuffer(encodeGeo).reverse().toString();
                encodeGeo = Base64.encodeToString(encodeGeo.getBytes("UTF-8"), Base64.DEFAULT);

                Logger.d("Data ---ADNewPluginRequestManager", "位置信息 ------locationInfo  encodeGeo=" + encodeGeo);
                paramsMap.put("gg", encodeGeo);
            } catch (Exception ex) {
                // If encoding fails, the request still goes out, just without gg.
                Logger.d("Data ---ADNewPluginRequestManager", "位置信息 ------excepton=" + ex.toString());
            }

        } else {
            Logger.d("Data ---ADNewPluginRequestManager", "位置信息 ------locationInfo= failed" + (locationInfo == null));
        }


        Logger.d("Data ---ADNewPluginRequestManager", "START request new plugin data ------");

        // The endpoint depends on the environment; getPluginListUrl chooses it.
        NetAPI.getInstance().sendRequest(NetAPI.getInstance()
                .create(IAnydoorNetApi.class)
                .getMiddleScreenList(getPluginListUrl(), paramsMap), new INetCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The flag is cleared first so a later updatePluginModel can retry. Listeners
                // still receive the update event even though nothing was fetched.
                requestInFlight = false;
                Logger.d("Data ---ADNewPluginRequestManager", "UPDATE FAILED" + errorMsg);
                postPluginUpdateEvent();

                reportRequestFailed(errorMsg, System.currentTimeMillis() - requestStartTime);
            }

            // Parsing and cache updates run on the shared thread pool rather than on the thread
            // that delivered the callback.
            public void handleResponse(final String content) {
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {

                        // The flag is cleared before parsing, so a new request may start while
                        // this response is still being applied.
                        requestInFlight = false;
                        Logger.i("Data ---ADNewPluginRequestManager", "request newPlugin success content=" + content);

                        PluginJsonParser jsonParser = new PluginJsonParser();

                        ApiResponse bodyContent = jsonParser.parseResponse(content);
                        if (bodyContent == null) {
                            Logger.i("Data ---ADNewPluginRequestManager", "request newPlugin is null");
                            // "-1" is reported as the code when the parser could not read the
                            // response.
                            reportRequestSuccess(System.currentTimeMillis() - requestStartTime, "-1");
                            postPluginUpdateEvent();
                            return;
                        }
                        reportRequestSuccess(System.currentTimeMillis() - requestStartTime, bodyContent.code);

                        String realContent = bodyContent.body;

                        // Only code "0" with a non-empty body is applied; any other code just
                        // notifies listeners.
                        if ("0".equals(bodyContent.code) && !TextUtils.isEmpty(realContent)) {
                            Logger.d("Data ---ADNewPluginRequestManager", "bodyContent.body=" + realContent);

                            // Market guide info is applied here on every successful response but
                            // not saved. It is persisted only later, in extractPluginData, and
                            // only when the version has changed.
                            parseMarketGuideInfo(realContent);

                            String dataVersion = jsonParser.parseDataVersion(realContent);
                            // The new version is stored before the plugin data is checked. So if
                            // this response carries no data, a later response with the same
                            // version is still skipped.
                            boolean hasNewVersion = saveNewPluginVersion(dataVersion);
                            if (!hasNewVersion) {
                                Logger.d("Data ---ADNewPluginRequestManager", "the same version,no update!");
                                postPluginUpdateEvent();
                                return;
                            }


                            String pluginData = extractPluginData(realContent);


                            if (TextUtils.isEmpty(pluginData)) {
                                Logger.d("Data ---ADNewPluginRequestManager", "the data is null,no update!");
                                postPluginUpdateEvent();
                                return;
                            }

                            // updateFromNetwork is called before the event is posted, on this same
                            // pool thread.
                            ArrayList pluginModelList = jsonParser.parseList(pluginData);

                            ChannelCacheManager.getInstance().updateFromNetwork(pluginModelList);
                            postPluginUpdateEvent();


                        } else {
                            Logger.d("Data ---ADNewPluginRequestManager", "接口返回数据出错：bodyContent.code=" + bodyContent.code);
                            postPluginUpdateEvent();
                        }


                    }
                });
            }
        });
    }

    /**
     * Returns true and records dataVersion when it differs from the stored value; on the first run
     * the comparison is against "". Example: with "12" stored, receiving "12" returns false, while
     * receiving "13" stores "13" and returns true.
     */
    private boolean saveNewPluginVersion(String dataVersion) {

        String lastPluginVersion = PreferenceStore.getString(PAAnydoorInternal.getInstance().getContext(), "newPluginVersion", "");

        if (lastPluginVersion.equals(dataVersion)) {
            return false;
        } else {
            PreferenceStore.putString(PAAnydoorInternal.getInstance().getContext(), "newPluginVersion", dataVersion);
            return true;
        }
    }


    /**
     * Both report methods log under one TalkingData event name, with the label telling failure
     * from success and the host style attached.
     */
    public void reportRequestFailed(String errorMsg, long timeConsume) {
        Map<String, String> map = new HashMap();
        map.put("TimeConsume", "" + timeConsume);
        map.put("ErrorMsg", errorMsg);
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("插件网络请求耗时", "失败", map);

    }

    public void reportRequestSuccess(long timeConsume, String code) {
        Map<String, String> map = new HashMap();
        map.put("TimeConsume", "" + timeConsume);
        map.put("Code", code);
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("插件网络请求耗时", "成功", map);

    }

    /**
     * Returns the data field: "" if it is absent, or null if content is empty or not JSON. As side
     * effects it applies and saves hostAppInfo, and it saves the raw marketGuideInfo string even
     * when that string is "".
     */
    private String extractPluginData(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        String data = null;
        try {
            JSONObject object = new JSONObject(content);
            data = object.optString(PluginKey.DATA);

            String hostAppInfo = object.optString(PluginKey.HOST_APP_INFO);
            applyHostAppInfo(hostAppInfo, true);

            String marketGuideInfo = object.optString(PluginKey.MARKERT_GUIDE_INFO);
            saveMarketGuideInfo(marketGuideInfo);


        } catch (JSONException e) {
            Logger.i(e.toString());
        }

        return data;
    }


    /**
     * Applies marketGuideInfo from the body without saving it; a body that is not JSON is logged
     * and ignored.
     */
    private void parseMarketGuideInfo(String content) {

        try {
            JSONObject object = new JSONObject(content);

            String marketGuideInfo = object.optString(PluginKey.MARKERT_GUIDE_INFO);

            applyMarketGuideInfo(marketGuideInfo, false);

        } catch (JSONException e) {
            Logger.d("ADNewPluginRequestManager", "setMarketGuideInfo exception:" + e);
        }


    }

    /**
     * Builds a PluginCacheInfo from the guide JSON and passes it to PAAnydoorInternal only when
     * marketGuideUrl is non-empty. When needSave is true, the re-serialized object is stored
     * rather than the original string.
     */
    private void applyMarketGuideInfo(String marketGuideInfo, boolean needSave) {
        Logger.d("setMarketGuideInfo");
        if (TextUtils.isEmpty(marketGuideInfo)) {
            return;
        }

        try {

            JSONObject object = new JSONObject(marketGuideInfo);
            String marketGuideIcon = object.optString(PluginKey.MARKET_GUIDE_ICON);
            String marketGuideTitle = object.optString(PluginKey.MARKET_GUIDE_TITLE);
            String marketGuideSubtitle = object.optString(PluginKey.MARKET_GUIDE_SUBTITILE);
            String marketGuideUrl = object.optString(PluginKey.MARKET_GUIDE_URL);

            PluginCacheInfo cacheInfo = new PluginCacheInfo();
            cacheInfo.name = marketGuideIcon;
            cacheInfo.url = marketGuideTitle;
            cacheInfo.icon = marketGuideSubtitle;
            cacheInfo.description = marketGuideUrl;

            Logger.d("setMarket guide");
            if (!TextUtils.isEmpty(marketGuideUrl)) {
                PAAnydoorInternal.getInstance().setMarketGuideInfo(cacheInfo);
            }

            if (needSave) {
                saveMarketGuideInfo(object.toString());
            }


        } catch (Exception e) {
            Logger.i(e.toString());
        }
    }

    private void saveMarketGuideInfo(String content) {
        PreferenceStore.putString(PAAnydoorInternal.getInstance().getContext(), "marketGuideInfo", content);

    }

    /**
     * JSON keys read from the plugin list body and from its nested hostAppInfo and marketGuideInfo
     * objects.
     */
    private static class PluginKey {
        public static final String DATA = "data";
        public static final String HOST_APP_INFO = "hostAppInfo";
        public static final String MARKERT_GUIDE_INFO = "marketGuideInfo";


        public static final String SCHEME = "scheme";
        public static final String APP_NAME = "appName";
        public static final String APP_ICON_URL = "appIconUrl";
        public static final String APP_AUTH_CODE_URL = "appAuthCodeUrl";

        public static final String MARKET_GUIDE_ICON = "marketGuideIcon";
        public static final String MARKET_GUIDE_TITLE = "marketGuideTitle";
        public static final String MARKET_GUIDE_SUBTITILE = "marketGuideSubtitle";
        public static final String MARKET_GUIDE_URL = "marketGuideUrl";
    }

    /**
     * Applies scheme, app name and icon URL to PAAnydoorInternal, and keys missing from the JSON
     * are set as "". The auth code URL is stored first and only when non-empty, so an older stored
     * URL survives a response that omits it. Restoring passes needSave false, so what was just
     * read is not written back.
     */
    private void applyHostAppInfo(String hostAppInfo, boolean needSave) {
        if (TextUtils.isEmpty(hostAppInfo)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(hostAppInfo);

            saveAppAuthCodeUrl(object);

            String scheme = object.optString(PluginKey.SCHEME);
            String appName = object.optString(PluginKey.APP_NAME);
            String appIconUrl = object.optString(PluginKey.APP_ICON_URL);
            PAAnydoorInternal.getInstance().setScheme(scheme);
            PAAnydoorInternal.getInstance().setAppName(appName);
            PAAnydoorInternal.getInstance().setAppIconUrl(appIconUrl);
            if (needSave) {
                PreferenceStore.putString(PAAnydoorInternal.getInstance().getContext(), "hostAppInfo", hostAppInfo);
            }

        } catch (JSONException e) {
            Logger.i(e.toString());
        }
    }

    /**
     * Reapplies the host app info saved by the last changed-version response; an empty stored
     * value makes applyHostAppInfo return at once.
     */
    public void restoreHostAppInfo() {
        String localHostAppInfo = PreferenceStore.getString(PAAnydoorInternal.getInstance().getContext(), "hostAppInfo", "");
        applyHostAppInfo(localHostAppInfo, false);
    }


    private void saveAppAuthCodeUrl(JSONObject object) {
        String appAuthCodeUrl = object.optString(PluginKey.APP_AUTH_CODE_URL);
        if (!TextUtils.isEmpty(appAuthCodeUrl)) {
            PreferenceStore.putString(PAAnydoorInternal.getInstance().getContext(), "appAuthCodeUrl", appAuthCodeUrl);
        }
    }

    /**
     * Returns the built-in default until a response has stored a non-empty appAuthCodeUrl.
     */
    public String getAppAuthCodeUrl() {
        String defaultAppAuthCodeUrl = "http://account.customer.example/OAuthenProvider/authorize?response_type=code&;appid=YOUR_APP_ID&backurl=http://account.customer.example/OAuthenProvider/pa?a=1&;scope=get_user_info,list_album&state=abcd";
        String authContaine = PreferenceStore.getString(PAAnydoorInternal.getInstance().getContext(), "appAuthCodeUrl", "");
        return TextUtils.isEmpty(authContaine) ? defaultAppAuthCodeUrl : authContaine;
    }

    /**
     * Reapplies the market guide string saved by extractPluginData without saving it again.
     */
    public void initMarketGuideInfo() {
        String marketGuideInfo = PreferenceStore.getString(PAAnydoorInternal.getInstance().getContext(), "marketGuideInfo", "");
        if (TextUtils.isEmpty(marketGuideInfo)) {
            Logger.e("ADNewPluginRequestManager", "initMarketGuideInfo marketGuideInfo empty");
            return;

        }
        applyMarketGuideInfo(marketGuideInfo, false);

    }


    /**
     * Only the exact value "prd" selects production; any other value, including null, selects
     * staging.
     */
    private String getPluginListUrl() {
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "https://api.plugin-service.example/maam/plugin/getPluginListV3.do";
        } else {
            return "https://stg.plugin-service.example:9041/maam/plugin/getPluginListV3.do";
        }
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final NewPluginRequestManager instance = new NewPluginRequestManager();
    }
}
