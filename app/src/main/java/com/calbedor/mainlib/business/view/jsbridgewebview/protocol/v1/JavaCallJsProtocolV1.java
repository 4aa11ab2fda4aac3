package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1;

import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;

/**
 * Base for notifications the native side sends to the page over the bridge. The constant values
 * are bridge method names and must match the names the page uses.
 */
public abstract class JavaCallJsProtocolV1 extends JavaCallJSProtocol {

    /**
     * 当Java端完成分享后，应当通过{@link #shareSuccessNotify(String)}/{@link #shareFailureNotify(String)}，调用此方法，通知前端分享结果。
     */
    public static final String NATIVESHAREFINISH = "nativesharefinish";
    /**
     * 当Java端完成城市选择后，应当通过{@link #chooseCitySuccessNotify(int, int)}/{@link #chooseCityFailureNotify(String)}，调用此方法，通知前端城市选择结果。
     */
    public static final String CHOOSECITYFINISH = "choosecityfinish";
    /**
     * 前端需要分享时，当分享前，调用此方法，来获取分享信息。<br>
     * 成功时，返回的分享信息中，应至少包含：<br>
     *     1、String platform<br>
     *     2、String title<br>
     *     3、String content<br>
     *     4、String imgUrl<br>
     *     5、String url<br>
     *     调用成功后，应当主动调用{@link #NATIVESHAREFINISH}方法进行通知前端结果。
     */
    public static final String GETSHAREINFO = "getshareinfo";


    /**
     * Each instance is bound to one bridge web view through the base constructor.
     */
    public JavaCallJsProtocolV1(AHJsBridgeWebView ahJsBridgeWebView) {
        super(ahJsBridgeWebView);
    }

    /**
     * Share data that the native side returns to the page. V2's ShareInfo extends this and adds
     * option fields.
     */
    public static interface ShareInfo {
        /**
         * 分享渠道
         * * "wechat": 微信好友（默认）
         * * "wechatmoments": 微信朋友圈
         * * "qq": QQ好友
         * * "qzone": QQ空间
         * * "sinaweibo": 新浪微博
         */
        String getPlatform();

        /**
         * 分享标题
         */
        String getTitle();

        /**
         * 分享内容
         */
        String getContent();

        /**
         * 分享图片url
         */
        String getImgUrl();

        /**
         * 分享链接
         */
        String getUrl();
    }

    /**
     * Handed to getShareInfo. Its single result goes back to the page, and a null ShareInfo counts
     * as a failed share.
     */
    public static interface GetShareInfoCallback {
        void onCallback(ShareInfo shareInfo);
    }

    /**
     * Java端完成分享后应当通过此方法，通知前端分享结果。
     *
     * @param platform 分享渠道
     */
    public abstract void shareSuccessNotify(String platform);

    /**
     * Java端完成分享后，分享失败时应当通过此方法，通知前端分享失败情况。
     *
     * @param message 分享失败的具体信息。
     */
    public abstract void shareFailureNotify(String message);

    /**
     * Java端获取分享信息，前端分享前调用此方法。{@link GetShareInfoCallback#onCallback(ShareInfo)}中的参数<code>shareInfo</code>为null时，SDK认为此次分享失败。
     */
    public abstract void getShareInfo(GetShareInfoCallback callback);

    /**
     * Java端完成更换城市后，更换成功时应当通过此方法通知前端城市更换成功。
     *
     * @param provId 城市的省份级别的ID。若城市所在是直辖市、特别行政区，则与<code>cityId</code>相同。
     * @param cityId 城市的城市级别的ID。
     */
    public abstract void chooseCitySuccessNotify(int provId, int cityId);

    /**
     * Java端完成更换城市后，更换失败时应当通过此方法通知前端更换失败。
     *
     * @param message 更换失败的具体信息。
     */
    public abstract void chooseCityFailureNotify(String message);

}
