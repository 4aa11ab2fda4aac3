/*
 * Default loading-state view for the video player: it writes a debug log line, inflates the
 * centered loading layout into this FrameLayout and exposes that layout's background picture view
 * through IVideoLoadingView. The picture view is bound once in the constructor, and getView
 * returns the container itself.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;

/**
 * Description: 视频加载中的默认样式
 *
 */
public class DefaultVideoLoadingView extends FrameLayout implements IVideoLoadingView, View.OnClickListener {

    /**
     * 显示预览图的控件
     */
    AHPictureView mAHPictureView;

    Context mContext;

    public DefaultVideoLoadingView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DefaultVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Logged under the playerdebug tag each time an instance is built, before any inflation.
        LogUtils.d("playerdebug","加载默认！");
        // Must precede initView so the background image child exists when it is looked up.
        inflate(getContext(), R.layout.ahlib_videoplayer_center_loading, this);
        mContext = context;
        initView();
    }

    public void initView() {
        // The cast throws ClassCastException if the view under this id is not an AHPictureView,
        // and a missing id leaves the field null.
        mAHPictureView = (AHPictureView) findViewById(R.id.loading_bg_img);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public AHPictureView getAHPictureView() {
        // Not annotated @NonNull, unlike the error view's getter, so callers should allow for
        // null.
        return mAHPictureView;
    }

    @Override
    public void bufferLoadingStyle() {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initialLoadingStyle() {
    }
}
