/*
 * Shows a loading screen while LoginManager checks authorization for a plugin, then routes the
 * result. Authorized or failed checks go back to the plugin through
 * OpenPluginManager.openNativeApp, and checks that need authorization open the auth URL in a web
 * view. start must put the AuthInfo2 and PluginInfo extras into the Intent.
 */
package com.pingan.anydoor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.sdk.module.AuthInfo2;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

/**
 * 校验查询中页面
 */
public class CheckAuthLoadingActivity extends Activity {
	
	
	public static void start(Context context, AuthInfo2 authInfo, PluginInfo plugin) {
		try {
			Intent intent = new Intent(context, CheckAuthLoadingActivity.class);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
			// any exception during launch is dropped silently.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("AUTHINFO", authInfo);
			intent.putExtra("PLUGININFO", plugin);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// API level 26 keeps the default orientation; every other level is locked to portrait.
		if(Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Intent intent = this.getIntent();
		if(intent == null){
			finish();
			return;
		}
		
		setContentView(R.layout.rym_right_webview_gif);
		overridePendingTransition(R.anim.rym_in_from_bottom, 0);
		
		TextView loadingTextView = (TextView) findViewById(R.id.rym_right_web_load_text);
		loadingTextView.setTextColor(Color.parseColor("#6C000000"));
		loadingTextView.setText("正在努力加载中");
		ImageView loadingImageView = (ImageView) findViewById(R.id.rym_right_web_loading_bg);
		loadingImageView.setVisibility(View.GONE);
		
		try{
			final AuthInfo2 authInfo2 = (AuthInfo2) intent.getSerializableExtra("AUTHINFO");
			final PluginInfo plugin = (PluginInfo) intent.getSerializableExtra("PLUGININFO");
			// A missing plugin gives an empty uid, which is still passed to the reporting calls.
			final String uid = plugin!=null?plugin.pluginUid:"";
			LoginManager.getInstance().checkAuth(authInfo2, uid, new CheckAuthCallback() {
				@Override
				public void onCallback(boolean success, String msg, AuthInfo2 authInfo2) {
					// Results that arrive after the activity has started finishing are ignored.
					if(isFinishing())
						return;
					
					if(success) {
						LoginTalkingData.getInstance().reportQueryAuthFlowSuccess(uid);
						if(authInfo2!=null){
							// When isNeedAuth() is false, the flag is set to "Y" before the plugin
							// is notified.
							if(!authInfo2.isNeedAuth()) {
								authInfo2.isNeedAuth = "Y";
								notifyPlugin(authInfo2, plugin);
								LoginTalkingData.getInstance().reportAuthReturnAuthorized(uid);
							}
							else {
								LoginTalkingData.getInstance().reportAuthReturnNeedAuth(uid);
								// 跳转到鉴权URL
								if (!TextUtils.isEmpty(authInfo2.authUrl)) {
									PluginInfo pluginInfo = new PluginInfo();
									pluginInfo.url = authInfo2.authUrl;
									pluginInfo.authInfoJson = authInfo2.toJsonString();
									OpenPluginManager.getInstance().openPluginInWebView(pluginInfo);
								}
								else {
									authInfo2.isNeedAuth = "N";
									notifyPlugin(authInfo2, plugin);
								}
							}
						}
					}
					else {
						LoginTalkingData.getInstance().reportQueryAuthFlowFailure(uid, msg);
						// A null AuthInfo2 is still handed on, but notifyPlugin skips it, so
						// nothing reaches the plugin.
						if (authInfo2 != null) {
							authInfo2.isNeedAuth = "N";
						}
						notifyPlugin(authInfo2, plugin);
					}
					// Every callback path ends here, including a successful one with a null
					// AuthInfo2.
					finish();
				}
			});

		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.rym_out_to_bottom);
	}


	// 校验信息回传插件
	private void notifyPlugin(AuthInfo2 authInfo2, PluginInfo plugin) {
		if (authInfo2 != null) {
			String json = authInfo2.appendSourceAppInfo();
			OpenPluginManager.getInstance().openNativeApp(json, plugin);
		}
	}
	
}
