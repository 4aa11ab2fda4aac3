/*
 * A floating ball hosted in its own window through WindowManager, which moves it by rewriting the
 * shared wmParams and calling updateViewLayout. Touch handling drags the ball and shows the bottom
 * removal window meanwhile. On release, a short touch with no movement counts as a click;
 * otherwise the ball is removed if dropped inside the removal circle and then animated to the
 * nearer side edge. Icon, badge and text come from SpUtil, and each state change is broadcast
 * inside the app package as an action string. setParams and setBottomWindowManager must be called
 * before touches arrive, setDynamicWindowManager before any removal, and
 * setTransparentFloatManager before expanding.
 */
package com.calbedor.floatingball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.floatingball.FloatWindowInfo;
import com.calbedor.floatingball.FloatingViewController;
import com.calbedor.floatingball.R;
import com.calbedor.uikit.floating.manager.BottomFloatWindowManager;
import com.calbedor.floatingball.manager.DynamicFloatWindowManager;
import com.calbedor.floatingball.manager.GuideTipFloatWindowManager;
import com.calbedor.floatingball.manager.TransparentFloatManager;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.NoticeAnalyticsUtils;
import com.calbedor.floatingball.utils.PVUtils;
import com.calbedor.floatingball.utils.SpUtil;

import java.util.List;

public class FloatLayout extends FrameLayout implements View.OnClickListener {
    /**
     * A touch that is released sooner than this, in ms, without turning into a drag, is handled as
     * a click.
     */
    private final long MIN_CLICK_INTERVAL = 300;
    /**
     * Gap in pixels kept between the ball and the side edge it snaps to.
     */
    public static final int MARGIN = 10;

    /**
     * lastX and lastY hold the raw screen coordinates of the latest event. touchStartX and
     * touchStartY hold the finger's offset inside the view at ACTION_DOWN.
     */
    private int lastX, lastY;
    private int touchStartX, touchStartY;
    private long startTime, endTime;
    private boolean isMoving = false;
    private boolean isInCancelScope = false;
    private boolean isRemoved = false;
    private boolean isExtended = false;//展开与否
    /**
     * Drag threshold in pixels, reset on every ACTION_DOWN.
     */
    private int TOUCHSLOP = 3;

    /**
     * x0 and y0 are the screen's bottom-right corner and serve as the centre of the removal
     * circle; bottomRadius is its radius.
     */
    private int x0, y0, bottomRadius;

    private int screenWidth;
    private int screenHeight;
    private int ballWidth;

    private int statusBarHeight;
    private Context context;
    private View mView;
    private ImageView mFlotBgView;
    private ImageView mExtendBgView;
    private View mFloatContainer;
    private AHBadgeView mBadgeView;
    private AHPictureView mFloatIcon;
    private TextView mFloatText;
    private ImageView mFloatCloseView;

    private WindowManager.LayoutParams wmParams;
    private WindowManager windowManager;
    private BottomFloatWindowManager bottomFloatWindowManager;
    private DynamicFloatWindowManager dynamicWindowManager;
    private TransparentFloatManager transparentFloatManager;
    private GuideTipFloatWindowManager guideTipFloatWindowManager;
    private Vibrator vibrator;

    private ValueAnimator animator;
    TimeInterpolator interpolator;
    /**
     * Handle of the pending icon load, kept so a later empty URL can cancel it.
     */
    private Object cancelable;
    private ClickUtil clickUtil;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 获得WindowManager对象
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(context).inflate(R.layout.ahlib_float_ball_layout, this);
        mFlotBgView = (ImageView) mView.findViewById(R.id.float_fold_bg);
        mExtendBgView = (ImageView) mView.findViewById(R.id.float_expand_bg);
        mFloatContainer = mView.findViewById(R.id.float_container);
        mBadgeView = mView.findViewById(R.id.badge_text);
        mFloatIcon = mView.findViewById(R.id.float_icon);

        //AHPictureView初始化。
        AHDisplayOptions mOption = AHDisplayOptions.newInstance(getResources());
        AHRoundingParams params = AHRoundingParams.asCircle();
        mOption.setRoundingParams(params);
        mFloatIcon.setDisplayOptions(mOption);
        mFloatText = (TextView) mView.findViewById(R.id.float_text);
        mFloatCloseView = (ImageView) mView.findViewById(R.id.float_close_view);
        mFloatCloseView.setOnClickListener(this);
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        clickUtil = new ClickUtil();
        init();
    }

    /**
     * Extra width the visible badge adds beyond the container, subtracted when the ball snaps to
     * the right edge.
     */
    private int gap = 0;

    private void init() {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        ballWidth = ScreenUtils.dpToPxInt(context, 52);
        x0 = ScreenUtils.getScreenWidth(context);
        y0 = ScreenUtils.getScreenHeight(context);
        isShowTipFlag = SpUtil.getShowTipFlag();
        refreshView();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void refreshView()
    {
        // Reapplies the stored icon, badge and text, so any SpUtil change appears the next time
        // this runs.
        setIcon(SpUtil.getIcon());
        setBadge(SpUtil.getBadge());
        setText(SpUtil.getText());
    }

    public void setText(String text) {
        mFloatText.setText(text);
    }

    public void setBadge(final String badge) {
        mBadgeView.post(new Runnable() {
            @Override
            public void run() {
                // A "0" badge is treated like no badge, and the stored value is cleared so a later
                // refresh does not bring it back.
                if (!TextUtils.isEmpty(badge) && !"0".equals(badge)) {
                    mBadgeView.showTextBadge(badge);
                    mBadgeView.setVisibility(VISIBLE);
                    SpUtil.setBadge(badge);
                } else {
                    mBadgeView.setVisibility(GONE);
                    SpUtil.clearBadge();
                }
            }
        });

        //收起状态下，按角标宽度重新计算靠右时的位置
        mBadgeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isExtended){
                    updatePositionX();
                }
            }
        }, 10);
    }

    public void setIcon(final String iconUrl) {
        mFloatIcon.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(iconUrl)) {
                    // Cancelling stops an earlier, slower load from replacing the default icon
                    // when its bitmap arrives.
                    if (cancelable != null) {
                        AHPictureHelper.getInstance().cancel(cancelable);
                    }
                    mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_float_ball_default_icon));
                } else {
                    // On failure the current image is left as it is.
                    cancelable = AHPictureHelper.getInstance().loadBitmapCancelable(iconUrl, null, new BitmapLoadListener() {
                        @Override
                        public void onSuccess(String url, Bitmap bmp) {
                            mFloatIcon.setImageBitmap(bmp);
                        }

                        @Override
                        public void onFailure(String url, Throwable e) {

                        }
                    });
                }
            }
        });
    }

    private static final int TIME_FIRST_GUIDE_TIP = 5000;

    public void setTips(String tips) {
        // Nothing happens for empty tips or when the stored guide flag is off; a tip already on
        // screen is hidden before a new manager replaces it.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        if (!SpUtil.getShowGuideTipFlag()) {
            return;
        }
        if (guideTipFloatWindowManager != null && guideTipFloatWindowManager.isShown()) {
            guideTipFloatWindowManager.hide();
        }
        guideTipFloatWindowManager = new GuideTipFloatWindowManager();
        guideTipFloatWindowManager.createFloatWindow(context, tips);
        guideTipFloatWindowManager.show(0);
    }

    public Bitmap getFloatThumb() {
        // Returns the container's drawing cache, which can be null if it has not been built.
        mFloatContainer.setDrawingCacheEnabled(true);
        return mFloatContainer.getDrawingCache();
    }

    private boolean isShowTipFlag;

    private void hideGuideTipFloatView(boolean shouldUpdateSp) {
        // Acts only while a tip is on screen; shouldUpdateSp chooses which stored flag setter
        // records the dismissal.
        if (guideTipFloatWindowManager != null && guideTipFloatWindowManager.isShown()) {
            guideTipFloatWindowManager.hide();
            if (shouldUpdateSp) {
                SpUtil.setShowGuideTipFlag();
            } else {
                SpUtil.setShowGuideTipFlagButNotCleanTips();
            }
        }
    }

    private void hideTransparentFloatView() {
        if (transparentFloatManager != null) {
            transparentFloatManager.dispatchHide();
        }
    }

    //com.calbedor.floatball.show   显示浮标
    //com.calbedor.floatball.hide   隐藏浮标
    //com.calbedor.floatball.click  点击浮标
    //com.calbedor.floatball.move   浮标移动
    //com.calbedor.floatball.remove 销毁浮标
    //com.calbedor.floatball.position 浮标位置
    @Override
    public void setVisibility(int visibility) {
        L.d("------------->FloatLayout.setVisibility()" + (visibility == View.VISIBLE));
        // A request to show is ignored while no window infos are stored; hiding always goes
        // through.
        if (SpUtil.getWindowInfosCount() == 0 && visibility == View.VISIBLE) {
            L.i("FloatLayout setVisibility all data is null visibility:" + visibility);
            return;
        }
        // The previous visibility is kept so the show event is logged only on a real change, not
        // on repeated VISIBLE calls.
        int v = getVisibility();
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            L.d("-------------------->setVisibility被调用了 guideTipFloatWindowManager 是否为null" + (guideTipFloatWindowManager == null) +
                    "\r\nguideTipFloatWindowManager.isShown()" + (guideTipFloatWindowManager == null ? "未展示" : guideTipFloatWindowManager.isShown())
                    + "\r\nTextUtils.isEmpty(SpUtil.getGuideTips())" + TextUtils.isEmpty(SpUtil.getGuideTips()));
            //引导提示尚未添加到窗口且有保存的提示文案时，重新展示
            if (guideTipFloatWindowManager != null && guideTipFloatWindowManager.getFloatView().getParent() == null && !TextUtils.isEmpty(SpUtil.getGuideTips())) {
                if (FloatingViewController.instance().checkPermission(context)) {
                    guideTipFloatWindowManager.show(0);
                }
            }
            // With several entries, showing again always starts collapsed.
            if (SpUtil.getWindowInfosCount() > 1 && isExtended) {
                extendedFloat(false);
            }

            // One notice entry while expanded is reported as a notice click; any exception while
            // reading it, such as an empty list, is caught.
            if (SpUtil.getWindowInfosCount() == 1 && SpUtil.getNoticeWindowInfosCount() == 1 && isExtended) {
                L.d("--------->通知点击");
                try {
                    FloatWindowInfo floatWindowInfo = SpUtil.getNoticeWindowInfos().get(0);
                    NoticeAnalyticsUtils.getInstance().reportNoticeClick(floatWindowInfo.getPvData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshView();
            if(visibility != v){
                PVUtils.floatingBallShowEvent();
            }
            notifyChange("com.calbedor.floatball.show");
        } else {
            hideGuideTipFloatView(false);
            notifyChange("com.calbedor.floatball.hide");
        }
    }

    private void destroy() {
        //进行销毁操作
        dynamicWindowManager.hide();
        // isRemoved stops the snap animation from updating the window of a removed ball.
        isRemoved = true;
        isExtended = false;
        FloatingViewController.instance().remove(0);
        notifyChange("com.calbedor.floatball.remove");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are recorded for every action; the move broadcast sends them as its x
        // and y.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                L.d("----------->ACTION_DOWN");
                isMoving = false;
                startTime = System.currentTimeMillis();
                //浮标位于删除区域内时，使用更大的移动阈值
                if (isInCircle()) {
                    // When the ball starts inside the removal circle, a finger must move more than
                    // 10 px, instead of 3, to start a drag.
                    TOUCHSLOP = 10;
                } else {
                    TOUCHSLOP = 3;
                }
                // Local offsets keep the finger on the same spot of the ball while dragging. For
                // example, raw (500, 800), offset (20, 30) and a 60 px status bar give x 480 and y
                // 710.
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                if (guideTipFloatWindowManager != null && guideTipFloatWindowManager.isShown()) {
                    hideGuideTipFloatView(true);
                }
                hideTransparentFloatView();
                break;
            case MotionEvent.ACTION_MOVE:
                L.d("----------->ACTION_MOVE");
                int mX = (int) event.getX();
                int mY = (int) event.getY();
                // An expanded ball cannot be dragged.
                if (isExtended) {
                    return false;
                }
                // Once a drag has started, every later move follows the finger without checking
                // the threshold again.
                if (isMoving || Math.abs(touchStartX - mX) > TOUCHSLOP || Math.abs(touchStartY - mY) > TOUCHSLOP) {
                    isMoving = true;
                    wmParams.x = lastX - touchStartX;
                    wmParams.y = lastY - touchStartY - statusBarHeight;
                    updateViewPosition();

                    bottomFloatWindowManager.show(0);

                    boolean inCircle = isInCircle();
                    // Vibration and the icon change happen only when the ball crosses the circle
                    // boundary, not on every move inside it.
                    if (!isInCancelScope && inCircle) {
                        isInCancelScope = true;
                        vibrator.vibrate(50);
                        bottomFloatWindowManager.changeBottomView(true);
                    } else if (isInCancelScope && !inCircle) {
                        isInCancelScope = false;
                        bottomFloatWindowManager.changeBottomView(false);
                    }
                    notifyChange("com.calbedor.floatball.move");
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                L.d("----------->ACTION_UP");
                bottomFloatWindowManager.hide();

                // If ClickUtil reports a fast repeat within 400 ms, the release is consumed with
                // no click, removal or snap; the removal window has already been hidden.
                if (clickUtil.isFastDoubleClick(400L)){
                    return true;
                }
                endTime = System.currentTimeMillis();

                // A release that is neither quick nor still is treated as a drop. startAnimator
                // runs even after destroy, but its update listener checks isRemoved.
                if ((endTime - startTime) < MIN_CLICK_INTERVAL && !isMoving) {
                    onClickFloatLayout();
                } else {
                    if (isInCancelScope) {
                        destroy();
                    }
                    if (isExtended) {
                        extendedFloat(false);
                    }
                    startAnimator();
                }
                break;
        }
        return true;
    }

    /**
     * Measures the visible width from the local visible rect, so clipped parts do not count; a
     * null view gives 0.
     */
    private int getViewWidth(View v) {
        if (v != null) {
            Rect rect = new Rect();
            v.getLocalVisibleRect(rect);
            return rect.right - rect.left;
        }
        return 0;
    }

    private void updatePositionX() {

        // Only a ball in the right half is repositioned. For example, at 1080 px width, a 156 px
        // ball (52 dp at 3x) and no badge, x becomes 1080 - 10 - 156 = 914.
        if (wmParams.x >= screenWidth / 2) {
            if (mBadgeView.isShown()) {
                gap = getViewWidth(mView) - mFloatContainer.getWidth();
            } else {
                gap = 0;
            }
            wmParams.x = screenWidth - MARGIN - ballWidth - gap;
            updateViewPosition();

        }
    }

    /**
     * Exceptions are swallowed, for instance when the view is not attached to the window manager,
     * which makes updateViewLayout throw.
     */
    synchronized private void updateViewPosition() {//更新floatLayout位置
        try {
            windowManager.updateViewLayout(this, wmParams);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void setParams(WindowManager.LayoutParams params) {
        wmParams = params;
    }

    private void startAnimator() {
        int newX1 = MARGIN;
        // The side is chosen from the ball's left x, not its centre. On a 1080 px screen, x = 600
        // snaps right and x = 500 snaps left.
        if (wmParams.x >= screenWidth / 2) {
            newX1 = screenWidth - MARGIN - mFloatContainer.getWidth() - gap;
        }
        // The lowest allowed y keeps the whole ball above the bottom edge; a negative y is raised
        // to 1.
        int maxHeight = screenHeight - ballWidth - statusBarHeight;
        //将y限制在屏幕范围内
        if (wmParams.y < 0) {
            wmParams.y = 1;
        } else if (wmParams.y >= maxHeight) {
            wmParams.y = maxHeight;
        }

        final int last_x = newX1;
        animator = ValueAnimator.ofInt(wmParams.x, newX1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // After removal the window no longer holds this view, so updates are skipped.
                if (isRemoved) {
                    return;
                }
                wmParams.x = (int) animation.getAnimatedValue();
                windowManager.updateViewLayout(FloatLayout.this, wmParams);
            }
        });
        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a drop outside the removal area stores the new position; the position saved
                // adds statusBarHeight back to y, and new_y is used only in the log.
                if (!isInCancelScope) {
                    int new_y = wmParams.y + touchStartY - statusBarHeight;
                    L.e("FloatLayout onPosition (" + last_x + "," + new_y + ")");
                    FloatingViewController.instance().updatePosition(last_x, wmParams.y + statusBarHeight);
                    notifyChange("com.calbedor.floatball.position");
                }
                // The listener may find the field already cleared, so it guards before detaching
                // the listeners and dropping the animator.
                if (animator == null) {
                    return;
                }
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator = null;
            }
        });
        animator.setDuration(200).start();
    }

    private boolean isInCircle() {
        // Compares the squared distance from the ball's centre to the corner with the squared
        // radius. For example, centre (800, 1700), corner (1080, 1920) and radius 360 give 78400 +
        // 48400 = 126800 < 129600, so the ball is inside.
        int mX = wmParams.x + (mView.getWidth() / 2);
        int mY = wmParams.y + (mView.getHeight() / 2);
        return (mX - x0) * (mX - x0) + (mY - y0) * (mY - y0) < bottomRadius * bottomRadius;
    }

    public void setBottomWindowManager(BottomFloatWindowManager wm) {
        bottomFloatWindowManager = wm;
        // The radius is read once here, so later changes in the manager are not picked up.
        bottomRadius = bottomFloatWindowManager.getBottomRadius();
    }

    public void setDynamicWindowManager(DynamicFloatWindowManager wm) {
        dynamicWindowManager = wm;
    }

    //设置透明浮窗管理类
    public void setTransparentFloatManager(TransparentFloatManager manager) {
        transparentFloatManager = manager;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any pending vibration once the ball leaves its window.
        vibrator.cancel();
    }

    public void onClickFloatLayout() {

        // A tip that is not on screen when the ball is tapped is marked as no longer needed.
        if (guideTipFloatWindowManager != null && !guideTipFloatWindowManager.isShown()) {
            guideTipFloatWindowManager.setNoNeedToShow();
        }

        int count = SpUtil.getWindowInfosCount();
        boolean isTextEmpty = TextUtils.isEmpty(SpUtil.getText());
        // With a single entry that has text, the first tap on the collapsed ball only expands it.
        // Any other tap opens the activity and collapses the ball 300 ms later, and a single
        // entry's badge is cleared too.
        if (count == 1 && !isExtended && !isTextEmpty) {
            extendedFloat(true);
            PVUtils.floatingBallClickEvent();
            if (SpUtil.getNoticeWindowInfosCount() == 1) {
                List<FloatWindowInfo> mNoticeInfoList = SpUtil.getNoticeWindowInfos();
                NoticeAnalyticsUtils.getInstance().reportNoticeOfShow(mNoticeInfoList);
            }
        } else {
            //点击操作跳转···
            if (count == 1 && mBadgeView.isShowBadge()) {
                mBadgeView.hideBadge();
                SpUtil.clearBadge();
            }
            AHFloatingBall.instance().startActivity();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    extendedFloat(false);
                }
            }, 300);
            if (count == 1) {
                PVUtils.floatingBallExtandedClickEvent();
            } else {
                PVUtils.floatingBallClickEvent();
            }
            notifyChange("com.calbedor.floatball.click");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.float_close_view) {
            destroy();
        }
    }

    public void extendedFloat(boolean extended) {
        isExtended = extended;
        if (extended) {
            mFlotBgView.setVisibility(View.GONE);
            mExtendBgView.setVisibility(View.VISIBLE);
            mFloatText.setVisibility(View.VISIBLE);
            mFloatCloseView.setVisibility(View.VISIBLE);
            // Requires setTransparentFloatManager to have been called before the ball expands.
            transparentFloatManager.dispatchShow();
        } else {
            mFlotBgView.setVisibility(View.VISIBLE);
            mExtendBgView.setVisibility(View.GONE);
            mFloatText.setVisibility(View.GONE);
            mFloatCloseView.setVisibility(View.GONE);
        }
    }

    private void notifyChange(String action) {
        L.d("--------------- notifyChange sendLocalBroadcast action:" + action);
        // Without a context there is no package to address, so nothing is sent.
        if (context == null) {
            L.e("*** notifyChange context is null ***");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        // Only move and position carry extras: move sends raw coordinates and the cancel state,
        // while position sends the stored position.
        if ("com.calbedor.floatball.move".equals(action)) {
            intent.putExtra("x", lastX);
            intent.putExtra("y", lastY);
            intent.putExtra("isInCancelScope", isInCancelScope);
        } else if ("com.calbedor.floatball.position".equals(action)) {
            intent.putExtra("x",SpUtil.getPositionX());
            intent.putExtra("y",SpUtil.getPositionY());
        }
        // Setting the package restricts delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
