/*
 * Full-page loading overlay for the web view activities. It inflates a fixed layout, sizes the
 * loading animation from the screen width, and shows a background image and loading view once
 * until removeWebView resets that. isLoadFish stops the animation and fades the overlay out. The
 * optional back button reports clicks through PageCloseListener.
 */
package com.pingan.anydoor.hybird.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.view.loadingview.LoadingView;

public class LoadingPageView extends RelativeLayout implements View.OnClickListener {

    private final String TAG = "LoadingPageView";
    private LoadingView mLoadingView;
    private ImageView mReturn;
    private ImageView mImageLoadingBGView;
    private TextView mTextView;
    /**
     * Guards showLoadingImg so the loading view and background are set up only once per cycle.
     */
    private boolean hasShowLoading = false;

    public LoadingPageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        View view = inflate(context, R.layout.rym_right_webview_gif, this);

        mLoadingView = (LoadingView) view.findViewById(R.id.rym_right_web_load_gif1);
        mReturn = (ImageView) view.findViewById(R.id.rym_loading_back_image);
        mTextView = (TextView) view.findViewById(R.id.rym_right_web_load_text);
        mTextView.setTextColor(Color.parseColor("#6C000000"));
        mImageLoadingBGView = (ImageView) view.findViewById(R.id.rym_right_web_loading_bg);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The loading view is a square one tenth of the screen width, e.g. 108x108 px on a 1080 px
        // wide screen. It is centered horizontally, 35 dp above the layout's center view.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels / 10;
        layoutParams.height = getResources().getDisplayMetrics().widthPixels / 10;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.rym_bk_right_gif_center_view);
        layoutParams.bottomMargin = Tools.dip2px(context, 35);
        mLoadingView.setLayoutParams(layoutParams);
    }

    public void setTip(String tip) {
        // Null or empty tips are ignored, so the layout's default text remains.
        if (mTextView != null && !TextUtils.isEmpty(tip)) {
            mTextView.setText(tip);
        }
    }

    /**
     * Shows the back image and routes its clicks to callBack, which is read at click time; each
     * call installs a new listener.
     */
    public void setReurnVisiable() {
        if (mReturn != null) {
            mReturn.setVisibility(View.VISIBLE);
            mReturn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onClose();
                    }
                }
            });
        }
    }

    /**
     * The image id is applied only on the first call of a cycle. If mLoadingView is null the flag
     * stays false, so later calls set the background again.
     */
    public void showLoadingImg(int id) {
        if (!hasShowLoading) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
                hasShowLoading = true;
                Logger.d("", "showLoadingImg");
            }
            if (mImageLoadingBGView != null) {
                mImageLoadingBGView.setImageResource(id);
            }
        }
    }

    /**
     * Only resets the one-time flag so the next showLoadingImg runs fully again; no view is
     * removed here.
     */
    public void removeWebView() {
        hasShowLoading = false;

    }

    public void startAnimation() {
        if (mLoadingView != null) {
            mLoadingView.startAnimation();
        }
    }

    public void stopAnimation() {
        if (mLoadingView != null) {
            mLoadingView.stopAnimation();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hides the loading view when the overlay leaves the window.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fades out over 500 ms, then sets GONE and restores alpha to 1, so a later
     * setVisibility(VISIBLE) shows the overlay fully opaque.
     */
    public void isLoadFish() {
        stopAnimation();
        animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
                setAlpha(1);
            }
        });

    }

    /**
     * Public and also set through setPageCloseCallBack; null means back-button clicks do nothing.
     */
    public PageCloseListener callBack;


    public void setPageCloseCallBack(PageCloseListener callBack) {
        this.callBack = callBack;
    }

    public interface PageCloseListener {
        public void onClose();
    }
}
