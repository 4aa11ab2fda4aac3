/*
 * Requests the floating notice list for the current user, device and city, and turns the reply
 * into one NoticeFloatBean that holds a tip and a list of FloatWindowInfo items. getNoticeInfo
 * builds the query, stores it with setUrl and then calls getData, and parseData reads the reply.
 * The two methods share a long kept in shared preferences. The request sends the timestamp saved
 * by the previous parse (0 on first use), and parseData overwrites it with the timestamp the
 * server returns.
 */
package com.miravex.autohome.business.popup.servant;

import android.content.Context;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.SharedPrefUtils;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.bean.NoticeFloatBean;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;

import io.rong.imlib.common.DeviceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMsgServant extends BaseServant<NoticeFloatBean> {

    private static final String TAG = OperateH5DownLoadServant.class.getSimpleName();

    private static final String GET_NOTICE_INFO_URL = "https://floating.api.example/pprx/c1/s1/api/getFloatingList";


    /**
     * Preference file and key that hold the server timestamp between calls. getNoticeInfo and
     * parseData must use the same pair so that the saved value carries over to the next request.
     */
    private static final String SHAREDPREF_FILE_NAME      = "home_notice_time";
    private static final String SHAREDPREF_LAST_NOTICE_TIME = "notice_last_time";

    public void getNoticeInfo(Context context, ResponseListener<NoticeFloatBean> listener) {

        LogUtils.d("----------------------->我要请求数据了");
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        // Defaults to 0 when nothing has been saved yet, so a first request sends timestamp=0.
        long timeStamp = SharedPrefUtils.getLong(context, SHAREDPREF_FILE_NAME, SHAREDPREF_LAST_NOTICE_TIME, 0L);
        urlParams.add(new BasicNameValuePair("_appid", "app.android"));
        urlParams.add(new BasicNameValuePair("memberId", String.valueOf(UserHelper.getUserId())));
        urlParams.add(new BasicNameValuePair("deviceId", DeviceUtils.getDeviceId(context)));
        urlParams.add(new BasicNameValuePair("cityId", LocationHelper.getInstance().getSyncCity().getCityId()));
        urlParams.add(new BasicNameValuePair("timestamp", String.valueOf(timeStamp)));
        urlParams.add(new BasicNameValuePair("model", "1"));
        urlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        LogUtils.d("------------------------->request url" + getEqualsListsReqURL(GET_NOTICE_INFO_URL, urlParams));

        // setUrl runs before getData, which is given only the listener here.
        setUrl(getEqualsListsReqURL(GET_NOTICE_INFO_URL, urlParams));

        getData(listener);
    }

    /**
     * Joins the base URL and the pairs as url?name=value&name=value in list order, with names and
     * values appended unchanged. For example, pairs (model,1) and (v,x) give url?model=1&v=x, and
     * an empty list gives url? with nothing after it.
     */
    private static String getEqualsListsReqURL(String url, List<NameValuePair> nvps) {
        StringBuilder url2 = new StringBuilder();
        url2.append(url).append("?");
        for (int i = 0; i < nvps.size(); i++) {
            NameValuePair nvp = nvps.get(i);
            url2.append(nvp.getName()).append("=").append(nvp.getValue());
            // The separator is skipped only after the last pair, so the result never ends in &.
            if (i != (nvps.size() - 1)) {
                url2.append("&");
            }
        }
        return url2.toString();
    }

    @Override
    public NoticeFloatBean parseData(String data) throws Exception {

        LogUtils.d("---------------->网络返回" + data);
        NoticeFloatBean noticeFloatBean = new NoticeFloatBean();

        // Any JSONException, such as a body that is not JSON or a missing returncode, carddata or
        // cells, is caught and the bean built so far is returned. The tips may already be set on
        // it while setList was never called.
        try {
            JSONObject jsonObject = new JSONObject(data);
            int returnCode = jsonObject.getInt("returncode");

            // A nonzero returncode gives an empty bean and leaves the saved timestamp unchanged.
            if (returnCode != 0) {
                return new NoticeFloatBean();
            }

            JSONObject subContentJson = jsonObject.optJSONObject("result");

            if (subContentJson == null) {
                return new NoticeFloatBean();
            }

            // A result without timestamp stores 0, so the next request starts again from 0.
            long lastTimeStamp = subContentJson.optLong("timestamp", 0);

            //保存接口返回最后一个时间戳
            SharedPrefUtils.putLong(AHBaseApplication.getContext(), SHAREDPREF_FILE_NAME, SHAREDPREF_LAST_NOTICE_TIME, lastTimeStamp);

            if (subContentJson != null) {

                // get throws when carddata is absent, which ends parsing through the catch before
                // any cell is read.
                JSONObject cardData = (JSONObject) subContentJson.get("carddata");

                if (cardData != null) {
                    noticeFloatBean.setTips(cardData.getString("message"));
                    noticeFloatBean.setTipIcon(cardData.getString("icon"));
                }
                JSONArray cellsJson = subContentJson.getJSONArray("cells");

                List<FloatWindowInfo> list = new ArrayList<>();

                // An empty cells array still leads to setList with an empty list.
                if (cellsJson != null && cellsJson.length() > 0) {
                    for(int i=0;i<cellsJson.length();i++) {
                        FloatWindowInfo item = new FloatWindowInfo();
                        JSONObject obj = (JSONObject) cellsJson.get(i);
                        // pvdata is optional and the item gets no pv data without it, while the
                        // five text fields fall back to empty strings through optString.
                        JSONObject resourcedata = obj.optJSONObject("resourcedata");
                        JSONObject pvData = obj.optJSONObject("pvdata");

                        item.setIcon(resourcedata.optString("itemicon"));
                        item.setText(resourcedata.optString("itemtitle"));
                        item.setSubText(resourcedata.optString("itemsubtitle"));
                        item.setSchema(resourcedata.optString("itemscheme"));
                        item.setKey(resourcedata.optString("itemid"));
                        if(pvData!=null){
                           item.setPvData(pvData.toString());
                        }
                        list.add(item);
                    }
                }
                noticeFloatBean.setList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noticeFloatBean;
    }

    @Override
    public int getMethod() {
        // Returns 0, the same value UserGrowthLoginGuideServant passes to setMethod.
        return 0;
    }
}
