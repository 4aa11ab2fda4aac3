/*
 * Sends analytics events for red-packet windows, detail cards, the red-packet rain page and popup
 * windows through UmsAnalytics. Each method fills a RedPacketUmsParam with at most two values and
 * posts one event. postEventWithShowParams is used for exposure events and postEventWithParams for
 * the others, so several event names, such as red_envelope_window_card, are sent by both a show
 * method and a click method.
 */
package com.calbedor.gcbcommon.util;

import com.calbedor.gcbcommon.base.RedPacketUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.util.LogUtil;

public class ClickPvUtils {
    public static void messageRedPackageWindowPublish(String packetId, String status) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        // "packetid" goes in with index 1 and "status" with index 2, the same order the matching
        // show method uses.
        extraParams.put("packetid",packetId,1);
        extraParams.put("status",status,2);
        UmsAnalytics.postEventWithParams("red_envelope_window_card",extraParams);
    }

    public static void redPackageWindowShowPv(String packetId, String status) {
        // Only this method catches exceptions; a failure while building or posting is logged and
        // the event is dropped instead of reaching the caller.
        try {
            RedPacketUmsParam extraParams = new RedPacketUmsParam();
            extraParams.put("packetid",packetId,1);
            extraParams.put("status",status,2);
            UmsAnalytics.postEventWithShowParams("red_envelope_window_card",extraParams);
        }catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public static void messageRegularRedShowPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        // Exposure counterpart of messageRegularRedPublish, with the same event name and packet
        // id.
        UmsAnalytics.postEventWithShowParams("regular_red_envelope_enter",extraParams);
    }

    public static void messageRegularRedPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        UmsAnalytics.postEventWithParams("regular_red_envelope_enter",extraParams);
    }

    public static void messageRedPackageInfoShowPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        UmsAnalytics.postEventWithShowParams("red_envelope_detail_card",extraParams);
    }
    
    public static void messageRedPackageInfoClickPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        UmsAnalytics.postEventWithParams("red_envelope_detail_card",extraParams);
    }

    public static void messageRedPackageInfoWalletPublish() {
        // Both wallet entry events carry an empty parameter object; only the event name tells the
        // detail-card and window versions apart.
        UmsAnalytics.postEventWithParams("red_envelope_detail_wallet_enter",new RedPacketUmsParam());
    }

    public static void messageRedPackageWindowWalletPublish() {
        UmsAnalytics.postEventWithParams("red_envelope_window_wallet_enter",new RedPacketUmsParam());
    }

    public static void topicRedDetailReplyPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        UmsAnalytics.postEventWithParams("red_envelope_detail_quick_reply",extraParams);
    }

    public static void windowClickPublish(String id) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        // Popup events key their id as "popupid" rather than "packetid"; windowShowPublish sends
        // the same key as an exposure event.
        extraParams.put("popupid",id,1);
        UmsAnalytics.postEventWithParams("cf_circle_window_card",extraParams);
    }

    public static void windowShowPublish(String id) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("popupid",id,1);
        UmsAnalytics.postEventWithShowParams("cf_circle_window_card",extraParams);
    }

    public static void redPacketRainPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        // Posted as an exposure, so it records the rain page being shown, while
        // redPacketRainCloseClickPublish records the close button as a click.
        UmsAnalytics.postEventWithShowParams("red_envelope_rain_page",extraParams);
    }

    public static void redPacketRainCloseClickPublish(String packetId) {
        RedPacketUmsParam extraParams = new RedPacketUmsParam();
        extraParams.put("packetid",packetId,1);
        UmsAnalytics.postEventWithParams("red_envelope_rain_close",extraParams);
    }
    
}
