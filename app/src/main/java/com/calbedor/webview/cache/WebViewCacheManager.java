/*
 * Central entry point for the WebView offline cache. It holds a WebViewConfig, maps a URL to
 * cachePath[/res]/md5(url)+suffix, and answers whether that file exists or is stale. It also reads
 * an entry back, hands writes to DownloadThreadPool and empties the folder. init should run first:
 * concatFile, saveCache, clearCache and setCachePath use mWebViewConfig directly, and only
 * getWebViewConfig fills in a default.
 */
package com.calbedor.webview.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.webview.config.WebViewConfig;
import com.calbedor.webview.util.MD5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewCacheManager {
    private static WebViewCacheManager mInstance;
    private WebViewConfig mWebViewConfig;

    /**
     * Lazily creates the shared instance on first call, without locking.
     */
    public static WebViewCacheManager getInstence() {
        if (null == mInstance) {
            mInstance = new WebViewCacheManager();
        }
        return mInstance;
    }
    /** whether a Toast may be shown **/
    private boolean isCanShowToast = true;

    /**get CanShowToast value**/
    public boolean isCanShowToast() {
        return isCanShowToast;
    }

    /**set CanShowToast value**/
    public void setCanShowToast(boolean isCanShowToast) {
        this.isCanShowToast = isCanShowToast;
    }

    /** init method.should call at first.**/
    public void init(WebViewConfig webViewConfig) {
        this.mWebViewConfig = webViewConfig;
    }

    /**
     * The default is stored, so later calls and the other methods see the same config object.
     */
    public WebViewConfig getWebViewConfig() {
        if (null == mWebViewConfig) {
            mWebViewConfig = buildDefaultWebViewConfig();
        }
        return mWebViewConfig;
    }

    /**
     * Default: offline cache off, no filter, the storage-based root path, URL overriding and
     * custom view off.
     */
    private WebViewConfig buildDefaultWebViewConfig() {
        WebViewConfig defaultConfig = new WebViewConfig();
        defaultConfig.setmCacheEnable(false)//关闭离线功能
                .setmCacheFilter(null)
                .setmCachePath(buildDefaultRootPath())
                .setShouldOverLoadingURL(false)
                .setUseCustomView(false);
        return defaultConfig;
    }

    /**build default html file cache parent folder path**/
    private String buildDefaultRootPath() {
        String rootPath;
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory()
                    + File.separator + "autohomemain" + "/cache";
        } else {
            File file = Environment.getDataDirectory();
            rootPath = file + File.separator + "autohomecache";
        }
        return rootPath;
    }

    /**
     * Checks existence only; age is judged separately by isExpired.
     */
    public boolean hasCache(String url, String suffix, boolean isRes) {
        File cacheFile = concatFile(url,suffix,isRes);
        if (cacheFile != null && cacheFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public String getCachePath(String url, String suffix, boolean isRes){
        File cacheFile = concatFile(url,suffix,isRes);
        if (cacheFile != null && cacheFile.exists()) {
            return cacheFile.getAbsolutePath();
        }
        return null;
    }

    /**
     * A missing file counts as not expired, so callers pair this with hasCache; e.g. validity
     * 3600000 ms and a file two hours old gives 7200000 > 3600000, so true, while exactly 3600000
     * gives false.
     */
    public boolean isExpired(String url,long expiredValidity,String suffix,boolean isRes) {
        File cacheFile = concatFile(url,suffix,isRes);
        if (cacheFile != null && cacheFile.exists()) {
            long lastCacheTime = cacheFile.lastModified();
            long result = System.currentTimeMillis() - lastCacheTime;
            if (result > expiredValidity) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Must build the same path that DownloadThreadPool writes, or lookups will miss; it never
     * returns null, so the null checks in callers never fire.
     */
    private File concatFile(String url,String suffix,boolean isRes) {
        StringBuffer tmpPath = new StringBuffer();
        tmpPath.append(mWebViewConfig.getmCachePath());
        tmpPath.append(File.separator);
        if(isRes){
            tmpPath.append("res");
            tmpPath.append(File.separator);
        }
        File cacheFile = new File(tmpPath.append(MD5.md5(url)).append(suffix).toString());
        return cacheFile;
    }

    /**
     * Writing is asynchronous, so hasCache may still be false right after this returns.
     */
    public void saveCache(final String url, final String suffix, final String body, final boolean isRes) {
        DownloadThreadPool.getInstance().addCache(mWebViewConfig.getmCachePath(),
                url, suffix, body, mWebViewConfig.getmCacheExpireValidity(), isRes);
    }


    /**
     * Returns true whenever a path is configured, even if some deletes fail; only files are
     * removed and the folder tree stays.
     */
    public boolean clearCache() {
        try {
            if (!TextUtils.isEmpty(mWebViewConfig.getmCachePath())) {
                deleteAllFile(new File(mWebViewConfig.getmCachePath()));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected File getCacheAbsolutePath(){
        return new File(mWebViewConfig.getmCachePath());
    }

    public void setCachePath(String path){
        mWebViewConfig.setmCachePath(path);
    }

    /**
     * A null file is ignored and a null listFiles result counts as an empty folder; directories
     * are walked but not deleted themselves.
     */
    protected void deleteAllFile(File file){
        if (null!= file) {
            if(file.isDirectory()){
                File[] files = file.listFiles();
                int length = 0;
                if(null != files){
                    length = files.length;
                }
                for(int i = 0; i < length; i++){
                    deleteAllFile(files[i]);
                }
            }else if(file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Reads with the platform default charset and ends every line with "\n", so "\r\n" becomes
     * "\n" and a final newline is always added; returns null if the file is missing or reading
     * fails.
     */
    public String readCacheContent(String path) {
        try {
            StringBuffer sb = new StringBuffer();
            File file = new File(path);
            InputStream instream = new FileInputStream(file);
            try {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader br = new BufferedReader(inputreader);
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                return sb.toString();
            } finally {
                instream.close();
            }
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File does not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }
        return null;
    }

}
