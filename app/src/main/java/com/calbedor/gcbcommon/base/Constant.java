/*
 * Gathers the constants shared by the red-packet code: this module's identifiers, a login-state
 * broadcast action and bundle key, integer codes for red-packet kinds, endpoint and image URLs,
 * layer priorities, analytics event names and a few flags. Because this is an interface, every
 * field is implicitly public static final. Classes can read the fields directly or by implementing
 * the interface. The strings and primitives are compile-time constants that get inlined into
 * callers, so changing a value requires recompiling every class that uses it.
 */
package com.calbedor.gcbcommon.base;

public interface Constant {

    String TAG = "GCRedPacket";
    /**
     * RedPacketUmsParam sends this value as the plugin version, and packageName below as the
     * plugin name, with every analytics parameter set it builds.
     */
    String versionName = "1.0.9";
    String packageName = "com.calbedor.gcbcommon";

    String BUNDLE_LOGIN_STATE = "bundle_login_state";
    String LOGIN_STATE_CHANGE = "com.miravex.autohome.ACTION_LOGIN_STATE";

    /**
     * The type codes are not contiguous (1 to 4, then 6, 1000 and 2000), so code that maps them
     * must handle each value explicitly rather than as a range.
     */
    int CHAT_RED_PACKET_TYPE = 1;
    int TIME_RED_PACKET_TYPE = 2;
    int LAYER_RED_PACKET_TYPE = 3;
    int RAIN_RED_PACKET_TYPE = 4;
    int ACTIVITY_RED_PACKET_TYPE = 2000;
    int GUIDE_ENTER_RED_PACKET_TYPE = 1000;
    int COMMAND_RED_PACKET_TYPE = 6;


    String RED_PACKET_SERVICES = "https://chat.api.example/c1/s1/api/finance/receiveRedpacket";

    String SEND_RED_PACKET_REPLY = "https://chat.api.example/c1/s1/api/finance/sendRedpacketReply";

    String RED_PACKET_CONFIG = "https://club.app.example/circle_v9.2.0/circle/bonusconfig";

    String RED_PACKET_INFO = "https://club.app.example/circle_v9.2.0/circle/bonusinfo";

    String RED_PACKET_DEFAULT = "https://app2.cdn.example/appdfs/g29/M03/A3/B2/car__ChsEfl5A9nOAITi3AAAiX8324EA538.png";

    String RED_PACKET_GAME_BOTTOM_BG_2 = "https://x.cdn.example/socialmedia/live/hby/rp_rain_bg.png";

    String RED_PACKET_RAIN_COMING_PORTRAIT_BG = "https://x.cdn.example/socialmedia/live/hby/rp_verti_bg.png";


    String GET_FLUX_CONFIG = "https://club.app.example/club_v9.6.0/club/getfluxconf";


    int RAIN_LAYER_PRIORITY = 24;
    int LAYER_PRIORITY = 23;
    int BUSINESS_DIALOG = 25;


    String PACKET_ID = "packetid";
    String POPUP_ID = "popupid";
    String STATUS = "status";
    String RED_ENVELOPE_WINDOW_CARD_CLICK = "red_envelope_window_card";
    String RED_ENVELOPE_DETAIL = "red_envelope_detail";
    String REGUlAR_RED_ENVELOPE_ENTER = "regular_red_envelope_enter";
    String RED_ENVELOPE_DETAIL_CARD = "red_envelope_detail_card";
    String RED_ENVELOPE_DETAIL_REPLY = "red_envelope_detail_quick_reply";
    String RED_ENVELOPE_WINDOW_WALLET_ENTER = "red_envelope_window_wallet_enter";
    String RED_ENVELOPE_DETAIL_WALLET_ENTER = "red_envelope_detail_wallet_enter";

    String RED_ENVELOP_RAIN = "red_envelope_rain_page";
    String RED_ENVELOP_RAIN_CLOSE = "red_envelope_rain_close";

    String APP_TYPE = "1";
    String APP_ID = "app.android";
    String APP_SCHEME = "autohome://";


    /**
     * Being a compile-time constant false, any check on it is resolved when the caller is
     * compiled, so flipping it needs a full rebuild.
     */
    boolean isAppSpeedMode = false;

    String CLOSE_RED_PACKET_RAIN = "CLOSE_RED_PACKET_RAIN";
    String BUSINESS_DIALOG_SHOW = "BUSINESS_DIALOG_SHOW";

    String CIRCLE_WINDOW_CARD = "cf_circle_window_card";
}
