/*
 * Shows a countdown ad card with a top bar holding the remaining seconds and a close button, and a
 * bottom bar with a more button and a full-screen toggle. bindLogicData lets the base class read
 * the type and seconds, writes the seconds label, and then recomputes the margins and toggle icon
 * from the full-screen flag and the current player. Close ends the ad and asks VideoADUtil to
 * close the ad video. More reports an ad click, and the toggle asks VideoADUtil to switch the
 * player size.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.videoplayer.R;
import com.calbedor.videoplayer.widget.adview.util.VideoADUtil;
import com.calbedor.videoplayer.widget.videoplayer.AHVideoView;

public class ADTimerCardView extends AbstractADCardView implements View.OnClickListener {

    private View mTopLayout;
    private TextView mDescView;
    private TextView mLeftTimeView;
    private TextView mCloseView;
    private View mBottomLayout;
    private TextView mMoreView;
    private ImageView mFullView;

    public ADTimerCardView(Context context) {
        this(context, null);
    }

    public ADTimerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setCustomView() {
        mTopLayout = findView(R.id.video_ad_time_card_top_layout);
        mDescView = (TextView) findView(R.id.video_ad_time_card_desc);
        mLeftTimeView = (TextView) findView(R.id.video_ad_time_card_left_time);
        mCloseView = (TextView) findView(R.id.video_ad_time_card_close);
        mBottomLayout = findView(R.id.video_ad_time_card_bottom_layout);
        mMoreView = (TextView) findView(R.id.video_ad_time_card_more);
        mFullView = (ImageView) findView(R.id.video_ad_time_card_fullscreen);
        mCloseView.setOnClickListener(this);
        mMoreView.setOnClickListener(this);
        mFullView.setOnClickListener(this);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.video_ad_time_card_layout;
    }

    @Override
    public void bindLogicData(Object... args) {
        super.bindLogicData(args);
        // The label shows the seconds read at bind time; this class does not override
        // onUpdateLeftTime, so later base-class ticks leave the text unchanged.
        String text = mLeftTime + "秒";
        mLeftTimeView.setText(text);
        changeSpec();
    }

    private void changeSpec() {
        // Converts 5, 10, 15 and 50 dp to pixels; both bars get a 15 dp right margin in full
        // screen and 5 dp otherwise.
        int margin1px = VideoADUtil.dpToPxInt(mContext, 5);
        int margin2px = VideoADUtil.dpToPxInt(mContext, 10);
        int margin3px = VideoADUtil.dpToPxInt(mContext, 15);
        int margin4px = VideoADUtil.dpToPxInt(mContext, 50);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) mTopLayout.getLayoutParams();
        topParams.rightMargin = mIsFullScreen ? margin3px : margin1px;
        AHVideoView view = VideoADUtil.getCurrentAHVideoView();
        // The top margin changes only when the current player reports a top button, to 50 dp when
        // not full screen and 10 dp in full screen; otherwise the layout's existing value stays.
        if (view != null && view.mIsHasTopButton) {
            topParams.topMargin = (!mIsFullScreen) ? margin4px : margin2px;
        }
        mTopLayout.setLayoutParams(topParams);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
        bottomParams.rightMargin = mIsFullScreen ? margin3px : margin1px;
        mBottomLayout.setLayoutParams(bottomParams);
        // Shows the shrink image while in full screen and the enlarge image otherwise.
        mFullView.setBackgroundResource(mIsFullScreen ? R.drawable.ahlib_video_ad_smaller : R.drawable.ahlib_video_ad_bigger);
    }

    @Override
    public void finishAD() {
        super.finishAD();
    }

    @Override
    public void onClick(View v) {
        int clickViewID = v.getId();
        if (R.id.video_ad_time_card_close == clickViewID) {
            // finishAD runs first, so the listener hears onADEnd and the timer stops before the ad
            // video is closed.
            finishAD();
            VideoADUtil.closeADVideo();
        } else if (R.id.video_ad_time_card_more == clickViewID) {
            if (mADCardViewListener != null) {
                mADCardViewListener.onADClick();
            }
        } else if (R.id.video_ad_time_card_fullscreen == clickViewID) {
            VideoADUtil.switchBigAndSmall(getContext());
        }
    }


}
