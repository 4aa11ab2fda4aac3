/*
 * Supplies the standard operation cards with app services. Links open either in the in-app browser
 * or through the scheme router. Stored timestamps are read from SpHelper. Card clicks or views are
 * reported as the platform_operationcard analytics event, together with the current user id.
 */
package com.calbedor.mainlib.business.cardbox;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.model.Statistics;
import com.calbedor.mainlib.business.cardbox.operate.util.SchemeUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

public class CardBoxImplement implements CardBoxInterface {
    @Override
    public void browser(Context context, String url) {
//            以http开头的才跳转浏览器
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            // Empty or null URLs and any value without an "http" prefix go to the scheme router;
            // both http and https links open in the browser.
            SchemeUtil.jumpToScheme(context, url);
            return;
        }
        CommBrowserActivity.invoke(context, url);
    }

    @Override
    public void postPV(Statistics statistics) {
        createPV(statistics);
    }

    @Override
    public long getClubSubTimeStamp() {
        // The stored value, read with a fallback of 0, is scaled by 1000 in long arithmetic; for
        // example, 1600 becomes 1600000L.
        return SpHelper.getClubSubTimeStamp(0) * 1000L;
    }

    @Override
    public long getCurrentServerTimeStamp(long currentCacheTime) {
        // Reads the stored server timestamp with a fallback of 0; the currentCacheTime argument
        // plays no part.
        return SpHelper.getCurrentServerTimeStamp(0);
    }

    public void createPV(Statistics statistics) {
        // Nothing is posted for a null statistics object.
        if (statistics == null) {
            return;
        }
        UmsParams umsParams = new UmsParams();
        umsParams.put("cardtype", statistics.cardtype, 1);
        umsParams.put("url", statistics.link, 2);
        umsParams.put("position", statistics.pos, 3);
        // The user id is read from UmsAnalytics when the event is built, not taken from the
        // statistics object.
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 4);
        umsParams.put("cardlaunchid",statistics.cardlaunchid, 5);
        // The parameters are sent under the platform_operationcard event.
        UmsAnalytics.postEventWithParams("platform_operationcard", umsParams);
    }
}
