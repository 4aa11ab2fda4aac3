/*
 * Forwards logging calls to an optional logging class that is looked up by name at run time, so
 * callers work whether or not that class is present. initLogInstance loads the class and its
 * singleton into static fields shared by all methods. Each forwarding method calls initLogInstance
 * first, then finds the target method by reflection and invokes it either with a null receiver or
 * on the singleton. A failed load clears hasAHlogSystemEnvirment, which stops later load attempts.
 * Reflection failures are printed or silently ignored instead of reaching callers, and the three
 * number getters fall back to fixed values.
 */
package com.calbedor.business.rnupdate.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.Header;

public class AHLogSystemGetter
{

    /**
     * 当前环境是否具备AHLogSystem环境
     */
    private static boolean hasAHlogSystemEnvirment = true;
    /**
     * 当前类的实例化对象
     */
    private static AHLogSystemGetter mInstance = null;
    /**
     * 当前类利用反射获取到的AHLogSystem的Class字节码对象
     */
    private static Class<?> mAHLogInstance = null;
    /**
     * responseTime收集达到10次进行收集，避免频繁进行收集
     */
    private static int mCollectCounter = 0;

    /**
     * AHLogSystem的单例对象
     */
    private static Object logSystemInstance;

    /**
     * Lazily creates the single holder object, and is synchronized so concurrent first calls get
     * the same instance; only init, postLocalLogToServer and setPushMessage need an instance, as
     * the other forwards are static.
     */
    public static synchronized AHLogSystemGetter getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new AHLogSystemGetter();
        }
        return mInstance;
    }

    /**
     * 初始化mAHLogInstance的值
     */
    private static void initLogInstance()
    {
        // Once a load has failed, later calls return here at once, so a missing class costs one
        // lookup attempt in total.
        if (!hasAHlogSystemEnvirment) return;
        // A loaded class is kept, so the lookup and the getInstance call run only until the first
        // time they succeed.
        if (mAHLogInstance == null)
        {
            try
            {
                // The class reference is stored before the getInstance lookup, so it stays set
                // even if that lookup or the call afterwards throws.
                mAHLogInstance = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
                Method getInstanceMethod = mAHLogInstance.getDeclaredMethod("getInstance");
                getInstanceMethod.setAccessible(true);
                // Invoked with a null receiver, so getInstance must be static on the target; its
                // result becomes the receiver for the instance-style calls in init, the getters
                // and setPushMessage.
                logSystemInstance = getInstanceMethod.invoke(null);
                hasAHlogSystemEnvirment = true;
            }
            catch (IllegalAccessException e)
            {
                hasAHlogSystemEnvirment =  false;
                e.printStackTrace();
            }
            catch (IllegalArgumentException e)
            {
                hasAHlogSystemEnvirment =  false;
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                hasAHlogSystemEnvirment =  false;
                e.printStackTrace();
            }

            catch (NoSuchMethodException e)
            {
                hasAHlogSystemEnvirment =  false;
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                hasAHlogSystemEnvirment =  false;
                e.printStackTrace();
            }

            // Logged only when the failed load happens, because any later call returns at the
            // first check.
            if (!hasAHlogSystemEnvirment)
            {
                Log.e("AHNet", "current envirment don't have LogSystem");
            }
        }
    }

    /**
     * 初始化当前类
     *
     * @param context      上下文
     */
    public void init(Context context, String atHost, String versionName, String bCID, String deviceId, String cookie, int httpCode, String url, String errorReason)
    {
        try
        {
            initLogInstance();
            // When the class could not be loaded, init does nothing and reports nothing to the
            // caller.
            if (mAHLogInstance == null) return;
            // getDeclaredMethod also finds a non-public init, which is why setAccessible follows;
            // all nine parameter types must match the target signature exactly, otherwise
            // NoSuchMethodException is printed.
            Method initMethod = mAHLogInstance.getDeclaredMethod("init",Context.class,String.class,String.class,String.class,String.class,String.class,int.class,String.class,String.class);
            initMethod.setAccessible(true);
            // init runs on logSystemInstance, the object from getInstance.
            initMethod.invoke(logSystemInstance,context,atHost,versionName,bCID,deviceId,cookie,httpCode,url,errorReason);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 上报错误日志
     *
     * @param product  产品名
     * @param host  服务器Host地址
     * @param responseCode   HTTP CODE
     * @param subCode       自定义SubCode
     * @param errorSource   错误源
     */
    public static void reportErrorLog(String product, String interfaceKey, String host, int responseCode,
                                      int subCode, String errorSource, String failInfo, Header[] headers)
    {
        try
        {
            // 保证在调用之前 mAHLogInstance可以被初始化
            initLogInstance();
            if (mAHLogInstance == null) return;
            // getMethod finds only public methods, and the overload is picked by this exact list
            // of eight parameter types ending with Header[].
            Method sendErrorLogMethod = mAHLogInstance
                    .getMethod("reportErrorLog", String.class, String.class, String.class, int.class,
                            int.class, String.class, String.class, Header[].class);
            // The null receiver means this reportErrorLog must be static on the target; the int
            // arguments are boxed for invoke and unboxed again for the call.
            sendErrorLogMethod.invoke(null, product, interfaceKey, host, responseCode, subCode,
                    errorSource, failInfo, headers);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the target's getRandomNum result called on the singleton, or 30 after any exception,
     * including the NullPointerException raised when mAHLogInstance was never set.
     */
    public static int getRandomNum()
    {
        initLogInstance();
        try
        {
            Method getRdnum = mAHLogInstance.getMethod("getRandomNum");
            // The Object result is cast to Integer and unboxed, so a null or non-Integer result
            // also throws and ends in the fallback of 30.
            return (int) getRdnum.invoke(logSystemInstance);
        }
        catch (Exception e)
        {

        }
        return 30;
    }

    /**
     * Same pattern as getRandomNum, with a fallback of 5.
     */
    public static int getPOSRandomNum()
    {
        initLogInstance();
        try
        {
            Method getPosRdnum = mAHLogInstance.getMethod("getPOSRandomNum");
            return (int) getPosRdnum.invoke(logSystemInstance);
        }
        catch (Exception e)
        {

        }
        return 5;
    }

    /**
     * Same pattern as getRandomNum, with a fallback of 600.
     */
    public static int getIMGRandomNum()
    {
        initLogInstance();
        try
        {
            Method getPosRdnum = mAHLogInstance.getMethod("getIMGRandomNum");
            return (int) getPosRdnum.invoke(logSystemInstance);
        }
        catch (Exception e)
        {

        }
        return 600;
    }

    /**
     * 上报错误日志
     *
     * @param productName  产品名
     * @param header  请求头
     * @param httpCode HTTP CODE
     * @param param     请求参数
     * @param url       请求路径
     * @param responsetime     本次请求的响应时间
     * @param errorCode  自定义code
     */
    public static void reportErrorLog(String productName, String intKey, Map<String,String> header,
                                      int httpCode, Map<String,String> param,String url, int responsetime, int errorCode,String errorMsg,
                                      String resultstr)
    {
        // This overload has no null check: when the class is absent, the NullPointerException from
        // getMethod lands in the empty catch, as does every other failure, so nothing is printed.
        initLogInstance();
        try
        {
            // The two Map parameters are matched by the raw Map class, because generic type
            // arguments are erased at run time.
            Method sendErrorLogMethod = mAHLogInstance.getMethod("reportErrorLog", String.class, String.class,  Map.class, int.class,Map.class,String.class,int.class,int.class,String.class,String.class);
            sendErrorLogMethod.invoke(null, productName, intKey,header,httpCode,param,url,responsetime,errorCode,errorMsg,resultstr);
        }
        catch (Exception e) { }
    }

    /**
     * 性能日志收集
     *
     * @param productName  产品名
     * @param responseTime  响应时间
     * @param httpCode   HTTP CODE
     */
    public static void reportPerformanceLog(String productName, String intKey, long responseTime, int httpCode, String traceId)
    {
        // Like the overload above, every failure is ignored silently; responseTime is passed as
        // long to match long.class in the lookup.
        initLogInstance();
        try
        {
            Method colletdRequestInMills = mAHLogInstance.getMethod("reportPerformanceLog", String.class,String.class,long.class,int.class,String.class);
            colletdRequestInMills.invoke(null, productName, intKey, responseTime, httpCode, traceId);
        }
        catch (Exception e)
        {
        }
    }

    //性能收集
    public static void collectRequestInMills(String subpath,String method, Header[] header, long responseTime)
    {
        try
        {
            // 保证在调用之前 mAHLogInstance可以被初始化
            initLogInstance();
            // The counter advances only after this check, so calls made while the class is
            // unavailable do not count toward the ten.
            if (mAHLogInstance == null) return;
            // Only the tenth call since the last forward attempt is passed on. Calls one to
            // nine return here, and their responseTime values are never reported.
            mCollectCounter++;
            // Example: after 25 calls with the class loaded, calls 10 and 20 were forwarded and
            // mCollectCounter is 5.
            if (mCollectCounter != 10) return;
            // Reset before the lookup, so a failed lookup or call still starts a new count of ten.
            mCollectCounter = 0;
            Method colletdRequestInMills = mAHLogInstance.getMethod("collectRequestInMills", String.class,String.class, Header[].class, long.class);
            colletdRequestInMills.invoke(null, subpath, method, header, responseTime);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 收集模块的访问路径
     *
     * @param pageName  Activity名称或跟应用相关的URI
     */
    public static void addVisitPath(String moduleKey, String pageName)
    {
        try
        {
            // 保证在调用之前 mAHLogInstance可以被初始化
            initLogInstance();
            // Static forward with a null receiver; an exception thrown inside the target arrives
            // wrapped in InvocationTargetException and is printed.
            if (mAHLogInstance == null) return;
            Method addVisitPath = mAHLogInstance.getMethod("addVisitPath", String.class, String.class);
            addVisitPath.invoke(null, moduleKey, pageName);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 将日志主动上报到服务器
     */
    public void postLocalLogToServer()
    {
        try
        {
            // 保证在调用之前 mAHLogInstance可以被初始化
            initLogInstance();
            // Returns without effect when the class is unavailable.
            if (mAHLogInstance == null) return;
            Method postLocalLogToServer = mAHLogInstance.getMethod("postLocalLogToServer");
            // The Class object itself is passed as receiver; for a static target, Method.invoke
            // ignores the receiver argument.
            postLocalLogToServer.invoke(mAHLogInstance);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 主动控制日志收集开关
     *
     * @param active true/false
     */
    public static void activeAllCollectStatus(boolean active)
    {
        try
        {
            // 保证在调用之前 mAHLogInstance可以被初始化
            initLogInstance();
            if (mAHLogInstance == null) return;
            // The lookup uses boolean.class, so the target must take a primitive boolean; the
            // argument is boxed for invoke.
            Method activeCollecting = mAHLogInstance.getMethod("activeAllCollectStatus", boolean.class);
            activeCollecting.invoke(null, active);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 传递推送消息
     */
    public void setPushMessage(String message)
    {
        try
        {
            // 保证在调用之前 mAHLogInstance可以被初始化
            initLogInstance();
            if (mAHLogInstance == null) return;
            Method activeCollecting = mAHLogInstance.getMethod("setPushMessage", String.class);
            // Called on the singleton from initLogInstance, like init and the number getters,
            // unlike the static-style forwards.
            activeCollecting.invoke(logSystemInstance, message);
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }
}
