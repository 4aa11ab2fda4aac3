/*
 * Shows a content view as a popup, either as its own window added through the WindowManager or as
 * a child of the activity's content layout. In the dialog style the view is wrapped in a container
 * that handles the back key and outside touches, and the in-window style adds the bare view. The
 * constructor picks the style and its default flags, and setContentView binds the activity
 * context, window and WindowManager. Every approved or direct show reaches the private
 * showAtLocation, which builds the layout params and attaches the view. show() first asks
 * PopHelper for approval by mPopId, while showDirectly and pop skip that step, and dismiss
 * detaches the view, clears both view references and then notifies PopHelper.
 */
package com.calbedor.mainlib.common.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.mainlib.R;

/**
 * 挂载到 Dialog 窗口形式的弹窗，有动画，有处理返回键细节
 */
public class PopPanel {
    /**
     * 全屏的Dialog
     */
    public static final int PANEL_TYPE_DIALOG = 0;
    /**
     * 挂载到窗口的视图
     */
    public static final int PANEL_TYPE_VIEW_IN_WINDOW = 1;
    /**
     * 视图在Layout中
     */
    public static final int PANEL_TYPE_VIEW_IN_LAYOUT = 2;

    /**
     * 挂载的窗口形式的弹窗，按返回键可以销毁
     */
    private boolean mCancelable = true;

    /**
     * 弹窗是否获取焦点,默认false
     */
    private boolean mFocusable = false;

    /**
     * 弹窗视图是否响应点击
     */
    private boolean mTouchable = true;

    /**
     * 手指是否点击弹窗外部
     */
    private boolean mOutsideTouchable = false;

    /**
     * 对外部消耗事件是否阻断
     */
    private boolean mNotTouchModal;

    /**
     * 拦截touch输入监听
     */
    private View.OnTouchListener mTouchInterceptor;

    /**
     * Window type for the two window styles; there is no setter here, so these windows are
     * application panels attached to the parent's token.
     */
    private int mWindowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

    /**
     * 窗口动画样式
     */
    private int mAnimationStyle = -1;

    /**
     * 弹窗显示时的回调
     */
    private OnShowListener mOnShowListener;

    /**
     * 弹窗消失时的回调
     */
    private OnDismissListener mOnDismissListener;

    /**
     * 弹窗view 宽度
     */
    private int mWidth;
    /**
     * 弹窗view 高度
     */
    private int mHeight;

    /**
     * 显示位置,相对于左上角的横坐标值
     */
    private int mX;

    /**
     * 显示位置,相对于左上角的纵坐标值
     */
    private int mY;

    /**
     * 外部View
     */
    private View mContentView;

    /**
     * 弹窗控制器中 id
     */
    private int mPopId;

    /**
     * 生成弹窗视图
     */
    private View mPopupView;

    /**
     * 父窗口
     */
    private Window mParentWindow;

    /**
     * 显示弹窗样式
     */
    private int mPopPanelStyle;

    /**
     * 上下文，外部
     */
    private Context mContext;

    /**
     * 代理窗口，用于显示弹窗
     */
    private WindowManager mWindowManager;

    /**
     * Set to true before the view is attached and to false at the start of dismiss; it blocks a
     * second show and stops setContentView from swapping the view while it is showing.
     */
    private boolean mIsShowing;

    /**
     * Builds a panel with no content, so the context, window and WindowManager stay null until
     * setContentView supplies a view whose context is an Activity.
     */
    public PopPanel(int width, int height, int popPanelStyle) {
        this(null, width, height, popPanelStyle);
    }

    /**
     * Width and height start at 0; they only reach the window layout params, because the in-layout
     * wrapper always uses WRAP_CONTENT.
     */
    public PopPanel(View contentView, int popPanelStyle) {
        this(contentView, 0, 0, popPanelStyle);
    }

    public PopPanel(View contentView, int width, int height, int popPanelStyle) {
        // The context must be an Activity, or the cast throws ClassCastException; the in-layout
        // style needs no WindowManager because it adds the view to the activity's content layout.
        if (null != contentView) {
            mContext = contentView.getContext();
            Activity activty = (Activity) mContext;
            mParentWindow = activty.getWindow();

            //如果是加入弹窗窗口层，则需要得到窗口显示代理
            if (popPanelStyle != PANEL_TYPE_VIEW_IN_LAYOUT)
                mWindowManager = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
        }

        // The style must be set before setContentView, which reads mPopPanelStyle to decide
        // whether a WindowManager is needed.
        preparePanelStyle(popPanelStyle);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
    }

    /**
     * Dialog, and any unknown style value, gets focus and no outside-touch watching; the in-window
     * style is unfocused and watches outside touches; the in-layout style keeps the field
     * defaults, including animation -1.
     */
    private void preparePanelStyle(int popPanelStyle) {
        mPopPanelStyle = popPanelStyle;
        switch (mPopPanelStyle) {
            case PANEL_TYPE_VIEW_IN_LAYOUT:
                break;
            case PANEL_TYPE_VIEW_IN_WINDOW:
                setFocusable(false);
                setOutsideTouchable(true);
                setAnimationStyle(R.style.PanelDialogAnimation);
                break;
            case PANEL_TYPE_DIALOG:
            default:
                setAnimationStyle(R.style.PanelDialogAnimation);
                setFocusable(true);
                setOutsideTouchable(false);
                break;
        }
    }

    /**
     * 设置窗口的布局，布局将作为弹窗的窗口
     *
     * @param contentView 窗口
     */
    public void setContentView(View contentView) {

        // Ignored while showing, so the attached view is never replaced under a live window.
        if (isShowing()) {
            return;
        }

        mContentView = contentView;
        // Only the first view seen sets mContext and mParentWindow; later calls keep them.
        if (mContext == null && mContentView != null) {
            mContext = mContentView.getContext();
            Activity actvty = (Activity) mContext;
            mParentWindow = actvty.getWindow();
        }

        // Late binding for panels built without a view, so the window styles still get a
        // WindowManager.
        if ((mPopPanelStyle != PANEL_TYPE_VIEW_IN_LAYOUT) &&
                null == mWindowManager && mContentView != null) {
            mWindowManager = (WindowManager) mContext.
                    getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * 直接显示弹窗，无需业务回调检测。需要注意的是，
     * 内部默认父窗口为Decorview,而且是在左上角进行显示
     */
    public final boolean showDirectly() {
        return showAtLocationDirectly(0, 0);
    }

    /**
     * 直接显示弹窗于指定的坐标位置，无需检测业务回调检测。需要注意的是，
     * 内部默认父窗口为Decorview
     *
     * @param x 显示位置,相对于左上角的横坐标值
     * @param y 显示位置,相对于左上角的纵坐标值
     */
    public boolean showAtLocationDirectly(int x, int y) {
        // Stored so that later show() and pop() calls reuse this position.
        mX = x;
        mY = y;
        // Skips PopHelper. The decor view's token makes the panel a child of the activity window,
        // and a null token (decor not attached yet) makes the window styles return false.
        return showAtLocation(mParentWindow.getDecorView().getWindowToken(), Gravity.NO_GRAVITY,
                mX, mY);
    }

    /**
     * 显示弹窗于指定的坐标位置，此时会有业务回调检测。需要注意的是，
     * 显示的位置跟弹窗的类型有关。内部默认父窗口为Decorview
     *
     * @param x 显示位置,相对于左上角的横坐标值
     * @param y 显示位置,相对于左上角的纵坐标值
     */
    public void showAtLocation(int x, int y) {
        mX = x;
        mY = y;

        // Goes through PopHelper, so the panel may not appear and no result is returned.
        show();
    }

    public final void show() {
        // PopHelper decides by mPopId; on approval onShowSuccess does the real show at the stored
        // mX and mY, and a rejection is dropped without any action.
        PopHelper.requestShow(mPopId, new Callback() {
            @Override
            public Activity getContext() {
                return (Activity) mContext;
            }

            @Override
            public boolean onShowSuccess() {
                return showAtLocation(mParentWindow.getDecorView().getWindowToken(),
                        Gravity.NO_GRAVITY, mX, mY);
            }

            @Override
            public void onShowRejected(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 显示弹窗
     *
     * @param gravity
     * @param x       显示位置,相对于左上角的横坐标值
     * @param y       显示位置,相对于左上角的纵坐标值
     */
    private boolean showAtLocation(IBinder token, int gravity, int x, int y) {
        // Returns false instead of adding the same view a second time.
        if (isShowing()) {
            return false;
        }

        // Both come from setContentView; dismiss nulls mContentView, so a dismissed panel needs a
        // new content view before it can show again.
        if (null == mContentView || null == mContext) {
            throw new IllegalStateException(
                    "You must specify a valid content view by calling setContentView() before attempting to show.");
        }

        // Set before attaching; the null-token branch below resets it.
        mIsShowing = true;

        // In-layout style: the content is wrapped in a new FrameLayout and added to
        // android.R.id.content, positioned by its margins. For example, x=40 and y=100 put it 40px
        // right of and 100px below the content area's top-left. The animation and the show
        // listener are not used on this path.
        if (mPopPanelStyle == PANEL_TYPE_VIEW_IN_LAYOUT) {
            FrameLayout mPopupView = new FrameLayout(mContext);
            ViewGroup parent = (ViewGroup) mParentWindow.getDecorView()
                    .findViewById(android.R.id.content);
            mPopupView.addView(mContentView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = x;
            params.topMargin = y;
            parent.addView(mPopupView, params);
            // The local variable hides the field, so the wrapper is stored here for dismiss to
            // remove.
            this.mPopupView = mPopupView;
        } else {

            // A null token means the decor view isn't attached yet; the flag is reset so a later
            // show can try again.
            if (token == null) {
                mIsShowing = false;
                return false;
            }

            // The window animation comes from mAnimationStyle, which is the dialog animation style
            // by default for both window styles.
            WindowManager.LayoutParams p = createPanelWindowParams(token);
            p.windowAnimations = mAnimationStyle;
            preparePanelWindowView(p);

            // NO_GRAVITY becomes START|TOP, so x and y act as offsets from the top-left, as the
            // public show methods describe.
            if (gravity == Gravity.NO_GRAVITY) {
                gravity = Gravity.START | Gravity.TOP;
            }

            p.gravity = gravity;
            p.x = x;
            p.y = y;
            invokePanelWindow(p);
        }

        return true;
    }

    /**
     * Only the dialog style gets PopupViewContainer, which dismisses on back and on outside
     * touches; the in-window style adds the bare content, so this class gives it no such
     * dismissal. The container fills the window and turns off clipping, so the content can draw
     * past its bounds.
     */
    private void preparePanelWindowView(WindowManager.LayoutParams p) {
        if (mPopPanelStyle == PANEL_TYPE_DIALOG) {
            PopupViewContainer container = new PopupViewContainer(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            container.addView(mContentView, params);
            container.setClipChildren(false);
            container.setClipToPadding(false);
            mPopupView = container;
        } else {
            mPopupView = mContentView;
        }
    }

    /**
     * mWindowManager must be set, which holds only for the window styles once a content view
     * exists; the show listener fires after addView.
     */
    private void invokePanelWindow(WindowManager.LayoutParams p) {
        if (null != mContext) {
            p.packageName = mContext.getPackageName();
        }
        mWindowManager.addView(mPopupView, p);

        if (null != mOnShowListener) {
            mOnShowListener.onShow();
        }
    }

    private WindowManager.LayoutParams createPanelWindowParams(IBinder token) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        // 未指定位置则放在左上角
        p.gravity = Gravity.START | Gravity.TOP;
        // Width and height go in as given, so either pixel sizes or the MATCH_PARENT and
        // WRAP_CONTENT constants can be used.
        p.width = mWidth;
        p.height = mHeight;
        // TRANSLUCENT lets areas of the window stay transparent.
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = computeFlags(p.flags);
        p.type = mWindowLayoutType;
        p.token = token;
        // Leaves the soft keyboard in whatever state the activity had.
        p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED;
        // The title carries the hex hash code, the same value that pop() checks as its token.
        p.setTitle("PopPanel:" + Integer.toHexString(hashCode()));
        return p;
    }

    /**
     * Clears the four controlled flags first, so the result depends only on the fields, then sets
     * each flag that applies. With dialog defaults none are set, so the window is focusable,
     * touchable and modal; in-window defaults give FLAG_NOT_FOCUSABLE | FLAG_WATCH_OUTSIDE_TOUCH.
     */
    private int computeFlags(int curFlags) {
        curFlags &= ~(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        if (!mFocusable) {
            curFlags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (!mTouchable) {
            curFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }

        if (mOutsideTouchable) {
            curFlags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }

        // Set only after setTouchModal(false); touches outside the window then go to the windows
        // behind it.
        if (mNotTouchModal) {
            curFlags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        return curFlags;
    }

    /**
     * 返回按钮截获的容器，根据需要是否处理
     */
    private class PopupViewContainer extends FrameLayout {
        public PopupViewContainer(Context context) {
            super(context);
        }

        /**
         * Accessibility events are forwarded to the content view so that it reports them instead
         * of the wrapper.
         */
        @Override
        public void sendAccessibilityEvent(int eventType) {
            if (mContentView != null) {
                mContentView.sendAccessibilityEvent(eventType);
            } else {
                super.sendAccessibilityEvent(eventType);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is handled only when mCancelable is true. A DOWN with no repeat starts tracking
            // and is consumed, and a non-canceled UP that was tracked dismisses. Without a
            // dispatcher state, or for any other key, normal dispatch runs.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mCancelable) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);

                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                    // The state is read again for the UP event.
                    state = getKeyDispatcherState();
                    if (state != null && state.isTracking(event)) {
                        dismiss();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The interceptor sees every touch first; when it returns true the event is consumed
            // and the content never gets it.
            if (mTouchInterceptor != null && mTouchInterceptor.onTouch(this, event)) {
                return true;
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // This runs when no child consumed the event. A DOWN outside 0..width-1 or 0..height-1
            // dismisses, for example x = 300 or x = -5 when the width is 300. ACTION_OUTSIDE
            // arrives only with FLAG_WATCH_OUTSIDE_TOUCH, that is, after
            // setOutsideTouchable(true).
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            if ((event.getAction() == MotionEvent.ACTION_DOWN)
                    && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
                dismiss();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                dismiss();
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // Acts only while showing with an attached view; the flag is cleared first, so a repeated
        // call does nothing.
        if (isShowing() && null != mPopupView) {
            mIsShowing = false;

            // Takes the wrapper out of the content layout and the content out of the wrapper, so
            // the content view can be given a new parent.
            if (mPopPanelStyle == PANEL_TYPE_VIEW_IN_LAYOUT) {
                ViewGroup parent = (ViewGroup) mPopupView.getParent();
                if (null != parent) {
                    parent.removeView(mPopupView);
                }
                if (mPopupView instanceof ViewGroup) {
                    ((ViewGroup) mPopupView).removeView(mContentView);
                }
                mPopupView = null;
                mContentView = null;

            } else if (mPopPanelStyle == PANEL_TYPE_DIALOG || mPopPanelStyle == PANEL_TYPE_VIEW_IN_WINDOW) {
                // removeViewImmediate detaches at once. The finally clears the references even if
                // it throws, but the exception still propagates and the dismiss listener is then
                // not called.
                try {
                    mWindowManager.removeViewImmediate(mPopupView);
                } finally {
                    // Only the dialog wrapper differs from the content view and needs the content
                    // removed from it.
                    if (mPopupView != mContentView && mPopupView instanceof ViewGroup) {
                        ((ViewGroup) mPopupView).removeView(mContentView);
                    }
                    mPopupView = null;
                    mContentView = null;
                }
            }

            if (null != mOnDismissListener) {
                mOnDismissListener.onDismiss();
            }
        }

        // Runs on every call, showing or not, so PopHelper is told about this id even for a panel
        // that never appeared.
        PopHelper.requestDismiss(mPopId);
    }

    /*
     * Setters==
     */

    /**
     * 设置弹窗消失监听
     *
     * @param listener 回调
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setAnimationStyle(int AnimationStyle) {
        mAnimationStyle = AnimationStyle;
    }

    public void setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setTouchInterceptor(View.OnTouchListener l) {
        mTouchInterceptor = l;
    }

    public void setFocusable(boolean focusable) {
        mFocusable = focusable;
    }

    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void setOutsideTouchable(boolean touchable) {
        mOutsideTouchable = touchable;
    }

    /**
     * 设置是否阻断弹窗外部的触摸事件
     *
     * @param touchModal
     */
    public void setTouchModal(boolean touchModal) {
        // Stored inverted: touchModal true leaves FLAG_NOT_TOUCH_MODAL cleared.
        mNotTouchModal = !touchModal;
    }


    /*
     * Getters ==
     */
    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }


    public void setWidth(int width) {
        mWidth = width;
    }


    public interface OnShowListener {

        /**
         * on show
         */
        void onShow();
    }

    /**
     * 弹窗消失
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public int getPopId() {
        return mPopId;
    }

    public void setPopId(int popId) {
        this.mPopId = popId;
    }

    /**
     * 设置是否后退
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * PopPanelManager's queue order: the priority configured for this panel's pop id, 0 when
     * the id has none.
     */
    public int getPriority() {
        // SparseArray.get returns null for an id with no entry, such as the default id 0, which
        // gives priority 0.
        PopConfig config = PopPolicyConfig.sAllPopConfig.get(mPopId);
        return config == null ? 0 : config.priority;
    }

    /**
     * Whether a queued panel can still be shown: it has its content and its activity is alive.
     */
    public boolean isValid() {
        return mContentView != null && mContext instanceof Activity && !((Activity) mContext).isFinishing();
    }

    /**
     * Shown by PopPanelManager once this panel holds the token (its hash code), at the stored
     * location.
     */
    public boolean pop(int token) {
        // A token from another panel's hashCode returns false without showing, as do a finishing
        // activity and missing content.
        if (token != hashCode() || !isValid()) {
            return false;
        }
        return showAtLocation(mParentWindow.getDecorView().getWindowToken(), Gravity.NO_GRAVITY, mX, mY);
    }
}
