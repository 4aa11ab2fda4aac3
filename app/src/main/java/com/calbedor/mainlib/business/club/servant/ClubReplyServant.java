/*
 * Posts a forum reply: getClubReplyServant stores the content and FileUploader and starts the
 * request, and getPostParams later reads both to build a sorted map with user token, forum and
 * topic ids, target reply id, content, IMEI and user agent. The static helpers turn that map into
 * name-value pairs, append a timestamp, sign the list and return it as a map. parseData hands the
 * raw response string back unchanged.
 */
package com.calbedor.mainlib.business.club.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.mainlib.business.club.bean.FileUploader;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClubReplyServant extends BaseServant<String> {
    private FileUploader mFileUploader;
    private String mContent;

    public void getClubReplyServant(String url, String content, FileUploader fileUploader,
                                    AHRequestQueue reqQueue, ResponseListener<String> listener) {
        // Both fields must be set before getData, because getPostParams reads them when the
        // request is built.
        mContent = content;
        mFileUploader = fileUploader;
        getData(url, listener, reqQueue);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> pairs = new LinkedList<NameValuePair>();
        // A TreeMap keeps keys sorted, so the pairs passed on for signing come out in key order.
        TreeMap<String, String> qparams = new TreeMap<String, String>();
        qparams.put("uc_ticket", UserHelper.getUser().getUserToken());// 用户身份验证
        qparams.put("bbsid", mFileUploader.getBbsId());//论坛id
        qparams.put("topicid", mFileUploader.getTopicId());//主题帖id
        String targetreplyid = mFileUploader.getTargetreplyid();
        // A null or empty target reply id is sent as "0", while a value such as "123" is sent as
        // it is.
        if (TextUtils.isEmpty(targetreplyid)) targetreplyid = "0";

        qparams.put("targetreplyid", targetreplyid);//回复的帖子ID，为空时传0
        qparams.put("content", mContent);//帖子内容
        qparams.put("imei", DeviceHelper.getIMEI());//imei
        qparams.put("autohomeua", NetConstant.USER_AGENT);//ua
        qparams.put("_appid", "app1");//appid
        Map<String, String> params = makePostParamsWithTimeStamp(convertNameValuePairToList(qparams));
        return params;

    }
    /**
     * 生成带时间戳和签名的请求参数
     *
     * @param pairs
     * @return
     */
    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> pairs) {
        ArrayList<NameValuePair> xpairs = new ArrayList<NameValuePair>();
        if (!ListUtils.equalsNull(pairs)) {
            xpairs.addAll(pairs);
        }

        // Device time in seconds is the fallback, used when the helper's timestamp cannot be
        // parsed as a long.
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            String time = TimeStampHelper.getTimeStamp();
            timeStamp = Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timestamp is appended before signing so the signature covers it; _sign is appended
        // only afterwards and is not part of its own input.
        xpairs.add(new BasicNameValuePair("_timestamp", "" + timeStamp));

        final int SIGN_TYPE_TIME_STAMP = 10;

        String sign = SignHelper.getInterfaceSign(xpairs, SIGN_TYPE_TIME_STAMP);
        xpairs.add(new BasicNameValuePair("_sign", sign));
        Map<String, String> params = SignHelper.convertNameValuePairToMap(xpairs);

        return params;
    }
    /**
     * 参数格式转化
     *
     * @param map
     * @return
     */
    public static List<NameValuePair> convertNameValuePairToList(Map<String, String> map) {
        // A null map yields an empty list instead of failing. Entries with null or empty keys are
        // dropped, and values are passed through as they are, even when empty.
        if (null == map) {
            map = new HashMap<String, String>();
        }

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                pairs.add(new BasicNameValuePair(entry.getKey(),
                        entry.getValue()));
            }
        }

        return pairs;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * The response body is returned unchanged as the result string.
     */
    @Override
    public String parseData(String data) throws Exception {
        return data;
    }


}
