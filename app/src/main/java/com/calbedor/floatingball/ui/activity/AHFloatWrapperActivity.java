/*
 * Shows the floating ball's saved entries as a tabbed pager in a translucent activity, with up to
 * four tabs (notice, chat, browse history and car series), each shown only when its stored list
 * from SpUtil is non-empty. onCreate reads the four lists, initView builds the tabs and fragments
 * in a fixed order, and a DBManager listener reloads the lists while the activity lives. Between
 * onResume and onPause a transparent overlay is added to the content view of the activity that
 * UserHelper reported at creation time, and page-view timing runs for the selected tab. Back
 * presses go first to the selected fragment, and the activity closes when it does not consume
 * them.
 */
package com.calbedor.floatingball.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.DBManager;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.listener.IFloatBackListener;
import com.calbedor.floatingball.ui.fragment.AHFloatBaseFragment;
import com.calbedor.floatingball.ui.fragment.AHFloatBrowserFragment;
import com.calbedor.floatingball.ui.fragment.AHFloatNoticeFragment;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.PVUtils;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseFragmentActivity;
import com.calbedor.mainlib.core.AHBaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AHFloatWrapperActivity extends AHBaseFragmentActivity {
    
    /**
     * Not final, unlike the other titles; getItem compares it with a null check first.
     */
    private static String TITLE_NOTICE = "通知";
    private static final String TITLE_CAR = "车系";
    private static final String TITLE_CHAT = "消息";
    private static final String TITLE_FAVORITE = "浏览";
    /**
     * 车系地址
     */
    private static final String CAR_PAGE_SCHEME = AHFloatingBall.sFragmentScheme+"car/floatseries" ;
    /**
     * 聊天丢出的问题的地址
     */
    private static final String CHAT_PAGE_SCHEME = AHFloatingBall.sFragmentScheme+"carfriend/floatchat" ;

    /**
     * Filled in the same order as the tab titles in initView, so a pager position indexes both
     * lists.
     */
    private List<BaseFragment> mListFragments = new LinkedList<>();
    
    private AHViewPagerTabBar mSlidingTabBar;
    /**
     * Position of the last selected page, updated by onPageSelected; onResume uses it to find the
     * visible fragment.
     */
    private int mCurrentIndex = 0;
    private ViewPager mViewPager;
    private List<FloatWindowInfo> mNoticeList;
    private List<FloatWindowInfo> mCarList;
    private List<FloatWindowInfo> mChatList;
    private List<FloatWindowInfo> mFavoriteList;
    private Activity currentActivity;
    private ImageView mActivityBackView;
    private Fragment noticeFragment = new AHFloatNoticeFragment();
    private Fragment chatFragment;
    private Fragment cartFragment;
    private Fragment favoriteFragment;
    private AHBaseFragmentPagerAdapter baseFragmentPagerAdapter;
    private View mTransparentView;

    private boolean isFirstComIn = true;

    /**
     * Page position passed to PVUtils when page-view timing starts.
     */
    private int mTaskId = 0;
    private BaseFragment currentSelectedFragment;
    private LinearLayout mRootLayout;
    private DBManager.DataBaseChangeListener mDataBaseChangeListener;

    @Override
    protected void onCreate(Bundle bundle) {
        // Read before super.onCreate; showMarkLayer adds and removes its overlay on this
        // activity's content view.
        currentActivity = UserHelper.getCurrentActivity();
        // Appends the height parameter to the intent data before the base class runs its own
        // onCreate.
        initActivityDisplay(70);
        setActivityAnimationStyle(1);
        super.onCreate(bundle);
        setContentView(R.layout.float_ball_main_activity);

        mNoticeList = SpUtil.getNoticeWindowInfos();
        mCarList = SpUtil.getCarWindowInfos();
        mChatList = SpUtil.getChatWindowInfos();
        mFavoriteList = SpUtil.getFavoriteWindowInfos();

        // 通知、车系、消息列表、浏览列表 都为空时 finish相应页面
        if (mNoticeList.isEmpty() && mCarList.size()==0 && mChatList.size()==0 && mFavoriteList.size()==0) {
            finish();
        }

        initView();

        ActivityHeightUtil.initActivityHeight(this);


        try {
            // Makes the content area transparent and puts the wrapper background drawable on the
            // decor view's first child; any failure here is printed and ignored, leaving the
            // default look.
            Window window = this.getWindow();
            if (window != null) {
                View subView = window.getDecorView().findViewById(Window.ID_ANDROID_CONTENT);
                subView.setBackgroundColor(Color.TRANSPARENT);

                Drawable drawable = getResources().getDrawable(R.drawable.ahlib_wrapper_activity_bg);
                ViewGroup container = (ViewGroup) window.getDecorView();
                container.getChildAt(0).setBackgroundDrawable(drawable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with showMarkLayer(false) in onPause, so the overlay exists only while this
        // activity is in the foreground.
        showMarkLayer(true);
        
        PVUtils.floatBrowserPvBegin(mTaskId);
        L.e("------------------------>currentActivity onresume");
        // Skipped on the first resume; on later resumes, if the notice tab is selected, its
        // fragment is told it came back to the foreground.
        if (!isFirstComIn && mListFragments.get(mCurrentIndex) instanceof AHFloatNoticeFragment) {
            if (noticeFragment != null) {
                ((AHFloatNoticeFragment) noticeFragment).backGroundToForeground();
            }
        }
        if (isFirstComIn) {
            isFirstComIn = false;
        }
    }

    private void initView() {
        mRootLayout = (LinearLayout) findViewById(R.id.wrapper_main_layout);

        // A tap on the root layout that no child handles closes the activity.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActivityBackView = (ImageView) findViewById(R.id.activity_back_icon);
        mActivityBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon acts like the system back key: the selected fragment may consume
                // it, otherwise the activity closes.
                if (!doBackPressed()) {
                    finish();
                }
            }
        });

        mSlidingTabBar = (AHViewPagerTabBar) findViewById(R.id.view_page_bar);
        // Enables zoomed title text with 18 as the argument, using tab bar style 1 on a
        // transparent background.
        mSlidingTabBar.enableTextSizeZoom(18);
        mSlidingTabBar.setStyle(1);
        mSlidingTabBar.setBackgroundColor(Color.TRANSPARENT);

        mViewPager = (ViewPager) findViewById(R.id.main_list_pager);

        final List<String> titles = new ArrayList<String>();
        // Tabs are appended as notice, chat, browse, car; for example, chat and car lists
        // non-empty with the others empty gives titles [消息, 车系] at positions 0 and 1.
        if (mNoticeList.size() > 0) {
            titles.add(TITLE_NOTICE);
            mListFragments.add((BaseFragment) noticeFragment);
        }
        if (mChatList.size() > 0) {
            titles.add(TITLE_CHAT);
            // Builds the chat page from its fragment scheme; when that yields null or something
            // that is not a BaseFragment, a plain AHFloatBaseFragment is used so the cast below
            // holds.
            chatFragment = createFragment(CHAT_PAGE_SCHEME,null);
            if (chatFragment != null && chatFragment instanceof BaseFragment) {
                ((BaseFragment)chatFragment).setIsExistViewPage(true);
            } else {
                chatFragment = new AHFloatBaseFragment();
            }
            mListFragments.add((BaseFragment) chatFragment);
        }
        if (mFavoriteList.size() > 0) {
            titles.add(TITLE_FAVORITE);
            favoriteFragment = new AHFloatBrowserFragment();
            mListFragments.add((BaseFragment) favoriteFragment);
        }
        if (mCarList.size() > 0) {
            titles.add(TITLE_CAR);
            // Same fallback as the chat tab: a plain AHFloatBaseFragment replaces a null or
            // non-BaseFragment result.
            cartFragment = createFragment(CAR_PAGE_SCHEME,null);
            if (cartFragment != null && cartFragment instanceof BaseFragment) {
                ((BaseFragment)cartFragment).setIsExistViewPage(true);
            } else {
                cartFragment = new AHFloatBaseFragment();
            }
            mListFragments.add((BaseFragment) cartFragment);
        }

        FragmentManager fm = getSupportFragmentManager();
        // Always null on the first call, so the adapter is created once, with the titles list
        // captured from this call.
        if (baseFragmentPagerAdapter == null) {
            baseFragmentPagerAdapter = new AHBaseFragmentPagerAdapter(fm) {
                @Override
                public int getCount() {
                    return titles.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return titles.get(position);
                }

                @Override
                public Fragment getItem(int position) {
                    // Each known title returns the fragment at the same position, which relies on
                    // titles and mListFragments being appended together; an unknown title gives an
                    // empty Fragment and an out-of-range position gives null.
                    if (position >= 0 && position < titles.size()) {
                        String title = titles.get(position);
                        if (TITLE_NOTICE != null && TITLE_NOTICE.equals(title)) {
                            return mListFragments.get(position);
                        } else if (TITLE_CAR.equals(title)) {
                            return mListFragments.get(position);
                        } else if (TITLE_CHAT.equals(title)) {
                            return mListFragments.get(position);
                        } else if (TITLE_FAVORITE.equals(title)) {
                            return mListFragments.get(position);
                        }
                        return new Fragment();
                    }
                    return null;
                }
            };
            mViewPager.setAdapter(baseFragmentPagerAdapter);
            mSlidingTabBar.setViewPager(mViewPager);
            // Starts on the first tab without animation; currentSelectedFragment is set to match
            // so back handling works before any page change.
            mViewPager.setCurrentItem(0, false);
            if (!mListFragments.isEmpty()) {
                currentSelectedFragment = mListFragments.get(0);
            }
            mSlidingTabBar.getAdapter().notifyDataSetChanged();
        }
        
        mSlidingTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                // Page-view timing for the old page ends and starts for the new one only when the
                // position really changes.
                if (mCurrentIndex != position) {
                    mTaskId = position;
                    PVUtils.floatBrowserPvEnd();
                    PVUtils.floatBrowserPvBegin(mTaskId);
                }
                
                if (mListFragments == null || mListFragments.isEmpty()) {
                    return;
                }
                // A position past the fragment list falls back to the first fragment.
                // currentSelectedFragment starts as the first fragment and is updated here when the
                // tab changes.
                if (position < mListFragments.size()) {
                    currentSelectedFragment = mListFragments.get(position);
                } else {
                    currentSelectedFragment = mListFragments.get(0);
                }
                mCurrentIndex = position;
            }
        });

        // Refreshes the four lists whenever DBManager reports a change; tabs are not rebuilt, but
        // lastItemClick counts from these refreshed lists.
        mDataBaseChangeListener = new DBManager.DataBaseChangeListener() {
            @Override
            public void onDatabaseChange() {
                mNoticeList = SpUtil.getNoticeWindowInfos();
                mChatList = SpUtil.getChatWindowInfos();
                mFavoriteList = SpUtil.getFavoriteWindowInfos();
                mCarList = SpUtil.getCarWindowInfos();
            }
        };
        // Unregistered in onDestroy, so the DBManager singleton stops holding this listener once
        // the activity is gone.
        DBManager.instance().setDataBaseChangeListener(mDataBaseChangeListener);
    }


    /**
     * 当前界面中的最后一个通知被点击了，所以直接finish
     *
     * @param type
     */
    public void lastItemClick(int type) {
        // The type is only logged; whether to close depends on the total count alone.
        L.i("AHFloatWrapperActivity >> lastItemClick type:" + type);
        // Notice entries are counted too. For example, notice 0, car 1, chat 0, favorite 0 gives a
        // sum of 1, so the activity closes.
        int sum = mNoticeList.size() + mCarList.size() + mChatList.size() + mFavoriteList.size();
        if (sum == 1) {
            finish();
        }
    }

    @Override
    protected List<String> onAddPlugins() {
        // A plugin list configured on AHFloatingBall takes precedence; otherwise the two default
        // plugin ids below are used.
        if (AHFloatingBall.sPlugins != null) {
            return AHFloatingBall.sPlugins;
        }

        List<String> plugins = new ArrayList<String>();
        // 添加浮球所需要的插件
        plugins.add("com.calbedor.plugin.carfriend");
        plugins.add("com.calbedor.main.car");

        return plugins;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the overlay added in onResume and ends page-view timing for the visible page.
        showMarkLayer(false);
        
        PVUtils.floatBrowserPvEnd();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so a database change during teardown reaches no listener
        // of this activity.
        DBManager.instance().setDataBaseChangeListener(null);
        mDataBaseChangeListener = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        L.i("AHFloatWrapperActivity >> onBackPressed()");
        if (doBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the root layout background after the finish request.
        if (mRootLayout != null) {
            mRootLayout.setBackground(null);
        }
    }

    /**
     * Returns true only when the selected fragment implements IFloatBackListener and reports that
     * it consumed the back press; any other case returns false so callers close the activity.
     */
    private boolean doBackPressed() {
        if (currentSelectedFragment != null) {
            if (currentSelectedFragment instanceof IFloatBackListener) {
                return ((IFloatBackListener) currentSelectedFragment).onBackPressed();
            }
        }
        return false;
    }

    private void showMarkLayer(boolean isOpen) {
        // With no recorded activity or window nothing is added or removed, and only an error is
        // logged.
        if (currentActivity != null && currentActivity.getWindow() != null) {
            View decorView = currentActivity.getWindow().getDecorView();
            FrameLayout layout = (FrameLayout) decorView.findViewById(android.R.id.content);
            if (isOpen) {
                // 显示透明view
                if (null == mTransparentView) {
                    // Inflated once and reused on later resumes.
                    mTransparentView = View.inflate(this, R.layout.ahlib_float_transparent_view, null);
                }

                // The overlay fills the whole content frame and fades in from alpha 0 to 1 over
                // 500 ms.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                layout.addView(mTransparentView, params);

                // 开启显示透明view的动画
                ObjectAnimator alphaShowAnim = ObjectAnimator.ofFloat(mTransparentView, "alpha", 0f, 1f);
                alphaShowAnim.setDuration(500);
                alphaShowAnim.start();
            } else {
                // 隐藏透明view
                View tempView = layout.findViewById(R.id.ahlib_float_ball_transparent_view);
                if (tempView == null) {
                    int count = layout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = layout.getChildAt(i);
                        if (child.getId() == R.id.ahlib_float_ball_transparent_view) {
                            tempView = child;
                            break;
                        }
                    }
                    if (tempView != null) {
                        layout.removeView(tempView);
                    }
                } else {
                    layout.removeView(tempView);
                }
            }
        } else {
            L.e("showMarkLayer currentActivity is null");
        }
    }

    /**
     * @param height 通过参数去配置规定Activity的高度
     */
    public void initActivityDisplay(int height) {
        // Leaves the intent unchanged when there is no intent or no data URI.
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getData() == null) {
            return;
        }
        Intent intent = getIntent();
        intent.setData(Uri.parse(intent.getDataString()+ "?" +
                "key_activity_height"
                + "=" + height));
    }
}
