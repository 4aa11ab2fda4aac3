/*
 * Builds and drives the owner settings screen: rows open sub-pages, two slip buttons switch
 * small-image mode and night mode, three labels pick a font size, and further rows check for a new
 * version, clear cached files, rate the app or log out. initViews looks up the views, reads stored
 * preferences to set each control's starting state, and hides the rating and account rows when the
 * config or login state says so. Clicks all arrive in onClick, which records an analytics count
 * and dispatches by view id. Cache size is computed in loadData into the volatile mCacheSize and
 * shown by LoadDataFinish, while version checking and cache clearing each run in their own
 * AsyncTask. Colors and drawables are looked up by name through SkinsUtil, so
 * changeBgColorAndDrawable can be run again whenever the skin changes.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.dataService.request.NewsThreadPool;
import com.miravex.autohome.business.user.owner.bean.AppRecommandEntity;
import com.miravex.autohome.business.user.owner.bean.UpdateVersionInfo;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.CheckVersionRequest;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerFeedbackActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnChangedListener;
import com.miravex.autohome.common.cache.NewsCacheDb;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.GetFileSizeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHSlipButton;
import com.miravex.autohome.common.view.BaseFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OwnerSetUpFragment extends BaseFragment implements View.OnClickListener,OnChangedListener {

	/**
	 * setSelectTextSize colors whichever of these three labels matches the stored font size.
	 */
	private TextView mTxtBig, mTxtMiddle, mTxtSmall;//字体
	
	private View mRootView;
    private Activity mActivity;

    /**
     * setChecked on each button runs before its listener is set, so the starting state is not
     * reported back to OnChanged.
     */
    private AHSlipButton mPictureSlipButton,mSkinSlipButton;

    private TextView mCacheLabel,mCacheInfo;
    private TextView mCheckVersion, mGrade,mSuggestion,mAbout,
    		mQuestion,mPush,mBind;
	/**
	 * Fifteen divider views. changeBgColorAndDrawable recolors every one of them, and initViews
	 * shows or hides line12 together with the rating row.
	 */
	private TextView line1,line2,line3,line4,line5,line6,
			line7,line8,line9,line10,line11,line12,line13,line14,line15;
    private TextView mFontSizeLabel,mPictureLabel,mSkinLabel;
	/**
	 * mMode1 and mMode2 get a group background color. mLoginoutLayout and mBindlayout are hidden
	 * entirely when no user is logged in.
	 */
	private View mMode1,mMode2,mFontSize,mPicture,
			mSkin,mCache,mLoginout,mLoginoutLayout,mBindlayout;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The user id is read once here and used later when page-view parameters are built on each
		// resume.
		userId = UmsAnalytics.getUserId();
		
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.owner_setup_mainview, null);
		// Sets the inherited openThread flag before any views are built.
		openThread = true;
		initViews();

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mActivity is first assigned here, after onCreateView has run, so initViews and
		// changeBgColorAndDrawable call getActivity() instead; click handlers can rely on
		// mActivity because they run only after this point.
		mActivity = getActivity();
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		
		//绑定账号和推送设置
		mBind = (TextView) mRootView.findViewById(R.id.bind);
		mMode1 = mRootView.findViewById(R.id.modes1);
		mMode2 = mRootView.findViewById(R.id.modes2);

		
		mPush = (TextView) mRootView.findViewById(R.id.push);
		mPush.setOnClickListener(this);
		
		//小图模式设置
		mPicture = mRootView.findViewById(R.id.picture);
		mPicture.setOnClickListener(this);
		mPictureLabel = (TextView) mRootView.findViewById(R.id.picture_label);
        mPictureSlipButton = (AHSlipButton) mRootView.findViewById(R.id.picture_slip_btn);
        // A stored mode of 1 means small-image mode is on, matching the 1/0 that OnChanged writes.
        mPictureSlipButton.setChecked(SpHelper.getSpMode() == 1);
        mPictureSlipButton.SetOnChangedListener("picture", this);	
        
        //夜间模式
        mSkin = mRootView.findViewById(R.id.skin);
        mSkin.setOnClickListener(this);
        mSkinLabel = (TextView) mRootView.findViewById(R.id.skin_label);
        mSkinSlipButton = (AHSlipButton) mRootView.findViewById(R.id.skin_slip_btn);
        mSkinSlipButton.setChecked(SkinsUtil.isNightMode());
        mSkinSlipButton.SetOnChangedListener("skin", this);
        //清除缓存
        mCache = mRootView.findViewById(R.id.cache);
        mCache.setOnClickListener(this);
        mCacheLabel = (TextView) mRootView.findViewById(R.id.cache_label);
        mCacheInfo = (TextView) mRootView.findViewById(R.id.cache_info);
	
        //字体大小
		mFontSize = mRootView.findViewById(R.id.font_size);
		mFontSizeLabel = (TextView) mRootView.findViewById(R.id.font_size_label);
		
		//意见反馈
		mSuggestion = (TextView) mRootView.findViewById(R.id.suggestion);
		mSuggestion.setOnClickListener(this);
		
		//检查更新
		mCheckVersion = (TextView) mRootView.findViewById(R.id.check_version);
		mCheckVersion.setOnClickListener(this);
		
		//关于
		mAbout = (TextView) mRootView.findViewById(R.id.about);
		mAbout.setOnClickListener(this);
		
		//给评分显示隐藏
		mGrade = (TextView) mRootView.findViewById(R.id.grade_byus);
		mGrade.setOnClickListener(this);
		//常见问题
		mQuestion = (TextView) mRootView.findViewById(R.id.question);
		mQuestion.setOnClickListener(this);
		
		//每个标签下面引导线
		line1 = (TextView) mRootView.findViewById(R.id.line1);
		line2 = (TextView) mRootView.findViewById(R.id.line2);
		line3 = (TextView) mRootView.findViewById(R.id.line3);
		line4 = (TextView) mRootView.findViewById(R.id.line4);
		line5 = (TextView) mRootView.findViewById(R.id.line5);
		line6 = (TextView) mRootView.findViewById(R.id.line6);
		line7 = (TextView) mRootView.findViewById(R.id.line7);
		line8 = (TextView) mRootView.findViewById(R.id.line8);
		line9 = (TextView) mRootView.findViewById(R.id.line9);
		line10 = (TextView) mRootView.findViewById(R.id.line10);
		line11 = (TextView) mRootView.findViewById(R.id.line11);
		line12 = (TextView) mRootView.findViewById(R.id.line12);
		line13 = (TextView) mRootView.findViewById(R.id.line13);			
		line14 = (TextView) mRootView.findViewById(R.id.line14);
		line15 = (TextView) mRootView.findViewById(R.id.line15);
		//判断评分是否显示
		if (SpHelper.getConfigSetScore() == 1){
        mGrade.setText(SpHelper.getConfigGradeTitle());     	
			mGrade.setVisibility(View.VISIBLE);
			line12.setVisibility(View.VISIBLE);
		}else{
			mGrade.setVisibility(View.GONE);
			line12.setVisibility(View.GONE);
		}
		
		//隐藏底部tabbar
		RelativeLayout ownersub_main_bottom = (RelativeLayout)getActivity().findViewById(R.id.ownersub_main_bottom);    
        TextView ownersub_main_bottom_seg = (TextView)getActivity().findViewById(R.id.ownersub_main_bottom_seg);
        ownersub_main_bottom.setVisibility(View.GONE);
        ownersub_main_bottom_seg.setVisibility(View.GONE);
		
		//字体,背景，控件色值变化
		changeBgColorAndDrawable();
		mTxtBig = (TextView) mRootView.findViewById(R.id.txt_big);
        mTxtMiddle = (TextView) mRootView.findViewById(R.id.txt_middle);
        mTxtSmall = (TextView) mRootView.findViewById(R.id.txt_small);
        mTxtBig.setOnClickListener(this);
        mTxtSmall.setOnClickListener(this);
        mTxtMiddle.setOnClickListener(this);
        setSelectTextSize(SpHelper.getFontSize());
        //已登录时监听退出账号和账号绑定，否则隐藏这两项
        mLoginout = mRootView.findViewById(R.id.loginout);
        mLoginoutLayout = mRootView.findViewById(R.id.loginout_layout);  
        mBindlayout = mRootView.findViewById(R.id.bindlinear);
        
        // Login state is read only when the view is created. When logged out, the two rows are
        // hidden and never get click listeners.
        if(MyApplication.getInstance().getIsLogin()){
        	mLoginout.setOnClickListener(this);
        	mBind.setOnClickListener(this);
            
        }else{
        	mLoginoutLayout.setVisibility(View.GONE);  
        	mBindlayout.setVisibility(View.GONE);
        }
	
	}
	private int userId = 0;
	@Override
	public void onResume() {
		super.onResume();
		// addPv sets mPvParams back to null, so within this class every resume reports a page
		// view.
		if (mPvParams == null) {
			addPv();
		}
	}
    
    /**
     * Page-view parameters carry the user id captured in onCreate, so the value is 0 if onCreate
     * has not run yet.
     */
    private void createPvParams(int userId){
    	UmsParams umsParams = new UmsParams();
    	umsParams.put("userid", String.valueOf(userId), 1);
    	mPvParams = umsParams;
    	setPvLabel("owner_more_config");
    }
    /**
     * Order matters here: the parameters are built, handed to endCurrentDataBeginPv, and only then
     * cleared.
     */
    private void addPv(){
    	createPvParams(userId);
    	endCurrentDataBeginPv(mPvParams);
    	mPvParams = null;
    }
	/**
	 * Every color and drawable is resolved by name through SkinsUtil, so one method serves both
	 * skins. It runs from initViews and again from onSkinChangedFragment. Rows that open another
	 * page also get a right-arrow drawable; the font, picture, skin and cache rows are containers,
	 * so only their inner labels are recolored.
	 */
	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mMode1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		
		//绑定设置
		mBind.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mBind.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mBind.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		//推送设置
		mPush.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mPush.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mPush.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		
		mFontSize.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mFontSizeLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		
		//小图
		mPicture.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mPictureLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		//夜间
		mSkin.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mSkinLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		//清除缓存
		mCache.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mCacheLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		// The cache size text uses a different color key from the row labels.
		mCacheInfo.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		mMode2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		//意见反馈
		mSuggestion.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mSuggestion.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mSuggestion.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		//检查更新
		mCheckVersion.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mCheckVersion.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mCheckVersion.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		//关于
		mAbout.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mAbout.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mAbout.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		//给评分
		mGrade.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mGrade.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mGrade.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		//常见问题
		mQuestion.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "owner_setup_selector"));
		mQuestion.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mQuestion.setCompoundDrawablesWithIntrinsicBounds(null, null,SkinsUtil.getDrawable(getActivity(), "arrow_right"), null);
		//下划线
		line1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line3.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line4.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line5.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line6.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		
		line7.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line8.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line9.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line10.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));

		line11.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));		
		line12.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));		
		line13.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));				
		line14.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		line15.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		
	}

	/**
	 * Called when the skin changes. It re-syncs the switch to the real night-mode state and then
	 * recolors the whole screen.
	 */
	@Override
	public void onSkinChangedFragment() {
        //先关闭监听再设置开关状态，避免触发切换回调
        mSkinSlipButton.SetOnChangedListener(null, mNothingOnChangedListener);
        mSkinSlipButton.setChecked(SkinsUtil.isNightMode());
        mSkinSlipButton.SetOnChangedListener("skin", this);
        //字体,背景，控件色值变化
        changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		
		// Each branch records its analytics count before acting, except logout, where the count
		// follows the call that opens the dialog.
		switch (v.getId()) {
		case R.id.bind:
			/*绑定账号
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-账号绑定");
			// The pageTo extra chooses the sub-page: 2 is account binding, 3 is push settings, and
			// 4 (further down) is About.
			startActivity(new Intent(mActivity, OwnerSubDetailActivity.class)
			.putExtra("pageTo", 2));
			break;
		case R.id.push:
			/*推送设置
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-推送设置");
			startActivity(new Intent(mActivity, OwnerSubDetailActivity.class)
			.putExtra("pageTo", 3));
			break;

		case R.id.cache:
			/*清除缓存
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-清除缓存");
			clearCache();		
			break;
		case R.id.suggestion:
			/*意见反馈
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-意见反馈");
			startActivity(new Intent(mActivity, OwnerFeedbackActivity.class));
			break;
			
		case R.id.check_version:
			/*检查更新
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-检查更新");
			checkVersion();
			break;	
		case R.id.about:
			/*关于
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-关于");
			startActivity(new Intent(mActivity, OwnerSubDetailActivity.class)
			.putExtra("pageTo", 4));
			break;
		case R.id.grade_byus:
			/*给我们评分
			 *
			 */
			try {
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-给评分");
				// NEW_TASK is added to the flags. If no installed app handles the market URI,
				// ActivityNotFoundException is caught and a toast is shown instead.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.miravex.autohome"))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(mActivity, "抱歉，您没有安装任何应用市场", Toast.LENGTH_SHORT)
				.show();
			}
			break;
		case R.id.question:
			/*常见问题
			 *
			 */
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-常见问题");
			startActivity(new Intent(mActivity, OwnerSubDetailAboutActivity.class)
			.putExtra("pageTo", 2));
			break;
		// Font codes are 1 for large, 2 for small and 0 for middle. The highlight is updated first
		// and the choice is then stored in SpHelper.
		case R.id.txt_big:
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-设置-字号-大");
			setSelectTextSize(1);
			SpHelper.setFontSize(1);
			break;
		case R.id.txt_small:
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-设置-字号-小");
			setSelectTextSize(2);
			SpHelper.setFontSize(2);
			break;
		case R.id.txt_middle:
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-设置-字号-中");
			setSelectTextSize(0);
			SpHelper.setFontSize(0);
			break;
		case R.id.loginout:
			/*注销
			 * 
			 */
			logout();	
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-设置-退出账号");
			break;
		}
	}

	/**
	 * Asks for confirmation first. On "确定" it logs the user out through UserManager, broadcasts
	 * the login-state action with bundle_login_state set to false, and finishes the host activity,
	 * leaving the settings screen. The negative button has no listener, so it just closes the
	 * dialog.
	 */
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("退出登录");
		builder.setMessage("确定要退出登录吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				UserManager.getInstance().logout(getActivity());
				Intent intent = new Intent("com.miravex.autohome.ACTION_LOGIN_STATE");
				Bundle b = new Bundle();
				b.putBoolean("bundle_login_state", false); 
				intent.putExtras(b);
				getActivity().sendBroadcast(intent);
				getActivity().finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	/*
	 * 检查更新
	 */
	private void checkVersion() {
		if (mCheckVersionTask != null) {
			mCheckVersionTask.cancel(true);
			mCheckVersionTask = null;
		}
		mCheckVersionTask = new CheckVersionTask();
		mCheckVersionTask.execute();
	}
	
	/**
	 * 
	 * 检查更新
	 *
	 */
	class CheckVersionTask extends AsyncTask<String, Integer, UpdateVersionInfo>{

		@Override
		protected UpdateVersionInfo doInBackground(String... params) {
			UpdateVersionInfo info = null;
				try {
					info = new CheckVersionRequest(getActivity(),null).getData(false,false);
				} catch (ApiException e) {
					e.printStackTrace();
				}
			return info;
		}

		@Override
		protected void onPostExecute(UpdateVersionInfo result) {
			if(result != null){
				if(result.getIsUpdate() == 1){
					// An update is available but the fragment is no longer attached, so there is
					// no activity to show a dialog on.
					if(!isAdded() || getActivity() == null){
						return;
					}
					final String title = result.getTitle();//更新版本标题
					final String downloadUrl = result.getDownloadurl();//更新版本下载地址
					String content = result.getContent();
					final String version = result.getNewversion();//新版版本号
					ViewUtils.showDialogPrompt(getActivity(),title, content,
							"立即升级", "稍后再说",
							new ViewUtils.PromptListener() {
								public void onClick(ViewUtils.CLICK_LISTENER whick) {
									switch (whick) {
									// LEFT wraps the update's title, download URL and version in
									// an AppRecommandEntity and hands it to SysUtil.downloadApp.
									case LEFT://立即升级
										UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-检查更新-立即升级");
										AppRecommandEntity entity = new AppRecommandEntity(title, downloadUrl, version);
										SysUtil.downloadApp(getActivity(), entity);
										break;
									// The constant is spelled RITHT in ViewUtils.CLICK_LISTENER.
									// This choice only records a count.
									case RITHT://稍后再说
										UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-检查更新-稍后再说");
										break;
									}
								}
							}).show();
					// This count is recorded as soon as the prompt appears, before the user picks
					// a button.
					UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-更新弹窗");
				}else{
					if(isAdded() && getActivity() != null){
						Toast.makeText(
								getActivity(),
								getResources().getText(
										R.string.app_js_checkversion_donot), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		
	}

	/**
	 * Holds the current check so checkVersion can cancel it before starting another.
	 */
	private CheckVersionTask mCheckVersionTask = null;

	/**
	 * 设置按钮监听事件
	 */
	@Override
	public void OnChanged(String strName, boolean checkState) {
        // strName is the tag each slip button was registered with in initViews: "picture" or
        // "skin".
        if ("picture".equals(strName)) {
            // Checked stores 1 and unchecked stores 0, the same encoding initViews reads with
            // getSpMode() == 1.
            SpHelper.setSpMode(!checkState ? 0 : 1);
            if(checkState){
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-小图模式-开");
			}else{
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-小图模式-关");
			}
        } 
        else if ("skin".equals(strName)){
        	//先关闭监听再设置开关状态，避免触发切换回调
        	mSkinSlipButton.SetOnChangedListener(null, mNothingOnChangedListener);
        	// The switch is quietly put back to its previous state, and the new mode is then
        	// applied from checkState. For example, turning the switch on gives checkState true,
        	// the switch goes back to off, and setNightMode receives 1. If the skin change reaches
        	// onSkinChangedFragment, that method sets the switch from isNightMode().
        	mSkinSlipButton.setChecked(!checkState);
            mSkinSlipButton.SetOnChangedListener("skin", this);
        	SkinsUtil.setNightMode(getActivity(), !checkState ? 0 : 1);
        	if(checkState){
				UMengConstants.addUMengCount("v400_userCenter","个人中心-夜间模式开");
			}else{
				UMengConstants.addUMengCount("v400_userCenter","个人中心-夜间模式关");
			}
        }

	}
    
    /**
     * A no-op listener swapped in while the skin switch is changed in code, so setChecked produces
     * no callback.
     */
    private OnChangedListener mNothingOnChangedListener=new OnChangedListener() {
        public void OnChanged(String strName, boolean checkState) {
        }
    };

	//计算缓存的耗时线程
	@Override
	public void loadData() throws ApiException {
		// Any failure while measuring becomes an empty string, so the label goes blank instead of
		// the load failing.
		try {

			mCacheSize = calculateCacheSize();
		} catch (Exception e) {
			mCacheSize = "";
		}

	}

	//缓存计算完毕后，开始显示计算值
	@Override
	public void LoadDataFinish() {
		mCacheInfo.setText(mCacheSize);
	}

	//显示的缓存大小，异步计算
	private volatile String mCacheSize = "";
	
	@Override
	public void LoadDataBegin() {
		// Placeholder text shown until LoadDataFinish puts in the computed size.
		mCacheInfo.setText("正在计算");
	}

	//  核算缓存数据
	private String calculateCacheSize() throws Exception {

		long imagesSize = 0;
		long cacheSize = 0;
		long apksSize = 0;

		// Each directory is measured only when its path string is non-empty; otherwise its size
		// stays 0.
		if (!TextUtils
				.isEmpty(DiskUtil.SaveDir.getSDCARDVcloudImg().getPath())) {
			imagesSize = GetFileSizeUtil.getInstance().getFileSize(
					new File(DiskUtil.SaveDir.getSDCARDVcloudImg().getPath()));
		}

		if (!TextUtils.isEmpty(DiskUtil.SaveDir.getSDCARDVcloudCache()
				.getPath())) {
			cacheSize = GetFileSizeUtil.getInstance().getFileSize(
					new File(DiskUtil.SaveDir.getSDCARDVcloudCache().getPath()));
		}


		// The sum feeds the label. When it is 0 the method returns "" instead of a formatted zero,
		// so the label stays blank.
		long size = imagesSize + cacheSize + apksSize;

		LogUtil.d("OwnerSetUpFragment", "imgSize = " + imagesSize + ", cacheSize = "
				+ cacheSize);

		if (size > 0) {
			return GetFileSizeUtil.getInstance().FormetFileSize(size);
		} else {
			return "";
		}
	}
	


    /**
     * Asks for confirmation first and starts ClearCacheTask only on "确定", using the host activity
     * as the task's context.
     */
    private void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("提示");
		builder.setMessage("确定清除缓存吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				new ClearCacheTask(mActivity).execute();       			
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
		
	}

	/**
	 * 清除缓存任务
	 * 
	 */
    class ClearCacheTask extends AsyncTask<String, Void, Void> {

        private ProgressDialog progressDialog;
        /**
         * Filled on the background thread with every path to delete; its size becomes the progress
         * dialog's maximum.
         */
        private List<String> mFilesList = new ArrayList<String>();
        private Context ctx;
        
        public ClearCacheTask(Context ctx){
        	this.ctx = ctx;
        }
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage("正在清空缓存...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.show();
            // The message view is looked up after show(), once the dialog's content exists. The
            // null check covers a layout without that id.
            TextView msg = (TextView)progressDialog.findViewById(android.R.id.message);
            if (msg!=null) {
                msg.setTextSize(16);
            }
            super.onPreExecute();
        }

        @Override
		public Void doInBackground(String... params) {
            // The thread pool is closed and the cache database cleared before any files are
            // removed.
            NewsThreadPool.getInstance().close();
            NewsCacheDb.getInstance().clearAll();

            if (DiskUtil.SaveDir.getSDCARDVcloudImg()
					 != null
					|| DiskUtil.SaveDir.getSDCARDVcloudCache()
					 != null) {
				mFilesList.clear();
				// For the image directory, only its direct entries are collected; nothing below
				// them is walked.
				File destDir = new File(DiskUtil.SaveDir.getSDCARDVcloudImg().getPath());
					if (destDir != null && destDir.isDirectory()) {
						String[] children = destDir.list();
						for (int i = 0; i < children.length; i++) {
							String filePath = new File(destDir, children[i]).getAbsolutePath();
							    mFilesList.add(filePath);
						}
					}
						destDir = new File(DiskUtil.SaveDir.getSDCARDVcloudCache().getPath());
						try {
							 // The cache directory is walked recursively by getFiles, which adds
							 // files but never directories. Any exception from it is only logged,
							 // and deletion continues with whatever paths were collected.
							 getFiles(destDir.getAbsolutePath());
						} catch (FileNotFoundException e) {
							LogUtil.d("ClearCacheTask","getFiles()   Exception:" + e.getMessage());
						} catch (IOException e){
							LogUtil.d("ClearCacheTask","IOException is happened in getfiles when getfiles is called");
						}
						// The maximum is the number of collected paths, and each delete is
						// preceded by setProgress with that path's index.
						progressDialog.setMax(mFilesList.size());
							for (int i = 0; i < mFilesList.size(); i++) {
								progressDialog.setProgress(i);
								new File(mFilesList.get(i)).delete();
							}
						}
				return null;
        }
 
        @Override
        public void onPostExecute(Void v) {
        	// The toast appears once the background step has returned.
        	Toast.makeText(ctx, "缓存清空完毕", Toast.LENGTH_SHORT).show();
        	if (DiskUtil.SaveDir.getSDCARDVcloudImg() != null || 
        			DiskUtil.SaveDir.getSDCARDVcloudCache() != null) {
        		// The label is blanked because the measured files have just been deleted. The path
        		// list is emptied after the dialog is dismissed.
        		mCacheInfo.setText("");            		            
        		progressDialog.dismiss();
        		mFilesList.clear();
            } else {
        		progressDialog.dismiss();
            }
        }
		
        /**
         * Adds a non-directory path directly. For a directory, it adds each child file and
         * recurses into each child directory, so after deletion the directory tree itself remains.
         * For example, cache/a.txt and cache/sub/b.txt are both added, but cache/sub is not.
         */
        public boolean getFiles(String filepath) throws FileNotFoundException, IOException {
            try {
                File f = new File(filepath);
                if (!f.isDirectory()) {
                    mFilesList.add(f.getAbsolutePath());
                } else if (f.isDirectory()) {
                    String[] filelist = f.list();
                    for (int i = 0; i < filelist.length; i++) {
                        File temp = new File(f, filelist[i]);
                        if (!temp.isDirectory()) {
                            mFilesList.add(temp.getAbsolutePath());
                        } else if (temp.isDirectory()) {
                            getFiles(temp.getAbsolutePath());
                        }

                    }
                }
            } catch (FileNotFoundException e) {
            	LogUtil.d("ClearCacheTask","getFiles()   Exception:" + e.getMessage());
               }
            return true;
        }
    }
	
    /**
     * 字体大小
     * 
     * @param fontSize
     *            0->中 1->大 2->小
     */
    public void setSelectTextSize(int fontSize) {

        switch (fontSize) {
        case 0:
        	mTxtMiddle.setTextColor(getResources().getColor(R.color.bt1_orange)); 
            mTxtBig.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
            mTxtSmall.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
            break;
        case 1:
            mTxtBig.setTextColor(getResources().getColor(R.color.bt1_orange)); 
            mTxtMiddle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
            mTxtSmall.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
            break;
        case 2:
            mTxtSmall.setTextColor(getResources().getColor(R.color.bt1_orange)); 
            mTxtBig.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
            mTxtMiddle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
            break;
        }
    }
}
