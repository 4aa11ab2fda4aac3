/*
 * Default error-state view for the video player: it inflates the load-failure layout into this
 * FrameLayout and exposes the layout's retry button, its background picture view and the container
 * itself through IVideoErrorView. Both children are bound once in the constructor, after
 * inflation, and the getters return those bound instances.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.error;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.R;

/**
 * Description: 视频加载失败的默认样式
 *
 */
public class DefaultVideoErrorView extends FrameLayout implements View.OnClickListener, IVideoErrorView {

    /**
     * 显示预览图的控件
     */
    AHPictureView mAHPictureView;

    Context mContext;
    View mTryBtn;

    public DefaultVideoErrorView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DefaultVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before initView, or the lookups find no children and leave both fields null.
        inflate(getContext(), R.layout.ahlib_videoplayer_load_fail, this);
        mContext = context;
        initView();
    }

    public void initView() {
        // The retry button is kept as a plain View, so any widget under that id works, while the
        // picture view is cast and throws ClassCastException if it is not an AHPictureView.
        mTryBtn = findViewById(R.id.btn_retry);
        mAHPictureView = (AHPictureView) findViewById(R.id.loading_fail_bg_img);
    }

    @Override
    public void onClick(View v) {

    }

    @NonNull
    @Override
    public View getReplayView() {
        // The @NonNull promise holds only if the inflated layout contains the retry id.
        return mTryBtn;
    }

    @NonNull
    @Override
    public AHPictureView getAHPictureView() {
        return mAHPictureView;
    }

    @Override
    public View getView() {
        return this;
    }
}
