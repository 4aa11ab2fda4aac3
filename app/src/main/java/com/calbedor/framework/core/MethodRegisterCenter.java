/*
 * Keeps a table from normalized method schemes to MethodInfo entries. Modules fill it when they
 * register methods, and DynamicModuleManager reads it to make reflective calls. Every scheme
 * passes through convertToStandardMethodScheme before use, so keys differ only by host and path,
 * and a second registration under the same key replaces the first. The methods that change the
 * table are synchronized on this singleton.
 */
package com.calbedor.framework.core;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.framework.tools.L;

import java.util.HashMap;
import java.util.Map;

public class MethodRegisterCenter {


    private static final String TAG = "dynamicModuleMethodCenter[jdoe] ";
    /**
     * Prefix put in front of every normalized key, whatever scheme name the caller used.
     */
    private static final String DYNAMIC_MODULE_PREFIX = "autohome://";

    /**
     * Plain HashMap; the register, unregister and clear methods synchronize on this instance.
     */
    private Map<String, MethodInfo> mMethodSchemeMap = new HashMap<>();

    private MethodRegisterCenter(){

    }


    private static class SingletonHolder {
        private static final MethodRegisterCenter INSTANCE = new MethodRegisterCenter();
    }


    public static MethodRegisterCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注册方法，调用者需要在DynamicModule的onDynamicModuleLoaded方法中主动调用该函数注册方法
     * @param scheme 方法的schema     eg：xxx://module/method
     * @param owner 方法所属的类的实例
     * @param methodName 方法名
     */
    public synchronized void registerMethod(String scheme, Object owner, String methodName){
        String standardMethodScheme = convertToStandardMethodScheme(scheme);
        MethodInfo methodInfo = new MethodInfo(owner, methodName);
        mMethodSchemeMap.put(standardMethodScheme, methodInfo);

        L.v(TAG + "register method: key= " + standardMethodScheme + " and value= " + methodInfo);
    }

    /**
     * 注册静态方法
     * @param scheme 方法的schema     eg：xxx://module/method
     * @param packageName 包名
     * @param className 类名
     * @param methodName 方法名
     */
    public synchronized void registerStaticMethod(String scheme, String packageName, String className, String methodName){
        String standardMethodScheme = convertToStandardMethodScheme(scheme);
        // Built without an owner, which DynamicModuleManager treats as a static call through the
        // module loaded under packageName.
        MethodInfo methodInfo = new MethodInfo(packageName, className, methodName);
        mMethodSchemeMap.put(standardMethodScheme, methodInfo);

        L.v(TAG + "register method: key= " + standardMethodScheme + " and value= " + methodInfo);
    }

    /**
     * 反注册方法
     * @param scheme 方法的schema     eg：xxx://module/method
     */
    public synchronized void unregisterMethod(String scheme){
        String standardMethodScheme = convertToStandardMethodScheme(scheme);
        // Removing a scheme that was never registered changes nothing.
        mMethodSchemeMap.remove(standardMethodScheme);
    }

    /**
     * 把所有注册的方法清除
     */
    public synchronized void clearAllRegisteredMethod(){
        mMethodSchemeMap.clear();
    }


    /**
     * 把所给的scheme转换成标准的格式   eg：xxx://module/method  ->  autohome://module/method
     * @param originalScheme 原始的scheme
     * @return 转换后的scheme
     */
    private String convertToStandardMethodScheme(String originalScheme) {
        // Null, empty and host-less schemes all normalize to the empty string, so they share one
        // key.
        if (TextUtils.isEmpty(originalScheme)) {
            return "";
        } else {
            // 构建了一个Uri
            String pkgName = Uri.parse(originalScheme).getHost();
            String methodName = Uri.parse(originalScheme).getPath();
            if (TextUtils.isEmpty(pkgName)){
                return "";
            } else {
                StringBuilder standardScheme = new StringBuilder();
                // 拿到动态模块的前缀
                standardScheme.append(DYNAMIC_MODULE_PREFIX).append(pkgName).append(methodName);
                return standardScheme.toString();
            }
        }
    }

    /**
     * 使用scheme获取方法信息
     * @param scheme 待转换的scheme
     * @return 方法信息
     */
    public MethodInfo getMethodInfo(String scheme){
        // Lookup normalizes the same way as registration, so a scheme with any scheme name matches
        // an entry with the same host and path.
        String standardMethodScheme = convertToStandardMethodScheme(scheme);
        return mMethodSchemeMap.get(standardMethodScheme);
    }


    public MethodInfo getMethodInfo(String module, String methodName) {
        return null;
    }


    /**
     * An entry holds either an owner and a method name, for instance calls, or package, class and
     * method names, for static calls; the unused fields stay null.
     */
    class MethodInfo {

        // 类的对象
        private Object owner;
        // 包名
        private String packageName;
        // class名称
        private String className;
        // 方法名称
        private String methodName;

        public MethodInfo(String packageName, String className, String methodName) {
            this.packageName = packageName;
            this.className = className;
            this.methodName = methodName;
        }

        public MethodInfo(Object owner, String methodName) {
            this.owner = owner;
            this.methodName = methodName;
        }

        public Object getOwner() {
            return owner;
        }

        public void setOwner(Object owner) {
            this.owner = owner;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        @Override
        public String toString() {
            return "MethodInfo{" +
                    "owner=" + owner +
                    ", packageName='" + packageName + '\'' +
                    ", className='" + className + '\'' +
                    ", methodName='" + methodName + '\'' +
                    '}';
        }
    }
}
