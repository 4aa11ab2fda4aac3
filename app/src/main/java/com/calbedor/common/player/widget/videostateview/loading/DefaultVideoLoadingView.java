/*
 * A FrameLayout that inflates the live loading layout into itself and acts as an
 * IVideoLoadingView, handing out its cover image view and itself as the view to attach.
 * setLoadingSpeedUI turns a speed value into a KB/s or MB/s label and shows it.
 * resetLoadingSpeedUI clears and hides that label again. The layout is inflated before initView,
 * so the child lookups find their views.
 */
package com.calbedor.common.player.widget.videostateview.loading;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.utils.LogUtils;

public class DefaultVideoLoadingView extends FrameLayout implements IVideoLoadingView, View.OnClickListener{
    AHVideoImageView mAHPictureView;
    Context mContext;
    TextView tcpSpeedTextView;
    public DefaultVideoLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public DefaultVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.d("player_dev","加载默认！");
        View.inflate(getContext(), R.layout.ahlib_live_videoplayer_center_loading, this);
        mContext = context;
        initView();
    }
    public void initView(){
        mAHPictureView = (AHVideoImageView) findViewById(R.id.loading_bg_img);
        tcpSpeedTextView = (TextView) findViewById(R.id.tv_loadingspeed);
    }
    @Override
    public AHVideoImageView getAHPictureView(){
        return mAHPictureView;
    }

    @Override
    public void initialLoadingStyle() {

    }

    @Override
    public void bufferLoadingStyle() {

    }

    public void setLoadingSpeedUI(float speed) {
        // The label is made visible on each call, so a call after resetLoadingSpeedUI brings it
        // back.
        tcpSpeedTextView.setVisibility(VISIBLE);
        // 1 << 20 is 1048576, so values above it are shown in MB/s and the rest in KB/s, treating
        // the input as bytes per second.
        if (speed > 1 << 20) {
            // The cast binds before the division, so the float is truncated to int and then
            // integer-divided twice; 3500000 gives 3500000 / 1024 = 3417, then / 1024 = 3, shown
            // as "3MB/s".
            tcpSpeedTextView.setText(String.valueOf((int) speed / 1024 / 1024) + "MB/s");
        } else {
            // Below the threshold the result is whole kilobytes, so 800 gives 800 / 1024 = 0 and
            // shows "0KB/s"; exactly 1048576 also lands here and shows "1024KB/s".
            tcpSpeedTextView.setText(String.valueOf((int) speed / 1024) + "KB/s");
        }
    }

    public void resetLoadingSpeedUI(){
        tcpSpeedTextView.setText("");
        tcpSpeedTextView.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {

    }
    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
