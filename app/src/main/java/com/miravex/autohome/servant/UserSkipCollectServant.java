package com.miravex.autohome.servant;

import android.net.Uri;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Tells the server that the user skipped the user-info collect pages, so it stops offering them to
 * this device. Same parameters as UserInfoCollectServant; the answer is not used.
 */
public class UserSkipCollectServant extends BaseServant<String> {

    public void report() {
        String url = Uri.parse("https://activity.app.example/ugapi/api/recommendseriesv3/skipUserChoosePage").buildUpon()
                .appendQueryParameter("appid", String.valueOf(2))
                .appendQueryParameter("deviceid", DeviceHelper.getIMEI())
                .appendQueryParameter("channel", AHBaseApplication.getInstance().getUMSChannelValue())
                .build().toString();
        getData(url, null);
    }

    @Override
    public String parseData(String result) throws Exception {
        return result;
    }

    @Override
    protected String parseModule() {
        return "com.calbedor.plugin.usergrowth";
    }
}
