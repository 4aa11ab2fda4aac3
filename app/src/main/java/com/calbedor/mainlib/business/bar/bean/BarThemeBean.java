/*
 * Describes one bar background as a pure colour, a two-colour gradient or an image file, and
 * parses it from a JSON theme object. BusinessModuleBean reads style to decide which of the other
 * fields to use.
 */
package com.calbedor.mainlib.business.bar.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bar主题的bean，
 * <p/>
 * 代表的是某个业务模块的的主题
 */
@Deprecated
public class BarThemeBean {

    /* 纯色样式 */
    public static final int STYLE_PURE_COLOR = 0;

    /* 渐变色样式 */
    public static final int STYLE_GRADIENT_COLOR = 1;

    /* 图片样式 */
    public static final int STYLE_IMAGE = 2;

    public int style; // bar的样式

    /* 这里是：STYLE_IMAGE 时的背景图 */
    public String topOrBottomImageName;

    /* 渐变色的startcolor */
    public String startColor;

    /* 渐变色的endcolor */
    public String endColor;

    /* 渐变色的渐变方向 */
    public int orientation;

    /* 纯色模式下的背景色 */
    public String bgColor;

    /**
     * Null or empty input gives null. style is read with getInt, so a missing or non-numeric style
     * throws; the error is logged and the whole theme becomes null. The other keys are optional
     * and default to an empty string, or to 0 for orientation.
     */
    public static BarThemeBean parse(JSONObject theme) {
        try {
            BarThemeBean barBean = null;
            if (null != theme && theme.length() > 0) {
                barBean = new BarThemeBean();
                barBean.style = theme.getInt("style");
                barBean.topOrBottomImageName = theme.optString("bgimagename");
                barBean.startColor = theme.optString("startcolor");
                barBean.endColor = theme.optString("endcolor");
                barBean.orientation = theme.optInt("orientation");
                barBean.bgColor = theme.optString("bgcolor");
            }
            return barBean;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
