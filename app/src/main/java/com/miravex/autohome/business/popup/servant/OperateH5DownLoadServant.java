/*
 * Fetches the zip packages for operation H5 pages and maps each entry of the result array to an
 * OperateH5DownloadBean carrying its zip URL and MD5. getOperateH5DownLoadZipInfo builds a query
 * from fixed pm and a values, the client version, the device IMEI and the current city, stores it
 * with setUrl and calls getData. In parseData the top-level returncode and message are copied onto
 * every bean, so each element carries them.
 */
package com.miravex.autohome.business.popup.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.OperateH5DownloadBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载运营H5页面所需的zip
 */
public class OperateH5DownLoadServant extends BaseServant<ArrayList<OperateH5DownloadBean>> {

    private static final String TAG = "OperateH5DownLoadServant";

    public void getOperateH5DownLoadZipInfo(ResponseListener<ArrayList<OperateH5DownloadBean>> responseListener) {
        List<NameValuePair> urlParams = new ArrayList<>();
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("a", "2"));
        urlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        urlParams.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        urlParams.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getCurrentCityId()));
        final String _url = "https://zips.api.example/common/card/opt/getPropagandaH5Zips";
        setUrl(getEqualsListsReqURL(_url, urlParams));
        getData(responseListener);
    }

    /**
     * Joins the pairs onto the base URL as name=value separated by &, in list order and unchanged.
     * It is public and static and needs no instance.
     */
    public static String getEqualsListsReqURL(String url, List<NameValuePair> nvps) {
        StringBuilder url2 = new StringBuilder();
        url2.append(url).append("?");
        for (int i = 0; i < nvps.size(); i++) {
            NameValuePair nvp = nvps.get(i);
            url2.append(nvp.getName()).append("=").append(nvp.getValue());
            if (i != (nvps.size() - 1)) {
                url2.append("&");
            }
        }
        return url2.toString();
    }

    @Override
    public ArrayList<OperateH5DownloadBean> parseData(String data) throws Exception {

        LogUtil.d(TAG, "运营H5页面zip请求  :  " + data);

        ArrayList<OperateH5DownloadBean> dataList = new ArrayList<>();

        // A body that is not a JSON object throws here and leaves parseData, since nothing in this
        // method catches it.
        JSONObject jsonObject = new JSONObject(data);
        // optInt and optString default to 0 and an empty string, so a reply without these keys
        // still parses.
        int returneCode = jsonObject.optInt("returncode");
        String message = jsonObject.optString("message");

        //result
        JSONArray jArray = jsonObject.optJSONArray("result");
        // A missing or empty result array returns null, not an empty list, so callers must treat
        // null as no packages.
        if (jArray != null && jArray.length() > 0) {
            for (int i = 0; i < jArray.length(); i++) {
                OperateH5DownloadBean downloadBean = new OperateH5DownloadBean();
                downloadBean.returncode = returneCode;
                downloadBean.message = message;
                JSONObject jObjcet = jArray.optJSONObject(i);
                // A missing zipmd5 or zipurl becomes an empty string on the bean.
                downloadBean.setZipMd5(jObjcet.optString("zipmd5"));
                downloadBean.setZipUrl(jObjcet.optString("zipurl"));
                dataList.add(downloadBean);
            }
            return dataList;
        }
        return null;
    }

    @Override
    public int getMethod() {
        return 0;
    }

}
