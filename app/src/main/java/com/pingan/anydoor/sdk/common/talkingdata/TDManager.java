package com.pingan.anydoor.sdk.common.talkingdata;

import android.content.Context;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.facade.TalkingDataFacade;
import com.pingan.anydoor.sdk.common.talkingdata.facade.TalkingDataImpl;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The anydoor SDK's analytics events, sent through TalkingDataFacade. Events of a plugin carry
 * the plugin last opened; events of the SDK carry its version and style.
 */
public class TDManager {

    private static final String SDK_VERSION = "5.4.10.0416";

    private static volatile String recordPluginUid;
    private static volatile String recordPluginName;

    /** Starts the analytics with the PAD SDK (TalkingDataImpl). */
    public static void init(Context context, String appId, String channelId) {
        TalkingDataFacade.setApi(new TalkingDataImpl());
        TalkingDataFacade.init(context, appId, channelId);
        TalkingDataFacade.setGlobalParam("SDKVersion", SDK_VERSION);
    }

    public static String getDeviceId(Context context) {
        return TalkingDataFacade.getDeviceId(context);
    }

    /** The global fields every event carries, for the mini-program SDK's own events. */
    public static Map<String, Object> getGlobalKV() {
        Map<String, Object> kv = new HashMap<>();
        Map<String, String> params = TalkingDataFacade.getGlobalParams();
        if (params != null) {
            kv.putAll(params);
        }
        return kv;
    }

    /** The plugin that plugin events are about. */
    public static void addRecordData(PluginInfo pluginInfo) {
        if (pluginInfo != null) {
            recordPluginUid = pluginInfo.getPluginUid();
            recordPluginName = pluginInfo.getName();
        }
    }

    public static void setTalkingData(String eventId, String label, Map<String, String> params) {
        Context context = PAAnydoorInternal.getInstance().getContext();
        if (context == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        values.put("AppId", AnydoorInfoInternal.getInstance().appId);
        TalkingDataFacade.trackEvent(context, eventId, label, values);
    }

    public static void setSDKLinkTalkData(String eventId, String label, Map<String, String> params) {
        Map<String, String> values = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        values.put("SDKVersion", SDK_VERSION);
        values.put("Style", PAAnydoorInternal.getInstance().getStyle());
        setTalkingData(eventId, label, values);
    }

    public static void setPluginLinkTalkingData(String eventId, String label, Map<String, String> params) {
        Map<String, String> values = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (recordPluginUid != null && !values.containsKey("PluginId")) {
            values.put("PluginId", recordPluginUid);
            values.put("PluginName", recordPluginName == null ? "" : recordPluginName);
        }
        setTalkingData(eventId, label, values);
    }

    public static void setSDKPluginLinkTalkData(String eventId, String label, Map<String, String> params) {
        Map<String, String> values = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        values.put("SDKVersion", SDK_VERSION);
        setPluginLinkTalkingData(eventId, label, values);
    }
}
