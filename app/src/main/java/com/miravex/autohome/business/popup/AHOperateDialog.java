/*
 * Shows a promotional popup whose image comes from an OperatePropaBean, hiding the loading spinner
 * once the image has loaded. show() runs onCreate, which binds the views, so renderingDialog must
 * be called after that or mAdImg is still null. Tapping the image either passes a tab index to the
 * ShareListener or opens the target URL in the in-app browser scheme, then posts an analytics
 * event. The exit area notifies the listener and posts a close event.
 */
package com.miravex.autohome.business.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ShareListener;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.util.OperateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AHOperateDialog extends Dialog implements View.OnClickListener {

	private AHImageView    mAdImg;
	private OperatePropaBean   data = null;
	private ShareListener mImgClickListenner;
	private ProgressBar   mProgeress;
	private int	          mPosition;
	
	public AHOperateDialog(Context context) {
		super(context);
	}

	public AHOperateDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The listener is optional; both click branches check it for null before calling it.
	 */
	public void setImgClickListener(ShareListener imgClickListenner){
		this.mImgClickListenner = imgClickListenner;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_show);
		initView();
	}

	private void initView() {
		mAdImg = (AHImageView) findViewById(R.id.operate_show_img);
		mAdImg.setOnClickListener(this);
		mProgeress = (ProgressBar) findViewById(R.id.operate_show_loading_progress);
		setCanceledOnTouchOutside(false);
		findViewById(R.id.operate_show_exit_layout).setOnClickListener(this);
	}
	
	/**
	 * The position is stored here and reported 1-based in analytics, so 0 is sent as 1.
	 */
	public void renderingDialog(OperatePropaBean data,int position){
		mPosition = position;
		this.data = data;
		mAdImg.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
			@Override
			public void onLoadCompleted(Bitmap bitmap) {
				mProgeress.setVisibility(View.GONE);
			}
		});
		mAdImg.setImageUrl(data.getPicurl());
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_show_img:
			if(data != null){
				try {
					Intent intent = new Intent();
					String targetUrl = data.getTargeturl();
					LogUtil.d("dyf", targetUrl);
					if(!TextUtils.isEmpty(targetUrl) && targetUrl.contains("autohome://jumpplugin?pluginkey=")) {
						String pluginKey = targetUrl.replace("autohome://jumpplugin?pluginkey=", "");
						int index = -1;
						if(AHOperateDialogManager.PluginKey_article.equals(pluginKey)) {
							index = 0;
						} else if(AHOperateDialogManager.PluginKey_club.equals(pluginKey)) {
							index = 1;
						} else if(AHOperateDialogManager.PluginKey_car.equals(pluginKey)) {
							index = 2;
						} else if(AHOperateDialogManager.PluginKey_discovery.equals(pluginKey)) {
							index = 3;
						} else if(AHOperateDialogManager.PluginKey_user.equals(pluginKey)) {
							index = 4;
						}
						// An unknown key leaves the index at -1, so the tap forwards nothing but
						// still logs analytics and dismisses.
						if(index >= 0 && index <= 4) {
							if(mImgClickListenner != null) {
								mImgClickListenner.ImageClick(index);
							}
						}
					} else if (targetUrl != null) {
						if (UserHelper.isLogin() && OperateUtil.isOwnHost(targetUrl)) {
							targetUrl = targetUrl + (targetUrl.contains("?") ? "&" : "?") + "auth=" + UserHelper.getUser().getUserToken();
						}
						// The whole URL is encoded so its own ? and & stay inside the single url
						// parameter of the browser scheme.
						String encodeUrl = URLEncoder.encode(targetUrl, "UTF-8");
						String scheme = "autohome://insidebrowser?url=" + encodeUrl;
						intent.setData(Uri.parse(scheme));
						IntentHelper.startActivity(getContext(), intent);
					}
					// The event re-reads getTargeturl(), so it logs the URL without the appended
					// token.
					UmsAnalytics.postEventWithParams("operate_window_button", generatePvForOperateDialog(mPosition+1,data.getTargeturl()));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so it also happens when encoding threw. The
				// helper is cleared, then the show count is stored under the msgid and today's
				// date under its time tag.
				if(data.getShowType() == 4){
					AHSpOperateHelper.clearData();
					AHSpOperateHelper.commitInt(""+data.getMsgid(), data.getShowcount());
					AHSpOperateHelper.commitString(AHOperateDialogManager.buildTimeTag(""+data.getMsgid()), getTodayTime(System.currentTimeMillis()));
				}
				dismiss();
			}
			break;
			
		case R.id.operate_show_exit_layout:
			if(mImgClickListenner != null) {
				mImgClickListenner.operateDialogExitClick(false);
			}
			UmsAnalytics.postEventWithParams("operate_window_close", generatePvForOperateDialog(mPosition+1,data.getTargeturl()));
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Formats in the default time zone, so 0 gives "1970-01-01" under UTC. Returns an empty string
	 * if formatting throws.
	 */
	public static String getTodayTime(long time) {
		String datetime="";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(time);
			datetime = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datetime;
	}
	
	/**
	 * Each value is paired with a fixed order index from 1 to 6; the numeric values are turned
	 * into strings before being added.
	 */
	public  UmsParams generatePvForOperateDialog(int position,String url) {
		UmsParams umsParams = new UmsParams();
		umsParams.put("lat", SpHelper.getLocalLa(), 1);
		umsParams.put("lot", SpHelper.getLocalLo(), 2);
		umsParams.put("cityid", ""+DataCache.getMycityid(), 3);
		umsParams.put("position", ""+position, 4);
		umsParams.put("userid", ""+UmsAnalytics.getUserId(), 5);
		umsParams.put("url", url, 6);
		return umsParams;
	}
}
