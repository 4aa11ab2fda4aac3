/*
 * Measures how long React Native modules take to show content and gathers their errors, for
 * performance-test runs. addModule records a pending entry keyed by module name, installed version
 * and instance key, holding a start timestamp plus the sizes of the unpacked jsbundle and the .7z
 * archive. The ReactMarker listener installed by init finds that entry when CONTENT_APPEARED fires
 * with a matching CUSTOM- tag, turns the timestamp into elapsed milliseconds and moves it to the
 * finished list. Finished entries and errors are posted on a thread pool once a process id is set.
 * init(true) must run before addModule, which does nothing without the listener.
 */
package com.calbedor.mainlib.business.reactnative.base.manager;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.business.rnupdate.manager.AHRNDirManager;
import com.calbedor.commontools.android.HttpManager;
import com.calbedor.commontools.java.ThreadPool;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.webview.util.ToastUtils;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AHRNPropertyManager {

    public static final String TAG = AHRNPropertyManager.class.getSimpleName();

    private ReactMarker.MarkerListener mMarkerListener;

    /**
     * Held by addModule and the marker callback while they read or change mMap, mList and isFrist.
     */
    private final Object       LOCK         = new Object();
    /**
     * Pending modules keyed as name-version-instanceKey, for example "home-1.2-7"; an entry leaves
     * the map when its content appears.
     */
    private HashMap<String, AHRNModuleProperty> mMap         = new HashMap<String, AHRNModuleProperty>();
    /**
     * Modules whose content has appeared, in order of appearance, each with load_time already
     * turned into a duration.
     */
    private ArrayList<AHRNModuleProperty>      mList        = new ArrayList<AHRNModuleProperty>();
    private ArrayList<AHRNModuleError>     mErrorList   = new ArrayList<AHRNModuleError>();
    private boolean             isStart;
    /**
     * Cleared the first time any module finishes, so only the first completed entry gets isFirst
     * set.
     */
    private boolean             isFrist     = true;
    private boolean             isCloseSchemeJump = false;
    /**
     * Stores isStart and installs the listener once; a second init(true) keeps the existing
     * listener, and init(false) leaves an installed listener registered while making addModule and
     * addError return early.
     */
    public void init(boolean isStart) {
        this.isStart = isStart;
        if (isStart && mMarkerListener==null) {
            mMarkerListener = new ReactMarker.MarkerListener() {
                @Override
                public void logMarker(ReactMarkerConstants name, @Nullable String tag, int instanceKey) {
                    // Every CONTENT_APPEARED marker is logged, even one that matches no pending
                    // module.
                    if (ReactMarkerConstants.CONTENT_APPEARED == name) {
                        LogUtil.v(TAG, name.toString().toLowerCase() + "\tname = " + tag + "\ttime = " + instanceKey);
                    }
                    if (ReactMarkerConstants.CONTENT_APPEARED == name) {
                        synchronized (LOCK) {
                            if (ReactMarkerConstants.CONTENT_APPEARED == name) {
                                // getName rebuilds the key addModule used, so tag "CUSTOM-home"
                                // with instance 7 and installed version 1.2 gives "home-1.2-7";
                                // tags without CUSTOM- give null and are ignored.
                                final String findKey = getName(tag, instanceKey);
                                if (!TextUtils.isEmpty(findKey)) {
                                    AHRNModuleProperty findListItem = mMap.get(findKey);
                                    if (findListItem != null) {
                                        // load_time held the start timestamp until now; turn it into the elapsed time
                                        findListItem.load_time = getTime() - findListItem.load_time;
                                        // Removing the entry means a repeated marker for the same
                                        // instance finds nothing and is not counted twice.
                                        mMap.remove(findKey);
                                        mList.add(findListItem);
                                        if (isFrist) {
                                            isFrist = false;
                                            findListItem.isFirst = true;
                                        }
                                        // Uploads in the background; does nothing while mProcessId
                                        // is empty.
                                        setJsBundleBean(findListItem);
                                        LogUtil.i(TAG, "~~~ content_appeared" + findKey + "\t " + findListItem.load_time + "\n" + findListItem.toString());
                                        LogUtil.i("[lff-rn]RNTimeRecorder", "~~~ content_appeared（listen content appear message, performance test use this value now） -> "+findListItem.load_time + "\n");
                                    }
                                }

                            }
                        }
                    }
                }
            };
            ReactMarker.addListener(mMarkerListener);
        }
    }
    /**
     * load_time is a start timestamp from getTime(); passing 0 makes the constructor take the
     * current time. Records nothing when not in performance-test mode, not started, without the
     * listener, with instanceKey 0, an empty name, or no installed version for the module.
     */
    public void addModule(String moduleName, int instanceKey, long load_time) {
        if (!AHClientConfig.getInstance().isPerformanceTest())return;
        if (!isStart) return;
        if (mMarkerListener == null) return;
        if (instanceKey == 0) return;
        if (TextUtils.isEmpty(moduleName)) return;
        String moduleVersion = getVersion(moduleName);
        if (TextUtils.isEmpty(moduleVersion)) return;
        synchronized (LOCK) {
            String aKey = getKey(moduleName, moduleVersion, instanceKey);
            // A duplicate key is only logged; the first start time is kept.
            if (mMap.containsKey(aKey)) {
                LogUtil.e(TAG, "map comtains " + aKey);
            } else {
                AHRNModuleProperty aItem = new AHRNModuleProperty(moduleName, moduleVersion, load_time);
                // Both sizes stay 0 when the directories or files are missing; they are measured
                // here, before the module has run.
                String unZipModulePath = AHRNDirManager.getRNUNZipDirPath(moduleName,moduleVersion);
                if (!TextUtils.isEmpty(unZipModulePath)) {
                    File targetFile = new File(unZipModulePath, moduleName + ".jsbundle");
                    if (targetFile.exists())
                        aItem.jsBundle_size = getFileSize(targetFile);
                }
                String versionPath = AHRNDirManager.getRNZipDirPath(moduleName,moduleVersion);
                if (!TextUtils.isEmpty(versionPath)) {
                    File List[] = new File(versionPath).listFiles();
                    // If several .7z files are listed, the size of the last one seen is kept.
                    if (List != null) for (File file : List) {
                        if (file.getName().endsWith(".7z") && file.exists()) {
                            aItem.zip_size = getFileSize(file);
                        }
                    }
                }

                mMap.put(aKey, aItem);
                LogUtil.i(TAG, "addMoudle " + aKey+"\n"+mMap.get(aKey).toString());
                LogUtil.i("[lff-rn]RNTimeRecorder", "~~~ addMoudle now -> "+aKey);
            }
        }
    }
    /**
     * -1 only signals a null file; a missing file still goes through File.length(), which returns
     * 0.
     */
    private long getFileSize(File file) {
        if(file !=null) return file.length();
        return -1;
    }
    private String getVersion(String moduleName) {
        return AHRNDirManager.getModuleVersion(moduleName);
    }

    @NonNull
    private String getKey(String moduleName, String moduleVersion, int instanceKey) {
        return moduleName + "-" + moduleVersion + "-" + instanceKey;
    }

    /**
     * Only tags containing "CUSTOM-" are accepted, and every occurrence of that text is removed to
     * get the module name.
     */
    private String getName(String tag, int instanceKey) {
        if (TextUtils.isEmpty(tag) || instanceKey == 0) return null;
        if (!tag.contains("CUSTOM-")) return null;
        if (tag.contains("CUSTOM-")) {
            tag = tag.replace("CUSTOM-", "");
        }
        String moduleVersion = getVersion(tag);
        if (TextUtils.isEmpty(moduleVersion)) return null;
        return getKey(tag, moduleVersion, instanceKey);
    }


    /**
     * elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
     * difference of two stamps is real elapsed milliseconds.
     */
    public static long getTime() {
        return SystemClock.elapsedRealtime();
    }
    public boolean isStart() {
        return isStart;
    }
    /**
     * True only when set to 1 and the app is in both performance-test and debug mode.
     */
    public boolean isCloseSchemeJump() {

        return isCloseSchemeJump && AHClientConfig.getInstance().isPerformanceTest() && AHClientConfig.getInstance().isDebug();
    }

    /**
     * Any value other than 1 turns the flag off.
     */
    public void setCloseSchemeJump(int closeSchemeJump) {
        this.isCloseSchemeJump = closeSchemeJump==1;
        LogUtil.i(TAG, "setCloseSchemeJump " + closeSchemeJump);
    }

    /**
     * Returns the live list held by this manager, not a copy.
     */
    public ArrayList<AHRNModuleProperty> getList() {
        return mList;
    }

    /**
     * load_time holds a start timestamp while the entry is pending and elapsed milliseconds once
     * it has moved to mList.
     */
    public static class AHRNModuleProperty {
        public String module_name;
        public String module_version;
        public long load_time;
        public long jsBundle_size;
        public long zip_size;
        public boolean isFirst;

        public AHRNModuleProperty(String moduleName, String moduleVersion, long load_time) {
            this.module_name = moduleName;
            this.module_version = moduleVersion;
            // 0 means no timestamp was given.
            if (load_time != 0) {
                this.load_time = load_time;
            } else {
                this.load_time = getTime();
            }
        }

        @Override
        public String toString() {
            return "{" +
                    "module_name='" + module_name + '\'' +
                    ", module_version='" + module_version + '\'' +
                    ", load_time=" + load_time +
                    ", jsBundle_size='" + jsBundle_size + '\'' +
                    ", zip_size='" + zip_size + '\'' +
                    ", isFirst=" + isFirst +
                    '}';
        }
    }

    /**
     * Unlike addModule, this needs no marker listener; each error is shown as a toast, kept in
     * mErrorList and uploaded when a process id is set.
     */
    public void addError(String moduleName, String moduleVersion, String error_type, String error_desc, String error_stack) {
        if (!AHClientConfig.getInstance().isPerformanceTest())return;
        if (!isStart) return;
        ToastUtils.showMessage(AHBaseApplication.getContext(),"RN出现异常，可在小机器处查看日志");
        AHRNModuleError aItem = new AHRNModuleError(moduleName, moduleVersion, error_type, error_desc, error_stack);
        mErrorList.add(aItem);
        setRnError(aItem);
        LogUtil.e(TAG, "addError "+aItem);
    }

    public ArrayList<AHRNModuleError> getErrorList() {
        return mErrorList;
    }

    public static class AHRNModuleError {
        public String module_name;
        public String module_version;
        public String error_type;
        public String error_desc;
        public String error_stack;

        public AHRNModuleError(String moduleName, String moduleVersion, String error_type, String error_desc, String error_stack) {
            this.module_name = moduleName;
            this.module_version = moduleVersion;
            this.error_type = error_type;
            this.error_desc = error_desc;
            this.error_stack = error_stack;
        }

        @Override
        public String toString() {
            return "{" +
                    "module_name='" + module_name + '\'' +
                    ", module_version='" + module_version + '\'' +
                    ", error_type='" + error_type + '\'' +
                    ", error_desc='" + error_desc + '\'' +
                    ", error_stack='" + error_stack + '\'' +
                    '}';
        }
    }

    /**
     * Sent with every upload; uploads are skipped while it is null or empty.
     */
    private String mProcessId;

    public String getProcessId() {
        return mProcessId;
    }

    public void setProcessId(String processId) {
        this.mProcessId = processId;
    }

    /**
     * The holder class is loaded on the first get() call, and class initialization creates the
     * single instance exactly once.
     */
    public static AHRNPropertyManager get() {
        return AHRNPropertyHolder.INSTANCE;
    }

    private static class AHRNPropertyHolder {
        public static AHRNPropertyManager INSTANCE = new AHRNPropertyManager();
    }

    /**
     * Builds form fields from the bean on a pool thread and posts them to the address decoded from
     * the Base64 constant; the reply is only logged. mProcessId is read again inside the task, so
     * a change made before it runs is what gets sent.
     */
    private void setJsBundleBean(final AHRNModuleProperty bean) {
        if (TextUtils.isEmpty(mProcessId)) return;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("processid", mProcessId);
                map.put("module_name", bean.module_name);
                map.put("module_version", bean.module_version);
                map.put("load_time", String.valueOf(bean.load_time));
                // Sent under the key isFrist, with the value taken from isFirst.
                map.put("isFrist", String.valueOf(bean.isFirst));
                map.put("jsBundle_size", String.valueOf(bean.jsBundle_size));
                map.put("zip_size", String.valueOf(bean.zip_size));
                map.put("platform", "android");
                String str = HttpManager.httpPostString(new String(
                        Base64.decode("aHR0cDovLzEwLjE2OC42Ni4xNDM6ODA4MC9QbHVnaW5DaGVja1Byb2plY3QvUm4vc2V0SnNCdW5k bGU=", Base64.URL_SAFE)), map);
                LogUtil.v(TAG, "setJsBundle " + str);
            }
        });
    }

    /**
     * Same upload pattern as setJsBundleBean, with the error fields in place of timing and sizes.
     */
    private void setRnError(final AHRNModuleError bean) {
        if (TextUtils.isEmpty(mProcessId)) return;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("processid", mProcessId);
                map.put("module_name", bean.module_name);
                map.put("module_version", bean.module_version);
                map.put("error_type", bean.error_type);
                map.put("error_desc", bean.error_desc);
                map.put("error_stack", bean.error_stack);
                map.put("platform", "android");
                String str = HttpManager.httpPostString(new String(
                        Base64.decode("aHR0cDovLzEwLjE2OC42Ni4xNDM6ODA4MC9QbHVnaW5DaGVja1Byb2plY3QvUm4vc2V0Um5FcnJv " +
                                "cg== ", Base64.URL_SAFE)), map);
                LogUtil.v(TAG, "setRnError " + str);
            }
        });
    }
}
