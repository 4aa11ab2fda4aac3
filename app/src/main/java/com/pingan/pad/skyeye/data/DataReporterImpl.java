/*
 * Backs PadAnalytics by checking reporting calls on the caller's thread, packing each into a
 * Runnable task and passing it to StringUtils2.runAsync; each task writes one ContentValues record
 * to a ContentProvider URI. resolveUris builds all URIs from one resolved authority and keeps
 * them, with the ContentResolver, in shared fields that the tasks read. init must come first: it
 * stores appId and channelId, registers lifecycle hooks and sends the init record. If that insert
 * fails, insertFailed makes later page, event and error calls send it again. Device ids are read
 * synchronously through provider queries.
 */
package com.pingan.pad.skyeye.data;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.Map;

/**
 * 数据上报，通过ContentProvider在工作线程中写入各类事件。
 */
final class DataReporterImpl implements DataReporter {

    /**
     * Set together with the URIs in resolveUris; tasks insert through it, so it stays null until
     * resolution succeeds.
     */
    ContentResolver contentResolver;
    Uri initUri;
    Uri resumeUri;
    Uri pauseUri;
    Uri pageStartUri;
    Uri pageEndUri;
    Uri eventUri;
    Uri errorUri;
    private Uri deviceIdUri;
    Uri setGlobalUri;
    Uri removeGlobalUri;
    private Uri startLocationUri;
    Uri setLocationUri;

    private Uri oldDeviceIdUri;

    /**
     * Read by autoTrackPageStart and autoTrackPageEnd; it is false by default, so the lifecycle
     * proxy reports only resume and pause until setAutoPageTrack(true).
     */
    private boolean autoPageTrack;
    private ActivityCallbacks activityCallbacks;
    /**
     * Keeps repeated init calls from registering a second ActivityCallbacks with the Application.
     */
    private boolean lifecycleRegistered = false;

    /**
     * Volatile so a value written on one thread, such as by a task, is seen by the others;
     * initialized turns true only after a full resolution, and DeviceIdInitTask sets insertFailed
     * when the init insert throws.
     */
    volatile boolean initialized = false;
    volatile boolean insertFailed = false;

    String appId;
    String channelId;


    private DataReporterImpl() {

    }

    static DataReporterImpl getInstance() {
        return DataReporterHolder.instance;
    }


    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    static class DataReporterHolder {
        public static final DataReporterImpl instance = new DataReporterImpl();
    }

    /**
     * 将参数Map转换为ContentValues，不支持的类型会被忽略
     */
    ContentValues toContentValues(Map<String, Object> params) {
        // Null or empty input gives an empty, mutable set, so the tasks can still add page_name
        // and their flags.
        if (params == null || params.size() == 0) {
            return new ContentValues();
        }

        ContentValues cv = new ContentValues();
        for (String key : params.keySet()) {
            // Only the listed types are copied; a null value or any other type is silently
            // dropped, e.g. {n=3, tags=[a]} yields just n as an Integer.
            Object value = params.get(key);
            if (value instanceof String) {
                cv.put(key, (String) value);
            } else if (value instanceof Long) {
                cv.put(key, (Long) value);
            } else if (value instanceof Integer) {
                cv.put(key, (Integer) value);
            } else if (value instanceof Float) {
                cv.put(key, (Float) value);
            } else if (value instanceof Double) {
                cv.put(key, (Double) value);
            } else if (value instanceof Boolean) {
                cv.put(key, (Boolean) value);
            } else if (value instanceof Short) {
                cv.put(key, (Short) value);
            } else if (value instanceof Byte) {
                cv.put(key, (Byte) value);
            } else if (value instanceof byte[]) {
                cv.put(key, (byte[]) value);
            }
        }
        return cv;
    }

    /**
     * onActivityResume passes null appId and channelId here; the rotation flag and fallback page
     * name are read from the Activity now, because the task keeps only the application context.
     */
    private void reportPageResume(Activity activity, String appId, String channelId, String pageName, boolean isFromInterface) {
        if (activity == null) {
            Logger2.error("Context can not be null!");
            return;
        }
        Context context = activity.getApplicationContext();
        retryInitIfFailed(context);
        // Tests bit 0x80 of the changing-configurations mask; the result is sent as
        // is_recreate_by_rotation.
        boolean rotation = (activity.getChangingConfigurations() & 0x80) == 0x80;

        if (StringUtils2.isBlank(pageName)) {
            pageName = activity.getLocalClassName();
        }

        Runnable task = new ResumeTask(this, context, pageName, appId, channelId, isFromInterface, rotation);
        StringUtils2.runAsync(task);
    }

    /**
     * The early return keeps the URIs fixed after the first success, while a throw leaves
     * initialized false so the next call tries again. The page, pause, resume, init and error
     * tasks call this before inserting.
     */
    final void resolveUris(Context context) {
        if (initialized || context == null) {
            return;
        }

        try {
            String authority = AuthorityResolver.resolve(context);
            deviceIdUri = Uri.parse("content://" + authority + "/get_device_id");
            initUri = Uri.parse("content://" + authority + "/init");
            resumeUri = Uri.parse("content://" + authority + "/on_resume");
            pauseUri = Uri.parse("content://" + authority + "/on_pause");
            pageStartUri = Uri.parse("content://" + authority + "/on_page_start");
            pageEndUri = Uri.parse("content://" + authority + "/on_page_end");
            eventUri = Uri.parse("content://" + authority + "/on_event");
            errorUri = Uri.parse("content://" + authority + "/on_error");

            setGlobalUri = Uri.parse("content://" + authority + "/set_global");
            removeGlobalUri = Uri.parse("content://" + authority + "/remove_global");

            startLocationUri = Uri.parse("content://" + authority + "/start_location");
            setLocationUri = Uri.parse("content://" + authority + "/set_location");

            oldDeviceIdUri = Uri.parse("content://" + authority + "/get_old_device_id");

            contentResolver = context.getContentResolver();
            // Set last, so it is never true while any URI or the resolver is still unset.
            initialized = true;
        } catch (Throwable e) {
            Logger2.error(e);
        }

    }

    /**
     * The task reads appId and channelId when it runs, not when it is created.
     */
    private void reportInit(Context context) {
        Runnable task = new DeviceIdInitTask(this, context);
        StringUtils2.runAsync(task);
    }

    /**
     * Picks the hook by API level: ICE_CREAM_SANDWICH and later use Application callbacks, while
     * older levels install ActivityLifecycleProxy on the ActivityManagerNative gDefault field
     * through StringUtils2.installProxy. A throw is logged and leaves lifecycleRegistered
     * unchanged.
     */
    private void registerLifecycleCallbacks(Context context) {
        if (StringUtils2.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            try {
                Application app = null;
                // An Application comes only from an Activity or an Application context; any other
                // context registers nothing.
                if (context instanceof Activity) {
                    app = ((Activity) context).getApplication();
                } else if (context instanceof Application) {
                    app = ((Application) context);
                }

                if (app != null && !lifecycleRegistered) {
                    activityCallbacks = new ActivityCallbacks();
                    app.registerActivityLifecycleCallbacks(activityCallbacks);
                    lifecycleRegistered = true;
                }
            } catch (Throwable e) {
                Logger2.warn("registerActivityLifecycleListener ", e);
            }
        } else {
            try {
                ActivityLifecycleProxy h = new ActivityLifecycleProxy(this, context);
                Class clazz = Class.forName("android.app.ActivityManagerNative");
                StringUtils2.installProxy(clazz, h, "gDefault", "android.app.IActivityManager");
                lifecycleRegistered = true;
            } catch (Throwable e) {
                Logger2.warn("registerActivityLifecycleListener ", e);
            }
        }
    }

    /**
     * Called first by the page, event and error entry points; once the init insert has failed,
     * each such call submits another init task before its own.
     */
    private void retryInitIfFailed(Context context) {
        if (insertFailed) {
            reportInit(context.getApplicationContext());
        }
    }

    @Override
    public String getDeviceId(Context context) {
        if (context == null) {
            Logger2.error("Context can not be null!");
            return null;
        }
        // Runs on the caller's thread; if resolution has not succeeded, the resolver is null, the
        // query throws, and null is returned.
        resolveUris(context);
        // 通过ContentProvider查询设备ID
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(deviceIdUri, null, null, null, null);
            // Only the first row is read, a null or empty cursor gives null, and finally closes
            // the cursor even after the early return.
            if (cursor != null && cursor.getCount() > 0) {
                int cid = cursor.getColumnIndex("get_device_id");
                cursor.moveToFirst();
                return cursor.getString(cid);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public void setLocation(double latitude, double longitude) {
        Runnable task = new LocationTask(this, latitude, longitude);
        StringUtils2.runAsync(task);
    }

    /**
     * Entry point for the lifecycle hooks, which pass isFromInterface as false; appId and
     * channelId are sent as null.
     */
    void onActivityResume(Activity activity, String pageName, boolean isFromInterface) {
        reportPageResume(activity, null, null, pageName, isFromInterface);
    }

    /**
     * Sends no extra params; autoTrackPageStart reaches onPageStart through here.
     */
    public void trackPageStart(Context context, String pageId) {
        onPageStart(context, pageId, (Map) null);
    }

    @Override
    public void init(Context context, String appId, String cid) {
        if (context == null) {
            Logger2.error("Context must not be null, PAD SDK init failed!");
            return;
        }
        // A throw in any step below is logged and skips the rest, so a failed registration also
        // means no scheduler start and no init record.
        try {
            context = context.getApplicationContext();

            // init uris
            resolveUris(context);

            // Stored before reportInit because DeviceIdInitTask reads these fields when it runs.
            this.appId = appId;
            this.channelId = cid;

            // init error formatter
            ErrorFormatter.getInstance();

            // register activity lifecycle callbacks
            registerLifecycleCallbacks(context);

            // start scheduler
            ReportScheduler.start();

            //insert init
            reportInit(context);
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }

    @Override
    public void onEvent(Context context, String eventId, String type, Map<String, Object> params) {
        // The task keeps only the application context, not the caller's.
        context = context.getApplicationContext();
        retryInitIfFailed(context);
        Runnable task = new EventTask(this, context, params, eventId, type);
        StringUtils2.runAsync(task);
    }

    @Override
    public void onPageStart(Context context, String pageId, Map<String, Object> params) {
        if (context == null) {
            Logger2.error("Context can not be null!");
            return;
        }

        Context appContext = context.getApplicationContext();
        retryInitIfFailed(appContext);

        // 页面名为空时使用Activity类名
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (pageId == null || pageId.isEmpty()) {
                pageId = activity.getLocalClassName();
            }
        }

        Runnable task = new PageStartTask(this, appContext, params, pageId);
        StringUtils2.runAsync(task);
    }

    @Override
    public void onError(Context context, Throwable err) {
        // Checked on every call, so errors are dropped with a log until
        // setReportUncaughtExceptions2(true) has run, whether before or after init.
        if (!AppConfig.reportUncaughtExceptions) {
            Logger2.error("Must setReportUncaughtExceptions(true) before init.");
            return;
        }

        context = context.getApplicationContext();
        retryInitIfFailed(context);
        Runnable task = new ErrorReportTask(this, context, err);
        StringUtils2.runAsync(task);


    }

    @Override
    public void removeGlobal(String key) {
        if (StringUtils2.isBlank(key)) {
            Logger2.error("Params must not be null!");
            return;
        }
        Runnable task = new RemoveGlobalTask(this, key);
        StringUtils2.runAsync(task);
    }

    @Override
    public void setGlobal(String key, Object value) {
        // A null value is refused along with a blank key, so clearing a key is left to
        // removeGlobal.
        if (StringUtils2.isBlank(key) || value == null) {
            Logger2.error("Params must not be null!");
            return;
        }


        Runnable task = new SetGlobalTask(this, key, value);
        StringUtils2.runAsync(task);
    }

    @Override
    public void setReportUncaughtExceptions2(boolean report) {
        try {
            // This static flag is the one onError reads.
            AppConfig.reportUncaughtExceptions = report;
            Logger2.info("[PreSettings] setReportUncaughtExceptions: " + report);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getOldDeviceId(Context context) {
        if (context == null) {
            Logger2.error("Context can not be null!");
            return null;
        }
        resolveUris(context);
        Cursor cursor = null;
        try {
            // Same query and cursor handling as getDeviceId, using its own path and column.
            cursor = contentResolver.query(oldDeviceIdUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int cid = cursor.getColumnIndex("get_old_device_id");
                cursor.moveToFirst();
                return cursor.getString(cid);
            }
        } catch (Throwable e) {
            Logger2.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public void onActivityPause(Activity activity, String pageId, boolean isFromInterface) {
        if (activity == null) {
            Logger2.error("Context can not be null!");
            return;
        }
        Context context = activity.getApplicationContext();
        retryInitIfFailed(context);

        // Uses isBlank, so unlike onPageStart a whitespace-only id is also replaced by the class
        // name.
        if (StringUtils2.isBlank(pageId)) {
            pageId = activity.getLocalClassName();
        }
        Runnable task = new PauseTask(this, context, pageId, isFromInterface);
        StringUtils2.runAsync(task);
    }

    public void trackPageEnd(Context context, String pageId) {
        onPageEnd(context, pageId, null);
    }

    @Override
    public void onPageEnd(Context context, String pageId, Map<String, Object> prop) {
        if (context == null) {
            Logger2.error("Context can not be null!");
            return;
        }
        Context appContext = context.getApplicationContext();
        retryInitIfFailed(appContext);
        // Stays false for non-Activity contexts, so a page end reported with an application
        // context never claims a rotation.
        boolean rotation = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (pageId == null || pageId.isEmpty()) {
                pageId = activity.getLocalClassName();
            }

            // 是否因屏幕旋转而重建
            rotation = (activity.getChangingConfigurations() & 0x80) == 0x80;
        }

        Runnable task = new PageEndTask(this, appContext, prop, pageId, rotation);
        StringUtils2.runAsync(task);
    }

    @Override
    public void setAutoPageTrack(boolean isTrack) {
        this.autoPageTrack = isTrack;
    }

    /**
     * Called from the lifecycle proxy; while autoPageTrack is false nothing is reported.
     */
    protected void autoTrackPageStart(Context context, String pageId) {
        if (autoPageTrack) {
            trackPageStart(context, pageId);
        }
    }

    protected void autoTrackPageEnd(Context context, String pageId) {
        if (autoPageTrack) {
            trackPageEnd(context, pageId);
        }
    }
}
