/*
 * A refresh header that stacks a pull indicator (ring animation plus text) and tips row with a
 * full-height advert container, hidden above its parent by a negative top margin equal to its
 * height so that pulling reveals it. Refresh states arrive through onState and drive text and ring
 * in processHeaderState, while onStateAdvert swaps in advert hints. The loading style must be set
 * before initView, which inflates one of two layouts and finds the views that every other view
 * method dereferences. While attached, a layout listener on the activity content view recomputes
 * the usable height and resizes header and advert container.
 */
package com.calbedor.uikit.refresh.pull;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.nav.AHRingAnimView;
import com.calbedor.commonlib.view.AHTextGradientView;
import com.calbedor.uikit.refresh.base.AHUIRefreshHeaderView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

//包含了广告和下拉刷新UI交互
public class PullRefreshHeader extends AHUIRefreshHeaderView {

    //广告覆盖式加载样式
    public static final int ADVERT_LOADING_STYLE_COVER = 0;
    //线性加载样式
    public static final int ADVERT_LOADING_STYLE_LINEAR = 1;

    /**
     * Picks the inflated layout and the layout-params class of the advert container; changing it
     * after initView leaves those mismatched.
     */
    private int mLoadingStyle = ADVERT_LOADING_STYLE_COVER;
    private View mContainer;
    private AHRingAnimView vRingAnimView;
    private AHTextGradientView vIndicator;


    private View vPullTipsView;
    private FrameLayout vAdvertContentLayout;

    private Context mContext;

    /**
     * Height of the advert container and value returned by getMaxHeaderHeight; the header height
     * adds mTipsHeight to it only in linear style.
     */
    private int mUsefulHeight;
    /**
     * Rounded to the nearest pixel by adding 0.5 before truncating, e.g. 44.6 gives 45.
     */
    private int mTipsHeight;

    /**
     * Only setLightIndicatorStyle sets this true, and only in cover style.
     */
    private boolean mIsLightStyle;
    private int mDarkColor;
    private int mLightColor;

    private View vCurrentAdvertView;

    /**
     * Advert hint texts shown by onStateAdvert; the setters below ignore empty replacements.
     */
    private String pullAdvertTextStr = "继续下拉,查看广告";

    private String pullReleaseAdvertTextStr = "松开后,查看广告详情";
    /**
     * Starts at STATE_RESET, so a first onState(STATE_RESET) counts as a repeat and is ignored.
     */
    private AHUIRefreshView.HeaderState mHeaderState = AHUIRefreshView.HeaderState.STATE_RESET;
    private StateOnAdvert mStateOnAdvert = StateOnAdvert.AD_STATE_NONE;
    /**
     * 获取activity中content区域的view，监听该view的尺寸变化，在变化时，重新设置头布局的高度
     */
    private View theRealRootView;
    /**
     * Last nonzero content bottom seen, so layouts that keep the same bottom do no work.
     */
    private int theRealRootViewHeight;

    private final View.OnLayoutChangeListener usefulHeightListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // A zero bottom is skipped so heights are never derived from a content view with no
            // size.
            if (bottom == 0) {
                return;
            }
            if (theRealRootViewHeight != bottom) {
                theRealRootViewHeight = bottom;
                // Example: bottom 2000 and status bar 60 give usefulHeight 1940.
                int usefulHeight = theRealRootViewHeight - AppBarThemeHelper.getStatusBarHeight(mContext);
                LogUtil.d("AdvertRefreshHeader", "mUsefulHeight=" + mUsefulHeight + ",usefulHeight" + usefulHeight);
                if (mUsefulHeight != usefulHeight) {
                    mUsefulHeight = usefulHeight;
                    // In cover style this yields header height 1940 and topMargin -1940;
                    // adjustTopMargin does nothing if the params are null.
                    adjustTopMargin((ViewGroup.MarginLayoutParams) getLayoutParams());
                    ViewGroup.LayoutParams layoutParams = vAdvertContentLayout.getLayoutParams();
                    layoutParams.height = mUsefulHeight;
                    vAdvertContentLayout.setLayoutParams(layoutParams);
                }

            }

        }
    };

    public PullRefreshHeader(Context context) {
        super(context);
    }

    public PullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty; the views are built only when a caller invokes initView.
     */
    @Override
    public void init(Context context) {

    }

    public void initView(Context context) {

        mContext = context;

        if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            mContainer = LayoutInflater.from(context).inflate(R.layout.uikit_pull_load_advert_header, null);
        } else {
            mContainer = LayoutInflater.from(context).inflate(R.layout.uikit_pull_load_advert_header_v2, null);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContainer.setLayoutParams(lp);
        // Inflated with no parent, so the RelativeLayout params are set explicitly before adding.
        addView(mContainer, lp);

        vRingAnimView = (AHRingAnimView) mContainer.findViewById(R.id.ahlib_common_pull_load_advert_ring_anim_view);
        vIndicator = (AHTextGradientView) mContainer.findViewById(R.id.ahlib_common_pull_load_advert_indicator);
        vPullTipsView = mContainer.findViewById(R.id.ahlib_common_pull_load_advert_tips_layout);
        vAdvertContentLayout = (FrameLayout) mContainer.findViewById(R.id.ahlib_common_pull_load_advert_header_content);

        // Initial estimate from screen height minus status bar; the layout listener replaces it
        // once the content view reports a different height.
        mUsefulHeight = ScreenUtils.getScreenHeight(mContext) - AppBarThemeHelper.getStatusBarHeight(mContext) + 2;
        mTipsHeight = (int) (0.5f + mContext.getResources().getDimension(R.dimen.ahlib_advert_pull_tips_h_v2));

        ViewGroup.MarginLayoutParams lp2;
        // The params class must match the advert container's parent in each layout: FrameLayout
        // for cover, LinearLayout for linear.
        if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            vIndicator.setGradientStyle(true);

            lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mUsefulHeight);
        } else {
            vIndicator.setGradientStyle(false);

            lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mUsefulHeight);
        }

        vAdvertContentLayout.setLayoutParams(lp2);

        // These setters fill the inherited text fields that processHeaderState reads.
        setPullStatusIndictorText("  下拉刷新…");
        setReleaseStatusIndictorText("松开刷新");
        setRefreshingStatusIndictorText("  刷新中…");

        mDarkColor = mContext.getResources().getColor(R.color.ahlib_common_color04);
        mLightColor = mContext.getResources().getColor(R.color.ahlib_common_color09);

        // Linear style forces dark text; cover style keeps the default dark flag and the ring
        // visibility from its layout.
        if (mLoadingStyle == ADVERT_LOADING_STYLE_LINEAR) {
            mIsLightStyle = false;
            vIndicator.setTextColor(mDarkColor);
            vRingAnimView.setVisibility(View.VISIBLE);
        }
    }


    // 需要在initView之前设置
    public void setAdvertLoadingStyle(int style) {
        mLoadingStyle = style;
    }

    public int getAdvertLoadingStyle() {
        return mLoadingStyle;
    }

    /**
     * Sets the header height and shifts it up by the same amount so it sits fully above the top
     * edge; e.g. linear with usefulHeight 1940 and tips 120 gives height 2060 and topMargin -2060.
     */
    public void adjustTopMargin(ViewGroup.MarginLayoutParams params) {
        if (params != null) {

            if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
                params.height = mUsefulHeight;
                params.topMargin = -params.height;
            } else {
                params.height = mUsefulHeight + mTipsHeight;
                params.topMargin = -mUsefulHeight - mTipsHeight;
            }

            setLayoutParams(params);
        }
    }

    /**
     * Registers on the content view once per attach; mContext must be an Activity or the cast
     * throws ClassCastException.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (theRealRootView == null) {
            Activity activity = AppBarThemeHelper.findTopActivity((Activity) mContext);
            theRealRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            theRealRootView.addOnLayoutChangeListener(usefulHeightListener);
        }
    }

    /**
     * Unregisters and clears the reference, so the next attach registers again instead of stacking
     * listeners.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (theRealRootView != null) {
            theRealRootView.removeOnLayoutChangeListener(usefulHeightListener);
            theRealRootView = null;
        }
    }

    /**
     * Passing the current view again is a no-op; otherwise every existing child is replaced by the
     * new view.
     */
    public void setContentView(View view) {
        if (view != vCurrentAdvertView) {
            this.vCurrentAdvertView = view;

            vAdvertContentLayout.removeAllViews();
            vAdvertContentLayout.addView(view);
        }
    }

    public View getContentView() {
        return vCurrentAdvertView;
    }

    @Override
    public void setProgress(float progress) {

    }

    /**
     * Null or repeated states are ignored, so processHeaderState runs only on a transition.
     */
    @Override
    public void onState(AHUIRefreshView.HeaderState state) {
        if (state != null && mHeaderState != state) {
            mHeaderState = state;
            processHeaderState();
        }
    }

    public void processHeaderState() {
        // Tips are made visible again on every state change, undoing any earlier
        // showPullTipView(false).
        showPullTipView(true);
        switch (mHeaderState) {
            case STATE_RESET:
                // The ring is only driven while visible; light style in cover mode sets it GONE.
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.stop();
                }
                break;
            case STATE_PULL_TO_REFRESH:
                if (vRingAnimView.getVisibility() == View.VISIBLE) {
                    vRingAnimView.start();
                }
                // The pull text is set plainly, while release and refreshing texts go through
                // setGradientText.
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
            default:
                break;
        }
    }

    /**
     * Hiding takes effect only in cover style; in linear style the tips row always stays visible.
     */
    public void showPullTipView(boolean pShow) {
        if (pShow) {
            vPullTipsView.setVisibility(View.VISIBLE);
        } else {
            if (mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
                vPullTipsView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The state is stored even when unchanged or AD_STATE_NONE, but NONE leaves every view
     * untouched.
     */
    public void onStateAdvert(StateOnAdvert stateOnAd) {
        if (stateOnAd == null) {
            return;
        }

        mStateOnAdvert = stateOnAd;

        switch (stateOnAd) {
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
            case AD_STATE_NONE:
            default:
                break;
        }
    }

    /**
     * Gradient text is used in every combination except light style together with cover style.
     */
    private void setGradientText(AHTextGradientView view, String pText) {
        if (!(mIsLightStyle && mLoadingStyle == ADVERT_LOADING_STYLE_COVER)) {
            view.setGradientText(pText);
        } else {
            // No gradient effect in light style with cover loading
            view.setText(pText);
        }
    }

    /**
     * Restores dark text and shows the ring; does nothing if already dark.
     */
    public void setDarkIndicatorStyle() {
        if (mIsLightStyle) {
            mIsLightStyle = false;
            vIndicator.setTextColor(mDarkColor);
            vRingAnimView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Light style is only allowed in cover style, where it hides the ring.
     */
    public void setLightIndicatorStyle() {
        if (!mIsLightStyle && mLoadingStyle == ADVERT_LOADING_STYLE_COVER) {
            mIsLightStyle = true;
            vIndicator.setTextColor(mLightColor);
            vRingAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's space, so the header height set by
     * adjustTopMargin still matches.
     */
    public void showAdvert(boolean pShow) {
        if ((vAdvertContentLayout.getVisibility() == View.VISIBLE) != pShow) {
            if (pShow) {
                vAdvertContentLayout.setVisibility(View.VISIBLE);
            } else {
                vAdvertContentLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Excludes mTipsHeight, so in linear style it is smaller than the header height.
     */
    public int getMaxHeaderHeight() {
        return mUsefulHeight;
    }

    public StateOnAdvert getStateOnAdvert() {
        return mStateOnAdvert;
    }

    // 修改下拉查看广告的提示文字，空值忽略
    public void setPullAdvertText(String pullHint) {
        if (TextUtils.isEmpty(pullHint)) {
            return;
        }

        pullAdvertTextStr = pullHint;
    }

    /**
     * Empty or null input leaves the previous release hint unchanged.
     */
    public void setPullReleaseAdvertText(String pullReleaseHint) {
        if (TextUtils.isEmpty(pullReleaseHint)) {
            return;
        }

        pullReleaseAdvertTextStr = pullReleaseHint;
    }

    /**
     * Advert pull stage, stored by onStateAdvert and returned by getStateOnAdvert.
     */
    public enum StateOnAdvert {
        /**
         * 未拉动广告，包括（普通下拉 和 没下拉到广告）
         */
        AD_STATE_NONE,
        /**
         * 拉动可查看广告
         */
        AD_STATE_IN,
        /**
         * 拉到最顶端，全屏广告
         */
        AD_STATE_FULL
    }

}
