/*
 * A single shared manager decides whether the operate dialog appears for a bean at a given screen
 * index. executeShowOperateLogic filters by return code and show type, then compares the count and
 * date stored under the bean's msgid. showOperateDialog requires the bean's location to match the
 * index, shows and renders the dialog, posts a show event and records the count and date.
 * setmContext must be called first, because every path returns early while the context is null.
 * MainActivity.isAlreadyShowAd is shared state that is read here and set on each show.
 */
package com.miravex.autohome.business.operate;

import android.content.Context;

import com.miravex.autohome.R;
import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.business.platform.common.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.AHSpOperateHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.SysUtil;

/**
 * 广告弹窗管理类.
 * 
 */
public class AHOperateDialogManager {
	
	/**
	 * Marks both "not shown yet" for a stored count and "do not show" for a location.
	 */
	private final int OPERATE_DEFAULT = -1;
	
	private Context mContext;

	/**
	 * The holder class defers creating the instance until the first getInstance call.
	 */
	private static class SingletonHolder {
		private static final AHOperateDialogManager INSTACNE = new AHOperateDialogManager();
	}
	
	private AHOperateDialogManager(){
		
	}
	
	public static final AHOperateDialogManager getInstance() {
		return SingletonHolder.INSTACNE;
	}
	
	/**
	 * 控制展示运营弹窗逻辑.
	 * @param data 运营位数据.
	 * @param currentIndex 当前位置.
	 */
	public void executeShowOperateLogic(OperatePropaBean data , int currentIndex){
		if(null == data || 0 != data.returncode || null == mContext){
			return;
		}
		//展示类型，1=仅展示一次，2=每天展示一次，3=每次进入应用都展示一次，4=每次都显示 , -1 不显示
		int showType = data.getShowType();
		if(showType != 1 && showType != 2 && showType != 3 && showType != 4){
			return;
		}
		//按照运营位ID取存储的key.
        String msgid = String.valueOf(data.getMsgid());
        //取出展示的次数：
        int storageShowCount=AHSpOperateHelper.getInt(msgid);
        //取展示时间.
        String todayTime = SysUtil.getTodayTime(System.currentTimeMillis());
        //取上次展示的时间.
        String storageTime=AHSpOperateHelper.getString(buildTimeTag(msgid));
		if (OPERATE_DEFAULT == showType) {
			return;
		}
		// A stored count of -1 means no record exists, so any valid type shows. Type 1 only ever
		// shows through this branch.
		if(OPERATE_DEFAULT== storageShowCount){	//没有展示过 走展示.
			showOperateDialog(data, currentIndex , msgid , todayTime);
		}else if(3 == showType && !MainActivity.isAlreadyShowAd){	//当前首页打开过一次，后续不再展示，
			showOperateDialog(data, currentIndex , msgid , todayTime);
		}else if(2 == showType &&  !todayTime.equals(storageTime)){	//与上次展示的日期不一样 走展示.
			showOperateDialog(data, currentIndex , msgid , todayTime);
		}
	}
	
	/**
	 * 展示运营位.
	 * 
	 * @param data  运营位数据.
	 * @param currentIndex  当前位置.
	 * @param msgid  运营位id.
	 * @param todayTime 当天的日期.
	 */
	private void showOperateDialog(OperatePropaBean data, int currentIndex , String msgid, String todayTime) {
		//获取配置可供展示的运营位置.如果是-1则不显示.
		int loaction = data.getLocation();
		// Shows only on the configured screen: location 2 matches only when called with index 2.
		if(OPERATE_DEFAULT == loaction || null == mContext || loaction != currentIndex){
			return;
		}
		//打开对话框渲染界面.
		AHOperateDialog operateDialog = new AHOperateDialog(mContext, R.style.custom_dialog);
		operateDialog.getWindow().setWindowAnimations(R.style.operate_dialog_animation);
		// 显示dialog
		operateDialog.show();
		// Rendering follows show() because show() creates the dialog's views.
		operateDialog.renderingDialog(data, currentIndex);
		//运营弹窗展示统计( 图片位置 ， 跳转地址)
		UmsAnalytics.postEventWithParams("operate_window", 
				UmsAnalytics.generatePvForOperateDialog(currentIndex + 1 , data.getTargeturl()));
		//修改次数.
		if(data.getShowType() != 4){  //需要更新次数的才更新
	        AHSpOperateHelper.clearData();
	        AHSpOperateHelper.commitInt(msgid, data.getShowcount());
	        AHSpOperateHelper.commitString(buildTimeTag(msgid), todayTime);			
		}
        MainActivity.isAlreadyShowAd = true;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * tag.
	 * 
	 * @param msgid
	 * @return
	 */
	public static String buildTimeTag(String msgid) {
		// Builds the key for the last-shown date, e.g. msgid 15 gives "15time"; the dialog uses it
		// too.
		String timeTag="time";
		return msgid + timeTag;
	}
	
	/**
	 * Drops the context so that later calls return early until setmContext is called again.
	 */
	public void releaseOperateDialogManagerData(){
		if(null != mContext){
			mContext = null ;
		}
	}
	
}
