/*
 * Shows a two-page intro screen in a ViewPager, with one placeholder fragment per page. Two cursor
 * images mark the current page. The scroll-state listener and the misScrolled flag together detect
 * a drag on the last page that moves no page. That drag triggers launch, which records first use,
 * opens the main screen and starts the history import service. The activity then finishes with a
 * close animation.
 */
package com.miravex.autohome.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.introduction.PlaceholderFragment;
import com.miravex.autohome.common.service.ImportHistoryDBService;
import com.miravex.autohome.common.util.NewFunctions;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;

/**
 * 引导页
 */
public class IntroductionActivity extends FragmentActivity {
    private ImageView mOneCursorImageView;
    private ImageView mSecondCursorImageView;
    private ViewPager mIntroductionViewPager;

    /**
     * False only while a drag has begun and no settling has followed it.
     */
    private boolean misScrolled = false;    // ViewPager 是否在动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        mIntroductionViewPager = (ViewPager) findViewById(R.id.introduction_viewpager);
        mOneCursorImageView = (ImageView) findViewById(R.id.cursor1_imageview);
        mSecondCursorImageView = (ImageView) findViewById(R.id.cursor2_imageview);

        IntroductionAdapter mAdapter = new IntroductionAdapter(getSupportFragmentManager());
        mIntroductionViewPager.setAdapter(mAdapter);
        mIntroductionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Each new drag clears the flag. If the drag ends in IDLE without passing
                        // through SETTLING, the flag is still false when IDLE arrives.
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        // SETTLING means the pager is animating to a page, so this gesture did
                        // move the pager.
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 在最后一页继续拖动而页面未滑动时，进入主界面
                        if (mIntroductionViewPager.getCurrentItem() == mIntroductionViewPager.getAdapter().getCount() - 1 && !misScrolled) {
                            launch();
                            finish();
                        }
                        // Set after every idle, so a later IDLE without a fresh drag cannot launch
                        // again.
                        misScrolled = true;
                        break;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, matching getCount.
                if (position == 0) {
                    mOneCursorImageView.setImageResource(R.drawable.introduction_cursor_selected_icon);
                    mSecondCursorImageView.setImageResource(R.drawable.introduction_cursor_unselected_icon);
                }
                else if (position == 1) {
                    mOneCursorImageView.setImageResource(R.drawable.introduction_cursor_unselected_icon);
                    mSecondCursorImageView.setImageResource(R.drawable.introduction_cursor_selected_icon);
                }
            }
        });
    }

    private class IntroductionAdapter extends FragmentStatePagerAdapter {

        public IntroductionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Passes the page index to the fragment under the "EXTRA_POSITION" key.
            args.putInt("EXTRA_POSITION", position);

            // A fresh fragment is built on each call, since the state adapter may destroy pages
            // and ask for them again.
            PlaceholderFragment fragment = new PlaceholderFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay in step with the two cursor images and the position branches in
            // onPageSelected.
            return 2;
        }
    }

    private void launch() {
        NewFunctions.initNewFunctions();
        SkinsUtil.setNightModeForReceiver(0);
        SysUtil.setFirstUseApp(this);
        // Runs after the first-use setup, so the main screen starts with that state already saved.
        Intent mMainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(mMainActivityIntent);
        startService(new Intent(getApplicationContext(), ImportHistoryDBService.class));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close animation applies to every finish, including the
        // one after launch.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }
}
