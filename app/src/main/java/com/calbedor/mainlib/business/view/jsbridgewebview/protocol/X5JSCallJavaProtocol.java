/*
 * A base for protocols that page script calls into. A subclass lists label and method-name pairs
 * in getMethodTags, and can list labels that need a permission check in getPrivateProtocol.
 * executeMethod takes a method name and reflectively invokes the matching public method that takes
 * a JSONObject and a JsCallJavaCallback. The callback helpers build a
 * {"returncode","message","result"} JSON reply and pass it to the callback, skipping it when the
 * callback is null.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类名：X5JSCallJavaProtocol</p>
 * <p>说 明：JS调用Java协议</p>
 */
public abstract class X5JSCallJavaProtocol implements Protocol {
    private static final String TAG = "JSCallJavaProtocol";


    /**
     * An empty version makes the web view post an analytics event on every call; returning a
     * non-empty value turns that off.
     */
    public String getVersion() {
        return "";
    }

    /**
     * JSCallJavaProtocol回调方法
     */
    public interface JsCallJavaCallback {
        void onCallback(JSONObject obj);
    }

    public interface JsCallJavaPermissionCallback {
        void onUserPermissionConfirm(Runnable runnable);
    }

    /**
     * 获取JSCallJava方法列表
     *
     * @return 方法标签列表
     */
    public abstract List<JSCallJavaMethodInfo> getMethodTags();


    @Override
    public List<String> getPrivateProtocol() {
        // Null means no method of this protocol needs a permission check.
        return null;
    }


    /**
     * 通过方法名调用方法
     *
     * @param methodName 方法名称
     * @param methodArgs 方法参数
     * @param callback   方法回调
     */
    public void executeMethod(String methodName, JSONObject methodArgs, JsCallJavaCallback callback) throws Exception {
        // getMethods already includes inherited public methods, so walking up superclasses only
        // repeats the search. The first exact match wins. For example, a tag with name "doShare"
        // needs a public doShare(JSONObject, JsCallJavaCallback). If nothing matches, the method
        // returns silently and the callback is never called.
        Class cls = this.getClass();
        while (cls != Object.class) {
            Method[] methods = cls.getMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName()) && (method.getParameterTypes().length == 2) &&
                        (method.getParameterTypes()[0] == JSONObject.class) &&
                        (method.getParameterTypes()[1] == JsCallJavaCallback.class)) {
                    // Exceptions thrown by the target arrive wrapped in InvocationTargetException
                    // and propagate through throws Exception.
                    method.invoke(this, methodArgs, callback);
                    return;
                }
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * 返回错误，returncode 为 1
     * 示例：{"returncode":1,"message":"参数校验失败","result":{}}
     *
     * @param callback 方法回调
     */
    public void callbackError(JsCallJavaCallback callback, String erroMessage) {
        // The message is put into the JSON text as it is; if the text then fails to parse, the
        // callback receives null.
        String resultJsonStr = "{\"returncode\":1,\"message\":\"" + erroMessage + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (callback != null) {
            callback.onCallback(resultJson);
        }
    }

    /**
     * 方法成功
     *
     * @param callback 方法回调
     */
    public void callbackSuccess(JsCallJavaCallback callback, String message) {
        // Delegates with an empty object, so the reply's result is {}.
        callbackSuccess(callback, message, new JSONObject());
    }

    /**
     * h5  约定返回格式
     *
     * @param callback  方法回调
     * @param isSuccess 是否成功
     * @param content   成功时为 result 内容，失败时为错误描述
     */
    protected void callbackResult(JsCallJavaCallback callback, boolean isSuccess, String content) {
        String resultJsonStr = "";
        // On success, content is used raw as the result value and must be JSON text: "{\"a\":1}"
        // gives result {"a":1}. On failure, content becomes the message and result is {}.
        if (isSuccess) {
            resultJsonStr = "{\"returncode\":0," +
                    "\"message\":\"\"," +
                    "\"result\":" + content + "}";
        } else {
            resultJsonStr = "{\"returncode\":1," +
                    "\"message\":\"" + content + "\"," +
                    "\"result\":{}}";
        }
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (callback != null) {
            callback.onCallback(resultJson);
        }
    }

    /**
     * 方法成功
     *
     * @param callback   方法回调
     * @param jsonResult 返回结果json
     *                   示例：{"returncode":0,"message":"成功","result":{}}
     */
    protected void callbackSuccess(JsCallJavaCallback callback, String message, JSONObject jsonResult) {
        // jsonResult must be non-null, because its toString is spliced into the reply.
        String resultJsonStr = "{\"returncode\":0,\"message\":\"" + message + "\",\"result\":" + jsonResult.toString() + "}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (callback != null) {
            callback.onCallback(resultJson);
        }
    }

    /**
     * 按指定 returncode 返回结果
     * 示例：{"returncode":202,"message":"参数校验失败","result":{}}
     *
     * @param callback       方法回调
     * @param returncode     返回码
     * @param successMessage 描述
     */
    protected void callbackNormal(JsCallJavaCallback callback, int returncode, String successMessage) {
        // Lets a protocol reply with any code; for example, 202 gives
        // {"returncode":202,"message":...,"result":{}}.
        String resultJsonStr = "{\"returncode\":" + returncode + ",\"message\":\"" + successMessage + "\",\"result\":{}}";
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(resultJsonStr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackNormal", e);
        }
        if (callback != null) {
            callback.onCallback(resultJson);
        }
    }

    /**
     * JsBridge框架初始化完毕
     */
    public void onJsBridgeFrameworkReady() {
        // Do Nothing
    }

    JSCallJavaProtocol.JsCallJavaPermissionCallback mUserPermissionConfirm;

    public void setJsCallJavaPermissionCallback(JSCallJavaProtocol.JsCallJavaPermissionCallback jsCallJavaPermissionCallback) {
        mUserPermissionConfirm = jsCallJavaPermissionCallback;
    }

    public JSCallJavaProtocol.JsCallJavaPermissionCallback getJsCallJavaPermissionCallback() {
        return mUserPermissionConfirm;
    }

    /**
     * JSCallJAVA方法标签
     */
    public static class JSCallJavaMethodInfo {
        /**
         * The label is the name bound on the bridge. The method name is the Java method that
         * executeMethod looks up by reflection.
         */
        private String mMethodLable;
        private String mMethodName;

        /**
         * 构造函数
         *
         * @param methodlable 方法标签
         * @param methodname  方法名称
         */
        public JSCallJavaMethodInfo(String methodlable, String methodname) {
            mMethodLable = methodlable;
            mMethodName = methodname;
        }

        public String getMethodLable() {
            return mMethodLable;
        }

        public void setMethodLable(String mMethodLable) {
            this.mMethodLable = mMethodLable;
        }

        public String getMethodName() {
            return mMethodName;
        }

        public void setMethodName(String mMethodName) {
            this.mMethodName = mMethodName;
        }
    }
}
