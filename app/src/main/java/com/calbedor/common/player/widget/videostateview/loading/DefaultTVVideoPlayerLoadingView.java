/*
 * A FrameLayout that inflates the TV loading layout into itself and acts as an IVideoLoadingView.
 * It gives out two things: the cover image view found in that layout, and itself as the view to
 * attach. All three constructors lead into the last one, which inflates the layout and then looks
 * up the children. resetLoadingSpeedUI clears and hides the speed label.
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

public class DefaultTVVideoPlayerLoadingView extends FrameLayout implements IVideoLoadingView, View.OnClickListener {
    AHVideoImageView mAHPictureView;
    Context mContext;
    TextView tcpSpeedTextView;
    public DefaultTVVideoPlayerLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public DefaultTVVideoPlayerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTVVideoPlayerLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LogUtils.d("player_dev","加载默认！");
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, so initView can then find them by id; calling initView first would leave
        // both fields null.
        View.inflate(getContext(), R.layout.ahlib_tv_videoplayer_center_loading, this);
        mContext = context;
        initView();
    }
    public void initView(){
        // Both lookups depend on the inflated layout containing these ids; a missing id leaves the
        // field null, and the cast passes on null.
        mAHPictureView = (AHVideoImageView) findViewById(R.id.loading_bg_img);
        tcpSpeedTextView = (TextView) findViewById(R.id.tv_loadingspeed);
    }

    @Override
    public AHVideoImageView getAHPictureView(){
        return mAHPictureView;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initialLoadingStyle() {

    }
    @Override
    public void bufferLoadingStyle() {

    }

    public void setLoadingSpeedUI(float speed){
    }

    public void resetLoadingSpeedUI(){
        // GONE rather than INVISIBLE means the speed label takes no layout space until something
        // shows it again.
        tcpSpeedTextView.setText("");
        tcpSpeedTextView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View getView() {
        // The view itself is the state view, so callers attach this object directly.
        return this;
    }
}
