/*
 * Plugin named "Phone" that lets the web page open the system dialer with a number filled in.
 */
package com.quanora.iloanlib.platform.plugins.business;

import android.content.Intent;
import android.net.Uri;

import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessBasePlugin;

/**
 * @desc: Phone
 */
@SuppressWarnings("unused")
public class Phone extends BusinessBasePlugin {
    public Phone(BaseWebActivity activity) {
        super(activity);
    }

    @Override
    public String getPluginName() {
        return "Phone";
    }

    /**
     * 电话功能，打开拨号界面
     *
     * @param tel 要拨打的电话号码
     */
    public void call(String tel) {
        // Nothing is started once the hosting activity is finishing.
        if (isFinishing()) {
            return;
        }

        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer showing the "tel:" URI; the user still has to place
        // the call.
        intent.setAction("android.intent.action.DIAL");
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        activity.startActivity(intent);
    }
}
