/*
 * Submits one survey answer as a POST. requestSubmit stores the answer in fields and then starts
 * the request, and getPostParams reads those fields when the form is built. The fields must
 * therefore be set first, and they keep their values until the next call. parseData hands back the
 * server's return code.
 */
package com.calbedor.mainlib.business.view.satisfywidget.net;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 用户满意度调研，提交满意度的数据
 */
public class SatisfySubmitServant extends BaseServant<Integer> {

    private static final String TAG = "SatisfySubmitServant";

    public final static String URL = "https://svup.app.example/deliver_v1.0.0/deliver/nps/answer";

    /**
     * Request state written only by requestSubmit and read by getPostParams; before the first call
     * all of them are null.
     */
    private String mSurveyId;
    private String mNpsType;
    private String mStarIndex;
    private String mLables;
    private String mRemark;
    private String mSeriesId;
    private String mSpecId;

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    public void requestSubmit(String surveyId, String npsType, String starIndex, String lables, String remark,
                              String seriesId, String specId, ResponseListener<Integer> responseListener) {
        this.mSurveyId = surveyId;
        this.mNpsType = npsType;
        this.mStarIndex = starIndex;
        this.mLables = lables;
        this.mRemark = remark;
        this.mSeriesId = seriesId;
        this.mSpecId = specId;
        super.getData(URL, responseListener);
    }

    //post请求参数
    @Override
    public Map<String, String> getPostParams() {
        // TreeMap sends the parameters in key order, not in insertion order.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("from", "2");
        params.put("surveyId", mSurveyId);
        params.put("npsType", mNpsType);
        params.put("starIndex", mStarIndex);
        params.put("lables", mLables);
        params.put("remark", mRemark);
        params.put("deviceId", DeviceHelper.getIMEI());
        // A signed-in user's id is encoded with PlatformEncryption, while guests send the literal
        // 0.
        if (!CheckUtil.isEmpty(UserHelper.getUser())) {
            params.put("userId", PlatformEncryption.encode("" + UserHelper.getUser().getUserId()));
        } else {
            params.put("userId", "0");
        }
        // ext carries the series and spec ids as a JSON string, so seriesId 12 and specId 34 give
        // {"seriesId":"12","specId":"34"}. JSONObject.put drops a key whose value is null, and if
        // building fails, ext is left out.
        JSONObject object = new JSONObject();
        try {
            object.put("seriesId", mSeriesId);
            object.put("specId", mSpecId);
            params.put("ext", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public Integer parseData(String json) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,parseData::" + json);
        }
        Integer result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-numeric returncode gives 0 here; null comes back only for an empty
            // reply or JSON that cannot be parsed.
            result = jsonObject.optInt("returncode");
        } catch (Exception e) {
            if (LogUtils.isDebug) {
                LogUtils.e(TAG, ",,parseData::JSONException::" + e.getMessage());
            }
        }
        return result;
    }
}
