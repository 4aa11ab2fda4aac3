/*
 * Full-screen portrait screen that pages between a video choose fragment (page 0) and a record
 * fragment (page 1), starting on record. It first looks up fragments that FragmentPagerAdapter may
 * have restored under their "android:switcher" tags, so after recreation its fields point at the
 * fragments actually shown. A page-change listener stops or starts the record fragment and reloads
 * the video list when page 0 is selected. Back presses, activity results and the camera permission
 * result are routed to the matching fragment, and onDestroy unregisters the activity from the
 * stack manager.
 */
package com.calbedor.video.record;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.video.R;
import com.calbedor.video.choose.AHVideoChooseFragment;
import com.calbedor.video.record.view.MyViewpager;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.PVManager;

import java.util.ArrayList;
import java.util.List;

/**
 *   视频发布页
 */
public class AHVideoRecordActivity extends BaseFragmentActivity {
    private static final String TAG = "AHVideoRecordActivity";
    public static final String ACTIVITY_PAGE_FOR_PV="AHVideoRecordActivity";
    private MyViewpager mPager;
    private LinearLayout mSwitchContainer;

    private TextView mCamera,mPhoto;
    private AHVideoChooseFragment mChooseFragment;

    private AHVideoRecordFragment mRecordFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LittleVideoRecordActivityStackMgr.popInActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ahnew_video_record);
        mPager = (MyViewpager) findViewById(R.id.pager);
        mSwitchContainer = (LinearLayout) findViewById(R.id.switch_container);
        mCamera = (TextView) findViewById(R.id.camera);
        mPhoto = (TextView) findViewById(R.id.photos);
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
        // For example, with pager id 42 the choose page is found under "android:switcher:42:0".
        Fragment savedChoose = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":0");
        Fragment savedRecord = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":1");
        // instanceof also rejects null, so a missing or differently typed fragment falls back to a
        // new instance.
        mRecordFragment = savedRecord instanceof AHVideoRecordFragment ? (AHVideoRecordFragment) savedRecord : new AHVideoRecordFragment();
        mChooseFragment = savedChoose instanceof AHVideoChooseFragment ? (AHVideoChooseFragment) savedChoose : new AHVideoChooseFragment();
        // Order fixes the page indices: 0 is choose and 1 is record. onPageSelected, ifShowRecord
        // and onBackPressed all rely on these indices.
        List<Fragment> list = new ArrayList<>();
        list.add(mChooseFragment);
        list.add(mRecordFragment);

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list);
        mPager.setAdapter(adapter);
        mPager.setOffscreenPageLimit(1);

        // The listener is added only after this call, so this initial selection does not reach
        // onPageSelected.
        mPager.setCurrentItem(1);
        // Only the tab's selected state is set here; the indicator lines keep whatever visibility
        // the layout declares.
        mCamera.setSelected(true);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    // Swapping pages does not change fragment lifecycle state by itself, so the
                    // record fragment's onStop and onStart are called by hand here.
                    mRecordFragment.onStop();
                    mSwitchContainer.setBackgroundColor(getResources().getColor(R.color.tab_bg));
                    // Reloads the list every time page 0 is selected, not only the first time.
                    mChooseFragment.loadVideoList();

                    PVManager.forRecordPageSimpleClick(AHVideoRecordActivity.this,"3");
                }else if(position == 1){
                    mRecordFragment.onStart();
                    mSwitchContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    private class MyFragmentAdapter extends FragmentPagerAdapter {

        List<Fragment> list ;

        public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when no fragment is already stored under this page's tag.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    //上传
    public void photo(View v) {
        // Switching to the choose page is refused while the record fragment's countdown flag is
        // set. record() has no such check.
        if(mRecordFragment!=null && mRecordFragment.mCountDowning){//倒计时中
            AHVideoLog.i("videorecord", "倒计时中，取消");
            return;
        }
        Log.d(TAG,"photo");
        mPager.setCurrentItem(0);
        findViewById(R.id.photo_line).setVisibility(View.VISIBLE);
        findViewById(R.id.record_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.photos).setSelected(true);
        findViewById(R.id.camera).setSelected(false);
    }

    //录制
    public void record(View v) {
        mPager.setCurrentItem(1);
        Log.d(TAG,"record");
        findViewById(R.id.record_line).setVisibility(View.VISIBLE);
       findViewById(R.id.photo_line).setVisibility(View.INVISIBLE);
        findViewById(R.id.photos).setSelected(false);
        findViewById(R.id.camera).setSelected(true);


    }

    public void showSwitchContainer(boolean flag){
        mSwitchContainer.setVisibility(flag ? View.VISIBLE:View.GONE);
    }

    public boolean ifShowRecord(){
        // True only on page 1, the record page.
        return mPager.getCurrentItem() == 1;
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the current page's fragment and super.onBackPressed is never called,
        // so leaving the screen depends on the fragment. If mPager is null, back does nothing at
        // all.
        if(mPager != null){
            if(mPager.getCurrentItem() == 0){
                mChooseFragment.onBackPressed();
            }else{
                mRecordFragment.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mRecordFragment != null) {
            mRecordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Any non-zero entry (PERMISSION_DENIED is -1) returns without starting the preview.
            // An empty grantResults array passes the loop and still starts the preview.
            case 100: {
                for (int ret : grantResults) {
                    if (ret != 0) {
                        return ;
                    }
                }
                // The preview starts whichever page is showing. The list is reloaded here only
                // while the choose page is visible, since later switches reload it through
                // onPageSelected.
                mRecordFragment.startCameraPreview();
                if (!ifShowRecord()) {
                    mChooseFragment.loadVideoList();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the stack manager it joined in onCreate.
        LittleVideoRecordActivityStackMgr.popUpActivity(this);
    }

}
