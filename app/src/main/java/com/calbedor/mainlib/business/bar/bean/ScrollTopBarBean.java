/*
 * Holds the indicator colour and the selected and unselected tab text colours for the tab bar over
 * the focus images. parse reads them from a JSON object.
 */
package com.calbedor.mainlib.business.bar.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 焦点图中导航tabbar的背景色
 */
@Deprecated
public class ScrollTopBarBean {

    public String indicatorColor; // 对应的游标样式

    public String selectedColor; // 导航文字的选择状态的颜色

    public String unselectedColor; // 导航文字的未选择状态的颜色

    /**
     * All three keys are required. If any is missing, getString throws, the error is logged and
     * null is returned, so a partial object is dropped whole. Null or empty input also gives null.
     */
    public static ScrollTopBarBean parse(JSONObject scrollTopBar) {
        try {
            ScrollTopBarBean scrollTopBarBean = null;
            if (null != scrollTopBar && scrollTopBar.length() > 0) {
                scrollTopBarBean = new ScrollTopBarBean();

                scrollTopBarBean.indicatorColor = scrollTopBar.getString("indicatorcolor");
                scrollTopBarBean.selectedColor = scrollTopBar.getString("selectedcolor");
                scrollTopBarBean.unselectedColor = scrollTopBar.getString("unselectedcolor");
            }
            return scrollTopBarBean;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
