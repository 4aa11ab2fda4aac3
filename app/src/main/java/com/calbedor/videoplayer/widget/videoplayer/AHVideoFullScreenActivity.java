/*
 * A landscape, full-screen activity that takes over playback from the small player held by
 * VideoADUtil. onCreate copies that player's media info, ad state, position, playback state and
 * listeners into a new AHVideoView, then points the shared AHVideoPlayerControler's listener at
 * it. finishFullActivity does the reverse: it copies the full player's state back into the small
 * player, returns the controller listener to it and finishes. finish clears the small player's
 * back reference, unregisters the network receiver and returns the launch intent as the result.
 * onBackPressed either finishes directly or hands over to VideoADUtil.switchBigAndSmall, depending
 * on whether a current small player is still registered.
 */
package com.calbedor.videoplayer.widget.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.utils.NetBroadcastReceiver;
import com.calbedor.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.videoplayer.utils.VideoScreenBrightnessHelper;
import com.calbedor.videoplayer.widget.adview.ADViewPVCallBack;
import com.calbedor.videoplayer.widget.adview.ImageCallBack;
import com.calbedor.videoplayer.widget.adview.model.ADInfoModel;
import com.calbedor.videoplayer.widget.adview.model.ADStateRecord;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.adview.view.VideoDefinitionView;

import java.util.HashMap;

public class AHVideoFullScreenActivity extends Activity {

    /**
     * Holds the same string as IS_FULL_SCREEN_KEY; finish puts it into the result intent as both
     * the key and the value.
     */
    public static final String FULL_SCREEN = "full_screen";

    /**
     * Used as the request code in invoke and also as the result code in finish, so the caller's
     * onActivityResult gets 11111 rather than RESULT_OK.
     */
    public static final int AHVIDEO_FULL_SCREEN_ACTIVITY_FOR_RESULT_CODE = 11111;

    /**
     * Intent extra key written by invoke(Context, int) and read in onCreate, with -1 as the
     * default when the extra is absent.
     */
    public static final String VIDEO_CONTENT_FROM = "from_video_content";

    public static final String IS_FULL_SCREEN_KEY = "full_screen";

    /**
     * The player captured in onCreate is kept for the whole activity, so finishFullActivity writes
     * back into this same instance even if VideoADUtil's current view changes later.
     */
    private AHVideoView mSmallVideoPlayer;

    private AHVideoView mFullVideoPlayer;

    /**
     * Snapshot fields filled from the small player in onCreate; they keep their defaults (null, 0,
     * false, gestures on) when no small player or ad card view exists.
     */
    private MediaInfo sMediaInfo;
    private MediaInfo preAdMediaInfo;

    private boolean mADEnabled = false;

    public ADStateRecord mADStateRecord;

    private int mCurrentPosition;

    public AHVideoPlayerControler.IAHMediaPlayerListener mIAHMediaPlayerListener;

    protected VideoDefinitionView.SwitchVideoDefinitionPV mAHSwitchVideoDefinitionPVListener;

    protected AHVideoPlayOperateListener mAHVideoPlayOperateListener;

    private Drawable mThumbDrawable;

    private AbsAHVideoView.IPrePlayerListener mPrePlayerListener;

    private ADViewPVCallBack mADViewPVCallBack;

    private ImageCallBack mImageCallBack;

    private AbsAHVideoView.VideoBigScreenCallback mVideoBigScreenCallback;

    private HashMap<Integer, ADInfoModel> mADInfoModelMap;

    private int mErrorPosition = 0;

    private String mVideoTitle;

    private boolean mIsInAD = false;

    private int mCurrentState;

    private boolean mIsSupportGesture = true;
    /**
     * A value of 1 makes onBackPressed ask ScreenOrientationManager for landscape after switching
     * back.
     */
    private int mPreviousContentViewType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏系统标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT < 11) {//API 11以下，兼容上一步
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        mPreviousContentViewType=getIntent().getIntExtra(VIDEO_CONTENT_FROM,-1);
        try {
            mSmallVideoPlayer = VideoADUtil.getCurrentAHVideoView();
            // State is copied only when both the small player and its ad card view exist;
            // otherwise the full player is still built, but from default values.
            if (mSmallVideoPlayer != null && mSmallVideoPlayer.mVideoADCardView != null) {
                // finishAD runs on the small player's ad card before its ad flags, such as
                // mIsInAD, are read.
                mSmallVideoPlayer.mVideoADCardView.finishAD();
                sMediaInfo = mSmallVideoPlayer.primaryMediaInfo;
                preAdMediaInfo = mSmallVideoPlayer.preAdMediaInfo;
                mADEnabled = mSmallVideoPlayer.isADEnabled();
                mADStateRecord = mSmallVideoPlayer.getADStateRecord();
                mCurrentPosition = mSmallVideoPlayer.mCurrentPosition;
                mIAHMediaPlayerListener = mSmallVideoPlayer.mIAHMediaPlayerListener;
                mAHVideoPlayOperateListener=mSmallVideoPlayer.mAHVideoPlayOperateListener;
                mAHSwitchVideoDefinitionPVListener = mSmallVideoPlayer.mSwitchVideoDefinitionPV;
                mThumbDrawable = mSmallVideoPlayer.thumbImageView.getDrawable();
                mPrePlayerListener = mSmallVideoPlayer.mPrePlayerListener;
                mADViewPVCallBack = mSmallVideoPlayer.mADViewPVCallBack;
                mVideoBigScreenCallback = mSmallVideoPlayer.mVideoBigScreenCallback;
                mImageCallBack = mSmallVideoPlayer.mImageCallBack;
                // With no ad controller the map stays null, and that null is what later reaches
                // the full player's setADInfoList.
                if (mSmallVideoPlayer.mADController != null) {
                    mADInfoModelMap = mSmallVideoPlayer.mADController.getADInfoList();
                }
                mIsSupportGesture = mSmallVideoPlayer.mIsSupportGesture;
                mErrorPosition = mSmallVideoPlayer.mErrorPosition;
                mIsInAD =  mSmallVideoPlayer.mVideoADCardView.mIsInAD;
                mVideoTitle = mSmallVideoPlayer.mVideoTitle;
                mCurrentState = mSmallVideoPlayer.mCurrentState;
            }
            //移除小屏播放器的视频视图
            if(mSmallVideoPlayer!=null){
                // Runs whenever a small player exists, even if its ad card view is null and no
                // state was copied.
                mSmallVideoPlayer.removeVideoView();
            }
            mFullVideoPlayer = new AHVideoView(this);
            // The full player gets content type 2, while the orientation check below looks for
            // type 1 on the small player.
            mFullVideoPlayer.setContentVideoType(2);
            setContentView(mFullVideoPlayer);
            mFullVideoPlayer.isFullScreen = true;
            mFullVideoPlayer.fullScreenActivity=this;
            mFullVideoPlayer.setADEnabled(mADEnabled);
            mFullVideoPlayer.setADStateRecord(mADStateRecord);
            mFullVideoPlayer.setMediaInfo(sMediaInfo,preAdMediaInfo);
            mFullVideoPlayer.mCurrentPosition = mCurrentPosition;
            mFullVideoPlayer.mIAHMediaPlayerListener = mIAHMediaPlayerListener;
            mFullVideoPlayer.mAHVideoPlayOperateListener = mAHVideoPlayOperateListener;
            mFullVideoPlayer.mSwitchVideoDefinitionPV = mAHSwitchVideoDefinitionPVListener;
            mFullVideoPlayer.thumbImageView.setImageDrawable(mThumbDrawable);
            // The copied thumbnail is kept but hidden, so playback continues without showing the
            // poster frame.
            mFullVideoPlayer.thumbImageView.setVisibility(View.INVISIBLE);
            mFullVideoPlayer.mPrePlayerListener = mPrePlayerListener;
            mFullVideoPlayer.mVideoBigScreenCallback = mVideoBigScreenCallback;
            // Retargets the pre-player listener at the new view; finishFullActivity points it back
            // to the small player in the same way.
            if (mPrePlayerListener != null) {
                mPrePlayerListener.updatePlayer(mFullVideoPlayer);
            }
            mFullVideoPlayer.mADViewPVCallBack = mADViewPVCallBack;
            mFullVideoPlayer.mVideoADCardView.mADViewPVCallBack = mADViewPVCallBack;
            mFullVideoPlayer.mImageCallBack = mImageCallBack;
            mFullVideoPlayer.mCurrentState=mCurrentState;
            if (mFullVideoPlayer.mADController != null) {
                mFullVideoPlayer.mADController.setADInfoList(mADInfoModelMap);
            }
            mFullVideoPlayer.mIsSupportGesture = mIsSupportGesture;
            // Marks this player as created by a switch to the big screen; finishFullActivity sets
            // the matching mIsTurnToSmall flag on the small player.
            mFullVideoPlayer.mIsTurnToBig = true;
            mFullVideoPlayer.mErrorPosition = mErrorPosition;
            mFullVideoPlayer.mVideoADCardView.mIsInAD = mIsInAD;
            mFullVideoPlayer.mIsNeedCountOnFirst=false;
            mFullVideoPlayer.mPreviousContentViewType=mPreviousContentViewType;
            //注册传感器
            if(mSmallVideoPlayer != null && mSmallVideoPlayer.mContentVideoType == 1){
                mFullVideoPlayer.registerOrientation();
            }
            mFullVideoPlayer.setVideoTitle(mVideoTitle);
            //修改播放器的listener
            AHVideoPlayerControler.getInstance().setAHMediaPlayerListener(mFullVideoPlayer);

            // When the copied state equals 4, the full player shows its pause UI and marks the
            // bottom start button as selected.
            if (mFullVideoPlayer.mCurrentState == 4) {
                mFullVideoPlayer.changeUiToPauseShow();
                if (mFullVideoPlayer.bottomStartButton != null) {
                    mFullVideoPlayer.bottomStartButton.setSelected(true);
                }
            }
            // isBigScreenStart records that onVideoBigScreenStart was fired, and
            // finishFullActivity copies the flag back to the small player.
            if(mFullVideoPlayer.mVideoBigScreenCallback != null){
                mFullVideoPlayer.mVideoBigScreenCallback.onVideoBigScreenStart();
                mFullVideoPlayer.isBigScreenStart = true;
            }

        } catch (Exception e) {
            // Any failure during the handover is only printed, so the activity stays open with
            // whatever was set up before the exception.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before branching so that, on the handover path, finishFullActivity copies the flag
        // into the small player.
        mFullVideoPlayer.isBackFullScreen = true;
        // With no registered small player, the captured one (if any) is reset to normal UI and the
        // activity finishes without copying state back.
        if (VideoADUtil.getCurrentAHVideoView() == null) {
            if(mSmallVideoPlayer != null){
                mSmallVideoPlayer.changeUiToNormal();
            }
            finish();
            return;
        }
        // Otherwise playback is paused and VideoADUtil performs the switch back to the small
        // player.
        mFullVideoPlayer.closeFullScreenPaused();
        VideoADUtil.switchBigAndSmall(this);
        if (mPreviousContentViewType == 1) {
            ScreenOrientationManager.getInstance(this).setCurrentOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Only forwards to the superclass; the handover logic lives in the one-argument onCreate.
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * 关闭全屏页面，将播放状态回传小屏播放器
     */
    public void finishFullActivity() {
        // The controller's display is cleared before the small player is given the state, so the
        // full-screen surface is detached first.
        AHVideoPlayerControler instance = AHVideoPlayerControler.getInstance();
        instance.setDisplay(null);
        if (mSmallVideoPlayer != null) {
            mSmallVideoPlayer.mIsTurnToSmall = true;
            mSmallVideoPlayer.setADEnabled(mADEnabled);
            mSmallVideoPlayer.setADStateRecord(mFullVideoPlayer.getADStateRecord());
            mSmallVideoPlayer.setMediaInfo(mFullVideoPlayer.primaryMediaInfo,mFullVideoPlayer.preAdMediaInfo);
            mSmallVideoPlayer.mCurrentPosition = mFullVideoPlayer.mCurrentPosition;
            mSmallVideoPlayer.mVideoADCardView.mCurrentType = mFullVideoPlayer.mVideoADCardView.mCurrentType;
            mSmallVideoPlayer.mCurrentState = mFullVideoPlayer.mCurrentState;
            // Ad info changed in full screen is copied back only when both players have an ad
            // controller.
            if (mSmallVideoPlayer.mADController != null && mFullVideoPlayer.mADController != null) {//大屏修改的广告数据回传小屏
                mSmallVideoPlayer.mADController.setADInfoList(mFullVideoPlayer.mADController.getADInfoList());
            }
            mSmallVideoPlayer.mErrorPosition = mFullVideoPlayer.mErrorPosition;
            mSmallVideoPlayer.mVideoADCardView.mIsInAD = mFullVideoPlayer.mVideoADCardView.mIsInAD;
            if (mPrePlayerListener != null) {
                mPrePlayerListener.updatePlayer(mSmallVideoPlayer);
            }
            mSmallVideoPlayer.isSwitchVideoDefinition = mFullVideoPlayer.isSwitchVideoDefinition;
            mSmallVideoPlayer.mRestorePosition = mFullVideoPlayer.mRestorePosition;
            mSmallVideoPlayer.mVideoBigScreenCallback = mFullVideoPlayer.mVideoBigScreenCallback;
            mSmallVideoPlayer.isBackFullScreen = mFullVideoPlayer.isBackFullScreen;
            mSmallVideoPlayer.mIsNeedCountOnFirst = false;
            mSmallVideoPlayer.isBigScreenStart = mFullVideoPlayer.isBigScreenStart;
            if (mSmallVideoPlayer.mContentVideoType == 1){
                mSmallVideoPlayer.registerOrientation();
            }
        }
        // Runs even when no small player was captured, in which case the controller's listener is
        // set to null.
        instance.setAHMediaPlayerListener(mSmallVideoPlayer);
        finish();
    }

    @Override
    public void finish() {
        // Dropping the back reference stops the small player from holding this finishing activity.
        if(mSmallVideoPlayer!=null){
            mSmallVideoPlayer.fullScreenActivity=null;
        }
        //Activity退出，解除网络改变广播注册
        NetBroadcastReceiver.getInstance().unregisterNetBroadcastReceiver(this);
        Intent intent = getIntent();
        if(intent != null) {
            // Every exit, including the direct back-press path, passes through here, so the caller
            // always receives this extra and result code.
            intent.putExtra(FULL_SCREEN, FULL_SCREEN);
            setResult(AHVIDEO_FULL_SCREEN_ACTIVITY_FOR_RESULT_CODE, intent);
        }
        super.finish();
    }

    /**
     * An Application context starts the activity without a result, an Activity uses
     * startActivityForResult, and any other context type starts nothing.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, AHVideoFullScreenActivity.class);
        if (context instanceof Application) {
            context.startActivity(intent);
        }else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, AHVIDEO_FULL_SCREEN_ACTIVITY_FOR_RESULT_CODE);
        }
    }

    /**
     * Same as invoke(Context) but also records the caller's content type, which onCreate reads
     * into mPreviousContentViewType.
     */
    public static void invoke(Context context, int fromContent) {
        Intent intent = new Intent(context, AHVideoFullScreenActivity.class);
        intent.putExtra(VIDEO_CONTENT_FROM,fromContent);
        if (context instanceof Application) {
            context.startActivity(intent);
        }else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, AHVIDEO_FULL_SCREEN_ACTIVITY_FOR_RESULT_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("onDestroy", "full activity destroy");
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("big", "onResume");
        // Tells VideoADUtil this activity resumed; onPause sends the matching pause notice.
        VideoADUtil.notifyOnResume(this);
        //屏幕亮度重置
        VideoScreenBrightnessHelper.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("big", "onPause");
        VideoADUtil.notifyOnPause(this);
        //在最小化的时候恢复屏幕亮度
        VideoScreenBrightnessHelper.getInstance().onActivityPause(this);
    }


}
