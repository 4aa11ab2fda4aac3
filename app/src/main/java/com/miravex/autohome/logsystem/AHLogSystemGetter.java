/*
 * Forwards logging calls to com.miravex.autohome.logsystem.AHLogSystem through reflection, so the
 * app still runs when that class is absent. Every public method first calls initLogInstance, which
 * loads the class and its getInstance() object once and caches them in static fields shared by all
 * calls. Some targets are invoked as static methods with a null receiver, and others on the cached
 * object. Reflection failures are printed or dropped silently, and the numeric getters fall back
 * to fixed defaults.
 */
package com.miravex.autohome.logsystem;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.Header;

public class AHLogSystemGetter {
    /**
     * The singleton exists only to serve the instance methods init, postLocalLogToServer and
     * setPushMessage. All state lives in static fields.
     */
    private static AHLogSystemGetter mInstance;

    private static Class<?> mAHLogInstance;
    private static Object object;
    /**
     * This starts true and becomes false after any lookup failure. Nothing sets it back to true
     * once the lookup has failed, so the lookup is never retried after a failure.
     */
    private static boolean hasAHlogSystemEnvirment = true;

    /**
     * This counts calls to collectRequestInMills and is reset after every tenth call.
     */
    private static int mCollectCounter = 0;

    public synchronized static AHLogSystemGetter getInstance() {
        if (mInstance == null) {
            mInstance = new AHLogSystemGetter();
        }
        return mInstance;
    }

    /**
     * The lookup runs only while the flag is true and no class is cached yet, so later calls after
     * a success skip it. After a failure the error is logged again on every call.
     */
    private static void initLogInstance() {
        try {
            if (!hasAHlogSystemEnvirment) {
                return;
            }

            if (mAHLogInstance == null) {
                mAHLogInstance = Class
					.forName("com.miravex.autohome.logsystem.AHLogSystem");
                Method getMethod = mAHLogInstance
					.getDeclaredMethod("getInstance");
                getMethod.setAccessible(true);
                object = getMethod.invoke(null);
                hasAHlogSystemEnvirment = true;
            }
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

    public void init(Context context, String address, String appversion,
                     String port, String deviceId, String licence, int pid,
                     String pkgName, String id) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Class<?> cls[] = {Context.class, String.class, String.class,
                    String.class, String.class, String.class, int.class,
                    String.class, String.class};
            // getDeclaredMethod finds the nine-parameter init even when it isn't public, and
            // setAccessible is needed to call it in that case.
            Method method = mAHLogInstance.getDeclaredMethod("init", cls);
            method.setAccessible(true);
            // Invoked on the cached object from getInstance.
            method.invoke(object, context, address,
                    appversion, port, deviceId, licence, pid, pkgName, id);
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

    public static void reportErrorLog(String module, String input, String out,
                                      int exceptionCode, int exceptionSubCode, String extend, String useTime,
                                      Header[] headers) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }

            Class<?> cls[] = {String.class, String.class, String.class,
                    int.class, int.class, String.class, String.class,
                    Header[].class};

            // getMethod only finds public methods. The null receiver makes this a static call on
            // AHLogSystem.
            Method method = mAHLogInstance.getMethod("reportErrorLog", cls);

            method.invoke(null, module, input, out, exceptionCode,
                    exceptionSubCode, extend, useTime, headers);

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
     * The result defaults to 30. If the class never loaded, mAHLogInstance is null and the
     * NullPointerException is caught, which also returns 30, as does a null result that fails to
     * unbox.
     */
    public static int getRandomNum() {
        int num = 30;
        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("getRandomNum");
            num = (Integer) method.invoke(object);
        } catch (Exception e) {
            num = 30;
        }
        return num;
    }

    /**
     * This works the same way as getRandomNum, with a default of 5.
     */
    public static int getPOSRandomNum() {
        int num = 5;
        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("getPOSRandomNum");
            num = (Integer) method.invoke(object);
        } catch (Exception e) {
            num = 5;
        }
        return num;
    }

    /**
     * This works the same way as getRandomNum, with a default of 600.
     */
    public static int getIMGRandomNum() {
        int num = 600;
        initLogInstance();
        try {
            Method method = mAHLogInstance.getMethod("getIMGRandomNum");
            num = (Integer) method.invoke(object);
        } catch (Exception e) {
            num = 600;
        }
        return num;
    }

    /**
     * There is no null check here. When the class is missing, the NullPointerException is
     * swallowed by the empty catch along with every other failure.
     */
    public static void reportErrorLog(String module, String title, Map<String, String> params, int exceptionCode,
            Map<String, String> headers, String content, int networkType, int eventId, String exception, String extend) {
        initLogInstance();
        try {
            Class<?> cls[] = {String.class, String.class, Map.class, int.class, Map.class,
					String.class, int.class, int.class, String.class, String.class};
            Method method = mAHLogInstance.getMethod("reportErrorLog", cls);
            method.invoke(null, module, title,params,exceptionCode,headers,content,networkType,eventId,exception,extend);
        } catch (Exception e) {

        }
    }
    public static void reportPerformanceLog(String page, String title, long requestTime, int networkType, int eventId, String exception) {
        initLogInstance();
        try {
            // The looked-up signature has five parameters, so only page, title, requestTime,
            // networkType and exception are passed.
            Class<?> cls[] = {String.class, String.class, long.class, int.class, String.class};
            Method method = mAHLogInstance.getMethod("reportPerformanceLog", cls);
            method.invoke(null,page,title,requestTime,networkType,exception);
        } catch (Exception e) {

        }
    }

    public static void collectRequestInMills(String url, String method, Header[] headers,
			long mills) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            // Only every tenth call is forwarded. Calls 1 to 9 return here, and call 10 resets the
            // counter to 0 and reports that request's URL and timing.
            mCollectCounter += 1;
            if(mCollectCounter != 10){
                return;
            }
            mCollectCounter = 0;
            Class<?> cls[] = {String.class, String.class, Header[].class,
                    long.class};
            // The local is named mAHmethod because the String parameter already uses the name
            // method.
            Method mAHmethod = mAHLogInstance.getMethod("collectRequestInMills",
                    cls);
            mAHmethod.invoke(null, url, method, headers, mills);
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

    public static void addVisitPath(String pageName, String host) {
		try {
			initLogInstance();
			if (mAHLogInstance == null) {
				return;
			}
			// The target is a public static method taking the page name and the host.
			Method mAHmethod = mAHLogInstance.getMethod("addVisitPath", String.class, String.class);
			mAHmethod.invoke(null, pageName, host);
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

    public void postLocalLogToServer() {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            // The target is the public no-argument postLocalLogToServer.
            Method mAHmethod = mAHLogInstance.getMethod("postLocalLogToServer");
            mAHmethod.invoke(mAHLogInstance);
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

    public static void activeAllCollectStatus(boolean isDebugModel) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            // The debug flag is passed straight to the public static activeAllCollectStatus.
            Method mAHmethod = mAHLogInstance.getMethod("activeAllCollectStatus",boolean.class);
            mAHmethod.invoke(null,isDebugModel);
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

    public void setPushMessage(String message) {
        try {
            initLogInstance();
            if (mAHLogInstance == null) {
                return;
            }
            Method mAHmethod = mAHLogInstance.getMethod("setPushMessage",String.class);
            // Unlike the static forwards, this call runs on the instance cached from
            // getInstance().
            mAHmethod.invoke(object,message);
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
}
