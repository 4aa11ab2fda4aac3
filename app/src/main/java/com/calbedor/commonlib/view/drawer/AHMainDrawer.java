/*
 * Abstract drawer shown as a full-screen overlay window, with two nested child drawers a subclass
 * can fill in. openDrawer attaches the view to the WindowManager and plays an entry animation on
 * the MainSlidingDrawer while a translucent backdrop fades in. closeDrawer plays an exit
 * animation; its end closes the sliding drawer, whose close listener hides the backdrop and
 * removes the window. drawerRunningFlag is set when either transition starts and cleared by the
 * sliding drawer's open and close listeners. Subclasses supply titles, main, sub and third views,
 * and cancel and finish hooks; the constructors call these during init, before any subclass field
 * initialisers run.
 */
package com.calbedor.commonlib.view.drawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.AHChildDrawer;
import com.calbedor.commonlib.view.MainSlidingDrawer;

@SuppressWarnings("deprecation")
public abstract class AHMainDrawer extends LinearLayout implements View.OnClickListener
{
    /**
     * Kept for getSystemService and layout inflation during init.
     */
    protected Context context;

    private MainSlidingDrawer mainDrawer;

    private AHChildDrawer subDrawer;

    private AHChildDrawer thirdDrawer;

    protected LinearLayout mainContainer;

    /**
     * Cached from getMainView during init; skinchange colours it, so getMainView must not return
     * null.
     */
    private View mainView;

    private View subView;

    private View thirdView;

    protected TextView btnCancel;

    protected TextView btnFinish;

    private View titleContainer;

    private TextView titleTv;

    private View topOperationLayout;

    private View viewcontent;

    private View viewhandle;

    /**
     * Translucent backdrop behind the drawer, faded in on open and set to GONE after close.
     */
    private View transHalf;

    private Animation closeAnimation;

    private Animation openAnimation;

    private View view;

    // 设置视图的监听
    private IMainDrawerListener mListener;


    /**
     * 子抽屉的监听
     *
     */
    private AHChildDrawer.OnCancelListener mOnChildDrawerCancelListener;

    /**
     * 抽屉处理是否关闭子抽屉 默认为true
     */
    protected boolean isAutoCloseSubDrawer = true;

    /**
     * When true, the page-view callbacks on open and close are suppressed; openDrawer resets it to
     * false.
     */
    protected boolean isJump = false;

    public void setCloseDrawListener()
    {

    }

    /**
     * init must run before skinchange, which colours views that init finds and creates.
     */
    public AHMainDrawer(Context context)
    {
        super(context);
        this.context = context;
        init();
        skinchange();
    }

    public AHMainDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
        skinchange();
    }

    @SuppressLint("NewApi")
    public AHMainDrawer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
        skinchange();
    }

    private WindowManager wManager;

    private WindowManager.LayoutParams wmParams;

    public void init()
    {
        wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY exists only from API 26, so older releases use the
        // attached-dialog window type.
        if (Build.VERSION.SDK_INT >= 26)
        {
            this.wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        }
        // A format with an alpha channel lets the translucent backdrop show whatever lies beneath
        // the window.
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.x = 0;
        wmParams.y = 0;
        // The window covers the whole screen; where the drawer itself appears comes from the
        // inflated layout.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        view = inflate(context, R.layout.ahlib_common_drawer, null);
        mainDrawer = (MainSlidingDrawer) view.findViewById(R.id.ah_drawer);
        subDrawer = (AHChildDrawer) view.findViewById(R.id.sub_drawer);
        topOperationLayout = view.findViewById(R.id.drawer_operation_layout);
        transHalf = view.findViewById(R.id.half_tran_back);
        openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_main_drawer_out);
        closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ahlib_common_anim_main_drawer_dismiss);
        // Closing a child drawer with its close button dismisses the whole drawer, then the
        // subclass is told.
        subDrawer.setOnClickCloseListener(new AHChildDrawer.onClickCloseListener()
        {// 设置点击子抽屉的回调

            @Override
            public void onCloseDrawer()
            {
                closeDrawer();
                onClickSubDrawerFinish();
            }
        });
        // The external listener runs before the subclass hook; the third drawer below follows the
        // same order.
        subDrawer.setOnCancelListener(new AHChildDrawer.OnCancelListener() {
            @Override
            public void onChildCancel() {
                if (mOnChildDrawerCancelListener != null){
                    mOnChildDrawerCancelListener.onChildCancel();
                }
                onClickSubDrawerCancel();
            }
        });
        thirdDrawer = (AHChildDrawer) view.findViewById(R.id.third_drawer);
        thirdDrawer.setOnClickCloseListener(new AHChildDrawer.onClickCloseListener()
        {

            @Override
            public void onCloseDrawer()
            {
                closeDrawer();
                onClickThirdDrawerFinish();
            }
        });
        thirdDrawer.setOnCancelListener(new AHChildDrawer.OnCancelListener() {
            @Override
            public void onChildCancel() {
                if (mOnChildDrawerCancelListener != null) {
                    mOnChildDrawerCancelListener.onChildCancel();
                }
                onClickThirdDrawerCancel();
            }
        });
        // Titles are read once here; later changes go through setTitleText or the child drawers.
        if (getSubTitleName() != null){
            subDrawer.setTitleText(getSubTitleName());
        }
        if (getThirdTitleName() != null){
            thirdDrawer.setTitleText(getThirdTitleName());
        }
        mainContainer = (LinearLayout) view.findViewById(R.id.drawer_content);
        viewhandle = view.findViewById(R.id.handle);
        viewcontent = view.findViewById(R.id.content);
        mainDrawer.setView(viewhandle, viewcontent);
        titleContainer = view.findViewById(R.id.drawer_title_container);
        btnCancel = (TextView) view.findViewById(R.id.tv_back);
        btnFinish = (TextView) view.findViewById(R.id.tv_close);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        if (getTitleName() != null){
            titleTv.setText(getTitleName());
        }

        // The subclass finish hook runs before the exit animation starts.
        btnFinish.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onClickFinish();
                closeDrawer();
            }
        });

        // Giving the sliding drawer its own click listener makes it clickable, so taps inside it
        // are consumed there and never reach this view's background onClick, which would close the
        // drawer.
        mainDrawer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

            }
        });

        openAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
                // The sliding drawer is opened at once, so its content is expanded while the entry
                // animation plays; the backdrop fades from 0 to 1 over 300ms and fillAfter keeps
                // it opaque.
                mainDrawer.open();
                Animation mAlphaShowAnim = new AlphaAnimation(0f, 1.0f);
                mAlphaShowAnim.setFillAfter(true);
                mAlphaShowAnim.setDuration(300);
                transHalf.startAnimation(mAlphaShowAnim);
                transHalf.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Subclass hook, run only after the entry animation ends.
                onOpenFinishedCall();
            }
        });

        closeAnimation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
                // Backdrop fades from 1 to 0 over the same 300ms while the drawer slides out.
                Animation mAlphaShowAnim = new AlphaAnimation(1.0f, 0.0f);
                mAlphaShowAnim.setDuration(300);
                mAlphaShowAnim.setFillAfter(true);
                transHalf.startAnimation(mAlphaShowAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The sliding drawer is closed only after the slide-out finishes, so its content
                // stays visible while it animates. A slide-out replaced by an open is ignored.
                if (mainDrawer.getAnimation() == openAnimation)
                {
                    return;
                }
                mainDrawer.close();
                transHalf.setVisibility(View.GONE);
            }
        });

        mainDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
        {

            @Override
            public void onDrawerClosed()
            {
                // The listener's close callback fires only when isJump is false; the flag is then
                // cleared, so closeDrawer and the back key act again.
                if (mListener != null && !isJump){
                    mListener.beginPvInDrawer();
                }
                drawerRunningFlag = false;
                System.out.println("drawer close");
                // Child drawers are closed so the next open starts at the main level, unless a
                // subclass turns this off.
                if (isAutoCloseSubDrawer)
                {
                    closeSubDrawer();
                    closeThirdDrawer();
                }
                // The window is removed only while attached, matching openDrawer, which adds it
                // only when there is no parent.
                if (getParent() != null){
                    wManager.removeView(AHMainDrawer.this);
                }
                transHalf.setVisibility(View.GONE);

            }
        });

        mainDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
        {
            @Override
            public void onDrawerOpened()
            {
                // Reached once the sliding drawer reports opened; clearing the flag re-enables
                // closeDrawer.
                if (mListener != null && !isJump){
                    mListener.endPvInDrawer();
                }
                System.out.println("open");
                drawerRunningFlag = false;
            }
        });

        btnCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onClickCancel();
            }
        });

        addView(view);

        mainView = getMainView();
        subView = getSubView();
        thirdView = getThirdView();
        mainContainer.addView(mainView);
        if (subView != null)
        {
            subDrawer.addDrawerChildView(subView);
        }
        if (thirdView != null)
        {
            thirdDrawer.addDrawerChildView(thirdView);
        }
        // new Handler() binds to the constructing thread's Looper, so the drawer must be built on
        // a thread that has one, such as the main thread. Focus is requested 200ms later, not at
        // once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                // 获取焦点以接收返回键
                AHMainDrawer.this.setFocusable(true);
                AHMainDrawer.this.setFocusableInTouchMode(true);
                AHMainDrawer.this.requestFocus();
            }
        }, 200);
        // Subclass hook runs once every view is wired. Registering this as the root's click
        // listener makes taps outside the drawer reach onClick.
        setListeners();
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    protected void setListeners()
    {

    }

    public abstract String getTitleName();

    protected String getSubTitleName()
    {
        return null;
    }

    protected String getThirdTitleName()
    {
        return null;
    }

    public SlidingDrawer getDrawer()
    {
        return mainDrawer;
    };

    public abstract View getMainView();

    public abstract View getSubView();

    protected View getThirdView()
    {
        return null;
    }

    /**
     * True from the start of an open or close until the sliding drawer reports it finished; while
     * true, closeDrawer does nothing and the back key is swallowed.
     */
    private boolean drawerRunningFlag = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled only while the sliding drawer is open, and it is consumed even when a
        // transition in progress makes it do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainDrawer.isOpened())
        {
            if (!drawerRunningFlag)
            {
                closeDrawer();
            }
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unlike closeDrawer, this ignores drawerRunningFlag, so it can interrupt a running close. The
     * exit animation is cancelled and the sliding drawer forced closed, so the entry animation
     * always starts from closed; onAnimationStart then reopens it.
     */
    public void openDrawer()
    {
        isJump = false;
        closeAnimation.cancel();
        mainDrawer.close();
        drawerRunningFlag = true;
        if (getParent() == null){
            wManager.addView(AHMainDrawer.this, wmParams);
        }
        mainDrawer.setVisibility(View.VISIBLE);
        AHMainDrawer.this.setVisibility(View.VISIBLE);
        mainDrawer.startAnimation(openAnimation);
    }

    /**
     * Only starts the exit animation; the actual close, child-drawer reset and window removal
     * happen in the animation and close listeners.
     */
    public void closeDrawer()
    {
        if (drawerRunningFlag)
        {
            return;
        }
        drawerRunningFlag = true;
        openAnimation.cancel();
        if (mainDrawer != null)
        {
            mainDrawer.startAnimation(closeAnimation);
        }
    }

    /**
     * Skips both the animation and the flag check; cleanup is left to whatever the sliding
     * drawer's close listener does.
     */
    public void closeDrawerNoAnim()
    {
        mainDrawer.close();
    }

    public void openSubDrawer()
    {
        subDrawer.openDrawer();
    }

    public void closeSubDrawer()
    {
        subDrawer.closeDrawer();
    }

    public void openThirdDrawer()
    {
        thirdDrawer.openDrawer();
    }

    public void closeThirdDrawer()
    {
        thirdDrawer.closeDrawer();
    }

    public abstract void onClickCancel();

    public abstract void onClickFinish();

    protected void onOpenFinishedCall()
    {

    }

    protected void onClickSubDrawerFinish()
    {

    }

    protected void onClickSubDrawerCancel()
    {

    }

    protected void onClickThirdDrawerFinish()
    {

    }

    protected void onClickThirdDrawerCancel()
    {

    }

    protected void onClickDrawerBackGround()
    {

    }

    @Override
    public void onClick(View v)
    {
        // Reached for the root view and for any view a subclass registers with this listener; a
        // view with id tv_back just closes, and any other click counts as a background tap.
        if (v.getId() == R.id.tv_back)
        {
            closeDrawer();
        }
        else
        {
            onClickDrawerBackGround();
            closeDrawer();
        }
    }

    /**
     * If called before init has cached mainView, for example from a subclass getter, it asks
     * getMainView again; whether that returns the same instance is up to the subclass.
     */
    protected View findMainViewById(int id)
    {
        View view = mainView;
        if (view == null)
        {
            view = getMainView();
        }
        return view.findViewById(id);
    }

    /**
     * Returns null when there is no sub view, rather than throwing.
     */
    protected View findSubViewById(int id)
    {
        View view = subView;
        if (subView == null)
        {
            view = getSubView();
        }
        if (view != null)
        {
            return view.findViewById(id);
        }
        return view;
    }

    /**
     * 更改标题文本
     *
     * @param text
     */
    public void setTitleText(String text)
    {
        titleTv.setText(text);
    }

    /**
     * 更改左按钮文字
     *
     * @param text
     */
    public void setBtnLeftText(String text)
    {
        btnCancel.setText(text);
    }

    /**
     * 更改右按钮文字
     *
     * @param text
     */
    public void setBtnRightText(String text)
    {
        btnFinish.setText(text);
    }

    /**
     * 设置左边取消键的可见性
     *
     * @param visableMark
     *            View的visibility值
     */
    public void setCancelBtnVisable(int visableMark)
    {
        btnCancel.setVisibility(visableMark);
    }

    /**
     * 设置右边按钮
     * 1的时候表示关闭 2的时候表示完成
     * @param type
     */
    public void setFinishMode(int type)
    {
        // Any value other than 1 or 2 leaves the button text unchanged.
        switch (type){
            case 1:
                btnFinish.setText("关闭");
                break;
            case 2:
                btnFinish.setText("完成");
                break;
        }
    }

    /**
     * 设置子抽屉右边按钮
     * @param type
     */
    public void setSubDrawerFinishMode(int type)
    {
        subDrawer.setFinishMode(type);
    }
    public void setThirdDrawerFinishMode(int type)
    {
        thirdDrawer.setFinishMode(type);
    }

    /**
     * 更改主scrollContainter背景色
     *
     * @param mainContainerColor
     */
    public void setMainContainerBackgroundColor(int mainContainerColor)
    {
        mainContainer.setBackgroundColor(mainContainerColor);
    }

    /**
     * 更改主标题背景 色
     *
     * @param titleBgColor
     */
    public void setTitleContainerBackgroundColor(int titleBgColor)
    {
        titleContainer.setBackgroundColor(titleBgColor);
    }

    /**
     * 更改主标题文字颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color)
    {
        titleTv.setTextColor(color);
    }

    /**
     * 更改抽屉运作区域背景色
     *
     * @param color
     */
    public void setTopLayoutBackgroundColor(int color)
    {
        topOperationLayout.setBackgroundColor(color);
    }

    /**
     * 更改drawer内容区域背景色
     *
     * @param contentColor
     */
    public void setDrawerContentBackgroundColor(int contentColor)
    {
        viewcontent.setBackgroundColor(contentColor);
    }

    /**
     * Called from each constructor after init. The colours overwrite anything set during init, and
     * the setters above can override them later. Child drawers are reskinned too.
     */
    protected void skinchange()
    {
        mainContainer.setBackgroundColor(getResources().getColor(
                R.color.ahlib_common_bgcolor04));
        mainView.setBackgroundColor(getResources().getColor(
                R.color.ahlib_common_bgcolor01));
        titleContainer.setBackgroundColor(getResources().getColor(
                R.color.ahlib_common_bgcolor02));
        titleTv.setTextColor(getResources().getColor(
                R.color.ahlib_common_textcolor03));
        topOperationLayout.setBackgroundColor(getResources().getColor(
                R.color.ahlib_common_bgcolor05));
        viewcontent.setBackgroundColor(getResources().getColor(
                R.color.ahlib_common_bgcolor01));
        if (subDrawer!=null){
            subDrawer.skinchange();
        }
        if (thirdDrawer != null){
            thirdDrawer.skinchange();
        }
    }

    /**
     * The listener receives the page-view callbacks, which the open and close listeners skip while
     * isJump is true.
     */
    public void setOnDrawerListener(IMainDrawerListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 抽屉事件的回调接口，使用实例:AHMainDrawer.setOnDrawerListener(IMainDrawerListener)
     *
     */
    public interface IMainDrawerListener {

        /**
         * 主抽屉关闭完成时调用（isJump为false时）
         */
        public void beginPvInDrawer();
        /**
         * 主抽屉打开完成时调用（isJump为false时）
         */
        public void endPvInDrawer();
    }
    /**
     * 子抽屉的监听
     *
     * @param listener 子抽屉点击回调
     */
    @Deprecated
    public void setOnChildCancleListener(AHChildDrawer.OnCancelListener listener){
        // Called on cancel from either child drawer, before that drawer's subclass cancel hook.
        this.mOnChildDrawerCancelListener = listener;
    }

}
