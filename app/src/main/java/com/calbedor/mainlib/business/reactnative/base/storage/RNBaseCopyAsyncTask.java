/*
 * Copies bundled 7z React Native bundles from app assets into per-module, per-version directories
 * under the app's files dir, then unpacks them and records the installed version. Subclasses call
 * copyItemFile once per asset file name. On success, the unzip callback updates the version
 * config, installs the module's data provider config, and reports the outcome to both analytics
 * channels. getApplication supplies the Application from the global context.
 */
package com.calbedor.mainlib.business.reactnative.base.storage;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calbedor.ahrnlibv2.util.Un7ZipCallback;
import com.calbedor.ahrnlibv2.util.Un7ZipUtil;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNDirManager;
import com.calbedor.mainlib.business.reactnative.base.util.FileUtil;
import com.calbedor.mainlib.business.reactnative.base.util.RNLogReporter;
import com.calbedor.mainlib.business.reactnative.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.business.reactnative.utils.AHRNDataProviderHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

public abstract class RNBaseCopyAsyncTask extends AsyncTask<String, Integer,Boolean> {

    protected synchronized void copyItemFile(final Application application,
                                                   String oldFilePath,
                                                   final String fileName) {
        String[] params = fileName.split("&-V");
        if (params.length != 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
            return;
        }

        if (params[1].contains(".7z")) {
            params[1] = params[1].replace(".7z", "");
        }

        final String module = params[0];
        final String version = params[1];

        String recordVersion = AHRNDirManager.getModuleVersion(module);
        // Copying is skipped when the recorded version equals the asset version, so an installed
        // bundle is not reinstalled.
        boolean needCopy = !recordVersion.equals(version);
        if (needCopy) {
            String newFilePath = application.getFilesDir() + "/ahrn/" + module + "/" + version
                    + "/zip/" + fileName;
            // copy file
            boolean success = FileUtil.copyFileWithCheck(application, oldFilePath, newFilePath);
            if (success) {
                final String unZipDir = application.getFilesDir()
                        + "/ahrn/" + module + "/"
                        + version + "/unzip";
                // 拷贝成功，进行解压操作
                Un7ZipUtil.un7ZipFileFromAsset(application.getAssets(),
                        "ahrn/" + fileName,
                        unZipDir,
                        new Un7ZipCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(String name, long index) {

                            }

                            @Override
                            public void onSuccess() {
                                // The version is recorded only after extraction completes, so a
                                // failed unzip leaves the recorded version unchanged for the next
                                // needCopy check.
                                boolean addSuccess = AHRNDirManager.addOrUpdateConfig(module, version);
                                RNUpdateBundleEntity bundleInfo = new RNUpdateBundleEntity("", "", module, false, "", version);
                                if (addSuccess) {
                                    String configPath = AHRNDirManager.getRNUNZipDirPath(module)
                                            + File.separator + "dataprovider" + File.separator + "dataprovider" + ".config";
                                    AHRNDataProviderHelper.install(application, module, version, configPath);
                                }
                                // Both channels get the same outcome code: UPDATE_SUCCESS when the
                                // config was stored, otherwise BUNDLE_INSTALL_ERROR. isUpdate is
                                // passed as false.
                                RNLogReporter.postRNUpdatePV(addSuccess ? RNLogReporter.UPDATE_SUCCESS : RNLogReporter.BUNDLE_INSTALL_ERROR, false, bundleInfo);
                                RNLogReporter.postRNUpdateES(!addSuccess ? RNLogReporter.BUNDLE_INSTALL_ERROR : RNLogReporter.UPDATE_SUCCESS, false, bundleInfo);
                            }

                            @Override
                            public void onError(int index, String msg) {
                                RNUpdateBundleEntity bundleInfo = new RNUpdateBundleEntity("", "", module, false, "", version);
                                RNLogReporter.postRNUpdatePV(RNLogReporter.UNZIP_ERROR, false, bundleInfo);
                                RNLogReporter.postRNUpdateES(RNLogReporter.UNZIP_ERROR, false, bundleInfo);
                            }
                        });
            }
        }
    }

    protected Application getApplication() {
        Application application = null;

        final Context context = AHBaseApplication.getContext();
        if (context != null) {
            // Returns null when no global context is set; otherwise the context is cast to
            // Application.
            application = (Application) context;
        }
        return application;
    }

}
