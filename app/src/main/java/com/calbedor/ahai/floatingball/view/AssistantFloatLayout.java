/*
 * A draggable floating ball that lives in its own window and is moved by rewriting the shared
 * wmParams and calling updateViewLayout. It shows an icon and badge read from AISpUtil. On a touch
 * it tells a click from a drag by how long the press lasted. Dropping the ball inside the cancel
 * circle removes it. Otherwise it animates to the nearest side edge, where part of it is tucked
 * off-screen. setParams and setBottomWindowManager must be called before touches or posted
 * runnables run, because those paths read wmParams and the bottom manager without null checks.
 * State changes are announced as in-process local broadcasts.
 */
package com.calbedor.ahai.floatingball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.ahai.floatingball.AIFloatingViewController;
import com.calbedor.ahai.floatingball.manager.AIBottomFloatWindowManager;
import com.calbedor.ahai.floatingball.manager.DynamicFloatWindowManager;
import com.calbedor.ahai.floatingball.manager.IntroductionFloatManager;
import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.utils.PVUtils;
import com.calbedor.ahai.floatingball.utils.SpUtil;
import com.calbedor.ahai.utils.SchemaInvokeUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AssistantFloatLayout extends FrameLayout {

    private View mView;
    private View mFloatContainer;
    private TextView mBadgeView;
    private ImageView mBadgeImg;
    private AHPictureView mFloatIcon;
    private Context context;
    private WindowManager.LayoutParams wmParams;
    private WindowManager windowManager;
    /**
     * Raw screen coordinates of the latest touch event, refreshed on every action; the move
     * broadcast sends them as extras.
     */
    private int lastX;
    private int lastY;
    /**
     * Once a gesture passes the slop it stays a drag until the next ACTION_DOWN, so later moves
     * skip the slop test.
     */
    private boolean isMoving = false;
    private boolean isInHistoryScope = false;
    /**
     * Remembers whether the ball centre was inside the cancel circle on the last move, so
     * vibration and the panel change fire only when this changes.
     */
    private boolean isInCancelScope = false;
    public static final int MARGIN = 0;
    /**
     * Touch offset inside this view, subtracted from raw coordinates so the window's corner stays
     * at the same distance from the finger while dragging.
     */
    private int touchStartX;
    private int touchStartY;
    private int screenWidth;
    private int screenHeight;
    private int bottomRadius;
    private int cancelRadius;
    private long endTime;
    private long startTime;
    /**
     * Set when the ball is dropped on the cancel circle; after that, animation frames no longer
     * move the window.
     */
    private boolean isRemoved = false;
    private Vibrator vibrator;
    /**
     * Slop in pixels, chosen anew on each ACTION_DOWN: 10 if the press starts inside the cancel
     * circle, otherwise 3.
     */
    private int TOUCHSLOP = 3;
    /**
     * A press shorter than this many milliseconds counts as a click, however far the finger moved.
     */
    private final long MIN_CLICK_INTERVAL = 100;

    // 浮窗icon的宽度，其实是负责全部的宽度
    private int ballWidth;

    /**
     * Bottom-right screen corner, used as the shared centre of the history and cancel circles.
     */
    private int x0;
    private int y0;

    private DynamicFloatWindowManager dynamicWindowManager;
    private AIBottomFloatWindowManager bottomFloatWindowManager;
    private IntroductionFloatManager introductionFloatManager;
    TimeInterpolator interpolator;
    private ValueAnimator animator1;
    private ValueAnimator animator2;
    private int statusBarHeight;//状态栏的高度
    private boolean isShowTipFlag = false;

    /**
     * Extra root width beyond the icon container while a badge is shown; updatePositionX sets it,
     * and setParams and startAnimator subtract it when placing the ball on the right edge.
     */
    private int gap = 0;
    /**
     * Share of ballWidth tucked past the screen edge; with a 228 px ball, 0.3 hides about 68 px.
     */
    private float floatBallOffsetRatio = 0.3f;//浮窗容器位移margin设置

    public AssistantFloatLayout(Context context) {
        this(context, null);
    }

    public AssistantFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Inflating with this as root adds the layout as a child of this FrameLayout, so mView is
        // this view itself.
        mView = LayoutInflater.from(context).inflate(R.layout.assistant_float_ball_layout, this);
        mFloatContainer = mView.findViewById(R.id.float_container);
        mBadgeView = mView.findViewById(R.id.badge_text);
        mBadgeImg = mView.findViewById(R.id.badge_imageview);
        mFloatIcon = mView.findViewById(R.id.assistant_float_icon);

        // Window y is measured below the status bar, so drag and clamp maths subtract this height.
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        init();
    }

    private void init() {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // Fixed 76 dp in pixels, used for edge placement in place of the measured width.
        ballWidth = ScreenUtils.dpToPxInt(context, 76);
        x0 = screenWidth;
        y0 = ScreenUtils.getScreenHeight(context);

        isShowTipFlag = AISpUtil.getShowTipFlag();

        refreshView();

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void refreshView() {
        setIcon(AISpUtil.getIcon());

        setBadge(AISpUtil.getBadge());
    }

    public void setBadge(final String badge) {
        // Posted so the visibility change runs on the UI thread after pending work. An empty or
        // "0" badge hides both badge views and clears the stored badge. Any other value shows the
        // text view with empty text and stores the value.
        mBadgeView.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(badge) || "0".equals(badge)) {
                    mBadgeView.setVisibility(View.GONE);
                    mBadgeImg.setVisibility(View.GONE);
                    AISpUtil.clearBadge();
                } else {
                    mBadgeView.setText("");
                    mBadgeView.setVisibility(View.VISIBLE);
                    mBadgeImg.setVisibility(View.GONE);
                    AISpUtil.setBadge(badge);
                }
            }
        });
        // badge 变化后重新计算 wmParams 中的 x
        mBadgeView.postDelayed(new Runnable() {
            // The 10 ms delay lets the new badge visibility reach layout before widths are read.
            @Override
            public void run() {
                updatePositionX();
            }
        }, 10);
    }

    public void setIcon(final String iconUrl) {
        LogUtil.e("tqq", "setIcon：" + iconUrl);
        mFloatIcon.post(new Runnable() {
            @Override
            public void run() {
                // With no URL, the built-in icon is chosen by side: x at or past half the screen
                // width gets the right-edge drawable.
                if (TextUtils.isEmpty(iconUrl)) {
                    if (wmParams.x >= screenWidth / 2) {
                        mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.assistant_float_ball_right_icon));
                    } else {
                        mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.assistant_float_ball_left_icon));
                    }
                } else {
                    mFloatIcon.setPictureUrl(iconUrl);
                }
            }
        });
    }

    public Bitmap getFloatThumb() {
        // Returns the container's drawing cache bitmap, which belongs to the view and is not a
        // separate copy.
        mFloatContainer.setDrawingCacheEnabled(true);
        return mFloatContainer.getDrawingCache();
    }

    private void hideIntroductionView() {
        // Hiding the tip also clears the stored flag, so it is not offered again.
        if (null != introductionFloatManager && introductionFloatManager.isShown()) {
            introductionFloatManager.hide();
            AISpUtil.setShowTipFlag(false);
            isShowTipFlag = false;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE reloads icon and badge from storage and broadcasts show; INVISIBLE or GONE both
        // hide the tip and broadcast hide.
        if (VISIBLE == visibility) {
            refreshView();
            notifyChange("com.calbedor.plugin.assistant.show");
        } else {
            hideIntroductionView();
            notifyChange("com.calbedor.plugin.assistant.hide");
        }
    }

    public void setIntroductionVisibility() {
        // Shows the tip only when the stored flag is set and a manager is attached, then hides it
        // again after 5 seconds.
        if (AISpUtil.getShowTipFlag()) {

            if (null != introductionFloatManager) {
                introductionFloatManager.show(0);
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideIntroductionView();
                    }

                }, 5000);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.i("AssistantFloatLayout", "onTouchEvent: " + event.getAction());
        // Raw coordinates are stored for every action, before the switch, so lastX/lastY always
        // hold the latest point.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                isMoving = false;
                startTime = System.currentTimeMillis();
                // Tested against the window's current position, so a press that starts near the
                // cancel circle needs a bigger move before it becomes a drag.
                if (isInCancelCircle()) {
                    TOUCHSLOP = 10;
                } else {
                    TOUCHSLOP = 3;
                }
                touchStartX = (int) event.getX();
                touchStartY = (int) event.getY();
                // Any new press dismisses a showing tip.
                if (isShowTipFlag) {
                    hideIntroductionView();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int tmpNowX = (int) event.getX();
                int tmpNowY = (int) event.getY();
                if (isMoving || Math.abs(touchStartX - tmpNowX) > TOUCHSLOP || Math.abs(touchStartY - tmpNowY) > TOUCHSLOP) {
                    isMoving = true;
                    // Example: touch offset (20, 30), raw point (500, 800) and a 60 px status bar
                    // give window x 480 and y 710.
                    wmParams.x = lastX - touchStartX;
                    wmParams.y = lastY - touchStartY - statusBarHeight;
                    updateViewPosition();
                    // The cancel panel is shown on every drag step, and hidden again on ACTION_UP.
                    bottomFloatWindowManager.show(0);

                    boolean isInCircle = isInCancelCircle();
                    LogUtils.e("tqq", "isInCancelScope->" + isInCancelScope + "--isInCircle->" + isInCircle);
                    // Vibrates for 50 ms only when the centre enters the circle, and restores the
                    // panel when it leaves.
                    if (!isInCancelScope && isInCircle) {
                        isInCancelScope = true;
                        vibrator.vibrate(50);
                        bottomFloatWindowManager.changeCancelBottomView(true);
                    } else if (isInCancelScope && !isInCircle) {
                        isInCancelScope = false;
                        bottomFloatWindowManager.changeCancelBottomView(false);
                    }

                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                bottomFloatWindowManager.hide();

                endTime = System.currentTimeMillis();
                // Only elapsed time decides: a press released after 80 ms is a click even if the
                // finger moved.
                if ((endTime - startTime) < MIN_CLICK_INTERVAL) {
                    //用户点击
                    checkFloatLayout(true);
                } else {
                    //用户拖动
                    PVUtils.floatingBallTuoDongEvent();

                    // A drop inside the cancel circle hides the dynamic window, stores the switch
                    // as "0", clears the assistant preference, removes the ball through the
                    // controller and broadcasts remove. The later checkFloatLayout(false) then
                    // does nothing.
                    if (isInCancelScope) {
                        PVUtils.floatingBallCancelEvent("0");
                        dynamicWindowManager.hide();
                        isRemoved = true;
                        AISpUtil.put("float_ball_switch", "0");
                        SpUtil.put("ai_select_car_assistant", false);
                        AIFloatingViewController.instance().remove(0);
                        notifyChange("com.calbedor.plugin.assistant.remove");
                    }
                    checkFloatLayout(false);
                }

                // The edge-snap animation runs after both clicks and drags.
                startAnimator();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.i("AssistantFloatLayout", "onInterceptTouchEvent: " + ev.getAction());
        // Returning true routes every touch to this layout's onTouchEvent instead of its children.
        return true;
    }


    /**
     * Width of the part of the view that getLocalVisibleRect reports as visible; a null view gives
     * 0.
     */
    private int getViewWidth(View view) {
        if (null != view) {
            Rect viewRect = new Rect();
            view.getLocalVisibleRect(viewRect);
            return viewRect.right - viewRect.left;
        }
        return 0;
    }

    /**
     * Only on the right half: gap becomes root width minus container width if the badge text or
     * badge image is shown, else 0. Then x is placed so the ball is tucked past the right edge.
     * Example: screen 1080, ballWidth 228, gap 0 gives 1080 - 228 + 68.4, stored as 920. Badge
     * alignment is updated on either side.
     */
    private void updatePositionX() {
        //对于收缩浮窗消息气泡浮窗对不齐的问题解决方案
        // 宽度 ： 根布局宽度 - 头像布局宽度
        if (wmParams.x >= screenWidth / 2) {
            if (mBadgeView.isShown()) {
                gap = getViewWidth(mView) - mFloatContainer.getWidth();
            } else {
                gap = 0;
            }

            if (mBadgeImg.isShown()) {
                gap = getViewWidth(mView) - mFloatContainer.getWidth();
            } else if (!mBadgeView.isShown()) {
                gap = 0;
            }

            wmParams.x = (int) (screenWidth - MARGIN - gap - ballWidth + ballWidth * floatBallOffsetRatio);

            updateViewPosition();
        }

        updateBadgePosition();
    }

    /**
     * On the right edge the badge is aligned with the container's left side, and on the left edge
     * with its right side, so it faces the screen. addRule with 0 clears the opposite rule.
     * Nothing changes while the badge text is hidden.
     */
    private void updateBadgePosition() {
        if (wmParams.x >= screenWidth / 2) {
            if (mBadgeView.isShown()) {
                ((RelativeLayout.LayoutParams) mBadgeView.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, mFloatContainer.getId());
                ((RelativeLayout.LayoutParams) mBadgeView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, 0);
            }
        } else {
            if (mBadgeView.isShown()) {
                ((RelativeLayout.LayoutParams) mBadgeView.getLayoutParams()).addRule(RelativeLayout.ALIGN_LEFT, 0);
                ((RelativeLayout.LayoutParams) mBadgeView.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, mFloatContainer.getId());
            }
        }
    }

    /**
     * Any Throwable from updateViewLayout, such as the view no longer being attached, is caught so
     * drag and animation callbacks keep running.
     */
    private synchronized void updateViewPosition() {
        try {
            windowManager.updateViewLayout(AssistantFloatLayout.this, wmParams);
            updateBadgePosition();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the caller's params object itself; every later move changes it and passes it back to
     * the WindowManager. The starting x is snapped to an edge: right if strictly past half the
     * width, else -0.3 × ballWidth (for example -68 for a 228 px ball).
     */
    public void setParams(WindowManager.LayoutParams params) {
        wmParams = params;
        if (wmParams.x > screenWidth / 2) {
            wmParams.x = (int) (screenWidth - gap - ballWidth + ballWidth * floatBallOffsetRatio);
        } else {
            wmParams.x = (int) (0.0f - ballWidth * floatBallOffsetRatio);
        }
    }

    /**
     * Snaps to the side given by the current x, in two legs. The first runs to endX, which is
     * further out by the root's visible width. The second runs back to the resting x. Example on
     * the left with a 228 px visible width: current x goes to -228, then to -68. When no icon URL
     * is stored, the default icon is switched to that side's drawable. If x is already at rest,
     * nothing happens.
     */
    private void startAnimator() {
        int endX;
        int x;
        if (wmParams.x >= screenWidth / 2) {
            endX = screenWidth - MARGIN - mFloatContainer.getWidth() - gap + getViewWidth(mView);
            x = (int) (screenWidth - MARGIN - mFloatContainer.getWidth() - gap + getViewWidth(mView) * floatBallOffsetRatio);
            if (TextUtils.isEmpty(AISpUtil.getIcon())) {
                mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.assistant_float_ball_right_icon));
            }
        } else {
            endX = 0 - getViewWidth(mView);
            x = (int) (MARGIN - getViewWidth(mView) * floatBallOffsetRatio);
            if (TextUtils.isEmpty(AISpUtil.getIcon())) {
                mFloatIcon.setImageDrawable(getResources().getDrawable(R.drawable.assistant_float_ball_left_icon));
            }
        }

        if (wmParams.x == x) {
            return;
        }

        // y is kept within 1 to screenHeight - ballWidth - statusBarHeight so the ball stays on
        // screen vertically.
        final int yHeight = screenHeight - ballWidth - statusBarHeight;
        //限制空间内坐标
        if (wmParams.y < 0) {
            wmParams.y = 1;
        } else if (wmParams.y >= yHeight) {
            wmParams.y = yHeight;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        // ofInt with bare ints yields plain value animators; the shared listener copies each value
        // into wmParams.x.
        animator1 = ObjectAnimator.ofInt(wmParams.x, endX);
        animator2 = ObjectAnimator.ofInt(endX, x);

        final int finalX = endX;
        final int finalX2 = x;
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stops window updates once the ball has been removed.
                if (isRemoved) {
                    return;
                }
                wmParams.x = (Integer) animation.getAnimatedValue();
                updateViewPosition();
            }
        };
        animator1.addUpdateListener(listener);
        animator2.addUpdateListener(listener);

        if (interpolator == null) {
            interpolator = new DecelerateInterpolator();
        }
        // The 200 ms duration and decelerate interpolator apply to each leg, and the legs play one
        // after the other.
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //更新浮动坐标
                if (!isInCancelScope && !isInHistoryScope) {
                    int _x = finalX2;
                    int _y = wmParams.y + touchStartY - statusBarHeight;

                    L.e("FloatLayout onPosition (" + finalX + "," + _y + ")");
                    AIFloatingViewController.instance().updatePosition(_x, wmParams.y + statusBarHeight);
                    notifyChange("com.calbedor.plugin.assistant.position");
                }

                // Drops listeners and references so the finished animators are not reused.
                if (animator1 != null && animator2 != null) {
                    animator1.removeAllUpdateListeners();
                    animator1.removeAllListeners();
                    animator1 = null;
                    animator2.removeAllUpdateListeners();
                    animator2.removeAllListeners();
                    animator2 = null;
                }
            }
        });
        animatorSet.setDuration(200).playSequentially(animator1, animator2);
        animatorSet.start();
    }


    /**
     * 是否进入历史小火山
     */
    private boolean isInHistoryCircle() {
        // Compares squared distances to avoid a square root. Example: centre (900, 1800), corner
        // (1080, 1920): 180² + 120² = 46800, which is below 250² = 62500, so it is inside.
        int x = wmParams.x + mView.getWidth() / 2;
        int y = wmParams.y + mView.getHeight() / 2;

        int l = (x - x0) * (x - x0) + (y - y0) * (y - y0);
        return l < bottomRadius * bottomRadius;
    }

    /**
     * 是否进入cancel面板
     */
    private boolean isInCancelCircle() {
        int x = wmParams.x + mView.getWidth() / 2;
        int y = wmParams.y + mView.getHeight() / 2;

        int l = (x - x0) * (x - x0) + (y - y0) * (y - y0);
        return l < cancelRadius * cancelRadius;
    }

    /**
     * Caches both radii from the manager. This must be set before touches, since move and up use
     * the manager without null checks.
     */
    public void setBottomWindowManager(AIBottomFloatWindowManager manager) {
        this.bottomFloatWindowManager = manager;
        bottomRadius = manager.getBottomRadius();
        cancelRadius = manager.getCancelRadius();
    }

    public void setIntroductionWindowManager(IntroductionFloatManager manager) {
        this.introductionFloatManager = manager;
    }

    public void setDynamicWindowManager(DynamicFloatWindowManager manager) {
        this.dynamicWindowManager = manager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running vibration when the ball leaves the window.
        vibrator.cancel();
    }

    /**
     * Acts only for clicks. If the perspective window is open it broadcasts perspective hide.
     * Otherwise it opens the assistant page, with isshow=false if the AI window is already open,
     * or else logs a click event: "1" with a badge, "2" without. Every click then broadcasts
     * click, clears the badge and sends two app-wide broadcasts.
     */
    public void checkFloatLayout(boolean isClick) {
        LogUtils.d("tqq", "浮球点击：" + isClick);
        if (isClick) {
            if (AISpUtil.getAIPerspectiveWindowState()) {
                notifyChange("com.calbedor.plugin.assistant.perspective.hide");
            } else if (AISpUtil.getAIWindowState()) {
                String url = "autohome://rninsidebrowser?url=rn%3a%2f%2fCarHelperRN%2fSelectCarHome%3ffrom%3d1&isshow=false";
                SchemaInvokeUtil.invokeAiScheme(getContext(), url, "44");
            } else {
                String url = "autohome://rninsidebrowser?url=rn%3a%2f%2fCarHelperRN%2fSelectCarHome%3ffrom%3d1";
                SchemaInvokeUtil.invokeAiScheme(getContext(), url, "44");
                String badge = AISpUtil.getBadge();
                if (TextUtils.isEmpty(badge) || "0".equals(badge)) {
                    PVUtils.floatingBallClickEvent("2");
                } else {
                    PVUtils.floatingBallClickEvent("1");
                }
            }
            notifyChange("com.calbedor.plugin.assistant.click");
            setBadge("");
            //清除消息中心对应的气泡
            sendAssistantNoticeClearBroadcast();
            //发送广播更新小卡通
            sendCarBroadcast();
        }
    }

    /**
     * 清除消息中心对应的气泡
     */
    private static void sendAssistantNoticeClearBroadcast() {
        Intent intent = new Intent();
        intent.setAction("Assistant_Action_Notice_Info_Clear");
        // setPackage limits this system broadcast to receivers inside this app, unlike the
        // in-process local broadcasts used elsewhere.
        intent.setPackage(AHBaseApplication.getContext().getPackageName());
        AHBaseApplication.getContext().sendBroadcast(intent);
    }

    /**
     * 更新小卡通管家
     */
    private static void sendCarBroadcast() {
        Intent intent = new Intent();
        intent.setAction("Assistant_Action_Notice_Info_Car_Receive");
        // The extras report zero notices, so the receiver can reset its cartoon state.
        intent.putExtra("successed", true);
        intent.putExtra("noticecount", 0);
        intent.putExtra("isHaveNotice", false);
        intent.putExtra("fromtype", -1);
        intent.setPackage(AHBaseApplication.getContext().getPackageName());
        AHBaseApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Sends an in-process broadcast. The move action carries lastX/lastY and the history flag, the
     * position action carries the stored coordinates, and other actions carry no extras. A null
     * context skips sending.
     */
    private void notifyChange(String action) {
        L.e("--------------- notifyChange sendLocalBroadcast action:" + action);
        if (null == context) {
            L.e("*** notifyChange context is null ***");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        if ("com.calbedor.plugin.assistant.move".equals(action)) {
            intent.putExtra("x", lastX);
            intent.putExtra("y", lastY);
            intent.putExtra("isInHistoryScope", isInHistoryScope);
        } else if ("com.calbedor.plugin.assistant.position".equals(action)) {
            intent.putExtra("x", AISpUtil.getPositionX());
            intent.putExtra("y", AISpUtil.getPositionY());
        }
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
