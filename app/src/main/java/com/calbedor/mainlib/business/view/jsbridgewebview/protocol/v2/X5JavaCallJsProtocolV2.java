/*
 * Mirrors the V1 protocol for the X5 webview, with the same abstract calls and the same message
 * string values. It declares its own nested callback and share-info types, so an implementation
 * written against one version cannot be used as the other.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2;

import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JavaCallJSProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JavaCallJsProtocolV1;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebView;

public abstract class X5JavaCallJsProtocolV2 extends X5JavaCallJSProtocol{
    /**
     * 获取分享信息  返回数据见ShareInfo
     */
    public static final String GETSHAREINFO = "getshareinfo";
    /**
     * 原生客户端分享完成，通知关闭，分享内容见ShareInfo
     */
    public static final String NATIVESHAREFINISH = "nativesharefinish";

    /**
     * 选择城市完成
     */
    public static final String CHOOSECITYFINISH = "choosecityfinish";

    public X5JavaCallJsProtocolV2(X5JsBridgeWebView view) {
        super(view);
    }

    public abstract void getShareInfo(GetShareInfoCallback callback);

    public abstract void shareSuccessNotify(String type);

    public abstract void shareFailureNotify(String message);

    public abstract void chooseCitySuccessNotify(int cityId, int provinceId);

    public abstract void chooseCityFailureNotify(String message);

    /**
     * A separate type from the V1 callback of the same name; this one receives the V2 ShareInfo.
     */
    public interface GetShareInfoCallback {
        void onCallback(ShareInfo info);
    }


    /**
     * Adds no methods of its own; its getters come from JavaCallJsProtocolV1.ShareInfo, not from
     * X5JavaCallJsProtocolV1.ShareInfo.
     */
    public interface ShareInfo extends JavaCallJsProtocolV1.ShareInfo {
    }
}
