/*
 * Supplies the Card18 card views with app services. Links open either in the in-app browser or
 * through the scheme router. Stored club-subscription and server timestamps are read from
 * SpHelper. Card statistics are sent as the platform_operationcard_new analytics event.
 */
package com.calbedor.mainlib.business.cardbox;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.operate.bean.Card18Statics;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.Card18BoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

public class Card18BoxImplement implements Card18BoxInterface {
    @Override
    public void browser(Context context, String url) {
//            以http开头的才跳转浏览器
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            // Empty or null URLs and anything not starting with "http" go to the scheme router.
            // The prefix test also accepts "https" links, which go to the browser.
            SchemeUtil.jumpToScheme(context, url);
            return;
        }
        CommBrowserActivity.invoke(context, url);
    }

    @Override
    public void postPV(Card18Statics statics) {
        createPV(statics);
    }

    @Override
    public long getClubSubTimeStamp() {
        // The stored value, read with a fallback of 0, is multiplied by 1000; the long literal
        // keeps the multiplication in long arithmetic, so 1600 becomes 1600000L.
        return SpHelper.getClubSubTimeStamp(0) * 1000L;
    }

    @Override
    public long getCurrentServerTimeStamp(long currentCacheTime) {
        // Returns the stored server timestamp with a fallback of 0; the currentCacheTime argument
        // does not affect the result.
        return SpHelper.getCurrentServerTimeStamp(0);
    }

    public void createPV(Card18Statics statics) {
        // A null statistics object posts no event.
        if (statics == null) {
            return;
        }
        UmsParams umsParams = new UmsParams();
        umsParams.put("pagetag", statics.getPagetag(), 1);
        umsParams.put("cardtag",statics.getCardtag(), 2);
        // Numeric fields are turned into strings with String.valueOf before being added to the
        // parameters.
        umsParams.put("cardposition", String.valueOf(statics.getCardposition()), 4);
        umsParams.put("scheme",statics.getScheme(), 3);
        umsParams.put("title",statics.getTitle(), 6);
        umsParams.put("index", String.valueOf(statics.getIndex()), 5);
        // Sends all six parameters under one event name, separate from the older card event.
        UmsAnalytics.postEventWithParams("platform_operationcard_new", umsParams);
    }
}
