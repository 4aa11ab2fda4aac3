/*
 * Reports a schema that failed to parse for a push task. report pairs the caller's task id and
 * schema with the device type, device id and token read from PushUtil and with the app version,
 * then formats the URL and sends it. parseData logs the reply and returns it raw.
 */
package com.miravex.autohome.business.push.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.push.util.PushUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushErrorSchemeServant extends BaseServant<String> {
    private final String TAG = PushErrorSchemeServant.class.getSimpleName();

//    上传解析出错错误日志的接口

    public void report(String taskId, String schema, final ResponseListener<String> listener) {
        List<NameValuePair> parameters = new LinkedList<NameValuePair>();
        parameters.add(new BasicNameValuePair("TaskId", taskId));
        // Unlike PushCountServant, the device fields are not passed in but read from PushUtil at
        // call time.
        parameters.add(new BasicNameValuePair("DeviceType", PushUtil.getDeviceType()));
        parameters.add(new BasicNameValuePair("DeviceId", PushUtil.getDeviceId()));
        parameters.add(new BasicNameValuePair("DeviceToken", PushUtil.getDeviceToken()));
        parameters.add(new BasicNameValuePair("Version", AHClientConfig.getInstance().getAhClientVersion()));
        // The schema is added as given, with no URLEncoder step of its own.
        parameters.add(new BasicNameValuePair("Schema", schema));
        URLFormatter formater = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.A_PM_V, parameters, "https://push.app.example/schema/errorSchema");
        String url = formater.getFormatUrl();
        // The whole formatted URL, including schema and token, is logged before sending.
        LogUtil.d(TAG, "url  ： " + url);
        this.getData(url, listener);
    }

    @Override
    public String parseData(String result) throws Exception {
        LogUtil.d(TAG, "接口返回  ： " + result);
        return result;
    }
}
