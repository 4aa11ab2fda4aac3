/*
 * Default initial-state view for the video player, shown before playback starts: it inflates the
 * initial layout into this FrameLayout and offers the layout's thumbnail and start button through
 * IVideoInitialView. The two image fields are protected, so a subclass can restyle them directly
 * once the constructor has bound them.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.initial;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.R;

/**
 * Description: 视频初始状态的默认样式
 *
 */
public class DefaultVideoInitialView extends FrameLayout implements IVideoInitialView, View.OnClickListener {

    /**
     * 设置开始播放预览图
     */
    protected ImageView thumbImageView;
    /**
     * 开始按钮
     */
    protected ImageView centerStartButton;

    Context mContext;

    public DefaultVideoInitialView(@NonNull Context context) {
        this(context, null);
    }

    public DefaultVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultVideoInitialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation comes first so that initView can find the thumb and start children.
        inflate(getContext(), R.layout.ahlib_videoplayer_initial, this);
        mContext = context;
        initView();
    }

    /**
     * Public and overridable, so a subclass override runs inside this constructor, before the
     * subclass's own field initializers have run.
     */
    public void initView() {
        // A missing id leaves the field null, and the getters then return null.
        thumbImageView = (ImageView) findViewById(R.id.thumb);
        centerStartButton = (ImageView) findViewById(R.id.start);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public ImageView getThumbImageView() {
        return thumbImageView;
    }

    @Override
    public View getPlayButtonView() {
        return centerStartButton;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
