/*
 * Builds a refresh header that stacks a guide image above a ring animation, an indicator text and
 * an ellipsis. initView sizes the image to two fifths of the screen width, with a 20dp top margin.
 * setHeaderImageUrl and setHeaderImageStatus resize the whole header and give it a negative top
 * margin equal to its height, so it stays hidden above the list until it is pulled into view.
 * onState switches the animation and texts for each refresh state, and onStateRefresh offers a
 * quieter variant used during short image pulls.
 */
package com.calbedor.mainlib.common.view.headerimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.mainlib.R;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public class HeaderImageView extends AbsRefreshableHeaderView {

    private static final String TAB = HeaderImageView.class.getSimpleName();

    private AHPictureView mIvheaderGuide;
    private TextView vEllipsis;
    private TextView vIndictor;
    private AHRingAnimView vRingAnimView;

    private int mHeaderImageHeight;

    public HeaderImageView(Context context) {
        super(context);
    }

    public HeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        initView(context);
    }

    /**
     * 初始化View，头图高度为屏幕宽度的2/5，距顶部20dp
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ahlib_image_refresh_header, this);

        mIvheaderGuide = (AHPictureView) findViewById(R.id.header_guide_image);

        // Integer math: a 1080px-wide screen gives 1080/5*2 = 432px.
        mHeaderImageHeight = ScreenUtils.getScreenWidth(getContext())/5*2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeaderImageHeight);
        layoutParams.topMargin = ScreenUtils.dpToPxInt(context,20);
        mIvheaderGuide.setLayoutParams(layoutParams);

        vRingAnimView = (AHRingAnimView) findViewById(R.id.ring_anim_view);
        vIndictor = (TextView) findViewById(R.id.tv_pull_indicator);
        vEllipsis = (TextView) findViewById(R.id.tv_ellipsis);
    }

    private void showIndicatorText(int resId) {
        vIndictor.setText(resId);
    }

    private void showIndicatorText(String indictor) {
        // An empty string leaves the previous indicator text in place.
        if (TextUtils.isEmpty(indictor)) return;
        vIndictor.setText(indictor);
    }

    @Override
    public void setHeaderImageStatus(final boolean visable, final int refreshTransitionHeight) {
        // Only hiding the image with a non-zero height resizes the header. setHeaderImageUrl
        // passes true and 0, so the taller layout it sets just before is kept and only the
        // visibility changes.
        if (!visable && refreshTransitionHeight!= 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshTransitionHeight);
            layoutParams.topMargin = -refreshTransitionHeight;
            setLayoutParams(layoutParams);
        }
        mIvheaderGuide.setVisibility(visable?VISIBLE:GONE);
    }

    @Override
    public void setHeaderImageUrl(String url, final int refreshTransitionHeight) {
        if (TextUtils.isEmpty(url)) return;

        // The height covers the image, its 20dp margin and the refresh area; the matching negative
        // top margin hides all of it above the list.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getHeaderImageHeight() + refreshTransitionHeight);
        layoutParams.topMargin = -(getHeaderImageHeight() + refreshTransitionHeight);
        setLayoutParams(layoutParams);

        setHeaderImageStatus(true, 0);

        mIvheaderGuide.setPictureUrl(url, true);
    }

    @Override
    public int getHeaderImageHeight() {
        // Adds the 20dp top margin so callers get the full vertical space the image uses.
        return mHeaderImageHeight + ScreenUtils.dpToPxInt(getContext(),20);
    }

    @Override
	public void onState(AHUIRefreshView.HeaderState state) {
		if (state == null) {
            return;
        }
		// Only STATE_REFRESHING starts the ring and shows the ellipsis; every other handled state
		// stops the ring and hides the ellipsis.
		switch (state) {
		case STATE_RESET:
			vRingAnimView.stop();
            vEllipsis.setVisibility(GONE);
			break;
		case STATE_PULL_TO_REFRESH:
			vRingAnimView.stop();
            showIndicatorText(mPullStatusIndictorText);
            vEllipsis.setVisibility(GONE);
			break;
		case STATE_RELEASE_TO_REFRESH:
			vRingAnimView.stop();
            showIndicatorText(mReleaseStatusIndictorText);
            vEllipsis.setVisibility(GONE);
			break;
		case STATE_REFRESHING:
            vRingAnimView.start();
            showIndicatorText(mRefreshingStatusIndictorText);
            vEllipsis.setVisibility(VISIBLE);
			break;
		default:
			break;
		}
	}

    /**
     * Stops the ring and hides the ellipsis but keeps the current indicator text, unlike the
     * onState cases.
     */
    public void onStateRefresh() {
        vRingAnimView.stop();
        vEllipsis.setVisibility(GONE);
    }

	/**
	 * Progress updates have no visible effect on this header.
	 */
	@Override
	public void setProgress(float progress) {

	}

}
