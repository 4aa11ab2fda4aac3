package com.pingan.anydoor.hybird.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.pingan.anydoor.hybird.activity.RYMWebViewClient;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.mini.sdk.common.utils.MFileProvider;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Sets up a plugin WebView (user agent, page client, downloads) and releases it again. Files the
 * page downloads go to one folder, which delDownloadFile empties.
 */
public class WebViewHelper {

    private static final String TAG = "WebViewHelper";
    private static final String DOWNLOAD_DIR = "anydoor_download";

    private RYMManifestWebView webView;
    private Context context;

    public WebViewHelper(RYMManifestWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void initWebview() {
        if (webView == null) {
            return;
        }
        webView.setHFWebViewUserAgent("/anyDoor_V" + AnydoorInfoInternal.getInstance().sdkVersion);
        webView.setHFWebViewTextZoom();
        RYMWebViewClient client = new RYMWebViewClient();
        client.setContext(context);
        webView.setHFWebViewClient(client);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                download(url, contentDisposition, mimetype);
            }
        });
    }

    private File getDownloadDir() {
        if (context == null) {
            return null;
        }
        return new File(context.getCacheDir(), DOWNLOAD_DIR);
    }

    private void download(String url, String contentDisposition, final String mimetype) {
        File dir = getDownloadDir();
        if (dir == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            openInSystem(Uri.parse(url), null);
            return;
        }
        final File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
        final Context appContext = context.getApplicationContext();
        DownloadNetManager.download(url, file, new DownloadProgressListener() {
            @Override
            public void onProgress(long total, long current, boolean isDone) {
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    Uri uri = MFileProvider.getUriForFile(appContext, appContext.getPackageName() + ".anydoor.fileProvider", file);
                    openInSystem(uri, mimetype);
                } catch (Exception e) {
                    Logger.e(TAG, "open download failed: " + e);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger.d(TAG, "download failed: " + errorMsg);
            }
        });
    }

    private void openInSystem(Uri uri, String mimetype) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (TextUtils.isEmpty(mimetype)) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimetype);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "no app to open " + uri);
        }
    }

    /**
     * Deletes what the pages downloaded.
     */
    public void delDownloadFile() {
        deleteAll(getDownloadDir());
    }

    private static void deleteAll(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * Goes back in the page history when there is any.
     *
     * @return true when it went back, false when there is nothing left to go back to
     */
    public boolean webviewGoBack(Activity activity) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.releaseLocal();
            webView.destroy();
            webView = null;
        }
        context = null;
    }

    /**
     * Old WebViews keep the first window manager they see in a static field, which holds on to
     * the activity; this sets that field to the given one, or clears it with null. Newer systems
     * have no such field, and nothing happens.
     */
    public static void setConfigCallback(WindowManager windowManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        try {
            Field field = Class.forName("android.webkit.WebView").getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);
            if (configCallback == null) {
                return;
            }
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
            Logger.d(TAG, "setConfigCallback: " + e);
        }
    }
}
