/*
 * Turns a zip archive URL into the path of an unpacked index.html on disk, downloading the archive
 * only when the disk cache has no folder for that URL. On a miss, getLocalPath and downloadZipFile
 * record a ZipDesc keyed by the URL's hash and hand the URL to SimpleFileDownLoadManager with this
 * object as listener. onDownloadProgress then finds that record, checks the archive's MD5, unzips
 * it into a cache folder, deletes the archive and passes the entry file path to the caller's
 * listener.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertsdk.business.view.util.FileUtil;
import com.calbedor.advertsdk.common.util.L;

import java.io.File;

public class ZipFileDownloadManager implements DownloadListener {
	
	private static ZipFileDownloadManager instance;
	private static final String ENTITY_FILENAME = "index.html";
	
	/**
	 * Pending downloads keyed by zipUrl.hashCode(); a second request for the same URL before
	 * completion overwrites the record, so only the latest listener is called back.
	 */
	private SparseArray<ZipDesc> mDownloadingTasks = new SparseArray<ZipDesc>();
	private ZipDiskCache mZipDiskCache;
	
	public static ZipFileDownloadManager getInstance() {
		if (instance == null) {
			instance = new ZipFileDownloadManager();
		}
		return instance;
	}
	
	public void getLocalPath(String zipUrl, String fileMd5, final DownloadListener listener) {
		L.i(L.TAG, "getLocalPath with listener zipUrl:" + zipUrl);
		if (!TextUtils.isEmpty(zipUrl)) {
			// A cache hit returns folder plus index.html, which is reported at once with the same
			// 146 value a finished download uses.
			String localPath = getLocalPath(zipUrl);
			L.i(L.TAG, "downloadZipFile localPath:" + localPath);
			if (TextUtils.isEmpty(localPath)) {
				ZipDesc zipDesc = new ZipDesc();
				zipDesc.fileMd5 = fileMd5;
				zipDesc.zipUrl = zipUrl;
				zipDesc.listener = listener;
				mDownloadingTasks.put(zipUrl.hashCode(), zipDesc); //记录
				
				// The URL is passed as both task id and download key, so the taskId arriving in
				// onDownloadProgress hashes to the key stored above.
				SimpleFileDownLoadManager.getInstance().getFile(zipUrl, zipUrl, this);
			} else {
				if (listener != null) {
					listener.onDownloadProgress(zipUrl, localPath, 146);
				}
			}
		} else {
			// A null or empty URL is answered with 147 and an empty path; no download starts.
			if (listener != null) {
				listener.onDownloadProgress(zipUrl, "", 147);
			}
		}
	}
	
	/**
	 * Same flow without a listener: a cache hit does nothing, and a finished download is only
	 * verified and unpacked.
	 */
	public void downloadZipFile(String zipUrl, String fileMd5){
		L.i(L.TAG,"downloadZipFile zipUrl:"+zipUrl);
		if(!TextUtils.isEmpty(zipUrl)){

			String localPath = getLocalPath(zipUrl);
			L.i(L.TAG,"downloadZipFile localPath:"+localPath);
            if(TextUtils.isEmpty(localPath)){
            	ZipDesc zipDesc = new ZipDesc();
            	zipDesc.fileMd5 = fileMd5;
            	zipDesc.zipUrl = zipUrl;
            	mDownloadingTasks.put(zipUrl.hashCode(), zipDesc); //记录
            	
                SimpleFileDownLoadManager.getInstance().getFile(zipUrl, zipUrl, this);
            }
		}
	}
	
	public String getLocalPath(String zipUrl){
		return getLocalFileByKey(zipUrl);
	}
	
	private String getLocalFileByKey(String key) {

        String filePath="";
        if (!TextUtils.isEmpty(key)) {
            // The cache is opened on the first lookup; onDownloadProgress uses mZipDiskCache
            // directly, relying on every download having started after such a lookup.
            if (mZipDiskCache == null) {
                mZipDiskCache = ZipDiskCache.openCache();
            }
            filePath=mZipDiskCache.containsKey(key);
            L.i(L.TAG, "ZipFileDownloadManager getLocalFile filePath:" + filePath);
            if(!TextUtils.isEmpty(filePath)){
                // For example, a cached folder /cache/abc becomes /cache/abc/index.html.
                filePath=filePath+ File.separator+ENTITY_FILENAME;
            }
            L.i(L.TAG, "getLocalFileByKey filePath:" + filePath);
        }
        return filePath;
    }

	@Override
	public void onDownloadProgress(String taskId, String desFilePath,
			int progress) {

		synchronized (ZipFileDownloadManager.class) {
			ZipDesc zipDesc = null;
			if (taskId != null) {
				zipDesc = mDownloadingTasks.get(taskId.hashCode());
			}
			if (zipDesc != null) { //本类下载问题
				// Only 146 with a path removes the record and unpacks; any other value is
				// forwarded with an empty path and the record is kept for later callbacks.
				if (progress == 146 && !TextUtils.isEmpty(desFilePath)) {
					mDownloadingTasks.remove(taskId.hashCode());
					File zipFile = new File(desFilePath);
					if (!zipFile.exists()) {
						L.e(L.TAG, "zipUrl:"+taskId + " download desFilePath:" + desFilePath + " not exist");
						if (zipDesc.listener != null) {
							zipDesc.listener.onDownloadProgress(taskId, "", 147);
						}
						return;
					}
					boolean verifySuccess = FileUtil.fileMd5Val(zipFile, zipDesc.fileMd5);
					if (!verifySuccess) {
						L.e(L.TAG, "desFilePath :" + desFilePath + " verify failed!");
						if (zipDesc.listener != null) {
							zipDesc.listener.onDownloadProgress(taskId, "", 147);
						}
						return;
					}
					
	                //创建缓存保存文件的文件夹
					String destFolders = mZipDiskCache.createCacheFilePath(taskId);
					boolean unZipSuccess = FileUtil.upZipFile(zipFile, destFolders);
					if (!unZipSuccess) {
						L.e(L.TAG, "desFilePath :" + desFilePath + " unzip failed!");
						if (zipDesc.listener != null) {
							zipDesc.listener.onDownloadProgress(taskId, "", 147);
						}
						return;
					}
					
					// The archive is deleted only after a successful unzip; the earlier failure
					// returns leave it in place.
					FileUtil.deleteFiles(zipFile);
					L.i(L.TAG,"下载H5文件完成并成功解压到："+destFolders);
					if (zipDesc.listener != null) {
						zipDesc.listener.onDownloadProgress(taskId, destFolders + File.separator + ENTITY_FILENAME, progress);
					}

				} else {
					if (zipDesc.listener != null) {
						zipDesc.listener.onDownloadProgress(taskId, "", progress);
					}
				}
			}
		}	
	}
	
	public static class ZipDesc {
		public String fileMd5;
		public String zipUrl;
		public DownloadListener listener;
	}
}
