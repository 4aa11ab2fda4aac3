/*
 * Builds an HTTP POST request that sends a caller-supplied content string to the statistics host
 * and reads back a flag and a message. The base servant takes its headers, parameters, MIME type,
 * compression choice, method and data checker from the overrides here. The content is sent
 * together with an MD5-derived checksum, and SignHelper adds whatever timestamp signing it
 * applies. parseData turns the reply into a two-entry map. mRequestSuscess is only read and
 * written through its accessors.
 */
package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.calbedor.statisticsanalytics.common.CommonUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.ums.common.MD5Utility;
import com.calbedor.statisticsanalytics.common.UmsConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AHPVRequestServant extends BaseServant<HashMap<String, Object>> {
    private final static String TAG = "AHPVRequestServant";
    private Context mContext;
    /**
     * Result flag for callers; nothing in this class sets it, so it stays false until
     * setRequestSuscess is called.
     */
    private boolean mRequestSuscess;
    private String mContent;

    public AHPVRequestServant(Context context, String content) {
        mContext = context;
        mContent = content;
    }

    public boolean isRequestSuscess() {
        return mRequestSuscess;
    }

    public void setRequestSuscess(boolean requestSuscess) {
        mRequestSuscess = requestSuscess;
    }

    @Override
    public String getPostParamEncoding() {
        return "";
    }
    
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The map returned by super is extended in place with values CommonUtil reads for this
        // context.
        headers.put("appkey", CommonUtil.getAppKey(mContext));
        headers.put("sdk_version", CommonUtil.getSdkVersion(mContext));
        headers.put("autoid", CommonUtil.getAutoId(mContext));
        headers.put("host", UmsConstants.host);
        headers.put("Content-Type", "text/xml");
        return headers;
    }
    
    @Override
    public Map<String, String> getPostParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("content", mContent);
        // The checksum is computed over the same mContent that is sent under "content", so both
        // must come from one value.
        params.put("checksum", MD5Utility.md5Appkey(mContent));
        return SignHelper.makePostParamsWithTimeStamp(params);
    }

    @Override
    public String getPostParamsMimeType() {
        return "text/xml";
    }
    
    @Override
    public boolean isPostParamGzipCompress() {
        // Gzip is skipped while UmsConstants.debugMode is true and used otherwise.
        return UmsConstants.debugMode ? false : true;
    }
    
    @Override
    public HashMap<String, Object> parseData(String data) throws Exception {
        LogUtil.printLogNoLimit(TAG, data);
        HashMap<String, Object> map = new HashMap<String, Object>();
        JSONObject json = new JSONObject(data);
        // optString gives an empty string for a missing key, so a reply without flag or msg still
        // yields a two-entry map, while malformed JSON makes the JSONObject constructor throw out
        // of parseData.
        map.put("flag", json.optString("flag"));
        map.put("msg", json.optString("msg"));
        return map;
    }
    
    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public IDataChecker getDataChecker() {
        // This checker passes every response, so parseData alone decides whether a body is usable.
        return new IDataChecker() {

            @Override
            public CheckerResult checkData(String data) {
                return new CheckerResult(true, 0, "");
            }
        };
    }
}
