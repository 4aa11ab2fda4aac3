/*
 * Applies a remotely configured icon and scheme to one main-activity tab. showAndUpdateIcon stores
 * two flags and registers a config listener; each accepted config goes to initTabDrawable, which
 * checks the fields, reports a show PV, and sets the scheme if the scheme flag is on. If the icon
 * flag is on, it either downloads a JSON file to a fixed cache path and parses it into a Lottie
 * composition on a background task, or loads two bitmaps and combines them into a state drawable.
 * The flags, bitmaps, composition and drawable are instance state shared between these callbacks,
 * so the flags must be set before a config arrives.
 */
package com.miravex.autohome.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import com.airbnb.lottie.LottieComposition;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.mainlib.listener.MainTabChangeListener;
import com.calbedor.mainlib.servant.MainTabConfigServant;
import com.miravex.autohome.MainActivity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主导航lottie渲染模块
 */

public class NavSkinModule {
    private final static String TAG = "NavSkinModule";

    /**
     * 动画文件缓存地址及名字
     */
    private final static String TAB_JSON_FILE = "tab_config.json";
    /**
     * Cast from the constructor argument; all UI updates and the files directory come through it.
     */
    private MainActivity activity;
    /**
     * Cached files-directory path with a trailing separator, built on first use.
     */
    private String mActivityIconPath;//json缓存地址

    /**
     * Both flags default to false until showAndUpdateIcon sets them. While they stay false a
     * config only triggers the PV report.
     */
    private boolean isUseOldScheme;//是否采用的是老的Scheme
    private boolean isUseOldIcon;//是否采用的是老的Icon

    /**
     * 第四tab动画
     */
    public LottieComposition mTabComposition;
    /**
     * Optional; when null, a loaded composition is stored but nobody is notified.
     */
    private LoadCompositionListener mLoadCompositionListener;
    /**
     * 第四tab对应的Drawable，静态图
     */
    public StateListDrawable mTabListDrawable;
    /**
     * 第四tab对应的Normal Bitmap
     */
    private Bitmap mTabNormalBitmap;
    /**
     * 第四tab对应的Select Bitmap
     */
    private Bitmap mTabSelectBitmap;

    /**
     * The cast throws ClassCastException for any Activity that is not a MainActivity.
     */
    public NavSkinModule(Activity activity) {
        this.activity = (MainActivity) activity;
    }

    private String getActivityIconDir() {
        // Lazy init. Appending TAB_JSON_FILE to this result gives the cache file path, the files
        // directory plus tab_config.json.
        if (mActivityIconPath == null) {
            mActivityIconPath = activity.getFilesDir().toString() + File.separator;
        }
        return mActivityIconPath;
    }


    /**
     * 根据 scheme 和 json Path 初始化 tab 动画部分图层
     */
    public void initTabDrawable(String scheme, String name, String jsonIcon, String normalIcon, String selectIcon) {
        // Any exception during setup is printed and swallowed, so a bad config never reaches the
        // caller.
        try {
            // jsonIcon is deliberately not required: an empty one selects the static bitmap path
            // below.
            if (TextUtils.isEmpty(scheme)
                    || TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(normalIcon) ||
                    TextUtils.isEmpty(selectIcon)) {
                LogUtil.e(TAG, "main tab 配置参数不全");
                return;
            }


            // Reported for every valid config, before the activity check and regardless of either
            // flag.
            TabPvUtil.getInstance().reportTab4ShowPv();
            LogUtil.i(TAG, "==> main tab 配置检查通过 scheme<==" + scheme + " jsonIcon" + jsonIcon);
            if (activity != null) {
                if (isUseOldScheme) {
                    activity.setTabScheme(scheme, name);//设置第四tab对应的scheme信息
                }
                if (isUseOldIcon) {
                    // A non-empty JSON URL takes priority over the two static images, which are
                    // then not loaded at all.
                    if (!TextUtils.isEmpty(jsonIcon)) {
                        // Called before the download starts, so it runs even if the download or
                        // parse later fails.
                        activity.setNavSkinIcon();
                        loadJsonFile(jsonIcon);
                    } else {
                        LogUtil.d(TAG, "加载默认静态图片");
                        //加载默认的静态图片
                        AHPictureHelper.getInstance().loadBitmap(normalIcon, new BitmapLoadListener() {
                            @Override
                            public void onSuccess(final String key, final Bitmap bitmap) {
                                // A successful callback with a null bitmap is ignored, so the
                                // drawable is never built from that load.
                                if (bitmap != null) {
                                    LogUtil.i(TAG, "生成tab normal drawable");
                                    mTabNormalBitmap = bitmap;
                                    checkAndSetTabListDrawable();
                                }
                            }

                            @Override
                            public void onFailure(String key, Throwable e) {
                                // Failures are only logged; the tab keeps its current icon.
                                LogUtil.e(TAG, "tab normal 对应的 Drawable 生成失败" + e);
                            }
                        });
                        AHPictureHelper.getInstance().loadBitmap(selectIcon, new BitmapLoadListener() {
                            @Override
                            public void onSuccess(final String key, final Bitmap bitmap) {
                                if (bitmap != null) {
                                    LogUtil.i(TAG, "生成tab select drawable");
                                    mTabSelectBitmap = bitmap;
                                    checkAndSetTabListDrawable();
                                }
                            }

                            @Override
                            public void onFailure(String key, Throwable e) {
                                LogUtil.e(TAG, "tab select 对应的 Drawable 生成失败" + e);
                            }
                        });
                    }
                }

            } else {
                LogUtil.d(TAG, "activity is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查底部动画tab配置信息
     */
    public void checkMainTabConfig() {
        LogUtil.d("MainTabConfig", "检查底部tab配置");
        // Configs arrive through this listener, so the tab is updated whenever a config is
        // received, not only once.
        MainTabChangeListener.addMainTabReceiveListener(new MainTabChangeListener.MainTabReceiveListener() {
            @Override
            public void onMainTabReceive(final MainTabConfigServant.MainTabConfig config) {
                LogUtil.d("MainTabConfig", "接口返回tab配置 name:" + config);
                if (config != null) {
                    //首次进入的这次请求，如果用户已点击过第四个Tab则不处理
                    if (config.isRequestFromInit && MainActivityInit.sIsClicked4thTab) {
                        return;
                    }

                    // Fields are passed through unchanged; initTabDrawable does the validation.
                    initTabDrawable(config.scheme, config.name, config.jsonIcon, config.normalIcon, config.selectIcon);
                }
            }

            @Override
            public void onMainTabFailure(String msg) {

            }
        });

    }


    /**
     * 合成 Tab Icon Drawable
     */
    private void checkAndSetTabListDrawable() {
        LogUtil.i(TAG, "检查Icon Drawable 合成 Tab Icon");
        // Both bitmaps must be present; the first callback to finish returns here.
        if (mTabNormalBitmap == null) {
            LogUtil.i(TAG, "mTabNormalBitmap 未生成");
            return;
        }

        if (mTabSelectBitmap == null) {
            LogUtil.i(TAG, "mTabSelectBitmap 未生成");
            return;
        }
        try {
            // 48 by 53 dp converted to pixels; at density 3.0 this is 144 by 159 px.
            int drawableWidth = ScreenUtils.dpToPxInt(activity, 48f);
            int drawableHeight = ScreenUtils.dpToPxInt(activity, 53f);
            mTabListDrawable = setListDrawable(mTabNormalBitmap, mTabSelectBitmap, drawableWidth, drawableHeight);
            // Applying the drawable goes through the activity's handler, so setTabConfigDrawable
            // runs on that handler's thread whichever thread delivered the bitmap.
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "开始设置Tab Icon");
                    activity.setTabConfigDrawable(mTabListDrawable);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示默认图
     * 加载动画
     */
    public void showAndUpdateIcon(boolean _isOldIcon, boolean _isOldScheme) {
        LogUtil.e(TAG, "----> showDefaultIcon");
        // Stored before the listener is registered, so initTabDrawable sees the values chosen for
        // this call.
        isUseOldIcon = _isOldIcon;
        isUseOldScheme = _isOldScheme;
        //去加载包配置
        checkMainTabConfig();
    }


    /**
     * Each call starts a new task with no cancellation of earlier ones. The composition is
     * delivered in onPostExecute on the main thread.
     */
    private void loadJsonFile(String jsonUrl) {
        LogUtil.d(TAG, "开始下载zip包 jsonUrl:" + jsonUrl);
        // On the thread pool several tasks can start at once; each downloads and parses the shared
        // cache file under one lock, in turn.
        new DownLoadJsonFileTask(jsonUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 下载缓存在本地  然后生成动画文件
     */
    private class DownLoadJsonFileTask extends AsyncTask<Void, Void, LottieComposition> {

        /**
         * Overwritten by the constructor; also used by the error reports of this task.
         */
        private String jsonUrl = "";

        public DownLoadJsonFileTask(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        @Override
        protected LottieComposition doInBackground(Void... voids) {
            // Every task uses this same path, which is why the work below is serialized.
            String jsonFile = getActivityIconDir() + TAB_JSON_FILE;
            // The lock is on the class object, not the instance, so tasks from different
            // NavSkinModule objects also wait. Download and parse share one block so no task
            // replaces the file while another is reading it.
            synchronized (NavSkinModule.class) {
                int downLoadSize = downLoadJson(jsonUrl, jsonFile);
                return generateFromFile(jsonFile, downLoadSize);
            }
        }

        /**
         * Downloads into a temp file and swaps it in as the cache file only when its MD5 differs
         * from the current cache. Returns the response's Content-Length, which may be -1 if the
         * header is absent, or 0 if a failure happened before it was read. The value is used only
         * in error reports.
         */
        private int downLoadJson(String requestUrl, String path) {
            FileOutputStream ops = null;
            InputStream is = null;
            HttpURLConnection connect = null;
            // Stays empty unless the copy loop finishes; an empty value marks the download as
            // failed.
            String newPath = "";
            int contentLength = 0;
            try {
                URL url = new URL(requestUrl);
                connect = (HttpURLConnection) url.openConnection();
                connect.setRequestMethod("GET");
                File file = new File(getActivityIconDir());
                // The cache directory may not exist yet on first run.
                if (!file.exists()) {
                    file.mkdirs();
                }
                is = connect.getInputStream();
                //保存文件操作Start
                String tempPath = path + "_temp" + System.currentTimeMillis() + hashCode();
                File f = new File(tempPath);
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();

                contentLength = connect.getContentLength();

                ops = new FileOutputStream(f);
                // 512 KiB buffer; the whole body is copied in chunks until read returns -1.
                byte[] buffer = new byte[1024 * 512];
                int or = -1;
                while ((or = is.read(buffer)) != -1) {
                    ops.write(buffer, 0, or);
                }
                ops.flush();
                //只有完整下载后才使用临时文件
                newPath = tempPath;

            } catch (Exception e) {
                e.printStackTrace();
                // Reports the task's own URL field, not the requestUrl parameter, though they hold
                // the same value here.
                reportError("download fail", jsonUrl, e.getMessage(), "");
            } finally {
                // Streams and connection are closed in finally, so they are released whether or
                // not the copy finished.
                if (null != ops) {
                    try {
                        ops.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != connect) {
                    connect.disconnect();
                }
            }
            // Replacement is attempted only after a complete download.
            if (!TextUtils.isEmpty(newPath)) {
                File newJsonFile = new File(path);
                File testFile = new File(newPath);
                try {
                    // oldMD5 is the hash of the freshly downloaded temp file and newMD5 that of
                    // the current cache file. If hashing throws IOException, the code falls
                    // through and replaces the cache anyway.
                    String oldMD5 = MD5Utils.getFileMD5String(testFile);
                    String newMD5 = MD5Utils.getFileMD5String(newJsonFile);
                    boolean isEquals = oldMD5.equals(newMD5);
                    LogUtil.e(TAG, "NavSkinModule find error : md5 equals " + hashCode() + " equals = " + isEquals);
                    // Same content: the temp file is deleted and the existing cache file is left
                    // untouched for parsing.
                    if (isEquals) {
                        testFile.delete();
                        return contentLength;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The old cache file is deleted and recreated empty before the rename moves the
                // new file onto its path.
                newJsonFile.delete();
                try {
                    newJsonFile.createNewFile();
                } catch (IOException e) {
                    reportError("createNewFile fail", jsonUrl, e.getMessage(), "");
                    e.printStackTrace();
                }
                if (testFile.exists() && testFile.isFile()) {
                    // Hashing the temp file again is done only for debug logging.
                    if (LogUtil.isDebug) {
                        try {
                            Log.d(TAG, "20200826配置的 json 文件下载成功" + MD5Utils.getFileMD5String(testFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The result of renameTo is only logged, not acted on.
                    boolean success = testFile.renameTo(newJsonFile);
                    LogUtil.e(TAG, "NavSkinModule find error : renameTo success " + hashCode() + " rename = " + success);
                } else {
                    LogUtil.e(TAG, "NavSkinModule find error : renameTo error " + hashCode());
                }
            } else {
                // After a failed download the existing cache file is kept, so generateFromFile
                // parses the last good copy if one exists.
                LogUtil.e(TAG, "20200826配置的 json 文件下载失败！");
            }
            return contentLength;
        }

        /**
         * Returns null for an empty name, a missing file, or a parse failure. size is used only in
         * the error report.
         */
        private LottieComposition generateFromFile(String fileName, int size) {
            FileInputStream fileInputStream = null;
            try {
                if (TextUtils.isEmpty(fileName)) {
                    return null;
                }

                File jsonFile = new File(fileName);
                //这里生成动画
                if (jsonFile.exists()) {
                    fileInputStream = new FileInputStream(fileName);


                    // Parses the whole file synchronously on this background thread; the reader
                    // uses the platform default charset.
                    return LottieComposition.Factory.fromJsonSync(new JsonReader(new InputStreamReader(fileInputStream)));
                }

            } catch (Exception e) {
                try {
                    // On failure the cache file content is read again and sent with the stack
                    // trace. available() gives the stream's remaining byte estimate, and size is
                    // sent as text.
                    String unZipPath = FileUtils.getFileContent(getActivityIconDir() + TAB_JSON_FILE);
                    reportErrorNew("fromJsonSync fail", jsonUrl, Log.getStackTraceString(e), unZipPath, fileInputStream == null ? 0 : fileInputStream.available(), String.valueOf(size), e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    reportError("getFileContent fail", jsonUrl, Log.getStackTraceString(e1), "");
                }
                e.printStackTrace();
            } finally {
                // Closed after both a normal return and a failure.
                if (null != fileInputStream) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Null values are sent as empty strings so every report has detail, errormsg and url keys.
         */
        private void reportError(String model, String url, String msg, String detail) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("detail", detail == null ? "" : detail);
                obj.put("errormsg", msg == null ? "" : msg);
                obj.put("url", url == null ? "" : url);
                TemplateReport.generalTempReportLog(150000, 150010, model, obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same fields and codes as reportError plus size and responseData, and it also logs the
         * parse exception.
         */
        private void reportErrorNew(String model, String url, String msg, String detail, long size, String responseData, Exception exception) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("detail", detail == null ? "" : detail);
                obj.put("errormsg", msg == null ? "" : msg);
                obj.put("url", url == null ? "" : url);
                obj.put("size", size);
                obj.put("responseData", responseData);
                TemplateReport.generalTempReportLog(150000, 150010, model, obj.toString());
                LogUtil.e(TAG, "NavSkinModule find error : LottieComposition.Factory.fromJsonSync Exception " + hashCode() + " Exception = " + exception
                        + " size = " + size + " responseData = " + responseData + " jsonData = " + detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(LottieComposition composition) {
            // A failed load changes nothing: the previous composition, if any, stays in place.
            if (composition == null) {
                LogUtil.e(TAG, "20200826配置的 json 文件 加载失败 ");
                return;
            }

            // Stored in a public field; the listener receives only the position and reads the
            // composition from here.
            mTabComposition = composition;

            // 4 is the position passed to the listener; nothing happens if no listener is set.
            checkLoadCompositionProcess(4);
        }

    }

    /**
     * 合成 Tab Icon Drawable
     */
    private StateListDrawable setListDrawable(Bitmap nor, Bitmap sel, int width, int height) throws FileNotFoundException {
        StateListDrawable listDrawable = new StateListDrawable();
        // Both bitmaps are scaled to the same size with filtering, so both states occupy the same
        // bounds.
        Bitmap norSRC = Bitmap.createScaledBitmap(nor, width, height, true);
        Bitmap selSRC = Bitmap.createScaledBitmap(sel, width, height, true);
        BitmapDrawable normal = new BitmapDrawable(activity.getResources(), norSRC);
        // Target density is set from the activity's display metrics so the drawable is not scaled
        // a second time for screen density.
        normal.setTargetDensity(activity.getResources().getDisplayMetrics());
        BitmapDrawable select = new BitmapDrawable(activity.getResources(), selSRC);
        select.setTargetDensity(activity.getResources().getDisplayMetrics());
        // Order matters: StateListDrawable uses the first matching entry, and the empty state set
        // matches every state. If it were added first, the selected image would never show.
        listDrawable.addState(new int[]{android.R.attr.state_checked}, select);
        listDrawable.addState(new int[]{}, normal);
        return listDrawable;
    }

    /**
     * Forwards to the listener if one is set; otherwise it does nothing.
     */
    private void checkLoadCompositionProcess(int position) {
        if (mLoadCompositionListener != null) {
            mLoadCompositionListener.onCompositionLoaded(position);
        }
    }

    /**
     * Replaces any earlier listener; null turns notification off.
     */
    public void setLoadCompositionListener(LoadCompositionListener listener) {
        mLoadCompositionListener = listener;
    }

    /**
     * composition 加载完成
     */
    public interface LoadCompositionListener {
        /**
         * Receives the position value passed from onPostExecute.
         */
        public void onCompositionLoaded(int position);
    }

    /**
     * Returns the icon flag from the last showAndUpdateIcon call, or false if it was never called.
     */
    public boolean isUseOldIcon() {
        return isUseOldIcon;
    }
}
