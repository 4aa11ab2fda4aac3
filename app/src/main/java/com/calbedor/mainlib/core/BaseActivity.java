/*
 * Base activity that ties each screen's lifecycle to shared app services: tablet layout
 * adaptation, the skin observer, the activity stack, the night mask and page-view (PV) analytics.
 * Setting content runs initContentView, which sets the window background and static UI, then may
 * start a LoadThread. That thread posts BEGIN, FINISH and ERROR messages to a handler on the main
 * thread, which calls the load callbacks. PV state is held in isStartPv, pvLabel and mPvParams.
 * onResume ends the previous PV and begins a new one, while onPause and finish end it. A recycled
 * activity is marked by markActivityRecycled, and its saved Bundle is handed to onRestoreData at
 * the next onStart.
 */
package com.calbedor.mainlib.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.IPadScreenAdapter;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.framework.ui.PBaseFragmentActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.utils.MemoryTestUtils;
import com.calbedor.mainlib.utils.SysUtil;
import com.calbedor.mainlib.utils.pinganpad.PinganPadUtil;
import com.calbedor.wireless.viewtracker.api.IExposureListening;

/**
 * Activity父类Autohome
 */
public abstract class BaseActivity extends PBaseFragmentActivity implements ISkinUIObserver,IActivityAutoRecycle,IPadScreenAdapter,IExposureListening {
    private static final String LOG_TAG = "BaseActivity";
	/**
	 * 加载事件开始
	 */
	private final static int LOAD_BEGIN = 0x0000;
	/**
	 * 加载事件完成
	 */
	private final static int LOAD_FINISH = 0x0001;

	/**
	 * 加载事件失败
	 */
	private final static int LOAD_ERROR = 0x0002;

	/**
	 * 加载数据线程
	 */
	private Thread _mThread;

	//是否设置Activity背景色
    private boolean  isBgColorEnabled = true;

	protected boolean mIsFirst = true;
	/**
	 * 打开线程
	 */
	protected boolean openThreadInActivity = false;

	/**
	 * pv统计是否已开始
	 */
	protected boolean isStartPv = false;

	/**
	 * pv标签
	 */
	protected String pvLabel = null;
	
	/**
	 * pv参数
	 * */
	protected UmsParams mPvParams = null;

	/**
	 * 自动刷新PV（不进行begin end方法的调用）
	 */
	protected boolean isAutoRefreshPv = false;
	
	/**
	 * 是否支持PV统计，默认支持，若这个Activity我们不想上报pv，则在OnCreate方法中
	 * 调用该方法setPvEnabled(false)
	 * */
	protected boolean isPvEnabled = true;
	
	/**
	 * 页面是否处于可见状态（onStart后为true，onStop后为false）
	 * **/
	protected boolean isViewCreated = true;
	/**
	 * activity默认动画是否启用
	 * */
	protected boolean defaultAnimationEnable = true;
	/**
	 * default animation style
	 */
	protected int activityAnimationStyle = 17;
	
	/**
	 * Bundle stored by markActivityRecycled and passed to onRestoreData once, in the next onStart.
	 */
	private Bundle mSavedData = null ;
	/**
	 * Set by markActivityRecycled and cleared in onStart after the restore attempt, so each
	 * restore runs only once.
	 */
	private boolean mIsActivityRecycled = false;
	
	private AHPadAdaptUtil mAHPadAdaptUtil = new AHPadAdaptUtil();
	/**
	 * Must be decided before super.onCreate runs, because onCreateBeforeSuper is the first step of
	 * onCreate. Turning it off later skips only the remaining adapter calls.
	 */
	protected boolean mEnablePadAdapt = true;
	
	/**
	 * 设置pv标签
	 * 
	 */
	public void setPvLabel(String label) {
		// beginPv ignores a null or empty label, so the label must be set before onResume for a PV
		// to start.
		pvLabel = label;
	}

	/**
	 * Enter transition chosen from activityAnimationStyle. For example, the default 17 slides in,
	 * 1 enters from the bottom (a separate resource is used when a navigation bar shows), and 19
	 * enters from the left. Any other value leaves the system transition unchanged. The style must
	 * be set before onCreate to affect this.
	 */
	protected void onCreateAnim() {
		switch (activityAnimationStyle) {
		case 17:
			overridePendingTransition(R.anim.ahlib_slide_in,
					R.anim.ahlib_stack_push);
			break;
		case 1:
		    boolean navigationBar = SysUtil.checkNavigationBarShow(this);
	        if (navigationBar) {
	            overridePendingTransition(R.anim.ahlib_in_from_bottom_fix,
	                    R.anim.ahlib_stack_push);
			} else {
			    overridePendingTransition(R.anim.ahlib_in_from_bottom,
	                    R.anim.ahlib_stack_push);
			}
            LogUtil.v("checkNavigationBarShow", "checkNavigationBarShow："+navigationBar);
			break;
		case 19:
			overridePendingTransition(R.anim.play_icon_left_enter,
					R.anim.ahlib_stack_push);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Exit transition for styles 17, 1 and 18. Any other value, including 19, falls to default and
	 * keeps the system exit animation.
	 */
	protected void finishAnim() {
		switch (activityAnimationStyle) {
		case 17:
			overridePendingTransition(R.anim.ahlib_stack_pop,
					R.anim.ahlib_slide_out);
			break;
		case 1:
			overridePendingTransition(R.anim.ahlib_stack_pop,
					R.anim.ahlib_out_from_bottom);
			break;
		case 18:
			overridePendingTransition(R.anim.popup_alpha_in,
					R.anim.popup_alpha_out);
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the pad adapter can act before the framework base class
		// sets itself up.
		if (mEnablePadAdapt) {
			mAHPadAdaptUtil.onCreateBeforeSuper(this, getCustomPadAdaptViewID());
		}
		
        super.onCreate(savedInstanceState);
        if (defaultAnimationEnable) {
            onCreateAnim();
		}
        ResUtil.initSkin();
        // Registers for skin changes; onDestroy unregisters it.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        //开始进行activity的栈操作
        ActivityStack.add(this);
        // The helper must exist before onSkinChanged or onDestroy run, since both dereference it
        // without a null check.
        mNightMaskViewHelper = new NightMaskViewHelper(this, getClass().getSimpleName());
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }

    @Override
    public void setContentView(View view) {
    	 // Unlike the layout-ID overload, this overload lets inflation errors propagate in every
    	 // build.
    	 super.setContentView(view);
         initContentView();
         if (mEnablePadAdapt) {
     		mAHPadAdaptUtil.afterSetContentView();
     	}
    }

    /**
     * setContentView失败时结束当前页面以避免闪退，debug模式下不对该错误进行保护
     * **/
    @Override
	public void setContentView(int layoutResID) {
    	// In debug builds the exception propagates. In release builds the activity finishes and
    	// returns early, so initContentView and the pad adapter's afterSetContentView are skipped.
    	if (AHClientConfig.getInstance().isDebug()) {
    		super.setContentView(layoutResID);
		}else{
	    	try {
	    		super.setContentView(layoutResID);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		finish();
	    		return;
	    	}
		}
        initContentView();
        if (mEnablePadAdapt) {
     		mAHPadAdaptUtil.afterSetContentView();
     	}
    }
    /**
     * 重新加载数据
     */
    public void reLoadData() {
        // Starts a fresh LoadThread whether or not openThreadInActivity is set.
        startLoadThread();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initContentView();
        if (mEnablePadAdapt) {
    		mAHPadAdaptUtil.afterSetContentView();
    	}
    }

    /**
     * 设置内容界面
     * 顺序：初始化背景 - > fillStaticUIData() - > 按需启动加载线程
     */
   public void initContentView(){
		// Order: background first, then static UI, then the optional load thread, so loadData
		// results arrive after the static views exist.
		initActivityBackground();
		fillStaticUIData();
        if (openThreadInActivity)
            startLoadThread();
        setStatusBar();
    }

    /**
     * 初始化Activity background
     */
    private void initActivityBackground (){
        if(isBgColorEnabled) {
            // 判断当前Activity是否透明，如果透明，不设置background
            int[] attrs = {android.R.attr.windowIsTranslucent};
            // Reads windowIsTranslucent from the current theme, defaulting to false when the
            // attribute is absent.
            TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
            boolean isTranslucent = typedArray.getBoolean(0, false);
            typedArray.recycle();
            // Only opaque windows get the skin color, so translucent activities keep showing what
            // lies beneath them.
            if (!isTranslucent)
                this.getWindow().setBackgroundDrawable(new ColorDrawable(ResUtil.getColor(this,"ahlib_color09")));
        }
    }

    /**
     * 状态栏 修改时 当前Activity的 状态栏 颜色,已经废弃。
     */
    @Deprecated
    protected void setStatusBar(){
       // Now only logs; subclasses may still override it.
       LogUtil.v(LOG_TAG,"setStatusBar");
    }

    /**
     * 用户更改皮肤了，重新初始化夜间遮罩
     */
    @Override
    public void onSkinChanged() {
        // Rebuilds the night mask so it matches the newly selected skin.
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }
    /**
     * 用户更改皮肤，重新设置当前UI上的一些配置
     */
    @Deprecated
    public abstract void onSkinChangedActivity();
    /**
     * 加载数据事件BEGIN
     */
    @Deprecated
	public void LoadDataBegin() {
	}

    /**
	 * 加载数据事件ERROR
	 */
    @Deprecated
	public void LoadDataErro() {
	}

    @Override
    protected void onDestroy() {
		//pad 适配
        if (mEnablePadAdapt) {
    		// Teardown mirrors onCreate: adapter, stack entry, skin observer and night mask are
    		// all released before super.onDestroy.
    		mAHPadAdaptUtil.onFinishAndDestroy();
    	}
		ActivityStack.pop(this);
		AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
		mNightMaskViewHelper.distoryMaskNightView();
		super.onDestroy();
	}
	
	@Override
	public void finish() {
		// ActivityStack.pop and onFinishAndDestroy are called again in onDestroy, so both run
		// twice when finish precedes destruction.
		ActivityStack.pop(this);
		if (mEnablePadAdapt) {
			mAHPadAdaptUtil.onFinishAndDestroy();
		}
		super.finish();
		// overridePendingTransition must follow super.finish to apply to this exit.
		if (defaultAnimationEnable) {
			finishAnim();
		}
		// Ends the PV at once; the later onPause call to endPv then finds isStartPv false and only
		// logs.
		if (isPvEnabled) {
			endPv();
		}
	}
	
	/**
     * 数据加载完成
     */
    @Deprecated
    public void LoadDataFinish() {
        // Called on the main thread from the handler. Exceptions thrown by fillUI are printed and
        // swallowed.
        try {
            fillUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回消息Handler
     */
   @Deprecated
	public Handler getHander() {
		return _handler;
	}

	// 消息队列用于数据加载
    @SuppressLint("HandlerLeak")
    private Handler _handler = new Handler() {
        // Created with the no-argument Handler constructor, so it runs on the thread that
        // constructs the activity, the main thread. It dispatches only on msg.what and never reads
        // the message data.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_BEGIN:
                    LoadDataBegin();
                    break;

                case LOAD_FINISH:
                    LoadDataFinish();
                    break;

                case LOAD_ERROR:
                    LoadDataErro();
                    break;
                default:
                    break;
            }
        }

    };

    @Deprecated
	public void showException(Exception e) {
		e.printStackTrace();
		// Posts LOAD_ERROR so LoadDataErro runs on the main thread, even when this is called from
		// LoadThread.
		Message msg = new Message();
		msg.what = LOAD_ERROR;
		Bundle bun = new Bundle();
		bun.putString("err", "");
		msg.setData(bun);
		_handler.sendMessage(msg);
	}

    @Deprecated
	public void showException(String err) {
		Message msg = new Message();
		msg.what = LOAD_ERROR;
		Bundle bun = new Bundle();
		// A null err throws NullPointerException here before any message is sent.
		bun.putString("err", err.toString());
		msg.setData(bun);
		_handler.sendMessage(msg);
	}

    @Deprecated
	public void fillStaticUIData() {
	}

    private void startLoadThread() {
        // Drops BEGIN and FINISH messages still queued from an earlier run, so a reload does not
        // dispatch stale callbacks; queued LOAD_ERROR messages are kept.
        if(_handler!=null && _handler.hasMessages(LOAD_BEGIN)){
            _handler.removeMessages(LOAD_BEGIN);
        }
        if(_handler!=null && _handler.hasMessages(LOAD_FINISH)){
            _handler.removeMessages(LOAD_FINISH);
        }
        _mThread = new LoadThread();
        _mThread.start();
    }

    /**
     * 在数据线程中的加载回调
     */
    @Deprecated
    public void loadData() throws ApiException{
    }

    /**
     * 数据加载完成，在UI中填充回调
     */
    @Deprecated
    public void fillUI(){
    }

    /**
     * 线程类 本线程不能加入activity队列中
     * 正在加载数据
     */
    private class LoadThread extends Thread{
        @Override
        public void run() {
            // BEGIN is posted before loadData runs, so LoadDataBegin runs on the main thread
            // around the time loading starts. Only ApiException is caught; any other exception
            // ends the thread without posting FINISH.
            _handler.sendEmptyMessage(LOAD_BEGIN);
            try {
                //加载数据
                loadData();
            } catch (ApiException e) {
                //数据加载完成
                _handler.sendEmptyMessage(LOAD_FINISH);
                // FINISH is queued before ERROR, so on failure fillUI runs first and LoadDataErro
                // runs after it.
                showException(e);
                return;
            }
            try {
                //数据加载完成
                _handler.sendEmptyMessage(LOAD_FINISH);
            } catch (Exception e) {
            }
        }
    }

    @Deprecated
    public static void doAsyncTask(final Context context,
                                   final String notice,
                                   final BaseFragment.DoInBackground dob,
                                   final BaseFragment.OnPreExecute pre,
                                   final BaseFragment.OnPostExecute post) {
        // A null cancel makes the default progress dialog non-cancelable by the back key.
        BaseActivity.doAsyncTask(context, notice, dob, pre, post, null);
    }

    @Deprecated
    public static void doAsyncTask(final Context context,
                                   final String notice,
                                   final BaseFragment.DoInBackground dob,
                                   final BaseFragment.OnPreExecute pre,
                                   final BaseFragment.OnPostExecute post,
                                   final BaseFragment.OnCancelled cancel) {
        // With pre null, a ProgressDialog is built but shown only when notice is non-null;
        // cancelling it calls cancel(true), which routes to onCancelled instead of onPostExecute.
        // A non-null pre replaces the dialog entirely, so no dialog is dismissed later.
        new AsyncTask<Object, Object, Object>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                if (pre == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setCancelable(cancel != null); // 设置是否可按返回键取消
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            cancel(true);
                        }

                    });
                    if (notice != null) {
                        dialog.setMessage(notice + "...");
                        dialog.show();
                    }
                } else {
                    pre.onPreExecute();
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                // A null dob cancels the task, so onCancelled receives null. An exception thrown
                // by dob is printed and null goes to onPostExecute.
                if (dob == null) {
                    cancel(true);
                } else {
                    try {
                        return dob.doInBackground();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (post != null) {
                    post.onPostExecute(result);
                }
            }

            @Override
            protected void onCancelled(Object result) {
                // Dismisses the dialog whether the task was cancelled from the dialog or because
                // dob was null.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (cancel != null) {
                    cancel.onCancelled(result);
                }
                super.onCancelled(result);
            }
        }.execute();
    }


    @Override
    public void onResume() {
    	super.onResume();
    	// Registers this activity as current, then resumes analytics, the floating ball and PV
    	// tracking. The PV reuses mPvParams, which stays null until a subclass supplies params, so
    	// no PV begins until then.
    	UserHelper.setCurrentActivity(this);
        UmsAnalytics.onResume();
        PinganPadUtil.onResume(this);
        AHFloatingBall.instance().onResume(this);
        if (isPvEnabled) {
            endLastedBeginNext(mPvParams);
        }
        if (mEnablePadAdapt) {
			mAHPadAdaptUtil.onResume();
		}
        // Reset on every resume; isActivityPause reports true only between onPause and the next
        // onResume.
        isPause = false;
    }

    boolean isPause = false;

    public boolean isActivityPause() {
        return isPause;
    }


    @Override
    protected void onPause() {
    	super.onPause();

    	MemoryTestUtils.test(this.getClass().getCanonicalName());
    	
    	UmsAnalytics.onPause();
        PinganPadUtil.onPause(this);
        if (isPvEnabled) {
            // Ends the PV when the page leaves the foreground; onResume begins the next one.
            endPv();
        }
        if (mEnablePadAdapt) {
			mAHPadAdaptUtil.onPause();
		}
        isPause = true;
    }

    
    @Override
	protected void onStart() {
    	super.onStart();
    	// Lets endLastedBeginNext run again after a stop.
    	isViewCreated=true;
    	// If onRestoreData returns false, debug builds throw to expose the missing restore.
    	// Release builds just clear the flag.
    	if (mIsActivityRecycled) {
    		boolean isRestored = onRestoreData(mSavedData);
    		if (!isRestored && LogUtil.isDebug) {
    			throw new RuntimeException("current activity has been recycled,"
    					+ " you must try to restore is manually!");
    		}
    		mIsActivityRecycled = false;
    	}
	}

    @Override
	protected void onStop() {
    	super.onStop();
    	isViewCreated=false;
	}


    /**
	 * 结束pv
	 */
	public void endPv() {
		// Logs instead of reporting when no PV is running, so repeated calls from onPause and
		// finish are harmless.
		if (isStartPv && (pvLabel != null)) {
			UmsAnalytics.pvEnd(pvLabel);
			isStartPv = false;
		} else {
			LogUtil.d(LOG_TAG,"endPv isStartPv = false or pvLabel is null");
		}
	}

	/**
	 * 开始pv
	 * @param params 上传参数
	 */
    private void beginPv(final UmsParams params) {
		// Requires non-null params and a non-empty label. The params are kept in mPvParams so each
		// later onResume restarts the PV with them.
		if ((params != null) && !TextUtils.isEmpty(pvLabel)) {
			// 开始数据采集
			mPvParams = params;
			UmsAnalytics.pvBegin(pvLabel, params);
			// 将开始采集的标志置为true
			isStartPv = true;
		} else {
			LogUtil.d(LOG_TAG,
					"beginPv params is null");
		}
	}
	
	/**
	 * 结束上一个PV ，再打开一个新的PV
	 * @param params
	 */
	public void endLastedBeginNext(final UmsParams params){
		// Skipped after onStop and whenever isAutoRefreshPv is set, so auto-refreshed pages never
		// get the end and begin calls here.
		if(isViewCreated && !isAutoRefreshPv){
			endPv();
			beginPv(params);
		}
	}
	
	/**
	 * 设置是否支持PV统计，默认支持，若这个Activity我们不想上报pv，则在OnCreate()方法及以前
     * 调用该方法setPvEnabled(false)
	 * */
	public void setPvEnabled(boolean enabled) {
		// Checked in onResume, onPause and finish.
		isPvEnabled = enabled;
	}
	
	public boolean isPvEnabled() {
		return isPvEnabled;
	}

	/**
	  * <br>功能简述:设置是否设置Activity背景色
	  * <br>功能详细描述: 透明Activity等不需要背景色的页面可关闭
	  * <br>注意:
	  * @param bgEnabled
	 */
	public void setBgColorEnabled(boolean bgEnabled){
         isBgColorEnabled =bgEnabled;

     }

	/**
	 * 判断当前页是否是黑色页
	 *
	 * @return
	 */
	public boolean isFloatBallBlackPage() {
		return false;
	}
	/**
	 * <br>功能简述:设置Activity动画效果
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param style
	 */
	public void setActivityAnimationStyle(int style){
	    // Logged at error level. The new style takes effect at the next finishAnim and
	    // onAttachedToWindow; onCreateAnim has already run if this is called after onCreate.
	    LogUtil.e(LOG_TAG, "--------> setActivityAnimationStyle() "+style);
        this.activityAnimationStyle = style;
    }

	//-- 单个activity从外部被回收，本身不会被回收
	@Override
	public boolean enableActivityAutoRecycle() {
		// 子类在这里返回true，并复写onSaveData和onRestoreData，将要包的数据存在Bundle中
		return false;
	}
	
	@Override
	public void onSaveData(Bundle outData) {
		// 子类在这里将要保存的数据存在Bundle中
	}
	
	@Override
	public boolean onRestoreData(Bundle savedData) {
		// 子类在这里从Bundle中解析数据恢复
		return false;
	}
	
	@Override
	public void markActivityRecycled(Bundle savedData) {
		// Saves the Bundle for the restore in the next onStart.
		mSavedData = savedData;
		mIsActivityRecycled = true;
	}
	
	@Override
	public int getPageAdaptScreenWidth() {
		// When adaptation is disabled, these getters report 0 or false instead of asking the
		// adapter.
		return mEnablePadAdapt ? mAHPadAdaptUtil.getPageAdaptScreenWidth() : 0;
	}
	
	@Override
	public int getPageAdaptScreenHeight() {
		return mEnablePadAdapt ? mAHPadAdaptUtil.getPageAdaptScreenHeight() : 0;
	}
	@Override
	public boolean usePageAdaptSize() {
		return mEnablePadAdapt ? mAHPadAdaptUtil.usePageAdaptSize() : false;
	}
	
	@Override
	public int getCustomPageWidth() {
		return mEnablePadAdapt ? mAHPadAdaptUtil.getCustomPageWidth() : 0;
	}
	
	@Override
	public int getCustomPageHeight() {
		return mEnablePadAdapt ? mAHPadAdaptUtil.getCustomPageHeight() : 0;
	}
	
	/**
	 * Passed to onCreateBeforeSuper in onCreate; 0 by default, and subclasses override it to
	 * supply their own view ID.
	 */
	protected int getCustomPadAdaptViewID() {
		return 0;
	}
	
	protected void setNotAdaptLayout(boolean notAdaptLayout){
		if (mEnablePadAdapt){
			mAHPadAdaptUtil.setNotAdaptLayout(notAdaptLayout);
		}
	}
    
    @Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (LogUtil.isDebug) {
			LogUtil.d("pad-a", getClass().getSimpleName()
					+ "call setRequestedOrientation(" + requestedOrientation);
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		TransitionAnimUtils animUtils = new TransitionAnimUtils();
		animUtils.DrawDuringWindows(this, activityAnimationStyle);
	}
    /**
     * 获取shareperferences
     *
     * @param name    xml的名称
     * @param mModel 获取文文件的类型
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mModel) {
        // Always resolves preferences through the application context rather than the activity.
        return getApplicationContext().getSharedPreferences(name, mModel);
    }

    @Override
    public boolean isViewtracker() {
        return false;
    }

    /**
     * Public and null until onCreate creates it.
     */
    public NightMaskViewHelper mNightMaskViewHelper;
}
