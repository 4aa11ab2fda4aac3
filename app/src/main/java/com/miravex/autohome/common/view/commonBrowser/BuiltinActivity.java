/*
 * Hosts a BuiltinFragment web page under a top bar with back, title, city and share controls.
 * Launchers pass the URL and an M_FROM origin in the intent. onCreate builds the fragment with the
 * application's current city and registers this activity as its ExpandFunction, so the fragment
 * can set the title, the city label and the share button. It also fetches the white and black
 * lists if the application holds none. Both the back button and the back key step through web
 * history first, then close through BuiltinBrowserActivityStack according to the fragment's
 * current page.
 */
package com.miravex.autohome.common.view.commonBrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.AHWebView;
import com.miravex.autohome.R;
import com.miravex.autohome.business.BuiltinBrowserActivityStack;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.StartMain;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.location.LocationDrawer;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.BaseFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BuiltinActivity extends BaseFragmentActivity implements View.OnClickListener,BuiltinFragment.ExpandFunction {

	/**
	 * The origin of the page. MY_ORDER turns on the order statistics and page-view tracking, and
	 * LOGO changes what closing the page does.
	 */
	public enum M_FROM {
		COMMON, MY_ORDER, LOGO
	}
	
	private TextView mTitleTextView;// 标题
	private TextView mCityTextView;// 城市选择
	private TextView mShareTextView;// 分享按钮
	private TextView mBackTextView;// 返回按钮
	private FrameLayout mFullScreenLayout;// 全屏布局
	private BuiltinFragment mFragment;//展示内容
	private RelativeLayout mTopbarLayout;//对外的top_bar
	/**
	 * 城市选择下拉菜单
	 */
	private LocationDrawer mLocationDrawer;
	/**
	 * 分享选择下拉菜单
	 */
	private AHOptionUpdrawer mShareDrawer;
	
	private M_FROM m_from = M_FROM.COMMON;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.autohome_builtin_activity);
		
		// Overwrites the COMMON default. invokeForResult puts no M_FROM_KEY, so m_from becomes
		// null and none of the MY_ORDER or LOGO branches apply.
		m_from = (M_FROM) getIntent().getSerializableExtra("M_FROM_KEY");
		
		// Must run before the fragment is set up and before the skin is applied, because both use
		// the views it looks up, including mFullScreenLayout.
		initViews();
		mFragment = new BuiltinFragment();
		String mUrl = getIntent().getStringExtra("M_URL_KEY");
		mFragment.setLoadUrl(mUrl);
		mFragment.setmCurrentCityid(MyApplication.getInstance().getmCurrentCityId())
				 .setmCurrentProvinceid(MyApplication.getInstance().getmCurrentProvinceId())
				 .setmCurrentCityName(MyApplication.getInstance().getmCurrentCity())
				 .setmExpandFunction(this);
		mFragment.setFullScreenLayout(mFullScreenLayout);
		getSupportFragmentManager().beginTransaction().replace(R.id.builtin_container, mFragment).commit();
		//设置皮肤
		onSkinChangedFragmentActivity();
		/**
		 * UMENG统计 ---> 从我的订单进入车商城
		 */
		if (M_FROM.MY_ORDER == m_from) {
			UMengConstants.addUMengCount("v500_myorder", "我的订单-车商城");
		}
		
		//需要把自身的引用存入内存以便自己释放
		BuiltinBrowserActivityStack.getInstance().pushActivity(this);
		
		/**
		 * 是否有黑白名单已经加载，如果没有加载走一遍请求
		 */
		BlackWhitleListEntity mEntity = MyApplication.getInstance().getmBlackWhiteEntity();
		// The lists are requested only while the application holds none. A null reply leaves them
		// unset, so the next BuiltinActivity asks again. A good reply is stored and the fragment
		// is told to apply it.
		if (null == mEntity) {
			BlackWhiteListsTask mBlackWhiteListsTask = new BlackWhiteListsTask();
			mBlackWhiteListsTask.getRequest(new ResponseListener<BlackWhitleListEntity>() {
				public void onReceiveData(BlackWhitleListEntity data, EDataFrom dataFrom, Object tag) {
					if (data != null) {
						MyApplication.getInstance().setmBlackWhiteEntity(data);
						mFragment.setBlackWhiteLists();
					}
				};
			});
		}
		
	}
	/**
	 * 界面恢复
	 */
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 开始PV记录
		 */
		if (M_FROM.MY_ORDER == m_from) {
			createPv();
		}
	}
	/**
	 * 界面暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * 结束PV记录
		 */
		if (M_FROM.MY_ORDER == m_from) {
			endPv();
		}
	}
	
	private void initViews() {
		
		mTopbarLayout = (RelativeLayout) findViewById(R.id.top_bar);
		
		mBackTextView = (TextView) findViewById(R.id.back);
		mBackTextView.setOnClickListener(this);
		
		mTitleTextView = (TextView) findViewById(R.id.title);
		
		mShareTextView = (TextView) findViewById(R.id.share);
		mShareTextView.setOnClickListener(this);
		mShareTextView.setVisibility(View.GONE);
		
		mCityTextView = (TextView) findViewById(R.id.city);
		mCityTextView.setOnClickListener(this);
		mCityTextView.setVisibility(View.GONE);
		
		mFullScreenLayout = (FrameLayout) findViewById(R.id.full_screen_layout);
		
		/**
		 * 分享下拉布局初始化
		 */
		mShareDrawer = (AHOptionUpdrawer) findViewById(R.id.share_drawer);
		mShareDrawer.setPicDrawer();//可以进行截图
		mShareDrawer.setShowFavorite(false);//不显示收藏按钮
		
		/**
		 * 城市下拉布局初始化
		 */
		mLocationDrawer = new LocationDrawer(this);
		mLocationDrawer.initOverlay(this, mCityTextView);
		mLocationDrawer.setOnItemClickListener(new LocationDrawer.ItemClickCity() {
			
			@Override
			public void onItemClick(boolean isAllCity, int provinceId, CityEntity result) {
				
				// Picking the nationwide entry changes nothing. Only a specific city updates the
				// label, passes its city and province ids to the fragment and reloads the page.
				if (!isAllCity) {
					
					String mCurrentCityid = result.getId();
					String mCurrentProvinceid = provinceId + "";
					String mCurrentCityName = result.getName();
					
					mCityTextView.setText(mCurrentCityName);
					
					mFragment.setmCurrentCityid(mCurrentCityid)
							 .setmCurrentCityName(mCurrentCityName)
							 .setmCurrentProvinceid(mCurrentProvinceid);
					mFragment.reloadPage();

				}
				//无论是不是全国都要关闭抽屉
				mLocationDrawer.closeDrawer();
			}
		});

	}
	
	@Override
	public void onSkinChangedFragmentActivity() {
		// 背景色bgcolor05
		mTopbarLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		// 字体颜色textcolor02
		mBackTextView.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		// 字体颜色textcolor04
		mTitleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
	}

	/**
	 * 公开方法，得到当前的Fragment
	 * 
	 * @return
	 */
	public BuiltinFragment getBrowserFragment() {
		return this.mFragment;
	}

	/**
	 * 发起新的页面，加载页面
	 * 
	 * @param mContext
	 * @param mUrl
	 */
	public static void invoke(Context mContext, String mUrl) {
		invoke(mContext, mUrl, M_FROM.COMMON);
	}
	
	public static void invoke(Context mContext, String mUrl,M_FROM mFrom) {
		String newUrl = mUrl;
		if (mContext != null && !TextUtils.isEmpty(newUrl)) {
			Intent mIntent = new Intent(mContext, BuiltinActivity.class);
			mIntent.putExtra("M_URL_KEY", newUrl);
			mIntent.putExtra("M_FROM_KEY", mFrom);
			mContext.startActivity(mIntent);
		}
	}
	
	/**
	 * 车商城 创建PV数据
	 */
	private UmsParams mPvParams = null;
	/**
	 * Puts the user id in the parameters, labels the page and begins its page-view record.
	 * mPvParams is cleared right after the call, so it holds the parameters only during that call.
	 */
	private void createPv() {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		mPvParams = params;
		setPvLabel("discovery_myorder");
		
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	
	public static void invokeForResult(Context mContext, String mUrl, int requestCode) {
		
		String newUrl = mUrl;
		if (mContext != null && !TextUtils.isEmpty(newUrl)) {
			Intent mIntent = new Intent(mContext, BuiltinActivity.class);
			// The context must be an Activity here, because it is cast to start the page for a
			// result. No M_FROM_KEY is put.
			mIntent.putExtra("M_URL_KEY", newUrl);
			((Activity)mContext).startActivityForResult(mIntent, requestCode);
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finishPage();
			break;
		case R.id.share:
			BuiltinFragment.ShareInfo mShareInfo = mFragment.getmShareInfo();
			if (mShareInfo != null) {
				try {
					// The share title, icon and URL are URL-decoded as UTF-8 before the drawer
					// opens. With no share info, the button does nothing.
					mShareDrawer.setShareInfo(URLDecoder.decode(mShareInfo.getSharetitle(),"utf-8"),
											  URLDecoder.decode(mShareInfo.getShareicon(),"utf-8"), 
											  URLDecoder.decode(mShareInfo.getShareurl(),"utf-8"), 
											  5, null);
					mShareDrawer.openDrawer();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.city:
			// The drawer opens on the application's current city, not on the city last picked in
			// this page.
			mLocationDrawer.setLocationCity(MyApplication.getInstance().getmCurrentCity());
			mLocationDrawer.openDrawer();
			break;
		}
	}

	private void finishPage() {
		// Never calls finish() itself. Closing is left to BuiltinBrowserActivityStack: the cashier
		// and payment-success pages pop with no argument, and every other page pops this activity.
		switch (mFragment.getCurrentPageIdenty()) {
			case MALL_CASHIER://处于收银台页面
				/**
				 * 从内存中移除当前识别身份的Activity
				 */
				BuiltinBrowserActivityStack.getInstance().popActivity();
				//增加UMeng专用统计点
				UMengConstants.addUMengCount("v500_checkout", "收银台-返回");
				break;
			case PAY_SUCCESS://处于支付成功跳转到详情页
				/**
				 * 从内存中移除当前识别身份的Activity
				 */
				BuiltinBrowserActivityStack.getInstance().popActivity();
				//增加UMeng专用统计点
				UMengConstants.addUMengCount("v500_checkout_pay_success", "支付成功-返回");
				break;
			default://各种网页情况，有没有网页栈用于主页面链接
				// A page opened with LOGO also starts the main screen through StartMain before it
				// is popped.
				if (m_from == M_FROM.LOGO) {
					new StartMain(this).go2NextPage(false, false);
				}
				BuiltinBrowserActivityStack.getInstance().popActivity(this);
				break;
			}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed. It walks the web view's history first and closes the
		// page only when there is no history left.
		if (keyCode == KeyEvent.KEYCODE_BACK  ) {  
			
			AHWebView mWebView = mFragment.getBrowserWebView(); 
			
			if (mWebView != null && mWebView.canGoBack()) {  
	           mWebView.goBack();  
			}else {  
				finishPage(); 
            } 
			return true;  
	    } else { 
	    	return super.onKeyDown(keyCode, event);  
	    } 

	}
	
	@Override
	public void setTitle(final String txt) {
		LogUtil.d("AUTOHOME", "标题  ：  " + txt);
		// View changes are posted with runOnUiThread, so they happen on the UI thread whichever
		// thread the fragment calls from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String mTitle = txt;
				if (!TextUtils.isEmpty(txt)) {
					// A title longer than 8 characters keeps its first 8 plus "...", so a
					// 10-character title shows 8 characters and "...". An empty title leaves the
					// old one in place.
					if (txt.length() > 8) {
						mTitle = txt.substring(0, 8) + "...";
					}
					mTitleTextView.setText(mTitle);
				}
			}
		});
		
	}

	@Override
	public void setArea(final boolean isShow,final String txt) {
		LogUtil.d("AUTOHOME", "是否显示地区选择 ：  " + isShow + "  地区 ： " + txt);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String mTitle = txt;
				if (!TextUtils.isEmpty(txt)) {
					// A name longer than 6 characters keeps only its first 4 plus "...", so a
					// 7-character name shows 4 characters and "...". An empty name changes neither
					// the label nor its visibility.
					if (txt.length() > 6) {
						mTitle = txt.substring(0, 4) + "...";
					}
					mCityTextView.setText(mTitle);
					mCityTextView.setVisibility(isShow?View.VISIBLE:View.GONE);
				}
			}
			
		});
		
	}

	@Override
	public void setShare(final boolean isShow) {
		LogUtil.d("AUTOHOME", "是否显示分享  :  " + isShow);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mShareTextView.setVisibility(isShow?View.VISIBLE:View.GONE);
			}
		});
	}

	
}
