/*
 * Configures and runs one network request for React Native code. The caller sets headers, form
 * params, file parts or a JSON body and a read-cache policy through the setters. fetch then
 * records the URL and calls getData on the base servant, which reads those values back through the
 * overridden getters. Responses pass through as unchanged strings and are marked for caching only
 * when returncode is 0 and caching was enabled. APM records from the network layer are captured by
 * receivers, so that timing JSON or a detailed error string can be built after the request.
 */
package com.calbedor.mainlib.business.reactnative.module.net;

import android.text.TextUtils;

import com.android.volley.toolbox.APMRecord;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.commontools.java.MapUtils;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.APMRecordReceiver;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AHRNNetServant extends BaseServant<String> {

    private static final String TAG = "AHRNNetServant";

    /**
     * Reported by getReadPolicy; stays ReadNetOnly unless setReadCachePolicy is called.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;

    private Map<String, String> headerMap;
    private Map<String, String> postParams;
    private Map<String, FilePart> fileParts;
    private String postJson;
    private String mUrl;
    private String cacheKey;

    /**
     * Only when true can parseDataMakeCache mark a response for caching; off by default.
     */
    private boolean mIsAddCache = false;
    /**
     * Last APM record handed to one of the receivers below, read by getDetailsErrorMsg; null until
     * a record arrives.
     */
    private APMRecord mAPMRecord;
    /**
     * Value returned from parseModule; empty until setRNModule is called.
     */
    private String mRNModule = "";

    /**
     * Stores the URL before the request starts, so that the setCacheKey fallback and the _ph field
     * of getDetailsErrorMsg can use it.
     */
    public void fetch(String url, ResponseListener<String> listener) {
        mUrl = url;
        this.getData(url, listener);
    }

    public void setPostParams(Map<String, String> m) {
        postParams = m;
    }

    public void setFileParts(Map<String, FilePart> m) {
        fileParts = m;
    }

    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }

    public void setHeaderMap(Map<String, String> hs) {
        headerMap = hs;
    }

    public void setReadCachePolicy(AHBaseServant.ReadCachePolicy policy) {
        this.mReadCachePolicy = policy;
    }

    public void setAddCache(boolean isAddCache){
        this.mIsAddCache = isAddCache;
    }

    @Override
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;

        if (TextUtils.isEmpty(cacheKey)) {
            this.cacheKey = mUrl;
        }
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headerMap;
    }

    @Override
    public Map<String, String> getPostParams() {
        return postParams;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        return fileParts;
    }

    @Override
    public String getPostJson() {
        return postJson;
    }

    @Override
    public ParseResult<String> parseDataMakeCache(String response) throws Exception {
        int returncode = new JSONObject(response).optInt("returncode", -1);
        boolean makeCache =  returncode == 0 && mIsAddCache;

        return new ParseResult<String>(response, makeCache);
    }

    @Override
    public IDataChecker getDataChecker() {
        // With anti-hijack on, the base checker is used. Otherwise any non-empty response passes
        // with code 0, and an empty or null one fails with code -1 and a failure message.
        if (isAntiHijackEnable()) {
            return super.getDataChecker();
        } else {
            return new IDataChecker() {
                @Override
                public CheckerResult checkData(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        return new CheckerResult(true, 0, null);
                    }
                    return new CheckerResult(false, -1, "请求失败");
                }
            };
        }

    }


    /**
     * 默认使用 ReadNetOnly
     */
    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    public void setRNModule(String module){
        mRNModule = module;
    }

    /**
     * Holds the timing built by the receiver installed in enableTimePolicy; null until a record
     * has arrived, or if the policy was never enabled.
     */
    public JSONObject getTimeJson(){
        return timeJsonObject;
    }

    private JSONObject timeJsonObject;
    //开启请求各阶段时间点的记录
    public void enableTimePolicy(boolean enable){
        if(enable){
            setAPMRecordReceiver(new APMRecordReceiver() {
                @Override
                public void onReceiveAPMRecord(String url, Map<String, String> requestHeaders, APMRecord apmRecord) {
                    timeJsonObject = getTimeJson(apmRecord);
                }
            });
        }
    }

    public void enableDetailsErrorMsg(boolean enable){
        if(enable){
            setAPMRecordReceiver(new APMRecordReceiver() {
                @Override
                public void onReceiveAPMRecord(String url, Map<String, String> requestHeaders, APMRecord apmRecord) {
                    mAPMRecord = apmRecord;
                }
            });
        }
    }

    /**
     * Converts the record's phase timestamps into JSON, with key names that include a trailing
     * semicolon, such as "dnsStart;". For reqEnd, the body end time is used when the body start
     * time is non-zero, and the header end time otherwise. promiseCallback stamps the current
     * wall-clock milliseconds at conversion. Returns null for a null record; on a JSONException
     * the partly filled object is returned.
     */
    private JSONObject getTimeJson(APMRecord apmRecord){
        JSONObject object = new JSONObject();
        try {
            if(apmRecord == null){
                LogUtil.e(TAG, "getTimeJson apmRecord is null");
                return null;
            }
            object.put("dnsStart;", apmRecord.getTimeDNSLookupStart());
            object.put("dnsEnd;", apmRecord.getTimeDNSLookupEnd());
            object.put("tcpStart;", apmRecord.getTimeTCPConnectStart());
            object.put("tcpEnd;",apmRecord.getTimeTCPConnectEnd());
            object.put("sslStart;", apmRecord.getTimeSSLConnectStart());
            object.put("sslEnd;",apmRecord.getTimeSSLConnectEnd());
            object.put("reqStart;", apmRecord.getTimeRequestHeaderStart());
            object.put("reqEnd;", apmRecord.getTimeRequestBodyStart() != 0 ? apmRecord.getTimeRequestBodyEnd() : apmRecord.getTimeRequestHeaderEnd());
            object.put("reswaitStart;", apmRecord.getTimeResponseWaitStart());
            object.put("reswaitEnd;",apmRecord.getTimeResponseWaitEnd());
            object.put("resStart;", apmRecord.getTimeResponseBodyStart());
            object.put("resEnd;",apmRecord.getTimeResponseBodyEnd());
            object.put("promiseCallback;", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected String parseModule() {
        return mRNModule;
    }

    @Override
    public APMRecordReceiver getAPMRecordReceiver() {
        return new APMRecordReceiver() {
            @Override
            public void onReceiveAPMRecord(String url, Map<String, String> requestHeaders, APMRecord apmRecord) {
                mAPMRecord = apmRecord;
            }
        };
    }

    /**
     * 返回请求错误信息
     */
    public String getDetailsErrorMsg(int errorCode){
        int errorSubType = 0;
        String responseHeaders = "";
        if(mAPMRecord != null) {
            errorSubType = mAPMRecord.getErrorSubType();
            responseHeaders = MapUtils.toJson(mAPMRecord.getResponseHeaders());
            LogUtils.d(TAG, "responseHeader" + responseHeaders);
        }
        if(errorSubType == -1){
            errorSubType = 0;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("_co", errorSubType);
            object.put("_ph", mUrl);
            object.put("_hc", errorCode);
            object.put("_responseHeaders", TextUtils.isEmpty(responseHeaders) ? "" : responseHeaders);
        } catch (JSONException e) {
            e.printStackTrace();
        }
         return object.toString();
    }
}
