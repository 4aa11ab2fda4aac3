/*
 * Submits one user feedback message, with a contact phone, optional image references and a
 * snapshot of device and network details, and reads back whether the server accepted it.
 * makeParams calls changeArrayDateToJson to build a JSON document, URL-encodes it in GB2312 and
 * sends it as the single "fj" parameter. parseData extracts only the return code and, on failure,
 * the server message. No listener is passed to the base class.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.FeedbackImageEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description：请求反馈接口
 *
 */
public class FeedbackRequest extends AHDispenseRequest<CommonResultEntity>
{
    private Context mContext;
    private String mContent;
    private String mPhone;
    /**
     * Only entries with a non-empty image URL are sent; the others are dropped when the JSON is
     * built.
     */
    private ArrayList<FeedbackImageEntity> images;

    public FeedbackRequest(Context context, String content, String phone, ArrayList<FeedbackImageEntity> fImages)
    {
        super(context, null);
        mContext = context;
        mContent = content;
        mPhone = phone;
        images = fImages;
    }

    @Override
    public RequestParams makeParams() throws ApiException
    {
        RequestParams rp = new RequestParams(1);
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        String data = "";
        try
        {
            // If GB2312 encoding is unavailable, the error is only logged and "fj" is sent as an
            // empty string.
            data = URLEncoder.encode(changeArrayDateToJson(), "GB2312");
        }
        catch (UnsupportedEncodingException e)
        {
            LogUtil.e(e.toString());
        }
        params.add(new BasicNameValuePair("fj", data));
        rp.setParams(params);
        rp.setUrl(UrlConstant.API_URL240+"/mobile/Feedback.ashx");
        return rp;
    }

    @Override
    public String getCachekey()
    {
        // Fixed key shared by every feedback submission.
        return "FeedbackRequest";
    }

    @Override
    public CommonResultEntity parseData(String jsontxt) throws ApiException
    {
        CommonResultEntity entity = new CommonResultEntity();
        try
        {
            // Appending "" turns a null response into the text "null", which is not a JSON object,
            // so it surfaces as an ApiException.
            JSONObject mJSONObject = new JSONObject(jsontxt + "");
            int returncode = Integer.parseInt(mJSONObject.getString("returncode"));
            entity.setReturnCode(returncode);
            // The message is read only on failure, so a successful reply need not carry one.
            if (returncode != 0)
            {
                entity.setMessage(mJSONObject.getString("message"));
            }
        }
        catch (JSONException e)
        {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return entity;
    }

    /**
     * Returns null if any JSON put fails, because jsonStr is assigned only after the whole object
     * is built.
     */
    private String changeArrayDateToJson()
    {
        String jsonStr = null;
        JSONObject object = null;
        TelephonyManager telManager = PhoneHelper.getTelephonyManager();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        String DT = Build.MANUFACTURER + " " + Build.MODEL; // 手机型号
        String SV = Build.VERSION.RELEASE;// Android版本号
        // Starts from the telephony network type; the connectivity check below replaces it with
        // "wifi" when the active network is Wi-Fi.
        String NT = PhoneHelper.getNetWorkName(telManager.getNetworkType());
        String DID = PhoneHelper.getIMEI();// 手机唯一标识Id,也就是手机IMEI号码
        // Stays empty when no user is signed in.
        String UN = "";
        if (MyApplication.getInstance().getUser_2() != null)
        {
            UN = MyApplication.getInstance().getUser_2().getUserName();
        }
        // With no active network, the telephony-based name is kept.
        if (cm.getActiveNetworkInfo() != null)
        {
            if (cm.getActiveNetworkInfo().getTypeName().equals("WIFI"))
            {
                NT = "wifi";
            }
        }

        try
        {
            object = new JSONObject();
            object.put("c", mContent);
            object.put("CT", mPhone);
            object.put("PID", "2");
            object.put("PV", AHClientConfig.getInstance().getAhClientVersion());
            object.put("DT", DT);
            object.put("SID", "2");
            object.put("SV", SV);
            object.put("NT", NT);
            object.put("DID", DID);
            object.put("UN", UN);
            JSONArray array = new JSONArray();
            // Each kept image contributes its width, height and URL, in list order; with no usable
            // images, "Piclist" is an empty array.
            for (int i = 0; i < images.size(); i++)
            {
                JSONObject imgObject = new JSONObject();
                if (!TextUtils.isEmpty(images.get(i).getImgUrl()))
                {
                    imgObject.put("Width", images.get(i).getWidth());
                    imgObject.put("Height", images.get(i).getHeight());
                    imgObject.put("ImgUrl", images.get(i).getImgUrl());
                    array.put(imgObject);
                }
            }
            object.put("Piclist", array);

            jsonStr = object.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonStr;

    }
}
