/*
 * Handles page navigation requested by page scripts. Short overloads fill every missing argument
 * with the empty string and delegate to the full overrides, which pack mid, url, title, extra data
 * and back-callback into a PageJumpInfo for WebJumpHelper. The two forward kinds differ only in
 * the new-page flag. back can instead shut the whole SDK down, and otherwise resolves the target
 * module and caches the current page before returning; loadPage reloads the current web view with
 * a module-relative path.
 */
package com.quanora.framework.pahybrid.plugin.impl;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.plugin.absPlugins.AbsJumpPlugin;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;
import com.quanora.iloanlib.api.SDKExternalAPI;
import com.quanora.iloanlib.platform.utils.ActivityHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：JSAPI 跳转插件
 */
public class JumpPluginImpl extends AbsJumpPlugin {
    protected final static String EMPTY = "";

    public JumpPluginImpl(IWebPage webPage) {
        super(webPage);
    }

    /**
     * Each short overload fills in EMPTY, e.g. forwardToNewPage(url, cb) becomes
     * forwardToNewPage("", url, "", "", cb).
     */
    public void forwardToNewPage(String url, String callback) {
        forwardToNewPage(url, EMPTY, callback);
    }

    public void forwardToNewPage(String url, String extraData, String callback) {
        forwardToNewPage(url, EMPTY, extraData, callback);
    }

    public void forwardToNewPage(String url, String title, String extraData, String callback) {
        forwardToNewPage(EMPTY, url, title, extraData, callback);
    }

    @Override
    public void forwardToNewPage(String mid, String url, String title, String extraData, String callback) {
        PageJumpInfo pageJumpBean = new PageJumpInfo(mid, url);
        pageJumpBean.setTitle(title);
        pageJumpBean.setOnBackCallback(callback);
        pageJumpBean.setExtraData(extraData);
        // true asks WebJumpHelper to open the target in a new page; forwardInCurPage builds the
        // same object with false.
        pageJumpBean.setOpenWithNewPage(true);
        WebJumpHelper.forward(mWebPage, pageJumpBean);
    }

    public void forwardInCurPage(String url) {
        forwardInCurPage(url, EMPTY);
    }


    public void forwardInCurPage(String url, String title) {
        forwardInCurPage(EMPTY, url, title);
    }

    public void forwardInCurPage(String mid, String url, String title) {
        forwardInCurPage(mid, url, title, EMPTY);
    }

    public void forwardInCurPage(String mid, String url, String title, String extraData) {
        forwardInCurPage(mid, url, title, extraData, EMPTY);
    }

    @Override
    public void forwardInCurPage(String mid, String url, String title, String extraData, String callback) {
        PageJumpInfo forwardPageInfo = new PageJumpInfo(mid, url);
        forwardPageInfo.setTitle(title);
        forwardPageInfo.setOnBackCallback(callback);
        forwardPageInfo.setExtraData(extraData);
        forwardPageInfo.setOpenWithNewPage(false);
        WebJumpHelper.forward(mWebPage, forwardPageInfo);
    }


    /**
     * back(url) expands to back("", url, "", ""), so the empty mid is later replaced by the
     * current page's mid.
     */
    public void back(String url) {
        back(url, EMPTY);
    }

    public void back(String url, String callback) {
        back(url, EMPTY, callback);
    }

    public void back(String url, String extraData, String callback) {
        back(EMPTY, url, extraData, callback);
    }

    @Override
    public void back(String mid, String url, String extraData, String callback) {
        //FIXME 返回关闭SDK
        try {
            // Only non-empty extra data is parsed; if it is a JSON object whose exitSDK is the
            // string "1", every activity is finished and the SDK is destroyed, skipping the normal
            // back navigation.
            if (extraData != null && !EMPTY.equals(extraData)) {
                JSONObject jsonObject = new JSONObject(extraData);
                String exitSDK = jsonObject.optString("exitSDK");
                if ("1".equals(exitSDK)) {
                    //FIXME SDK关闭方法
			        JSONObject onCloseSDKCallback = jsonObject.optJSONObject("onCloseSDKCallback");
                    ActivityHolder.getInstance().finishAllActivity();
                    // The optional onCloseSDKCallback object is passed on as its JSON text, or as
                    // "" when absent.
                    SDKExternalAPI.getInstance().destroySelf(onCloseSDKCallback!=null?onCloseSDKCallback.toString():"");
                    return;
                }
            }
        } catch (JSONException e) {
            // Extra data that is not a JSON object is ignored here and still travels with the
            // normal back navigation below.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mid)) {//当传递的参数中mid为空时，使用当前页面的mid
            // Without a page or its web info the empty mid is kept as is.
            if (mWebPage != null && mWebPage.getWebInfo() != null) {
                mid = mWebPage.getWebInfo().getMid();
            }
        }
        PageJumpInfo jumpBean = new PageJumpInfo(mid, url);
        jumpBean.setOnBackCallback(callback);
        jumpBean.setExtraData(extraData);
        //缓存当前显示页面的refer和数据
        WebJumpHelper.cacheReferAndData(WebManager.getInstance().getShowingUrl(), extraData);
        PALog.d("back", "返回的mid=" + mid + "     返回的相对URL：" + url);
        WebJumpHelper.back(jumpBean);

    }

    @Override
    public void loadPage(String url, String callback) {
        // The module id comes from the hosting activity's "mid" intent extra; if the web view,
        // url, activity or that extra is missing, the call does nothing.
        String curModuleId = mWebPage.getActivity() != null
                ? mWebPage.getActivity().getIntent().getStringExtra("mid") : null;
        if (mWebPage.getWebView() != null && url != null && mWebPage.getActivity() != null && curModuleId != null) {
            mWebPage.getWebView().loadUrl(UrlUtils.computePath(curModuleId, url));
        }
    }

    @Override
    public String getPluginName() {
        return "Jump";
    }
}
