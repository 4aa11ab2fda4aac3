/*
 * Runs in whichever process hosts this provider and serves as the single point where StubManager
 * requests from every process meet. call() compares the method string against the ACTION_
 * constants and forwards the decoded extras to static ProcessManager methods. It returns a new
 * Bundle holding one result key. The unbind actions and unknown methods return null, and
 * clear_cache returns an empty Bundle. The table operations (query, insert, update, delete,
 * getType) do no work.
 */
package com.calbedor.framework.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.calbedor.commontools.java.StringUtils;
import com.calbedor.framework.core.Globals;
import com.calbedor.framework.data.ComponentEntity;
import com.calbedor.framework.tools.L;

/**
 * stub进程和宿主进程进行通信的接口 <br/>
 */
public class StubManagerProvider extends ContentProvider {

    /**
     * Each action string doubles as the method name passed to call(), and each must equal what
     * StubManager sends.
     */
    public static final String ACTION_BIND_ACTIVITY = "bind_activity";
    public static final String ACTION_UNBIND_ACTIVITY = "unbind_activity";
    public static final String ACTION_BIND_SERVICE = "bind_service";
    public static final String ACTION_GET_BINDED_SERVICE = "get_binded_service";
    public static final String ACTION_UNBIND_SERVICE = "unbind_service";
    public static final String ACTION_BIND_RECEIVER = "bind_receiver";
    public static final String ACTION_IS_STUB = "is_stub";
    public static final String ACTION_DUMP_SERVICE_INFO = "dump_service_info";
    public static final String ACTION_IS_EXACT = "is_exact";
    public static final String ACTION_CLEAR_CACHE = "clear_cache";
    /**
     * Result keys StubManager reads back from the Bundle that call() returns.
     */
    public static final String BIND_ACTIVITY_RESULT = "bind_activity_result";
    public static final String UNBIND_ACTIVITY_RESULT = "unbind_activity_result";
    public static final String BIND_SERVICE_RESULT = "bind_service_result";
    public static final String GET_BINDED_SERVICE_RESULT = "get_binded_service_result";
    public static final String UNBIND_SERVICE_RESULT = "unbind_service_result";
    public static final String BIND_RECEIVER_RESULT = "bind_receiver_result";
    public static final String IS_STUB_RESULT = "is_stub_result";
    public static final String DUMP_SERVICE_INFO_RESULT = "dump_service_info_result";
    public static final String IS_EXACT_RESULT = "is_exact_result";
    /**
     * Equals the "param" literal under which StubManager stores its ComponentEntity.
     */
    public static final String BUNDER_PARAM = "param";
    private static Uri CONTENT_URI;

    public static Uri buildUri() {
        if (CONTENT_URI == null) {
            CONTENT_URI =
                    Uri.parse("content://" + Globals.getApplication().getPackageName() + ".stub.stubmanager/call");
        }
        return CONTENT_URI;
    }


    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Every branch that reads extras needs non-null extras, or it throws a NullPointerException.
     * Only the dump_service_info, is_exact and clear_cache branches and unknown methods accept
     * null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {

        L.v("[StubManagerProvider] Thead : id = " + Thread.currentThread().getId() + ", name = "
                + Thread.currentThread().getName() + ", method = " + method + ", arg = " + arg + ", bundle = " + extras);

        Bundle bundle = new Bundle();
        if (ACTION_BIND_ACTIVITY.equals(method)) {

            String processName = extras.getString("processName");
            int launchMode = extras.getInt("launchMode");
            // StubManager sends the theme as a String. It is converted here, with -1 passed to
            // StringUtils.getInt as the default.
            int theme = StringUtils.getInt(extras.getString("theme"), -1);
            bundle.putString(BIND_ACTIVITY_RESULT, ProcessManager.bindStubActivity(arg, processName, launchMode, theme));
        } else if (ACTION_UNBIND_ACTIVITY.equals(method)) {

            String className = extras.getString("className");
            String processName = extras.getString("processName");
            ProcessManager.unBindLaunchModeStubActivity(arg, className, processName);
            // Returning null rather than an empty Bundle is fine because StubManager ignores the
            // reply for unbinds.
            return null;
        } else if (ACTION_BIND_SERVICE.equals(method)) {

            // The cast relies on StubManager having stored a ComponentEntity under BUNDER_PARAM.
            ComponentEntity component = (ComponentEntity) extras.getSerializable(BUNDER_PARAM);
            boolean isStop = extras.getBoolean("isStop");
            bundle.putString(BIND_SERVICE_RESULT, ProcessManager.bindStubService(component, isStop));
        } else if (ACTION_GET_BINDED_SERVICE.equals(method)) {

            ComponentEntity component = (ComponentEntity) extras.getSerializable(BUNDER_PARAM);
            bundle.putString(GET_BINDED_SERVICE_RESULT, ProcessManager.getBindedPluginServiceName(component));
        } else if (ACTION_UNBIND_SERVICE.equals(method)) {

            ComponentEntity component = (ComponentEntity) extras.getSerializable(BUNDER_PARAM);
            ProcessManager.unBindStubService(component);
            return null;
        } else if (ACTION_BIND_RECEIVER.equals(method)) {

            ComponentEntity component = (ComponentEntity) extras.getSerializable(BUNDER_PARAM);
            bundle.putString(BIND_RECEIVER_RESULT, ProcessManager.bindStubReceiver(component));
        } else if (ACTION_IS_STUB.equals(method)) {

            ComponentEntity component = (ComponentEntity) extras.getSerializable(BUNDER_PARAM);
            bundle.putBoolean(IS_STUB_RESULT, ProcessManager.isStub(component));
        } else if (ACTION_DUMP_SERVICE_INFO.equals(method)) {
            // No extras are needed, and the dump string from ProcessManager is returned as is.
            bundle.putString(DUMP_SERVICE_INFO_RESULT, ProcessManager.dumpServieInfo());
        } else if (ACTION_IS_EXACT.equals(method)) {
            // Not handled; answers with an empty bundle
        } else if (ACTION_CLEAR_CACHE.equals(method)) {
            ProcessManager.clearStubCache();
        } else {
            // StubManager treats this null reply as a null String or a false result.
            return null;
        }
        return bundle;
    }
}
