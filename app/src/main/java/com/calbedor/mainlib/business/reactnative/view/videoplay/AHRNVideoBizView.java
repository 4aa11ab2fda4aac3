/*
 * A video player view for React Native that extends the business video view. The constructor
 * enables RN compatibility and re-lays out the content whenever the definition picker changes
 * visibility, and requestLayout does the same manual redraw. The class gives the RN layer the
 * playback position, the duration, the stored view data and the play buttons of the initial and
 * completion overlays. A connectivity receiver, added by registerReceiver and removed by
 * unregisterReceiver, starts playback when the network switches to Wi-Fi while nothing is playing.
 */
package com.calbedor.mainlib.business.reactnative.view.videoplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.CallSuper;
import android.view.View;

import com.calbedor.common.player.callback.IShowVideoDefinitionView;
import com.calbedor.common.player.listener.IOperateListener;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.common.player.widget.videostateview.initial.IVideoInitialView;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;

/**
 * <pre>
 *     desc   : 对如下View的继承：
 *     AHBusinessVideoView >>>AHPlatformPlayer使用方式 + 支持原生RN封装
 * </pre>
 */

public class AHRNVideoBizView extends AHBusinessVideoView {
    public static final String TAG = "AHRNVideoBizView";

    /**
     * Non-null only while a receiver is registered. Together with mNetworkChangeRecever it marks
     * the registered state that both registerReceiver and unregisterReceiver check.
     */
    private IntentFilter intentFilter;

    public NetworkChangeRecever mNetworkChangeRecever;

    public int initTime = 0;

    public boolean isToBackgroundStop = false;

    public AHRNVideoBizView(Context context) {
        super(context);
        /**
         * 播放View支持RN打开
         */
        ahVideoView.setIsRNCompatible(true);
        /**
         *  清晰度View显示状态变化时重绘播放内容
         */
        setIShowVideoDefinitionView(new IShowVideoDefinitionView() {
            @Override
            public void changeVisibility() {
                redrawVideoView();
            }
        });
    }

    /**
     * 获取Data数据
     */
    public VideoBizViewData getVideoBizViewData() {
        return mVideoBizViewData;
    }

    /**
     * 获取当前播放时间
     */
    public int getCurrentPositionWhenPlaying() {
        return mPresenter.getCurrentPositionWhenPlaying();
    }

    public void setConfigurationChangedTime(long configurationChangedTime) {
        mConfigurationChangedTime = configurationChangedTime;
    }

    /**
     * 获取视频总时长
     */
    public int getDuration() {
        return mPresenter.getDuration();
    }

    /**
     * 点击切换全屏/小屏
     * @param isRNSwitch true进入全屏，false退出全屏
     */
    public void trySwitchBigAndSmallSwitchByClick(boolean isRNSwitch) {
        // true passes (true, 3, true) and false passes (false, 0, true) to the inherited switch,
        // which decides what 3 and 0 select.
        trySwitchBigAndSmall(isRNSwitch, isRNSwitch ? 3 : 0, true);
    }

    /**
     * 重新布局时同时手动刷新播放内容View
     */
    @CallSuper
    @Override
    public void requestLayout() {
        super.requestLayout();
        LogUtil.d(TAG, "requestLayout");
        // The content view is measured and laid out by hand at once instead of waiting for a later
        // layout pass to reach it.
        redrawVideoView();
    }

    /**
     * 非全屏时按当前尺寸重新测量并布局播放内容View
     */
    public void redrawVideoView() {
        // Skipped in full screen, before the content view exists, and while this view has no size
        // yet, because EXACTLY specs of 0 would collapse the content.
        if (isFullScreen() || videoplay_parent_content == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        videoplay_parent_content.measure(width, height);
        // Bounds start at the padding offset but keep the full view size. With padding left 8, top
        // 4 and a 360x200 view, the content spans (8,4,368,204).
        videoplay_parent_content.layout(getPaddingLeft(), getPaddingTop(), getWidth() + getPaddingLeft(), getHeight() + getPaddingTop());
    }

    //注册网络广播监听器
    public void registerReceiver() {
        // If both fields are set, a receiver is already registered, so a second call does nothing
        // instead of registering a duplicate.
        if (intentFilter != null && mNetworkChangeRecever != null) {
            return;
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeRecever = new NetworkChangeRecever();
        // Registered on getContext(). unregisterReceiver uses the same context, so the pair must
        // be called on this same view.
        getContext().registerReceiver(mNetworkChangeRecever,intentFilter);
    }
    //取消注册
    public void unregisterReceiver() {
        if(intentFilter != null && mNetworkChangeRecever != null){
            getContext().unregisterReceiver(mNetworkChangeRecever);
            // Clearing both fields lets a later registerReceiver register again.
            mNetworkChangeRecever = null;
            intentFilter = null;
        }
    }

    /**
     * 网络变化的广播接收器
     * 切换到wifi网络时，若当前未在播放则自动开始播放。
     */
    public class NetworkChangeRecever extends BroadcastReceiver {
        /**
         * Whether the last seen state was Wi-Fi. Playback starts only on a change into Wi-Fi, not
         * on every broadcast while Wi-Fi stays up.
         */
        private boolean mWifiNetwork;

        public NetworkChangeRecever() {
            super();
            mWifiNetwork = NetUtil.isWifi();//注册时是否是wifi网络？
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reads the active network from the outer view's context rather than from the
            // broadcast intent.
            ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // Example: registered on mobile data, so the flag is false. When Wi-Fi becomes active,
            // the flag turns true and playback starts if idle. A repeated Wi-Fi broadcast does
            // nothing, and any non-Wi-Fi or unavailable state resets the flag to false.
            if (networkInfo != null && networkInfo.isAvailable() && ConnectivityManager.TYPE_WIFI == networkInfo.getType() && mWifiNetwork == false) {
                mWifiNetwork = true;
                if (AHRNVideoBizView.this != null && !AHRNVideoBizView.this.isPlay()) {
                    startPlay();
                }
            } else
                mWifiNetwork = false;
        }
    }

    /**
     * 目前RN模块取到初始化界面的播放按钮
     * @return  播放按钮
     */
    public View getIVideoInitialViewPlayButton(){
        // Returns null when no initial overlay is present.
        IVideoInitialView initialLayout = getInitialLayout();
        if(initialLayout != null){
            return initialLayout.getPlayButtonView();
        }
        return null;
    }

    /**
     * 目前RN模块取到播放完成界面的播放按钮
     * @return  播放按钮
     */
    public View getIVideoCompleteViewPlayButton(){
        IVideoCompleteView completeLayout = getCompleteLayout();
        if(completeLayout != null){
            return completeLayout.getPlayButtonView();
        }
        return null;
    }

    @Override
    public void setVideoPlayOperateListener(IOperateListener iOperateListener) {
        super.setVideoPlayOperateListener(iOperateListener);
    }
}
