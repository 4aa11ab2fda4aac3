/*
 * Hosts the article tabs: ListFragmentManager builds the list fragments into the ViewPager and tab
 * strip, and selecting a page refreshes that fragment. A red badge on the 快报 tab follows the
 * stored new-bulletins flag. The badge is set at start-up, updated by a reminder broadcast and
 * cleared when that tab is selected. The search box opens SearchActivity in video mode from a
 * video list and in general mode otherwise. onDestroy unregisters the receiver and shuts down the
 * countdown observers and service.
 */
package com.miravex.autohome.business.article.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.ui.fragment.BaseListFragment;
import com.miravex.autohome.business.article.ui.fragment.ListFragmentManager;
import com.miravex.autohome.business.article.ui.fragment.VideoListFragment;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.task.RefreshPhoneAuthTask;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;
import com.miravex.autohome.common.view.adv.observer.CountdownTimeObservable;
import com.miravex.autohome.common.view.adv.service.CountdownTimeService;

/**
 * 文章tab主页面
 */
public class ArticleActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView mSearch;
    private AHPagerSlidingTabStrip tabs;
    // 切换换肤需要的
    private View article_main_container;
    private View article_main_nav;
    private TextView article_main_bottom;
    private ListFragmentManager mListFragmentManager;

    /**
     * Replaced in initView by the index of the 快报 tab. The badge is shown, or cleared on
     * selection, only when this value is 0 or more.
     */
    private int bulletinListPosition = 1;// Bulletin的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with unregisterReceiver in onDestroy. Android throws when asked to
        // unregister a receiver that was never registered.
        registerReceiver(mBroadcastReceiver, new IntentFilter(
                "com.miravex.autohome.ACTION_BULLETIN_LIST_REMINDER"));
        mListFragmentManager = ListFragmentManager.getInstance();
        initView();
        // Runs after initView because it colors views that initView looks up. Called any earlier,
        // it would hit null fields.
        changedSkin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 刷新手机认证状态
        RefreshPhoneAuthTask task = new RefreshPhoneAuthTask();
        task.execute();

    }

    /**
     * 关闭倒计时
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        // Clears every countdown observer, then stops the countdown service.
        CountdownTimeObservable.getInstance().deleteObservers();
        stopCountdownService();
        super.onDestroy();
    }

    /**
     * 关闭倒计时服务
     */
    private void stopCountdownService() {
        Intent intent = new Intent(this, CountdownTimeService.class);
        stopService(intent);

    }

    private void initView() {
        setContentView(R.layout.article_activity_main);
        article_main_container = findViewById(R.id.article_main_container);
        tabs = (AHPagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        mSearch = (TextView) findViewById(R.id.search_text);
        article_main_bottom = (TextView) findViewById(R.id.article_main_bottom);
        article_main_nav = findViewById(R.id.article_main_nav);
        mSearch.setOnClickListener(this);
        // Called again from onActivityResult, with the current pager index in place of 0.
        mListFragmentManager.generateFragmentsFromConfig(getSupportFragmentManager(), tabs, viewPager, 0);
        bulletinListPosition = mListFragmentManager.position("快报");
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every pager page must be a BaseListFragment, or this cast throws. The selected
                // fragment reloads its latest data on each selection.
                BaseListFragment mBaseListFragement = (BaseListFragment) ((BaseFragmentPagerAdapter) viewPager
                        .getAdapter()).getFragments().get(position);
                if (mBaseListFragement != null) {
                    mBaseListFragement.reFreshTheLatestData();
                }

                // Example: with 快报 at index 2 and the flag set, selecting page 2 clears the stored
                // flag and hides the badge. Selecting any other page leaves both unchanged.
                if (bulletinListPosition >= 0 && position == bulletinListPosition
                        && SpHelper.hasNewBulletins()) {
                    SpHelper.sethasNewBulletins(false);
                    tabs.hideBadge(bulletinListPosition);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);

        // The initial badge state follows the stored flag.
        if (SpHelper.hasNewBulletins() && bulletinListPosition >= 0) {
            tabs.showBadge(bulletinListPosition);
        } else {
            tabs.hideBadge(bulletinListPosition);
        }
    }


    /**
     * Skin colors are looked up by key on each call, so calling this again after a skin switch
     * recolors all three views.
     */
    public void changedSkin() {
        article_main_container
                .setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
        article_main_bottom.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        article_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
    }


    @Override
    public void onSkinChangedFragmentActivity() {
        changedSkin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_text:
                // Records an analytics count before opening search.
                UMengConstants.addUMengCount("v400_article", "文章-搜索");
                // 进入搜索界面
                int current = viewPager.getCurrentItem();
                // If the current page is a VideoListFragment, search opens with mode 2 and break
                // skips the general call. Otherwise search opens with mode 0.
                BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) viewPager.getAdapter();
                if (adapter != null) {
                    final Fragment currentFragment = adapter.getItem(current);
                    if (currentFragment instanceof VideoListFragment) {
                        SearchActivity.invoke(2, this, false);
                        break;
                    }
                }
                SearchActivity.invoke(0, this, false);
            // The case falls through to here, and this only breaks.
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with a true state extra rebuilds the tabs, keeping the current page
        // index. super still runs for every result.
        if (requestCode == 2 && data != null) {
            if (data.getBooleanExtra("state", false)) {
                int current = viewPager.getCurrentItem();
                // 状态改变时，重新生成TAB
                mListFragmentManager.generateFragmentsFromConfig(
                        getSupportFragmentManager(), tabs, viewPager, current);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the stored flag on each reminder, so the broadcast can either show or hide
            // the badge.
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.miravex.autohome.ACTION_BULLETIN_LIST_REMINDER")) {
                    if (SpHelper.hasNewBulletins()
                            && bulletinListPosition >= 0) {
                        // 显示快报小红点
                        tabs.showBadge(bulletinListPosition);
                    } else {
                        // 隐藏快报小红点
                        tabs.hideBadge(bulletinListPosition);
                    }
                }
            }
        }
    };
}
