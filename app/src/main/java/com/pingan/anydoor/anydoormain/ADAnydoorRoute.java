/*
 * Singleton router that keeps a list of modules and sends each URI event to the module whose name
 * matches the first path segment. init stores the context, creates the list and hands this router
 * by reflection to a class looked up by name. Modules are added directly or loaded from a
 * ModuleInfo's class loader through a static getInstance. The list is guarded by synchronizing on
 * the router, and failures reach the caller's callback with success false.
 */
package com.pingan.anydoor.anydoormain;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.module.ModuleInfo;
import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 任意门模块路由
 */
public class ADAnydoorRoute implements IRoute {
    private Context context;
    private List<IModule> modules;

    private String TAG = "rym-route";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization runs that creation only once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static ADAnydoorRoute instance = new ADAnydoorRoute();
    }

    private ADAnydoorRoute() {
    }

    public static ADAnydoorRoute getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // Calling init again keeps registered modules; addModule needs init to have run first,
        // since the list is created only here.
        if (modules == null) {
            modules = new ArrayList<>();
        }

        // Reflection failures, such as a missing class or method, are only logged, and init still
        // completes.
        try {
            Class<?> onlineClass = Class.forName("com.pingan.anydoor.sdk.PAAnydoorInternal");
            Object onlineInstance = onlineClass.getMethod("getInstance").invoke(null);
            onlineClass.getMethod("setRymRoute", IRoute.class).invoke(onlineInstance, this);
        } catch (Exception e) {
            Logger.e(TAG + ": " + e);
        }

    }

    /**
     * 添加模块
     */
    public void addModule(IModule module) {
        // module.init runs outside the lock and before the module is visible to postEvent lookups.
        module.init(this);
        synchronized (this) {
            modules.add(module);
        }
    }

    /**
     * 移除模块
     */
    public void removeModuleRoute(ModuleInfo moduleInfo) {
        synchronized (this) {
            if (modules == null || moduleInfo == null) {
                return;
            }
            // Removes only the first module whose name equals moduleInfo.moduleName; modules with
            // a null name never match.
            for (int i = 0; i < modules.size(); i++) {
                if (modules.get(i).getModuleName() != null && modules.get(i).getModuleName().equals(moduleInfo.moduleName)) {
                    modules.remove((modules.get(i)));
                    break;
                }
            }
        }
    }

    /**
     * 添加一个模块
     */
    public void addModuleRoute(ModuleInfo info) {
        IModule module;
        try {
            // clsPath must name a class with a static no-arg getInstance that returns an IModule;
            // any failure, including a ClassCastException, is logged and the module is skipped.
            module = (IModule) info.classLoader.loadClass(info.clsPath).getMethod("getInstance").invoke(null);
            addModule(module);
        } catch (Exception e) {
            Logger.e("ADAnydoorRoute  " + e);
        }
    }

    /**
     * 添加map中的module
     */
    public void addModuleRoute(Map<String, ModuleInfo> map) {
        if (map == null || map.size() == 0) {
            return;
        } else {
            // Each entry is loaded on its own, so one failing entry does not stop the rest.
            for (String key : map.keySet()) {
                addModuleRoute(map.get(key));
            }
        }
    }

    /**
     * 事件的发送
     *
     * @param uriString 遵循协议 Uri = scheme://anydoor/moduleName/eventName?p1=xxx&p2=ooo,其中p1=xxx&p2=ooo为param的key名/value参数值
     * @return 找到处理模块时为true
     */
    @Override
    public boolean postEvent(String uriString, Context context, IModuleCallback callback) {
        try {
            Logger.i(TAG, "uri = " + uriString);
            Uri uri = Uri.parse(uriString);
            String moduleKey = uri.getHost();
            if (moduleKey != null && moduleKey.equals("anydoor")) {
                if (uri.getPathSegments().size() < 2) {
                    Logger.i(TAG, "" + uri.getPathSegments().size());
                    invokeFailedCallback(callback, uri.getPathSegments().size() + "");
                    return false;
                }
            } else {
                Logger.i(TAG, "不是任意门路由scheme");
                invokeFailedCallback(callback, "调用失败,不是任意门路由scheme");
                return false;
            }

            String module = uri.getPathSegments().get(0);
            Logger.i(TAG, "module = " + module);
            IModule targetModule = null;
            synchronized (this) {
                // The first registered module with a matching name is used; if init never ran, the
                // null list throws and ends in the catch below.
                for (int i = 0; i < modules.size(); i++) {
                    Logger.i(TAG, "name =  " + modules.get(i).getModuleName());
                    if (modules.get(i).getModuleName() != null && modules.get(i).getModuleName().equals(module)) {
                        Logger.i(TAG, "找到了处理模块:" + modules.get(i).getModuleName());
                        targetModule = modules.get(i);
                        break;
                    }
                }
            }

            if (targetModule != null) {
                // The module's own handling result is not checked; once a module is found, this
                // method returns true.
                targetModule.postEvent(uri, context, callback);
            } else {
                Logger.e(TAG, "目前还没有注册该组件，请稍后在使用：" + module);
                invokeFailedCallback(callback, "");
                return false;
            }

        } catch (Throwable e) {
            // Any Throwable from parsing, lookup or the module ends as false, with its text passed
            // to the callback.
            Logger.i(TAG, e.toString() + "");
            invokeFailedCallback(callback, e.toString() + "");
            return false;
        }
        return true;
    }

    /**
     * @param callback 回调信息
     * @param msg 回调出错消息
     */
    private void invokeFailedCallback(IModuleCallback callback, String msg) {
        // A null callback is allowed; the failure is then reported only through the return value.
        if (callback != null) {
            callback.callback(false, msg);
        }
    }
}
