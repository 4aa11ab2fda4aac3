/*
 * Shows one full-area page state over other content: a loading panel with an animated dot
 * drawable, or a result panel with an icon, a tip, an assist tip and an action button for network
 * error, no network or no data. Texts come from XML attributes, fall back to string resources, and
 * can be replaced by setters or by an AHLoadingConfig. Each setter stores its value and re-runs
 * changeUI with the stored status, so a state already on screen refreshes at once. setLoadingType
 * records the status and changeUI applies it. Button clicks go through onClick to a
 * LoadActionListener, and the dot animation follows both the state and window attach and detach.
 */
package com.calbedor.uikit.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AHUILoadingView extends LinearLayout implements View.OnClickListener {

    /**
     * The six state codes that setLoadingType and changeUI switch on; HIDE_LAYOUT has no case in
     * changeUI, so applying it only logs and leaves the panels as they were.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_NONE = 2;
    public static final int NODATA = 3;
    public static final int NETWORK_LOADING = 4;
    public static final int HIDE_LAYOUT = 5;
    public static final int NODATA_ENABLE_CLICK = 6;

    /**
     * Source-retention IntDef, so lint can check constants passed where it is applied and nothing
     * remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NETWORK_ERROR, NETWORK_NONE, NODATA, NETWORK_LOADING, HIDE_LAYOUT, NODATA_ENABLE_CLICK})
    public @interface LoadingType {
    }

    private View mLoadingLayout;//进入加载的页面
    private View mLoadResultLayout;//进入失败的页面
    private TextView mLoadResultTipTv;//加载结果的提示信息TextView
    private TextView mLoadAssistTipTv;//加载结果辅助提示信息TextView
    private LinearLayout mImageContainer;
    private ImageView mIconIv;//加载结果的Icon
    private ImageView mLoadingDot;//加载中的动画Icon
    private ProgressBar mLoadingProgressBar;//加载中的进度条
    private ProgressBar mNightLoadingProgressBar;//加载中的进度条,夜间模式
    private TextView mLoadingTipTv;//加载中的提示信息TextView
    private TextView mFailFuncBtn;//加载失败的下的操作按钮
    private TextView mNoDataFuncBtn;//加载无数据时的操作按钮

    /**
     * Tip and action texts, filled from XML attributes and then from string resources in initView
     * when empty; changeUI overwrites them with non-empty AHLoadingConfig values.
     */
    private String mNoDataTipContent;
    private String mNoDataAssistTipContent;
    private String mErrorTipContent;
    private String mErrorAssistTipContent;

    private String mLoadingTipContent;

    private String mNoNetworkTipContent;
    private String mNoNetworkAssistTipContent;
    private String mFailActionContent;

    /**
     * Unlike the other texts this one gets no resource default, so the NODATA_ENABLE_CLICK button
     * stays hidden until an attribute, setter or config supplies it.
     */
    private String mNoDataActionContent;

    /**
     * Drawable ids put into mIconIv by changeUI for the error, no-data and no-network states; a
     * config value of 0 leaves them unchanged.
     */
    private int mNoDataImageResource = R.drawable.ahpic_load_no_data;
    private int mErrorImageResourc = R.drawable.ahpic_load_fail_new;
    private int mNoNetworkImageResource = R.drawable.ahpic_load_no_network;
    protected Context mContext;
    /**
     * Starts as HIDE_LAYOUT, so setter calls before the first setLoadingType reach changeUI's
     * default branch and only store their values.
     */
    private int mCurrentStatus = HIDE_LAYOUT;
    private LoadActionListener mLoadActionListener;
    private Drawable loadingDrawable;
    private boolean isBlackMode = false;
    private boolean isFromPhoto = false;

    /**
     * -2 means no custom colour; any other value is applied to the no-data button in the
     * NODATA_ENABLE_CLICK state after the default styling.
     */
    private int mNoDataActionTextColour = -2; //用-2作为状态位
    /**
     * Null means keep the day or night drawable; otherwise it replaces the no-data button
     * background in the NODATA_ENABLE_CLICK state.
     */
    private Drawable mNoDataActionBackground = null;

    /**
     * Taken from mLoadingDot in initView and again in onAttachedToWindow; onDetachedFromWindow
     * clears it, which turns changeDotLoadingAnim into a no-op while detached.
     */
    private AnimationDrawable loadingDotAnimDrawable;

    /**
     * Zero means no scale; read only when setNoNetworkView builds its view, so it must be set
     * before that call.
     */
    private float noNetWorkViewScale;
    private ViewGroup.MarginLayoutParams errorViewLayoutParams;

    /**
     * Optional overrides that changeUI copies into the fields on each call, so non-empty config
     * values win over values given to the setters.
     */
    private AHLoadingConfig mAHLoadingConfig;


    /**
     * Reads no attributes, so every text starts from its string resource default in initView.
     */
    public AHUILoadingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Attributes are read before init so initView only fills in the texts the XML left empty.
     */
    public AHUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getValueFromAttrs(attrs);
        init();
    }

    public AHUILoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getValueFromAttrs(attrs);
        init();
    }

    private void init() {
        initView();
    }

    /**
     * Inflates the state layout, binds its views, fills empty texts with resource defaults, wires
     * both buttons to onClick and grabs the dot animation. Because inflation passes no parent, the
     * layout attributes of the inflated root are not applied and addView gives it default
     * LinearLayout params.
     */
    protected void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahload_load_layout, null);
        mLoadingLayout = view.findViewById(R.id.linear_loading_layout);
        mLoadResultLayout = view.findViewById(R.id.linear_noloading_layout);
        mLoadResultTipTv = (TextView) view.findViewById(R.id.tv_load_result_tip);
        mLoadAssistTipTv = (TextView) view.findViewById(R.id.tv_load_result_assist_tip);
        mImageContainer = (LinearLayout) view.findViewById(R.id.ah_error_layout_image_container);
        mIconIv = (ImageView) view.findViewById(R.id.iv_noloading_icon);
        mLoadingDot = (ImageView) view.findViewById(R.id.tm_loading_dot);
        mLoadingProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_loading);
        mNightLoadingProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_loading_for_night);
        mLoadingTipTv = (TextView) view.findViewById(R.id.tv_loading_tip);
        mFailFuncBtn = (TextView) view.findViewById(R.id.btn_fail_func);
        mNoDataFuncBtn = (TextView) view.findViewById(R.id.btn_nodata_func);

        // TextUtils.isEmpty treats both null (an absent attribute) and "" as empty, so either
        // falls back to the resource string.
        if (TextUtils.isEmpty(mNoDataTipContent)) {
            mNoDataTipContent = getResources().getString(R.string.ahpic_load_nodata_tip);
        }
        if (TextUtils.isEmpty(mNoDataAssistTipContent)) {
            mNoDataAssistTipContent = getResources().getString(R.string.ahpic_load_nodata_assist_tip);
        }
        if (TextUtils.isEmpty(mErrorTipContent)) {
            mErrorTipContent = getResources().getString(R.string.ahpic_load_error_tip);
        }
        if (TextUtils.isEmpty(mErrorAssistTipContent)) {
            mErrorAssistTipContent = getResources().getString(R.string.ahpic_load_error_assist_tip);
        }
        if (TextUtils.isEmpty(mLoadingTipContent)) {
            mLoadingTipContent = getResources().getString(R.string.ahpic_load_layout_tip);
        }
        if (TextUtils.isEmpty(mNoNetworkTipContent)) {
            mNoNetworkTipContent = getResources().getString(R.string.ahpic_load_nonetwork_tip);
        }
        if (TextUtils.isEmpty(mNoNetworkAssistTipContent)) {
            mNoNetworkAssistTipContent = getResources().getString(R.string.ahpic_load_nonetwork_assist_tip);
        }
        if (TextUtils.isEmpty(mFailActionContent)) {
            mFailActionContent = getResources().getString(R.string.ahpic_load_fail_action_content);
        }

        mFailFuncBtn.setOnClickListener(this);
        mNoDataFuncBtn.setOnClickListener(this);

        addView(view);
        setBackgroundColor(getResources().getColor(R.color.ahpic_color09));
        // A clickable view consumes the touches it receives, so taps on this overlay do not reach
        // views behind it.
        setClickable(true);

        // The dot animation is only kept when the resource inflates to an AnimationDrawable;
        // otherwise loadingDotAnimDrawable stays null and changeDotLoadingAnim ignores start and
        // stop.
        mLoadingDot.setImageResource(R.drawable.ahpic_loading_dot);
        if (mLoadingDot.getDrawable() != null) {
            if (mLoadingDot.getDrawable() instanceof AnimationDrawable) {
                loadingDotAnimDrawable = (AnimationDrawable) mLoadingDot.getDrawable();
            }
        }

    }

    /**
     * TypedArray.getString gives null for attributes not set in XML, which initView then replaces;
     * recycle must come after all reads because the array is returned to a shared pool.
     */
    private void getValueFromAttrs(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.AHUILoadingView);
        mNoDataTipContent = a.getString(R.styleable.AHUILoadingView_noDataTipContent);
        mNoDataAssistTipContent = a.getString(R.styleable.AHUILoadingView_noDataAssistTipContent);
        mErrorTipContent = a.getString(R.styleable.AHUILoadingView_failTipContent);
        mErrorAssistTipContent = a.getString(R.styleable.AHUILoadingView_failAssistTipContent);
        mNoNetworkTipContent = a.getString(R.styleable.AHUILoadingView_noNetworkTipContent);
        mNoNetworkAssistTipContent = a.getString(R.styleable.AHUILoadingView_noNetworkAssistTipContent);
        mLoadingTipContent = a.getString(R.styleable.AHUILoadingView_loadingTipContent);
        mFailActionContent = a.getString(R.styleable.AHUILoadingView_failActionName);
        mNoDataActionContent = a.getString(R.styleable.AHUILoadingView_noDataActionName);
        a.recycle();
    }

    /**
     * 设置进入失败的View
     *
     * @param view
     */
    public void setErrorView(View view) {
        // Replaces whatever the container held and hides mIconIv. changeUI never sets mIconIv
        // visibility, so the custom view stays in place across later state changes, even though
        // changeUI still sets the icon image.
        mImageContainer.removeAllViews();
        mImageContainer.addView(view);
        mIconIv.setVisibility(View.GONE);
    }

    /**
     * 设置加载失败时的提示信息
     *
     * @param errorTipContent
     */
    public void setErrorMessage(String errorTipContent) {
        // Stored first, then shown right away only if the current status is NETWORK_ERROR; a
        // non-empty config error tip overwrites it inside changeUI.
        mErrorTipContent = errorTipContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载失败时的提示信息
     *
     * @param errorTipContent
     * @param errorAssistTipContent
     */
    public void setErrorMessage(String errorTipContent, String errorAssistTipContent) {
        mErrorTipContent = errorTipContent;
        mErrorAssistTipContent = errorAssistTipContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载失败时的提示信息
     *
     * @param errorTipContent
     * @param errorAssistTipContent
     */
    public void setErrorMessage(String errorTipContent,
                                String errorAssistTipContent,
                                @DrawableRes int errorImageResource) {
        mErrorTipContent = errorTipContent;
        mErrorAssistTipContent = errorAssistTipContent;
        // A config error image that is not 0 replaces this id on the next changeUI, since the
        // config is copied over the fields there.
        mErrorImageResourc = errorImageResource;
        changeUI(mCurrentStatus);
    }


    /**
     * 设置加载无数据时的提示信息
     *
     * @param noDataContent
     */
    public void setNoDataContent(String noDataContent) {
        // Same pattern as setErrorMessage: store, then refresh through changeUI, which shows it in
        // the NODATA and NODATA_ENABLE_CLICK states.
        mNoDataTipContent = noDataContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载无数据时的提示信息
     *
     * @param noDataContent
     * @param noDataAssistTipContent
     */
    public void setNoDataContent(String noDataContent, String noDataAssistTipContent) {
        mNoDataTipContent = noDataContent;
        mNoDataAssistTipContent = noDataAssistTipContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载无数据时的提示信息
     *
     * @param noDataContent
     * @param noDataAssistTipContent
     */
    public void setNoDataContent(String noDataContent,
                                 String noDataAssistTipContent,
                                 @DrawableRes int imageResource) {
        mNoDataTipContent = noDataContent;
        mNoDataAssistTipContent = noDataAssistTipContent;
        mNoDataImageResource = imageResource;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置无数据空态图
     */
    public void setNoDataView() {
        // Builds a new AHNoDataView each time and swaps it in, hiding mIconIv for as long as the
        // view is not replaced.
        AHNoDataView noDataView = new AHNoDataView(mContext);
        mImageContainer.removeAllViews();
        mImageContainer.addView(noDataView);
        mIconIv.setVisibility(View.GONE);
    }

    /**
     * 设置加载中的提示信息
     *
     * @param loadingTipContent
     */
    public void setLoadingTipContent(String loadingTipContent) {
        mLoadingTipContent = loadingTipContent;
        changeUI(mCurrentStatus);
    }


    /**
     * 设置加载无网络的提示信息
     *
     * @param noNetWorkTipContent
     */
    public void setNoNetworkTipContent(String noNetWorkTipContent) {
        mNoNetworkTipContent = noNetWorkTipContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载无网络的提示信息
     *
     * @param noNetWorkTipContent
     * @param noNetworkAssistTipContent
     */
    public void setNoNetworkTipContent(String noNetWorkTipContent, String noNetworkAssistTipContent) {
        mNoNetworkTipContent = noNetWorkTipContent;
        mNoNetworkAssistTipContent = noNetworkAssistTipContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载无网络的提示信息
     *
     * @param noNetWorkTipContent
     * @param noNetworkAssistTipContent
     */
    public void setNoNetworkTipContent(String noNetWorkTipContent,
                                       String noNetworkAssistTipContent,
                                       @DrawableRes int imageResource) {
        mNoNetworkTipContent = noNetWorkTipContent;
        mNoNetworkAssistTipContent = noNetworkAssistTipContent;
        mNoNetworkImageResource = imageResource;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置无网络空态图
     */
    public void setNoNetworkView() {
        AHNoNetworkView noNetworkView = new AHNoNetworkView(mContext);
        // A scale of 0, the field default, skips setScale so the view keeps its own size.
        if (noNetWorkViewScale != 0) {
            noNetworkView.setScale(noNetWorkViewScale);
        }
        mImageContainer.removeAllViews();
        mImageContainer.addView(noNetworkView);
        mIconIv.setVisibility(View.GONE);
    }

    /**
     * 设置accessory图片的缩放
     *
     * @param scale
     */
    public void setNoNetWorkViewScale(float scale) {
        // Stored only; a no-network view already in the container keeps its old scale until
        // setNoNetworkView builds a new one.
        this.noNetWorkViewScale = scale;
    }

    /**
     * 设置加载失败的操作按钮内容
     *
     * @param failActionContent
     */
    public void setFailActionContent(String failActionContent) {
        mFailActionContent = failActionContent;
        changeUI(mCurrentStatus);
    }

    /**
     * 设置加载失败的辅助提示
     *
     * @param tip
     */
    public void setLoadReultAssistContent(String tip) {
        // Writes the TextView directly without touching the stored assist texts, so the next
        // changeUI for a result state puts the stored text back.
        if (!TextUtils.isEmpty(tip)) {
            mLoadAssistTipTv.setText(tip);
            mLoadAssistTipTv.setVisibility(VISIBLE);
        } else {
            mLoadAssistTipTv.setVisibility(GONE);
        }
    }

    /**
     * 设置网络异常缺省页layout
     *
     * @param errorViewLayoutParams
     */
    public void setNetworkErrorViewLayoutParams(ViewGroup.MarginLayoutParams errorViewLayoutParams) {
        // Read by setNetworkErrorView when it adds the view, so it must be set before that call;
        // null means default params.
        this.errorViewLayoutParams = errorViewLayoutParams;
    }

    /**
     * 设置有网络空态图
     */
    public void setNetworkErrorView() {
        AHNetworkErrorView errorView = new AHNetworkErrorView(mContext);
        mImageContainer.removeAllViews();
        // With params, addView uses them for the child; without, the container creates its default
        // params.
        if (errorViewLayoutParams != null) {
            mImageContainer.addView(errorView, errorViewLayoutParams);
        } else {
            mImageContainer.addView(errorView);
        }
        mIconIv.setVisibility(View.GONE);
    }

    /**
     * Shown only in the NODATA_ENABLE_CLICK state, where an empty value hides the no-data button.
     */
    public void setNoDataActionContent(String actionContent) {
        mNoDataActionContent = actionContent;
        changeUI(mCurrentStatus);
    }

    /**
     * Returns the last value given to setLoadingType, whatever state it names.
     */
    public int getErrorState() {
        return mCurrentStatus;
    }

    /**
     * A config that carries a listener replaces this one on the next changeUI.
     */
    public void setActionListener(LoadActionListener l) {
        mLoadActionListener = l;
    }

    /**
     * 设置加载状态ui显示和隐藏
     *
     * @param errorState
     */
    public void setLoadingType(int errorState) {
        // The status is stored even if changeUI has no case for it, so later setter refreshes and
        // isLoading or isLoadError use this value.
        mCurrentStatus = errorState;
        changeUI(errorState);
    }

    /**
     * 改变加载状态的UI
     *
     * @param errorState
     */
    private void changeUI(int errorState) {
        // One square size for mIconIv, applied on every call so that icon size stays the same in
        // every state.
        int accessoryWidth = ScreenUtils.dpToPxInt(mContext, 160);
        // Config values are copied into the fields rather than read at draw time, so setting the
        // config to null later keeps the values already copied.
        if (mAHLoadingConfig != null) {
            if (mAHLoadingConfig.getNetworkErrorImageResource() != 0) {
                mErrorImageResourc = mAHLoadingConfig.getNetworkErrorImageResource();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getErrorTipContent())) {
                mErrorTipContent = mAHLoadingConfig.getErrorTipContent();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getErrorAssistTipContent())) {
                mErrorAssistTipContent = mAHLoadingConfig.getErrorAssistTipContent();
            }

            if (mAHLoadingConfig.getNoDataImageResource() != 0) {
                mNoDataImageResource = mAHLoadingConfig.getNoDataImageResource();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getNoDataTipContent())) {
                mNoDataTipContent = mAHLoadingConfig.getNoDataTipContent();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getNoDataAssistTipContent())) {
                mNoDataAssistTipContent = mAHLoadingConfig.getNoDataAssistTipContent();
            }

            if (mAHLoadingConfig.getNoNetworkImageResource() != 0) {
                mNoNetworkImageResource = mAHLoadingConfig.getNoNetworkImageResource();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getNoNetworkTipContent())) {
                mNoNetworkTipContent = mAHLoadingConfig.getNoNetworkTipContent();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getNoNetworkAssistTipContent())) {
                mNoNetworkAssistTipContent = mAHLoadingConfig.getNoNetworkAssistTipContent();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getFailActionContent())) {
                mFailActionContent = mAHLoadingConfig.getFailActionContent();
            }
            if (!TextUtils.isEmpty(mAHLoadingConfig.getNoDataActionContent())) {
                mNoDataActionContent = mAHLoadingConfig.getNoDataActionContent();
            }
            // The listener is replaced only when the config carries one, so one given to
            // setActionListener is kept otherwise.
            if (mAHLoadingConfig.getLoadActionListener() != null) {
                mLoadActionListener = mAHLoadingConfig.getLoadActionListener();
            }
        }

        // Assumes mIconIv already has layout params, which inflation from the layout gives it.
        ViewGroup.LayoutParams params = mIconIv.getLayoutParams();

        params.width = accessoryWidth;
        params.height = accessoryWidth;
        mIconIv.setLayoutParams(params);

        switch (errorState) {

            case NETWORK_LOADING:
                mLoadingLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the result panel's space in the layout, while
                // the result states hide the loading panel with GONE.
                mLoadResultLayout.setVisibility(View.INVISIBLE);

                // An empty loading tip leaves the previous text in the TextView instead of
                // clearing it.
                if (!TextUtils.isEmpty(mLoadingTipContent)) {
                    mLoadingTipTv.setText(mLoadingTipContent);
                }
                changeDotLoadingAnim(loadingDotAnimDrawable, true);
                break;
            case NETWORK_ERROR:
                mIconIv.setImageResource(mErrorImageResourc);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadResultLayout.setVisibility(View.VISIBLE);
                // For each result state the tip and the assist tip are hidden when empty, and
                // coloured for night or day from isBlackMode when shown.
                if (!TextUtils.isEmpty(mErrorTipContent)) {
                    mLoadResultTipTv.setVisibility(View.VISIBLE);
                    mLoadResultTipTv.setText(mErrorTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_color21));
                } else {
                    mLoadResultTipTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mErrorAssistTipContent)) {
                    mLoadAssistTipTv.setVisibility(View.VISIBLE);
                    mLoadAssistTipTv.setText(mErrorAssistTipContent);
                    mLoadAssistTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color25)
                            : getResources().getColor(R.color.ahpic_color24));
                } else {
                    mLoadAssistTipTv.setVisibility(View.GONE);
                }

                // NETWORK_ERROR shows only the fail button, and only when the fail action text is
                // non-empty.
                mNoDataFuncBtn.setVisibility(View.GONE);
                mFailFuncBtn.setVisibility(TextUtils.isEmpty(mFailActionContent) ? View.GONE : View.VISIBLE);
                mFailFuncBtn.setText(mFailActionContent);
                // Colours and background are set only for a visible button; a hidden one keeps its
                // earlier styling.
                if (mFailFuncBtn.getVisibility() == View.VISIBLE) {
                    mFailFuncBtn
                            .setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_card_view_tag_color));
                    mFailFuncBtn
                            .setBackgroundResource(isBlackMode ? R.drawable.ahpic_error_layout_night_btn_bg : R.drawable.ahpic_error_layout_day_btn_bg);
                }
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            case NODATA:
                mIconIv.setImageResource(mNoDataImageResource);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadResultLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mNoDataTipContent)) {
                    mLoadResultTipTv.setVisibility(View.VISIBLE);
                    mLoadResultTipTv.setText(mNoDataTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_color21));
                } else {
                    mLoadResultTipTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mNoDataAssistTipContent)) {
                    mLoadAssistTipTv.setVisibility(View.VISIBLE);
                    mLoadAssistTipTv.setText(mNoDataAssistTipContent);
                    mLoadAssistTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color25)
                            : getResources().getColor(R.color.ahpic_color24));
                } else {
                    mLoadAssistTipTv.setVisibility(View.GONE);
                }

                // Plain NODATA shows neither button, so the listener can not be reached from this
                // state.
                mFailFuncBtn.setVisibility(View.GONE);
                mNoDataFuncBtn.setVisibility(View.GONE);
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            case NETWORK_NONE:
                mIconIv.setImageResource(mNoNetworkImageResource);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadResultLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mNoNetworkTipContent)) {
                    mLoadResultTipTv.setVisibility(View.VISIBLE);
                    mLoadResultTipTv.setText(mNoNetworkTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_color21));
                } else {
                    mLoadResultTipTv.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mNoNetworkAssistTipContent)) {
                    mLoadAssistTipTv.setVisibility(View.VISIBLE);
                    mLoadAssistTipTv.setText(mNoNetworkAssistTipContent);
                    mLoadAssistTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color25)
                            : getResources().getColor(R.color.ahpic_color24));
                } else {
                    mLoadAssistTipTv.setVisibility(View.GONE);
                }
                mNoDataFuncBtn.setVisibility(View.GONE);
                // Unlike NETWORK_ERROR, the button is styled even when hidden; styling a hidden
                // button has no visible effect.
                mFailFuncBtn.setVisibility(TextUtils.isEmpty(mFailActionContent) ? View.GONE : View.VISIBLE);
                mFailFuncBtn
                        .setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_card_view_tag_color));
                mFailFuncBtn
                        .setBackgroundResource(isBlackMode ? R.drawable.ahpic_error_layout_night_btn_bg : R.drawable.ahpic_error_layout_day_btn_bg);
                mFailFuncBtn.setText(mFailActionContent);
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            // Same texts and icon as NODATA, plus the no-data button when its action text is
            // non-empty.
            case NODATA_ENABLE_CLICK:
                mIconIv.setImageResource(mNoDataImageResource);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadResultLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mNoDataTipContent)) {
                    mLoadResultTipTv.setVisibility(View.VISIBLE);
                    mLoadResultTipTv.setText(mNoDataTipContent);
                    mLoadResultTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_color21));
                } else {
                    mLoadResultTipTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mNoDataAssistTipContent)) {
                    mLoadAssistTipTv.setVisibility(View.VISIBLE);
                    mLoadAssistTipTv.setText(mNoDataAssistTipContent);
                    mLoadAssistTipTv.setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color25)
                            : getResources().getColor(R.color.ahpic_color24));
                } else {
                    mLoadAssistTipTv.setVisibility(View.GONE);
                }

                mFailFuncBtn.setVisibility(View.GONE);

                mNoDataFuncBtn.setVisibility(TextUtils.isEmpty(mNoDataActionContent) ? View.GONE : View.VISIBLE);

                if (mNoDataFuncBtn.getVisibility() == VISIBLE) {
                    mNoDataFuncBtn
                            .setTextColor(isBlackMode ? getResources().getColor(R.color.ahpic_color09) : getResources().getColor(R.color.ahpic_card_view_tag_color));
                    mNoDataFuncBtn
                            .setBackgroundResource(isBlackMode ? R.drawable.ahpic_error_layout_night_btn_bg : R.drawable.ahpic_error_layout_day_btn_bg);

                }

                mNoDataFuncBtn.setText(mNoDataActionContent);

                // Applied after the day or night colour so a custom colour always wins; the same
                // holds for the custom background below.
                if (mNoDataActionTextColour != -2) {
                    mNoDataFuncBtn.setTextColor(mNoDataActionTextColour);
                }

                if (mNoDataActionBackground != null) {
                    mNoDataFuncBtn.setBackground(mNoDataActionBackground);
                }
                changeDotLoadingAnim(loadingDotAnimDrawable, false);
                break;
            // HIDE_LAYOUT and any value outside the six codes land here: only a log line, no view
            // changes.
            default:
                LogUtil.e("AHLoadLayout not surport the state!!!");
                break;
        }

    }

    /**
     * 设置夜间模式
     *
     * @param blackMode
     */
    public void setBlackMode(boolean blackMode) {
        // With true, night colours, backgrounds and the night progress bar are applied at once and
        // the dot animation is stopped. With false only the flag changes: the background and
        // loading views keep their current look, and the text and button colours switch to day on
        // the next changeUI.
        isBlackMode = blackMode;
        if (blackMode) {
            this.setBackgroundColor(getResources().getColor(R.color.ahpic_color16));
            mLoadingProgressBar.setVisibility(View.GONE);
            mLoadingTipTv.setVisibility(View.GONE);
            mLoadingDot.setVisibility(View.GONE);
            mNightLoadingProgressBar.setVisibility(View.VISIBLE);
            changeDotLoadingAnim(loadingDotAnimDrawable, false);
            // Sets a fixed night icon; the next changeUI for a result state replaces it with that
            // state's image.
            mIconIv.setImageResource(R.drawable.ahpic_pb_img_icon_empty_fail);
            mLoadResultTipTv.setTextColor(getResources().getColor(R.color.ahpic_color09));
            mLoadAssistTipTv.setTextColor(getResources().getColor(R.color.ahpic_color25));
            mFailFuncBtn.setTextColor(getResources().getColorStateList(R.color.ahpic_color09));
            mFailFuncBtn.setBackgroundResource(isBlackMode ? R.drawable.ahpic_error_layout_night_btn_bg : R.drawable.ahpic_error_layout_day_btn_bg);
            mNoDataFuncBtn.setTextColor(getResources().getColorStateList(R.color.ahpic_color09));
            mNoDataFuncBtn.setBackgroundResource(isBlackMode ? R.drawable.ahpic_error_layout_night_btn_bg : R.drawable.ahpic_error_layout_day_btn_bg);
        }
    }

    /**
     * onFailStatusAction comes from the fail button, shown in NETWORK_ERROR and NETWORK_NONE;
     * onNoDataStatusAction comes from the no-data button, shown only in NODATA_ENABLE_CLICK.
     */
    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }

    /**
     * Null does nothing, so a missing or cleared drawable is ignored. Stop is called only when the
     * animation is running; start is always called.
     */
    private void changeDotLoadingAnim(AnimationDrawable animationDrawable, boolean start) {

        if (animationDrawable == null) {
            return;
        }
        if (!start) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                LogUtil.e("stop dot anim");
            }
        } else {
            animationDrawable.start();
            LogUtil.e("start dot anim");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Gets the drawable back after onDetachedFromWindow cleared the reference, so a view that
        // is detached and attached again still animates.
        if (loadingDotAnimDrawable == null && mLoadingDot.getDrawable() instanceof AnimationDrawable) {
            loadingDotAnimDrawable = (AnimationDrawable) mLoadingDot.getDrawable();
        }
        // The animation starts on attach whatever the current status; the next changeUI into a
        // result state stops it.
        changeDotLoadingAnim(loadingDotAnimDrawable, true);
        // Empty here; since it runs on every attach, an override in a subclass gets a hook to
        // restyle each time the view returns to a window.
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        changeDotLoadingAnim(loadingDotAnimDrawable, false);
        // With the reference cleared, changeDotLoadingAnim does nothing until the view is attached
        // to a window again.
        loadingDotAnimDrawable = null;
    }


    public void onSkinChanged() {

    }

    @Override
    public void onClick(View view) {
        // The two buttons are told apart by id, since both share this listener.
        if (view.getId() == R.id.btn_fail_func) {
            // Refreshes the current state before calling the listener, so a listener that then
            // calls setLoadingType, for example with NETWORK_LOADING, has the final say.
            this.setLoadingType(mCurrentStatus);
            if (mLoadActionListener != null) {
                mLoadActionListener.onFailStatusAction(view);
            }
        } else if (view.getId() == R.id.btn_nodata_func) {
            if (mLoadActionListener != null) {
                mLoadActionListener.onNoDataStatusAction(view);
            }
        }
    }

    /**
     * These return the live child views; changes made through them last only until changeUI next
     * writes the same view.
     */
    public TextView getLoadResultTextView() {
        return mLoadResultTipTv;
    }

    public TextView getLoadingTextView() {
        return mLoadingTipTv;
    }

    public TextView getLoadAssistTipTv() {
        return mLoadAssistTipTv;
    }


    public TextView getFailTextView() {
        return mFailFuncBtn;
    }

    public TextView getNoDataTextView() {
        return mNoDataFuncBtn;
    }


    /**
     * 隐藏当前界面
     */
    public void dismiss() {
        // Changes visibility only; mCurrentStatus and the animation state are left as they are.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * True only for NETWORK_ERROR; NETWORK_NONE reports false here.
     */
    public boolean isLoadError() {
        return mCurrentStatus == NETWORK_ERROR;
    }

    public boolean isLoading() {
        return mCurrentStatus == NETWORK_LOADING;
    }

    /**
     * 设置NoData页面文本内容颜色
     *
     * @param noDataActionTextColour
     */
    public void setNoDataActionTextColour(int noDataActionTextColour) {
        // Stored only; it reaches the button on the next changeUI with NODATA_ENABLE_CLICK, so set
        // it before setLoadingType or call that again.
        this.mNoDataActionTextColour = noDataActionTextColour;
    }


    /**
     * 获取NoData页面文本内容颜色
     *
     * @return
     */
    public int getNoDataActionTextColour() {
        return mNoDataActionTextColour;
    }

    /**
     * 设置NoData页面文本背景
     *
     * @param noDataActionBackground
     */
    public void setNoDataActionBackground(Drawable noDataActionBackground) {
        // Also stored only and applied on the next NODATA_ENABLE_CLICK pass through changeUI.
        this.mNoDataActionBackground = noDataActionBackground;
    }

    /**
     * 获取NoData页面文本背景
     *
     * @return
     */
    public Drawable getNoDataActionBackground() {
        return mNoDataActionBackground;
    }

    /**
     * LoadingView的属性配置类
     *
     * @return
     */
    public AHLoadingConfig getAHLoadingConfig() {
        return mAHLoadingConfig;
    }

    /**
     * LoadingView的属性配置类
     *
     * @param configure
     */
    public void setAHLoadingConfig(AHLoadingConfig configure) {
        // Not applied here; the config takes effect on the next changeUI, through setLoadingType
        // or any text setter.
        this.mAHLoadingConfig = configure;
    }

}
