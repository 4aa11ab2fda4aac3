/*
 * Manages preload downloads of zipped pages. A request whose extracted folder is not yet cached is
 * recorded as a ZipDesc keyed by the URL's hashCode and handed to
 * PreloadSimpleFileDownLoadManager, with this object as the listener. When that manager reports
 * completion, onDownloadProgress checks that the file exists, verifies its MD5, unzips it into the
 * folder PreloadZipDiskCache names for the URL, deletes the zip and reports the path of index.html
 * inside that folder. Other progress values are forwarded unchanged. The task table and cache
 * handle are shared by both paths, and the callback acts only on URLs that downloadZipFile
 * registered.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.business.view.util.FileUtil;
import com.calbedor.advertsdk.common.util.L;

import java.io.File;

/**
 * h5文件下载管理器
 */
public class PreloadZipFileDownloadManager implements DownloadListener{
    private static PreloadZipFileDownloadManager instance;
    /**
     * In-flight requests keyed by zipUrl.hashCode(). An entry is removed only when status 146
     * arrives with a non-empty path, so results reported with other codes leave it in place.
     */
    private SparseArray<ZipDesc> mDownloadingTasks = new SparseArray<ZipDesc>();
    /**
     * Opened lazily by getLocalFileByKey. downloadZipFile always calls that first for a non-empty
     * URL, so the cache is open before any task is registered and before onDownloadProgress uses
     * it.
     */
    private PreloadZipDiskCache mZipDiskCache;

    private static final String ENTITY_FILENAME = "index.html";

    public static PreloadZipFileDownloadManager getInstance(){
        if(instance == null){
            instance = new PreloadZipFileDownloadManager();
        }
        return instance;
    }

    /**
     * 下载h5压缩包
     * @param zipUrl
     * @param fileMd5
     */
    public void downloadZipFile(String zipUrl,String fileMd5, boolean isProload){
        L.i(L.TAG, "preload downloadZipFile zipUrl:" + zipUrl);
        if(!TextUtils.isEmpty(zipUrl)){
            // A non-empty result means the URL was extracted earlier, so no download starts and no
            // callback is made.
            String localPath = getLocalPath(zipUrl);
            L.i(L.TAG, "preload downloadZipFile localPath:" + localPath);
            if(TextUtils.isEmpty(localPath)){
                // Registering before the request is sent lets the callback find this entry. A
                // repeat call for the same URL replaces the earlier ZipDesc.
                ZipDesc zipDesc = new ZipDesc();
                zipDesc.fileMd5 = fileMd5;
                zipDesc.zipUrl = zipUrl;
                //添加到下载任务
                mDownloadingTasks.put(zipUrl.hashCode(),zipDesc);
                //添加到下载管理器
                PreloadSimpleFileDownLoadManager.getInstance().getFile(zipUrl, zipUrl, this, isProload);
            }
        }
    }

    /**
     * Defaults isProload to true.
     */
    public void downloadZipFile(String zipUrl,String fileMd5){
        downloadZipFile(zipUrl, fileMd5, true);
    }

    public String getLocalPath(String zipUrl){
        return getLocalFileByKey(zipUrl);
    }

    /**
     * 根据zipPath获取本地文件路径
     * @return
     */
    private String getLocalFileByKey(String zipPath) {
        // Returns "" for an empty key. Otherwise it returns the cache lookup with index.html
        // appended, so a cached folder /cache/x becomes /cache/x/index.html, while a null or empty
        // lookup result is returned unchanged.
        String filePath = "";
        if (!TextUtils.isEmpty(zipPath)) {
            if (mZipDiskCache == null) {
                mZipDiskCache = PreloadZipDiskCache.openCache();
            }
            //查找缓存
            filePath = mZipDiskCache.containsKey(zipPath);
            L.i(L.TAG, "preload ZipFileDownloadManager getLocalFile filePath:" + filePath);
            if (!TextUtils.isEmpty(filePath)) {
                filePath += File.separator + ENTITY_FILENAME;
            }
            L.i(L.TAG, "preload getLocalFileByKey filePath:" + filePath);
        }
        return filePath;
    }

    @Override
    public void onDownloadProgress(String zipUrl, String desFilePath, int progress) {

        // Locks the class object, so callbacks for different URLs are handled one at a time.
        synchronized (PreloadZipFileDownloadManager.class) {
            ZipDesc zipDesc = null;
            if(zipUrl != null){
                zipDesc = mDownloadingTasks.get(zipUrl.hashCode());
            }
            if(zipDesc != null){
                // 146: 下载完成
                if(progress == 146 && !TextUtils.isEmpty(desFilePath)){
                    // The entry is dropped before any check, so each failure branch below can
                    // return without cleanup.
                    mDownloadingTasks.remove(zipUrl.hashCode());
                    //完成下载
                    File zipFile = new File(desFilePath);
                    boolean isFileExist = zipFile.exists();
                    if(!isFileExist){
                        L.e(L.TAG, "preload zipUrl:" + zipUrl + " download desFilePath:" + desFilePath + " not exist");
                        if(zipDesc.listener != null){
                            // 147: 下载失败
                            zipDesc.listener.onDownloadProgress(zipUrl,"",147);
                        }
                        return ;
                    }
                    //文件存在 进行md5校验
                    boolean verifyResult = FileUtil.fileMd5Val(zipFile,zipDesc.fileMd5);
                    if(!verifyResult){
                        L.e(L.TAG, "preload desFilePath :" + desFilePath + " verify failed!");
                        if(zipDesc.listener != null){
                            zipDesc.listener.onDownloadProgress(zipUrl,"",147);
                        }
                        return ;
                    }
                    //md5 通过后解压到对应文件夹
                    String destFolders = mZipDiskCache.createCacheFilePath(zipUrl);
                    boolean result = FileUtil.upZipFile(zipFile, destFolders);//解压 h5文件.zip
                    if(!result){
                        L.e(L.TAG, "preload desFilePath :" + desFilePath + " unzip failed!");
                        if(zipDesc.listener != null){
                            zipDesc.listener.onDownloadProgress(zipUrl,"",147);
                        }
                        return ;
                    }
                    //删除 h5文件.zip
                    FileUtil.deleteFiles(zipFile);
                    L.i(L.TAG, "preload 下载H5文件完成并成功解压到："+destFolders);
                    if(zipDesc.listener != null){
                        // Success reuses the incoming progress value (146) and reports the
                        // extracted index.html instead of the zip path.
                        zipDesc.listener.onDownloadProgress(zipUrl,destFolders + File.separator + ENTITY_FILENAME,progress);
                    }
                }else if(zipDesc.listener != null){//转发其余下载进度
                    zipDesc.listener.onDownloadProgress(zipUrl, "", progress);
                }
            }
        }

    }

    /**
     * 封装 h5文件.zip 下载信息
     */
    public static class ZipDesc{
        public String fileMd5;//.zip文件的md5值
        public DownloadListener listener;//下载结果回调监听器
        public String zipUrl;//.zip文件的地址
    }
}
