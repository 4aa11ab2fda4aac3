/*
 * Fetches a danmaku list with a GET to the URL given at construction and parses the JSON reply
 * into a DanmakuDataResponse holding AHDanmakuInfo entries. getDanmakuData sends the request
 * through the AHBaseServant getData path, and parseData turns the body into the response object.
 * Format problems found while parsing are sent to AHVideoInfoReporter together with the request
 * URL and the play URL. setVideoPlayUrl must be called before the reply is parsed for those
 * reports to carry the play URL. cancelRequest sets a local flag that callers read back through
 * isCanceled.
 */
package com.calbedor.platform.player.servant;

import android.text.TextUtils;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.danmaku.AHDanmakuInfo;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.platform.player.model.DanmakuDataResponse;
import com.calbedor.platform.player.util.AHVideoInfoReporter;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanmukuDataServant extends AHBaseServant<DanmakuDataResponse>
{
    private static final String TAG = DanmukuDataServant.class.getSimpleName();

    private String mDanmakuDataUrl;

    /**
     * Only used as context in failure reports; stays null until setVideoPlayUrl is called.
     */
    private String mVideoPlayUrl;

    private boolean isCanceled;

    public DanmukuDataServant(String danmakuDataUrl)
    {
        this.mDanmakuDataUrl = danmakuDataUrl;
    }

    public void getDanmakuData(ResponseListener<DanmakuDataResponse> responseListener)
    {
        List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();

        // The parameter list is empty, so the request URL is built from mDanmakuDataUrl alone.
        String url = URLFormatter.getEqualsListsReqURL(mDanmakuDataUrl, nameValuePairs);

        LogUtils.d(TAG, url);

        setMethod(Method.GET);

        this.getData(url, responseListener);
    }

    @Override
    public DanmakuDataResponse parseData(String jsonData)
    {
        if (TextUtils.isEmpty(jsonData))
        {
            return null;
        }

        DanmakuDataResponse danmakuData = null;

        LogUtils.d(TAG, "danmakujson = " + jsonData);
        try
        {
            if (!TextUtils.isEmpty(jsonData))
            {
                // The response object exists before the JSON is parsed, so malformed text (caught
                // below) still returns a non-null response with none of its fields set.
                danmakuData = new DanmakuDataResponse();
                JSONObject responseJson = new JSONObject(jsonData);
                danmakuData.setReturncode(responseJson.optInt("returncode"));
                danmakuData.setMessage(responseJson.optString("message"));
                danmakuData.setVersion(responseJson.optInt("version"));

                // Each missing level (result, then list) sends one format-error report. A list
                // that is present but empty sends no report and leaves the response's list unset.
                if (responseJson.has("result"))
                {
                    JSONObject resultJson = responseJson.getJSONObject("result");
                    if (resultJson != null && resultJson.has("list"))
                    {
                        JSONArray listJsonArray = resultJson.getJSONArray("list");
                        if (listJsonArray != null && listJsonArray.length() > 0)
                        {
                            List<AHDanmakuInfo> danmakuDatas = new ArrayList<AHDanmakuInfo>();
                            boolean isDataCorrect = true;
                            for (int i = 0; i < listJsonArray.length(); i++)
                            {
                                JSONObject danmakuJson = listJsonArray.getJSONObject(i);
                                // Entries need both "c" (text) and "t". Entries without them are
                                // skipped rather than ending the loop. One report goes out after
                                // the loop, however many entries were skipped.
                                if (danmakuJson.has("c") && danmakuJson.has("t"))
                                {
                                    AHDanmakuInfo danmakuInfo = new AHDanmakuInfo();
                                    try
                                    {
                                        // A missing or non-numeric "i" gives a string
                                        // Integer.valueOf rejects. The exception is caught, so the
                                        // entry is still added, just without an id.
                                        danmakuInfo.setDanmakuId(Integer.valueOf(danmakuJson.optString("i")));
                                    } catch (NumberFormatException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // The value is scaled by 1000, e.g. t=12 gives a time of
                                    // 12000.
                                    danmakuInfo.setTime(danmakuJson.optInt("t") * 1000);
                                    danmakuInfo.setText(danmakuJson.optString("c"));
                                    danmakuDatas.add(danmakuInfo);
                                } else
                                {
                                    isDataCorrect = false;
                                    continue;
                                }
                            }

                            if (!isDataCorrect){
                                AHVideoInfoReporter.reportDanmakuDataRequestFailure(mDanmakuDataUrl, mVideoPlayUrl, AHVideoInfoReporter.TYPE_DANMAKU_LOAD_FAIL_FORMAT_ERROR, -1, "弹幕接口返回的数据不符合约定, has no key, c or t");

                            }
                            danmakuData.setList(danmakuDatas);
                        }
                    } else
                    {
                        AHVideoInfoReporter.reportDanmakuDataRequestFailure(mDanmakuDataUrl, mVideoPlayUrl, AHVideoInfoReporter.TYPE_DANMAKU_LOAD_FAIL_FORMAT_ERROR, -1, "弹幕接口返回的数据不符合约定, has no key, list");
                    }
                } else
                {
                    AHVideoInfoReporter.reportDanmakuDataRequestFailure(mDanmakuDataUrl, mVideoPlayUrl, AHVideoInfoReporter.TYPE_DANMAKU_LOAD_FAIL_FORMAT_ERROR, -1, "弹幕接口返回的数据不符合约定, has no key, resut");
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            // getJSONObject and getJSONArray throw when "result" or "list" has the wrong type,
            // which lands here and is reported as a format error.
            AHVideoInfoReporter.reportDanmakuDataRequestFailure(mDanmakuDataUrl, mVideoPlayUrl, AHVideoInfoReporter.TYPE_DANMAKU_LOAD_FAIL_FORMAT_ERROR, -1, "弹幕接口返回的数据不符合约定," + e.getMessage());
        }
        return danmakuData;
    }

    public void cancelRequest(){
        // The flag is set before cancel() so isCanceled reports true even if the base cancel
        // throws; that exception is only printed.
        this.isCanceled = true;
        try
        {
            cancel();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

    public void setVideoPlayUrl(String url){
        mVideoPlayUrl = url;
    }
}
