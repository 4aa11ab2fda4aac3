/*
 * Runs TD commands on a background JobIntentService queue. A caller builds an Intent whose int
 * extra "cmd" selects the operation and whose other extras carry its arguments, then passes it to
 * enqueueTdWork. onHandleWork sends each command to TDUtils, but only while TD is enabled. Before
 * tracking an event, the service checks whether TD is initialised. If it is not, it builds its
 * setup from a serialised PAMiniConfig extra and initialises first; otherwise it sends the event
 * online at once.
 */
package com.pingan.mini.sdk.common.talkingdata.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.sdk.MiniManager;
import com.pingan.mini.sdk.PAMiniConfig;
import com.pingan.mini.sdk.PAMiniConfigManager;
import com.pingan.mini.sdk.internal.td.TDEvent;
import com.pingan.mini.sdk.internal.td.helper.TDUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TDService extends JobIntentService {

    /**
     * Queues the work under the fixed job id 1010; any exception from enqueueing is swallowed, so
     * a failed enqueue silently drops the command.
     */
    public static void enqueueTdWork(Context context, Intent work) {
        try {
            enqueueWork(context, TDService.class, 1010, work);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleWork(@Nullable Intent intent) {
        // A null intent, or TD being disabled, makes the work a no-op, so commands sent while
        // disabled are lost rather than deferred.
        if(intent == null) {
        } else if(!TDUtils.isEnabled()) {
        } else {
            // An intent without "cmd" reads as -1, which matches no case and does nothing.
            int cmd = intent.getIntExtra("cmd", -1);
            switch(cmd) {
                case 0:
                    // Custom init needs both appId and channelId; if either is missing the default
                    // init is used instead.
                    if(intent.hasExtra("appId") && intent.hasExtra("channelId")) {
                        TDUtils.init(this, intent.getStringExtra("appId"), intent.getStringExtra("channelId"));
                    } else {
                        TDUtils.initDefault(this);
                    }
                    break;
                case 1:
                    TDUtils.flush();
                    break;
                case 2:
                    // Only globalKey is checked, so a missing globalValue is passed on as null.
                    if(intent.hasExtra("globalKey")) {
                        TDUtils.setGlobalValue(intent.getStringExtra("globalKey"), intent.getStringExtra("globalValue"));
                    }
                    break;
                case 3:
                    if(intent.hasExtra("globalKey")) {
                        TDUtils.removeGlobalValue(intent.getStringExtra("globalKey"));
                    }
                case 4:
                    if(intent.hasExtra("eventId")) {
                        this.trackEvent(intent);
                    }
                case 5:
                    if(intent.hasExtra("enable")) {
                        TDUtils.setLogEnabled(intent.getBooleanExtra("enable", false));
                    }
                    break;
                case 6:
                    if(intent.hasExtra("versionCode") && intent.hasExtra("versionName")) {
                        TDUtils.setVersion(intent.getStringExtra("versionCode"), intent.getStringExtra("versionName"));
                    }
                case 7:
                    if(intent.hasExtra("enable")) {
                        TDUtils.setAccountEnabled(intent.getBooleanExtra("enable", false));
                    }
                    break;
                case 8:
                    if(intent.hasExtra("enable")) {
                        TDUtils.setDebug(intent.getBooleanExtra("enable", false));
                        break;
                    }
                default:
            }

        }
    }

    /**
     * Reads the event id, label and raw map string, then takes one of two paths depending on
     * whether TDUtils is already initialised.
     */
    private void trackEvent(Intent intent) {
        String eventId = intent.getStringExtra("eventId");
        String eventLabel = intent.getStringExtra("eventLabel");
        String eventMap = intent.getStringExtra("eventMap");
        // Without initialisation the event needs a serialised PAMiniConfig extra; when it is
        // absent the event is dropped.
        if(!TDUtils.isInitialized()) {
            try {
                PAMiniConfig e = (PAMiniConfig)intent.getSerializableExtra("paMiniConfig");
                if(e == null) {
                    return;
                }

                // The config manager and logger are set up from this config only when no context
                // has been registered yet, so an existing setup is kept.
                if(PAMiniConfigManager.getInstance().getContext() == null) {
                    PAMiniConfigManager.createInstance(this.getApplicationContext(), e);
                    Logger.configure(e.openLog, e.logAllError);
                }

                // TD is initialised before tracking; the event map string is parsed and its values
                // are turned into strings for TDEvent.
                MiniManager.initTD(this, e);
                TDEvent.track(eventId, eventLabel, toStringMap(TDUtils.parseMap(eventMap)));
            } catch (Exception ignored) {
                return;
            }
        } else {
            // When already initialised, the raw map string is handed over unparsed.
            TDUtils.trackEventOnline(this, eventId, eventLabel, eventMap);
        }

    }

    /**
     * Copies each entry and turns its value into a string, keeping null values as null; a null map
     * gives an empty map. For example, {"count": 3} becomes {"count": "3"}.
     */
    public static HashMap<String, String> toStringMap(HashMap<String, Object> map) {
        HashMap result = new HashMap();
        if(map != null) {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entrySet = (Map.Entry)iterator.next();
                Object entryObj = entrySet.getValue();
                result.put(entrySet.getKey(), entryObj != null?entryObj.toString():null);
            }
        }

        return result;
    }
}
