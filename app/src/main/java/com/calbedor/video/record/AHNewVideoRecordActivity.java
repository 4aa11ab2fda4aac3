/*
 * Full-screen portrait screen that pages between a video choose fragment (page 0) and a record
 * fragment (page 1), opening on the record page. The photo and record handlers switch pages and
 * swap the indicator lines and selected states of the two tabs. showSwitchContainer hides or shows
 * the tab strip, and activity results are forwarded to the record fragment. The activity registers
 * itself with LittleVideoRecordActivityStackMgr when it is created.
 */
package com.calbedor.video.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.video.R;
import com.calbedor.video.choose.AHVideoChooseFragment;
import com.calbedor.video.record.view.MyViewpager;

import java.util.ArrayList;
import java.util.List;

/**
 *   视频发布页
 */
public class AHNewVideoRecordActivity extends FragmentActivity {

    private MyViewpager mPager;
    private LinearLayout mSwitchContainer;


    private AHVideoChooseFragment mChooseFragment;

    private AHVideoRecordFragment mRecordFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared activity stack manager right after the base onCreate returns.
        LittleVideoRecordActivityStackMgr.popInActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws, so keep this
        // order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ahnew_video_record);

        mPager = (MyViewpager) findViewById(R.id.pager);
        mSwitchContainer = (LinearLayout) findViewById(R.id.switch_container);
        mRecordFragment = new AHVideoRecordFragment();
        mChooseFragment = new AHVideoChooseFragment();
        // List order fixes the page indices: 0 is choose and 1 is record. photo() and record()
        // both rely on these indices.
        List<Fragment> list = new ArrayList<>();
        list.add(mChooseFragment);
        list.add(mRecordFragment);

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(adapter);
        // A limit of 1 keeps the neighbouring page alive, so with only two pages both fragments
        // stay created.
        mPager.setOffscreenPageLimit(1);

        mPager.setCurrentItem(1);

    }

    /**
     * Returns fragments from a fixed list, so getItem(position) needs position to be 0 or 1.
     */
    private class MyFragmentAdapter extends FragmentPagerAdapter {

        List<Fragment> list ;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is already stored under the
            // page's tag. After recreation, the restored fragment is shown instead of this list
            // entry.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    //上传
    public void photo(View v) {
        // Mirrors record(): it swaps which tab shows its line and which is marked selected.
        mPager.setCurrentItem(0);
        findViewById(R.id.photo_line).setVisibility(View.VISIBLE);
        findViewById(R.id.record_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.photos).setSelected(true);
        findViewById(R.id.camera).setSelected(false);
    }

    //录制
    public void record(View v) {
        mPager.setCurrentItem(1);
        findViewById(R.id.record_line).setVisibility(View.VISIBLE);
       findViewById(R.id.photo_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.photos).setSelected(false);
        findViewById(R.id.camera).setSelected(true);


    }

    public void showSwitchContainer(boolean flag){
        // GONE rather than INVISIBLE, so the strip also gives up its layout space.
        mSwitchContainer.setVisibility(flag ? View.VISIBLE:View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the record fragment is given the result; the choose fragment is not notified.
        if (mRecordFragment != null) {
            mRecordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
