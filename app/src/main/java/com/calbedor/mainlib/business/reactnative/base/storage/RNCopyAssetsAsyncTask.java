/*
 * Runs the asset bundle copy in the background. Then, on the main thread, it checks that each
 * bundled asset's version is now recorded before it signals a reload. A successful, verified copy
 * broadcasts ACTION_FORCE_RELOAD_RN, which RNReloadReceiver passes on to its listeners, and
 * enables downloads in the bundle manager. The copy state is saved in either case.
 */
package com.calbedor.mainlib.business.reactnative.base.storage;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.mainlib.business.reactnative.base.manager.AHRNBundleManager;
import com.calbedor.mainlib.business.reactnative.base.manager.AHRNDirManager;
import com.calbedor.mainlib.business.reactnative.base.util.FileUtil;

import java.io.IOException;
import java.util.HashMap;

public class RNCopyAssetsAsyncTask extends RNBaseCopyAsyncTask {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = false;
        // The execute params are unused. When FileUtil reports no SD card, nothing is copied and
        // the result is false.
        boolean sdExit = FileUtil.isSDCardExist();
        if (sdExit) {
            success = copyFromAssets();
        }

        return success;
    }

    private synchronized boolean copyFromAssets() {
        boolean success = false;
        Application application = getApplication();
        if (application != null) {
            String[] fileNames;
            try {
                // The all-need-update flag is raised before copying; RNReloadReceiver clears it
                // when the reload broadcast arrives.
                AHRNBundleManager.getInstance().setAllNeedUpdate(true);
                fileNames = application.getAssets().list("ahrn");
                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        if (!TextUtils.isEmpty(fileName)) {
                            copyItemFile(application, "assets://ahrn/" + fileName, fileName);
                        }
                    }
                }
                // Success means the asset folder was listed; a failed copy or unzip of one file
                // does not change it.
                success = true;
            } catch (IOException e) {

                e.printStackTrace();
            }

        }
        return success;
    }


    @Override
    protected void onPostExecute(Boolean result) {

        Application application = getApplication();
        if(application!=null){
            String[] fileNames;
            try {
                fileNames = application.getAssets().list("ahrn");
                if (fileNames != null && fileNames.length > 0) {
                    // Versions are read once into a map keyed by module, and each asset name is
                    // then parsed with the same module&-Vversion rules as copyItemFile.
                    HashMap<String,String> allModuleVersionMap = AHRNDirManager.getAllModuleVersion(application);

                    for (String fileName:fileNames) {
                        if (TextUtils.isEmpty(fileName)) {
                            continue;
                        }

                        String[] params = fileName.split("&-V");
                        if (params.length != 2 || TextUtils.isEmpty(params[0]) || TextUtils.isEmpty(params[1])) {
                            continue;
                        }

                        if (params[1].contains(".7z")) {
                            params[1] = params[1].replace(".7z", "");
                        }

                        String module = params[0];
                        final String version = params[1];

                        String recordVersion = allModuleVersionMap.get(module);
                        if(!version.equals(recordVersion)){
                            result =false;
                            break;
                        }
                    }
                }

            } catch (IOException e) {

                e.printStackTrace();
            }

            if (result) {
                Intent intent = new Intent();
                intent.setAction("ACTION_FORCE_RELOAD_RN");
                application.sendBroadcast(intent);
                AHRNBundleManager.getInstance().setAllowDownLoad();
            }

            // The saved state combines the copy result with this check, so false is saved when
            // either one failed.
            AHRNBundleManager.getInstance().saveCopyAssetsBundleState(result);
        }
    }
}
