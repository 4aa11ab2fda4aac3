/*
 * Bus event for plugin, encyclopedia, WebView-release and navigation notices, sharing the base
 * constructors and delegating getters; the type code passed in is meant to be one of the constants
 * below. Codes are not declared in numeric order and several groups interleave, so the whole list
 * must be scanned before choosing a new value. Numbers here overlap with NewUIBusEvent and
 * WebViewBusEvent, which means the event's class, not only getType, identifies what happened.
 */
package com.pingan.anydoor.library.event.eventbus;

public class PluginBusEvent extends BusEvent {

	public PluginBusEvent(int type, Object param) {
		super(type, param);
	}

	public PluginBusEvent(int type, Object param, String strParam) {
		super(type, param, strParam);
	}

	public PluginBusEvent(int type, Object param, int intParam) {
		super(type, param, intParam);
	}

	/**
	 * Pure delegation; this class adds no state, so each getter returns what the constructor
	 * stored.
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

	/******************* 插件Bus事件类型 ***********************/

	public static final int EVENT_CLEAR_COMBIZ = 1; // 清除插件
	/**
	 * Values 1 through 29 in this run form the plugin group except 13, which is assigned further
	 * down as APP_UPDATE_FINISH.
	 */
	public static final int EVENT_PLUGIN_DATA_UPDATED = 2; // 插件数据更新
	public static final int EVENT_COMBIZ_DATA_UPDATED = 3; // 插件数据更新 ，用于更新插件列表
	public static final int EVENT_HOMEMSG_DATA_UPDATED = 4; // 首页动态更新
	public static final int EVENT_PLUGIN_DATA_UPDATED_FINISH = 5; // 插件数据最终更新结束
	public static final int SHOW_CENTER_MSG = 6;// 显示中央分享菜单
	public static final int EVENT_PCENTER_UPDATE = 7;// 个人中心更新
	public static final int EVENT_PLUGIN_ANIM_FINISH = 8;// 插件动画结束
	public static final int EVENT_SINGLE_LINE_SCROLLED_TO_LEFT = 9;// Tab栏向左滑动到加号
	public static final int EVENT_SHADE_COLOR = 10;// Tab栏蒙层效果修改
	public static final int EVENT_SNAP_TO_LEFT = 11;// Left展示时吸附在右侧并使TAB蒙层滑动到地步
	public static final int EVENT_MSG_CENTER_UNDISPLAYED_MSG_UPDATE = 12;// 消息中心未显示的消息数
	public static final int EVENT_RED_SHAKE = 14;// 摇一摇红点展示
	public static final int EVENT_APP_DOWNLOAD_RUNNING = 15; // 插件下载成功中
	public static final int EVENT_APP_DOWNLOAD_SUCCESS = 16; // 插件下载成功
	public static final int EVENT_APP_DOWNLOAD_FAILED = 17; // 插件下载失败
	public static final int EVENT_MSG_INIT = 18; // 消息累加，入口icon 提醒
	public static final int EVENT_PAANYDOOR_ON_ACTIVITY_RESUME = 19; // 界面 resume
	/**
	 * Paired with EVENT_CANCEL_NEW_PLUGIN_ANIMA (21), which stops the bubbling this code checks
	 * for.
	 */
	public static final int EVENT_CHECK_NEW_PLUGIN_ANIMA = 20; // 或者通知bus检查有没有新的插件需要冒泡
	public static final int EVENT_CANCEL_NEW_PLUGIN_ANIMA = 21; // 取消插件冒泡
	public static final int EVENT_PUSH_CACHE = 22; // push缓存消息拉取
	public static final int EVENT_PAANYDOOR_BANNER_HIDE = 23; // 入口Banner隐藏
	public static final int EVENT_PLUGIN_DISPLAY_MODE_SWITCH = 24; // 上下模式切换
	public static final int EVENT_HOST_APP_ENTER_HOME_VIEW = 25; // 宿主首页弹出入口
	public static final int EVENT_PAANYDOOR_BANNER_SHOW = 26; // 入口Banner显示
	public static final int EVENT_PLUGIN_REDDOT_DISPLAY_SHOW = 27; // 插件锁定红色显示
	public static final int EVENT_PLUGIN_SWITCH = 28; // 插件开关状态改变，由loading条目的状态变更发起
	public static final int EVENT_PLUGIN_SWITCH_ADD = 29; // 插件开关状态改变，将loading条目的状态附加到重组数据中
	/**
	 * Fills the 13 gap in the plugin run above, so a new code cannot take 13.
	 */
	public static final int APP_UPDATE_FINISH = 13;// app 更新,下载 完成 弹出通知
	public static final int EVENT_HOMEMSG_DATA_INIT = 35;// 首页消息初始化 动态更新
	public static final int EVENT_CHANGE_SCREEN = 55;// app切换为横屏显示

	/******************* 百科Bus事件类型 ***********************/
	public static final int EVENT_LEFTMSG_DATA_UPDATED = 31;// 消息数据更新
	public static final int EVENT_PLUGIN_RIGHT_CFG = 32;// 百科数据更新

	/**
	 * 39 and 38 are declared out of order; receivers compare the numeric value, not the
	 * declaration position.
	 */
	public static final int EVENT_OPEN_APP = 39;// 添加所有应用打开的协议
	public static final int EVENT_OPEN_PLUGIN = 38;
	/********************* 回调事件类型 ***************************/
	public static final int EVENT_H5JS_RECEIVER = 42;

	/********************* js回调事件 ***************************/
	public static final int EVENT_H5JS_RECEIVER_PARAM = 43;   //收到参数的回调
	/**
	 * 44 follows 42 and 43 in the callback range; 40 and 45 to 47 are not assigned in this class.
	 */
	public static final int EVENT_RELEASE_NATIVE_ANYDOOR = 44;   //释放

    public static final int RECIVE_ERROR = 51;//accountCode不能为空

    /************ viewpager 逐帧保留和释放不显示的 WebView*********************/
	public static final int EVENT_REMOVE_LEFT_WEBVIEW = 58;// 释放webView
	/**
	 * Counterpart of EVENT_REMOVE_LEFT_WEBVIEW (58) for the right page; the values 59 to 62
	 * between them belong to other codes.
	 */
	public static final int EVENT_REMOVE_RIGHT_WEBVIEW = 63;// 释放webView
	public static final int EVENT_NEWUI_GOTOMAIMPAGE = 61;// newUI跳转到首页
	public static final int EVENT_NEWUI_GOTORIGHTPAGE = 62;// newUI跳转到所有应用页
	public static final int EVENT_NEWUI_RIGHTSPRINGANIM = 65;// 显示 RIGHT SPRINGANIM
	/*********************** 口袋调管家/其他myebank跳转 ***************************/
	public static final int LOAD_VPN_URL = 48;

	public static final int EVENT_ZJZX_REDDOT = 50;// 证监资讯显示

	/**
	 * Shares its name with WebViewBusEvent.EVENT_GET_STAY_INFO_URL but is 64 here and 165 there,
	 * so the constant must be referenced through the class matching the event being built.
	 */
	public static final int EVENT_GET_STAY_INFO_URL = 64;

	/****************************** 展示 office现金贷 ***************************/
	public static final int EVENT_HIDE_LOCALWEBVIEW = 54;// 隐藏 localhtml
	public static final int EVENT_HIDE_SHAKE_VIEW = 41;// 折叠 摇一摇，百科
	public static final int EVENT_APPMENUS_REFRESH = 60;
	public static final int EVENT_CENTER_SCREEN_SHOW = 56;//出现中间屏
	public static final int EVENT_CHANGE_TO_LEFTSCROLLERVIEW = 59;// 切换到百科

	public static final int EVENT_UPDATE_BANNER_FINISHED = 55;// 通知 广告界面延时监听开右边
	public static final int EVENT_PLUGINSWITCH_STATE = 53;//插件开关状态的 回调
	/**
	 * The highest value in this class is 65 (EVENT_NEWUI_RIGHTSPRINGANIM), so 66 is the first free
	 * code above the range.
	 */
	public static final int EVENT_UPDATE_SWITCH_INFO_SUCCESS = 57;//更新 switch 信息的  最终处理，
}
