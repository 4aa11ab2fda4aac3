/*
 * A dialog that shows a remote operate image with a loading spinner and a close area. onCreate
 * inflates the layout, finds the views and wires the listeners; renderingDialog then stores the
 * bean and index and starts the image load, hiding the spinner once the bitmap arrives. Tapping
 * the image opens the bean's target URL in the built-in browser, posts a click event and, for show
 * type 4, stores the show record. Tapping the close area posts a close event. Both paths dismiss
 * the dialog.
 */
package com.miravex.autohome.business.operate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.AHSpOperateHelper;
import com.miravex.autohome.business.popup.util.OperateUtil;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

/**
 * 广告弹窗对话框.
 * 
 */
public class AHOperateDialog extends Dialog implements android.content.DialogInterface.OnCancelListener, android.content.DialogInterface.OnShowListener, View.OnClickListener {
	
	/**
	 * Ad poster.
	 */    
	private RemoteImageView mAdPoster;
    /**
     * Exit image view
     */
    private RelativeLayout exitImageView;
    /**
     * Visible until the poster's load listener fires, then hidden.
     */
    private ProgressBar mProgeress;
    /**
     * 请求到的广告数据.
     */
    private OperatePropaBean data = null;
    /**
     * Index passed to renderingDialog; it is sent to analytics as one more than this value.
     */
    private int mPosition;
    
	public AHOperateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_dialog);
        initView();
        setListener();
	}

	private void initView(){
		mAdPoster = (RemoteImageView) findViewById(R.id.imageView1);
		exitImageView = (RelativeLayout) findViewById(R.id.rl_exit);
		mProgeress = (ProgressBar) findViewById(R.id.progress_bar);
		// Touches outside do not close the dialog, so the image tap, the close area or cancel are
		// the ways out.
		setCanceledOnTouchOutside(false);
		exitImageView.setOnClickListener(this);
	}

	/**
	 * 渲染界面元素.
	 * 
	 * @param data
	 * 
	 * @param position
	 */
	public void renderingDialog(OperatePropaBean data , int position) {
		// The views are assigned in initView during onCreate, which runs when the dialog is first
		// shown, so this must be called after show().
		this.mPosition = position;
		this.data = data ;
		mAdPoster.setLoadImageCompleted(new RemoteImageView.LoadImageCompletedListener() {
			@Override
			public void onLoadCompleted(Bitmap bm) {
				mProgeress.setVisibility(View.GONE);
			}
		});
		mAdPoster.setImageUrl(data.getPicurl());
	}
	
	private void setListener(){
		mAdPoster.setOnClickListener(this);
		setOnShowListener(this);
		setOnCancelListener(this);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:  //点击图片跳到web页.
			if (null != data) {
				String targetUrl = null;
				if(MyApplication.getInstance().getIsLogin() && OperateUtil.isOwnHost(data.getTargeturl())){
					// Adds the user's key with the right separator: a target like page?id=1
					// becomes page?id=1&auth=<key>, and page becomes page?auth=<key>.
					targetUrl = data.getTargeturl() + (data.getTargeturl() != null && data.getTargeturl().contains("?") ? "&" : "?") + "auth="+ MyApplication.getInstance().getUser_2().getKey();
				}else{
					targetUrl = data.getTargeturl();
				}
				BuiltinActivity.invoke(getContext(), targetUrl);
				//运营弹窗点击量统计( 图片位置 ， 跳转地址)
				UmsAnalytics.postEventWithParams("operate_window_button", 
						UmsAnalytics.generatePvForOperateDialog(mPosition + 1 , data.getTargeturl()));
				// Type 4 is skipped by the manager when it shows the dialog, so the show count and
				// today's date are written only here, after a click. The clear-then-write order
				// matches the manager's.
				if(data.getShowType() == 4){  //每次都显示的类型在点击后才记录展示数据
			        AHSpOperateHelper.clearData();
			        AHSpOperateHelper.commitInt(String.valueOf(data.getMsgid()), data.getShowcount());
			        AHSpOperateHelper.commitString(AHOperateDialogManager.buildTimeTag(String.valueOf(data.getMsgid())), SysUtil.getTodayTime(System.currentTimeMillis()));
				}
				// Dismissal on image tap happens only when a bean has been rendered.
				this.dismiss();
			}
			break;
		case R.id.rl_exit:
			//运营弹窗关闭量统计( 图片位置 ， 跳转地址)
			UmsAnalytics.postEventWithParams("operate_window_close", 
					UmsAnalytics.generatePvForOperateDialog(mPosition + 1 , data.getTargeturl()));
			this.dismiss();
			break;
		default: break;
		}
	}
}
