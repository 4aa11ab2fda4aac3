/*
 * A drawer whose panel has a main and an extended horizontal share list, a cancel row and an
 * advert area, all inflated from one layout. setShareParentView passes that panel to the
 * AHDrawerView base. setShareItem fills the lists, and an empty extended list hides its row and
 * divider. Each time the drawer animation starts, the children currently attached to both lists
 * slide up from screen height to rest, one spring per child, started 30 ms apart. A loading dialog
 * is created on first show and discarded on dismiss, so the next show builds a fresh one.
 */
package com.calbedor.uikit.share;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.drawer.AHDrawerView;
import com.calbedor.uikit.drawer.DrawerAnim;
import com.calbedor.uikit.drawer.DrawerAnimListener;
import com.calbedor.uikit.utils.CheckUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.List;

/**
 * 描    述：抽屉式分享视图
 */
public class AHShareDrawer extends AHDrawerView {

    /**
     * 相邻item入场动画的间隔延迟（毫秒）
     */
    private static final int MAL_POSITION = 30;

    /**
     * 阻尼动画张力因子
     */
    private static final int DEFAULT_TENSION = 6;

    /**
     * 阻尼动画摩擦力因子
     */
    private static final int DEFAULT_FRICTION = 5;

    private View mShareRootView;
    private View mShareExtendSplit;
    protected RecyclerView mShareExtendListView;
    protected RecyclerView mShareListView;
    private View mShareCancelSplit;
    private TextView mCancelOptions;
    private RecyclerView.LayoutManager mShareLayoutManager;
    private RecyclerView.LayoutManager mShareExtendLayoutManager;

    /**
     * 为 true 时各item依次错开延迟入场，否则同时入场
     */
    private boolean mIsMalpositionAnimatOut = true;

    private AHShareAdapter mShareAdapter;
    private AHShareAdapter mShareExtendAdapter;
    private LinearLayout mAdvertLayout;
    private AHShareWaitDialog mAHShareWaitDialog;
    /**
     * One spring system drives every spring this drawer creates.
     */
    private SpringSystem mSpringSystem = SpringSystem.create();
    private Context mContext;

    /**
     * 屏幕高度
     */
    private int mScreenHeight;

    /**
     * All three constructors run the same setup after the superclass constructor.
     */
    public AHShareDrawer(Context context) {
        super(context);
        initView(context);
        initListener();
    }

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initListener();
    }

    public AHShareDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        this.mContext = context;
        // The panel is inflated with no parent, so it is not attached here. It is attached only
        // through setDrawerView in setShareParentView.
        this.mShareRootView = View.inflate(context, R.layout.ah_base_share_drawer, null);
        this.mAdvertLayout = (LinearLayout) this.mShareRootView.findViewById(R.id.advert_layout);
        this.mShareListView = (RecyclerView) this.mShareRootView.findViewById(R.id.ahshare_recyclerview);
        this.mShareExtendSplit = this.mShareRootView.findViewById(R.id.ahshare_recyclerview_split);
        this.mShareExtendListView = (RecyclerView) this.mShareRootView.findViewById(R.id.ahshare_recyclerview_ext);
        this.mShareCancelSplit = this.mShareRootView.findViewById(R.id.ahshare_recyclerview_cancel_split);
        this.mCancelOptions = (TextView) this.mShareRootView.findViewById(R.id.cancel_option);

        // Each list gets its own adapter and horizontal LinearLayoutManager, so the two lists hold
        // separate data and listeners.
        this.mShareAdapter = new AHShareAdapter(mContext);
        this.mShareLayoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        this.mShareListView.setLayoutManager(this.mShareLayoutManager);
        this.mShareListView.setAdapter(mShareAdapter);

        this.mShareExtendAdapter = new AHShareAdapter(mContext);
        this.mShareExtendLayoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        this.mShareExtendListView.setLayoutManager(this.mShareExtendLayoutManager);
        this.mShareExtendListView.setAdapter(mShareExtendAdapter);

        this.mScreenHeight = ScreenUtils.getScreenHeight(context);
        // ANIM_TIME is a static field, so this assignment changes the value for every reader of
        // DrawerAnim once any drawer is constructed.
        DrawerAnim.ANIM_TIME = 600;//设置动画执行时间
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        setDrawerAnimListener(new DrawerAnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list animations wait 100 ms after the drawer's own animation begins.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        show(mShareListView);
                        show(mShareExtendListView);
                    }
                }, 100L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the drawer view opens it when closed and closes it otherwise.
                if (isClose()) {
                    openDrawer();
                } else {
                    closeDrawer();
                }
            }
        });
    }

    /**
     * 设置分享的数据列表
     *
     * @param leftShareList  主分享列表
     * @param rightShareList 扩展分享列表，为空时隐藏扩展区域
     * @param listener       分享列表点击事件
     */
    public void setShareItem(List<ShareItemBean> leftShareList, List<ShareItemBean> rightShareList, OnShareItemClickListener listener) {
        // A null listener throws before any adapter or visibility changes.
        if (listener == null) {
            throw new NullPointerException("分享列表点击事件不能为空！");
        }

        // An empty main list leaves the main adapter's earlier data and listener in place.
        if (!CheckUtil.isEmpty(leftShareList)) {
            this.mShareAdapter.setShareListData(leftShareList);
            this.mShareAdapter.setOnShareItemClickListener(listener);
        }

        // The divider and extended list are hidden for an empty list, but the extended adapter
        // keeps its earlier data.
        this.mShareExtendSplit.setVisibility(CheckUtil.isEmpty(rightShareList) ? GONE : VISIBLE);
        this.mShareExtendListView.setVisibility(CheckUtil.isEmpty(rightShareList) ? GONE : VISIBLE);
        if (!CheckUtil.isEmpty(rightShareList)) {
            this.mShareExtendAdapter.setShareListData(rightShareList);
            this.mShareExtendAdapter.setOnShareItemClickListener(listener);
        }
    }

    /**
     * 设置抽屉视图挂载的父控件
     *
     * @param parentView 抽屉视图挂载的父控件
     */
    public void setShareParentView(ViewGroup parentView) {
        // A null parent throws before setDrawerView is reached.
        if (parentView == null) {
            throw new NullPointerException("分享列表点击事件不能为空！");
        }
        setDrawerView(parentView, this.mShareRootView, null, 1);
    }

    /**
     * 拿到自定义的广告区域
     *
     * @return 广告区域布局
     */
    public LinearLayout getCustomLayout() {
        return this.mAdvertLayout;
    }

    /**
     * 设置取消按钮是否可见
     *
     * @param visibility 是否显示取消按钮及其分割线
     */
    public void cancelBtnVisibility(final boolean visibility) {
        // Posting to the root view runs the change on its UI queue after current work.
        // resetSharePictureWidthAndHeight then runs only after both visibilities are set.
        this.mShareRootView.post(new Runnable() {
            @Override
            public void run() {
                mShareCancelSplit.setVisibility(visibility ? View.VISIBLE : View.GONE);
                mCancelOptions.setVisibility(visibility ? View.VISIBLE : View.GONE);

                resetSharePictureWidthAndHeight();
            }
        });
    }

    /**
     * 对子控件逐个执行入场动画
     *
     * @param parentView 子控件所在的父控件
     */
    protected void show(ViewGroup parentView) {
        if (parentView == null)
            return;

        // Only children currently attached to the RecyclerView are animated, not every adapter
        // item. Each child is hidden first so it does not appear at rest before its own delay
        // ends.
        int count = parentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parentView.getChildAt(i);
            child.setVisibility(View.INVISIBLE);

            animationAction(i, child);
        }
    }

    /**
     * 入场动画
     *
     * @param i    子控件序号，用于计算延迟
     * @param view 执行动画的控件
     */
    private void animationAction(final int i, final View view) {
        //是否依次错开延迟入场
        if (mIsMalpositionAnimatOut) {
            // The delay is index times 30 ms, so five children start at 0, 30, 60, 90 and 120 ms,
            // and each becomes visible only when its turn starts.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                    animateViewDirection(view,
                            mScreenHeight,
                            0,
                            DEFAULT_TENSION, DEFAULT_FRICTION);
                }
            }, i * MAL_POSITION);
        } else {
            // Without staggering, every child becomes visible and starts moving in the same pass.
            view.setVisibility(View.VISIBLE);
            animateViewDirection(view, mScreenHeight, 0, DEFAULT_TENSION, DEFAULT_FRICTION);
        }
    }

    /**
     * 重点 springSystem.createSpring();
     * 这就注册这个弹簧引擎。
     * springListener : 每次弹簧更新时同步 view 的 translationY
     */
    private void animateViewDirection(final View view, final float from, final float to, final double tension, final double friction) {
        // The spring starts at from, and each update copies its value into translationY. The
        // listener is attached before setEndValue starts the motion. Once the spring reaches rest,
        // it destroys itself.
        Spring spring = mSpringSystem.createSpring();
        spring.setCurrentValue(from);
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                view.setTranslationY((float) spring.getCurrentValue());
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                spring.destroy();
            }
        });
        spring.setEndValue(to);
    }

    protected View getViewByName(String name) {
        View childView = null;

        // Only these four exact, case-sensitive names match, and any other name returns null.
        if ("ShareExtendSplit".equals(name)) {
            childView = mShareExtendSplit;
        } else if ("ShareCancelSplit".equals(name)) {
            childView = mShareCancelSplit;
        } else if ("CancelOption".equals(name)) {
            childView = mCancelOptions;
        } else if ("ShareRootView".equals(name)) {
            childView = mShareRootView;
        }
        return childView;
    }

    /**
     * 显示分享加载对话框
     */
    public void showShareWaitDialog() {
        // The dialog is built on the first call after creation or after a dismiss, and reused
        // otherwise.
        if (mAHShareWaitDialog == null) {
            mAHShareWaitDialog = new AHShareWaitDialog(getContext());
        }
        mAHShareWaitDialog.show();
    }

    /**
     * 分享加载对话框是否显示
     *
     * @return 是否显示控制返回值
     */
    public boolean isShowWaitDialog() {
        // Returns false when no dialog exists, whether it was never shown or was already
        // dismissed.
        boolean boolResult = false;
        if (mAHShareWaitDialog != null) {
            boolResult = mAHShareWaitDialog.isShowing();
        }
        return boolResult;
    }

    /**
     * 取消分享加载对话框
     */
    public void dismissShareWaitDialog() {
        if (mAHShareWaitDialog != null) {
            // Clearing the field after dismiss makes the next showShareWaitDialog create a new
            // dialog.
            mAHShareWaitDialog.dismiss();
            mAHShareWaitDialog = null;
        }
    }
}
