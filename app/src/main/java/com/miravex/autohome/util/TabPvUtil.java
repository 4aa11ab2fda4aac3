/*
 * Posts show and click analytics for a tab entry, built from a strategy JSON cached in SpHelper.
 * Both report methods do nothing when the cache is empty, and otherwise post under the same event
 * id through different UmsAnalytics calls. getTab4ReportData wraps the parsed strategy, its
 * position and the stored tab object id into a single-item "itemlist" with zeroed ids. One
 * instance is shared through a lazily created singleton that holds no state.
 */
package com.miravex.autohome.util;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPvUtil {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile TabPvUtil instance = null;

    public static TabPvUtil getInstance() {
        if (instance == null) {
            synchronized (TabPvUtil.class) {
                if (instance == null) {
                    instance = new TabPvUtil();
                }
            }
        }
        return instance;
    }

    public void reportTab4ShowPv()
    {
        // A null or empty cache means no show event is posted.
        String sCacheData = SpHelper.getTabConfigPvData();
        if (TextUtils.isEmpty(sCacheData))
        {
            return;
        }
        UmsAnalytics.postEventWithShowParams(EVENT_ID, getTab4ReportData(sCacheData));
    }

    public void reportTa4bClickPv()
    {
        // Same guard as the show report, so clicks are posted only when a strategy is cached.
        String sCacheData = SpHelper.getTabConfigPvData();
        if (TextUtils.isEmpty(sCacheData))
        {
            return;
        }

        UmsAnalytics.postEventWithParams(EVENT_ID, getTab4ReportData(sCacheData));
    }

    private UmsParams getTab4ReportData(String strategy)
    {
        JSONObject itemJson = new JSONObject();
        try
        {
            // If the strategy is not valid JSON this throws first, itemJson stays empty and the
            // posted argv is "{}".
            JSONObject jsonStrategy = new JSONObject(strategy);
            JSONArray itemListArr = new JSONArray();
            JSONObject contentParams = new JSONObject();
            contentParams.put("object_id", SpHelper.getKeyTabObjectId());
            // A missing "position" gives an empty "p", while the whole strategy is still embedded
            // under "stra".
            contentParams.put("p", jsonStrategy.optString("position", ""));
            contentParams.put("stra", jsonStrategy);
            itemListArr.put(contentParams);
            itemJson.put("itemlist", itemListArr);
            itemJson.put("object_id", "0");
            itemJson.put("series_id", "0");
            itemJson.put("spec_id", "0");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        UmsParams params = new UmsParams();
        // The result is one "argv" entry such as
        // {"itemlist":[{"object_id":…,"p":…,"stra":{…}}],"object_id":"0","series_id":"0","spec_id":"0"}.
        params.put("argv", itemJson.toString());
        return params;
    }

    private static final String EVENT_ID = "yldf_entry_common";
}
