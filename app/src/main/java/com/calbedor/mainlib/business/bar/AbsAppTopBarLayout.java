/*
 * Builds a vertical top bar that can be reskinned from the shared AppBarManager configuration.
 * Construction prepares a status bar spacer (API 21 and up) and an image view for the skin
 * background. On attach, and only when the hosting activity is the manager's main activity, it
 * puts the spacer first, wraps every existing child in a stacked frame with the image beneath
 * them, and registers itself under getTabIndex(). The manager then pushes drawables through
 * setTopBarBackgroundDrawable and setStatusBarBackgroundDrawable, while hideTopBarBackground and
 * showTopBarBackground toggle that skin. Detach unregisters the tab so the manager drops this bar.
 */
package com.calbedor.mainlib.business.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.advertlib.common.util.L;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class AbsAppTopBarLayout extends LinearLayout implements IAppTopBar {
    /**
     * ARGB colour int with alpha 0x19 (25 of 255) over black; below API 23 it is used as a dim
     * tint behind the status bar.
     */
    public static final int DEFAULT_STATUS_BAR_TINT_COLOR = 0x19000000;
    /**
     * An attr resource id reused only as a unique view id; insertAlphaBackgroundView looks it up
     * to tell whether the children were already wrapped, so a second attach does not wrap them
     * twice.
     */
    public static final int INSERTED_CHILD_LAYOUT_ID = R.attr.backgroundStacked;
    /**
     * Read once in init; ViewGroup descendants with these ids keep their ColorDrawable backgrounds
     * when a skin drawable is applied.
     */
    private int[] protectedViewIds;
    private AlignedCropImageView mDynamicAlphaBackgroundView;
    private View mStatusBarView;
    private boolean isHideBackground = false;
    /**
     * Status bar background saved by hideTopBarBackground below API 23 and put back by
     * showTopBarBackground.
     */
    private Drawable mStatusBarBackgroundDrawableBackup;

    public AbsAppTopBarLayout(Context context) {
        super(context);
        init(context);
    }

    public AbsAppTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsAppTopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so getProtectedViewIds and useDynamicAlphaBackgroundView are
     * called before a subclass's own fields are initialised; overrides must not depend on them.
     */
    private void init(Context context) {
        protectedViewIds = getProtectedViewIds();
        setOrientation(VERTICAL);
        initSystemStatusBarView(context);
        if (useDynamicAlphaBackgroundView()) {
            mDynamicAlphaBackgroundView = new AlignedCropImageView(context);
            // MATRIX makes the image view draw through its image matrix instead of a preset fit.
            mDynamicAlphaBackgroundView.setScaleType(ImageView.ScaleType.MATRIX);
        }
    }

    /**
     * Captured at each attach; enableTopBarSkin compares it with the manager's main activity, so
     * the check at detach uses the activity found at attach.
     */
    private Activity mHostActivity;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHostActivity = findHostActivityOnAttachToWindow();
        if (!enableTopBarSkin()){
            return;
        }

        // The parent check adds the spacer only once across re-attaches; below API 21 there is no
        // spacer.
        if (mStatusBarView != null && mStatusBarView.getParent() == null) {
            addView(mStatusBarView, 0);
        }
        // Runs after the spacer is added, so the spacer is wrapped too and the skin image spans
        // the status bar area as well as the bar.
        if (useDynamicAlphaBackgroundView()) {
            // 在顶部插入换肤节点
            insertAlphaBackgroundView(this, mDynamicAlphaBackgroundView);
        }
        // Registering makes the manager apply the stored style for this tab right away.
        AppBarManager.getInstance().registerTopBar(getTabIndex(),this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Skipped when skinning is off, so a bar that never registered is not removed from the
        // manager either.
        if (!enableTopBarSkin()){
            return;
        }
        L.w("监听到换肤动态布局onDetachedFromWindow，解除view的引用");
        AppBarManager.getInstance().unregisterTopBar(getTabIndex());
    }

    /**
     * Rebuilds the tree as this, then a FrameLayout with INSERTED_CHILD_LAYOUT_ID, holding first
     * the background image and then a vertical LinearLayout with the original children in their
     * old order; the image is added first so it is drawn under them.
     */
    private void insertAlphaBackgroundView(ViewGroup topBarView, final View alphaBackgroundView) {
        if (topBarView == null) {
            return;
        }
        // With no children nothing is wrapped.
        if (topBarView.getChildCount() <= 0) {
            return;
        }
        final ViewGroup currentTopBar = topBarView;

        View insertedLayout = currentTopBar.findViewById(INSERTED_CHILD_LAYOUT_ID);
        if (insertedLayout != null) {
            L.w("监听到换肤动态布局已经存在，不再重复插入");
            return;
        }
        Context context = currentTopBar.getContext();

        // 保存一下所有的原始子节点
        List<View> originTopBarChildren = new ArrayList<>();
        for (int i = 0; i < currentTopBar.getChildCount(); i++) {
            originTopBarChildren.add(currentTopBar.getChildAt(i));
        }
        // Children are detached before being re-added to the delegate, because a view can have
        // only one parent and addView would throw otherwise.
        currentTopBar.removeAllViews();
        {
            FrameLayout insertStackedLayout = new FrameLayout(context);
            insertStackedLayout.setId(INSERTED_CHILD_LAYOUT_ID);
            ViewGroup.LayoutParams insertStackedLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            insertStackedLayout.setLayoutParams(insertStackedLayoutParams);
            // 添加到顶部控件
            currentTopBar.addView(insertStackedLayout);

            // 被层叠的view背景，尺寸随原始子节点容器的大小改变
            alphaBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            // 1.先插入背景部分
            insertStackedLayout.addView(alphaBackgroundView);

            // 2.作为第一层原始的子节点，归到容器1
            LinearLayout originTopBarDelegate = new LinearLayout(context);
            originTopBarDelegate.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            originTopBarDelegate.setOrientation(VERTICAL);
            insertStackedLayout.addView(originTopBarDelegate);
            // Keeps the image exactly the size of the children's container: after the delegate
            // lays out at 1080 by 200 px the image gets 1080 by 200 params. The cached size means
            // params are replaced only when the size changes, not on every layout pass.
            originTopBarDelegate.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                private int layoutWidth;
                private int layoutHeight;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int newLayoutWidth = v.getWidth();
                    int newLayoutHeight = v.getHeight();
                    if (layoutWidth != newLayoutWidth || layoutHeight != newLayoutHeight) {
                        layoutWidth = newLayoutWidth;
                        layoutHeight = newLayoutHeight;
                        if (AHClientConfig.getInstance().isDebug()){
                            LogUtil.d("app-bar", "背景图改变大小,width->"+layoutWidth+",height->"+layoutHeight);
                        }
                        alphaBackgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                                layoutWidth,
                                layoutHeight
                        ));
                    }
                }
            });
            // 原始的所有子view
            for (View originChild : originTopBarChildren) {
                originTopBarDelegate.addView(originChild);
            }
        }
    }

    /**
     * True only when the activity found at attach is the manager's main activity, which the
     * manager stores only in plugin mode and clears in onDestroy; every skin method returns early
     * otherwise.
     */
    protected boolean enableTopBarSkin() {
        if (mHostActivity != null && mHostActivity == AppBarManager.getInstance().getMainActivity()){
            return true;
        }
        return false;
    }

    /**
     * Starts at the grandparent, since each step moves up before checking that ancestor's context.
     * The loop runs to the root and keeps the last Activity seen, so the result is the outermost
     * ancestor whose context is an Activity, or null if there is none.
     */
    private Activity findHostActivityOnAttachToWindow() {
        Activity hostActivity = null;
        ViewParent parent = getParent();
        while (parent!=null){
            parent = parent.getParent();
            if (parent instanceof View){
                View parentView = (View) parent;
                Context context = parentView.getContext();
                if (context instanceof Activity){
                    hostActivity = (Activity) context;
                }
            }
        }
        return hostActivity;
    }

    /**
     * Returning false makes the skin this layout's own background. It is read in the constructor,
     * so the answer must not change later.
     */
    protected boolean useDynamicAlphaBackgroundView() {
        return true;
    }

    public View getDynamicAlphaBackgroundView() {
        return mDynamicAlphaBackgroundView;
    }

    /**
     * The flag makes repeated calls no-ops until showTopBarBackground runs. GONE also stops the
     * image from taking space in the frame.
     */
    public void hideTopBarBackground() {
        if (!enableTopBarSkin()){
            return;
        }
        if (!isHideBackground) {
            isHideBackground = true;
            if (mDynamicAlphaBackgroundView != null) {
                mDynamicAlphaBackgroundView.setVisibility(View.GONE);
            }

            // Below API 23, where light status bar icons are not available, the current status bar
            // drawable is saved and the dim tint takes its place.
            if (Build.VERSION.SDK_INT < 23) {
                if (mStatusBarView != null) {
                    mStatusBarBackgroundDrawableBackup = mStatusBarView.getBackground();
                }
                LogUtil.d("app-bar","small than 23(6.0),兼容状态栏默认的浅色主题");
                setStatusBarBackgroundDrawable(new ColorDrawable(DEFAULT_STATUS_BAR_TINT_COLOR));
            }
        }
    }

    /**
     * Acts only when the background was hidden; the saved drawable may be null, which clears the
     * status bar background.
     */
    public void showTopBarBackground() {
        if (!enableTopBarSkin()){
            return;
        }
        if (isHideBackground) {
            isHideBackground = false;
            if (mDynamicAlphaBackgroundView != null) {
                mDynamicAlphaBackgroundView.setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT < 23) {
                if (mStatusBarView != null) {
                    setStatusBarBackgroundDrawable(mStatusBarBackgroundDrawableBackup);
                }
            }
        }
    }

    @Override
    public void setStatusBarBackgroundDrawable(Drawable drawable) {
        if (!enableTopBarSkin()){
            return;
        }
        if (mStatusBarView != null) {
            // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                mStatusBarView.setBackgroundDrawable(drawable);
            }else {
                mStatusBarView.setBackground(drawable);
            }
        }
    }

    @Override
    public void setTopBarBackgroundDrawable(Drawable drawable) {
        if (!enableTopBarSkin()){
            return;
        }
        // With the image view the drawable sits under the wrapped children; otherwise it becomes
        // this layout's own background.
        if (useDynamicAlphaBackgroundView()) {
            mDynamicAlphaBackgroundView.setImageDrawable(drawable);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                this.setBackgroundDrawable(drawable);
            }else {
                this.setBackground(drawable);
            }
        }
        // A null drawable leaves child backgrounds alone, while a real skin strips solid colour
        // backgrounds from descendant groups so they do not cover it.
        if (drawable != null) {
            removeChildViewGroupColorBackground((ViewGroup) this);
        }
    }

    /**
     * Depth-first over ViewGroup descendants only: plain views keep their backgrounds, and
     * protected groups keep theirs, but their children are still visited.
     */
    private void removeChildViewGroupColorBackground(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                if (!isProtectedView(child.getId())) {
                    Drawable background = child.getBackground();
                    if (background instanceof ColorDrawable) {
                        child.setBackground(null);
                    }
                }
                removeChildViewGroupColorBackground((ViewGroup) child);
            }
        }
    }

    /**
     * The spacer is a transparent full-width view as tall as the status bar, so the bar content
     * sits below it. Below API 21 mStatusBarView stays null and status bar calls do nothing.
     */
    private void initSystemStatusBarView(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarView = new View(context);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    AppBarThemeHelper.getStatusBarHeight(getContext()));
            layoutParams.gravity = Gravity.TOP;
            mStatusBarView.setLayoutParams(layoutParams);
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mStatusBarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan; null or empty ids protect nothing.
     */
    private boolean isProtectedView(int viewId) {
        if (protectedViewIds == null || protectedViewIds.length == 0) {
            return false;
        }
        int index = 0;
        while (index < protectedViewIds.length) {
            if (viewId == protectedViewIds[index]) {
                return true;
            }
            index++;
        }
        return false;
    }

    /**
     * Default null, so no group is protected.
     */
    protected int[] getProtectedViewIds() {
        return null;
    }
}
