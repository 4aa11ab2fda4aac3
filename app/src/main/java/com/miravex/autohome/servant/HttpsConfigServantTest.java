/*
 * Sends the same HTTPS-config request through a Cronet-based engine, but only for devices in
 * certain A/B-test groups, and only logs the outcome. The group from the "11000_TEST_CRONET"
 * variable selects the transport. Groups B and D turn on Cronet with QUIC, groups C and E turn on
 * Cronet without QUIC, and all four set the SSL verify flag. Any other group, including a null
 * result, returns without sending anything.
 */
package com.miravex.autohome.servant;

import android.os.Build;

import com.android.cronet.CronetSampleEngine;
import com.android.cronet.HttpRequestAdapter;
import com.android.cronet.HttpResponseAdaptor;
import com.android.cronet.interfaces.IHttpCallback;
import com.android.cronet.interfaces.INetworkEngine;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.bean.HttpsConfigEntity;
import com.miravex.autohome.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpsConfigServantTest {
    public void fetchHttpsConfig(ResponseListener<HttpsConfigEntity> listener) {
        boolean useCronet = false;

        boolean useQuic = false;
        boolean isSSLVeriy = false;

        // equals is called on the literals, so a null group just fails every comparison and does
        // not throw.
        String group = AHABTesting.get().getTestVersionWithVariable("11000_TEST_CRONET");
        if ("B".equals(group)) {
            useCronet = true;
            isSSLVeriy = true;

            useQuic = true;
        } else if ("C".equals(group)) {
            useCronet = true;
            isSSLVeriy = true;

            useQuic = false;
        } else if ("D".equals(group)) {
            useCronet = true;
            isSSLVeriy = true;

            useQuic = true;
        } else if ("E".equals(group)) {
            useCronet = true;
            isSSLVeriy = true;

            useQuic = false;
        }
        // Reached with useCronet false for any group other than B, C, D or E. useQuic and
        // isSSLVeriy are only used past this point.
        if (!useCronet) {
           return;
        }

        try {
            List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
            nameValuePairList.add(new BasicNameValuePair("pm", "2"));
            nameValuePairList.add(new BasicNameValuePair("a", "2"));
            // 获取客户端版本号
            nameValuePairList.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
            nameValuePairList.add(new BasicNameValuePair("devicename", Build.MODEL));
            String requestURL= HotfixURLFormatter.getEqualsListsReqURL2("https://comm.app.motorhub.example/comm_v1.0.0/mobile/httpsconfig.ashx",nameValuePairList);
            // A new engine is built on each call, for the single host in the URL and with the two
            // flags chosen above.
            INetworkEngine engine = new CronetSampleEngine(AHBaseApplication.getContext(),  "comm.app.motorhub.example",useQuic,isSSLVeriy);
            // The request has an empty header map. Its success and failure callbacks only write
            // the status code and the message or body to the debug log.
            engine.start(engine.buildRequest(requestURL, new HashMap<String, String>(), "", new IHttpCallback() {

                @Override
                public void onFailure(HttpRequestAdapter query, int code, String msg) {
                    LogUtil.d("HttpsConfigServantTest","请求失败: msg=" + msg + " code=" + code);
                }

                @Override
                public void onResponse(HttpRequestAdapter query, int code,
                                       HttpResponseAdaptor resp) {
                    LogUtil.d("HttpsConfigServantTest","请求成功: code=" + code + "返回值: " + resp.getBodyString());
                }

            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
