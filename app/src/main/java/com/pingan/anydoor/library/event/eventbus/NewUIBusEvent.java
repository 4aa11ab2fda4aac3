/*
 * Bus event for the new UI layer, built through the same three constructor forms as the base and
 * tagged with one of the sixteen type codes below; every getter just returns the base value.
 */
package com.pingan.anydoor.library.event.eventbus;

public class NewUIBusEvent extends BusEvent {

    public NewUIBusEvent(int type, Object param) {
        super(type, param);
    }
    
    public NewUIBusEvent(int type, Object param, String strParam) {
    	super(type, param, strParam);
    }
    
    public NewUIBusEvent(int type, Object param, int intParam){
    	super(type, param, intParam);
    }
    
    /**
     * These overrides only delegate to BusEvent, so the values read back are exactly those passed
     * to the constructor.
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
    public String getStrParam(){
    	return super.getStrParam();
    }
    
    @Override
    public int getIntParam(){
    	return super.getIntParam();
    }
    
	/**
	 * Codes run 1 to 16 without gaps; values in this range also appear in PluginBusEvent and
	 * WebViewBusEvent, so a receiver must check the event class before switching on getType.
	 */
	public static final int EVENT_NEW_UI_MODEL_UPDATE = 1;
	
	public static final int EVENT_NEW_UI_MODEL_UPDATE_LEFT = 2;
	
	public static final int EVENT_RYM_LOGINSTATUS_CHANGE = 3;
	
	public static final int EVENT_BK_CENTER_UI_UPDATE = 4;
	public static final int EVENT_BK_MESSAGE_UI_UPDATE = 5;
	
	public static final int EVENT_REMOVE_BANNER = 6;
	public static final int EVENT_REMOVE_SHAKE = 7;
	public static final int EVENT_HOST_APP_LOGIN = 8;
	public static final int EVENT_BK_CENTER_LightApp_UPDATE = 9;//发通知更新 百科 全部应用
	
	public static final int EVENT_VIP_USER_TAG = 10;  //VIP用户标签 显示
	public static final int EVENT_FIRST_GUIDE_TAG = 11;  //第一次引导标签 显示
	public static final int EVENT_BK_NEW_GUIDE_TAG = 12;  //第一次更新标签显示
	
	public static final int EVENT_GO_TO_CENTER_VIEW = 13;  //通知跳转到leftView
	public static final int EVENT_GO_TO_PEEKING = 14;  //通知返回peeking
	public static final int EVENT_GO_TO_CENTER_VIEW_BY_USERSCROLLED = 15;//通过用户滑动到centerview， 发统计需要用到的

	public static final int EVENT_GO_TO_EVENT_LEFT_PLUGIN_OPEN = 16;//发通知到百科，更新leftview的插件
}
