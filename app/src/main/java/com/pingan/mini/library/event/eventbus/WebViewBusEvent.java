/*
 * Event subtype for web-view screens: type codes 1 to 24 name page actions and load lifecycle
 * steps. It adds one extra string field that can be set after construction. Getters and
 * constructors only delegate to BusEvent.
 */
package com.pingan.mini.library.event.eventbus;

public class WebViewBusEvent extends BusEvent {

    /**
     * Codes are plain ints, and MiniBusEvent reuses 1 to 3, so a handler must match the event
     * class before switching on the code.
     */
    public static final int EVENT_CLOSE_WEBVIEW =  1; // 关闭当前webview
    public static final int EVENT_WEBVIEW_RETRY = 2;
    public static final int EVENT_WEBVIEW_SETTING = 3;
    public static final int WEBVIEW_LOADURL = 4;
    public static final int EVENT_ON_START = 5;
    public static final int EVENT_ON_FINISHED = 6;
    public static final int EVENT_ON_RECEIVE_ERROR = 7;
    public static final int EVENT_ON_RECEIVE_SSL_ERROR = 8;
    public static final int EVENT_WEBVIEW_GOBACK_FORWARD = 9;   // webview goback/forward
    public static final int EVENT_REMOVE_WEBVIEW_POPWINDOW = 10;    // delete Popwindow
    public static final int EVENT_WEBVIEW_ON_KEY_DOWN = 11;         // 返回按钮
    public static final int EVENT_SET_WEBVIEW_TITLE_TEXT = 12;
    public static final int EVENT_SET_WEBVIEW_CONTENT = 13;
    public static final int EVENT_SET_NAVIGATIONBARINFO = 14;//跳转结束显示loading之后需要设置导航栏颜色和前景色
    public static final int Event_TAKE_OVER_BACK_MENU = 15;

    //H5设置页面标题
    public static final int EVENT_SET_WEBTITLE_SELF = 16;
    public static final int EVENT_SET_WEBTITLE_URL = 17;
    public static final int EVENT_FULL_WINDOW_NO_TITLE  = 18;
    public static final int EVENT_LOADING_CONTROL = 19;
    public static final int EVENT_HIT_BLACK_HOST=20;//加载黑名单的域名，需要跳出到系统浏览器打开
    public static final int EVENT_WEBVIEW_ONRECEIVEDTITLE = 21;//标题设置完成
    public static final int EVENT_WEBVIEW_FINISHPROGRESS = 22;//进度条结束，显示webview，隐藏loading
    public static final int  EVENT_WEBVIEW_REGIST_CLOSE=23;//在注册页面返回，需要关闭webview
    public static final int  EVENT_WEBVIEW_FOGETPW_CLOSE=24;//在找回密码页面返回，需要关闭webview

    /**
     * Stays null until setmWebview is called, because no constructor sets it. It is the only field
     * of the event that can change after construction.
     */
    private String webView;

    public WebViewBusEvent(final int type, final Object param) {
        super(type, param);
    }

    @Override
    public int getIntParam() {
        return super.getIntParam();
    }

    @Override
    public Object getParam() {
        return super.getParam();
    }

    @Override
    public String getStrParam() {
        return super.getStrParam();
    }

    @Override
    public int getType() {
        return super.getType();
    }

    /**
     * Same as the two-argument form, plus a string extra; getIntParam then returns 0.
     */
    public WebViewBusEvent(final int type, final Object params, final String strParam) {
        super(type, params, strParam);
    }

    public WebViewBusEvent(final int type, final Object param, final int intParam) {
        super(type, param, intParam);
    }
    /**
     * Returns what setmWebview stored, or null if it was never called.
     */
    public String getmWebview() {
        return webView;
    }

    public void setmWebview(String webview) {
        this.webView = webview;
    }
}
