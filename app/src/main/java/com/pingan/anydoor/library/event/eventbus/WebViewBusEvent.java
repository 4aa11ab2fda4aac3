/*
 * Bus event for WebView actions and callbacks, adding to the base a String field, mWebview, that
 * is set after construction rather than through a constructor. Type codes range from 1 to 168 with
 * wide gaps, and several names and values repeat those in PluginBusEvent, such as
 * EVENT_CLEAR_COMBIZ (1 in both), and EVENT_OPEN_PLUGIN and EVENT_GET_STAY_INFO_URL (different
 * numbers in each), so receivers must dispatch on the event class first.
 */
package com.pingan.anydoor.library.event.eventbus;

/**
 * webview 类型事件
 * 
 */
public class WebViewBusEvent extends BusEvent {
	public static final int EVENT_CLEAR_COMBIZ = 1; // 清除插件
	public static final int EVENT_CLOSE_WEBVIEW = 2;
	public static final int EVENT_WEBVIEW_RETRY = 16;
	public static final int EVENT_WEBVIEW_SETTING = 17;
	public static final int EVENT_TOAST = 20;
	public static final int WEBVIEW_LOADURL = 23;
	/**
	 * 55 here is a separate code from PluginBusEvent's 55; within this class every value is
	 * distinct.
	 */
	public static final int EVENT_WEBVIEW_NAVI_IS_SHOW = 55;// 设置 导航栏
																// 显示 隐藏
	public static final int EVENT_WEBVIEW_GOBACK_FORWARD = 50;// 前进 后退
	public static final int EVENT_GET_H5_TALKINGDATA = 82;

	public static final int EVENT_CLOSEBUTTON_POSITION_UPDATED = 31;// 关闭按钮位置调整
	public static final int EVENT_CLOSE_VOICE_PLUGIN = 49; // 关闭语音插件

	public static final int Event_TAKE_OVER_BACK_MENU = 100; // 拦截 返回键

	/*************************************
	 * 截屏 loading
	 *************************************/
	/** 添加 loading */
	public static final int EVENT_PAANYDOOR_CROP_LOADING_START = 80;
	/** 关闭 loading */
	public static final int EVENT_PAANYDOOR_CROP_LOADING_END = 81;

	/** 屏幕亮度 */
	public static final int EVENT_PAANYDOOR_SCREEN_BRIGHTNESS = 85;
	/** 设置亮度 */
	public static final int EVENT_PAANYDOOR_SET_SCREEN_BRIGHTNESS = 86;
	/** 设置 返回 监听 */
	public static final int EVENT_PAANYDOOR_SET_GOBACK_POSITION = 87;
	/** webview onKeyDown */
	public static final int EVENT_WEBVIEW_ON_KEY_DOWN = 93;
	/** 删除 popv */
	public static final int EVENT_REMOVE_WEBVIEW_POPWINDOW = 92;
	/** 设置 标题 */
	public static final int EVENT_SET_WEBVIEW_TITLE_TEXT = 94;
	/** 获取 标题 内容 */
	public static final int EVENT_SET_WEBVIEW_CONTENT = 95;
	/** 获取 标题 图片 */
	public static final int EVENT_SET_WEBVIEW_FIRST_IMG = 96;
	/** 设置 导航栏信息 */
	public static final int EVENT_SET_NAVIGATIONBARINFO = 97;
	/** 扫描二维码 */
	public static final int EVENT_SCAN_QRCODE = 98;
	
	public static final int EVENT_SET_WEBTITLE_SELF = 105;
	/** 客户端 给h5传递url 加载 */
	public static final int EVENT_SET_WEBTITLE_URL = 106;
	/** 设置分享 标题 */
	public static final int EVENT_SET_WEB_SHARE_DATA = 107;

	/**
	 * WebView 点击事件 启动 插件 等
	 */
	public static final int EVENT_OPEN_PLUGIN = 152;
	/**
	 * WebView 广告的刷新
	 */
	public static final int EVENT_REFRESN_AD = 153;

	/**
	 * WebView 全屏
	 */
	public static final int EVENT_FULL_WINDOW_NO_TITLE = 154;
	/**
	 * WebView 获取登录信息 回调
	 */
	public static final int EVENT_GET_LOGININFO_MANAGE = 155;
	/**
	 * WebView loading加载状态
	 */
	public static final int EVENT_LOADING_CONTROL = 156;

	/**
	 * shouldOverrideUrlLoading 表单发送 url 拦截到
	 */
	public static final int EVENT_HIT_BLACK_HOST = 157;
	/**
	 * 当WebView显示H5页面的title时的回调
	 */
	public static final int EVENT_WEBVIEW_ONRECEIVEDTITLE = 158;

	public static final int EVENT_WEBVIEW_HITNAVIGATIONBARPATTERN = 159;
	/** 联网SSL报错 */
	public static final int EVENT_WEBVIEW_RECEIVEDSSLERROR = 160;

	/**
	 * The two codes right after 160 carry the GOON and CANCEL outcomes tied to
	 * EVENT_WEBVIEW_RECEIVEDSSLERROR.
	 */
	public static final int EVENT_WEBVIEW_RECEIVEDSSLERROR_GOON = 161;
	public static final int EVENT_WEBVIEW_RECEIVEDSSLERROR_CANCEL = 162;
	// host 不在白名单
	public static final int EVENT_WEBVIEW_HOST_NOTWHITELIST = 163;
	// 关闭webview的刷新页面
	public static final int EVENT_CLOSE_WEBVIEW_HIDE_VIEW = 164;
	// 黑名单按钮--获取逗留期用户信息回调
	public static final int EVENT_GET_STAY_INFO_URL = 165;
	public static final int EVENT_SETWEBVIEWBACKGROUNDMASK = 166;
	// 更新导航栏
	public static final int EVENT_UPDATE_NAVIEGATIONBAR = 167;
	// 授权登录信息回调
	public static final int EVENT_ON_AUTHLOGININFO = 168;
	
	/**
	 * 151 sits just below the 152 to 168 block above, extending that block down by one.
	 */
	public static final int EVENT_GET_CONTACTS = 151;

    /**
     * Codes 27 to 30 tag WebViewClient callbacks; 30 is separate from the SSL codes 160 to 162, so
     * an SSL handler keyed on 160 will not see events sent as 30.
     */
    public static final int EVENT_ON_START = 27;// webviewClient onStart

    public static final int EVENT_ON_FINISHED = 28;// webviewClient onFinished
    
    public static final int EVENT_ON_RECEIVE_ERROR = 29;// webviewClient onReceivedError
    
    public static final int EVENT_ON_RECEIVE_SSL_ERROR = 30;// webviewClient onReceivedSslError

	/**
	 * Not set by any constructor, so it is null until setmWebview is called; the base getters
	 * never read it.
	 */
	private String mWebview;

	public WebViewBusEvent(int type, Object param) {
		super(type, param);
	}

	public WebViewBusEvent(int type, Object param, String strParam) {
		super(type, param, strParam);
	}

	public WebViewBusEvent(int type, Object param, int intParam) {
		super(type, param, intParam);
	}

	/**
	 * Getters delegate to BusEvent unchanged; only mWebview is handled in this class.
	 */
	@Override
	public int getType() {
		return super.getType();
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
	public int getIntParam() {
		return super.getIntParam();
	}

	/**
	 * Returns whatever setmWebview last stored, or null if it was never called.
	 */
	public String getmWebview() {
		return mWebview;
	}

	public void setmWebview(String mWebview) {
		this.mWebview = mWebview;
	}

}
