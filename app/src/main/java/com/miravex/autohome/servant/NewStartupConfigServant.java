/*
 * Requests the startup-page configuration with a GET whose query describes the app version, device
 * brand and model, phone-or-tablet type, local privacy-policy, financial-JS and emoji versions,
 * navigation skin and synced city. The parameters are collected in order, turned into a URL by
 * HotfixURLFormatter, and passed to getData with the caller's listener, which receives the
 * outcome.
 */
package com.miravex.autohome.servant;

import android.os.Build;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.emoj.entity.ConfigJsonEntity;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.setting.PrivacyPolicyManager;
import com.calbedor.mainlib.business.ui.commonbrowser.financialjs.FinancialJSManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 启动页配置接口
 */

public class NewStartupConfigServant extends BaseServant {
    public void fetchNewStartupConfig(ResponseListener responseListener) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("a", "2"));
        list.add(new BasicNameValuePair("pm", "2"));
        list.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        // The one-argument URLEncoder.encode uses the platform default charset, so spaces and
        // symbols in brand and model are escaped before the list reaches the formatter.
        list.add(new BasicNameValuePair("brand", URLEncoder.encode(android.os.Build.BRAND)));
        list.add(new BasicNameValuePair("model", URLEncoder.encode(android.os.Build.MODEL)));
        String dtype = "1";
        if (AHPadAdaptUtil.isPad(AHBaseApplication.getContext())) {
            dtype = "2";
        }
        list.add(new BasicNameValuePair("dtype", dtype)); //设备类型 1手机，2平板
        list.add(new BasicNameValuePair("ppv", PrivacyPolicyManager.getInstance().getCurrentVersion()));
        list.add(new BasicNameValuePair("fjsv", FinancialJSManager.getInstance().getCurVersion()));
        // emv defaults to "1.0" when there is no local emoji config, the JSON lacks "newversion",
        // or parsing fails; every exception here is swallowed so the request is still sent.
        String newVersion = "1.0";
        try {
            ConfigJsonEntity configJsonEntity = ConfigJsonEntity.getInstance();
            String emojiJson = configJsonEntity.getLocal_emoji();
            if (emojiJson != null && !"".equals(emojiJson)) {
                JSONObject object = new JSONObject(emojiJson);
                newVersion = object.getString("newversion");
            }
        } catch (Exception ignored) {

        }
        list.add(new BasicNameValuePair("emv", newVersion));
        list.add(new BasicNameValuePair("localid", SpHelper.getNavigationSkinId()));
        // Passes false to getSyncCity and sends the returned city id as "cityid".
        String cityId = LocationHelper.getInstance().getSyncCity(false).getCityId();
        list.add(new BasicNameValuePair("cityid", cityId));
        String startConfigNewUrl = "http://comm.app.service.example/baseservice/v2/startupconfig";
        // The pairs reach the formatter in the order they were added above.
        String requestURL = HotfixURLFormatter.getEqualsListsReqURL2(startConfigNewUrl, list);
        getData(requestURL, responseListener);
    }
}
