package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2;

import com.calbedor.mainlib.business.ui.commonbrowser.bean.ShareInfo2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JavaCallJSProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JavaCallJsProtocolV1;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebView;

/**
 * This class does not extend V1, but it repeats the same constant names and values, so a renamed
 * bridge method must be changed in both classes. getShareInfo2 and getShareInfoWhenClick have
 * empty bodies. Unless a subclass overrides them, the callback is never called and the page
 * receives no share data.
 */
public abstract class JavaCallJsProtocolV2 extends JavaCallJSProtocol {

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
     * 1、String platform<br>
     * 2、String title<br>
     * 3、String content<br>
     * 4、String imgUrl<br>
     * 5、String url<br>
     * 6、Object options, 自定义参数, 包括:<br>
     * 1、String androidName, 自定义小程序id, 如果为空则传默认值<br>
     * 1、String androidPath, 自定义小程序路径, 如果为空则传默认值<br>
     * 1、String androidType, 小程序HD版本类型 "0"：正式版; "1"：测试版; "2"：体验版<br>
     * 调用成功后，应当主动调用{@link #NATIVESHAREFINISH}方法进行通知前端结果。
     */
    public static final String GETSHAREINFO = "getshareinfo";

    /**
     * 前端需要分享时，根据前端命令的不同进行相应的操作。<br>
     * <p>
     * 执行GETSHAREINFOWHENCLICK: 分享点击按钮的时候调用执行。<br>
     * 成功时，android接口返回的分享信息中，应至少包含：<br>
     * 1、String platform<br>
     * 2、String title<br>
     * 3、String content<br>
     * 4、String imgUrl<br>
     * 5、String url<br>
     * 6、Object options, 自定义参数, 包括:<br>
     * 1、String (android)title, 自定义小程序title <br>
     * 2、String (Android)name, 自定义小程序id, 如果为空则传默认值<br>
     * 3、String (Android)path, 自定义小程序路径, 如果为空则传默认值<br>
     * 4、Object showTemplate, 自定义朋友圈图片模版 <br>
     * 5、String minPathAndroid, 自定义小程序全布局路径 <br>
     * 6、String hdVersion, 小程序HD版本类型 "0"：正式版; "1"：测试版; "2"：体验版<br>
     */
    public static final String GETSHAREINFOWHENCLICK = "getShareInfoWhenClick";

    /**
     * Bound to one bridge web view through the base constructor, as in V1.
     */
    public JavaCallJsProtocolV2(AHJsBridgeWebView ahJsBridgeWebView) {
        super(ahJsBridgeWebView);
    }

    /**
     * Takes the V2 ShareInfo, so it is a separate type from V1's GetShareInfoCallback and neither
     * can be passed in place of the other.
     */
    @Deprecated
    public interface GetShareInfoCallback {
        void onCallback(ShareInfo shareInfo);
    }

    /**
     * Extends V1's ShareInfo and redeclares its getters only to add "minprogram" to the platform
     * list. getOptions and getExtOptions return the options as strings, not as objects.
     */
    @Deprecated
    public interface ShareInfo extends JavaCallJsProtocolV1.ShareInfo {

        /**
         * 分享渠道
         * * "wechat": 微信好友（默认）
         * "minprogram":微信小程序
         * * "wechatmoments": 微信朋友圈
         * * "qq": QQ好友
         * * "qzone": QQ空间
         * * "sinaweibo": 新浪微博
         */
        String getPlatform();

        /**
         * 网页链接地址
         */
        String getUrl();

        /* 如果是小程序类型，需要提供以下参数： */

        /**
         * 分享标题
         */
        String getTitle();

        /**
         * 分享内容
         */
        String getContent();

        /**
         * 分享图片链接
         */
        String getImgUrl();


        /**
         * 小程序类型，对应android,ios中的Object options
         * <p>
         * name  			自定义小程序id
         * path  			自定义小程序路径
         * title  		小程序title
         * hdVersion    	小程序HD版本类型 "0"：正式版; "1"：测试版; "2"：体验版
         * showTemplate    自定义朋友圈图片模板
         * minPathAndroid  自定义小程序全布局路径
         */
        String getOptions();

        /**
         * 小程序扩展参数
         */
        String getExtOptions();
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

    /**
     * Still abstract, so every subclass must implement it even when only getShareInfo2 or
     * getShareInfoWhenClick is used.
     */
    @Deprecated
    public abstract void getShareInfo(GetShareInfoCallback callback);

    /**
     * Java端获取分享信息，前端分享前调用此方法。{@link JavaCallJsProtocolV2.GetShareInfoCallback2#onCallback(ShareInfo2)}中的参数<code>shareInfo</code>为null时，SDK认为此次分享失败。
     */
    public void getShareInfo2(GetShareInfoCallback2 callback) {
    }

    /**
     * 前端在点击分享按钮后请求分享信息时使用的接口。
     * <p>
     * 按钮点击-》根据按钮调用js的不同接口-》native获取分享信息-》回传给js-》js调用native-》触发分享
     */
    public void getShareInfoWhenClick(GetShareInfoCallback2 callback) {
    }

    /**
     * Java端获取分享信息的回调。{@link #onCallback(ShareInfo2)}中的参数<code>shareInfo</code>为null时，SDK认为此次分享失败。
     */
    public static interface GetShareInfoCallback2 {
        /**
         * 当Java端请求分享信息后，应在合适的时候回调此方法，将结果传递至前端。前端根据结果判断分享是否成功。
         *
         * @param shareInfo 分享信息实体类，若值为null，表示拉取信息失败，应停止分享。
         */
        void onCallback(ShareInfo2 shareInfo);
    }

}
