/*
 * A FrameLayout that serves as the play/pause state view by returning itself from getView; it
 * inflates no layout of its own. Each of the one-, two- and three-argument constructors chains
 * into the last, which stores the context and then calls initView.
 */
package com.calbedor.common.player.widget.videostateview.play;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DefaultVideoPlayView extends FrameLayout implements IVideoPlayView, View.OnClickListener{
    Context mContext;

    public DefaultVideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public DefaultVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so whatever initView does runs once per instance, whether the
     * view is built in code or inflated from XML.
     */
    public DefaultVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @Override
    public void playingStyle() {

    }

    @Override
    public void stopStyle() {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    public void initView(){

    }

    @Override
    public void onClick(View v) {

    }
}
