package com.calbedor.mainlib.business.setting;

import com.calbedor.mainlib.utils.FileUtil;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.util.MD5Utils;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PrivacyPolicyManager {
    public static final String TAG = "PrivacyPolicyManager";
    /**
     * Keys in SpHelper for the installed version, the two init-notify flags, and whether a launch
     * install has completed.
     */
    private static final String KEY_OF_CURRENT_VERSION = "privacy_policy_current_version";
    private static final String KEY_OF_INIT_NOTIFY_LAUNCH = "privacy_policy_init_notify";
    private static final String KEY_OF_INIT_NOTIFY_UPDATE = "privacy_policy_init_notify_update";
    private static final String KEY_OF_LAUNCH_INIT = "privacy_policy_launch_init";
    /**
     * Version number as a decimal string, "0" until something is installed; it names the
     * protocols_ directory the getters read.
     */
    private String mCurrentVersion;

    private static PrivacyPolicyManager sPrivacyPolicyManager = new PrivacyPolicyManager();
    private String mCurrentUri = "";
    private String mSecondUri = "";
    /**
     * doLaunchInit sets this true on every path, so the getters return null only until the launch
     * step has run.
     */
    private boolean mLaunchInit;
    private boolean mInitNotifyLaunch;
    private boolean mInitNotifyUpdate;

    private Context mContext;
    private Callback mInitCallback;
    private PrivacyPolicyEntity mUpdateEntity;

    private PrivacyPolicyManager() {

    }

    public static PrivacyPolicyManager getInstance() {
        return sPrivacyPolicyManager;
    }

    public String getCurrentVersion() {
        return mCurrentVersion;
    }

    public synchronized String getCurrentUri() {
        LogUtil.i(TAG, "getCurrentUri");
        if (!mLaunchInit) {
            return null;
        }
        if (!TextUtils.isEmpty(mCurrentUri)) {
            return mCurrentUri;
        }
        File privacyPolicyDir = new File(mContext.getFilesDir(), "privacy_policy");
        if (!privacyPolicyDir.exists()) {
            return null;
        }
        File privacyPolicySubDir = new File(privacyPolicyDir, "protocols_" + mCurrentVersion);
        if (!privacyPolicySubDir.exists()) {
            return null;
        }
        File privacyPolicyFile = new File(privacyPolicySubDir, "privacyProtocols.html");
        if (!privacyPolicyFile.exists()) {
            return null;
        }
        mCurrentUri = "file://" + privacyPolicyFile.getAbsolutePath();
        LogUtil.i(TAG, "getCurrentUri done " + mCurrentUri);
        return mCurrentUri;
    }

    /**
     * Same lookup as getCurrentUri but for register_protocol.html; isPackageReady does not check
     * this file, so this can return null while the main page exists.
     */
    public synchronized String getSecondUri() {
        LogUtil.i(TAG, "getSecondUri");
        if (!mLaunchInit) {
            return null;
        }
        if (!TextUtils.isEmpty(mSecondUri)) {
            return mSecondUri;
        }

        File privacyPolicyDir = new File(mContext.getFilesDir(), "privacy_policy");
        if (!privacyPolicyDir.exists()) {
            return null;
        }
        File privacyPolicySubDir = new File(privacyPolicyDir, "protocols_" + mCurrentVersion);
        if (!privacyPolicySubDir.exists()) {
            return null;
        }
        File secondFile = new File(privacyPolicySubDir, "register_protocol.html");
        if (!secondFile.exists()) {
            return null;
        }
        mSecondUri = "file://" + secondFile.getAbsolutePath();
        LogUtil.i(TAG, "getSecondUri done " + mSecondUri);
        return mSecondUri;
    }

    /**
     * Rereads both flags from storage: the launch flag defaults to true so a first run notifies,
     * and the update flag defaults to false until a successful update stores it. Either flag being
     * true means notify.
     */
    public boolean shouldInitNotify() {
        mInitNotifyLaunch = SpHelper.getBoolean(KEY_OF_INIT_NOTIFY_LAUNCH, true);
        mInitNotifyUpdate = SpHelper.getBoolean(KEY_OF_INIT_NOTIFY_UPDATE, false);
        LogUtil.i(TAG, "mInitNotifyLaunch:" + mInitNotifyLaunch + " mInitNotifyUpdate:" + mInitNotifyUpdate);
        return mInitNotifyLaunch | mInitNotifyUpdate;
    }

    /**
     * Clears both stored flags; the return value is always false.
     */
    public boolean markUpInitNotify() {
        mInitNotifyLaunch = false;
        mInitNotifyUpdate = false;
        SpHelper.commitBoolean(KEY_OF_INIT_NOTIFY_LAUNCH, mInitNotifyLaunch);
        SpHelper.commitBoolean(KEY_OF_INIT_NOTIFY_UPDATE, mInitNotifyUpdate);
        return mInitNotifyLaunch;
    }

    /**
     * A call after initialization calls back at once on the caller's thread; otherwise the
     * callback runs later on the executor thread. Only the application context is kept.
     */
    public void init(final Context context, Callback callback) {
        if (mLaunchInit) {
            if (callback != null) {
                callback.onCallback();
            }
            return;
        }
        mInitCallback = callback;
        mContext = context.getApplicationContext();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                doInit();
            }
        };
        AHPlatformIOExecutor.getInstance().execute(task);
    }

    private void doInit() {
        LogUtil.i(TAG, "doInit");
        long start = System.currentTimeMillis();
        // mCurrentUri is reset so the getter resolves it again; mLaunchInit is read from storage,
        // but doLaunchInit sets it true on every path.
        mCurrentVersion = SpHelper.getString(KEY_OF_CURRENT_VERSION, "0");
        mCurrentUri = null;
        mLaunchInit = SpHelper.getBoolean(KEY_OF_LAUNCH_INIT, false);
        mInitNotifyLaunch = SpHelper.getBoolean(KEY_OF_INIT_NOTIFY_LAUNCH, true);
        mInitNotifyUpdate = SpHelper.getBoolean(KEY_OF_INIT_NOTIFY_UPDATE, false);
        doLaunchInit();

        // The callback runs after the bundled package is in place but before the network check, so
        // callers can read URIs without waiting for the request.
        Callback callback = this.mInitCallback;
        if (callback != null) {
            callback.onCallback();
        }
        doNormalInit();
        mLaunchInit = true;
        LogUtil.i(TAG, "doInit cost:" + (System.currentTimeMillis() - start));
    }

    /**
     * Versions are compared as integers, so both must be decimal strings. Example: assets "4"
     * against stored "3" copies and unpacks the bundled zip into protocols_4; assets "3" keeps the
     * stored version. A failed copy or an unpacked package without privacyProtocols.html leaves
     * the version unchanged.
     */
    private synchronized void doLaunchInit() {
        LogUtil.i(TAG, "doLaunchInit");
        String newVersion = readPrivacyPolicyVersion();
        LogUtil.i(TAG, "newVersion:" + newVersion);
        if (Integer.parseInt(newVersion) <= Integer.parseInt(mCurrentVersion)) {
            mLaunchInit = true;
            return;
        }
        if (copyPrivacyPolicyZipFile(null) == null) {
            mLaunchInit = true;
            return;
        }
        unZipPrivacyPolicy(newVersion);
        if (!isPackageReady(newVersion)) {
            mLaunchInit = true;
            return;
        }
        mCurrentVersion = newVersion;
        mCurrentUri = null;
        SpHelper.commitString(KEY_OF_CURRENT_VERSION, mCurrentVersion);
        mLaunchInit = true;
        SpHelper.commitBoolean(KEY_OF_LAUNCH_INIT, mLaunchInit);
    }

    /**
     * The file's bytes are used as they are, so it must hold only the digits of the version for
     * parseInt to accept it.
     */
    private String readPrivacyPolicyVersion() {
        return new String(FileUtils.readFileFromAssets(mContext, "protocols.version"));
    }

    /**
     * A package counts as ready when its privacyProtocols.html exists; other files are not
     * checked.
     */
    private boolean isPackageReady(String version) {
        File privacyPolicyDir = new File(mContext.getFilesDir(), "privacy_policy");
        File privacyPolicySubDir = new File(privacyPolicyDir, "protocols_" + version);
        return new File(privacyPolicySubDir, "privacyProtocols.html").exists();
    }

    /**
     * Writes the given stream, or the bundled assets protocols.zip when it is null, over
     * privacy_policy/protocols.zip in 1 KB chunks. Returns the absolute path, or null after
     * logging any exception; both streams are closed on every path.
     */
    private String copyPrivacyPolicyZipFile(InputStream is) {
        LogUtil.i(TAG, "copyPrivacyPolicyZipFile");
        FileOutputStream fos = null;
        try {
            File privacyPolicyDir = new File(mContext.getFilesDir(), "privacy_policy");
            if (!privacyPolicyDir.exists()) {
                privacyPolicyDir.mkdirs();
            }

            File privacyPolicyZipFile = new File(privacyPolicyDir, "protocols.zip");
            if (privacyPolicyZipFile.exists()) {
                boolean deleteResult = privacyPolicyZipFile.delete();
                LogUtil.i(TAG, "delete result:" + deleteResult);
            }

            fos = new FileOutputStream(privacyPolicyZipFile);
            if (is == null) {
                is = mContext.getAssets().open("protocols.zip");
            }

            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
            is.close();
            return privacyPolicyZipFile.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Extracts protocols.zip into protocols_<version> only when that directory resolves inside
     * privacy_policy and no entry resolves outside it; a version such as "../x" or an entry named
     * "../a" stops extraction. Failures are only logged, and callers detect them through
     * isPackageReady.
     */
    private void unZipPrivacyPolicy(String newVersion) {
        LogUtil.i(TAG, "unZipPrivacyPolicy");
        try {
            File privacyPolicyDir = new File(mContext.getFilesDir(), "privacy_policy");
            if (!privacyPolicyDir.exists()) {
                privacyPolicyDir.mkdirs();
            }
            File privacyPolicyZipFile = new File(privacyPolicyDir, "protocols.zip");
            File privacyPolicySubDir = new File(privacyPolicyDir, "protocols_" + newVersion);
            if (!privacyPolicySubDir.getCanonicalPath().startsWith(privacyPolicyDir.getCanonicalPath() + File.separator)
                    || !entriesStayInside(privacyPolicyZipFile, privacyPolicySubDir)) {
                LogUtil.i(TAG, "unZipPrivacyPolicy invalid package");
                return;
            }
            FileUtil.upZipFile(privacyPolicyZipFile, privacyPolicySubDir.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

    }

    private static boolean entriesStayInside(File zipFile, File targetDir) throws IOException {
        // The trailing separator keeps a sibling such as protocols_30 from matching the base
        // protocols_3/.
        String base = targetDir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(targetDir, entries.nextElement().getName()).getCanonicalPath();
                // An entry passes if it lies under the target or resolves to the target itself, as
                // an entry named "./" does. Example: entry "../protocols_2/a.html" resolves to
                // privacy_policy/protocols_2/a.html and fails.
                if (!path.startsWith(base) && !(path + File.separator).equals(base)) {
                    return false;
                }
            }
        } finally {
            zip.close();
        }
        return true;
    }

    /**
     * The listener compares the server's newversion with the current version: not higher, such as
     * 3 against 3, removes every other version directory; higher starts update.
     */
    private void doNormalInit() {
        LogUtil.i(TAG, "doNormalInit");
        PrivacyPolicyServant servant = new PrivacyPolicyServant();
        servant.requestUpdateInfo(mCurrentVersion, new ResponseListener<PrivacyPolicyEntity>() {
            @Override
            public void onReceiveData(PrivacyPolicyEntity entity, EDataFrom dataFrom, Object returnCode) {
                mUpdateEntity = entity;
                if (Integer.parseInt(mUpdateEntity.getUpdateVersion()) <= Integer.parseInt(mCurrentVersion)) {
                    deleteOldPrivacyPolicySub();
                    return;
                }
                update();
            }
        });
    }

    /**
     * Runs doUpdate on a new thread after a one-second sleep, leaving the listener's thread free.
     */
    private void update() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(1000);
                doUpdate();
            }
        };
        Thread thread = new Thread(task, "PrivacyPolicyManager2");
        thread.start();
    }

    /**
     * Takes the same lock as the getters and doLaunchInit while extracting and switching the
     * version, so they never see the version and cached URI while they change. The download runs
     * without the lock.
     */
    private void doUpdate() {
        LogUtil.i(TAG, "doUpdate");
        InputStream is = null;
        try {
            // An empty download URL ends the update with nothing changed.
            if (TextUtils.isEmpty(mUpdateEntity.getUpdateUrl())) {
                return;
            }
            Request request = new Request.Builder().url(mUpdateEntity.getUpdateUrl()).build();
            // The request runs synchronously on this thread; its body is streamed into
            // protocols.zip by copyPrivacyPolicyZipFile.
            Response response = new OkHttpClient().newCall(request).execute();
            ResponseBody body = response.body();
            is = body.byteStream();
            String privacyPolicyZipFilePath = copyPrivacyPolicyZipFile(is);
            if (TextUtils.isEmpty(privacyPolicyZipFilePath)) {
                return;
            }
            // the downloaded package is only applied when its MD5 matches the expected one
            if (TextUtils.isEmpty(mUpdateEntity.getUpdateMd5())) {
                return;
            }
            String zipFm5 = MD5Utils.getFileMd5(new File(privacyPolicyZipFilePath));
            if (TextUtils.isEmpty(zipFm5)) {
                return;
            }
            // Lowercasing both sides makes the hex comparison case-insensitive.
            zipFm5 = zipFm5.toLowerCase();
            String gotMd5 = mUpdateEntity.getUpdateMd5().toLowerCase();
            if (!gotMd5.equals(zipFm5)) {
                return;
            }
            synchronized (this) {
                // A package that fails to unpack or lacks privacyProtocols.html leaves the current
                // version and caches in place.
                unZipPrivacyPolicy(mUpdateEntity.getUpdateVersion());
                if (!isPackageReady(mUpdateEntity.getUpdateVersion())) {
                    return;
                }
                mCurrentVersion = mUpdateEntity.getUpdateVersion();
                // Clearing the caches makes the next getCurrentUri and getSecondUri resolve the
                // files in the new version's directory.
                mCurrentUri = null;
                mSecondUri = null;
                SpHelper.commitString(KEY_OF_CURRENT_VERSION, mCurrentVersion);
            }

            // The notify flag is stored only after the switch succeeds; shouldInitNotify reads it
            // on its next call.
            mInitNotifyUpdate = mUpdateEntity.isInitNotify();
            LogUtil.i(TAG, "mInitNotifyUpdate:" + mInitNotifyUpdate);
            SpHelper.commitBoolean(KEY_OF_INIT_NOTIFY_UPDATE, mInitNotifyUpdate);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Dropping the callback stops doInit from calling it only if doInit has not yet copied it into
     * its local variable.
     */
    public void clearCallback() {
        mInitCallback = null;
    }

    /**
     * Deletes each subdirectory of privacy_policy except protocols_<current version>; plain files
     * such as protocols.zip are left.
     */
    private void deleteOldPrivacyPolicySub() {
        LogUtil.i(TAG, "deleteOldPrivacyPolicySub");
        File privacyPolicyDir = new File(mContext.getFilesDir(), "privacy_policy");
        if (!privacyPolicyDir.exists()) {
            return;
        }

        File[] files = privacyPolicyDir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                String dirName = file.getName();
                String currentDirName = "protocols_" + mCurrentVersion;
                if (!dirName.equals(currentDirName)) {
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * Deletes depth first; the children's results are ignored, but a directory that still has
     * children fails to delete, so false then reports a partial delete. A missing file returns
     * false.
     */
    public static boolean deleteFile(File file) {
        LogUtil.i(TAG, "deleteFile " + file.getName());
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return file.delete();
        } else {
            File files[] = file.listFiles();
            for (File f : files) {
                deleteFile(f);
            }
        }
        return file.delete();
    }

    /**
     * Called once the launch step has finished, or at once when init runs after initialization.
     */
    public interface Callback {
        void onCallback();
    }
}
