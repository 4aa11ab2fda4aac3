/*
 * Base class for Java handlers the page can call by label. A subclass lists label and
 * Java-method-name pairs in getMethodTags; the web view binds each label and, on a call, passes
 * the Java name to executeMethod. executeMethod finds a public method of that name taking a
 * JSONObject and a JsCallJavaCallback and invokes it reflectively. Handlers reply through the
 * callback helpers, each building a returncode, message and result JSON object.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol;

import com.calbedor.mainlib.common.util.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用java协议
 *
 * 1.继承自JSCallJavaProtocol
 * 2.WebView调用addJSCallJavaProtocol添加协议
 *
 * 清理:在WebView的生命周期结束前调用clearJSCallJavaProtocol解除协议注册
 *
 */
public abstract class JSCallJavaProtocol implements Protocol {
    private static final String TAG = "JSCallJavaProtocol";
    /**
     * Stored and returned for subclasses; nothing in this class calls it.
     */
    protected  JsCallJavaPermissionCallback mUserPermissionConfirm;
    /**
     * js调用java的方法信息
     */
    public static class JSCallJavaMethodInfo {

        // js端注册方法名
        private String mMethodLable;

        // java端响应方法名
        private String mMethodName;

        /**
         * The first argument is the label the page calls, the second the Java method name that
         * executeMethod looks up.
         */
        public JSCallJavaMethodInfo(String protolMethodName, String methodName){
            mMethodLable = protolMethodName;
            mMethodName = methodName;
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

        public void setMethodName(String protoMethodName) {
            this.mMethodName = protoMethodName;
        }
    }

    /**
     * js调用java的方法列表
     */
    public abstract List<JSCallJavaMethodInfo> getMethodTags();

    @Override
    public List<String> getPrivateProtocol() {
        // null means no label is private, so BaseJSBridgeWebView runs every label without a
        // permission check; override to list labels that must pass JsBridgeAccessControl.
        return null;
    }

    /**
     * 需要回调给H5代码的接口
     */
    public interface JsCallJavaCallback {
        void onCallback(JSONObject data);
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        return "";
    }

    /**
     * 当协议和WebView绑定注册完毕且与JS通信机制ready的时候此方法触发
     */
    public void onJsBridgeFrameworkReady() {

    }

    /**
     * 通过反射执行js调用java的接口
     * @param methodName java端响应方法名
     * @param args js函数传递过来的参数
     * @param callback 给js回调时用的callback
     * @throws Exception 反射调用失败
     */
    public void executeMethod(String methodName, JSONObject args, final JsCallJavaCallback callback) throws Exception {
        // getMethods sees only public methods, inherited ones included, so a handler must be
        // public to be found.
        Class<?> c = getClass();
        // Walks from the runtime class up through its superclasses, stopping before Object; if
        // nothing matches, it returns without calling the callback.
        do{
            for (Method method : c.getMethods()) {
                if (!methodName.equals(method.getName())) {
                    continue;
                }
                // signature should match method
                if (method.getParameterTypes().length != 2 ||
                        method.getParameterTypes()[0] != JSONObject.class ||
                        method.getParameterTypes()[1] != JsCallJavaCallback.class) {
                    // Types must match exactly, so a parameter declared as Object or as a subtype
                    // of the callback interface is skipped.
                    continue;
                }

                // The first match is invoked and the search ends; an exception thrown inside the
                // handler reaches the caller wrapped in InvocationTargetException.
                method.invoke(this, args, callback);

                return;
            }
        }while((c = c.getSuperclass()) != Object.class);
    }


    /**
     * 错误回调
     * @param callback 回调
     * @param errorMsg 错误信息
     */
    public static void callbackError(JsCallJavaCallback callback, String errorMsg) {
        // quote escapes the message and String.valueOf turns null into the text null; errorMsg bad
        // gives {"returncode":1,"message":"bad","result":{}}.
        String outMsg = "{\"returncode\":1,\"message\":" + JSONObject.quote(String.valueOf(errorMsg)) + ",\"result\":{}}";
        JSONObject json = null;
        try {
            json = new JSONObject(outMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (null != callback){
            callback.onCallback(json);
        }
    }

    /**
     * 成功回调，result为空对象
     * @param callback 回调
     * @param okMsg 提示信息
     */
    public void callbackSuccess(JsCallJavaCallback callback, String okMsg) {
        // Delegates with an empty JSONObject, so result is {}.
        callbackSuccess(callback, okMsg, new JSONObject());
    }

    protected void callbackResult(JsCallJavaCallback callback, boolean isSuccess, String data){
        String outMsg;
        if(isSuccess) {
            // data is spliced in unescaped and must already form valid JSON; if the assembled
            // string fails to parse, the error is logged and the callback receives null.
            outMsg =
                "{\"returncode\": 0,"
                + "\"message\": \"ok\","
                + "\"result\": {"
                +    "\"content\":" +  data + "}}";
        }else {
            // Failure ignores data and always sends returncode 1 with an empty message and an
            // empty content string.
            outMsg =
                "{\"returncode\": 1,"
                + "\"message\": \"\","
                + "\"result\": {"
                +    "\"content\":" + "\"" + "\"}}";
        }

        JSONObject json = null;
        try {
            json = new JSONObject(outMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (null != callback){
            callback.onCallback(json);
        }
    }

    /**
     * JSONObject作为result数据回调
     * @param callback 回调
     * @param okMsg 提示信息
     * @param datas result数据
     */
    protected void callbackSuccess(JsCallJavaCallback callback, String okMsg, JSONObject datas) {
        // datas must be non-null; its toString output becomes result verbatim, while okMsg is
        // escaped with quote.
        String outMsg = "{\"returncode\":0,\"message\":" + JSONObject.quote(String.valueOf(okMsg)) + ",\"result\":" + datas.toString() + "}";


        JSONObject json = null;
        try {
            json = new JSONObject(outMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackError", e);
        }
        if (null != callback){
            callback.onCallback(json);
        }
    }

    protected void callbackNormal(JsCallJavaCallback callback, int code, String msg) {
        // Lets a subclass send any returncode; code 202 with msg bad gives
        // {"returncode":202,"message":"bad","result":{}}.
        String outMsg = "{\"returncode\":" + code + ",\"message\":" + JSONObject.quote(String.valueOf(msg)) + ",\"result\":{}}";
        JSONObject json = null;
        try {
            json = new JSONObject(outMsg);
        } catch (JSONException e) {
            LogUtil.e(TAG, "callbackNormal", e);
        }
        if (null != callback){
            callback.onCallback(json);
        }
    }

    public void setJsCallJavaPermissionCallback(JsCallJavaPermissionCallback userPermissionConfirm) {
        this.mUserPermissionConfirm = userPermissionConfirm;
    }

    public JsCallJavaPermissionCallback getJsCallJavaPermissionCallback(){
        return mUserPermissionConfirm;
    }

    /**
     * js调用java的权限验证callback
     */
    public static interface JsCallJavaPermissionCallback {
        /**
         *
         * @param success 成功的回调，失败什么都不用做
         */
        public void onUserPermissionConfirm(Runnable success);
    }


}
