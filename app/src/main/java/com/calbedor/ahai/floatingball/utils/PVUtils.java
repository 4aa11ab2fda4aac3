/*
 * Reports floating-ball analytics events through UmsAnalytics. Each method builds a fresh
 * AIUmsParams, adds the typeid where the event carries one, and posts it with either
 * postEventWithShowParams or postEventWithParams.
 */
package com.calbedor.ahai.floatingball.utils;

import com.calbedor.ahai.constant.AIUmsParams;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;

/*悬浮球埋点*/
public class PVUtils {

    /**
     * The show and click reports below share this id; only the posting method tells them apart.
     */
    public static final String CAR_AIDE_JJXM_APP_BALL = "car_aide_jjxm_app_ball";//悬浮球曝光 点击上报

    public static final String CAR_AIDE_BUYCAR_FLOATINGBALL = "car_aide_buycar_floatingball";//购车悬浮球

    public static final String CAR_AIDE_JJXM_APP_BALL_GESTURE = "car_aide_jjxm_app_ball_gesture";//悬浮球手势

    public static final String CAR_AIDE_JJXM_APP_BALL_CANCEL = "car_aide_jjxm_app_ball_cancel";//悬浮球关闭上报
    public static final String CAR_AIDE_JJXM_APP_BALL_L_PRESS = "car_aide_jjxm_app_ball_l_press";//悬浮球长按拖动

    /**
     * Show variant of the ball event, with the typeid attached.
     */
    public static void floatingBallShowEvent(String typeid) {
        AIUmsParams aiUmsParams = new AIUmsParams();
        aiUmsParams.put("typeid", typeid, 1);
        UmsAnalytics.postEventWithShowParams(CAR_AIDE_JJXM_APP_BALL, aiUmsParams);
    }

    /**
     * Same id and parameters as the show report, posted through the regular method.
     */
    public static void floatingBallClickEvent(String typeid) {
        AIUmsParams aiUmsParams = new AIUmsParams();
        aiUmsParams.put("typeid", typeid, 1);
        UmsAnalytics.postEventWithParams(CAR_AIDE_JJXM_APP_BALL, aiUmsParams);
    }

    /*展开/收起历史消息的手势上报*/
    public static void floatingBallHistoryEvent() {
        AIUmsParams aiUmsParams = new AIUmsParams();
        UmsAnalytics.postEventWithParams(CAR_AIDE_JJXM_APP_BALL_GESTURE, aiUmsParams);
    }

    /**
     * Posted through the show variant, like the exposure report, rather than the click one.
     */
    public static void floatingBallCancelEvent(String typeid) {
        AIUmsParams aiUmsParams = new AIUmsParams();
        aiUmsParams.put("typeid", typeid, 1);
        UmsAnalytics.postEventWithShowParams(CAR_AIDE_JJXM_APP_BALL_CANCEL, aiUmsParams);
    }

    /**
     * Carries no typeid and, unlike the gesture report, posts through the show variant.
     */
    public static void floatingBallTuoDongEvent() {
        AIUmsParams aiUmsParams = new AIUmsParams();
        UmsAnalytics.postEventWithShowParams(CAR_AIDE_JJXM_APP_BALL_L_PRESS, aiUmsParams);
    }
}
