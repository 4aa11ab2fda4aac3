/*
 * A React Native bridge module that exposes two exit calls to JS. invokeExit reads the exit
 * handler and module name from the parameter bundle of its own ReactInstanceManager. If the
 * handler's allowed list excludes the module name, it rejects the promise with a JSON error
 * string; otherwise it resolves and posts the handler's invokeExit to the main thread.
 * invokeExitCount finishes and pops the given number of activities from the top of ActivityStack.
 * getName supplies the name JS uses to reach the module.
 */
package com.calbedor.mainlib.business.reactnative.base.back;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.core.ActivityStack;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：Rn关闭业务接口，实现退出功能等
 */

public class AHRNBackExitModule extends AHBaseJavaModule {

    /**
     * Filled by initBackExitHandler on each invokeExit call; it keeps the last handler found if a
     * later lookup finds none.
     */
    private AHRNBackExitHandler mHandler;


    public AHRNBackExitModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
        super(reactContext, instanceManager);
    }

    @ReactMethod
    public void invokeExit(Promise promise) {
        try {
            JSONObject param = new JSONObject();
            // Every rejection carries errorcode "-1" plus a message, sent as a JSON string.
            param.put("errorcode","-1");

            initBackExitHandler();
            if (mHandler != null && promise != null) {
                //获取所有的退出权限
                List<String> allowExitModules = mHandler.getAllowExitModules();
                final String moduleName = getModuleName();
                // 如果指定了可以自由 退出Rn栈的模块，只有在白名单之内才可以退出，否则不允许
                if (allowExitModules != null && !allowExitModules.contains(moduleName)) {
                    param.put("message","no permission");
                    promise.reject(param.toString());
                } else {
                    // JS receives success before the posted exit runs, because the exit itself
                    // happens later on the main thread.
                    promise.resolve("success");
                    // Bridge methods run off the UI thread, and the handler's exit finishes
                    // activities, so the call is moved to the main looper.
                    Handler newHandler = new Handler(Looper.getMainLooper());
                    newHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.invokeExit(moduleName);
                        }
                    });
                }
            } else {
                // Reached when no handler was found in the bundle.
                param.put("message","module or promise is null");
                promise.reject(param.toString());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void invokeExitCount(int count, boolean anim, Promise promise) {
        // For example, count 2 finishes and pops the top activity, then does the same to the new
        // top; a count of zero or less finishes nothing and still resolves.
        int needCount = count;
        while (needCount > 0) {
            needCount--;
            Activity activity = ActivityStack.getStackTop();
            // This is an exact class-name match, so subclasses of AHCommRNActivity do not get the
            // animation flag.
            if (AHCommRNActivity.class.getName().equals(activity.getClass().getName())) {
                ((AHCommRNActivity)activity).setNoneAnimation(!anim);
            }
            activity.finish();
            ActivityStack.pop(activity);
        }
        promise.resolve("success");
    }

    private void initBackExitHandler(){
        Object paramValue = getParamValue("PARAM_BACK_EXIT_HANDLER");
        // Only a value of type AHRNBackExitHandler is taken; anything else leaves mHandler
        // unchanged.
        if(paramValue != null && paramValue instanceof AHRNBackExitHandler){
            mHandler = (AHRNBackExitHandler) paramValue;
        }
    }

    private String getModuleName(){
        Object paramValue = getParamValue("PARAM_MODULE_NAME");
        if(paramValue != null && paramValue instanceof String ){
            return  (String) paramValue;
        }
        return "";
    }


    @Override
    public String getName() {
        return "AHRNBackExitModule";
    }
}
