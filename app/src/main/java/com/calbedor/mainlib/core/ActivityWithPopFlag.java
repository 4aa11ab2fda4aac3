/*
 * Holder that pairs an Activity with a pop-target sign string. ActivityStack keeps these pairs in
 * its flag stack and list, and the sign has no meaning inside this class.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;

public class ActivityWithPopFlag {

    private Activity activity;

    private String poptargetpagesign;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getPoptargetpagesign() {
        return poptargetpagesign;
    }

    public void setPoptargetpagesign(String poptargetpagesign) {
        this.poptargetpagesign = poptargetpagesign;
    }
}
