/*
 * Requests operate data through the AHBaseServant base, parses the response, and reports request
 * pv for its units before handing the result to the caller. The generic getOperateInfo sends a
 * given URL as GET or POST. While platformId is -1, responses are parsed with
 * OperateParseUtil.parse2 into flat itemBeans. The platform form sets platformId and sends a GET
 * with fixed query keys, then parses with Gson into cards. Request settings, platformId and the
 * last raw response stay in instance fields across calls. On failure, the proxy listener reparses
 * the last raw response and delivers it as cached data.
 */
package com.calbedor.operatesdk.common.service;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.bean.OperateResponseBean;
import com.calbedor.operatesdk.common.util.OperateParseUtil;
import com.calbedor.operatesdk.common.visibility.OperateReportManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取运营数据
 */
public class OperateServant<C, T> extends AHBaseServant<OperateResponseBean<C, T>> {

    private static final String TAG = "OperatePropaServant";
    Gson gson = new Gson();
    /**
     * This is the POST body returned by getPostParams. Only the non-GET branch of the generic
     * getOperateInfo replaces it.
     */
    Map<String, String> mMap = new HashMap<String, String>();
    /**
     * Used only when platformId is 1. Any other id leaves the request URL empty, so the built URL
     * is just the query, for example "?a=2&pm=2&...".
     */
    String operateUrl = "https://mobile.operate.example/platform/app-ops-product-api/resource/queryresourcedatas";
    /**
     * A value of -1 selects parse2 parsing and itemBeans reporting, and any other value selects
     * Gson parsing and per-card reporting. Only the platform form sets it, and the value persists
     * for later calls on the same instance.
     */
    int platformId = -1;
    /**
     * The fallback response text. The generic form seeds it from lastResult, and
     * parseDataMakeCache overwrites it after each parse that succeeds.
     */
    String orgResult = "";
    String pvKey = "pvdata";
    /**
     * When set, this replaces the default token. In the default token, C and T are type variables
     * that Gson cannot resolve to concrete classes.
     */
    TypeToken typeToken;
    /**
     * The advert SDK's parameters, sent with each platform request; the operate keys win.
     */
    HashMap<String, String> mAdvertParams;

    /**
     * The map is kept by reference and copied into each platform request at send time, so later
     * changes to it show up in later requests.
     */
    public void setAdvertParams(HashMap<String, String> advertParams) {
        mAdvertParams = advertParams;
    }

    /**
     * A method of 0 puts the params into the URL query. Any other method keeps the URL and sends
     * the params as the post body. This method does not reset platformId.
     */
    public void getOperateInfo(String url, Map<String, String> Params, ResponseListener<OperateResponseBean<C, T>> mListener,
                               int method, String pvKey, String lastResult, ReadCachePolicy readCachePolicy, String cacheKey) {
        this.pvKey = pvKey;
        setMethod(method);
        mReadCachePolicy = readCachePolicy;
        orgResult = lastResult;
        // An empty or null cacheKey falls back to the request URL.
        setCacheKey(TextUtils.isEmpty(cacheKey) ? url : cacheKey);
        // 0: GET
        if (method == 0) {
            setUrl(getEqualsListsReqURL(url, Params));
            getData(getProxyListener(mListener));
        } else {
            mMap = Params;
            getData(url, getProxyListener(mListener));
        }
    }


    /**
     * Wraps the caller's listener so that pv is reported before every delivery, and so that a
     * failure can be answered with the previous raw response.
     */
    private ResponseListener<OperateResponseBean<C, T>> getProxyListener(final ResponseListener<OperateResponseBean<C, T>> mListener) {
        return new ResponseListener<OperateResponseBean<C, T>>() {
            @Override
            public void onFailure(AHError error, Object userData) {
                if (TextUtils.isEmpty(orgResult)) {
                    mListener.onFailure(error, userData);
                } else {
                    OperateResponseBean<C, T> result = null;
                    try {
                        // A parse exception is printed and swallowed. The result then stays null,
                        // and the caller gets the original error.
                        result = parseResult(orgResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        // The fallback is reported as a cache hit and delivered as FromCache with
                        // no request tag.
                        initOperateIdAndReportReqPV(result, true);
                        mListener.onReceiveData(result, EDataFrom.FromCache, null);
                    } else {
                        mListener.onFailure(error, userData);
                    }
                }
            }

            @Override
            public void onReceiveData(OperateResponseBean<C, T> tOperateResponseBean, EDataFrom eDataFrom, Object requestTag) {
                initOperateIdAndReportReqPV(tOperateResponseBean, eDataFrom == EDataFrom.FromCache);
                mListener.onReceiveData(tOperateResponseBean, eDataFrom, requestTag);
            }
        };
    }


    public void getOperateInfo(int platformId, final String cid, String pagetags,
                               String deviceid, ResponseListener<OperateResponseBean<C, T>> mListener) {
        getOperateInfo(null, platformId, cid, pagetags, deviceid, null, null, mListener);
    }

    public void getOperateInfo(String selectcid, int platformId, final String cid, String pagetags,
                               String deviceid, ResponseListener<OperateResponseBean<C, T>> mListener) {
        getOperateInfo(selectcid, platformId, cid, pagetags, deviceid, null, null, mListener);
    }

    /**
     * The advert params are copied first, so the fixed keys below overwrite any matching advert
     * keys. This call always switches to GET, but it leaves the cache policy and cache key as
     * earlier calls set them.
     */
    public void getOperateInfo(String selectcid, int platformId, final String cid, String pagetags,
                               String deviceid, String position, String args, ResponseListener<OperateResponseBean<C, T>> mListener) {
        String url = "";
        Map<String, String> mParams = new HashMap<>();
        if (mAdvertParams != null) {
            mParams.putAll(mAdvertParams);
        }
        this.platformId = platformId;
        switch (platformId) {
            case 1: {
                url = operateUrl;
                break;
            }
        }
        setMethod(0);
        mParams.put("a", "2");
        mParams.put("pm", "2");

        mParams.put("v", OperateReportManager.getmClientVersion());
        // The string concatenation turns a null model into "null".
        mParams.put("model", "" + OperateReportManager.getModel());
        // Unlike the keys added through checkAndPut, cid and pagetags are always added, so a null
        // value is written into the URL as "null".
        mParams.put("cid", cid);
        mParams.put("pagetags", pagetags);
        checkAndPut("position", position, mParams);
        checkAndPut("deviceid", deviceid, mParams);
        checkAndPut("args", args, mParams);
        checkAndPut("selectcid", selectcid, mParams);
        setUrl(getEqualsListsReqURL(url, mParams));
        getData(getProxyListener(mListener));
    }

    /**
     * Adds the pair only when the value is neither null nor empty.
     */
    private void checkAndPut(String key, String value, Map<String, String> mParams) {
        if (!TextUtils.isEmpty(value)) {
            mParams.put(key, value);
        }
    }

    @Override
    public Map<String, String> getPostParams() {
        return mMap;
    }

    /**
     * Joins the pairs in the map's iteration order, appending each key and value as it is, then
     * drops the trailing "&". For example, "h" with {cid=5, a=2} gives "h?cid=5&a=2" or
     * "h?a=2&cid=5". A null or empty map returns the base URL unchanged.
     */
    public static String getEqualsListsReqURL(String baseURL, Map<String, String> Parames) {
        StringBuilder sd = new StringBuilder();
        sd.append(baseURL);
        if (Parames != null && !Parames.isEmpty()) {
            sd.append("?");
            for (Object key : Parames.keySet()) {
                sd.append(key);
                sd.append("=");
                sd.append(Parames.get(key));
                sd.append("&");
            }
            sd.deleteCharAt(sd.length() - 1);
        }
        return sd.toString();
    }

    private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;

    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public ParseResult<OperateResponseBean<C, T>> parseDataMakeCache(String data) throws Exception {
        JSONObject objRoot = new JSONObject(data);
        LogUtils.i("onion", "parseDataMakeCache" + data);
        boolean bCache = true;
        int code = objRoot.optInt("returncode", -1);
        if (code != 0) { // 服务器数据有错，就不能缓存
            bCache = false;
        }
        if (TextUtils.isEmpty(getCacheKey())) {
            bCache = false; // CacheKey为空，不缓存
        }
        OperateResponseBean<C, T> response;
        response = parseResult(data);
        ParseResult<OperateResponseBean<C, T>> result = new ParseResult<OperateResponseBean<C, T>>(response, bCache);
        // This runs even for uncacheable responses. For example, a parsed response with returncode
        // 3 still becomes the next failure fallback.
        orgResult = data;

        return result;
    }


    /**
     * Chooses between parse2 and Gson based on platformId, then attaches the raw text to the bean
     * as json.
     */
    private OperateResponseBean<C, T> parseResult(String result) throws Exception {
        OperateResponseBean<C, T> operateResponseBean = null;
        if (platformId == -1) {
            operateResponseBean = new OperateResponseBean<>();
            LogUtils.i("onion", "start" + System.currentTimeMillis());
            operateResponseBean.itemBeans = OperateParseUtil.parse2(result, pvKey);
            LogUtils.i("onion", "end" + System.currentTimeMillis());
        } else {
            operateResponseBean = gson.fromJson(result, typeToken != null ? typeToken.getType() : new TypeToken<OperateResponseBean<C, T>>() {
            }.getType());
        }
        operateResponseBean.json = result;
        return operateResponseBean;
    }

    /**
     * Any exception is caught and printed. For example, a missing result or a card with null cells
     * stops the remaining cards from being reported, but the data is still delivered.
     */
    private void initOperateIdAndReportReqPV(OperateResponseBean<C, T> operateResponseBean, boolean isCache) {
        try {
            if (platformId == -1) {
                OperateReportManager.reportOperateData(operateResponseBean.itemBeans, isCache);
            } else {
                for (int i = 0; i < operateResponseBean.result.cards.size(); i++) {
                    // The copy produces the raw-typed list that the report call accepts, built
                    // from the card's typed cells.
                    List<OperateItemBean> operateItemBeans = new ArrayList<>();
                    operateItemBeans.addAll(operateResponseBean.result.cards.get(i).getCells());
                    OperateReportManager.reportOperateData(operateItemBeans, isCache);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained. To take effect, it must be set before the response is
     * parsed.
     */
    public OperateServant setGsonTypeToken(TypeToken typeToken) {
        this.typeToken = typeToken;
        return this;
    }
}
