/*
 * Hosts the personal centre as a single-tab pager whose one page is a signed-in fragment or a
 * guest fragment, chosen at start by the app's login flag. A broadcast receiver listens for a
 * login-state action; it is registered in onCreate and unregistered in onDestroy. On each
 * broadcast, changeLoginState rebuilds the shared title and fragment lists and pushes them into
 * the adapter and tab strip. A sign-in also starts favourite, car and violation syncing. The
 * top-bar button toggles night mode, and onActivityResult hands results to the social SDK's single
 * sign-on handler.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.util.VioCarSync;
import com.miravex.autohome.business.platform.common.util.VioHotPointService;
import com.miravex.autohome.business.user.owner.bean.FavoriteAllTypeEntity;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerGuestFragment;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerUserFragment;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class OwnerActivity extends BaseFragmentActivity {

    private AHPagerSlidingTabStrip tabs;

    private ViewPager mViewPager;

    /**
     * Both lists are created in onCreate and later cleared and refilled in place by
     * changeLoginState; in this class they always hold exactly one title and one fragment.
     */
    private List<String> mTitles;

    private List<BaseFragment> mListFragments;

    private BaseFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Each login change assigns a fresh instance to the matching field and leaves the other field
     * as it was.
     */
    private OwnerUserFragment mOwnerUserFragment;

    private OwnerGuestFragment mOwnerGuestFragment;

    private View owner_main_nav;

    private TextView owner_main_nav_seg, nav_setup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before setContentView works because mBroadcastReceiver is a field
        // initializer, already built when onCreate runs. It must stay paired with the unregister
        // in onDestroy, or the system reports a leaked receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miravex.autohome.ACTION_LOGIN_STATE");
        registerReceiver(mBroadcastReceiver, filter);

        setContentView(R.layout.activity_owner);

        // The lists must exist before initView, which fills them.
        mTitles = new ArrayList<String>();
        mListFragments = new ArrayList<BaseFragment>();

        initView();
        changedSkin();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void initView() {
        tabs = (AHPagerSlidingTabStrip) findViewById(R.id.tabss);
        mViewPager = (ViewPager) findViewById(R.id.container);

        owner_main_nav = findViewById(R.id.owner_main_nav);
        owner_main_nav_seg = (TextView) findViewById(R.id.owner_main_nav_seg);

        mTitles.add("我");
        if (MyApplication.getInstance().getIsLogin()) {
            mOwnerUserFragment = new OwnerUserFragment();
            mOwnerUserFragment.setIsExistViewPage(true);
            mListFragments.add(mOwnerUserFragment);
        } else {
            mOwnerGuestFragment = new OwnerGuestFragment();
            mOwnerGuestFragment.setIsExistViewPage(true);
            mListFragments.add(mOwnerGuestFragment);
        }

        // The adapter gets the same list objects that changeLoginState later mutates, and it
        // receives them again through its setters there.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);

        tabs.setSinglecenter(false);
        tabs.setViewPager(mViewPager);

        nav_setup = (TextView) findViewById(R.id.nav_setup);
        // The button shows the drawable for the mode it would switch to: day_side while night mode
        // is on, night_side otherwise.
        if (SkinsUtil.isNightMode()){
        	nav_setup.setBackgroundResource(R.drawable.day_side);
        }else{
        	nav_setup.setBackgroundResource(R.drawable.night_side);
        }
        nav_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The current mode is read once before toggling. For example, with night mode on,
            	// isNightMode is true, the off event is logged, the icon becomes night_side and
            	// setNightMode receives 0.
            	boolean isNightMode = SkinsUtil.isNightMode();
            	if (isNightMode){
            		UMengConstants.addUMengCount("个人中心-设置", "个人中心-设置-夜间模式-关");
            		nav_setup.setBackgroundResource(R.drawable.night_side);
            	}else{
            		UMengConstants.addUMengCount("个人中心-设置","个人中心-设置-夜间模式-开");
            		nav_setup.setBackgroundResource(R.drawable.day_side);
            	}
            	SkinsUtil.setNightMode(OwnerActivity.this, isNightMode? 0 : 1);
            }
        });
    }

    /**
     * Colours are looked up by name through SkinsUtil, so calling this again after a skin change
     * repaints the bar; onSkinChangedFragmentActivity does that.
     */
    public void changedSkin() {
        owner_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        owner_main_nav_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
    }

    @Override
    public void onSkinChangedFragmentActivity() {
        changedSkin();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and any action other than the login-state one falls
            // through without effect.
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if ("com.miravex.autohome.ACTION_LOGIN_STATE".equals(action)) {
                changeLoginState(intent);
            }
        }
    };

    private void changeLoginState(Intent intent) {

        // A missing intent and a missing bundle_login_state extra both count as signed out and
        // lead to the guest branch.
        if (intent != null && intent.getBooleanExtra("bundle_login_state", false)) {
            // Handed to setPVEnabledForInit on the new fragment; it is false when the extra is
            // missing.
            boolean isFormOwner = intent.getBooleanExtra("bundle_login_from_owner", false);

            mTitles.clear();
            mListFragments.clear();
            mTitles.add("我");

            // Each login builds a fresh user fragment rather than reusing an earlier one. The
            // syncing calls that follow run after the lists are rebuilt but before the adapter is
            // notified.
            mOwnerUserFragment = new OwnerUserFragment();
            mOwnerUserFragment.setIsExistViewPage(true);
            mOwnerUserFragment.setPVEnabledForInit(isFormOwner);
            mListFragments.add(mOwnerUserFragment);

            // 同步收藏
            syncFavorites();

            // 同步车辆
            VioCarSync.sync();
            // 同步违章
            VioHotPointService.queryNewViolations();
        } else {
            mTitles.clear();
            mListFragments.clear();
            mTitles.add("我");

            mOwnerGuestFragment = new OwnerGuestFragment();
            mOwnerGuestFragment.setIsExistViewPage(true);
            mListFragments.add(mOwnerGuestFragment);
        }

        // The adapter gets the rebuilt lists through its setters and then notifyDataSetChanged, so
        // the pager replaces the old page with the new fragment.
        tabs.notifyDataSetChanged();
        mFragmentPagerAdapter.setTitles(mTitles);
        mFragmentPagerAdapter.setListFragments(mListFragments);
        mFragmentPagerAdapter.notifyDataSetChanged();
    }

    private void syncFavorites() {
        LogUtil.d("OwnerActivity", "品牌找车页面-syncFavorites");
        // The request runs on a plain new thread to keep it off the main thread. Nothing is passed
        // back to the UI, and the result is only logged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FavoriteAllTypeEntity faSeriesList = null;
                try {
                    // The arguments 1 and 20 are passed through unchanged. Both catch branches log
                    // the same failure message and end the thread.
                    faSeriesList = FavoritiesRequestManager.getInstance().syncFavorites(1, 20);
                } catch (ApiException e) {
                    e.printStackTrace();
                    LogUtil.d("OwnerActivity", "品牌找车页面-收藏 同步失败");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("OwnerActivity", "品牌找车页面-收藏 同步失败");
                    return;
                }

                // A null result with no exception produces no log line at all.
                if (faSeriesList != null) {
                    LogUtil.d("OwnerActivity", "品牌找车页面-收藏 同步成功");
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A service handle is fetched from the factory on every result and asked for the SSO
        // handler registered for this request code; codes that no handler owns are ignored.
        UMSocialService mController = UMServiceFactory.getUMSocialService("http://app.carsite.example/apps/1.html",
                RequestType.SOCIAL);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
