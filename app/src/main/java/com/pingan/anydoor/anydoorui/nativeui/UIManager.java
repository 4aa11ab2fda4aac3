/*
 * Singleton that binds the anydoor view to one host Activity and releases that binding again.
 * createAnydoorView(activity, config, callback) accepts only a non-null activity that differs from
 * the one already held. It stores the activity and puts the config in ViewConfig. The no-arg
 * overload then records a timing event, asks the NewUICallback from PAAnydoorInternal to build the
 * view, sets the animator frame delay on the main thread and refreshes data on a pool thread.
 * onActivityDestroy drops the activity and callbacks and clears shared SDK state, so a later call
 * binds afresh. Extra creation listeners live in a lazily built list, apart from the single older
 * callback.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pingan.anydoor.anydoorui.module.bkbanner.BkBannerManager;
import com.pingan.anydoor.hybird.utils.WebActivityStack;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorPermissionReq;
import com.pingan.anydoor.sdk.common.utils.ActivityStack2;
import com.pingan.anydoor.sdk.common.utils.PermissionUtils;
import com.pingan.anydoor.sdk.module.loginflow.model.OldViewModel;
import com.pingan.anydoor.sdk.module.loginflow.LoginFlowState;
import com.pingan.anydoor.sdk.module.combiz.CommonBusinessManager;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.PluginManager2;

import java.util.ArrayList;
import java.util.List;

public class UIManager{
	private final String TAG = UIManager.class.getSimpleName();
	private Activity mActivity;
    /**
     * Set true while the four-argument createAnydoorView runs, and cleared on every return path of
     * that overload.
     */
    private boolean isCreating;
    private List<ICreateAnydoorViewCallback> createViewCallbacks = null;//专门用来收集创建布局成功后的回调
    /*旧的回调*/
    private ICreateAnydoorViewCallback createAnydoorViewCallback;
    /**
     * Created on first use and bound to the main looper, so work posted through it runs on the UI
     * thread.
     */
    private Handler uiHandler = null;
    
    public Handler getUiHandler() {
		if(uiHandler == null){
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

    /**
     * Built eagerly when the class loads; all callers share this one instance and its fields.
     */
    private static final UIManager instance = new UIManager();
    public static UIManager getInstance(){
    	return instance;
    }

    /**
     * Called first in createAnydoorView, before the argument checks, so the screen index is reset
     * even when the request is then rejected.
     */
    private void resetConfig() {
        ViewConfig.getInstance().setmCurrentScreen(2);//一定从入口页进入
    }

    /**
     * A null config, a null activity or the activity already held ends the call with no change
     * other than the screen reset. Otherwise the callback becomes the single older callback.
     */
    public void createAnydoorView(Activity activity, AnyDoorViewConfig anydoorViewConfig, ICreateAnydoorViewCallback callback) {
    	boolean isCreatingView = isCreating;
        isCreating = true;
        resetConfig();
        Logger.i("CreateAnydoorView -" + TAG, "UIManager creatAnydoorView");
        if (null == anydoorViewConfig || null == activity) {
            Logger.i("CreateAnydoorView -" + TAG, "null == anyDoorViewConfig || null == activity");
            isCreating = false;
            return;
        }
        // A second call with the same activity is refused, so the view is not built twice for one
        // host.
        if(isNewActivity(activity))
        {
        	mActivity = activity;
        }
        else
        {
        	Logger.d("CreateAnydoorView -" + TAG, "AnydoorView has already been launched to this activity!");
        	isCreating = false;
        	return;
        }
        this.createAnydoorViewCallback = callback;
        ViewConfig.getInstance().setAnyDoorViewConfig(anydoorViewConfig);
        // The no-arg overload reads the activity and config just stored.
        createAnydoorView();
        isCreating = false;
    }

    /**
     * Can be called alone to rebuild for the held activity. It needs an earlier successful bind:
     * it returns when ViewConfig has no config, when mActivity is null or when the activity is
     * finishing.
     */
    public void createAnydoorView() {
    	if (null == ViewConfig.getInstance().getAnyDoorViewConfig() || null == mActivity) {
            Logger.i("CreateAnydoorView -" + TAG, "null == anyDoorViewConfig || null == activity");
            isCreating = false;
            return;
        }

        if(mActivity == null || mActivity.isFinishing()){
            Logger.d("CreateAnydoorView -" + TAG, " activity 正在销毁！！！");
        	isCreating = false;
        	return;
        }

        Logger.d("CreateAnydoorView -" + TAG, "当前开始创建任意门View");
        // Milliseconds elapsed since ViewConfig.mInitFinishTime, reported as a native duration;
        // e.g. init finished at 1000 and now is 1350, giving 350.
        long initViewTime = System.currentTimeMillis()-ViewConfig.getInstance().mInitFinishTime;
        PAAnydoorInternal.getInstance().getRymTD().onEventDuration("native",initViewTime);
        createView(mActivity, ViewConfig.getInstance().getAnyDoorViewConfig(), createAnydoorViewCallback);//初始化view
        // Posted so the frame delay is set on the main thread even when this method runs
        // elsewhere.
        getUiHandler().post(new Runnable() {
			
        	@Override
			public void run() {
				ObjectAnimator.setFrameDelay(33);
			}
		});

        // initData does its session check and refresh on a pool thread, off the caller's thread.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            
            @Override
            public void run() {
                    initData();
            }
        });
	}

	/**
	 * Refreshes the plugin list only once PAAnydoorInternal has a context; without one it does
	 * nothing.
	 */
	public void initModel()
    {
        if(PAAnydoorInternal.getInstance().getContext() == null)
        {
        	return;
        }
    	PluginManager2.refreshPlugins();
    }

    /**
     * The activity, config and callback parameters are not read; the build is left entirely to
     * createNewViewNewUI.
     */
    private void createView(Activity activity, AnyDoorViewConfig anyDoorViewConfig, ICreateAnydoorViewCallback callback) {
        Logger.i("CreateAnydoorView -" + TAG, " create anydoor view--- new view ");
		createNewViewNewUI();
    }
    
    /**
     * Call when the host activity is destroyed. Afterwards mActivity is null, so any non-null
     * activity passed to createAnydoorView counts as new. Config, permission requests, the
     * banner-shown flag and both activity stacks also start empty.
     */
    public void onActivityDestroy() {
        Logger.d("CreateAnydoorView -" + TAG, " view--- onActivityDestroy()");
		createAnydoorViewCallback = null;//旧的回调
		clearCreateViewCallback();
		mActivity = null;
		//清除权限申请使用的静态变量数据
		PermissionUtils.reset();//清除申请权限的CallBack
        PAAnydoorPermissionReq.getInstance().clearRuntimePermissionRequest();
        ViewConfig.getInstance().clearData();
        BkBannerManager.getInstance().resetBannerShown();
        WebActivityStack.removeAll();
        ActivityStack2.clear();
    }

    /**
     * 判断传入的activity是否与旧的activity一致
     * 不一致，则是新的activity
     */
	private boolean isNewActivity(Activity activity)
    {
		Logger.d("CreateAnydoorView -"+TAG, "The old activity is "+(mActivity == null ? "kong" : mActivity)+", the new activity is "+(activity == null ? "kong" : activity));
    	if(activity == mActivity)
    	{
    		Logger.d("CreateAnydoorView -"+TAG, "The old activity = activity");
    		return false;
    	}
    	
    	// A null activity is never new; if both old and new are null, the identity check above
    	// already returns false.
    	return activity != null;
    }
	
	/**
	 * 新增创建view的回调接口
	 */
	public void addCreateViewCallback(ICreateAnydoorViewCallback callback){
		if(callback == null){
			return;
		}
		// The list is allocated on the first add. ArrayList keeps duplicates, so a callback added
		// twice fires twice.
		if(createViewCallbacks == null){
			createViewCallbacks = new ArrayList<ICreateAnydoorViewCallback>();
		}
		createViewCallbacks.add(callback);
		Logger.d(TAG, "addCreateViewCallback "+callback.toString());
	}
	
	/**
	 * 移除创建view的回调
	 */
	public void removeCreateViewCallback(ICreateAnydoorViewCallback callback){
		if(callback == null){
			return;
		}
		if(createViewCallbacks == null || createViewCallbacks.isEmpty()){
			return;
		}
		// Removes only the first matching entry, so a callback added twice stays registered once.
		createViewCallbacks.remove(callback);
		Logger.d(TAG, "removeCreateViewCallback "+callback.toString());
	}
	
	/**
	 * 清除所有创建view的回调
	 */
	public void clearCreateViewCallback(){
		if(createViewCallbacks == null || createViewCallbacks.isEmpty()){
			return;
		}
		createViewCallbacks.clear();
		Logger.d(TAG, "clearCreateViewCallback ");
	}
	
	/**
	 * 分发创建view的回调
	 * @param view 创建完成的view
	 */
	private void invokeCreateViewCallbacks(View view){
		// A null view dispatches nothing.
		if(view == null){
			return;
		}
		if(createViewCallbacks != null && !createViewCallbacks.isEmpty()){
			
			// Callbacks run in the order they were added, on whatever thread calls this method.
			for (ICreateAnydoorViewCallback callback : createViewCallbacks) {
				if(callback != null){
					Logger.d(TAG, "invokeCreateViewCallbacks "+callback.toString());
					callback.callback(view);
				}
			}
		}
	}

    public ICreateAnydoorViewCallback getCreateAnydoorViewCallback() {
        return createAnydoorViewCallback;
    }

    public void setCreateAnydoorViewCallback(ICreateAnydoorViewCallback callback){
    	this.createAnydoorViewCallback = callback;
    }
    
    public void swtichUIModelNewUI(String uiModel)
    {
    	Logger.d("CreateAnydoorView -"+TAG, "swtichUIModelNewUI " + uiModel);
    	// Each NewUI method here does nothing when no NewUICallback is registered with
    	// PAAnydoorInternal.
    	if(PAAnydoorInternal.getInstance().getNewUICallback() != null)
    		PAAnydoorInternal.getInstance().getNewUICallback().swtichUIModel(uiModel);
    }
    
    public void setAnyDoorVisibleNewUI(boolean visible)
    {
    	Logger.d("CreateAnydoorView -"+TAG, "setAnyDoorVisibleNewUI " + visible);
    	if(PAAnydoorInternal.getInstance().getNewUICallback() != null)
    		PAAnydoorInternal.getInstance().getNewUICallback().setAnyDoorVisible(visible);
    }
    
    public void createNewViewNewUI()
    {
    	Logger.d("CreateAnydoorView -"+TAG, "createNewViewNewUI!");
    	if(PAAnydoorInternal.getInstance().getNewUICallback() != null)
    		PAAnydoorInternal.getInstance().getNewUICallback().createNewView();
    }
    
    /**
     * Refreshes only on the old-view path. It returns when isOldView is false or no session is
     * valid, and even then refreshes common business data only if the login flow holds a view
     * model.
     */
    private void initData() {
    	if (!PAAnydoorInternal.getInstance().isOldView()){
    		return;
		}
		
		OldViewModel Model = LoginFlowState.getInstance().getViewModel();
		if (!LoginManager.getInstance().hasValidSession()){
			return;
		}
		//如果model!=null,登录成功才刷新，session失效不刷新
		if (Model != null) {
			CommonBusinessManager.getInstance().refresh(null);
		}
    }

}
