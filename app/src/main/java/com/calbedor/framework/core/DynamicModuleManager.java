/*
 * Loads plugin modules in the main process and routes calls into them. loadModule resolves the
 * plugin's launch class through the host's HookClassLoader, creates an instance with the
 * no-argument constructor and calls onDynamicModuleLoaded. Only a true result records the instance
 * and its ApkEntity under the package name; isModuleLoaded, onAppExit and static-method calls
 * later read that record. loadModuleAccordingThreadConfig wraps loadModule, running it on the
 * thread the module's config asks for and waiting up to 20 seconds. The invokeModuleMethod calls
 * look up a MethodRegisterCenter entry by scheme and call it by reflection.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.DynamicModuleEntity;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.ProcessUtils;
import com.calbedor.framework.tools.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads dynamic-module plugins, keeps their IDynamicModule instances keyed by package name, and
 * routes scheme calls registered in MethodRegisterCenter. The maps are synchronized HashMaps and
 * iteration holds the map lock.
 */
public class DynamicModuleManager {
    private static final String TAG = "dynamicModuleManager[jdoe] ";


    // 单例模式
    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization makes that creation thread safe.
         */
        private static final DynamicModuleManager INSTANCE = new DynamicModuleManager();
    }


    // 这个其实是插件的实体
    private Map<String, ApkEntity> mDynamicModuleEntityMap = Collections.synchronizedMap(new HashMap<String, ApkEntity>(10));
    /**
     * Uses the same package-name keys as the entity map. Both maps are written together in
     * loadModule, so a loaded package appears in both.
     */
    private Map<String, IDynamicModule> mDynamicModuleMap = Collections.synchronizedMap(new HashMap<String, IDynamicModule>(10));

    private Context mApplicationContext;


    // 构造方法是私有类型，不实例化
    private DynamicModuleManager() {
        // The context is read once, when the singleton is created, and is then used for the
        // process check, the main looper and module callbacks.
        mApplicationContext = PluginContext.getInstance().getContext();
    }


    // 外部使用的时候，得到这个唯一的实例
    public static DynamicModuleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 加载一个DynamicModule
     *
     * @param packageName 插件的包名
     * @return
     */
    public boolean loadModule(String packageName) {
        // An unknown package gives a null entity, which loadModule rejects with false.
        ApkEntity dynamicModuleEntity = PluginsInfo.getInstance().getPluginInfo(packageName);
        return loadModule(dynamicModuleEntity);
    }


    /**
     * 使用代理类方式加载DynamicModule：执行插件中onDynamicModuleLoaded()方法
     *
     * @param apkEntity DynamicModule对应的模块对象
     * @return 是否加载成功
     */
    public boolean loadModule(final ApkEntity apkEntity) {

        boolean ret = false;

        // 检验有效性，实体为空或插件未安装时不加载
        if (apkEntity == null || !PluginsInfo.getInstance().isPluginInstalled(apkEntity.getPackageName())) {
            ret = false;
            L.e(TAG + "loadModule: apkEntity is null");
            return ret;
        }

        //  检查是否被禁止了
        if (!PluginsInfo.getInstance().isPluginInstalled(apkEntity.getPackageName())) {
            L.e(TAG + "loadModule: module has been Stopped, entity: " + apkEntity.getPackageName());
            return ret;
        }

        // 检验该功能是否已加载，如果已加载，就不必继续了
        if (isModuleLoaded(apkEntity.getPackageName())) {
            ret = false;
            L.e(TAG + "loadModule: module has been loaded, entity: " + apkEntity.getPackageName());
            return ret;
        }

        // 对动态模块对象进行更进一步合法性检验
        DynamicModuleEntity dynamicModuleEntity = apkEntity.getDynamicModuleEntity();
        // An entity without a DynamicModuleEntity has no launch class to load.
        if (dynamicModuleEntity == null) {
            ret = false;
            return ret;
        }

        L.d(TAG + "loadModule: " + apkEntity.getPackageName());
        // 执行到这里说明，当前的动态功能可以被真正加载
        // 非主进程返回false
        if (!ProcessUtils.isMainProcessType(mApplicationContext)) {
            ret = false;
            L.e(TAG + "loadModule: not running in Main Process");
            return ret;
        }

        // 真正的加载逻辑
        ret = false;
        // 这个加载流程中，传入了包名、LaunchClass的名称(这个需要从module的json中拿到)
        Class dynamicModuleClass = loadDynamicModuleClass(apkEntity, dynamicModuleEntity.getLaunchClassName());

        // loadDynamicModuleClass returns null when the class is not found. newInstance then throws
        // a NullPointerException, the last catch takes it, the instance stays null and ret stays
        // false.
        IDynamicModule dynamicModuleInterface = null;
        try {
            // 用无参构造创建LaunchClass的实例
            dynamicModuleInterface = (IDynamicModule) dynamicModuleClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 在创建了实例之后，再调用这个方法，这个就是真正的代码走到插件中的过程
        if (dynamicModuleInterface != null) {
            // The module's own callback decides success. A module whose constructor or callback
            // fails is not recorded, so a later call tries it again.
            ret = dynamicModuleInterface.onDynamicModuleLoaded(mApplicationContext);
        }
        // 加载成功后，添加到两个map中进行管理
        if (ret) {
            // Both puts happen under the entity map's lock, the same lock
            // getLoadedDynamicModuleEntitys holds while copying.
            synchronized (mDynamicModuleEntityMap) {
                mDynamicModuleMap.put(apkEntity.getPackageName(), dynamicModuleInterface);
                mDynamicModuleEntityMap.put(apkEntity.getPackageName(), apkEntity);
            }
        }
        // 这个ret是返回给调用者的，也就是插件中代码的执行结果
        return ret;
    }

    /**
     * 卸载一个DynamicModule
     *
     * @param moduleName DynamicModule模块名
     * @return true:动态功能卸载成功 false:动态功能卸载失败
     */
    public boolean unloadModule(String moduleName) {
        L.d(TAG + "unloadModule: " + moduleName);
        boolean ret = false;
        if (!TextUtils.isEmpty(moduleName)) {
            IDynamicModule dynamicModuleInterface = mDynamicModuleMap.get(moduleName);
            if (ret) {
                mDynamicModuleMap.remove(moduleName);
                mDynamicModuleEntityMap.remove(moduleName);
            }
        }
        return ret;
    }

    /**
     * 判断一个模块是否已加载
     *
     * @param moduleName 模块包名
     * @return true:模块已加载 false:模块未加载
     */
    public boolean isModuleLoaded(String moduleName) {
        boolean ret = false;
        // Keyed by package name; a null or empty name always gives false.
        if (!TextUtils.isEmpty(moduleName)) {
            ApkEntity dynamicModuleEntity = mDynamicModuleEntityMap.get(moduleName);
            ret = dynamicModuleEntity != null;
        }
        return ret;
    }

    /**
     * 获取所有已加载模块的实体
     *
     * @return 所有已加载模块的实体
     */
    public ArrayList<ApkEntity> getLoadedDynamicModuleEntitys() {
        // The copy is made under the map's lock so callers can iterate it without holding the
        // lock; its order follows the HashMap.
        ArrayList<ApkEntity> dynamicModuleEntityArrayList = new ArrayList<ApkEntity>(10);
        synchronized (mDynamicModuleEntityMap) {
            for (Map.Entry<String, ApkEntity> entry : mDynamicModuleEntityMap.entrySet()) {
                dynamicModuleEntityArrayList.add(entry.getValue());
            }
        }
        return dynamicModuleEntityArrayList;
    }

    /**
     * 遍历所有已经加载了的DynamicModule, 回调它们的onAppExit()方法
     */
    public void onAppExit() {
        L.d(TAG + "onAppExit");
        // Callbacks run one after another while the instance map is locked, so a load finishing
        // meanwhile waits at its put until all callbacks have returned.
        synchronized (mDynamicModuleMap) {
            for (Map.Entry<String, IDynamicModule> entry : mDynamicModuleMap.entrySet()) {
                IDynamicModule dynamicModuleInterface = entry.getValue();
                if (entry.getValue() != null) {
                    dynamicModuleInterface.onAppExit();
                }
            }
        }
    }

    /**
     * 执行指定方法并以字符串形式返回结果
     *
     * @param scheme 要执行方法的url
     * @param params 要传递的参数
     * @return 结果字符串，结果不是字符串时返回空串
     */
    public String invokeModuleMethod(String scheme, Object... params) {
        Object ret = invokeModuleMethodReturnObject(scheme, params);
        // Null and any non-String result both become the empty string, so callers cannot tell a
        // failed call from an empty answer.
        if (ret instanceof String) {
            return (String) ret;
        } else {
            L.e(TAG + "invokeModuleMethod, return type: " + ret);
            return "";
        }
    }

    /**
     * 根据scheme执行指定方法, 执行的方法需要先在 MethodRegisterCenter 里注册
     *
     * @param scheme 要执行方法的url
     * @param params 要传递的参数
     * @return 插件中的方法的执行结果，未注册或执行失败时为null
     */
    public Object invokeModuleMethodReturnObject(String scheme, Object... params) {

        L.d(TAG + "invokeModuleMethod, scheme: " + scheme);

        // 通过MethodRegisterCenter#getMethodInfo拿到MethodInfo是一个bean对象
        Object result = null;
        // MethodRegisterCenter normalizes the scheme, so only its host and path have to match the
        // registered one.
        MethodRegisterCenter.MethodInfo methodInfo = MethodRegisterCenter.getInstance().getMethodInfo(scheme);
        if (methodInfo != null) {
            Object owner = methodInfo.getOwner();
            String packageName = methodInfo.getPackageName();
            String className = methodInfo.getClassName();
            String methodName = methodInfo.getMethodName();

            // 没有实例时按静态方法执行
            if (owner == null) {
                // A null owner marks an entry made by registerStaticMethod.
                result = invokeModuleStaticMethod(packageName, className, methodName, params);
            } else {
                result = invokeModuleNormalMethod(owner, methodName, params);
            }
        } else {
            L.e(TAG + "invokeModuleMethod, scheme not register : " + scheme);
        }
        return result;
    }

    /**
     * 执行动态功能类里面的普通方法
     *
     * @param owner      类的实例
     * @param methodName 方法名
     * @param params     参数
     * @return 执行方法返回的结果
     */
    private Object invokeModuleNormalMethod(Object owner, String methodName, Object... params) {
        Object result = null;
        if (owner != null && !TextUtils.isEmpty(methodName)) {
            try {
                // Every exception is printed and swallowed, leaving null, the same value a void or
                // null-returning method gives.
                result = ReflectionUtils.invokeMethod(owner, methodName, params);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            L.d(TAG + "invokeModuleNormalMethod: " + result);
        }
        return result;
    }

    /**
     * 执行动态功能里的静态方法，使用模块实例的ClassLoader通过反射加载类并调用
     *
     * @param packageName 包名
     * @param className   类名
     * @param methodName  方法名
     * @param params      参数
     * @return 结果，可能为null
     */
    private Object invokeModuleStaticMethod(String packageName, String className, String methodName, Object... params) {
        Object result = null;
        if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(methodName)) {
            // 拿到IDynamicModule
            IDynamicModule dynamicModule = mDynamicModuleMap.get(packageName);
            // 从这个模块中，拿到ClassLoader
            ClassLoader classLoader;
            // A static call needs the module already loaded under packageName, because its
            // instance's class loader is the one used to find the plugin class. With no loaded
            // module the call is skipped and null is returned.
            if (dynamicModule != null) {
                classLoader = dynamicModule.getClass().getClassLoader();
                try {
                    // 进行方法的执行
                    result = ReflectionUtils.invokeStaticMethod(className, methodName, classLoader, params);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.d(TAG + "invokeModuleStaticMethod: " + result);
            }
        }
        return result;
    }


    /**
     * 判断loadModule方法调用线程是否在主线程，并根据 dynamicModule.isLoadOnMainThread() 字段判断加载方式（阻塞、加锁）
     * isLoadOnMainThread() 获取的是在module.json中返回的loadOnMainThread
     *
     * @param dynamicModuleName 模块包名
     * @return true:加载成功 false:加载失败
     */
    public boolean loadModuleAccordingThreadConfig(String dynamicModuleName) {
        boolean ret = false;


        ApkEntity dynamicModule = PluginsInfo.getInstance().getPluginInfo(dynamicModuleName);
        ret = loadModuleAccordingThreadConfig(dynamicModule);
        return ret;
    }


    /**
     * 判断loadModule方法调用线程是否在主线程，并根据 dynamicModule.isLoadOnMainThread() 字段判断加载方式（阻塞、加锁）
     *
     * @param dynamicModule 模块实体
     * @return true:加载成功 false:加载失败
     */
    public boolean loadModuleAccordingThreadConfig(final ApkEntity dynamicModule) {
        boolean ret = false;

        // A null entity or a non-dynamic plugin returns false without loading anything.
        if (dynamicModule != null && dynamicModule.isDynamicModule()) {

            // There are four cases, chosen by the current thread and the module's loadOnMainThread
            // flag. Main/main and background/background call loadModule inline. Main/background
            // runs it on a new thread and background/main posts it to the main looper; in these
            // two cases the caller waits.
            boolean needBlocking = false;

            // 切换线程加载时，当前线程在lock上等待，加载完成后由加载线程notify
            final Object lock = new Object();
            // The flag is set under the lock before notify. If the loading thread finishes before
            // this thread reaches wait, the wait is skipped instead of sleeping the full timeout.
            final boolean[] done = new boolean[1];
            // 当前线程是否是主线程（UI线程）
            boolean isOnMainThread = isCurrentMainThread();
            // 主线程
            if (isOnMainThread) {
                // 插件的module.json中如果设置了要在主线程中执行
                if (dynamicModule.getDynamicModuleEntity().isLoadOnMainThread()) {
                    L.d(TAG + " loadModuleAccordingThreadConfig[main]: " + dynamicModule);
                    // main-main, (blocking)
                    loadModule(dynamicModule);
                } else {
                    // main-back, (blocking)
                    needBlocking = true;
                    // 如果当前线程在主线程，某个功能本身不是在主线程加载，那么就放在子线程中进行
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            L.d(TAG + " loadModuleAccordingThreadConfig[back]: " + dynamicModule);
                            // 在子线程中加载
                            loadModule(dynamicModule);
                            synchronized (lock) {
                                done[0] = true;
                                lock.notify();
                            }
                        }
                    }).start();
                }
                // 非主线程
            } else {
                if (dynamicModule.getDynamicModuleEntity().isLoadOnMainThread()) {
                    // back-main, (blocking)
                    needBlocking = true;
                    // The load is posted to the main looper, and the calling background thread
                    // waits on lock below.
                    new android.os.Handler(mApplicationContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            L.d(TAG + " loadModuleAccordingThreadConfig[main]: " + dynamicModule);
                            // 到主线程中进行实例化
                            loadModule(dynamicModule);
                            synchronized (lock) {
                                done[0] = true;
                                lock.notify();
                            }
                        }
                    });
                } else {
                    // back-back, (non-blocking)
                    L.d(TAG + " loadModuleAccordingThreadConfig[back]: " + dynamicModule);
                    loadModule(dynamicModule);
                }
            }

            if (needBlocking) {
                // 等待加载完成，最多等待20秒
                synchronized (lock) {
                    try {
                        if (!done[0]) {
                            // Waits at most 20000 ms. After a timeout, or an interrupt (which is
                            // only printed), the result is read while the load may still be
                            // running, so it can be false even if the load later succeeds.
                            lock.wait(20000L);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 当前模块的实体是否存在
            ret = isModuleLoaded(dynamicModule.getPackageName());
        }

        // The result comes from isModuleLoaded, not from loadModule, so a module loaded by an
        // earlier call also gives true here.
        return ret;
    }

    /**
     * 判断当前线程是否是主线程
     *
     * @return true:是UI线程
     */
    private static boolean isCurrentMainThread() {
        // A thread without a Looper gets null from myLooper and counts as not the main thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * 从插件中把对应的类加载出来
     *
     * @param name 类名
     * @return 加载的Class，失败时为null
     */
    private static Class loadDynamicModuleClass(ApkEntity apkEntity, String name) {
        Class clazz = null;
        try {
            // With a non-null entity this waits for installation and then reuses or creates the
            // plugin's loader. Only ClassNotFoundException becomes null; other exceptions reach
            // the caller.
            clazz = BaseApplication.getHookClassLoader().loadClassByApk(apkEntity, name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
