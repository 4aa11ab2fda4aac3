/*
 * Plugin named "PageUI" that returns the product name and button color from the shared PageUIInfo
 * instance to the web page as JSON.
 */
package com.quanora.iloanlib.platform.plugins.business;

import com.quanora.iloanlib.api.PageUIInfo;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessBasePlugin;
import com.quanora.framework.basiclibrary.log.PALog;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PageUI extends BusinessBasePlugin {
    private static final String TAG = PageUI.class.getSimpleName();

    public PageUI(BaseWebActivity activity) {
        super(activity);
    }

    @Override
    public String getPluginName() {
        return "PageUI";
    }

    /**
     * 获取页面 UI 参数
     *
     * @param callBack 回调，返回 proName 和 buttonColor
     */
    public void getUIParams(String callBack) {
        JSONObject jsob = new JSONObject();
        PageUIInfo presenter = PageUIInfo.getInstance();
        // Any exception is caught and logged, and the finally block still calls back, so the page
        // may get an object missing one or both keys, down to an empty {}.
        try {
            String proName = presenter.getProName();
            String buttonColor = presenter.getButtonColor();
            jsob.put("proName", proName);
            jsob.put("buttonColor", buttonColor);
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, "getUIParams 出现异常!");
        } finally {
            mWebPage.getWebView().callJS(callBack, jsob.toString());
        }
    }

}
