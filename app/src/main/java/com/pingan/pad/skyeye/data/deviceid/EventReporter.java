/*
 * Singleton entry point that forwards analytics calls to a content provider whose authority comes
 * from AppIdProvider. init builds one URI per operation, keeps the resolver and the ids, registers
 * lifecycle hooks and queues the app-start record. Most report methods wrap their data in a task
 * run through AppUtils.execute, and each of those tasks checks isNotInitialized before inserting.
 * The two device-id lookups query the provider on the caller's thread and can run before init
 * because they fill in the resolver and their URI lazily.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.Map;

final class EventReporter implements EventApi
{

	private static final String get_device_id = "/get_device_id";
	private static final String init = "/init";
	private static final String on_resume = "/on_resume";
	private static final String on_pause = "/on_pause";
	private static final String on_page_start = "/on_page_start";
	private static final String on_page_end = "/on_page_end";
	private static final String on_event = "/on_event";
	private static final String on_error = "/on_error";
	private static final String set_global = "/set_global";
	private static final String remove_global = "/remove_global";
	private static final String start_location = "/start_location";
	private static final String set_location = "/set_location";
	private static final String get_old_device_id = "/get_old_device_id";

	/**
	 * Column names read from the cursors that the two device-id queries return.
	 */
	private static final String bundle_device_id = "get_device_id";
	private static final String bundle_old_device_id = "get_old_device_id";

	/**
	 * Written by AppStartTask only after its insert succeeds, and read by ensureAppStarted. While
	 * it is false, each report that calls ensureAppStarted queues another start task.
	 */
	volatile boolean appStarted = false;
	/**
	 * False by default. It gates only autoPageStart and autoPageEnd and is set through
	 * setAutoPageTracking.
	 */
	private boolean autoPageTracking;
	private Uri deviceIdUri;
	Uri initUri;
	Uri resumeUri;
	Uri pauseUri;
	Uri pageStartUri;
	Uri pageEndUri;
	Uri eventUri;
	Uri errorUri;
	Uri setGlobalUri;
	Uri removeGlobalUri;
	private Uri startLocationUri;
	Uri setLocationUri;
	private Uri oldDeviceIdUri;

	ContentResolver contentResolver;

	/**
	 * Set once init has built the URIs and the resolver, and never reset, so any later init call
	 * only logs.
	 */
	private volatile boolean initialized = false;

	private ActivityLifecycleListener activityCallbacks;
	/**
	 * Guards against a second registration. It stays false if the init context was neither an
	 * Activity nor an Application.
	 */
	private boolean lifecycleRegistered = false;

	String appId;
	String channelId;

	/**
	 * Copies only String, byte[] and boxed Integer, Long, Float, Double, Boolean, Short and Byte
	 * values. Entries of any other type, and null values, are dropped without notice. For example,
	 * {"a":1,"b":someList} gives only a=1. A null or empty map yields a fresh empty ContentValues,
	 * so callers can always add their own fields to the result.
	 */
	ContentValues toContentValues(Map<String, Object> extra) {
        if(extra != null && extra.size() != 0) {
            ContentValues contentValues = new ContentValues();
            for(String key : extra.keySet() ) {
                Object value = extra.get(key);
                if(value instanceof String) {
                    contentValues.put(key, (String)value);
                } else if(value instanceof Integer) {
                    contentValues.put(key, (Integer)value);
                } else if(value instanceof Long) {
                    contentValues.put(key, (Long) value);
                } else if(value instanceof Float) {
                    contentValues.put(key, (Float) value);
                } else if(value instanceof Double) {
                    contentValues.put(key, (Double) value);
                } else if(value instanceof Boolean) {
                    contentValues.put(key, (Boolean) value);
                } else if(value instanceof Short) {
                    contentValues.put(key, (Short) value);
                } else if(value instanceof Byte) {
                    contentValues.put(key, (Byte) value);
                } else if(value instanceof byte[]) {
                    contentValues.put(key, (byte[]) value);
                }
            }
            return contentValues;
        } else {
            return new ContentValues();
        }
    }

    static class InstanceHolder{
        public static final EventReporter instance = new EventReporter();
    }
	static EventReporter getInstance() {
        return InstanceHolder.instance;
    }

	private EventReporter()
	{
	}

	/**
	 * Reads the get_device_id column of the first row. It returns null for a null context, a null
	 * or empty cursor, or any exception, and the finally block closes the cursor on every path.
	 */
	@Override
	public String getDeviceId(Context context)
	{
		if (context == null)
		{
			Logger.logErrorMessage("Context can not be null!");
			return null;
		}
		if (contentResolver == null)
		{
			contentResolver = context.getContentResolver();
		}
		if (deviceIdUri == null)
		{
			deviceIdUri = Uri.parse("content://" + AppIdProvider.getAppId(context) + get_device_id);
		}
		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(deviceIdUri, null, null, null, null);
			if (cursor == null || cursor.getCount() <= 0)
			{
				return null;
			}
			int idx = cursor.getColumnIndex(bundle_device_id);
			cursor.moveToFirst();
			return cursor.getString(idx);
		} catch (Throwable t) {
			Logger.logThrowable(t);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Logs an error each time it returns true. Because every task calls it first, reports made
	 * before init are dropped, not buffered.
	 */
	final boolean isNotInitialized() {
		if (!initialized || contentResolver == null) {
			Logger.logErrorMessage("PAD SDK is not init or init failed !");
			return true;
		}
		return false;
	}

	/**
	 * Several start tasks can be queued before the first one finishes, because the flag changes
	 * only when an insert completes.
	 */
	private void ensureAppStarted(Context context) {
		if (!appStarted) {
			registerAppStart();
		}
	}

	private void registerAppStart()
	{
		AppUtils.execute(new AppStartTask(this));
	}

	/**
	 * On API 14 and later it registers ActivityLifecycleListener on the Application reached from
	 * an Activity or Application context. Older platforms instead install
	 * ActivityLifecycleHandler, bound to the init context, through AppUtils.installProxy on
	 * ActivityManagerNative's gDefault field.
	 */
	private void registerLifecycleCallbacks(Context initContext) {
		if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) { //=4.0
			Throwable registerThrowable;
			try {
				Application application = null;
                if (initContext instanceof Activity) {
					application = ((Activity) initContext).getApplication();
				}
                else if(initContext instanceof Application) {
					application = (Application) initContext;
				}
                if (null != application && !lifecycleRegistered) {
					activityCallbacks = new ActivityLifecycleListener();
					application.registerActivityLifecycleCallbacks(activityCallbacks);
					lifecycleRegistered = true;
				}
				// The normal path returns here and skips the log below, which only a thrown
				// failure reaches.
				return;
			} catch (Throwable t) {
				registerThrowable = t;
			}
			Logger.logError("registerActivityLifecycleListener ", registerThrowable);
			return;
		}
		ActivityLifecycleHandler proxy = new ActivityLifecycleHandler(this, initContext);
		try {
			AppUtils.installProxy(Class.forName("android.app.ActivityManagerNative"), proxy, "gDefault", "android.app.IActivityManager");
			lifecycleRegistered = true;
		} catch (Throwable t) {
			Logger.logError("registerActivityLifecycleListener ", t);
		}
	}

	/**
	 * Only the first call that gets past the checks takes effect. The URIs, resolver and ids are
	 * assigned before initialized turns true, because tasks read them right after their check.
	 * registerAppStart runs last, so its task sees initialized set.
	 */
	@Override
	public void init(Context context, String appId, String channelId)
	{
		if (initialized)
		{
			Logger.logMessages(new String[]{"PAD SDK had init."});
			return;
		}
		if (context == null)
		{
			Logger.logErrorMessage("Context must not be null, PAD SDK init failed!");
			return;
		}
		try
		{
			String authority = AppIdProvider.getAppId(context);
			deviceIdUri = Uri.parse("content://" + authority + get_device_id);
			initUri = Uri.parse("content://" + authority + init);
			resumeUri = Uri.parse("content://" + authority + on_resume);
			pauseUri = Uri.parse("content://" + authority + on_pause);
			pageStartUri = Uri.parse("content://" + authority + on_page_start);
			pageEndUri = Uri.parse("content://" + authority + on_page_end);
			eventUri = Uri.parse("content://" + authority + on_event);
			errorUri = Uri.parse("content://" + authority + on_error);
			setGlobalUri = Uri.parse("content://" + authority + set_global);
			removeGlobalUri = Uri.parse("content://" + authority + remove_global);
			startLocationUri = Uri.parse("content://" + authority + start_location);
			setLocationUri = Uri.parse("content://" + authority + set_location);
			oldDeviceIdUri = Uri.parse("content://" + authority + get_old_device_id);
			CrashReporter.getInstance();
			contentResolver = context.getContentResolver();
			this.appId = appId;
			this.channelId = channelId;
			initialized = true;
			registerLifecycleCallbacks(context);
			EventTracker.start();
			registerAppStart();
		}
		catch (Throwable t)
		{
			Logger.logThrowable(t);
		}
	}
	
	/**
	 * Queues an event insert. The items become extra columns through toContentValues.
	 */
	@Override
	public void onEvent(Context context, String id, String label, Map<String, Object> items) {
		ensureAppStarted(context);
		AppUtils.execute(new EventTask(this, items, id, label));
	}

	@Override
	public void onPageStart(Context context, String pageName, Map<String, Object> items)
	{
		if (context == null)
		{
			Logger.logErrorMessage("Context can not be null!");
			return;
		}
		ensureAppStarted(context);
		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			// A null or empty name falls back to the activity's class name relative to the
			// package.
			if (pageName == null || pageName.isEmpty())
			{
				pageName = activity.getLocalClassName();
			}
		}
		AppUtils.execute(new PageStartTask(this, items, pageName));
	}

	@Override
	public void onPageEnd(Context context, String pageName, Map<String, Object> items) {
		if (context == null)
		{
			Logger.logErrorMessage("Context can not be null!");
			return;
		}
		ensureAppStarted(context);
		boolean is_recreate_by_rotation = false;
		if (context instanceof Activity)
		{
			Activity activity = (Activity) context;
			if (pageName == null || pageName.isEmpty())
			{
				pageName = activity.getLocalClassName();
			}
			// Bit 128 is the orientation change flag, so the end report records whether the
			// activity is being recreated for a rotation.
			is_recreate_by_rotation = (activity.getChangingConfigurations() & 128) == 128;
		}
		AppUtils.execute(new PageEndTask(this, items, pageName, is_recreate_by_rotation));
	}

	/**
	 * Rejected unless setReportUncaughtExceptions(true) ran earlier. The flag is read on each
	 * call.
	 */
	@Override
	public void onError(Context context, Throwable throwable) {
		if(!SdkSettings.reportUncaughtExceptions) {
			Logger.logErrorMessage("Must setReportUncaughtExceptions(true) before init.");
			return;
		}
		ensureAppStarted(context);
		AppUtils.execute(new ErrorReportTask(this, throwable));
	}

	/**
	 * A blank key or a null value is rejected before queuing. A value type that toContentValues
	 * drops results in an empty inserted row.
	 */
	@Override
	public void setGlobal(String key, Object value) {
		if (AppUtils.isBlank(key) || value == null) {
			Logger.logErrorMessage("Params must not be null!");
			return;
		}
		AppUtils.execute(new SetGlobalTask(this, key, value));
	}

	@Override
	public void removeGlobal(String key) {
		if (AppUtils.isBlank(key)) {
			Logger.logErrorMessage("Params must not be null!");
			return;
		}
		AppUtils.execute(new RemoveGlobalTask(this, key));
	}

	@Override
	public void reportLocation(double longitude, double latitude) {
		AppUtils.execute(new LocationTask(this, longitude, latitude));
	}

	/**
	 * Stores the choice in the static SdkSettings flag that onError checks.
	 */
	@Override
	public void setReportUncaughtExceptions(boolean z) {
		try {
			SdkSettings.reportUncaughtExceptions = z;
			Logger.logInfo("[PreSettings] setReportUncaughtExceptions: " + z);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Mirrors getDeviceId, but uses the old-id URI and the get_old_device_id column.
	 */
	@Override
	public String getOldDeviceId(Context context)
	{
		if (context == null)
		{
			Logger.logErrorMessage("Context can not be null!");
			return null;
		}
		if (contentResolver == null)
		{
			contentResolver = context.getContentResolver();
		}
		if (oldDeviceIdUri == null)
		{
			oldDeviceIdUri = Uri.parse("content://" + AppIdProvider.getAppId(context) + get_old_device_id);
		}
		Cursor cursor = null;
		try
		{
			cursor = contentResolver.query(oldDeviceIdUri, null, null, null, null);
			if (cursor == null || cursor.getCount() <= 0)
			{
				return null;
			}
			int idx = cursor.getColumnIndex(bundle_old_device_id);
			cursor.moveToFirst();
			return cursor.getString(idx);
		}
		catch (Throwable t)
		{
			Logger.logThrowable(t);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Passes null app and channel values, so the resume row carries null app_id and channel_id.
	 */
	void reportResume(Activity activity, String pageName, boolean isNormal) {
		queueResume(activity, null, null, pageName, isNormal);
	}

	/**
	 * Unlike the resume path, it sends no rotation flag. A blank page name falls back to the
	 * activity's class name.
	 */
	public void reportPause(Activity activity, String pageName, boolean isNormal) {
		if (activity == null) {
			Logger.logErrorMessage("Context can not be null!");
			return;
		}
		ensureAppStarted(activity);
		if (AppUtils.isBlank(pageName)) {
			pageName = activity.getLocalClassName();
		}
		AppUtils.execute(new PauseTask(this, pageName, isNormal));
	}

	/**
	 * Called from the lifecycle handler right after a resume report. It adds a page start only
	 * while automatic tracking is on.
	 */
	protected void autoPageStart(Context context, String pageName) {
		if (autoPageTracking) {
            onPageStartSimple(context, pageName);
        }
	}
	/**
	 * Paired with autoPageStart: after a pause report it adds a page end only while automatic
	 * tracking is on.
	 */
	protected void autoPageEnd(Context context, String pageName) {
        if (autoPageTracking) {
            onPauseSimple(context, pageName);
        }
    }

	/**
	 * Checks bit 128 (orientation) of the activity's changing configurations to mark a resume
	 * caused by rotation. A blank page name falls back to the activity's class name.
	 */
	private void queueResume(Activity activity, String app, String channel, String pname, boolean isNormal) {
		if (activity == null) {
			Logger.logErrorMessage("Context can not be null!");
			return;
		}
		ensureAppStarted(activity);
		boolean isRotate = (activity.getChangingConfigurations() & 128) == 128;
		if (AppUtils.isBlank(pname)) {
			pname = activity.getLocalClassName();
		}
		AppUtils.execute(new ResumeTask(this, pname, app, channel, isNormal, isRotate));
	}

    /**
     * Convenience form of onPageStart without extra items.
     */
    public void onPageStartSimple(Context context, String pageName) {
        onPageStart(context, pageName, null);
    }

    /**
     * Despite its name, this records a page end through onPageEnd, not a pause.
     */
    public void onPauseSimple(Context context, String pageName) {
		onPageEnd(context, pageName, null);
    }

	@Override
	public void setAutoPageTracking(boolean z) {
		autoPageTracking = z;
	}
}
