/*
 * Forwards patcher log events to an external logging class that is looked up by name at run time,
 * so the app runs whether or not that library is present. Each public method first calls
 * initLogInstance, which resolves the class once and fetches its singleton through getInstance,
 * caching both in static fields that all callers share. Calls then go through reflection, either
 * on that cached singleton or with a null receiver, which targets static methods. Reflection
 * failures are printed or swallowed rather than thrown, so callers never see an exception from
 * logging. The paired message strings and type codes are constants for callers to pass into the
 * error reports.
 */
package com.calbedor.patcher;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.Header;

/**
 * Patcher日志上传工具类
 */

public class PatcherLogUploadUtils {

    /**
     * Class of the external log system, set on the first successful Class.forName; it stays null
     * when the class is absent, which is what most methods check before reflecting.
     */
    private static Class<?> mAHLogInstance = null;
    private static PatcherLogUploadUtils mInstance = null;
    private static int mCollectCounter = 0;
    /**
     * Starts true so the first initLogInstance call attempts the lookup; once a lookup step fails
     * it is set false and every later call returns at once without retrying.
     */
    private static boolean hasAHlogSystemEnvirment = true;
    /**
     * Object returned by the external getInstance; it is the receiver for init, getRandomNum and
     * setPushMessage.
     */
    private static Object logSystem;

    public static final String MSG_PATCHER_FUNCTION_ERROR = "method invocation error";
    public static final int TYPE_CODE_PATCHER_FUNCTION_ERROR = 132215;

    public static final String MSG_PATCHER_PARAM_ONE_ERROR = "method first parameter is null";
    public static final int TYPE_CODE_PATCHER_PARAM_ONE_ERROR = 132216;

    public static final String MSG_PATCHER_PARAM_SECOND_ERROR = "method second parameter is null";
    public static final int TYPE_CODE_PATCHER_PARAM_TWO_ERROR = 132217;


    public static final String MSG_PATCHER_PARAM_THREE_ERROR = "method three parameter is null";
    public static final int TYPE_CODE_PATCHER_PARAM_THREE_ERROR = 132218;


    public static final String MSG_PATCHER_FILE_NOT_EXIST = "patcher file not exist";
    public static final int TYPE_CODE_PATCHER_FILE_NOT_EXIST = 132219;

    public static final String MSG_PATCHER_FILE_DAMAGE = "patcher file damage";
    public static final int TYPE_CODE_PATCHER_FILE_BAD = 132220;

    public static final String MSG_PATCHER_FILE_OPERATION_ERROR = "patcher file operation error";
    public static final int TYPE_CODE_PATCHER_FILE_OPERATION_ERROR = 132221;

    public static final String MSG_CODE_NATIVE_C_ERROR = "native c error";
    public static final int TYPE_CODE_NATIVE_C_ERROR = 132222;

    /**
     * Lazily creates the shared instance; synchronized so two threads cannot both see null and
     * each build one. All state is static, so the instance only serves as a handle for the
     * non-static methods.
     */
    public static synchronized PatcherLogUploadUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PatcherLogUploadUtils();
        }
        return mInstance;
    }

    private static void initLogInstance() {
        if (!hasAHlogSystemEnvirment) {
            return;
        }
        if (mAHLogInstance == null) {
            // Any of the five reflection exceptions below marks the environment as lacking the log
            // system; errors such as a failure in the target class's static initializer are not
            // caught here.
            try {
                // Assigned before getInstance is looked up, so this field can be non-null even
                // when a later step fails and logSystem stays null.
                mAHLogInstance = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
                Method method = mAHLogInstance.getDeclaredMethod("getInstance");
                // getDeclaredMethod finds only methods declared on that class itself, and
                // setAccessible lets a non-public one be called.
                method.setAccessible(true);
                logSystem = method.invoke(null);
                hasAHlogSystemEnvirment = true;
            } catch (IllegalAccessException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                hasAHlogSystemEnvirment = false;
                e.printStackTrace();
            }
            if (!hasAHlogSystemEnvirment) {
                Log.e("AHNet", "current envirment don't have LogSystem");
            }
        }
    }

    /**
     * Passes the setup values unchanged to the external init on the cached singleton; isDebug is
     * boxed to Integer for invoke and unboxed to match the int parameter.
     */
    public void init(final Context context, final String serverhost, final String localpath,
                     final String channel, final String channelid, final String version,
                     final int isDebug, final String pushId, final String deviceid) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method method = mAHLogInstance.getDeclaredMethod("init", new Class[]{Context.class,
                    String.class, String.class, String.class, String.class, String.class,
                    int.class, String.class, String.class});
            method.setAccessible(true);
            method.invoke(logSystem, new Object[]{context, serverhost, localpath,
                    channel, channelid, version, isDebug, pushId, deviceid
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a failed request with its response headers through the external static method of the
     * same signature; getMethod finds only public methods, inherited ones included.
     */
    public static void reportErrorLog(String url, String apiPath, String method, int isgzip,
                                      int actionType, String errCode, String errMsg,
                                      Header[] responseHeaders) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method methodCheckURL = mAHLogInstance.getMethod(
                    "reportErrorLog", String.class, String.class, String.class,
                    int.class, int.class, String.class, String.class, Header[].class);
            methodCheckURL.invoke(null, url, apiPath, method, isgzip, actionType
                    , errCode, errMsg, responseHeaders);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the external getRandomNum result, or 10 when anything fails, including the
     * NullPointerException thrown when the class was never found, since there is no null check
     * before getMethod.
     */
    public static int getRandomNum() {
        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("getRandomNum");
            return (Integer) method.invoke(logSystem, null);
        } catch (Exception e) {
            return 10;
        }
    }

    /**
     * Unlike the overloads with explicit null checks, this relies on catch Exception to absorb the
     * NullPointerException raised when the log class is absent, and it drops every failure
     * silently.
     */
    public static void reportErrorLog(String url, String apiPath, Map<String, String> requestHeader
            , int isgzip, Map<String, String> querystring, String resContent
            , int statusCode, int actionType, String requestPath, String pvid) {

        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("reportErrorLog", String.class, String.class,
                    Map.class, int.class, Map.class, String.class, int.class, int.class
                    , String.class, String.class);
            method.invoke(null, url, apiPath, requestHeader, isgzip, querystring, resContent, statusCode
                    , actionType, requestPath, pvid);
        } catch (Exception e) {
        }
    }

    /**
     * Same silent pattern as the map-based reportErrorLog: a missing class or method, or an
     * exception from the target, is discarded without any output.
     */
    public static void reportPerformanceLog(String url, String useTime, long actionTime, int readRate
            , String requestPath) {

        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("reportPerformanceLog", String.class
                    , String.class, long.class, int.class, String.class);
            method.invoke(null, url, useTime, actionTime, readRate, requestPath);
        } catch (Exception e) {
        }
    }

    /**
     * Samples request timings so that only every tenth call reaches the external collector.
     */
    public static void collectRequestInMills(String apipath, String host, Header[] reqHeader,
                                             long dataTookingInMills) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            // The counter is static and shared by all callers: calls 1 to 9 increment it and
            // return, and the tenth brings it to 10, resets it and forwards only that call's
            // values.
            mCollectCounter++;
            if (mCollectCounter < 10) {
                return;
            }
            // Reset before the reflective call so a failed lookup or invocation still starts a
            // fresh batch of ten.
            mCollectCounter = 0;
            Method methodCheckURL = mAHLogInstance.getMethod("collectRequestInMills",
                    String.class, String.class, Header[].class, long.class);
            methodCheckURL.invoke(null, apipath, host, reqHeader, dataTookingInMills);
            mCollectCounter = 0;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a page title and visit id to the external static addVisitPath.
     */
    public static void addVisitPath(String title, String visitId) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method method = mAHLogInstance.getMethod("addVisitPath", String.class, String.class);
            method.invoke(null, title, visitId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes the external no-argument postLocalLogToServer after the usual class check; lookup
     * and invocation failures are printed, not thrown.
     */
    public void postLocalLogToServer() {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method method = mAHLogInstance.getMethod("postLocalLogToServer");
            method.invoke(mAHLogInstance);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the flag to the external static activeAllCollectStatus; the boolean is boxed for
     * invoke and matched against the primitive parameter.
     */
    public static void activeAllCollectStatus(boolean state) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method method = mAHLogInstance.getMethod("activeAllCollectStatus", boolean.class);
            method.invoke(null, state);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the static forwards, this calls setPushMessage on the cached singleton, so the target
     * may be an instance method.
     */
    public void setPushMessage(String pushId) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method method = mAHLogInstance.getMethod("setPushMessage", String.class);
            method.invoke(logSystem, pushId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand error report that delegates to the ten-argument reportErrorLog with null request
     * data, isgzip 0, status code 130000 and errCode in the actionType position, sharing that
     * overload's silent failure handling.
     */
    public static void reportErrorLog(int errCode, String errMsg) {
        reportErrorLog(null, null, null, 0, null,
                null, 130000, errCode, errMsg, "");
    }
}
