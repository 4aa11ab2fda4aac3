/*
 * Downloads one URL into a file and reports progress to two groups of listeners. run() skips
 * preload tasks when the preload cache is over its limit. Otherwise it announces the start,
 * recreates the file, streams the HTTP body into it with writeFileFromInput, renames it with
 * renameFile and announces the result; on any error it announces failure and deletes the partial
 * file. The listener sets are shared between the running thread and callers of the register and
 * remove methods, so each access locks the instance. The sets are emptied when run() ends.
 */
package com.calbedor.advertsdk.common.download;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class SimpleHttpDownloader implements Runnable {

    private static final int BUFFER_SIZE = 2048;

    private String url;
    private String filePath;
    private String finalFileName;
    private String cacheKey;
    /**
     * Holds 1 when the five-argument constructor got true and 0 otherwise; both constructors
     * overwrite the -1 initial value.
     */
    private int isProload = -1;

    private Set<DownloadListener> outerListeners;
    private Set<InternalDownloadListener> internalListeners;

    public SimpleHttpDownloader(String cacheKey, String url, String filePath, String finalFileName) {
        this(cacheKey, url, filePath, finalFileName, false);
    }

    public SimpleHttpDownloader(String cacheKey, String url, String filePath, String finalFileName, boolean isProload) {
        this.cacheKey = cacheKey;
        this.url = url;
        this.filePath = filePath;
        this.finalFileName = finalFileName;
        this.isProload = isProload ? 1 : 0;
    }

    @Override
    public void run() {
        // A preload task over the cache limit clears its listeners and returns, so they get no
        // progress callback at all.
        if(isProload == 1 && AdvertPreloadFileUtil.isExceedMaxCache()){
            clearLisner();
            return;
        }
        File msgFile = null;
        try {
            onDownloadProgress(cacheKey, url, null, 144);
            msgFile = new File(filePath);
            // Deleting and recreating leaves an empty file, so bytes from an earlier, longer
            // download never survive behind a shorter body.
            if (msgFile.exists()) {
                msgFile.delete();
            }
            msgFile.createNewFile();
            // Only non-preload tasks with a key record it, as the decimal string of its hashCode;
            // a key whose hashCode is -42 is saved as "-42".
            if(this.isProload == 0 && this.cacheKey != null){
                AdvertFixedFileRecorder.saveFileKey(String.valueOf(this.cacheKey.hashCode()));
            }
            writeFileFromInput(msgFile, getInputStreamFormUrl(url));
            // The finish notification carries whatever renameFile returns, which is null when the
            // rename fails.
            String backPath = renameFile(msgFile, finalFileName);
            onDownloadProgress(cacheKey, url, backPath, 146);
        } catch (Exception e) {
            onDownloadProgress(cacheKey, url, null, 147);
            if (msgFile != null) {
                msgFile.delete();
            }
            L.e(L.TAG, e.getMessage());
        } finally{
            // Runs on every exit path, so listeners are detached once the task ends.
            clearLisner();
        }
    }

    /**
     * Moves the file to targetFileName in the same directory, so "/a/b/tmp" with "x.mp4" becomes
     * "/a/b/x.mp4". If the target already exists, its path is returned and the source stays in
     * place. A missing source, an empty name or a failed rename returns null.
     */
    public String renameFile(File srcFile, String targetFileName) {
        if (srcFile != null && srcFile.exists() && !TextUtils.isEmpty(targetFileName)) {
            String srcPath = srcFile.getAbsolutePath();
            String parentPath = srcPath.substring(0, srcPath.lastIndexOf(File.separator) + 1);
            File targetFile = new File(parentPath + targetFileName);
            if (targetFile.exists()) {
                return targetFile.getAbsolutePath();
            } else {
                if (srcFile.renameTo(targetFile)) {
                    return targetFile.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Internal listeners also receive the url, while outer listeners get only the key, path and
     * code. Each set is copied under the lock, so callbacks can register or remove listeners
     * without disturbing the loop.
     */
    private void onDownloadProgress(String cacheKey, String url, String filePath, int process) {
        Set<InternalDownloadListener> internals;
        synchronized (this) {
            internals = internalListeners == null ? null : new HashSet<InternalDownloadListener>(internalListeners);
        }
        if (internals != null) {
            for (InternalDownloadListener internalDownloadListener : internals) {
                if (internalDownloadListener != null) {
                    internalDownloadListener.onDownloadProgress(cacheKey, url, filePath, process);
                }
            }
        }
        // Copied after the internal listeners ran, so a listener added while the task was still
        // listed is not missed.
        Set<DownloadListener> outers;
        synchronized (this) {
            outers = outerListeners == null ? null : new HashSet<DownloadListener>(outerListeners);
        }
        if (outers != null) {
            for (DownloadListener downloadListener : outers) {
                if (downloadListener != null) {
                    downloadListener.onDownloadProgress(cacheKey, filePath, process);
                }
            }
        }
    }

    /**
     * HttpURLConnection makes getInputStream throw for an HTTP error status or a connect or read
     * stall past 15 seconds, and both reach run()'s failure branch.
     */
    public InputStream getInputStreamFormUrl(String urlString) throws Exception {
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(15000/*milliseconds*/);
        urlConnection.setReadTimeout(15000/*milliseconds*/);
        return urlConnection.getInputStream();
    }

    /**
     * Copies until read reports end of stream, then closes both streams even on failure; errors
     * while closing are logged rather than thrown.
     */
    public void writeFileFromInput(File file, InputStream inputStream) throws Exception {
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                L.e(L.TAG, e.getMessage());
            }
        }
    }

    /**
     * The set is created on first use, and because it is a HashSet, registering the same listener
     * twice stores it once.
     */
    public synchronized void registerInternalDownloadListener(InternalDownloadListener downloadListener) {
        if (internalListeners == null) {
            internalListeners = new HashSet<InternalDownloadListener>();
        }
        internalListeners.add(downloadListener);
    }

    public synchronized void removeInternalDownloadListener(InternalDownloadListener downloadListener) {
        if (internalListeners != null) {
            internalListeners.remove(downloadListener);
        }
    }

    public synchronized void registerDownloadListener(DownloadListener downloadListener) {
        if (outerListeners == null) {
            outerListeners = new HashSet<DownloadListener>();
        }
        outerListeners.add(downloadListener);
    }

    public synchronized void removeDownloadListener(DownloadListener downloadListener) {
        if (outerListeners != null) {
            outerListeners.remove(downloadListener);
        }
    }

    private synchronized void clearLisner(){
        if(internalListeners != null){
            internalListeners.clear();
        }
        if(outerListeners != null){
            outerListeners.clear();
        }
    }

}
