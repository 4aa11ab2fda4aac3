/*
 * Shows one sale-related page inside a tab strip and view pager, picking the fragment and its
 * title from the integer "pageTo" intent extra. onCreate reads that extra and creates the title
 * and fragment lists. initView then adds one title and one fragment for values 1 to 6, wraps both
 * lists in a pager adapter and binds the tab strip to the pager. changedSkin recolours the top and
 * bottom bars from skin colour keys, and runs again on each skin change. The static invoke helper
 * opens the inquiry page, and the finish override raises a flag that isFinished reports.
 */
package com.miravex.autohome.business.sale.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.ui.fragment.SaleActiviInfoFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleActivitiesFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleDetailFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleInquiryFragment;
import com.miravex.autohome.business.sale.ui.fragment.SaleRankingFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHPagerSlidingTabStrip;
import com.miravex.autohome.common.view.AHViewPager;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 降价主页面
 *
 */
public class SaleSubActivity extends BaseFragmentActivity {

    /**
     * Read from the "pageTo" extra in onCreate. It is 0 when the extra is absent, which matches no
     * switch case and leaves the pager empty.
     */
    private int pageTo;
    private BaseFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * mTitles and mListFragments are parallel: the title at index i labels the fragment at index i
     * in the adapter.
     */
    private List<String> mTitles; // viewPager Loading显示的标题名称
    private List<BaseFragment> mListFragments; // viewPager Loading显示的fragment内容
    private AHPagerSlidingTabStrip tabs; // 上面标签
    private AHViewPager mViewPager; // ViewPager
    private TextView bottomReturn; // 降价接收询价 底部返回
    private RelativeLayout salesub_main_nav;  // 导航
    /**
     * Hidden for pages 4, 5 and 6, so only the top bar stays visible there.
     */
    private LinearLayout salesub_main_bottom; // 降价接收询价 胶底部
    private TextView nav_seg;
    private TextView bottom_seg;

    // 经销商排行 FRAEMENT
    private SaleRankingFragment mSaleRankingFragment;
    // 活动/团购 FRAGMENT
    private SaleActivitiesFragment mSaleActivitiesFragment;
    /**
     * Set only by the finish override and read through isFinished.
     */
    private boolean isFinished = false; // 当前页面是否finish
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saleactivity_sub_activity);

        pageTo = getIntent().getIntExtra("pageTo", 0);

        // Both lists must exist before initView, because every switch case adds to them.
        mTitles = new ArrayList<String>();
        mListFragments = new ArrayList<BaseFragment>();

        initView();
        // Runs after initView because it colours views that initView looks up; calling it first
        // would use null fields.
        changedSkin();
    }

    private void initView() {

        tabs = (AHPagerSlidingTabStrip) findViewById(R.id.saleActivitytabs);
        mViewPager = (AHViewPager) findViewById(R.id.saleActivityviewpager);

        bottomReturn = (TextView) findViewById(R.id.activity_bt_xj_return);
        salesub_main_nav = (RelativeLayout) findViewById(R.id.salesub_main_nav);
        salesub_main_bottom = (LinearLayout) findViewById(R.id.salesub_main_bottom);
        // Looked up by raw numeric ids instead of R constants; changedSkin colours both views.
        nav_seg = (TextView) findViewById(2131364722);
        bottom_seg = (TextView) findViewById(2131364724);
        bottom_seg = (TextView) findViewById(2131364724);

        // 1，降价详情；2，活动/团购详情；3，询价；4，降价排名；5，活动/团购列表；6，降价经销商
        switch (pageTo) {
            case 1:
                mTitles.add("降价详情");

                SaleDetailFragment saleInfoFragment = new SaleDetailFragment();
                saleInfoFragment.setIsExistViewPage(true);
                mListFragments.add(saleInfoFragment);

                break;
            case 2:
                SaleActiviInfoFragment saleActiviInfoFragment = new SaleActiviInfoFragment();

                Bundle saleActiviInfoBundle = new Bundle();
                // These three extras are copied into the fragment's arguments; a missing extra is
                // stored as null.
                saleActiviInfoBundle.putString("url", getIntent().getStringExtra("url"));
                saleActiviInfoBundle.putString("activityid", getIntent().getStringExtra("activityid"));
                saleActiviInfoBundle.putString("activityOrGroupon", getIntent().getStringExtra("activityOrGroupon"));
                // Comparing from the literal means a missing extra goes to the else branch instead
                // of throwing.
                if ("activity".equals(getIntent().getStringExtra("activityOrGroupon"))) {
                    mTitles.add("活动详情");
                } else {
                    mTitles.add("团购详情");
                }
                saleActiviInfoFragment.setArguments(saleActiviInfoBundle);
                saleActiviInfoFragment.setIsExistViewPage(true);
                mListFragments.add(saleActiviInfoFragment);
                break;
            case 3: // 降价询价
                // An inquiry_type of 1 gives the whole-series title; 0 (the default) or any other
                // value gives the base-price title.
                int mInquiryType = getIntent().getIntExtra("inquiry_type", 0);
                if (mInquiryType == 1) {
                    mTitles.add("全系询价");
                } else {
                    mTitles.add("询底价");
                }
                SaleInquiryFragment saleInquiryFragment = new SaleInquiryFragment();
                saleInquiryFragment.setIsExistViewPage(true);
                mListFragments.add(saleInquiryFragment);
                break;
            case 4: // 降价排名
                // Unlike pages 1 to 3, the fragment is kept in a field, not a local.
                mSaleRankingFragment = new SaleRankingFragment();
                mSaleRankingFragment.setIsExistViewPage(true);

                Bundle saleRankingBundle = new Bundle();
                saleRankingBundle.putString("brand_id", getIntent().getStringExtra("brand_id"));
                saleRankingBundle.putString("series_id", getIntent().getStringExtra("series_id"));
                saleRankingBundle.putString("series_name", getIntent().getStringExtra("series_name"));
                // The spec id is fixed to "0" for this page and is not taken from the intent.
                saleRankingBundle.putString("spec_id", "0");
                String brandName = getIntent().getStringExtra("brand_name");
                saleRankingBundle.putString("brand_name", brandName);
                saleRankingBundle.putString("city_id", getIntent().getStringExtra("city_id"));
                saleRankingBundle.putString("city_name", getIntent().getStringExtra("city_name"));
                saleRankingBundle.putString("bundle_arg_from", getIntent().getStringExtra("bundle_arg_from"));
                mSaleRankingFragment.setArguments(saleRankingBundle);

                mListFragments.add(mSaleRankingFragment);
                salesub_main_bottom.setVisibility(View.GONE); // 不需要显示底部菜单
                // The title is the brand name plus 降价; a missing brand_name extra gives "null降价"
                // through string concatenation.
                mTitles.add(brandName + "降价");
                break;
            case 5:
                mTitles.add("活动/团购");
                mSaleActivitiesFragment = new SaleActivitiesFragment();
                mSaleActivitiesFragment.setIsExistViewPage(true);
                mListFragments.add(mSaleActivitiesFragment);
                salesub_main_bottom.setVisibility(View.GONE); // 不需要显示底部菜单
                break;
            case 6:
                mSaleRankingFragment = new SaleRankingFragment();
                mSaleRankingFragment.setIsExistViewPage(true);

                // The caller's bundle is passed to the fragment as it is; if the extra is absent,
                // the fragment gets null arguments.
                Bundle mBundle = getIntent().getBundleExtra("mSpecSaleRankBundle");
                mSaleRankingFragment.setArguments(mBundle);
                mListFragments.add(mSaleRankingFragment);
                salesub_main_bottom.setVisibility(View.GONE); // 不需要显示底部菜单
                mTitles.add("降价经销商");
                break;
        }

        // Built after the switch so the adapter sees the filled lists.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mTitles, mListFragments);
        mViewPager.setAdapter(mFragmentPagerAdapter); // 把adapter设置到mViewPager上
        // The tab strip is bound only after the pager has its adapter, so it can read the page
        // titles.
        tabs.setViewPager(mViewPager);

        // 返回
        bottomReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This goes through the overridden finish, so the isFinished flag is raised as
                // well.
                finish();
            }
        });
    }
    /**
     * Returns the tab strip found in initView; it stays null until onCreate has run.
     */
    public AHPagerSlidingTabStrip getActivityTabs() {
        return tabs;
    }
    public void changedSkin() {
        // Colours are looked up by key on every call, so calling this again picks up the current
        // skin.
        salesub_main_nav.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        salesub_main_bottom.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
        nav_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
        bottom_seg.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
    }

    @Override
    public void onSkinChangedFragmentActivity() {

        changedSkin();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so the flag is true from the first finish call onward.
        isFinished = true;
    }

    /**
     * Starts this activity on the inquiry page (pageTo 3). Of these extras, the shown code here
     * reads only pageTo and inquiry_type; the others stay on the intent.
     */
    public static void invoke(Context context, String seriesId, String specId, String seriesName, String specName, String dealerId, int inquiryFrom,
                              int inquiryType, int ARG_FROM, String EID) {
        Intent intent = new Intent(context, SaleSubActivity.class);
        intent.putExtra("pageTo", 3);
        intent.putExtra("EID", EID);
        intent.putExtra("bundle_arg_from", ARG_FROM);
        intent.putExtra("inquiry_from", inquiryFrom);
        intent.putExtra("inquiry_type", inquiryType);
        intent.putExtra("series_id", seriesId);
        intent.putExtra("series_name", seriesName);
        intent.putExtra("spec_id", specId);
        intent.putExtra("spec_name", specName);
        intent.putExtra("dealer_id", dealerId);
        context.startActivity(intent);
    }

    /**
     * True only after finish has been called on this instance.
     */
    public boolean isFinished() {
        return isFinished;
    }
}
