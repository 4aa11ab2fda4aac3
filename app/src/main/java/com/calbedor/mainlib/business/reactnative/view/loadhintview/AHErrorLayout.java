/*
 * Shows a load-state panel over content. setErrorType stores a status code, and changeUI switches
 * between a loading section with an animated dot and a result section with an icon, tip text and
 * one of two action buttons. Text setters store a string and redraw the current status. The
 * set*View methods swap a custom illustration into the image container. Button clicks go to a
 * LoadActionListener together with the current status. The dot animation starts on attach and is
 * stopped and dropped on detach.
 */
package com.calbedor.mainlib.business.reactnative.view.loadhintview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.AHNetworkErrorView;
import com.calbedor.mainlib.common.view.AHNoDataView;
import com.calbedor.mainlib.common.view.AHNoNetworkView;

/**
 * 加载页面Layout
 * <p>
 * Activity 和网络交互之间需要一个页面来响应， activity 页面在用户打开的同时就要出现
 * 在网络请求时就需要有个canloading的动画， 如果请求成功会有两种状态，有数据和无数据,
 * 有数据时可以隐藏这个页面显示 activity，无数据时和有数据显示不同的信息， 有一个重试的按钮，
 * 如果请求失败，会显示 请求失败和网络无法连接两种状态，也需要有一个重试按钮进行重试
 */
public class AHErrorLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 提供了设置各种错误状态所显示提示文字内容
     */
    public static final int NETWORK_LOADING = 2;//加载中
    /**
     * changeUI handles codes 1 to 5, with NETWORK_NONE drawn the same as NETWORK_ERROR. Any other
     * value, including the initial 0, only logs.
     */
    public static final int NETWORK_ERROR = 3;// 没有网络或者网络不可用

    public static final int NODATA = 4;// 没有数据
    public static final int NODATA_ENABLE_CLICK = 5;//无数据并可点击

    @Deprecated
    public static final int NETWORK_NONE = 1;//没有网络,与type=3时的处理一致 used with type=3


    //当前的状态
    private int mCurrentStatus = 0;

    /**
     * The set*View methods hide this icon, and changeUI changes its image but never its
     * visibility, so once hidden it stays hidden.
     */
    private ImageView mIconIv; //显示图标

    private Context mContext;
    private String mNoDataTipContent;//no data 时候显示的文案
    private String mErrorTipContent;
    private String mFailActionContent;//失败的操作显示的内容
    /**
     * Gets no default in initView, so the no-data button stays hidden in NODATA_ENABLE_CLICK until
     * this is set.
     */
    private String mNoDataActionContent;
    private String mLoadingTipContent;
    private String mNoNetworkTipContent;
    private TextView mLoadingTipTv;
    private ImageView mLoadingDot;
    private ProgressBar mLoadingProgressBar;

    private View mLoadingLayout;
    private View mLoadResultLayout;
    private LinearLayout mImageContainer;
    private TextView mLoadResultTipTv;
    private TextView mLoadAssistTipTv;
    private TextView mFailFuncBtn;
    private TextView mNoDataFuncBtn;
    /**
     * Non-null only while mLoadingDot holds an AnimationDrawable and the view hasn't been
     * detached; when it is null, changeDotLoadingAnim does nothing.
     */
    private AnimationDrawable loadingDotAnimDrawable;

    private LoadActionListener mLoadActionListener;
    /**
     * Recomputed only in setErrorType; it selects the night text colors and button backgrounds in
     * changeUI.
     */
    private boolean isBlackMode = false;

    /**
     * The fail button calls onFailStatusAction and the no-data button calls onNoDataStatusAction,
     * each with the status at the moment of the click.
     */
    public interface LoadActionListener {
        void onFailStatusAction(View view, int status);

        void onNoDataStatusAction(View view, int status);
    }

    /**
     * Builds the whole view tree at once, so every widget field is set when the constructor
     * returns.
     */
    public AHErrorLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent and then added as this layout's child with addView below.
        View rootView = inflater.inflate(R.layout.ahlib_load_rn_layout, null);
        mLoadingLayout = rootView.findViewById(R.id.linear_loading_layout);
        mLoadResultLayout = rootView.findViewById(R.id.linear_noloading_layout);
        mLoadResultTipTv = (TextView) rootView.findViewById(R.id.tv_load_result_tip);
        mLoadAssistTipTv = (TextView) rootView.findViewById(R.id.tv_load_result_assist_tip);
        mImageContainer = (LinearLayout) rootView.findViewById(R.id.ah_error_layout_image_container);
        mIconIv = (ImageView) rootView.findViewById(R.id.iv_noloading_icon);
        mLoadingDot = (ImageView) rootView.findViewById(R.id.tm_loading_dot);
        mLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_loading);
        mLoadingTipTv = (TextView) rootView.findViewById(R.id.tv_loading_tip);
        mFailFuncBtn = (TextView) rootView.findViewById(R.id.btn_fail_func);
        mNoDataFuncBtn = (TextView) rootView.findViewById(R.id.btn_nodata_func);
        /**
         * 文案加载设置默认提示
         */
        if (TextUtils.isEmpty(mNoDataTipContent)) {
            // initView runs from the constructor before any setter can store text, so each of
            // these fields takes its string-resource default.
            mNoDataTipContent = getResources().getString(R.string.ahlib_load_nodata_tip);
        }
        if (TextUtils.isEmpty(mErrorTipContent)) {
            mErrorTipContent = getResources().getString(R.string.ahlib_load_error_tip);
        }
        if (TextUtils.isEmpty(mLoadingTipContent)) {
            mLoadingTipContent = getResources().getString(R.string.ahlib_load_layout_tip);
        }
        if (TextUtils.isEmpty(mNoNetworkTipContent)) {
            mNoNetworkTipContent = getResources().getString(R.string.ahlib_load_nonetwork_tip);
        }

        if (TextUtils.isEmpty(mFailActionContent)) {
            mFailActionContent = getResources().getString(R.string.ahlib_load_fail_action_content);
        }
        // Both buttons share this listener, and onClick tells them apart by view id.
        mFailFuncBtn.setOnClickListener(this);
        mNoDataFuncBtn.setOnClickListener(this);
        addView(rootView);
        // This sets a ColorDrawable background, which setErrorType later casts to ColorDrawable; a
        // background of another drawable type would make that cast fail.
        setBackgroundColor(getResources().getColor(R.color.ahlib_color09));
        // Being clickable makes this layout take touches, so they don't reach the views
        // underneath.
        setClickable(true);
        /**
         * loading
         */
        mLoadingDot.setImageResource(R.drawable.ahlib_loading_dot);
        // Keeps the drawable only if it is an AnimationDrawable; otherwise the field stays null
        // and the dot animation calls have no effect.
        if (mLoadingDot.getDrawable() != null && mLoadingDot.getDrawable() instanceof AnimationDrawable) {
            loadingDotAnimDrawable = (AnimationDrawable) mLoadingDot.getDrawable();
        }
    }

    /**
     * set icon style
     *
     * @param resId
     */
    public void setIcon(int resId) {
        // changeUI sets its own icon for the error and no-data statuses, so a custom icon lasts
        // only until the next such redraw.
        mIconIv.setImageResource(resId);
    }

    public void setIcon(Drawable drwable) {
        mIconIv.setImageDrawable(drwable);
    }

    /**
     * 设置错误情况下的文案提示
     */
    public void setErrorMessage(String content) {
        // Each content setter redraws the current status right away; while the status is still 0,
        // the redraw only logs.
        mErrorTipContent = content;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置无数据情况下的文案提示
     *
     * @param content
     */
    public void setNoDataContent(String content) {
        mNoDataTipContent = content;
        LogUtil.i("AHRNLoadHintView", "setNoDataContent = " + content + "，type:" + mCurrentStatus);
        changeUI(mCurrentStatus);
    }

    public void setNoDataView() {
        // Replaces whatever the container held with a new illustration and hides the default icon;
        // refreshContainer then lays the new child out.
        AHNoDataView noDataView = new AHNoDataView(mContext);
        mImageContainer.removeAllViews();
        mImageContainer.addView(noDataView);
        mIconIv.setVisibility(GONE);
        refreshContainer();
    }

    public void setLoadingTipContent(String content) {
        mLoadingTipContent = content;
        changeUI(mCurrentStatus);
    }

    public void setNoNetworkTipContent(String content) {
        mNoNetworkTipContent = content;
        changeUI(mCurrentStatus);
    }

    /**
     * Shown only when the text is non-empty. changeUI never touches this view, so the text
     * persists across status changes.
     */
    public void setLoadReultAssistContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mLoadAssistTipTv.setText(content);
            mLoadAssistTipTv.setVisibility(VISIBLE);
        } else {
            mLoadAssistTipTv.setVisibility(GONE);
        }
    }

    public void setNoNetworkView() {
        AHNoNetworkView noNetworkView = new AHNoNetworkView(mContext);
        mImageContainer.removeAllViews();
        mImageContainer.addView(noNetworkView);
        mIconIv.setVisibility(GONE);
        refreshContainer();
    }

    public void setFailActionContent(String content) {
        mFailActionContent = content;
        changeUI(mCurrentStatus);
    }

    public void setNetworkErrorView() {
        AHNetworkErrorView errorView = new AHNetworkErrorView(mContext);
        mImageContainer.removeAllViews();
        mImageContainer.addView(errorView);
        mIconIv.setVisibility(GONE);
        refreshContainer();
    }

    public void setNoDataActionContent(String content) {
        mNoDataActionContent = content;
        changeUI(mCurrentStatus);
    }

    /**
     * Stores the text without a redraw; it appears on the next changeUI call for
     * NODATA_ENABLE_CLICK.
     */
    public void setNoDataActionContentNoUI(String content) {
        mNoDataActionContent = content;
    }

    public String getNoDataActionContent() {
        return mNoDataActionContent;
    }

    public int getErrorState() {
        return mCurrentStatus;
    }

    public void setActionListener(LoadActionListener loadActionListener) {
        mLoadActionListener = loadActionListener;
    }

    /**
     * show the state of the errorlayout and show load or nodata view
     *
     * @param stateType NETWORK_ERROR or NODATA
     */
    public void setErrorType(int stateType) {
        mCurrentStatus = stateType;
        // Night mode is on only when the background color is exactly Color.BLACK (0xFF000000). The
        // cast requires the background to be a ColorDrawable.
        isBlackMode = ((ColorDrawable) getBackground()).getColor() == Color.BLACK;
        LogUtil.i("AHRNLoadHintView---》mCurrentStatus", mCurrentStatus + "");
        changeUI(stateType);
    }

    private void changeUI(int stateType) {
        switch (stateType) {
            case NETWORK_LOADING:
                mLoadingLayout.setVisibility(VISIBLE);
                mLoadResultLayout.setVisibility(INVISIBLE);
                // An empty loading text leaves the previous text in place.
                if (!TextUtils.isEmpty(mLoadingTipContent)) {
                    mLoadingTipTv.setText(mLoadingTipContent);
                }
                changeDotLoadingAnim(loadingDotAnimDrawable, true);
                break;
            // NETWORK_NONE falls through, so it renders exactly like NETWORK_ERROR.
            case NETWORK_NONE:
            case NETWORK_ERROR:
                mIconIv.setImageResource(R.drawable.ahlib_load_fail);
                mLoadingLayout.setVisibility(INVISIBLE);
                mLoadResultLayout.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(mErrorTipContent)) {
                    mLoadResultTipTv.setVisibility(VISIBLE);
                    mLoadResultTipTv.setText(mErrorTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahlib_color09) : getResources()
                            .getColor(R.color.ahlib_color21));
                } else {
                    mLoadResultTipTv.setVisibility(INVISIBLE);
                }
                mNoDataFuncBtn.setVisibility(INVISIBLE);
                // The fail button is visible only when its text is non-empty, and colors and
                // background are applied only in that case. For example, with the default text it
                // is visible, and after setFailActionContent("") it is hidden.
                boolean hasFailActionText = !TextUtils.isEmpty(mFailActionContent);
                mFailFuncBtn.setVisibility(hasFailActionText ? VISIBLE : INVISIBLE);
                if (mFailFuncBtn.getVisibility() == VISIBLE) {
                    mFailFuncBtn.setTextColor(isBlackMode ? getResources().getColor(R.color.ahlib_color09)
                            : getResources().getColor(R.color.ahlib_card_view_tag_color));
                    mFailFuncBtn.setBackgroundResource(
                            isBlackMode ? R.drawable.ahlib_error_layout_night_btn_bg : R.drawable.ahlib_error_layout_day_btn_bg);
                }
                mFailFuncBtn.setText(mFailActionContent);
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            case NODATA:
                mIconIv.setImageResource(R.drawable.ahlib_load_no_data);
                mLoadingLayout.setVisibility(INVISIBLE);
                mLoadResultLayout.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(mNoDataTipContent)) {
                    mLoadResultTipTv.setVisibility(VISIBLE);
                    mLoadResultTipTv.setText(mNoDataTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahlib_color09) : getResources()
                            .getColor(R.color.ahlib_color21));
                } else {
                    mLoadResultTipTv.setVisibility(INVISIBLE);
                }
                // Plain NODATA hides both buttons, so it offers no action. NODATA_ENABLE_CLICK
                // below is the variant that can show the no-data button.
                mFailFuncBtn.setVisibility(INVISIBLE);
                mNoDataFuncBtn.setVisibility(INVISIBLE);
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            case NODATA_ENABLE_CLICK:
                mIconIv.setImageResource(R.drawable.ahlib_load_no_data);
                mLoadingLayout.setVisibility(INVISIBLE);
                mLoadResultLayout.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(mNoDataTipContent)) {
                    mLoadResultTipTv.setVisibility(VISIBLE);
                    mLoadResultTipTv.setText(mNoDataTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahlib_color09) : getResources()
                            .getColor(R.color.ahlib_color21));
                } else {
                    mLoadResultTipTv.setVisibility(INVISIBLE);
                }
                mFailFuncBtn.setVisibility(INVISIBLE);
                boolean btnActionText = !TextUtils.isEmpty(mNoDataActionContent);
                mNoDataFuncBtn.setVisibility(btnActionText ? VISIBLE : INVISIBLE);
                if (mNoDataFuncBtn.getVisibility() == VISIBLE) {
                    mNoDataFuncBtn.setTextColor(isBlackMode ? getResources().getColor(R.color.ahlib_color09)
                            : getResources().getColor(R.color.ahlib_card_view_tag_color));
                    mNoDataFuncBtn.setBackgroundResource(
                            isBlackMode ? R.drawable.ahlib_error_layout_night_btn_bg : R.drawable.ahlib_error_layout_day_btn_bg);
                }
                mNoDataFuncBtn.setText(mNoDataActionContent);
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            default:
                LogUtil.e("AHLoadLayout not surport the state!!!");
                break;
        }
    }

    /**
     * With needPlay false the animation is stopped only if it is running. With needPlay true start
     * is always called. A null drawable does nothing.
     */
    private void changeDotLoadingAnim(AnimationDrawable animDrawable, boolean needPlay) {
        if (animDrawable != null) {
            if (!needPlay) {
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                    LogUtil.e("stop dot anim");
                }
            } else {
                animDrawable.start();
                LogUtil.e("start dot anim");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fetches the drawable again after a detach cleared the field, then starts the dot
        // animation whatever the current status is.
        if (loadingDotAnimDrawable == null && mLoadingDot.getDrawable() instanceof AnimationDrawable) {
            loadingDotAnimDrawable = (AnimationDrawable) mLoadingDot.getDrawable();
        }
        changeDotLoadingAnim(loadingDotAnimDrawable, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        changeDotLoadingAnim(loadingDotAnimDrawable, false);
        // After this, changeDotLoadingAnim does nothing until the view is attached to a window
        // again.
        loadingDotAnimDrawable = null;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; if no listener is set, the click is ignored.
        if (v.getId() == R.id.btn_fail_func) {
            if (mLoadActionListener != null) {
                mLoadActionListener.onFailStatusAction(v, mCurrentStatus);
            }
        } else if (v.getId() == R.id.btn_nodata_func) {
            if (mLoadActionListener != null) {
                mLoadActionListener.onNoDataStatusAction(v, mCurrentStatus);
            }
        }
    }

    /**
     * 对外提供 获取textview 的对象
     *
     * @return TextView
     */
    public TextView getLoadResultTextView() {
        // Callers can edit these views directly, but changeUI overwrites their text and visibility
        // on the next redraw of a status that sets them.
        return mLoadResultTipTv;
    }

    /**
     * 对外提供获取 当前loadinglayout context  文本
     *
     * @return TextView
     */
    public TextView getLoadingTextView() {
        return mLoadingTipTv;
    }

    public TextView getFailTextView() {
        return mFailFuncBtn;
    }

    public TextView getNoDataTextView() {
        return mNoDataFuncBtn;
    }

    /**
     * 对外提供隐藏加载动画，显示有数据情况的view
     */

    public void dismiss() {
        // dismiss and show change only this view's visibility. mCurrentStatus and the dot
        // animation are left as they are.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 判断是否加载错误
     * <p>
     * true:NETWORK_ERROR
     *
     * @return
     */
    public boolean isLoadError() {
        // Only NETWORK_ERROR counts; NETWORK_NONE renders the same panel but returns false.
        return mCurrentStatus == NETWORK_ERROR;
    }

    /**
     * 判断是否加载中
     *
     * @return
     */
    public boolean isLoading() {
        return mCurrentStatus == NETWORK_LOADING;
    }

    /**
     * Posts a pass that measures this view EXACTLY at its current width and height and lays it out
     * at its current bounds, so a newly added illustration gets sized and placed. Exceptions from
     * that pass are printed.
     */
    private void refreshContainer() {
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AHErrorLayout.this.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                    AHErrorLayout.this.layout(getLeft(), getTop(), getRight(), getBottom());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
