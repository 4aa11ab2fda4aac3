/*
 * Refresh header that holds an advert panel above the list, together with a tips row showing
 * status text and a ring animation. Callers set a style with setAdvertLoadingStyle and then call
 * initView, which inflates the layout, sizes the panel and sets the texts; the constructors and
 * init build nothing. onState drives the ordinary refresh texts and onStateAdvert drives the
 * advert prompts, and both write to the same indicator. While the header is attached, a layout
 * listener on the activity content view keeps the usable height, the header's negative top margin
 * and the panel height in step with the window.
 */
package com.calbedor.commonlib.view.refreshableview.advert;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.AHTextGradientView;
import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

public class AdvertRefreshHeader extends AbsRefreshableHeaderView {

    /**
     * The cover style (0) sizes the header to the panel alone and allows the light indicator. The
     * linear style (1) adds the tips height and always uses the dark indicator with the ring.
     */
    public static final int ADVERT_LOADING_STYLE_COVER = 0;
    public static final int ADVERT_LOADING_STYLE_LINEAR = 1;


    private View mContainer;

    /**
     * Read by initView and the layout code, so it must be set before initView to take effect.
     */
    private int mLoadingStyle = ADVERT_LOADING_STYLE_COVER;

    private AHRingAnimView vRingAnimView;
    private AHTextGradientView vIndicator;

    /**
     * Indicator colours for the dark and light looks; setIndicatorTextColor can replace
     * mDarkColor.
     */
    private int mDarkColor;
    private int mLightColor;
    private boolean mIsLightStyle;

    private View vPullTipsView;
    private View vCurrentAdvertView;
    private FrameLayout vAdvertContentLayout;
    private Context mContext;

    //可拉动广告距离
    private int mUsefulHeight;
    /**
     * Height of the tips row in pixels, added to the header only in the linear style.
     */
    private int mTipsHeight;

    private String pullAdvertTextStr = "继续下拉,查看广告";
    private String pullReleaseAdvertTextStr = "松开后,查看广告详情";

    /**
     * Last state handled by onState; because it starts at STATE_RESET, an initial reset call is
     * skipped.
     */
    private AHUIRefreshView.HeaderState mHeaderState = AHUIRefreshView.HeaderState.STATE_RESET;
    private StateOnAdvert mStateOnAdvert = StateOnAdvert.AD_STATE_NONE;

    /**
     * Activity content view watched while attached; null while detached.
     */
    private View theRealRootView;
    /**
     * Last bottom seen on the content view, used to skip layout passes that did not change it.
     */
    private int theRealRootViewHeight;
    private final View.OnLayoutChangeListener usefulHeightListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A bottom of 0 means the content view has not been laid out yet. Example: bottom 1920
            // with a 60px status bar gives a usable height of 1860.
            if (bottom != 0&&theRealRootViewHeight!=bottom) {
                theRealRootViewHeight = bottom;
                int usefulHeight = theRealRootViewHeight-AppBarThemeHelper.getStatusBarHeight(mContext);
                LogUtils.d("AdvertRefreshHeader","mUsefulHeight="+mUsefulHeight+",usefulHeight"+usefulHeight);
                // An unchanged usable height needs no relayout.
                if(mUsefulHeight==usefulHeight){
                    return;
                }
                mUsefulHeight = usefulHeight;
                // Reapplies the header height and margin first, then stretches the advert panel to
                // the new height.
                adjustTopMargin((MarginLayoutParams) getLayoutParams());
                ViewGroup.LayoutParams randsLayoutParams = vAdvertContentLayout.getLayoutParams();
                randsLayoutParams.height = mUsefulHeight;
                vAdvertContentLayout.setLayoutParams(randsLayoutParams);
            }
        }
    };

    @Override
    public void init(Context context) {
    }

    public AdvertRefreshHeader(Context context) {
        super(context);
    }

    public AdvertRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after setAdvertLoadingStyle and before the header is attached, because it stores
     * the context that onAttachedToWindow casts to Activity.
     */
    public void initView(Context context) {
        mContext = context;

        if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            mContainer = LayoutInflater.from(context).inflate(R.layout.ahlib_common_pull_load_advert_header, null);
        } else {
            mContainer = LayoutInflater.from(context).inflate(R.layout.ahlib_common_pull_load_advert_header_v2, null);
        }
        ViewGroup.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mContainer.setLayoutParams(lp);
        addView(mContainer, lp);

        vRingAnimView = (AHRingAnimView) mContainer.findViewById(R.id.ahlib_common_pull_load_advert_ring_anim_view);
        vIndicator = (AHTextGradientView) mContainer.findViewById(R.id.ahlib_common_pull_load_advert_indicator);
        vPullTipsView = mContainer.findViewById(R.id.ahlib_common_pull_load_advert_tips_layout);
        vAdvertContentLayout = (FrameLayout) mContainer.findViewById(R.id.ahlib_common_pull_load_advert_header_content);


        // Starting estimate before the content view reports its size: screen height minus the
        // status bar, plus 2 pixels. The layout listener later replaces it with the measured
        // value.
        mUsefulHeight = ScreenUtils.getScreenHeight(mContext) - AppBarThemeHelper.getStatusBarHeight(mContext) + 2;
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 59.6 becomes 60.
        mTipsHeight = (int) (mContext.getResources().getDimension(R.dimen.ahlib_advert_pull_tips_h_v2) + 0.5f);

        ViewGroup.MarginLayoutParams advertLP;

        if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            vIndicator.setGradientStyle(true);
            advertLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mUsefulHeight);
        } else {
            vIndicator.setGradientStyle(false);
            advertLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mUsefulHeight);
        }

        vAdvertContentLayout.setLayoutParams(advertLP);

        // Replaces the inherited pull, release and refreshing texts that processHeaderState shows.
        setPullStatusIndictorText("  下拉刷新…");
        setReleaseStatusIndictorText("松开刷新");
        setRefreshingStatusIndictorText("  刷新中…");

        mDarkColor = mContext.getResources().getColor(R.color.ahlib_common_color04);
        mLightColor = mContext.getResources().getColor(R.color.ahlib_common_color09);

        // The linear style is forced to the dark look with the ring visible;
        // setLightIndicatorStyle can never change that.
        if (mLoadingStyle == ADVERT_LOADING_STYLE_LINEAR) {
            mIsLightStyle = false;
            vIndicator.setTextColor(mDarkColor);
            vRingAnimView.setVisibility(View.VISIBLE);
        }

    }

    public void setAdvertLoadingStyle(int loadingStyle) {
        mLoadingStyle = loadingStyle;
    }

    public int getAdvertLoadingStyle() {
        return mLoadingStyle;
    }

    /**
     * Hides the header above its parent with a top margin equal to minus its own height. Example:
     * a usable height of 1800 and tips of 60 give height 1800 and margin -1800 in the cover style,
     * and 1860 and -1860 in the linear style.
     */
    public void adjustTopMargin(ViewGroup.MarginLayoutParams mlp) {
        if (mlp != null) {
            if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
                mlp.height = mUsefulHeight;
                mlp.topMargin = -mUsefulHeight;
            } else {
                mlp.height = mUsefulHeight + mTipsHeight;
                mlp.topMargin = -mUsefulHeight - mTipsHeight;
            }
            setLayoutParams(mlp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (theRealRootView==null) {
            // Registered once per attach; detaching removes the listener and clears the reference,
            // so a later attach registers it again.
            theRealRootView = AppBarThemeHelper.findTopActivity((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
            theRealRootView.addOnLayoutChangeListener(usefulHeightListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (theRealRootView!=null) {
            theRealRootView.removeOnLayoutChangeListener(usefulHeightListener);
            theRealRootView = null;
        }
    }

    public void setContentView(View adView) {
        // Passing the current advert view again does nothing; a different view replaces every
        // child of the panel.
        if (adView != vCurrentAdvertView) {
            vCurrentAdvertView = adView;
            vAdvertContentLayout.removeAllViews();
            vAdvertContentLayout.addView(vCurrentAdvertView);
        }
    }

    public View getContentView(){
        return vCurrentAdvertView;
    }

    @Override
    public void setProgress(float progress) {
    }

    @Override
    public void onState(AHUIRefreshView.HeaderState state) {
        if (state == null) {
            return;
        }
        // A state reported twice in a row does not restart the ring or rewrite the text.
        if (state != mHeaderState) {
            mHeaderState = state;
            processHeaderState();
        }
    }

    public void processHeaderState() {
        // Every state shows the tips again, undoing showPullTipView(false).
        showPullTipView(true);
        switch (mHeaderState) {
            case STATE_RESET:
                // The ring is touched only while visible; in the light style it is GONE and stays
                // idle.
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.stop();
                }
                break;
            case STATE_PULL_TO_REFRESH:
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.start();
                }
                vIndicator.setText(mPullStatusIndictorText);
                break;
            case STATE_RELEASE_TO_REFRESH:
                setGradientText(vIndicator, mReleaseStatusIndictorText);
                break;
            case STATE_REFRESHING:
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.start();
                }
                setGradientText(vIndicator, mRefreshingStatusIndictorText);
                break;
        }
    }

    /**
     * Only the cover style can hide the tips; in the linear style they stay visible.
     */
    public void showPullTipView(boolean show) {
        if (show) {
            vPullTipsView.setVisibility(View.VISIBLE);
        } else if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            vPullTipsView.setVisibility(View.INVISIBLE);
        }
    }

    public enum StateOnAdvert {
        AD_STATE_NONE, AD_STATE_IN, AD_STATE_FULL
    }

    /**
     * The state is stored even for AD_STATE_NONE, which changes nothing on screen;
     * getStateOnAdvert returns it.
     */
    public void onStateAdvert(StateOnAdvert state) {
        if (state == null) {
            return;
        }
        mStateOnAdvert = state;
        switch (mStateOnAdvert) {
            case AD_STATE_IN:
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.stop();
                }
                setGradientText(vIndicator, pullAdvertTextStr);
                break;
            case AD_STATE_FULL:
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.stop();
                }
                setGradientText(vIndicator, pullReleaseAdvertTextStr);
                break;
        }
    }

    /**
     * Plain text is used in the light cover style, and gradient text in every other case.
     */
    private void setGradientText(AHTextGradientView indicatorTV, String text) {
        if (mIsLightStyle && mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            indicatorTV.setText(text);
        } else {
            indicatorTV.setGradientText(text);
        }
    }

    /**
     * Reverses setLightIndicatorStyle by restoring the dark colour and a visible ring; does
     * nothing if the look is already dark.
     */
    public void setDarkIndicatorStyle() {
        if (mIsLightStyle) {
            mIsLightStyle = false;
            vIndicator.setTextColor(mDarkColor);
            vRingAnimView.setVisibility(View.VISIBLE);
        }
    }

    public void setIndicatorTextColor(@ColorInt int color){
        // Later setDarkIndicatorStyle calls reuse this colour; it is applied at once, even in the
        // light style.
        mDarkColor = color;
        vIndicator.setTextColor(mDarkColor);
    }

    public void setLightIndicatorStyle() {
        // The light look is possible only in the cover style, and the ring is hidden while it is
        // active.
        if (!mIsLightStyle && mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            mIsLightStyle = true;
            vIndicator.setTextColor(mLightColor);
            vRingAnimView.setVisibility(View.GONE);
        }
    }

    public void showAdvert(boolean show) {
        // Parsed as (visibility == VISIBLE) != show, so visibility changes only when it differs
        // from the request; hiding uses INVISIBLE, which keeps the panel's size.
        if (vAdvertContentLayout.getVisibility() == View.VISIBLE != show) {
            if (show) {
                vAdvertContentLayout.setVisibility(View.VISIBLE);
            } else {
                vAdvertContentLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the usable height only; in the linear style the header itself is taller by
     * mTipsHeight.
     */
    public int getMaxHeaderHeight() {
        return mUsefulHeight;
    }

    public StateOnAdvert getStateOnAdvert() {
        return mStateOnAdvert;
    }

    public void setPullAdvertText(String pullAdvertTextStr) {
        // Null or empty text keeps the current prompt.
        if(TextUtils.isEmpty(pullAdvertTextStr)){
            return;
        }
        this.pullAdvertTextStr = pullAdvertTextStr;
    }

    public void setPullReleaseAdvertText(String pullReleaseAdvertTextStr) {
        // Null or empty text keeps the current release prompt.
        if(TextUtils.isEmpty(pullReleaseAdvertTextStr)){
            return;
        }
        this.pullReleaseAdvertTextStr = pullReleaseAdvertTextStr;
    }
}
