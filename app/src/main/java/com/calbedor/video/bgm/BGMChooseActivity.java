/*
 * Hosts the background-music picker: a navigation bar with a back button and a ViewPager holding
 * one BGMListFragment per music type. initView builds the type list, then one fragment per type,
 * and hands the fragments to the pager adapter, so forkTypeDatas must run before createFragment.
 * Playback through the shared MusicPlayManager is paused when the page leaves the foreground and
 * reset when it is destroyed. Page-view tracking opens in onResume and closes in onPause. A
 * successful result from the cut page is copied into this activity's own result before it
 * finishes.
 */
package com.calbedor.video.bgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.video.R;
import com.calbedor.video.bgm.play.MusicPlayManager;
import com.calbedor.video.utils.PVManager;
import com.calbedor.video.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * BGM列表页
 *
 * package:com.calbedor.video.bgm
 *
 */
public class BGMChooseActivity extends BaseFragmentActivity {

    private AHCommonNavigationBar mAHCommonNavigationBar;

    private AHViewPagerTabBar mAHViewPagerTabBar;

    private ViewPager mViewPager;

    private BGMViewPagerAdapter mBGMViewPagerAdapter;

    private List<Fragment> mFragments;

    private List<String> titles;

    private List<MusicType> mTypeList;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so the base class already holds this value while its
        // own onCreate runs.
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_media_list);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bgm_title_bg_color), 0x12);
        // Asks for dark status-bar icons, which stay readable over the colored bar set just above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        PVManager.forBgmListPVBegin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().pauseMusic();
        }
        // Playback is paused here, so a preview started from the list stops as soon as this screen
        // loses the foreground. The tracking session opened in onResume is closed here too.
        PVManager.forBgmListPVEnd();
    }

    private void initView() {
        mAHCommonNavigationBar = (AHCommonNavigationBar) findViewById(R.id.navigation_bar);
        mAHViewPagerTabBar = (AHViewPagerTabBar) findViewById(R.id.page_tab_bar);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mAHCommonNavigationBar.setBackgroundColor(getResources().getColor(R.color.bgm_title_bg_color));
        mAHCommonNavigationBar.setTitleText(getResources().getString(R.string.bgm_list_title));
        mAHCommonNavigationBar.setTitleTextColor(getResources().getColor(R.color.bgm_title_text_color));
        mAHCommonNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.icon_back_black));
        mAHCommonNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the back tap under the click label "1", then closes the picker with no
                // result.
                PVManager.forBgmListSimpleClick(BGMChooseActivity.this, "1");
                finish();
            }
        });

        // forkTypeDatas has to run first, because createFragment iterates mTypeList and would find
        // it null otherwise.
        forkTypeDatas();
        createFragment();

        mBGMViewPagerAdapter = new BGMViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mBGMViewPagerAdapter);
        // There is one page per type and forkTypeDatas builds one type, so the tab strip stays
        // hidden and the pager shows that page alone.
        mAHViewPagerTabBar.setVisibility(View.GONE);
    }

    /**
     * Builds the type list with a single entry, id 0 and name 全部, which becomes the only list
     * page.
     */
    private void forkTypeDatas() {
        mTypeList = new ArrayList<>();
        MusicType typeInfo = new MusicType();
        typeInfo.setType(0);
        typeInfo.setName("全部");
        mTypeList.add(typeInfo);
    }

    /**
     * Maps each type to its name in mTypeList order, giving one title per pager page.
     */
    private void createTabbarTitles() {
        titles = new ArrayList<String>();
        for (MusicType type : mTypeList) {
            titles.add(type.getName());
        }
    }

    /**
     * Creates one BGMListFragment per type and passes the type's name and id as fragment arguments
     * under the fragment's own keys. BGMListFragment.onCreate reads them back, and the id becomes
     * the type filter of its requests.
     */
    private void createFragment() {
        mFragments = new ArrayList<Fragment>();

        for (MusicType type : mTypeList) {
            Bundle bundle = new Bundle();
            bundle.putString(BGMListFragment.KEY_TYPE_NAME, type.getName());
            bundle.putLong(BGMListFragment.KEY_TYPE_ID, type.getType());
            final BGMListFragment fragment = BGMListFragment.newInstance(bundle);
            mFragments.add(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared player when the picker is destroyed, so preview playback does not
        // outlive this screen.
        MusicPlayManager.getInstance().resetPlayMusic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a RESULT_OK return for the cut page's request code. Any other result, or
        // RESULT_OK with null data, leaves this activity open.
        if (Activity.RESULT_OK == resultCode && BGMConstant.START_ACTIVITY_REQUEST_CODE_MUSIC_CUT == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Missing extras fall back to an empty path and times of 0, and the thumbnail may
                // come back null.
                String localUrl = bundle.getString(BGMConstant.BGM_RESULT_URL_KEY, "");
                int startTime = bundle.getInt(BGMConstant.BGM_RESULT_STARTTIME_KEY, 0);
                int endTime = bundle.getInt(BGMConstant.BGM_RESULT_ENDTIME_KEY, 0);
                String thumbnail = bundle.getString(BGMConstant.BGM_RESULT_THUMBNAIL_KEY);

                Intent intent = new Intent();
                intent.putExtra(BGMConstant.BGM_RESULT_URL_KEY, localUrl);
                intent.putExtra(BGMConstant.BGM_RESULT_STARTTIME_KEY, startTime);
                intent.putExtra(BGMConstant.BGM_RESULT_ENDTIME_KEY, endTime);
                intent.putExtra(BGMConstant.BGM_RESULT_THUMBNAIL_KEY, thumbnail);
                // Passes the cut segment up to whoever started the picker and closes it, so the
                // user goes from the cut page straight back past the list.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
