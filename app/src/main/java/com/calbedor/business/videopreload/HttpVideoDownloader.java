/*
 * Downloads the start of a video over HTTP into a ".temp" file beside the target path, stops once
 * a size cap or a size-and-fraction threshold is reached, then renames the temp file to the
 * target. The byte count written so far is saved in a ".cfg" file next to the temp file. A later
 * call sends a Range request starting from the smaller of that count and the temp file's length.
 * Progress, success and failure go to an optional listener through a wrapper that skips a null
 * listener and sends progress only in steps of five percent. Another thread may call stop(), which
 * the read loop checks after each chunk.
 */
package com.calbedor.business.videopreload;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.business.videopreload.utils.LogUtils;
import com.calbedor.business.videopreload.utils.StorageUtils;
import com.calbedor.commontools.java.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpVideoDownloader {
	/**
	 * Number of reads between writes of the resume count to the .cfg file; the count is also
	 * written once the total size is reached.
	 */
	private static final int CACHE_FREQ = 10;
    private static final int WRITE_BUFFER_LENGTH = 4096;

    private static final String DOWNLOAD_CONFIG_FILE_SUFFIX = ".cfg";

    /**
     * Volatile because stop() is called from other threads while download() runs; download()
     * clears it at the start, so a stop() made before that call has no effect.
     */
    private volatile boolean mStop;
    public void  stop(){
        mStop = true;
    }

    /**
     * Overwritten by each download() call, so with several asyncDownload() calls on one instance
     * the getters return the latest request.
     */
    private String mFileUrl;
    private String mFilePath;
    /**
     * Thresholds read in the download loop: stop at 2 MiB (2,097,152 bytes) minus 10, or once past
     * 300 KiB (307,200 bytes) and past this fraction of the total. They are public so
     * VideoPreloadInfo can set them.
     */
    public long mVideoMaxLength = 2 * 1024 * 1024;
    public long mVideoMinLength = 300 * 1024;
    public float mVideoDownloadPercentage = 0.1f;

    public static final int ERROR_CODE_DISK_NOEXIST = 1;
    public static final int ERROR_CODE_DISK_NOSPACE = 2;
    public static final int ERROR_CODE_NETWORK_NOT_AVAILABLE = 11;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_WIFI2MOBILE = 12;
    public static final int ERROR_CODE_NETWORKTYPE_CHANGE_MOBILE2OTHER = 13;
    public static final int ERROR_CODE_STOP_DOWNLOAD = 21;
    
    public interface HttpDownloaderListener{
        void onProgress(String filename, int progress, float sizeMB, float speedKB);
        void onFailed(String fileUrl, int errorCode);
        void onSucceed(String filePath, long downLoadFileSize, long fileSize);
    }
    
    
    /**
     * Runs download() on a new thread for each call; the return value is dropped, so results
     * arrive only through the listener.
     */
    public void asyncDownload(
    			final String fileUrl, 
    			final String filePath, 
    			final HttpDownloaderListener httpDownloaderListener){
    	
    	new Thread(new Runnable() {
			@Override
			public void run() {
				download(fileUrl, filePath, httpDownloaderListener);
			}
		}).start();

    }
    /**
     * Returns the absolute target path on success or null on failure, and calls the listener's
     * onSucceed or onFailed before returning in each case. Blocks on network I/O for the whole
     * transfer.
     */
    public String download(String fileUrl, String filePath, HttpDownloaderListener httpDownloaderListener) {
    	LogUtils.d("HttpDownloader, fileUrl: " + fileUrl + "; filePath-->"+filePath);
    	
        DownloaderListenerWrapper downloaderListenerWrapper = new DownloaderListenerWrapper(httpDownloaderListener);

        mFileUrl = fileUrl;
        mFilePath = filePath;

        mStop = false;

        // If external storage is not mounted, the call ends at once with ERROR_CODE_DISK_NOEXIST,
        // before any file or connection is touched.
        if (!StorageUtils.isExternalStorageMounted()) {
            downloaderListenerWrapper.onFailed(fileUrl, ERROR_CODE_DISK_NOEXIST);
            return null;
        }

        HttpURLConnection connection = null;
        File file = null;
        InputStream inputStream = null;
        RandomAccessFile fileOutputStream = null;

        String tempFilePath = null;
        File desFile = null;
        long totalFileSize = 0;
        long lastLength = 0;
        long downloadFileSize = 0;
        // Stays -1 for URL and I/O failures; only a stop request sets a specific code.
        int errorCode = -1;

        boolean ioIsFailed = false;
        try {
            URL url = new URL(fileUrl);
            tempFilePath = filePath + ".temp";
            desFile = new File(filePath);
            // A finished file already at the target is removed so the rename at the end can take
            // its place; the temp file is kept so the download can resume.
            if (desFile.exists()) {
                LogUtils.d("download cancel, File is exist:"+filePath);
                desFile.delete();
            } 
            
            LogUtils.d("download start :" + fileUrl + "; toFile-->"+filePath);

            connection = (HttpURLConnection) url.openConnection();

            // Don't use gzip from the server
            connection.setRequestProperty("Accept-Encoding", "identity");
            
            file = getTempDownloadFile(tempFilePath);
            
            fileOutputStream = new RandomAccessFile(file, "rw");
            // The resume offset is the smaller of the temp file's length and the saved count. For
            // example, a 500,000-byte temp file with a saved count of 409,600 resumes at 409,600
            // and overwrites the bytes after it.
            lastLength = safeGetLastLength(tempFilePath, fileOutputStream.length());

            downloadFileSize = lastLength;

            // Requests bytes from the offset onward, e.g. "bytes=409600-"; an offset of 0 requests
            // the whole file.
            connection.setRequestProperty("Range", genRangeProperty(lastLength));

            fileOutputStream.seek(downloadFileSize);

            connection.setConnectTimeout(60000);
            connection.setReadTimeout(1000 * 120);

            connection.connect();
            inputStream = connection.getInputStream();
            // A server that ignores the range sends the whole file, so writing restarts at byte 0.
            if (downloadFileSize > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                downloadFileSize = 0;
                fileOutputStream.setLength(0);
                fileOutputStream.seek(0);
            }
            // The content length covers only the bytes still to come, so the offset is added. For
            // example, resuming at 409,600 with a 600,000-byte body gives a total of 1,009,600.
            totalFileSize = downloadFileSize + connection.getContentLength();

            byte[] bytes = new byte[WRITE_BUFFER_LENGTH];
            int c;
            int freqMake = 0;

            // Bytes already on disk when this transfer began, kept so the speed counts only newly
            // read bytes.
            long csize = downloadFileSize;

            long startTime = System.currentTimeMillis();

            while ((c = inputStream.read(bytes)) != -1) {

                fileOutputStream.write(bytes, 0, c);
                downloadFileSize += c;
                freqMake++;
                // Saving the count only every tenth read limits file writes. After a crash the
                // resume point trails the data by fewer than ten reads, and the min() in
                // safeGetLastLength keeps it within the temp file.
                if (freqMake % CACHE_FREQ == 0 || downloadFileSize >= totalFileSize) {
                    writeConfig(tempFilePath, downloadFileSize);
                }
                downloaderListenerWrapper.updateProgress(tempFilePath, totalFileSize, downloadFileSize - csize, csize, startTime);
                // Checked after the chunk is written and counted, so a stopped download still
                // keeps that chunk on disk; the exception jumps to the shared cleanup and failure
                // path.
                if (mStop) {
                    errorCode = ERROR_CODE_STOP_DOWNLOAD;
                    throw new StopDownloadException();
                }

                // Preloading stops once enough of the video is cached
                if ((downloadFileSize) >= mVideoMaxLength - 10) {
                	LogUtils.d("AHVideoBizView:下载size："+(double) (downloadFileSize) * 1.0/1024 + " kb--百分比："+(double) (downloadFileSize) * 1.0/totalFileSize);
                	file.renameTo(desFile);
                	break;
                }
                // Both conditions must hold. A 10 MiB video at 0.1 stops just past 1,048,576
                // bytes, while a 1 MiB video stops just past 307,200 because 10% of it (104,857.6)
                // is below the minimum.
                if ((downloadFileSize) > mVideoMinLength && (downloadFileSize) > mVideoDownloadPercentage * totalFileSize) {
                	LogUtils.d("AHVideoBizView:下载size："+(double) (downloadFileSize) * 1.0/1024 + " kb--下载百分比："+(double) (downloadFileSize) * 1.0/totalFileSize);
                	file.renameTo(desFile);
                	break;
                }
            }
            // Also reached when the stream ends first, so short videos are stored whole.
            file.renameTo(desFile);//重命名文件
            
        } catch (MalformedURLException e) {
            ioIsFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            ioIsFailed = true;
            e.printStackTrace();
        } catch (StopDownloadException e) {
            ioIsFailed = true;
        } finally {
            closeStream(inputStream);
            // A close failure on the output file counts as a failed download. So does a null
            // output file, since closeStream returns false for null.
            ioIsFailed = ioIsFailed || !closeStream(fileOutputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        
        // The .cfg file is deleted on both outcomes, so a call after a failure resumes from 0 even
        // if the .temp file remains.
        if (desFile != null && !ioIsFailed) {
            LogUtils.d("File: " + fileUrl + " download complete");
                        
            downloaderListenerWrapper.onSucceed(desFile.getAbsolutePath(), downloadFileSize, totalFileSize);

            deteleConfig(tempFilePath);
            
            return desFile.getAbsolutePath();

        } else {
            LogUtils.e("File:" + fileUrl + " download failed");
            downloaderListenerWrapper.onFailed(fileUrl, errorCode);
            
            deteleConfig(tempFilePath);
            return null;
        }
    }

    /**
     * Forwards callbacks to a listener that may be null; each download() call makes its own
     * instance, so progress throttling restarts at 0 every time.
     */
    static class DownloaderListenerWrapper{

        private static final long KB = 1024;
        private static final long MB = 1024 * KB;

        private HttpDownloaderListener mHttpDownloaderListener;

        public DownloaderListenerWrapper(HttpDownloaderListener httpDownloaderListener){
            mHttpDownloaderListener = httpDownloaderListener;
        }

        private int lastProgress = 0;

        private void updateProgress(String filename, long fileSize, long downLoadFileSize, long downLoadFileSizeStart, long startTime) {
            // Percentage of the whole file held so far, counting bytes from earlier attempts. Only
            // a rise of five points or more since the last report gets through, e.g. 6% after 0%
            // is reported, then nothing until 11%.
            int progress = (int) ((downLoadFileSize + downLoadFileSizeStart) * 100 / fileSize);
            if(5 > progress - lastProgress){
                return;
            }
            lastProgress = progress;
            // Speed in KB per second counts only bytes read in this transfer; getDiffTime clamps
            // the elapsed time to at least 0.01 s so the division never uses zero.
            float speed = (downLoadFileSize / (float) KB) / getDiffTime(startTime);
            LogUtils.v("[updateProgress]filename-->" + filename + "; fileSize-->" + fileSize + "; downLoadFileSize-->" + downLoadFileSize
                    + "; progress-->" + progress + "; speed-->" + speed + "; time-->" + getDiffTime(startTime));
            if(null != mHttpDownloaderListener) {
                mHttpDownloaderListener.onProgress(filename, progress, (float) fileSize / MB, speed);
            }
        }

        private float getDiffTime(long startTime) {
            float time = (System.currentTimeMillis() - startTime) / 1000f;
            if (time < 0.01f) {
                return 0.01f;
            }
            return time;
        }

        public void onFailed(String url, int errorCode){
            if(null != mHttpDownloaderListener) {
                mHttpDownloaderListener.onFailed(url, errorCode);
            }
        }

        public void onSucceed(String filePath, long downLoadFileSize, long fileSize){
            if(null != mHttpDownloaderListener) {
                // Sends a final 100% progress with the size measured on disk and zero speed, then
                // the success callback.
                mHttpDownloaderListener.onProgress(filePath, 100, (float) FileUtils.getFileSizes(new File(filePath)) / MB, 0);
                mHttpDownloaderListener.onSucceed(filePath, downLoadFileSize, fileSize);
            }
        }


    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * An existing temp file is kept, not truncated, so its bytes can be resumed.
     */
    private File getTempDownloadFile(String tempFilePath) throws IOException{
        File file =  new File(tempFilePath);
        if(!file.exists()){
            file.createNewFile();
        }else{
        	LogUtils.v("getTempDownloadFile, Exists-->"+tempFilePath);
        }
        return file;
    }
    
    

    private String genRangeProperty(long lastRangeValue){
    	LogUtils.i("safeGetLastLength-->" + lastRangeValue);
    	String range = "bytes=" + lastRangeValue + "-";
        return range;
    }

    private long safeGetLastLength(String filePath, long fileLength){
        return Math.min(fileLength, readConfig(filePath));
    }

    /**
     * Reads at most 32 bytes of the .cfg text and parses them with StringUtils.getLong; a missing
     * file, empty content or read error gives 0.
     */
    private long readConfig(String filePath) {
        File config = new File(getDownloadConfigFile(filePath));
        if (!config.exists()) {
            return 0;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(config);
            byte[] bytes = new byte[32];
            int length = is.read(bytes);
            if (length > 0) {
                String value = new String(bytes, 0, length);
                return StringUtils.getLong(value, 0);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(is);
        }
        return 0;
    }

    /**
     * Overwrites the .cfg file with the count as text; the result comes only from closing the
     * stream.
     */
    private boolean writeConfig(String filePath, long value){
        String text = StringUtils.Long2Str(value);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(getDownloadConfigFile(filePath));
            os.write(text.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            return closeStream(os);
        }
    }

    private void deteleConfig(String tempFilePath){
        FileUtils.deleteFile(getDownloadConfigFile(tempFilePath));
    }

    /**
     * Builds the path of the resume-count file by appending ".cfg", e.g. "a.mp4.temp" becomes
     * "a.mp4.temp.cfg".
     */
    private String getDownloadConfigFile(String filePath){
        return filePath + DOWNLOAD_CONFIG_FILE_SUFFIX;
    }

    /**
     * Returns true only when a non-null stream closed without an IOException.
     */
    private boolean closeStream(Closeable c) {
        if (c == null)
            return false;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getFileUrl() {
        return mFileUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }
    
    /**
     * Thrown inside the read loop when a stop is requested, so it reaches the same cleanup and
     * failure reporting as I/O errors.
     */
    class StopDownloadException extends Exception {

    }

}
