/*
 * Requests ads from a fixed ad-proxy endpoint, parses the reply into an AdvertResultBean, and
 * rewrites each ad's corner label. Every request adds loadid and visitinfo and routes its result
 * through AdvertResponseMonitor. perGetAdvertData starts a request early under a tag. A later
 * getAdvertData call with the same tag either gets the stored result or error at once, or leaves
 * its listener to be called when the preload answers. The preload state lives in static fields, so
 * one preload is tracked at a time across all instances.
 */
package com.calbedor.advertlib.common.sdk.request;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.net.URLParamFormat;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.service.AdvertReportMonitor;
import com.calbedor.mainlib.business.compliance.ComplianceEnReqManager;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainAppAdvertRequest extends BaseServant<AdvertResultBean> {

    static {
        // Loading the class resets the monitored area id list to hold just this id.
        AdvertReportMonitor.monitorAdvertIDs.clear();
        AdvertReportMonitor.monitorAdvertIDs.add("3660");
    }

    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
    private String mCacheKey;// 请求缓存key
    private boolean mIsAddCache;// 是否保存缓存
    /**
     * Listener waiting on an unfinished preload; whichever preload callback fires calls it once
     * and clears it.
     */
    private static volatile ResponseListener<AdvertResultBean> innerResponseListener;
    private static volatile String preLoadTag;
    private static volatile AdvertResultBean preLoadData;
    /**
     * True from the end of perGetAdvertData until a matching getAdvertData call claims the
     * preload.
     */
    private static boolean isPreLoading = false;
    private static AHError sPerLoadAHError = null;
    /**
     * Params of the latest request on this instance; isNeedMonitor reads its areaid.
     */
    private HashMap<String, String> mRequestParams;

    public MainAppAdvertRequest(AHBaseServant.ReadCachePolicy policy, boolean isAddCache,
                                String cacheKey) {
        mReadCachePolicy = policy;
        mIsAddCache = isAddCache;
        mCacheKey = cacheKey;
    }

    public MainAppAdvertRequest() {
        this(AHBaseServant.ReadCachePolicy.ReadNetOnly, false, null);
    }

    public void perGetAdvertData(HashMap<String, String> param, String tag) {
        preLoadTag = tag;
        ResponseListener<AdvertResultBean> responseListener = new ResponseListener<AdvertResultBean>() {

            @Override
            public void onReceiveData(AdvertResultBean data, EDataFrom from,
                                      Object tag) {
                // Data is stored first so a later claim finds it; if a listener is already
                // waiting, it gets the data and both stored data and listener are cleared.
                preLoadData = data;
                if (innerResponseListener != null) {
                    innerResponseListener.onReceiveData(data, from, tag);
                    preLoadData = null;
                    innerResponseListener = null;
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                if (innerResponseListener != null) {
                    innerResponseListener.onFailure(error, tag);
                    innerResponseListener = null;
                }
                // The error is kept for a claim that arrives after the failure.
                sPerLoadAHError = error;
                super.onFailure(error, tag);
            }
        };
        // Earlier preload data and error are cleared before the new request, and isPreLoading
        // turns true only after getAdvertData returns.
        isPreLoading = false;
        sPerLoadAHError = null;
        preLoadData = null;
        getAdvertData(param, responseListener);
        isPreLoading = true;
    }

    public void getAdvertData(HashMap<String, String> p,
                              ResponseListener<AdvertResultBean> listener, String tag) {
        // Example: after perGetAdvertData(p, "home"), getAdvertData(q, l, "home") takes the
        // preload path and ignores q, while a second call with "home" finds preLoadTag null and
        // sends q as a new request.
        boolean isOk = preLoadTag != null && preLoadTag.equals(tag);
        if (isOk) {
            preLoadTag = null;
            if (isPreLoading) {// 存在预加载请求的情况下
                if (preLoadData != null) {
                    // Stored preload data is delivered as FromCache with a null tag.
                    listener.onReceiveData(preLoadData, EDataFrom.FromCache,
                            null);
                    preLoadData = null;
                } else {
                    if (sPerLoadAHError != null) {
                        listener.onFailure(sPerLoadAHError, tag);
                    } else {
                        // 设置innerResponseListener，预加载数据到达时回调并将其清空
                        innerResponseListener = listener;
                    }
                }
                isPreLoading = false; // 取过一次预加载后，清空预加载
                return;
            }
        }
        // Reached on a tag mismatch, or when the tag matched but no preload was running, in which
        // case the tag is still consumed.
        getAdvertData(p, listener);
    }

    public void getAdvertData(HashMap<String, String> p,
                              ResponseListener<AdvertResultBean> listener) {
        // p must not be null, and the caller's map itself gains loadid and visitinfo.
        HashMap<String, String> params = p;
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        params.put("visitinfo", UmsAgent.getVisitInfo());

        // Stored before isNeedMonitor runs, so the monitor flag and later parsing use this
        // request's areaid.
        mRequestParams = p;
        ResponseListener<AdvertResultBean> responseListener = new AdvertResponseMonitor(
                isNeedMonitor(), listener);
        getData(getUrl(p), responseListener);
    }

    private String getUrl(HashMap<String, String> p) {
        // Params pass through AdvertRequestUtil.getParams, then through the compliance step for
        // method 0, and are joined onto the endpoint by URLParamFormat.
        HashMap<String, String> paramMap = AdvertRequestUtil.getParams(p);
        // GET 请求时对广告参数做合规处理
        if (this.getMethod() == 0) {
            paramMap = ComplianceEnReqManager.getInstance().enAdReq(paramMap);
        }
        return new URLParamFormat("https://adproxy.example/AdvertiseService/AppHandler.ashx", paramMap).toString();
    }

    /**
     * 获取广告-生成请求参数
     *
     * @param p
     * @return
     */
    public static HashMap<String, String> packAdvertParams(HashMap<String, String> p) {
        // Same parameter steps as getAdvertData, without the compliance step or any request; the
        // caller's map is changed too.
        HashMap<String, String> params = p;
        params.put("loadid", UmsAgent.getCurPVId(AHBaseApplication.getContext()));
        params.put("visitinfo", UmsAgent.getVisitInfo());

        HashMap<String, String> paramMap = AdvertRequestUtil.getParams(params);

        return paramMap;
    }

    @Override
    public ParseResult<AdvertResultBean> parseDataMakeCache(String content)
            throws Exception {
        AdvertResultBean advert = AdvertRequestUtil.parseData(content, isNeedMonitor());
        // 角标替换
        advert = transformLabels(advert);
        // Only a non-null result is cached, and only when the constructor asked for caching.
        boolean needCache = advert != null && mIsAddCache;
        return new ParseResult<AdvertResultBean>(advert, needCache);
    }

    /**
     * 角标替换
     *
     * @param advertBean
     * @return
     */
    private AdvertResultBean transformLabels(AdvertResultBean advertBean) {
        // 角标替换
        if (advertBean != null && advertBean.list != null
                && !advertBean.list.isEmpty()) {
            for (AdvertItemBean item : advertBean.list) {
                if (item != null && item.addata != null) {
                    // Example: labels ["x", "精选推送"] become ["活动"], labels ["x"] become ["广告"], and
                    // an empty or missing list gets "广告" added.
                    String tag = "广告";
                    if (item.addata.info != null && item.addata.info.labels != null
                            && !item.addata.info.labels.isEmpty()) {
                        List<String> labels = item.addata.info.labels;
                        boolean isActivity = false;
                        for (String label : labels) {
                            if ("精选特惠".equals(label) || "精选推送".equals(label)) {
                                isActivity = true;
                                break;
                            }
                        }
                        // The list is emptied in place and reused, so any other reference to it
                        // sees the single new label.
                        labels.clear();
                        if (isActivity) {
                            tag = "活动";
                        }
                        labels.add(tag);
                        item.addata.info.labels = labels;
                    } else {
                        // 某些广告数据没有label
                        if (item.addata.info == null) {
                            // Missing info and labels are created, so every ad with addata ends up
                            // with exactly one label.
                            item.addata.info = new AdvertAddInfoBean();
                        }

                        if (item.addata.info.labels == null) {
                            item.addata.info.labels = new ArrayList<String>();

                        }
                        item.addata.info.labels.add("广告");
                    }
                }
            }
        }
        return advertBean;
    }

    private boolean isNeedMonitor() {
        String areaId = mRequestParams == null ? null : mRequestParams.get("areaid");
        return AdvertReportMonitor.contains(areaId);
    }

    @Override
    public IDataChecker getDataChecker() {
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String content) {
                // Every response passes the data check.
                return new CheckerResult(true, 0, "");
            }
        };
    }

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public boolean isRetryPolicyEnable() {
        return false;
    }
}
