/*
 * Keeps a local copy of a JavaScript file in the app's internal files directory, so callers can
 * read its path or its contents. init starts background work that reads the saved version and
 * launch flag, copies the bundled asset if it is newer, and then asks FinancialJSServant for the
 * latest version. A newer server version leads to a download to a temporary file, an MD5 check
 * against the server value, a rename over the live file, and a saved version number. The state
 * shared by these steps sits in the singleton's fields, and paths only resolve after init has run.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.financialjs;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.rnupdate.util.MD5Utils;
import com.calbedor.commontools.android.concurrent.AHPlatformIOExecutor;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.io.FileUtils;

/**
 * 理财JS检测更新逻辑，单例，更新时机：
 * 1、初始化时，如果尚未做过启动初始化且当前版本小于APK中的版本，先把assets中的js文件复制为
 * 本地文件，本地文件放在手机内部存储file目录 GrabData.js
 * 2、随后检测js更新，有新版本则下载，md5校验通过后覆盖本地文件并更新版本号
 */
public class FinancialJSManager { 

    private static final String TAG = "FinancialJSManager";

    /**
     * Preference key for the installed script version, stored as a decimal string and parsed with
     * Integer.parseInt, with "0" when it is missing.
     */
    private static final String KEY_OF_CUR_VERSION = "financial_js_cur_version";

    /**
     * Preference key whose value "1" marks that the bundled asset was copied successfully; any
     * other value means not yet.
     */
    private static final String KEY_OF_LAUNCH_INIT = "financial_js_launch_init";

    private static FinancialJSManager sFinancialJSManager = new FinancialJSManager();

    /**
     * Holds the cached absolute path, which starts empty and is filled lazily by getCurrentUri.
     */
    private String mCurrentUri = "";

    private String mCurVersion;

    /**
     * Holds the last server response, which doUpdate later reads for its URL, MD5 and version.
     */
    private FinancialJSEntity mUpdateEntity;

    private boolean mLaunchInit;

    private Context mContext;

    private FinancialJSManager() {

    }

    public static FinancialJSManager getInstance() {
        return sFinancialJSManager;
    }

    public String getCurVersion() {
        return mCurVersion;
    }

    /**
     * 本地文件路径，比如：/data/user/0/com.calbedor.plugin.carcontrol/files/GrabData.js
     * @return
     */
    public String getCurrentUri() {
        LogUtil.i(TAG,  "getCurrentUri");
        // Until a launch copy has succeeded, this returns the initial empty string without
        // touching the disk, so mContext is not needed before init. Once it has succeeded, a
        // missing file yields null and an existing file's path is cached for later calls.
        if (TextUtils.isEmpty(mCurrentUri) && mLaunchInit) {
            File desFile = new File(mContext.getFilesDir(), "GrabData.js");
            if (!desFile.exists()) {
                return null;
            }
            mCurrentUri = desFile.getAbsolutePath();
            LogUtil.i(TAG,  mCurrentUri);
        }
        return mCurrentUri;
    }

    /**
     * 返回JS字符串
     * @return
     */
    public String getCurrentDat(){
        // Both null and empty paths map to null here, so callers get either the whole script text
        // or null, never a partial result.
        String uri = getCurrentUri();
        if(TextUtils.isEmpty(uri)){
            return null;
        }
        try{
            return FileUtils.readFileToString(new File(uri));
        }catch(Exception e){
            LogUtil.e(TAG, null ,e);
            return null;
        }
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // any single component.
        this.mContext = context.getApplicationContext();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                doInit();
            }
        };
        AHPlatformIOExecutor.getInstance().execute(r);
    }

    private void doInit() {
        LogUtil.i(TAG, "doInit");
        // Only the exact string "1" counts as done, and with no saved values this trace gives
        // false and version "0".
        mLaunchInit = SpHelper.getString(KEY_OF_LAUNCH_INIT, "0").equals("1");
        mCurVersion = SpHelper.getString(KEY_OF_CUR_VERSION, "0");

        if (!mLaunchInit) {
            doLaunchInit();
        }
        // Runs even when the asset copy was skipped or failed, so the server check always uses
        // whatever version is current.
        doNormalInit();
    }

    /**
     * 第一次进APP用APK里内置的，后台进程初始化，不阻塞
     */
    private synchronized void doLaunchInit() {
        LogUtil.i(TAG, "doLaunchInit");
        String assetsVersion = readFinancialJSVersion();
        LogUtil.i(TAG, "newVersion:" + assetsVersion);

        // With assets "3" and saved "0" the copy goes ahead, while with saved "5" it returns
        // early. An early return leaves mLaunchInit false, so this check runs again on the next
        // init.
        if (Integer.parseInt(assetsVersion) <= Integer.parseInt(mCurVersion)) {
            return;
        }
        if (copyFinancialJSFile(null) == null) {
            return;
        }
        // The version and flag are saved only after the copy returned a path, so a failed copy is
        // retried at the next launch.
        mCurVersion = assetsVersion;
        SpHelper.commitString(KEY_OF_CUR_VERSION, mCurVersion);
        mLaunchInit = true;
        SpHelper.commitString(KEY_OF_LAUNCH_INIT, "1");
        LogUtil.i(TAG,  getCurrentUri());
    }

    /**
     * 读取assets目录下js文件版本号
     * @return
     */
    private String readFinancialJSVersion() {
        return new String(com.calbedor.commontools.android.FileUtils.readFileFromAssets(mContext, "GrabData.version"));
    }

    /**
     * 复制js文件，用fileInput或者assets目录下的
     * @param is
     * @return
     */
    private String copyFinancialJSFile(InputStream is) {
        InputStream inputStream = is;
        FileOutputStream outputStream = null;
        try {
            // 目标文件
            File desFile = new File(mContext.getFilesDir(), "GrabData.js");
            // The output stream is opened before the source, so the destination is emptied even if
            // opening the asset then fails.
            outputStream = new FileOutputStream(desFile);

            // A null argument means the bundled asset is used as the source.
            if (inputStream == null) {
                inputStream = mContext.getAssets().open("GrabData.js");
            }
            byte[] buff = new byte[1024];
            int len;
            while ((len = inputStream.read(buff)) != -1){
                outputStream.write(buff, 0 ,len);
            }
            outputStream.close();
            inputStream.close();
            return desFile.getPath();
        } catch (Exception e) {
            LogUtil.e(TAG,  null ,e);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, null, e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, null, e);
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, null, e);
            }
        }
        return null;
    }

    /**
     * 将输入流写入指定文件
     * @param is
     * @param desFile
     * @return 是否写入成功
     */
    private boolean writeStreamToFile(InputStream is, File desFile) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(desFile);
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, null, e);
            return false;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, null, e);
            }
        }
    }


    /**
     * 在后台线程检测是否更新JS
     */
    private void doNormalInit() {
        LogUtil.i(TAG, "doNormalInit");
        FinancialJSServant servant = new FinancialJSServant();
        servant.requestFinancialJS(mCurVersion, new ResponseListener<FinancialJSEntity>() {
            @Override
            public void onReceiveData(FinancialJSEntity result, EDataFrom from, Object symbol) {
                // Stored in a field because doUpdate reads it later on a different executor task.
                mUpdateEntity = result;
                int maxFinancialJSVersion = Integer.parseInt(mUpdateEntity.getUpdateVersion());
                int preFinancialJSVersion = Integer.parseInt(mCurVersion);
                // For example, current "3" and server "5" triggers a download, while server "3" or
                // lower does nothing.
                if(maxFinancialJSVersion <= preFinancialJSVersion){
                    return;
                }
                //下载新的js
                update();
            }

        });
    }

    private void update() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                doUpdate();
            }
        };
        AHPlatformIOExecutor.getInstance().execute(r);
    }

    /**
     * Shares the instance lock with doLaunchInit, so the asset copy and the rename of a download
     * cannot overlap.
     */
    private synchronized void doUpdate() {
        LogUtil.i(TAG, "doUpdate");
        InputStream inputStream = null;
        try {
            if (TextUtils.isEmpty(mUpdateEntity.getUpdateUrl())) {
                return;
            }
            Request request = new Request.Builder().url(mUpdateEntity.getUpdateUrl()).build();
            OkHttpClient mOkHttpClient = new OkHttpClient();
            inputStream =  mOkHttpClient.newCall(request).execute().body().byteStream();
            // 先下载到临时文件
            File tmpFile = new File(mContext.getFilesDir(), "GrabData.js.download");
            if (!writeStreamToFile(inputStream, tmpFile)) {
                tmpFile.delete();
                return;
            }

            // 比较文件md5
            if (TextUtils.isEmpty(mUpdateEntity.getUpdateMd5())) {
                tmpFile.delete();
                return;
            }
            String fileMD5 = MD5Utils.getFileMd5(tmpFile);
            if (TextUtils.isEmpty(fileMD5)) {
                tmpFile.delete();
                return;
            }
            // Both sides are lowercased, so hex digests that differ only in letter case still
            // match.
            fileMD5 = fileMD5.toLowerCase();
            if (!mUpdateEntity.getUpdateMd5().toLowerCase().equals(fileMD5)) {
                tmpFile.delete();
                return;
            }

            // 校验通过，更新到新版
            File desFile = new File(mContext.getFilesDir(), "GrabData.js");
            // The destination path is the same one cached in mCurrentUri, so readers see the new
            // content without the cache being reset.
            if (!tmpFile.renameTo(desFile)) {
                tmpFile.delete();
                return;
            }
            // The version is only advanced after the rename succeeds, so a failed install is
            // attempted again at the next version check.
            mCurVersion = mUpdateEntity.getUpdateVersion();
            SpHelper.commitString(KEY_OF_CUR_VERSION, mCurVersion);
            LogUtil.i(TAG,  getCurrentUri());

        } catch (Exception e) {
            LogUtil.e(TAG,  null ,e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG,  null ,e);
            }
        }
    }
}
