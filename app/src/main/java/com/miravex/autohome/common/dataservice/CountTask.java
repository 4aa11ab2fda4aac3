/*
 * Runs a startup check off the main thread: it fetches launch info for the current city and the
 * saved group-buy publish time, fetches the alert list, and deletes stored remind records whose
 * sign is no longer in that list. Back on the main thread, it passes the launch entity to the
 * listener, records the app-upload flag, and schedules one dialog per alert not marked "noremind",
 * each after its own delay. doInBackground fills mStartUpEntity, alertList and localMap, and
 * onPostExecute reads them. Dialog buttons can open or download a URL, call a back URL, save a
 * "noremind" choice and post analytics events.
 */
package com.miravex.autohome.common.dataservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.AlertEntity;
import com.miravex.autohome.common.bean.StartUpEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.RemindDB;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class CountTask extends AsyncTask<String, Void, String>  {
	
	private  Activity mActivity;
	private MainActivity.IStartUpListener mPublishTimeListener;
	private String taskInput;
	private StartUpEntity mStartUpEntity;
	/**
	 * These start empty, so if the fetch throws ApiException before reassigning them,
	 * onPostExecute iterates nothing.
	 */
	private ArrayList<AlertEntity> alertList=new ArrayList<AlertEntity>();
	private Map<String,String> localMap= new HashMap<String,String>();
	private RemindDB remindDB=RemindDB.getInstance();


	public CountTask(Activity activity) {
		mActivity = activity;
	}
	
	//回调接口 启动信息获取后通知
	public void setTuanGouLastPublishTimeListener(MainActivity.IStartUpListener listener) {
		mPublishTimeListener = listener;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public String doInBackground(String... params) {
		// The input string is returned unchanged as the task result.
		taskInput = params[0];
		try {
			//获取城市的id
			int cityId =DataCache.getMycityid();
			//获取在sp中存储好的团购上次发布时间
			String timestamp=SpHelper.getString("tuangou_last_publish_time");
			//从获取到的实体中获取数据
			mStartUpEntity = CommRequestManager.getInstance().getLaunchCount(cityId, timestamp);
			//从获取的实体中获得alertlist
			alertList=CommRequestManager.getInstance().getAlertList();
			//往localmap 中添加所有数据的信息
			localMap=remindDB.selectAll(1);
			ArrayList<String> list=new ArrayList<String>();
			for(int i=0;i<alertList.size();i++) {
			list.add(alertList.get(i).getSign());
            }
            //本地存储中不在提醒列表里的记录就删除
            for(Entry<String, String> entry : localMap.entrySet()) {
            	// Deletes rows from remindDB only, so localMap still holds the pruned signs.
            	// onPostExecute never looks them up because they are not in alertList.
            	if(list.indexOf(entry.getKey())==-1) {
            		remindDB.del(entry.getKey(), 1);
            	}
            }
		} catch (ApiException e) {
			// An ApiException skips the remaining steps, and mStartUpEntity may stay null. The
			// input is still returned.
			e.printStackTrace();
		}
		return taskInput;
	}

	@Override
	public void onPostExecute(String dtype) {

		
		// The listener is called even when mStartUpEntity is null.
		if(mPublishTimeListener != null)
		    mPublishTimeListener.onStartUpListener(mStartUpEntity);
		
		//设置应用上传状态
		if(mStartUpEntity!=null){
			// Only a value of 1 sets the flag, and any other value clears it. A null entity leaves
			// the stored state untouched.
			if(mStartUpEntity.isUploadapps()==1){
				SpHelper.setAppsUploadState(true);
			}else{
				SpHelper.setAppsUploadState(false);
			}
		}
		
		for(final AlertEntity alertEntity:alertList){
			// An alert is shown unless its stored value is exactly "noremind". Any other stored
			// value still shows it.
			if(!localMap.containsKey(alertEntity.getSign()) || !localMap.get(alertEntity.getSign()).equals("noremind")){
				// The Handler is created in onPostExecute on the main thread, so the delayed
				// runnable also runs there and can build views.
				Handler handler = new Handler();
				// The delay passes getDelayMinite times 1000 as milliseconds, so a value of 5
				// waits 5000 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						
						if(mActivity == null){
							return;
						}
						
						final Dialog alertDialog = new Dialog(mActivity,R.style.transparentFrameWindowStyle);
						alertDialog.setContentView(R.layout.alert_dialog);
						// Touching outside does not close the dialog; it closes after a button is
						// clicked.
						alertDialog.setCanceledOnTouchOutside(false);
						TextView tvtitle=(TextView)alertDialog.findViewById(R.id.tv_title);
						TextView tvmsg=(TextView)alertDialog.findViewById(R.id.tv_msg);
						LinearLayout btnlayout=(LinearLayout)alertDialog.findViewById(R.id.ll_btn);
						tvtitle.setText(alertEntity.getTitle());
						tvmsg.setText(alertEntity.getMessage());
						for(final AlertEntity.BtnEntity btnEntity:alertEntity.getBtnList()){
							Button btn=new Button(MyApplication.getContext());
							btn.setText(btnEntity.getBtntitle());
							btn.setTextSize(15);
							btn.setGravity(Gravity.CENTER);
							// Each button has weight 1, so the buttons share the row's spare width
							// equally.
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
							btn.setLayoutParams(params);
							btnlayout.addView(btn);
							btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try{
										String openUrl=btnEntity.getOpenurl();
										if(!TextUtils.isEmpty(openUrl)){
											LogUtil.d("CountTask", "openUrl:"+openUrl);
											try{
											// URLs ending in ".apk" are passed to
											// SysUtil.downloadApp, and others open with
											// ACTION_VIEW. A failure is logged and the rest of the
											// click handling still runs.
											if(openUrl.endsWith(".apk")){
												AppRecommandEntity entity = new AppRecommandEntity("示例应用", openUrl, null);
												SysUtil.downloadApp(mActivity, entity);
											}else{
												Uri apkUri = Uri.parse(btnEntity.getOpenurl());  
												Intent returnIt = new Intent(Intent.ACTION_VIEW, apkUri);  
												mActivity.startActivity(returnIt);
											}
											}catch(Exception e){
												Log.e("CountTask", "open url error: "+openUrl, e);
											}
										}
										if(!TextUtils.isEmpty(btnEntity.getBackurl())){
											// The back URL is requested on its own thread, keeping
											// that network call off the UI thread.
											new Thread(){
											public void run(){
												try{
												    CommRequestManager.getInstance().getBack(btnEntity.getBackurl());
										      	}catch(Exception e){
										    		Log.v("backurl",btnEntity.getBackurl()+e.toString());
												}
											}
										}.start();
										}
										// Only "noremind" is saved, which makes the check in
										// onPostExecute skip this alert on later runs.
										if("noremind".equals(btnEntity.getAction())){
											remindDB.add(alertEntity.getSign(), btnEntity.getAction(), 1);
										}
										
										// A non-empty URL posts button_1; an empty URL with an
										// empty action posts button_2; an empty URL with
										// "noremind" posts button_3. An empty URL with any other
										// action posts nothing.
										if((!TextUtils.isEmpty(openUrl))){
											UmsAnalytics.postEvent("new_version_remind_button_1");
										}else if(TextUtils.isEmpty(openUrl) && TextUtils.isEmpty(btnEntity.getAction())){
											UmsAnalytics.postEvent("new_version_remind_button_2");
										}else if(TextUtils.isEmpty(openUrl) && "noremind".equals(btnEntity.getAction())){
											UmsAnalytics.postEvent("new_version_remind_button_3");
										}
									}catch(Exception e){
										Log.e("CountTask", "button action error", e);
									}
									// The dialog closes after every click, even when an exception
									// was caught above.
									alertDialog.dismiss();
								}
							});
						}
						try{
						//判断当前的activity未结束
						if(mActivity != null && !mActivity.isFinishing()){
							//Dialog显示出来
							alertDialog.show();
						}
						}catch (BadTokenException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// This event is posted even when the dialog was not shown.
						UmsAnalytics.postEvent("new_version_remind");//app新版本提醒
					}
				}, alertEntity.getDelayMinite()*1000);
			}
		}
		super.onPostExecute(dtype);
	}
}
