/*
 * Builds a React Native instance manager for a popup in two steps. createAsync first makes sure
 * the module's bundle is installed through RNBundleUpdateManager. realCreateAsync then runs on the
 * main thread and configures an AHReactInstanceManagerBuilder with the module's file, packages and
 * options. Each outcome reaches the caller through Params.builderListener: onInstanceMangerBuilder
 * with the built manager, or onError, which bundle failures, build failures and native module
 * exceptions all use. The exception handler of the latest build is kept in a field so destory can
 * cancel its pending error post.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.listener.IRNBundleInstallListener;
import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.business.rnupdate.manager.RNBundleUpdateManager;
import com.calbedor.mainlib.business.reactnative.base.instance.AHReactInstanceManagerBuilder;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHCommonReactPackage;
import com.calbedor.mainlib.business.reactnative.module.message.AHNToRMessager;
import com.calbedor.mainlib.business.reactnative.view.surfacestatusview.AHRNSurfaceStatusNotifier;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

public class RNPopReactInstanceManager {

    private static RNPopReactInstanceManager mInstance;
	/**
	 * Lazily created singleton guarded by a class lock.
	 */
	public static RNPopReactInstanceManager getInstance() {
		if (mInstance == null) {
			synchronized (RNPopReactInstanceManager.class) {
				if (mInstance == null)
					mInstance = new RNPopReactInstanceManager();
			}
		} 
		return mInstance;
	}
    /**
     * Handler of the latest realCreateAsync; each build replaces it, so destory only detaches the
     * most recent one.
     */
    private MyNativeModuleCallExceptionHandler myNativeModuleCallExceptionHandler;
    private RNPopReactInstanceManager() {

    } 

    public  void createAsync(final Params params){
       // Without a builderListener there is nowhere to report a result, so the call does nothing.
       if (params==null ||params.builderListener == null){
    	   return;
       }
       
       // The default bundle file name comes from the module: moduleName "car" with no fileName
       // becomes "car.jsbundle", while an explicit fileName is kept.
       if (!TextUtils.isEmpty(params.moduleName) && TextUtils.isEmpty(params.fileName)){
       	 params.fileName = params.moduleName + ".jsbundle";
       }
       checkNeedLoadBundle(params.moduleName, new IRNBundleInstallListener() {
	
	@Override
	public void onError(String moduleName, int errcode, String message) {
		// Install callbacks may arrive on a worker thread, so the result is delivered on the main
		// thread, directly when already there and otherwise through a post.
		if (Looper.myLooper()==Looper.getMainLooper()){
			params.builderListener.onError();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					params.builderListener.onError();
				}
			});
		}
	}
	
	@Override
	public void onBundleInstall(String moduleName, String path) {
		// The instance is built on the main thread in the same way.
		if (Looper.myLooper()==Looper.getMainLooper()){
			realCreateAsync(params);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					realCreateAsync(params);
				}
			});
		}
	}

	@Override
	public void complete() {
		
	}
    }
    );
        
        
}
    
    public void destory(){
    	if (myNativeModuleCallExceptionHandler!=null){
    		myNativeModuleCallExceptionHandler.onDestroy();
    		myNativeModuleCallExceptionHandler = null;
    	}
    }
    
    private class MyNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    	private Params mParams;
    	private Handler handler;
    	
    	/**
    	 * Removing pending callbacks drops an error post that has not run yet, and clearing
    	 * mParams makes later exceptions return early.
    	 */
    	public void onDestroy(){
    		if (handler!=null){
    			handler.removeCallbacksAndMessages(null);
    			handler = null;
    		}
    		 mParams = null;
    	}
    	public MyNativeModuleCallExceptionHandler(Params params) {
            mParams = params;
        }

        @Override
        public void handleException(Exception e) {
            e.printStackTrace();
            LogUtil.e("RNPopWindow", " 加载rn 组件失败 》》》》》 ");

            // After onDestroy there is no listener to tell, so the exception is only logged.
            if (mParams == null){
            	return;
            }
            if (Looper.myLooper()==Looper.getMainLooper()){
            	mParams.builderListener.onError();
    		} else {
    			// The main-thread Handler is kept so onDestroy can cancel the post, and the
    			// Runnable reads mParams when it runs, so a destroy in between suppresses the
    			// callback.
    			handler = new Handler(Looper.getMainLooper());
    			handler.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					Params params = mParams;
    					if (params != null){
    						params.builderListener.onError();
    					}
    				}
    			});
    		}
           
        }
    }

    private void realCreateAsync(Params params){
        if (params == null || params.builderListener==null){
            return;
        }
        // Both packages are appended to the caller's list, which is created when null, so passing
        // the same Params again adds them a second time.
        if (params.packageList==null){
            params.packageList = new ArrayList<>();
        }
        final AHCommonReactPackage reactPackage = new AHCommonReactPackage();
        params.packageList.add(reactPackage);
        params.packageList.add(new MainReactPackage());
        // Custom options for the builder carry the module name, an optional state notifier and the
        // installed module version from AHRNDirManager.
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_MODULE_NAME",params.moduleName);
        if (params.mStatusNotifier!=null){
            bundle.putSerializable("PARAM_STATE_NOTIFIER",params.mStatusNotifier);
        }

        /**
         * 传递模块版本
         */
        bundle.putString("PARAM_MODULE_VERSION", AHRNDirManager.getModuleVersion(params.moduleName));
        AHReactInstanceManagerBuilder builder = new AHReactInstanceManagerBuilder().setCurrentActivity(params.activity).
                setModuleName(params.moduleName).
                setFileName(params.fileName).
                setFilePath(params.filePath).
                setJSMainModulePath(params.jSMainModulePath)
                .addPackages(params.packageList).
                        setPerformanceTest(true).
                setCustomOptions(bundle);
        // Installed before build so exceptions from this instance's native modules report onError
        // through params.
        myNativeModuleCallExceptionHandler = new MyNativeModuleCallExceptionHandler(params);
        builder.setNativeModuleCallExceptionHandler(myNativeModuleCallExceptionHandler);
        AHClientConfig.getInstance().isDebug();
        // A build that throws is reported the same way as a builder onError, on the calling main
        // thread.
        try {
            builder.build(new IReactInstanceBuilderListener(){
                @Override
                public void onInstanceMangerBuilder(ReactInstanceManager reactInstanceManager) {
                    // The common package gets the manager before the caller is told, so it is
                    // already set when the listener runs.
                    reactPackage.setReactInstanceManager(reactInstanceManager);
                    if (params.builderListener!=null){
                        params.builderListener.onInstanceMangerBuilder(reactInstanceManager);
                    }
                }

                @Override
                public void onError() {
                    if (params.builderListener!=null){
                        params.builderListener.onError();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (params.builderListener!=null){
                params.builderListener.onError();
            }
        }
    }  

    /**
     * 判断是否需要加载 bundle
     * @param listener
     */
    private void checkNeedLoadBundle(String moduleName,final IRNBundleInstallListener listener){
    	if (listener==null){
    		return;
    	}
    	 // An empty module name fails at once through onError with a fixed code, before
    	 // RNBundleUpdateManager is asked.
    	 if (TextUtils.isEmpty(moduleName)){
    		 listener.onError(moduleName, 147009, "RN moduleName is empty");
    		 return;
    	}
    	 // Looks up or installs the bundle and forwards error and install results unchanged;
    	 // complete is ignored.
    	 RNBundleUpdateManager.getInstance().getOrInstallBundleInfo(moduleName, new IRNBundleInstallListener() {
			
			@Override
			public void onError(String moduleName, int errcode, String message) {
				listener.onError(moduleName, errcode, message);
			}
			
			@Override
			public void onBundleInstall(String moduleName, String path) {
				listener.onBundleInstall(moduleName, path);
			}

		@Override
		public void complete() {
			
		}
		});
     }


	 /**
	  * Options for one createAsync call; realCreateAsync reads its fields, and the exception
	  * handler keeps a reference to reach builderListener.
	  */
	 public static class Params {
    	/**
    	 * 	容器activity
    	 */
    	public Activity activity;
    	 public List<ReactPackage> packageList;
    	/**
    	 * 	模块名称
    	 */
    	 public String moduleName;
    	/**
    	 * 	bundle名称
    	 */
    	 public String fileName;
    	/**
    	 * 	指定bundle文件存放目录
    	 */
    	 public String filePath;
    	/**
    	 * 	主模块文件路径 debug模式时：index
    	 */
    	 public String jSMainModulePath ;
    	 public AHNToRMessager ahnToRMessager;
    	/**
    	 * 	实例化完成监听器
    	 */
    	 public IReactInstanceBuilderListener builderListener;
    	 /**
    	  * 实例化状态监听器
    	  */
    	 public AHRNSurfaceStatusNotifier mStatusNotifier;

    	public Params() {
	        // Debug builds default the main module path to "index"; in other builds it stays null
	        // unless set.
	        if(AHClientConfig.getInstance().isDebug()){
	            jSMainModulePath="index";
	        }
    	}
    	    	 
    }
}
