/*
 * A callback activity that only extends the library's WXCallbackActivity and takes all its
 * behavior from it.
 */
package com.calbedor.mainlib.business.third;

import com.calbedor.hotfixhack.Hack;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
    public WXEntryActivity() {
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }

}
