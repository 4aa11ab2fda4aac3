/*
 * Downloads a module's zip into the external storage "download" folder and checks its MD5 against
 * the value in the version entity. On a match it records the local path and calls the success
 * action; otherwise it calls the error action. The entity travels with the request as its data and
 * is read back in onHttpFinish. The success and error actions must be set before execute.
 */
package com.quanora.framework.pahybrid.manager.update.works;

import android.os.Environment;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadRequest;
import com.quanora.framework.basiclibrary.http.download.HttpDownloadResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.manager.update.callback.Action;

import java.io.File;
import java.io.IOException;

public class ZipDownloadWork implements IWork<ModuleVersionEntity>, HttpProgressListener {
    private ModuleVersionEntity mModuleVersionEntity;
    private static final String TAG = "ZipDownloadWork";
    private Action mSuccessAction;
    private Action mErrorAction;
    public ZipDownloadWork(ModuleVersionEntity entity) {
        mModuleVersionEntity = entity;
    }

    @Override
    public ZipDownloadWork success(Action action) {
        mSuccessAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public ZipDownloadWork error(Action action) {
        mErrorAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public void execute() {
        downLoadModule(mModuleVersionEntity);
    }

    private void downLoadModule(ModuleVersionEntity moduleVersionEntity) {
        AppGlobal mAppGlobal = AppGlobal.getInstance();
        // The target folder is fixed at the external storage root, and the file is named after
        // modulesName.
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + "download";

        // Appending the minute count keeps the URL stable within a minute and changes it after
        // that.
        HttpDownloadRequest mHttpDownloadRequest = new HttpDownloadRequest(mAppGlobal.getApplicationContext(), moduleVersionEntity.getUpdateUrl()+"?t="+System.currentTimeMillis()/60000, savePath);
        PALog.i(TAG, moduleVersionEntity.getUpdateUrl());
        mHttpDownloadRequest.setHttpListener(this);

        String downloadFileName = moduleVersionEntity.getModulesName() + ".zip";
        // 删除已存在的同名文件
        File file = new File(savePath + "/" + downloadFileName);
        // Both paths are made canonical first, so a modulesName containing ".." that resolves
        // outside the folder is rejected. The trailing separator stops a sibling such as
        // "download2" from passing the prefix test.
        if (!isInsideDir(new File(savePath), file)) {
            mErrorAction.doAction(DOWNLOAD_FAILED, "zip下载失败", moduleVersionEntity);
            return;
        }
        // Any older file with the same name is deleted before the request so it cannot remain in
        // place if the new download fails.
        if (file.exists()) {
            file.delete();
        }
        mHttpDownloadRequest.setSaveFileName(downloadFileName);
        mHttpDownloadRequest.setConnectTimeOut(20000L);
        mHttpDownloadRequest.setReadTimeOut(20000L);
        // The entity is attached to the request so onHttpFinish can recover it from the response.
        mHttpDownloadRequest.setData(moduleVersionEntity);
        HttpConnector.sendHttpRequest(mHttpDownloadRequest);
        PALog.i(TAG, "下载最新资源-----savePath：" + savePath);
        PALog.i(TAG, "下载最新资源-----UpdateUrl：" + moduleVersionEntity.getUpdateUrl());
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onHttpBegin(HttpRequest request) {
    }

    @Override
    public void onProgress(HttpRequest request, float percent, long excuteLength, long sumLength) {
    }

    @Override
    public void onHttpFinish(HttpResponse response) {

        // 获取模块对象
        Object obj = response.getHttpRequest().getData();
        ModuleVersionEntity versionEntity = (ModuleVersionEntity) obj;

        HttpDownloadResponse appDownloadResponse = (HttpDownloadResponse) response;
        // State 0 means the file was written; any other state reports a failed download with the
        // same entity.
        if (appDownloadResponse.getStateCode() == 0) {

            String filePath = appDownloadResponse.getFilePath();
            String calculationMD5 = ModulesScaner.getInstance().calculationMD5(filePath);
            String md5FromJson = versionEntity.getMd5();

            // An empty MD5 on either side counts as a mismatch. The hex strings are compared
            // case-insensitively, so "AB12" matches "ab12".
            if (!TextUtils.isEmpty(calculationMD5) && !TextUtils.isEmpty(md5FromJson) && calculationMD5.equalsIgnoreCase(md5FromJson))
            {
                // 记录下载后的本地路径
                versionEntity.setLocalPath(appDownloadResponse.getFilePath());
                mSuccessAction.doAction(ZipDownloadWork.DOWNLOAD_SUCCESS, "zip下载成功",versionEntity);
            }
            else
            {
                mErrorAction.doAction(DOWNLOAD_FAILED, "zip资源被篡改下载失败", versionEntity);
            }

        } else {
            mErrorAction.doAction(DOWNLOAD_FAILED, "zip下载失败", versionEntity);
        }
    }

    /**
     * Result codes passed as the first argument to the callbacks.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAILED = 2;

}
