/*
 * Plain data holder with no logic where every field is a public String, so flag-like and
 * count-like values such as isJump or triggerNum arrive as text and any parsing happens in
 * callers.
 */
package com.pingan.anydoor.sdk.module.channel.model;

import java.io.Serializable;

/**
 * One plugin of the plugin list, as the server sends it and as it is kept in t_MiddlePlugin.
 */
public class PluginModel implements Serializable {

    /**
     * Serializable without an explicit serialVersionUID, so the stream identity comes from the
     * class shape, and adding, removing or renaming any field here breaks reading previously
     * serialized instances.
     */
    public String title;
    public String titleColor;
    public String h5Url;
    public String detail;
    public String colSpan;
    public String isJump;
    public String detailColor;
    public String minaAppId;
    public String pluginUid;
    public String minaPath;
    public String jumpingLink;
    public String displayScenarios;
    public String pathComponent;
    public String dataFrom;
    public String isJumpingApp;
    public String isProxy;
    public String isShowIcon;
    public String ideaId;
    public String navigationImg;
    public String needLogin;
    public String navigationUrl;
    public String navigationVersion;
    public String openMode;
    public String hasMessage;
    public String messageUrl;
    public String iconColor;
    public String eventType;
    public String triggerNum;
    public String triggerStrategy;
    public String adPlace;
    public String positionType;
    public String needSSO;
    public String needAuth;
    public String isRymLogin;
    public String bgColor;
    public String bgImgUrl;
    public String notLoginImgUrl;
    public String loginImg;
    public String showNavigation;
    public String initShowtime;
    public String intervals;
    public String impressions;
    public String toolImgs;
    public String dynamicForm;
    public String loopCount;
    public String marketImg;
    public String vipIconUrl;
    public String stewardGuide;
    public String guideShowCount;
    public String showBackBtn;
    public String birthdayWishImg;
    public String birthdayWishVipImg;
    public String guideShowTime;
    public String guideShowNum;
    /**
     * No field has an initializer, so any value the source omits stays null and readers must
     * handle that.
     */
    public String isMarketGuide;
}
