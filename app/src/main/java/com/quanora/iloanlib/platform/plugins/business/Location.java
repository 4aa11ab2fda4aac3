/*
 * Plugin registered under the name "Location" for the web page; its getLBS method receives a
 * callback name but only writes an info log tagged with the class name.
 */
package com.quanora.iloanlib.platform.plugins.business;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessBasePlugin;

@SuppressWarnings("unused")
public class Location extends BusinessBasePlugin {
    private static final String TAG = Location.class.getSimpleName();

    public Location(BaseWebActivity activity) {
        super(activity);
    }

    @Override
    public String getPluginName() {
        return "Location";
    }

    public void getLBS(final String callBack) {

        PALog.i(TAG, "getLBS");
    }


}
