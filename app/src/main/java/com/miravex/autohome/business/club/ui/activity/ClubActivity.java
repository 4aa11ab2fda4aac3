/*
 * Hosts the forum screen: a tab strip over a ViewPager with three fragments (daily picks, hot
 * posts, frequently used forums) and a search entry. Titles and fragments are appended in matching
 * order, so each title labels the page at the same index. Flags stored through SpHelper decide
 * whether the hot-post tab shows a badge and whether it reloads when selected. Selecting that tab
 * clears the flags and broadcasts an intent to hide the club badge. Skin colors are applied at
 * creation and again whenever the skin changes.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.business.club.ui.fragment.ClubChangYongFragment;
import com.miravex.autohome.business.club.ui.fragment.HotClubFragment;
import com.miravex.autohome.business.club.ui.fragment.JingXuanFragment;
import com.miravex.autohome.business.search.ui.activity.SearchActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.task.RefreshPhoneAuthTask;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛
 */
public class ClubActivity extends BaseFragmentActivity
{
    // Fragment
    private List<BaseFragment> mListFragments;

    /**
     * Index i labels the fragment at index i in mListFragments, so both lists must be appended in
     * the same order.
     */
    private List<String> mTitles;

    private AHPagerSlidingTabStrip tabs;

    private ViewPager mViewPager;

    private BaseFragmentPagerAdapter mFragmentPagerAdapter;

    // 搜索
    private TextView mSearch;

    private JingXuanFragment mJingXuanFragment = null;

    private ClubChangYongFragment mClubChangYongFragment = null;

    private HotClubFragment hotClubFragment;

    private LinearLayout club_main_nav;

    private TextView tvLine;

    /**
     * This is the hot-post tab's page index, matching its place as the second entry in both lists.
     * Badge and reload logic key off this value, so reordering the tabs means updating it.
     */
    int hotclubPosition = 1;

    /**
     * Stays true until the hot-post tab is first selected with network available. It forces that
     * first reload whatever the stored fresh flag says.
     */
    boolean isFirstLoadHotClub = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);
        mTitles = new ArrayList<String>();
        mListFragments = new ArrayList<BaseFragment>();
        // initView finds the nav and divider views before changedSkin colors them. If the order
        // were reversed, the null checks would simply skip the coloring.
        initView();
        changedSkin();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A new task runs on every resume, not only on first creation.
        RefreshPhoneAuthTask task = new RefreshPhoneAuthTask();
        task.execute();
    }

    private void initView()
    {
        tabs = (AHPagerSlidingTabStrip)findViewById(R.id.tabs);
        mViewPager = (ViewPager)findViewById(R.id.pager);

        club_main_nav = (LinearLayout)findViewById(R.id.club_main_nav);
        tvLine = (TextView)findViewById(R.id.tv_line);

        mTitles.add("精选日报");
        mTitles.add("热帖");
        mTitles.add("常用论坛");

        // 精选日报
        mJingXuanFragment = new JingXuanFragment();
        mJingXuanFragment.setIsExistViewPage(true);
        mListFragments.add(mJingXuanFragment);
        // 热帖
        hotClubFragment = new HotClubFragment();
        hotClubFragment.setIsExistViewPage(true);
        mListFragments.add(hotClubFragment);
        // 常用论坛
        mClubChangYongFragment = new ClubChangYongFragment();
        mClubChangYongFragment.setIsExistViewPage(true);
        mListFragments.add(mClubChangYongFragment);

        // 搜索
        mSearch = (TextView)findViewById(R.id.club_search);
        mSearch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SearchActivity.invoke(3, ClubActivity.this, false, null, 0, false);
                // Records an analytics count for the search click under the v400_club key.
                UMengConstants.addUMengCount("v400_club", "论坛-搜索");
            }
        });

        // The adapter takes the title and fragment lists built above, and the tab strip is
        // attached only after the pager has its adapter.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        tabs.setViewPager(mViewPager);

        // With hotclubPosition at 1 the second condition always holds, so only the stored
        // has-hot-club flag chooses between showing and hiding the badge.
        if (SpHelper.hasHotClub() && hotclubPosition >= 0)
        {
            tabs.showBadge(hotclubPosition);
        }
        else
        {
            tabs.hideBadge(hotclubPosition);
        }

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                // Without network, only a toast is shown and no flag changes. A later networked
                // selection therefore still performs the reload and clears the badge.
                if (!NetUtil.CheckNetState())
                {
                    ToastUtils.showMessage(getApplicationContext(), R.string.error_no_network, false);
                }
                else
                {
                    // Only the hot-post tab reloads: the first time it is selected, and after that
                    // only while the fresh flag is set.
                    if (position == hotclubPosition && (SpHelper.isFreshHotClub() || isFirstLoadHotClub))
                    {
                        // The fragment is taken from the adapter's list by page index rather than
                        // from the hotClubFragment field.
                        BaseFragment mBaseListFragement = ((BaseFragmentPagerAdapter)mViewPager.getAdapter())
                            .getFragments().get(position);
                        if (mBaseListFragement != null)
                        {
                            mBaseListFragement.reLoadData();
                        }

                        // Clearing both flags means later selections skip the reload until the
                        // fresh flag is set again in storage.
                        isFirstLoadHotClub = false;
                        SpHelper.setFreshHotClub(false);
                    }
                    // This check is separate from the reload check. For example, if the
                    // has-hot-club flag is set and the fresh flag is not, the badge is still
                    // cleared and the broadcast sent on selection.
                    if (position == hotclubPosition && SpHelper.hasHotClub())
                    {
                        SpHelper.setHotClub(false);
                        tabs.hideBadge(hotclubPosition);
                        Intent intent = new Intent("com.miravex.autohome.HIDEBADGE_CLUB_POINT");
                        ClubActivity.this.sendBroadcast(intent);
                    }
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Skips the superclass handling and returns false for every key, marking each as not
        // consumed by this method.
        return false;
    }

    @Override
    public void onSkinChangedFragmentActivity()
    {
        changedSkin();
    }

    /**
     * Re-reads both colors from the current skin on each call. Views that have not been found yet
     * are skipped rather than failing.
     */
    public void changedSkin()
    {
        if (club_main_nav != null)
        {
            club_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        }

        if (tvLine != null)
        {
            tvLine.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        }

    }
}
