/*
 * A lazily created singleton that uses DeepLinkCore to fetch a scheme string and open it as a view
 * intent, and that reads an A/B test variable to decide whether the feature is on. Callers check
 * isViVoDeepLinkEnable, start the lookup with initViVoDeepLink, and release the core with
 * onDestroy.
 */
package com.miravex.autohome.business.deeplink.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.deeplink.DeepLinkCore;

public class AHDeepLinkUtil {
    private static final String TAG = "DeepLinkCore";
    /**
     * This is volatile so the double-checked lock in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile AHDeepLinkUtil instance;
    private DeepLinkCore mDeepLinkCore;
    /**
     * Static cache of the A/B variant; it is fetched again on each call until the test returns a
     * non-empty value.
     */
    private static String sVersion;


    public static AHDeepLinkUtil getInstance() {
        if (instance == null) {
            synchronized (AHDeepLinkUtil.class) {
                if (instance == null) {
                    instance = new AHDeepLinkUtil();

                }
            }
        }
        return instance;
    }

    public void initViVoDeepLink(final Context context) {
        mDeepLinkCore = new DeepLinkCore(context);
        mDeepLinkCore.execute(new DeepLinkCore.OnDeepLinkResponseListener() {
            @Override
            public void onResponse(String scheme) {
                LogUtil.d(TAG, "scheme = " + scheme);
                // A null scheme means there is nothing to open. Any other string is parsed as a
                // URI and launched with the context captured by the listener.
                if (scheme != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheme));
                    IntentHelper.invokeActivity(context, intent);

                }
            }
            @Override
            public void onFailed() {
                LogUtil.d(TAG, "initViVoDeepLink#onFailed");
            }
        });
    }

    //vivo 运营deeplink 功能；APP_VIVO_OPERATOR_DEEPLINK：B 开启、X和A关闭;
    public boolean isViVoDeepLinkEnable() {
        if (TextUtils.isEmpty(sVersion)) {
            sVersion = AHABTesting.get().getTestVersionWithVariable("APP_VIVO_OPERATOR_DEEPLINK");
        }

        LogUtil.d(TAG, "###isViVoDeepLinkEnable:" + sVersion);
        // Any non-empty variant other than X or A returns true, so B and unknown values both
        // enable it; an empty variant returns false.
        if (!TextUtils.isEmpty(sVersion) && !"X".equals(sVersion) && !"A".equals(sVersion)) {
            return true;
        }
        return false;
    }

    public void onDestroy() {
        if (mDeepLinkCore != null) {
            mDeepLinkCore.onDestroy();
            mDeepLinkCore = null;
        }
    }
}
