/*
 * Holds the per-module bar styling read from a JSON config, with one BusinessModuleBean per tab or
 * module. parse maps each top-level key to a field through BusinessModuleBean.parse, which leaves
 * a field null when its key is missing, empty or not an object. DEFAULT_CONFIG is a hand-built
 * fallback, made once when the class loads.
 */
package com.calbedor.mainlib.business.bar.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航bar的配置bean
 */
@Deprecated
public class BarConfigBean {

    /**
     * Filled from the "bottombar" key. DEFAULT_CONFIG leaves this field and articleModuleBean
     * null, so code that uses the default must handle null here.
     */
    public BusinessModuleBean mainModuleBean; // 底部bar的配置信息

    public BusinessModuleBean articleModuleBean; // 文章tab bar的配置信息

    public BusinessModuleBean clubModuleBean; // club模块bar的配置信息

    public BusinessModuleBean carModuleBean; // car模块bar的配置信息

    public BusinessModuleBean discoveryModuleBean; // 发现tab bar的配置信息

    public BusinessModuleBean interestingModuleBean; // 有趣tab bar的配置信息

    public BusinessModuleBean userModuleBean; // 我的tab bar的配置信息

    /**
     * Built once at class load and shared by every reader. Its fields are public and mutable, so a
     * write through it is seen everywhere.
     */
    public static final BarConfigBean DEFAULT_CONFIG = getDefaultBarConfigBean();

    /**
     * Club, car, discovery and interesting get a light status bar and light icons. User gets a
     * dark status bar with a custom colour, which BusinessModuleBean turns into a ColorDrawable,
     * while its icons stay light. None of these beans has a bar theme, so their background getters
     * return null, and isChangedBarSkin stays false.
     */
    private static BarConfigBean getDefaultBarConfigBean() {
        BarConfigBean defaultConfig = new BarConfigBean();
        defaultConfig.clubModuleBean = new BusinessModuleBean();
        defaultConfig.clubModuleBean.statusBarTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;
        defaultConfig.clubModuleBean.iconTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;

        defaultConfig.carModuleBean = new BusinessModuleBean();
        defaultConfig.carModuleBean.statusBarTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;
        defaultConfig.carModuleBean.iconTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;

        defaultConfig.discoveryModuleBean = new BusinessModuleBean();
        defaultConfig.discoveryModuleBean.statusBarTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;
        defaultConfig.discoveryModuleBean.iconTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;

        defaultConfig.interestingModuleBean = new BusinessModuleBean();
        defaultConfig.interestingModuleBean.statusBarTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;
        defaultConfig.interestingModuleBean.iconTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;

        defaultConfig.userModuleBean = new BusinessModuleBean();
        defaultConfig.userModuleBean.statusBarTheme = BusinessModuleBean.STATUS_BAR_STYLE_DARK;
        defaultConfig.userModuleBean.setCustomStatusBarBackgroundColor("#2441FE");
        defaultConfig.userModuleBean.iconTheme = BusinessModuleBean.STATUS_BAR_STYLE_LIGHT;
        return defaultConfig;
    }

    /**
     * Builds a pure-colour theme with a white background, the same shape BarThemeBean.parse yields
     * for style 0.
     */
    private static BarThemeBean createDefaultCommon() {
        BarThemeBean common = new BarThemeBean();
        common.style = BarThemeBean.STYLE_PURE_COLOR;
        common.bgColor = "#FFFFFF";
        return common;
    }

    public static BarConfigBean parse(String json) {
        // Null or empty input returns null without any parsing.
        if (TextUtils.isEmpty(json)) return null;
        try {
            BarConfigBean barConfigBean = null;
            JSONObject jsonObject = new JSONObject(json);
            // An empty object such as "{}" also yields null rather than a bean with all-null
            // fields. Malformed JSON is logged and yields null too.
            if (jsonObject.length() > 0) {
                barConfigBean = new BarConfigBean();
                barConfigBean.mainModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("bottombar"));
                barConfigBean.articleModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("article"));
                barConfigBean.clubModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("club"));
                barConfigBean.carModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("car"));
                barConfigBean.discoveryModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("discovery"));
                barConfigBean.interestingModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("interesting"));
                barConfigBean.userModuleBean = BusinessModuleBean.parse(jsonObject.optJSONObject("user"));
            }
            return barConfigBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
