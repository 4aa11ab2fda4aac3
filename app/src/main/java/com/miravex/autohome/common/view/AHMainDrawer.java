/*
 * Builds an abstract full-screen drawer that is attached directly to the WindowManager as its own
 * window, with a main sliding panel and two nested child drawers that subclasses fill through
 * abstract view and title getters. init inflates the shared layout, asks the subclass for its
 * views and wires every listener. openDrawer adds the window and starts the open animation, whose
 * start opens the SlidingDrawer and fades in a translucent backdrop. closeDrawer plays the close
 * animation, whose end closes the SlidingDrawer; the close callback then resets state, optionally
 * closes the child drawers and removes the window.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * Subclasses must return a non-null view from getMainView, since init adds it to mainContainer and
 * skinchange colours it; the sub and third views may be null.
 */
public abstract class AHMainDrawer extends LinearLayout implements View.OnClickListener,ISkinUIObserver, AHChildDrawer.OnCancelListener
{
	private View view;
	private View viewhandle;
	private View viewcontent;
	protected LinearLayout mainContainer;
	private View titleContainer;
	private View mainView;
	private View subView;
	private View thirdView;
	
	private AHChildDrawer subDrawer;
	private AHChildDrawer thirdDrawer;
	
	private MySlidingDrawer mainDrawer;
	
	private TextView titleTv;
	private View topOperationLayout;
	
	protected TextView btnCancel;
	protected TextView btnFinish;

	private Animation openAnimation;
	private Animation closeAnimation;
	protected Context context;

	/**
	 * Translucent backdrop behind the panel; its alpha animations use fillAfter so the final
	 * opacity persists, while its visibility is set separately.
	 */
	private View transHalf;
	
	/**
	 * True from an open or close request until the SlidingDrawer reports opened or closed; while
	 * true, closeDrawer and the back key do nothing, so repeated taps cannot restart the
	 * slide-out.
	 */
	private boolean drawerRunningFlag = false;
	
	private WindowManager wManager;
    /**
     * Reused by every openDrawer call: full width and height at origin 0,0, with an RGBA_8888
     * format.
     */
    private WindowManager.LayoutParams wmParams;
    
	// 是否将继承方在向右划动时，默认关闭subDrawer,默认为true,需要时手动置为false
	protected boolean isAutoCloseSubDrawer = true;
    // 是否跳转到子页面，啊哈统计流程传递参数
    protected boolean isJump = false;
    
    /**
     * Optional page-view callbacks; null disables them, and they are also skipped while isJump is
     * true.
     */
    private IMainDrawerListener mListener;
	
	public AHMainDrawer(Context context)
	{
		super(context);
		// Stored before init, which uses it to get the WindowManager and inflate the layout. init
		// calls subclass overrides from inside this constructor, so they run before any subclass
		// field initializer or constructor body.
		this.context = context;
		
		init();
		
		// Must follow init, because it colours views that init looks up and the main view that
		// init obtains from the subclass.
		skinchange();
	}

	/**
	 * 初始化
	 */
	public void init()
	{
		wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = 1003;
        // 设置pixel为背景图背景
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = LayoutParams.FILL_PARENT;
        wmParams.height = LayoutParams.FILL_PARENT;
		
		// Inflated without a parent and only added to this LinearLayout near the end of init,
		// after all lookups on it.
		view = View.inflate(context, R.layout.common_drawer_main_layout, null);

		// 根容器，滑动抽屉直接控件
		mainDrawer = (MySlidingDrawer) view.findViewById(R.id.main_drawer_container);
		
		// 左滑抽屉容器
		subDrawer = (AHChildDrawer) view.findViewById(R.id.subDrawer);
		topOperationLayout = view.findViewById(R.id.main_drawer_top_operation_layout);
		transHalf = view.findViewById(R.id.trans_half);
		
		openAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_main_drawer_open_anim);
		closeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.common_main_drawer_close_anim);
		
		// Each child drawer's close button closes the whole main drawer, not just the child.
		subDrawer.setOnClickCloseListener(new AHChildDrawer.onClickCloseListener()
		{
			public void onCloseDrawer()
			{
				closeDrawer();
			}
		});
		
		subDrawer.setOnCancelListener(this);

		// 右滑抽屉容器
		thirdDrawer = (AHChildDrawer) view.findViewById(R.id.thirdDrawer);

		thirdDrawer.setOnClickCloseListener(new AHChildDrawer.onClickCloseListener()
		{
			public void onCloseDrawer()
			{
				closeDrawer();
			}
		});
		
		thirdDrawer.setOnCancelListener(this);
		
		// 左侧抽屉标题
		if(getSubTitleName() != null)
		{
			subDrawer.setTitleText(getSubTitleName());
		}
		if(getThirdTitleName() != null)
		{
			thirdDrawer.setTitleText(getThirdTitleName());
		}

		// 主页面容器
		mainContainer = (LinearLayout) view.findViewById(R.id.main_drawer_drawer_main_container);
		
		// 主抽屉句柄
		viewhandle = view.findViewById(R.id.main_drawer_handle);
		
		// 主抽屉内容容器
		viewcontent = view.findViewById(R.id.main_drawer_content);
		
		// 启动滑动容器上的句柄和内容
		mainDrawer.setView(viewhandle, viewcontent);
		
		// 标题容器
		titleContainer = view.findViewById(R.id.main_drawer_title_layout);
		
		// 左侧取消按钮
		btnCancel = (TextView) view.findViewById(R.id.main_drawer_main_btn_left);
		// 右侧完成按钮
		btnFinish = (TextView) view.findViewById(R.id.main_drawer_main_btn_right);
		// 页面标题TextView
		titleTv = (TextView) view.findViewById(R.id.main_drawer_main_title);
		
		// 标题
		if(getTitleName() != null)
		{
			titleTv.setText(getTitleName());
		}

		// 右上角完成事件监听
		btnFinish.setOnClickListener(new OnClickListener() 
		{
			// The subclass handler runs before the close animation starts, so it still sees the
			// drawer open.
			public void onClick(View v) {
				onClickFinish();
				closeDrawer();
			}
		});
		
		// 主抽屉监听事件
		mainDrawer.setOnClickListener(new OnClickListener() 
		{
			// 消耗抽屉上的点击事件，不做处理
			@Override
			public void onClick(View v) {

			}
		});
		
		// 打开抽屉动画效果
		openAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
				// The SlidingDrawer is switched open as the slide-in begins; drawerRunningFlag is
				// cleared in onDrawerOpened.
				mainDrawer.open();

				// 半透明View显示
				AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
				alphaAnim.setFillAfter(true);
				alphaAnim.setDuration(300);
				transHalf.startAnimation(alphaAnim);
				// Made visible right after the fade starts; the 300 ms fade matches the close
				// fade.
				transHalf.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				// The subclass hook runs only after the full slide-in.
				onOpenFinishedCall();
			}
		});

		// 关闭抽屉动画效果
		closeAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation)
			{
				// 半透明View隐藏
				AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
				alphaAnim.setDuration(300);
				alphaAnim.setFillAfter(true);
				transHalf.startAnimation(alphaAnim);
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationEnd(Animation animation)
			{
				// A slide-out replaced by an open is ignored.
				if (mainDrawer.getAnimation() == openAnimation)
				{
					return;
				}
				// The close listener below is where drawerRunningFlag is reset and the window
				// removed.
				mainDrawer.close();
				transHalf.setVisibility(View.GONE);
			}
		});

		// 当关闭抽屉时操作
		mainDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() 
		{
					@Override
					public void onDrawerClosed() {
						// Closing starts page-view tracking again through beginPvInDrawer unless
						// isJump is set.
						if(null != mListener && !isJump){
							mListener.beginPvInDrawer();
						}
						
						drawerRunningFlag = false;

						if (isAutoCloseSubDrawer) {
							// 关闭抽屉时，内部的子抽屉也顺带着应该关闭，在需要时（如选择城市时），可手动屏蔽
							closeSubDrawer();
							closeThirdDrawer();
						}
						
						// 主抽屉关闭，将此容器从窗口中移除
						if(AHMainDrawer.this.getParent() != null){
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
				// Opening ends the page-view span under the same isJump condition.
				if(null != mListener && !isJump){
					mListener.endPvInDrawer();
				}
				
				drawerRunningFlag = false;
			}
		});

		// 左侧取消按钮点击事件
		btnCancel.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				onClickCancel();
			}
		});
		
		addView(view);

		// Subclass views are fetched once and cached; findMainViewById and findSubViewById read
		// these caches first.
		mainView = getMainView();
        subView = getSubView();
        thirdView = getThirdView();
        
        mainContainer.addView(mainView);
        
        if(subView != null)
        {
        	subDrawer.addDrawerChildView(subView);
        }
        
        if(thirdView != null)
        {
        	thirdDrawer.addDrawerChildView(thirdView);
        }
        
        // 延时初始化数据
        new Handler().postDelayed(new Runnable()
        {
			@Override
			public void run() 
			{
				// 初始化页面
				findMainViews();
				findSubViews();
				AHMainDrawer.this.setFocusable(true);
				AHMainDrawer.this.setFocusableInTouchMode(true);
				AHMainDrawer.this.requestFocus();
			}
        }, 200);

		// Subclass hook called last, after every built-in listener is set.
		setListeners();
		// Clicks on this container outside the panel reach onClick's default branch.
		this.setOnClickListener(this);
	}
	
	/**
	 * 设置监听器
	 */
	protected void setListeners() 
	{
		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/******************
	 * 抽屉取消事件钩子函数
	 */
	public abstract void onClickCancel();
	
	/******************
	 * 抽屉完成事件钩子函数
	 */
	public abstract void onClickFinish();
	
	/******************
	 * 侧滑close时事件钩子函数
	 */
	@Override
	public void onChildCancel()
	{
	}

	/**获取container层的滑动抽屉实例*/
	public SlidingDrawer getDrawer()
	{
		return mainDrawer;
	}
	
	/***
	 * popMenu抽屉监听事件，当抽屉为开启状态时，触发抽屉关闭操作
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = false;

		// 当为返回键，并且抽屉处于开启状态时
		if (keyCode == KeyEvent.KEYCODE_BACK && mainDrawer.isOpened()) 
		{
			// 抽屉动画未执行时才允许关闭抽屉，防止多次重复调动动画效果
			if (!drawerRunningFlag)
				closeDrawer();
			// Back is consumed while open even if a close is already running, so it never falls
			// through to other handlers.
			result = true;
		}
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**********************
	 * 主抽屉打开事件
	 */
	public void openDrawer()
	{
		// 抽屉即将打开     用于啊哈统计
		isJump = false;
		// openDrawer does not check drawerRunningFlag, so it can interrupt a close in progress.
		// The drawer is reset to closed before the window is added, so any close callback this
		// causes cannot remove the window added below.
		closeAnimation.cancel();
		mainDrawer.close();
		drawerRunningFlag = true;

		// Added only when not attached, so repeated opens do not add the window twice.
		if (getParent() == null)
		{
			wManager.addView(this, wmParams);
		}
		mainDrawer.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
		// The open animation's start listener performs the actual open.
		mainDrawer.startAnimation(openAnimation);
	}
	
	/************************
	 * 主抽屉关闭事件
	 */
	public void closeDrawer()
	{
		// 抽屉关闭动画未执行时才允许关闭抽屉，防止多次重复调动动画效果
		if (!drawerRunningFlag)
		{
			// Set before starting so a second call during the slide-out is ignored; onDrawerClosed
			// clears it.
			drawerRunningFlag = true;

			openAnimation.cancel();
			if (mainDrawer != null)
			{
				mainDrawer.startAnimation(closeAnimation);
			}
		}
	}
	
	/** 直接关闭抽屉，不加动画 **/
	public void closeDrawerNoAnim() {
		// Skips both the slide-out and the backdrop fade.
		mainDrawer.close();
	}
	
	/****************************
	 * 第一个侧滑抽屉打开
	 */
	public void openSubDrawer()
	{
		subDrawer.openDrawer();
	}
	
	/**************************
	 * 第一个侧滑抽屉关闭
	 */
	public void closeSubDrawer()
	{
		subDrawer.closeDrawer();
	}
	
	/**************************
	 * 第二个侧滑抽屉打开
	 */
	public void openThirdDrawer()
	{
		thirdDrawer.openDrawer();
	}
	
	/**************************
	 * 第二个侧滑抽屉关闭
	 */
	public void closeThirdDrawer()
	{
		thirdDrawer.closeDrawer();
	}
	
	@Override
	public void onClick(View v) 
	{
		// A view with the left button id only closes; any other view, including this container
		// registered in init, first runs the background hook.
		switch (v.getId()) 
		{
			case R.id.main_drawer_main_btn_left :
			{
				closeDrawer();
				break;
			}

			default :
			{
				onClickDrawerBackGround();
				closeDrawer();
				break;
			}
			
		}
	}

	
	public abstract String getTitleName();
	public abstract View getMainView();
	public abstract View getSubView();
	protected View getThirdView(){return null;}
	public abstract void findMainViews();
	public abstract void findSubViews();
	
	/** 
	 * 抽屉点背景事件,默认什么都不做
	 * if you want to do something,you need @override me !
	 **/
	protected void onClickDrawerBackGround(){}
	
	/** 第一级侧滑抽屉标题栏标题 **/
	protected String getSubTitleName(){ return null;}
	/** 第二级侧滑抽屉标题栏标题 **/
	protected String getThirdTitleName(){ return null;}
	
	/**findViewById extend method**/
	protected View findMainViewById(int id){
		// Uses the cached main view, falling back to getMainView before init has cached it.
		View viewTmp = mainView;
		
		if(viewTmp == null){
			viewTmp = getMainView();
		}
		
		return viewTmp.findViewById(id);
		
	}
	protected View findSubViewById(int id){
		View viewTmp = subView;
		
		if(viewTmp == null){
			// Both branches of the conditional yield getSubView(); this fallback is reached only
			// when the cached sub view is null.
			viewTmp = getSubView() == null ? null : getSubView();
		}
		
		return viewTmp.findViewById(id);
		
	}
	
	
	/**设置标题**/
	public void setTitleText(String text){
		titleTv.setText(text);
	}
	
	/**左侧btn文字**/
	public void setBtnLeftText(String text) {
		btnCancel.setText(text);
	}
	
	/**右侧btn文字**/
	public void setBtnRightText(String text) {
		btnFinish.setText(text);
	}
	
	/**取消按钮的可见性**/
	public void setCancelBtnVisable(int visable){
		btnCancel.setVisibility(visable);
	}
	
	/**完成btn的当前可用状态*/
	public void setFinishMode(int mode){
		// Mode 1 shows 关闭 (close) and mode 2 shows 完成 (finish); any other value leaves the text
		// unchanged.
		switch(mode){
		case 1:
			btnFinish.setText("关闭");
			break;
		case 2:
			btnFinish.setText("完成");
			break;
		}
	}
	
	/********************
	 * 第一级侧滑抽屉完成按钮执行方式
	 * 
	 * @param mode
	 */
	public void setSubDrawerFinishMode(int mode)
	{
		subDrawer.setFinishMode(mode);
	}
	
	/********************
	 * 第二级侧滑抽屉完成按钮执行方式
	 * 
	 * @param mode
	 */
	public void setThirdDrawerFinishMode(int mode)
	{
		thirdDrawer.setFinishMode(mode);
	}
	
	/***
	 * oberver methods
	 */
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		
		//更新主题
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		// Registration happens on every attach, since this view is added to and removed from the
		// window on each open and close; the skin is reapplied in case it changed while detached.
		onSkinChanged();
	}
	
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Paired with the registration in onAttachedToWindow, so a removed drawer stops receiving
		// skin updates.
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}


	@Override
	public void onSkinChanged()
	{
		skinchange();
	}
	
	private void skinchange()
	{
		// Each call looks the colour keys up by name through SkinsUtil, so a skin change recolours
		// all six views.
		mainContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor04"));
		mainView.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
		titleContainer.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor02"));
		titleTv.setTextColor(SkinsUtil.getColor(getContext(), "textcolor03"));
		topOperationLayout.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor05"));
		viewcontent.setBackgroundColor(SkinsUtil.getColor(getContext(), "bgcolor01"));
	}
	
	// 子类实现	
	protected void onOpenFinishedCall()
	{
		
	}
	
	/**
	 * set pv begin and end listener
	 * @param listener
	 */
	public void setOnDrawerListener(IMainDrawerListener listener){
		// Replaces any earlier listener; passing null stops the callbacks.
		mListener = listener;
	}
	
	/**
	 * Invoked from the drawer's own open and close callbacks.
	 */
	public interface IMainDrawerListener{
		/**the point to begin  pv in drawer**/
		void beginPvInDrawer();
		
		/**the point to end pv in drawer**/
		void endPvInDrawer();
	}
}
