/*
 * Wires the app's configuration and helpers into the LvSupportConfig singleton on first init. A
 * static flag makes later calls return at once. It sets debug mode, context, version, user agent
 * and ids, then installs a time helper, a sign helper, a reporter and the request bridge. Code
 * that reads those config values depends on init having run first.
 */
package com.calbedor.mainlib.littleVideo.utils.impl;

import android.content.Context;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.lvsupportlib.LvSupportConfig;
import com.calbedor.lvsupportlib.interfaces.ILvTimeHelper;
import com.calbedor.lvsupportlib.interfaces.ISignHelper;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LvSupport {
    private static final String TAG = "LvSupport";
    private static boolean isInit=false;
    public static void init(Context context){
        if(isInit){
        return;
        }
        isInit = true;
        LvSupportConfig config = LvSupportConfig.getInstance();
        config.setDebug(AHClientConfig.getInstance().isDebug());
        config.setContext(context);
        config.setClientVersion(AHClientConfig.getInstance().getAhClientVersion());
        config.setUserAgent(NetConstant.USER_AGENT);
        config.setAppID("app.android3");
        config.setAppPackageName("com.miravex.autohome");
        config.setLvUploadHelper(new ILvTimeHelper() {
            @Override
            public long getTimeStamp() {
                // Adds a stored offset, defaulting to 0, to the current time in seconds.
                return SpHelper.getClubSubTimeStamp(0L) + (System.currentTimeMillis() / 1000);
            }
        });
        config.setSignHelper(new ISignHelper() {
            @Override
            public Map<String, String> makePostParamsWithTimeStamp(Map<String, String> param) {
                // The local time in seconds is the fallback, used only if TimeStampHelper's value
                // cannot be parsed as a long.
                long timeStamp = (System.currentTimeMillis() / 1000);
                try {
                    timeStamp = Long.parseLong(TimeStampHelper.getTimeStamp());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // "_timestamp" is added before signing so that the signature covers it. "_sign" is
                // added afterwards, so it is not part of its own input. The caller's map is
                // modified and returned.
                param.put("_timestamp", String.valueOf(timeStamp));
                String sign = SignHelper.getInterfaceSign(SignHelper.convertNameValuePairToList(param), 12);
                param.put("_sign", sign);
                return param;
            }

            @Override
            public String getInterfaceSign(List<NameValuePair> params, long timeStamp) {
                // Copying into a new list leaves the caller's list without the added "_timestamp".
                // A null or empty input signs only the timestamp.
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
                if (!ListUtils.equalsNull(params)) {
                    paramsList.addAll(params);
                }
                paramsList.add(new BasicNameValuePair("_timestamp", timeStamp + ""));
                return SignHelper.getInterfaceSign(paramsList, 12);
            }
        });
        config.setReporter(new LvSupportReporterImpl());
        config.setRequestBridge(new LvRequestBridgeImpl());
    }

}
