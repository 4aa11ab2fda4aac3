/*
 * Keeps a static table of plugin methods that pages may call through the JS bridge.
 * bindAllPluginMethod registers one CallMethod per entry on a CommonBrowserWebView. When the page
 * calls one, CallMethod loads the plugin class and invokes the method by reflection. If that class
 * also has onWebViewPageDestroy, the method is remembered. The list returned at bind time must be
 * kept and later passed to notifyPluginIfExistBeforeDestroy for the same view, which then calls
 * those destroy hooks.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.bean;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.BaseApplication;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserWebView;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 需要在ConmomBrowserActivity中调用插件类方法的jsbridge协议方法列表.
 */
public class JsInvokePluginMethodList {

    /**
     * Filled once by the static block below. Entries added later reach only the views bound after
     * they are added.
     */
    public static List<InvokePluginInfo> sList = new ArrayList<InvokePluginInfo>();
    
    static {
        //个人中心插件 com.calbedor.main.me EmpowerReflected empowerOwnerCenter
        sList.add(new InvokePluginInfo("com.calbedor.main.me", "com.calbedor.main.me.jsbradge.EmpowerReflected", "empowerOwnerCenter", "empowerautohome"));
        //个人中心插件 com.calbedor.main.me GetPhoneNumberReflected getPhoneNum
        sList.add(new InvokePluginInfo("com.calbedor.main.me", "com.calbedor.main.me.jsbradge.GetPhoneNumberReflected", "getPhoneNum", "getPhoneNum"));
        //测试
        if(LogUtils.isDebug) {
            // This test entry is present only in debug builds.
            sList.add(new InvokePluginInfo("com.calbedor.plugin.demo", "com.calbedor.plugin.demo.util.TestPlugin", "testMethod", "testNativeMethod"));
        }
    }

    /**
     * 通过插件方式注册被JS调用的java方法
     *  可以在插件中加入 onWebViewPageDestroy 方法来在 WebView销毁的
     *  时候释放资源
     *
     * @param webView 宿主webView
     * @return 返回注册的所有JS方法对象，用于 webView 销毁时通知插件中的 onWebViewPageDestroy 方法.
     */
    public static List<CallMethod> bindAllPluginMethod(CommonBrowserWebView webView){
        // Null entries are skipped, and the result follows the order of sList.
        List<CallMethod> methods = new ArrayList<CallMethod>();
        for(InvokePluginInfo info:sList) {
            if(info != null){
                methods.add(bindPluginMethod(webView,info));
            }
        }
        return methods;
    }

    /**
     * 通过插件中的方法，来注册 JS 方法
     * @param webView 宿主 webView
     * @param info 插件信息
     */
    static CallMethod bindPluginMethod(CommonBrowserWebView webView, InvokePluginInfo info){
        // Each entry gets its own CallMethod per view. It keeps the view so the destroy notice can
        // be matched to it.
        CallMethod callMethod = new CallMethod(webView,info);
        if(LogUtils.isDebug) {// 动态注册新的jsMethod
            LogUtils.d("bind custom jsMethod:" + info.toString());
        }
        // Registered under the page-side name, which may differ from the Java name: the page calls
        // empowerautohome, which runs empowerOwnerCenter.
        webView.bindProtocolMethod(info.jsMethod, callMethod);
        return callMethod;
    }

    /**
     * WebView即将销毁通知插件中关于WebVIew的相关内容
     * @param webView 即将销毁的WebView
     * @param methodList 注册给WebView的方法list
     */
    public static void notifyPluginIfExistBeforeDestroy(CommonBrowserWebView webView, List<CallMethod> methodList){
        if(methodList == null || methodList.isEmpty()) {
            return;
        }

        for(CallMethod method:methodList) {
            // Skips entries with no destroy hook, either because the page never called them or
            // because the class has none. Also skips entries bound to a different view; views are
            // compared by identity.
            if(method == null || method.destroyMethodInPlugin == null
                    || method.webView == null ||
                    webView != method.webView) {
                continue;
            }

            try {
                // 在插件中找到了 onWebViewPageDestroy 方法，通知
                method.destroyMethodInPlugin.invoke(null);
                // Cleared only after a normal return, so a second notice does not call the same
                // hook again.
                method.destroyMethodInPlugin = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用插件方法的 JS 协议方法实现.
     */
    public static class CallMethod implements AHJsBridgeWebViewClient.Method {

        private CommonBrowserWebView webView;

        /**
         * Overwritten on every page call: set to the hook after a successful call, or null after a
         * failed one.
         */
        private Method destroyMethodInPlugin;

        /**
         * Tells execute whether the plugin already answered, or an error was already sent, so that
         * no second "not implemented" reply goes out.
         */
        private boolean pluginMethodHandled;

        private InvokePluginInfo info;

        public CallMethod(CommonBrowserWebView webView, InvokePluginInfo info){
            this.webView = webView;
            this.info = info;
        }

        @Override
        public void execute(Object params, AHJsBridgeWebViewClient.Callback callback) {
            // Every reply, errors included, goes back to the page through the callback.
            if (params == null) {
                callback.execute("callPluginMethod args null");
                return;
            }
            if (params instanceof JSONObject) {
                JSONObject json = (JSONObject) params;
                // Reset on each call so that an earlier success cannot hide a later failure.
                pluginMethodHandled = false;
                destroyMethodInPlugin = invokePluginMethod(webView,info, callback, json);
                // The plugin being unknown, its class not found or the method missing all leave
                // both values null or false, so the page gets "not implemented". A throwing plugin
                // method sets the flag and has already replied. A success sets the flag, and the
                // plugin answers through the callback itself.
                if (destroyMethodInPlugin == null && !pluginMethodHandled) {
                    callback.execute(info.jsMethod +" method is not implemented");
                }
            } else {
                callback.execute("callPluginMethod args not json object");
            }
        }

        /**
         * 通过插件的名称和类名,执行方法名,回调会返回给HybridJS  如果找到了 插件中有此方法，则返回相关方法，通过此方法去
         * WebView销毁是通知插件中的方法进行回调，不一定存在此方法，此情况下返回 Null.
         * @param webView 传递给插件的webView，也就是最上层的WebView
         * @param info 插件信息
         * @param callback js回调java
         * @return 如果找到了 插件中有此方法，则返回相关方法，通过此方法去 WebView销毁是通知插件中的方法进行回调
         *      不一定存在此方法，此情况下返回 Null.
         */
        Method invokePluginMethod(CommonBrowserWebView webView,final InvokePluginInfo info,final AHJsBridgeWebViewClient.Callback callback, final JSONObject params) {
            Method returnMethod = null;
            // Looks the plugin up by package name; null means it is not known, and nothing is
            // called.
            final ApkEntity pluginInfoBean = PluginsInfo.getInstance().getPluginInfoByPackageName(info.pluginName);

            if (pluginInfoBean == null) {
                return returnMethod;
            }

            try {
                // Loads the class from the plugin's own APK through the hook class loader.
                Class<?> svrClass = BaseApplication.getHookClassLoader().loadClassByApk(pluginInfoBean, info.clazz);
                Method method ;
                // execute never passes null params, so calls that come from it always take the
                // three-parameter branch.
                if(params == null){
                    // 有callback 一个参的情况
                    method = svrClass.getMethod(info.javaMethod,
                            CommonBrowserWebView.class,
                            AHJsBridgeWebViewClient.Callback.class);
                    method.invoke(null,webView, callback);

                }else{
                    // getMethod finds only public methods whose parameter types match exactly. The
                    // target must also be static, since it is invoked with a null instance.
                    method = svrClass.getMethod(info.javaMethod,
                            CommonBrowserWebView.class,
                            AHJsBridgeWebViewClient.Callback.class,
                            JSONObject.class);
                    method.invoke(null,webView, callback, params);
                }

                // Set only once the plugin method returns without throwing.
                pluginMethodHandled = true;
                // 如果找到了 插件中有此方法，则返回相关方法 WebView销毁是通知插件中的方法进行回调
                try {
                    // Looks for a public no-argument onWebViewPageDestroy. If it is missing, the
                    // exception is just printed and null is returned.
                    returnMethod = svrClass.getMethod("onWebViewPageDestroy");
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                // Loading and lookup failures leave pluginMethodHandled false, so execute replies
                // "not implemented".
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // The plugin method itself threw. Its cause is sent to the page, and the flag is
                // set so execute adds no second reply.
                e.printStackTrace();
                pluginMethodHandled = true;
                callback.execute(info.jsMethod + " method error: " + e.getCause());
            }
            return returnMethod;
        }
    }
}
