/*
 * A full-size overlay that slides a caller-supplied content view in from one screen edge over a
 * fading background, and can also show an image file. Callers first pass a container and content
 * to setDrawerView, which puts this view into the container and hides it. openDrawer and
 * closeDrawer then pick the matching DrawerAnim method from the stored orientation and the screen
 * size. One AnimatorListenerAdapter, shared by every animation, sets the in-progress flag and
 * shows the view on start. After a closing run ends, it hides the view and clears the picture.
 * Taps on the root or the background close the drawer unless an animation is running.
 */
package com.calbedor.uikit.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.picture.view.imageview.AHPictureView;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AHDrawerView extends RelativeLayout {

    /** 抽屉方向，默认底边 */
    private int mDrawerOrientation = Orientation.BOTTOM;

    /** 根布局 */
    private RelativeLayout mRootView;

    /** 内容布局 */
    private RelativeLayout mDrawerContentLayout;

    /** 列表边背景 */
    private View mDrawerBg;

    /** 列表layout */
    private RelativeLayout mShareListLayout;

    /**
     * Image area filled by setSharePicturePath and set to GONE when no existing file is given or
     * after a closing animation.
     */
    private AHPictureView mSharePicture;

    /** 屏幕宽高 */
    private int mScreentHeight, mScreentWidth;

    /** 是否可见 */
    private boolean isVisibility = false;

    /** 动画执行中 */
    private boolean isAnimationInProgress = false;

    /** 分享浮层动画监听 */
    private AnimatorListenerAdapter mAnimatorListenerAdapter;

    /** 分享浮层动画自定义监听 */
    private DrawerAnimListener mDrawerAnimListener;

    /**
     * 方向注解
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        /**
         * setDrawerView, openDrawer and closeDrawer test these four values in order; any other int
         * adds no alignment rule and makes open and close start no animation.
         */
        int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;
    }

    /**
     * The other constructors chain here, so init runs exactly once per instance.
     */
    public AHDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AHDrawerView(Context context) {
        this(context, null);
    }

    public AHDrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // The screen size is read once at construction and is used as the slide distance for every
        // later animation.
        mScreentHeight = ScreenUtils.getScreenHeight(context);
        mScreentWidth = ScreenUtils.getScreenWidth(context);

        // Inflated with no parent and then added below with explicit MATCH_PARENT params, because
        // inflating with a null root drops the layout root's own params.
        mRootView = (RelativeLayout) View.inflate(context, R.layout.ahdra_drawer_view, null);
        mDrawerContentLayout = (RelativeLayout) mRootView.findViewById(R.id.drawer_content_layout);
        mShareListLayout = (RelativeLayout) mRootView.findViewById(R.id.share_list_layout);
        mSharePicture = (AHPictureView) mRootView.findViewById(R.id.share_picture);
        mDrawerBg = mRootView.findViewById(R.id.drawer_bg);
        // The background starts INVISIBLE, so nothing is shown behind the content before the first
        // opening animation.
        mDrawerBg.setVisibility(View.INVISIBLE);
        // Root and background share one listener, so a tap anywhere outside the content tries to
        // close the drawer.
        mRootView.setOnClickListener(mOnClickListener);
        mDrawerBg.setOnClickListener(mOnClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootView, lp);

        // 分享浮层动画初始化
        mAnimatorListenerAdapter = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Set on start and cleared on end; openDrawer, closeDrawer and taps all return
                // early while it is true, so a second animation cannot begin over a running one.
                isAnimationInProgress = true;
                // Making this whole view VISIBLE here is what turns isClose() false, which lets
                // the next closeDrawer call run.
                setVisibility(View.VISIBLE);
                mDrawerContentLayout.setVisibility(VISIBLE);
                mDrawerBg.setVisibility(View.VISIBLE);
                if (mDrawerAnimListener != null) {
                    mDrawerAnimListener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimationInProgress = false;
                // openDrawer and closeDrawer set isVisibility before starting, so only a closing
                // run gets here. It hides the view again, which makes isClose() true, and the
                // empty path sets the picture to GONE.
                if (!AHDrawerView.this.isVisibility) {
                    setVisibility(View.GONE);
                    mDrawerBg.setVisibility(View.GONE);
                    setSharePicturePath("");
                }
                if (mDrawerAnimListener != null) {
                    mDrawerAnimListener.onAnimationEnd(animation);
                }
            }
        };
    }

    @Override
    public void setBackgroundColor(int bg) {
        // Overridden so the colour goes to the background view instead of this layout; bottom
        // animations then fade this colour's drawable alpha.
        mDrawerBg.setBackgroundColor(bg);
    }

    /**
     * 设置抽屉，该方法在open方法之前调用
     *
     * @param container container为null时不执行
     * @param content   content 为null时只添加抽屉本身
     * @param lp        content 的布局参数
     * @param gravity   抽屉方向
     */
    public void setDrawerView(ViewGroup container, View content, RelativeLayout.LayoutParams lp, int gravity) {
        if (container == null) {
            return;
        }
        this.mDrawerOrientation = gravity;
        // Every existing child of the container is removed first, so the drawer becomes its only
        // child.
        container.removeAllViews();
        container.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (content != null) {
            // Only one content view is kept; a previously added one is removed.
            mShareListLayout.removeAllViews();
            if (lp == null) {
                // Default is full width and wrapped height, which suits top and bottom drawers.
                lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
            // The caller's lp gains an edge rule in place, pinning content to the side it slides
            // from. For example, BOTTOM aligns it to the parent bottom, and bottomInAnim then
            // moves it from translationY = screen height to 0.
            if (mDrawerOrientation == Orientation.TOP) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if (mDrawerOrientation == Orientation.BOTTOM) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (mDrawerOrientation == Orientation.LEFT) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (mDrawerOrientation == Orientation.RIGHT) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mShareListLayout.addView(content, lp);
            // INVISIBLE rather than GONE keeps the layout measured while hidden, and it makes
            // isClose() true, so the first openDrawer runs.
            mDrawerContentLayout.setVisibility(View.INVISIBLE);
            setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Shows the image only for a non-empty path to an existing file. It is sized to the screen
     * minus 96dp across and 216dp down; for example, a 1080 px wide screen at density 3 gives 1080
     * − 288 = 792 px. Otherwise the image view is GONE.
     */
    public void setSharePicturePath(String picturePath) {
        if (!TextUtils.isEmpty(picturePath) && new File(picturePath).exists()) {
            mSharePicture.setVisibility(VISIBLE);
            int screenwidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPxInt(getContext(), 96f);
            int screenHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dpToPxInt(getContext(), 216f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSharePicture.getLayoutParams();
            lp.height = screenHeight;
            lp.width = screenwidth;
            mSharePicture.setScaleType(ImageView.ScaleType.FIT_XY);
            mSharePicture.setAdjustViewBounds(true);
            mSharePicture.setPictureURI(Uri.parse("file://" + picturePath));
        } else {
            mSharePicture.setVisibility(GONE);
        }
    }

    /**
     * Applies the same screen-minus-margin size as setSharePicturePath, editing the existing
     * params object only while the image is visible.
     */
    protected void resetSharePictureWidthAndHeight() {
        if (mSharePicture.getVisibility() == VISIBLE) {
            int screenwidth = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dpToPxInt(getContext(), 96f);
            int screenHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dpToPxInt(getContext(), 216f);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSharePicture.getLayoutParams();
            lp.height = screenHeight;
            lp.width = screenwidth;
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignoring taps during an animation stops a close from starting over a running open.
            if (isAnimationInProgress) {
                LogUtil.d("drawer-share", "分享抽屉动画存在进行中……不执行关闭抽屉");
                return;
            }
            isVisibility = false;
            closeDrawer();
        }
    };

    /**
     * 打开抽屉
     */
    public void openDrawer() {

        // The check looks only at whether the content layout has any child at all, and logs rather
        // than throws.
        if (mDrawerContentLayout.getChildCount() == 0) {
            Log.i(getClass().getSimpleName(), "请先执行setDrawerView方法");
            return;
        }

        if (isAnimationInProgress) {
            LogUtil.d("drawer-share", "分享抽屉动画存在进行中……不执行打开抽屉");
            return;
        }

        // 已经关闭的话才执行
        if (isClose()) {
            // Set before the animation so that onAnimationEnd treats this as an opening run and
            // keeps the view shown.
            isVisibility = true;
            // Top and bottom slide by the screen height, left and right by the screen width.
            if (mDrawerOrientation == Orientation.TOP) {
                DrawerAnim.topInAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.BOTTOM) {
                DrawerAnim.bottomInAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.LEFT) {
                DrawerAnim.leftInAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.RIGHT) {
                DrawerAnim.rightInAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
            }
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        if (mDrawerContentLayout.getChildCount() == 0) {
            Log.i(getClass().getSimpleName(), "请先执行setDrawerView方法");
            return;
        }
        if (isAnimationInProgress) {
            LogUtil.d("drawer-share", "分享抽屉动画存在进行中……不执行关闭抽屉");
            return;
        }
        // 已经不显示的话不执行
        if (!isClose()) {
            // Cleared before the animation so that onAnimationEnd hides the view, the background
            // and the picture.
            isVisibility = false;
            if (mDrawerOrientation == Orientation.TOP) {
                DrawerAnim.topOutAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.BOTTOM) {
                DrawerAnim.bottomOutAnim(mDrawerContentLayout, mDrawerBg, mScreentHeight, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.LEFT) {
                DrawerAnim.leftOutAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
            } else if (mDrawerOrientation == Orientation.RIGHT) {
                DrawerAnim.rightOutAnim(mDrawerContentLayout, mDrawerBg, mScreentWidth, mAnimatorListenerAdapter);
            }

        }
    }


    /**
     * 抽屉是否隐藏
     */
    public boolean isClose() {
        // Closed means INVISIBLE or GONE; a VISIBLE view counts as open even while its opening
        // animation is still running.
        if (getVisibility() == View.INVISIBLE || getVisibility() == View.GONE) {
            return true;
        }

        return false;
    }

    /**
     * 分享浮层动画自定义监听
     */
    public void setDrawerAnimListener(DrawerAnimListener drawerAnimListener) {
        // May be null; the shared adapter checks for null before forwarding start and end.
        mDrawerAnimListener = drawerAnimListener;
    }

}
