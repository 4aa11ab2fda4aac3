/*
 * A top bar for the video player that inflates its own layout and exposes its back button, title,
 * screen-projection button and corner containers to callers. Taps on the definition, speed and
 * playlist labels are turned into a type string ("definition", "speed" or "playlist"). That string
 * is passed to the CommRightListCall set through setCommRightListDataCall. The remaining methods
 * set label text and toggle the visibility of single views or of the whole right block.
 */
package com.calbedor.common.player.widget.commvideo.topbar;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.rlist.CommRightListCall;

public class CommVideoTopBar extends FrameLayout implements ICommVideoTopBar {
    Context mContext;

    private ImageView backButton;

    private TextView titleTextView;

    private LinearLayout topRightBlock;

    private TextView mUserFeedBack;
    private TextView mVideoDefinition;

    private TextView mVideoSpeed;
    private TextView mPlayerSingle;
    /**
     * 投屏按键
     */
    private ImageView mScreenProjectionIv;


    /**
     * Receives the right-list requests from the three labels; while it is null, those taps do
     * nothing.
     */
    private CommRightListCall mCommRightListCall;

    public CommVideoTopBar(@NonNull Context context) {
        this(context, null);
    }

    public CommVideoTopBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain into this one. The layout must be inflated into this view
     * before initView, because initView finds every child by id.
     */
    public CommVideoTopBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.ahlib_live_videoplayer_list_top_bar, this);
        mContext = context;

        initView();
    }

    /**
     * Protected, so a subclass can look up extra views. An override must still fill these fields,
     * or the click wiring and the setters will fail.
     */
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        topRightBlock = (LinearLayout) findViewById(R.id.ll_top_right);

        mUserFeedBack = findViewById(R.id.video_user_feedback);
        mVideoDefinition = findViewById(R.id.video_definition);
        mVideoDefinition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callNotificationData("definition");
            }
        });
        mVideoSpeed = findViewById(R.id.video_user_speed);
        mVideoSpeed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callNotificationData("speed");
            }
        });
        mPlayerSingle = findViewById(R.id.video_player_view);
        mPlayerSingle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callNotificationData("playlist");
            }
        });
        mScreenProjectionIv = findViewById(R.id.iv_screen_projection);
    }

    /**
     * Forwards the tapped label's type string to the listener, if one is set.
     */
    private void callNotificationData(String type) {
        if(mCommRightListCall != null){
            mCommRightListCall.showRightList(type);
        }
    }

    /**
     * An empty or null name hides the label. A non-empty name only sets the text and does not make
     * a hidden label visible again; use hideOrShowVideoDefinitionClearSelect for that.
     */
    @Override
    public void setVideoDefinitionName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mVideoDefinition.setText(name);
        }else{
            mVideoDefinition.setVisibility(GONE);
        }
    }

    @Override
    public void resetVideoSpeed() {
        // Puts back the default label text ("倍速", meaning playback speed) in place of a speed
        // value set earlier.
        mVideoSpeed.setText("倍速");
    }

    @Override
    public void hideOrShowVideoDefinitionClearSelect(int visible) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        mVideoDefinition.setVisibility(visible);
    }

    @Override
    public void hideOrShowTopRightBlock(int visible) {
        topRightBlock.setVisibility(visible);
    }

    /**
     * Looks the container up by id on every call instead of caching it.
     */
    public LinearLayout getTopRightCorner() {
        return (LinearLayout) findViewById(R.id.fl_extended_layout);
    }
    public LinearLayout getTopLeftCorner() {
        return (LinearLayout) findViewById(R.id.fl_left_extended_layout);
    }

    public TextView getmUserFeedBack() {
        return mUserFeedBack;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCommRightListDataCall(CommRightListCall listCall) {
        mCommRightListCall = listCall;
    }

    @Override
    public void hideOrShowVideoSpeedList(boolean show) {
        mVideoSpeed.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    public void hideOrShowPlayListView(boolean show) {
        mPlayerSingle.setVisibility(show?View.VISIBLE:View.GONE);
    }

    @Override
    public void setVideoSpeedText(String speed) {
        if(mVideoSpeed != null){
            mVideoSpeed.setText(speed);
        }
    }

    @Override
    public TextView getTitleTextView() {
        return titleTextView;
    }

    @Override
    public ImageView getBlackImageView() {
        return backButton;
    }

    @Override
    public ImageView getScreenProjection() {
        return mScreenProjectionIv;
    }
}
