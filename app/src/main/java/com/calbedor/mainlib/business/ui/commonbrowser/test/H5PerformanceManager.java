/*
 * Runs a WebView performance test session that starts from an intent whose URI host is "h5test"
 * and stops on onClose. init resets state, opens a debug log file, creates a CPU sampler and may
 * fetch a list of page URLs with depth levels from a remote endpoint. addEntry probes each URL
 * over HTTP and stores an Entry keyed by the fetched URL. The browser's WebView callbacks then
 * stamp timings, errors, CPU and memory onto the matching Entry, and parseHtml collects the page's
 * links, icons, images and scripts. getResult turns all entries into a JSON array that upload
 * posts, and saveCrash posts it along with a crash report. Every hook returns early while isClose
 * is true, so outside a session they do nothing.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commontools.android.HttpManager;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.AHLogSystemUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class H5PerformanceManager {
    public static final String TAG = H5PerformanceManager.class.getSimpleName();
    private static final String FILE_NAME = "debugcatch.txt";
    private static final String DIR_NAME = "debugcatch";
    /**
     * Holds one Entry per probed URL, keyed by the exact string that was fetched, which may
     * include the cache-busting "?v=" suffix that addEntry adds.
     */
    ConcurrentHashMap<String, Entry> mMap = new ConcurrentHashMap<>();
    /**
     * Holds origin URLs (query or fragment cut off) already added to some page's mCleanAHerf, so
     * each link lands in that list only once per session.
     */
    HashSet<String> mAllUrl = new HashSet<>();
    /**
     * Holds the origin URL of every Entry that addEntry stored.
     */
    HashSet<String> mAddEnptyUrl = new HashSet<>();
    /**
     * Set true when a page run is done (metrics sampled or fragment destroyed) and reset to false
     * by clear().
     */
    AtomicBoolean mStatus = new AtomicBoolean(false);
    /**
     * True means no session is running; init sets it false only for the "h5test" host, and onClose
     * sets it back.
     */
    AtomicBoolean isClose = new AtomicBoolean(true);
    /**
     * Static writer for the debug log file; saveCrashLog writes only while it is non-null.
     */
    private static FileWriter sWriter;
    CpuSampler mCpuSampler;
    private String mCrashData;
    String mId;
    static HashSet<String> mErrorList = new HashSet<>();
    static {
        mErrorList.add("https://car.shop.example/qibu/firstStep");
        mErrorList.add("https://mall.shop.example/subject/2017/6/recruitment/");
    }

    /**
     * Lazy singleton: the holder class is loaded, and the instance built, on the first call.
     */
    public static H5PerformanceManager get() {
        return PerformanceHolder.INSTANCE;
    }

    private static class PerformanceHolder {
        public static H5PerformanceManager INSTANCE = new H5PerformanceManager();
    }

    public ConcurrentHashMap<String, Entry> getMap() {
        return mMap;
    }

    public void setStatus(boolean status) {
        mStatus.set(status);
    }

    public boolean getStatus() {
        return mStatus.get();
    }

    public void setClose(boolean status) {
        isClose.set(status);
    }

    /**
     * Resets per-session data but not isClose, so onClose calls this after closing, and init calls
     * it before opening a new session.
     */
    public void clear() {
        LogUtil.d("tester-upload", "clear " + mId);
        mStatus.set(false);
        mMap.clear();
        mAllUrl.clear();
        sWriter = null;
        mId = null;
    }

    /**
     * Appends one line to the log file when a writer is open and always returns the line with
     * "\n", so callers can build the same text in memory, e.g. "A" gives "A\n".
     */
    private static String saveCrashLog(String log) {
        if (sWriter != null) {
            try {
                sWriter.write(log + "\n");
                sWriter.flush();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }
        }
        return log + "\n";
    }

    void progress(int progress) {
        if (TextUtils.isEmpty(mId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("index", String.valueOf(progress));
        params.put("size", String.valueOf(mMap.size()));
    }

    /**
     * Posts the results as form fields; crashData is added only after saveCrash has filled it.
     */
    void upload(JSONArray jsonArray) {
        if (TextUtils.isEmpty(mId)) {
            LogUtil.d("tester-upload", "mId是空，退出！" + mId);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", mId);
        params.put("platform", "android");
        params.put("appversion", AHClientConfig.getInstance().getAhClientVersion());
        params.put("data", jsonArray.toString());
        LogUtil.d("tester-upload", "id = " + mId);
        LogUtil.d("tester-upload", "platform = android");
        LogUtil.d("tester-upload", "appversion = " + AHClientConfig.getInstance().getAhClientVersion());
        LogUtil.d("tester-upload", "data = " + jsonArray.toString());
        if (!TextUtils.isEmpty(mCrashData)) {
            params.put("crashData", mCrashData);
            LogUtil.d("tester-upload", "crashData = " + mCrashData);
        }
        // Decodes the upload endpoint address from a URL-safe Base64 constant.
        String url = new String(Base64.decode("aHR0cDovLzEwLjE2OC42Ni4xNDM6ODA4MC9QbHVnaW5DaGVja1Byb2plY3QvaDV0b29sL2NoZWNr\nUmVzdWx0\n", Base64.URL_SAFE));
        String responseString = HttpManager.httpPostString(url, params);
        // Reports the id, the data and, if present, the crash text to the app's system log using
        // fixed numeric codes.
        AHLogSystemUtil.reportAHSystemLog(138500, 138652, mId);
        AHLogSystemUtil.reportAHSystemLog(138500, 138653, jsonArray.toString());
        if (!TextUtils.isEmpty(mCrashData)) {
            AHLogSystemUtil.reportAHSystemLog(138500, 138654, mCrashData);
        }
        LogUtil.v(TAG, "upload " + responseString);
        LogUtil.d("tester-upload", "上传结果 = " + responseString);
    }

    /**
     * Fills urlMap with the URLs to test. It returns without a request when there is no id, no
     * map, or the id is "-". Each "data" item maps url to level minus one, so level 1 becomes 0.
     */
    void goH5Url(Map<String, Integer> urlMap) {
        if (TextUtils.isEmpty(mId) || urlMap == null || isNotAuto()) {
            LogUtil.d("tester-upload", "goH5Url mId = " + mId);
            return;
        }
        // Decodes the address of the URL-list endpoint; mId is appended as the value of its query
        // parameter.
        String url = new String(Base64.decode("aHR0cDovLzEwLjE2OC42Ni4xNDM6ODA4MC9QbHVnaW5DaGVja1Byb2plY3QvaDV0b29sL2dldENoZWNrSDU_aWQ9", Base64.URL_SAFE));
        String responseString = HttpManager.httpGetString(url + mId);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0;i < jsonArray.length();i++) {
                JSONObject jObjItem = jsonArray.getJSONObject(i);
                urlMap.put(jObjItem.getString("url"), jObjItem.getInt("level") - 1);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        AHLogSystemUtil.reportAHSystemLog(138500, 138651, responseString);
        LogUtil.v(TAG, "goH5Urls " + urlMap.size() + " " + responseString);
    }

    /**
     * An id of exactly "-" marks a run without the automatic URL list.
     */
    boolean isNotAuto() {
        LogUtil.d("tester-upload", "isNotAuto mId = " + mId);
        return "-".equals(mId);
    }

    /**
     * The intent URI's host selects the mode and its "id" query parameter becomes mId. Any
     * non-null intent resets state, even when the host is not "h5test". A null URI throws inside
     * the try and is only printed.
     */
    public void init(Intent intent, Map<String, Integer> urlMap, Handler handler) {
        if (intent == null) {
            return;
        }
        clear();
        // The handler must come from init, because onClose and onPageStarted use it to cancel or
        // post the page timeout.
        this.mHandler = handler;
        try {
            String host = intent.getData().getHost();
            mId = intent.getData().getQueryParameter("id");
            LogUtil.d("tester-upload", "host = " + host + " id = " + mId);
            LogUtil.v(TAG, "host = " + host + " id = " + mId);
            if ("h5test".equals(host)) {
                // Clears isClose before the sampler and writer exist; a failure after this line
                // leaves the session open.
                setClose(false);
                File file = new File(AHBaseApplication.getInstance().getExternalFilesDir(DIR_NAME), FILE_NAME);
                // Deletes the previous log so each session starts from an empty file, which the
                // writer below then opens in append mode.
                file.delete(); //删除調試日誌,單次調試
                mCpuSampler = new CpuSampler(500L);
                sWriter = new FileWriter(file, true);
                goH5Url(urlMap);
                LogUtil.i(TAG, "init isStart : " + file.getAbsolutePath());
            }
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
    }

    /**
     * Skips null JSON objects, although getJsonObj as shown always returns one; order follows map
     * iteration, not insertion.
     */
    public JSONArray getResult() {
        JSONArray jsonArray = new JSONArray();
        Set<Map.Entry<String, Entry>> set = getMap().entrySet();
        for (Map.Entry<String, Entry> entry : set) {
            JSONObject jsonObject = entry.getValue().getJsonObj();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

    /**
     * Once set by saveCrash, nothing in this class resets it, so at most one crash report is
     * written per process.
     */
    private boolean flag_save_crash_close;

    /**
     * Synchronized with the flag so only the first crash in a session builds the report. It writes
     * each line to the log and to mCrashData, uploads the current results, then closes the log
     * writer.
     */
    public synchronized void saveCrash(Throwable thr) {
        if (isClose.get()) {
            return;
        }
        if (flag_save_crash_close) {
            return;
        }
        flag_save_crash_close = true;
        mCrashData = "";
        mCrashData += saveCrashLog("H5性能验收，发现崩溃");
        mCrashData += saveCrashLog("流程ID :" + mId);
        mCrashData += saveCrashLog("版本 :" + AHClientConfig.getInstance().getAhClientVersion());
        mCrashData += saveCrashLog("IMEI :" + AHDeviceUtils.getDeviceId(AHBaseApplication.getContext()));
        mCrashData += saveCrashLog(Log.getStackTraceString(thr));
        LogUtil.i(TAG, "saveCrash： " + mCrashData);
        upload(getResult());
        close();
    }

    /**
     * Requires sWriter to be non-null.
     */
    private static void close() {
        try {
            sWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void addEntry(String rootUrl, String parantUrl, int index, String curUrl) {
        if (isClose.get()) {
            return;
        }
        Entry entry = null;
        boolean hasEmpty = false;
        int conCount = 0;
        // Retry once with a cache-busting query when the response has no Content-Type
        do {
            if (hasEmpty) {
                curUrl += (curUrl.endsWith("/") ? "" : "/") + "?v=" + System.currentTimeMillis();
            }
            entry = new Entry(rootUrl, parantUrl, index, curUrl);
            HttpURLConnection connection = connect(curUrl, entry);
            if (connection != null) {
                // Header fields are read from index 1 until getHeaderField returns null; index 0
                // holds the status line in the usual HttpURLConnection.
                for (int j = 1; ; j++) {
                    if (j == 1) {
                        LogUtil.d("tester-html", "*********开始打印头部字段 url->" + curUrl);
                    }
                    String field = connection.getHeaderField(j);
                    if (field == null){
                        LogUtil.d("tester-html", "*********头部字段已经打印完毕");
                        break;
                    }
                    LogUtil.d("tester-html", connection.getHeaderFieldKey(j) + ": " + field);
                }
                entry.mTextHtml = connection.getHeaderField("Content-Type");
                hasEmpty = TextUtils.isEmpty(entry.mTextHtml);
                // Takes the redirect target from Location, or, when absent, from the connection's
                // final URL if it differs from the one requested; parseHtml and getResultUrl use
                // it as the page's base.
                entry.m302Url = connection.getHeaderField("Location");
                if (!TextUtils.isEmpty(connection.getURL().toString()) && !curUrl.equals(connection.getURL().toString())) {
                    if (TextUtils.isEmpty(entry.m302Url)) {
                        entry.m302Url = connection.getURL().toString();
                    }
                }
                connection.disconnect();
            }
            if (!hasEmpty) {
                mMap.put(curUrl, entry);
                mAddEnptyUrl.add(getOriginUrl(curUrl));
            }
            LogUtil.d("tester-html", "conCount = " + conCount);
            conCount++;
        } while (hasEmpty && conCount < 2);
        if (TextUtils.isEmpty(entry.m302Url)) {
            LogUtil.d(TAG, "addEntry " + entry.mCurUrl);
        } else {
            LogUtil.d(TAG, "addEntry 302 " + entry.m302Url + " " + entry.mCurUrl);
        }
    }

    /**
     * Opens a GET with 10 s timeouts and a mobile browser User-Agent. HttpURLConnection follows
     * same-protocol redirects by default, so this branch mainly handles ones it did not follow,
     * such as http to https, by recursing on Location. On IOException it still returns the
     * connection object, or null if the URL could not be built.
     */
    private HttpURLConnection connect(String curUrl, Entry entry) {
        HttpURLConnection connection = null;
        long conCode = -1;
        try {
            URL url = new URL(curUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("User-Agent","Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.90 Mobile Safari/537.36");

            connection.connect();
            conCode = connection.getResponseCode();
            if (conCode == 302 || conCode == 303 || conCode == 307 || conCode == 301) {
                return connect(connection.getHeaderField("Location"), entry);
            }
        } catch (IOException ui) {
            LogUtil.e(TAG, " getConnect error = " + curUrl + " " + conCode + " " + entry.mCurUrl, ui);
        }
        return connection;
    }

    /**
     * Exact-key lookup; a URL stored with the "?v=" suffix is found only by that same string.
     */
    public Entry getEntry(String curUrl) {
        if (TextUtils.isEmpty(curUrl)) {
            return null;
        }
        Entry entry = mMap.get(curUrl);
        return entry;
    }

    public boolean isStart() {
        return !isClose.get();
    }

    /**
     * Confirms dialogs automatically during a session so pages do not wait on a user.
     */
    public void onJsConfirm(WebView view, String url, JsResult result) {
        if (isStart()) {
            result.confirm();
        }
    }

    public void onJsAlert(WebView view, String url, JsResult result) {
        if (isStart()) {
            result.confirm();
        }
    }

    /**
     * Marks the run done when the browser fragment goes away before onPageFinished has sampled.
     */
    public void onDestory(CommonBrowserFragment fragment) {
        if (isClose.get()) {
            return;
        }
        setStatus(true);
    }

    /**
     * Only meaningful after an "h5test" init, which set the handler and sampler; it cancels the
     * pending timeout and ends the session.
     */
    public void onClose() {
        if (isClose.get()) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mCpuSampler.stop();
        setClose(true);
        clear();
    }

    /**
     * Errors for URLs without an Entry are dropped.
     */
    public void saveError(String curUrl, int errorCode, String description, String failingUrl) {
        if (isClose.get()) {
            return;
        }
        String url = curUrl;
        Entry entry = getEntry(url);
        if (entry != null) {
            LogUtil.e(TAG,"saveError url " + curUrl + "\n" + errorCode + " " + description + " " + failingUrl);
            entry.mResultEntry.mH5Error.add("errorCode :" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        }
    }

    private Handler mHandler;

    /**
     * The first title for an Entry sets the white-screen time and injects scripts. These call
     * prompt with "testdomc:<ms>" on DOMContentLoaded and "testdomc_<readyState>:<ms>" on each
     * ready-state change, which onJsPrompt then catches. Later titles only log.
     */
    public void onReceivedTitle(String curUrl, WebView view, String mTitle) {
        if (isClose.get()) {
            return;
        }
        String url = curUrl;
        Entry entry = getEntry(url);
        if (entry != null) {
            if (entry.mWhiteScreenTime == 0) {
                entry.mWhiteScreenTime = SystemClock.elapsedRealtime();
                LogUtil.d(TAG, "onReceivedTitle " + (entry.mWhiteScreenTime -entry.onPageStarted) + " " + url + " " + mTitle);
                // Keeps a title already set by parseHtml.
                if (entry.mHtmlEntry.mTitle.isEmpty()) {
                    entry.mHtmlEntry.mTitle = mTitle;
                }
                view.loadUrl("javascript: window.addEventListener('DOMContentLoaded', function() { prompt('testdomc:' + new Date().getTime())});");
                view.loadUrl("javascript: document.onreadystatechange =  function() { prompt('testdomc_' + document.readyState +':'+ new Date().getTime())};");
            } else {
                LogUtil.e(TAG, "onReceivedTitle time not is null " + url);
            }
        }
    }

    /**
     * Resets the CPU sampler, stamps the start time once per Entry and arms a 15 s timeout that
     * calls onPageFinished with type "2" if the page never finishes. A second start for the same
     * Entry returns before re-arming, but a URL without an Entry still gets the timeout.
     */
    public void onPageStarted(final Activity activity, final String url) {
        if (isClose.get()) {
            return;
        }
        mCpuSampler.reset();
        Entry entry = getEntry(url);
        if (entry != null) {
            if (entry.onPageStarted == 0) {
                entry.onPageStarted = SystemClock.elapsedRealtime();
                LogUtil.d(TAG, "onPageStarted " + url + " " + entry.onPageStarted);
                LogUtil.d("tester-html-error", "onPageStarted " + url + " " + entry.onPageStarted);
            } else {
                LogUtil.e(TAG, "onPageStarted time not is null " + url);
                return;
            }
        }
        if (mHandler != null && activity != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPageFinished(activity, url,"2");
                }
            }, 15000);
        }
    }

    /**
     * Synchronized because both the WebView callback and the timeout runnable call it. Removing
     * callbacks cancels the timeout. Only the first call per Entry stamps the finish time; 2 s
     * later it samples CPU and memory, finishes the activity and sets the done status.
     */
    public synchronized void onPageFinished(final Activity activity, final String url, final String type) {
        if (isClose.get()) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        Entry entry = getEntry(url);
        if (entry != null) {
            if (entry.onPageFinished == 0) {
                entry.onPageFinished = SystemClock.elapsedRealtime();
                // With no activity, the finish time is kept but no metrics are sampled and the
                // status stays unchanged.
                if (activity == null) {
                    return;
                }
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        double cpuRate = mCpuSampler.getCpuInfo();
                        double memoryRate = ProcUtil.getProcessMemoryRate(AHBaseApplication.getContext());
                        // Re-reads the Entry, because clear() may have emptied the map during the
                        // 2 s delay; then the metrics are skipped.
                        Entry entry = getEntry(url);
                        if (entry != null) {
                            entry.mCpu = cpuRate;
                            entry.mMemory = memoryRate;
                        }
                        activity.finish();
                        setStatus(true);
                        LogUtil.d(TAG,"onPageFinished " + url + " " + cpuRate + " "+ memoryRate + " " + type);
                    }
                }, 2000);
                return;
            } else {
                LogUtil.e(TAG, "onPageFinished time not is null " + type + " = " + url);
            }
        } else {
            LogUtil.e(TAG, "onPageFinished url is null " + type + " = " + url);
        }
    }

    /**
     * Stamps time with elapsedRealtime when the prompt arrives, ignoring the JS timestamp in the
     * message, so all timings share one clock. Only "interactive" of the ready states is recorded.
     * Confirming releases the page, which is blocked while prompt waits.
     */
    public void onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (isStart()) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Entry entry = getEntry(url);
            if (entry != null) {
                if (message.startsWith("testdomc_interactive:")) {
                    entry.mReadyStateTime = elapsedRealtime;
                    LogUtil.d(TAG, "onJsPrompt " + (entry.mReadyStateTime - entry.mWhiteScreenTime) + " " + message + " " + url);
                } else if (message.startsWith("testdomc:")) {
                    entry.mDomTime = elapsedRealtime;
                    LogUtil.d(TAG, "onJsPrompt " + (entry.mDomTime -entry.mWhiteScreenTime) + " " + message + " " + url);
                }
            }
            result.confirm();
        }
    }

    /**
     * Needs an Entry for url; without one the first getEntry throws and the catch only logs it.
     * The page is fetched from its redirect target when known. Any failure is recorded in the
     * Entry's mH5Error.
     */
    public void parseHtml(String url) {
        if (isClose.get()) {
            return;
        }
        String parseUrl = null;
        try {
            parseUrl = TextUtils.isEmpty(getEntry(url).m302Url) ? url : getEntry(url).m302Url;
            LogUtil.d("tester-html-error", "***开始分析页面:" + parseUrl);
            Connection con = Jsoup.connect(parseUrl)
                    .header("User-Agent","Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.90 Mobile Safari/537.36")
                    .ignoreHttpErrors(true) //忽略http错误
                    .ignoreContentType(true) //忽略非html和xml文档内容
                    .timeout(20000);
            // Runs a GET only to log its Content-Type; con.get() below then fetches the page for
            // parsing.
            LogUtil.d("tester-html", "Content-Type = " + con.method(Connection.Method.GET).execute().headers().get("Content-Type"));

            Document doc = con.get();
            String title = doc.title();
            getEntry(url).mHtmlEntry.mTitle = title;
            // 检索所有标签
            Elements links = doc.getElementsByTag("a");

            for (Element link : links) {
                String linkHref = link.attr("href");
                String linkText = link.text();
                if (!TextUtils.isEmpty(linkHref)) {
                    String adders = getResultUrl(url, linkHref);
                    if (TextUtils.isEmpty(adders)) {
                        continue;
                    }
                    String allUrlAdders = getOriginUrl(adders);
                    LogUtil.d("tester-html-error", "连接地址:url = " + url + " ,linkHref = " + allUrlAdders + " ,恢复可访问地址=" + allUrlAdders);
                    // Every resolved anchor goes into mAHerf, but only the first occurrence of its
                    // origin URL in the session goes into mCleanAHerf.
                    if (!TextUtils.isEmpty(adders) && !TextUtils.isEmpty(allUrlAdders) && !mAllUrl.contains(allUrlAdders)) {
                        mAllUrl.add(allUrlAdders);
                        getEntry(url).mHtmlEntry.mCleanAHerf.add(adders);
                    }
                    getEntry(url).mHtmlEntry.mAHerf.add(adders);
                }
            }
            Elements links1 = doc.getElementsByTag("link");

            for (Element link : links1) {
                String linkHref = link.attr("href");
                String linkText = link.text();
                if (!TextUtils.isEmpty(linkHref)) {
                    String adders = getResultUrl(url, linkHref);
                    // attributes().html() renders attributes as text such as ` rel="icon"`, so
                    // these checks are substring matches on that text; dns-prefetch hints are
                    // skipped.
                    if (TextUtils.isEmpty(adders) || link.attributes().html().contains("dns-prefetch")) {
                        continue;
                    }
                    if(link.attributes().html().contains("icon") && link.attributes().html().contains("image/x-icon")){
                        // adders is already absolute, so it comes back unchanged and lands in
                        // mIcon instead of mLinkHerf.
                        String iconHerf = getResultUrl(url,adders);
                        if (!TextUtils.isEmpty(iconHerf)) {
                            getEntry(url).mHtmlEntry.mIcon.add(iconHerf);
                            continue;
                        }
                    }
                    if(link.attributes().html().contains("rel=\"icon\"") || link.attributes().html().contains("rel=\"shortcut icon\"")){
                        String iconHerf = getResultUrl(url,adders);
                        if (!TextUtils.isEmpty(iconHerf)) {
                            getEntry(url).mHtmlEntry.mIcon.add(iconHerf);
                            continue;
                        }
                    }
                    getEntry(url).mHtmlEntry.mLinkHerf.add(adders);
                }
            }
            Elements links2 = doc.getElementsByTag("img");

            for (Element link : links2) {
                // Uses src, falling back to data-src for images loaded lazily.
                String linkHref = link.attr("src");
                String dataSrcHerf = link.attr("data-src");
                String linkText = link.text();
                if (!TextUtils.isEmpty(linkHref)) {
                    String adders = getResultUrl(url, linkHref);
                    if (TextUtils.isEmpty(adders)) {
                        continue;
                    }
                    getEntry(url).mHtmlEntry.mImgHerf.add(adders);
                } else if(!TextUtils.isEmpty(dataSrcHerf)) {
                    String adders = getResultUrl(url, dataSrcHerf);
                    if (TextUtils.isEmpty(adders)) {
                        continue;
                    }
                    getEntry(url).mHtmlEntry.mImgHerf.add(adders);
                }
            }
            Elements links3 = doc.getElementsByTag("script");

            // Inline scripts without src are ignored.
            for (Element link : links3) {
                String linkHref = link.attr("src");
                String linkText = link.text();
                if (!TextUtils.isEmpty(linkHref)) {
                    String adders = getResultUrl(url, linkHref);
                    if (TextUtils.isEmpty(adders)) {
                        continue;
                    }
                    getEntry(url).mHtmlEntry.mScriptSrc.add(adders);
                }
            }
            LogUtil.d("tester-html-error", "***开始分析结束");
        } catch (Throwable e) {
            LogUtil.e(TAG, "parseHtml " + url, e);
            Entry entry = getEntry(url);
            if (entry != null && entry.mResultEntry != null) {
                entry.mResultEntry.mH5Error.add("解析H5内容失败" + url + " " + Log.getStackTraceString(e));
            }
        }
    }

    private String getResultUrl(String url, String resourceUrl) {
        String adders = "";
        resourceUrl = resourceUrl.trim();
        String linkHref = resourceUrl.replace(" ", "");
        String parseUrl = TextUtils.isEmpty(getEntry(url).m302Url) ? url : getEntry(url).m302Url;
        parseUrl = parseUrl.trim().replace(" ","");
        Uri uri = Uri.parse(parseUrl);
        if (linkHref.startsWith("//")) {
            adders = uri.getScheme()+":"+ linkHref;
        } else if (linkHref.startsWith("/")) {
                String host = uri.getHost();
                adders = uri.getScheme() + "://" + host + linkHref;
            } else if (linkHref.startsWith("http")) {
                adders = linkHref;
            }
        return adders;
    }

    private String getOriginUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if(url.contains("?")){
            url = url.substring(0,url.indexOf("?"));
        }else if(url.contains("#")){
            url = url.substring(0,url.indexOf("#"));
        }
        return url;
    }

    /**
     * Holds one probed page: its place in the crawl (root, parent, index), redirect target,
     * timings on the elapsedRealtime clock (0 meaning not yet stamped), parsed resources, errors
     * and sampled metrics.
     */
    public static class Entry {
        public String mRootUrl;
        public String mParantUrl;
        public int mIndex;
        public String mCurUrl;
        public String m302Url;
        public long onPageStarted;
        public long onPageFinished;
        public long mWhiteScreenTime;
        public HtmlEntry mHtmlEntry = new HtmlEntry();
        public ResultEntry mResultEntry = new ResultEntry();
        public long mDomTime;
        public long mReadyStateTime;
        public long mPageLoadTime;
        public double mCpu;
        public double mMemory;
        public String mTextHtml;

        public Entry(String rootUrl, String parantUrl, int index, String curUrl) {
            mRootUrl = rootUrl;
            mParantUrl = parantUrl;
            mIndex = index;
            mCurUrl = curUrl;
        }

        public String getIconUrl() {
            Uri uri = Uri.parse(TextUtils.isEmpty(m302Url) ? mCurUrl : m302Url);
            String host = uri.getHost();
            return uri.getScheme()+"://" + host + "/favicon.ico";
        }

        /**
         * Lists are stored as JSON strings via Gson. The white-screen time is the title time minus
         * the start time, e.g. 1450 − 1000 = 450, or -1 if never stamped. The DOM time prefers
         * DOMContentLoaded over the interactive state, e.g. 1800 − 1000 = 800. It is -1 when
         * neither is stamped and is left out when the start time is 0.
         */
        public JSONObject getJsonObj() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ITEM_ROOT_URL", mRootUrl);
                jsonObject.put("ITEM_PARANT_URL", mParantUrl);
                jsonObject.put("ITEM_CUR_URL", mCurUrl);
                jsonObject.put("ITEM_INDEX", mIndex);
                jsonObject.put("ITEM_IMG_MAX_5MB", sGson.toJson(mResultEntry.mH5ImgMax));
                jsonObject.put("ITEM_H5_ERROR", sGson.toJson(mResultEntry.mH5Error));
                jsonObject.put("ITEM_H5_NOT_HTTPS", sGson.toJson(mResultEntry.mH5ResNotHttps));
                jsonObject.put("ITEM_H5_URL_ERROR", sGson.toJson(mResultEntry.mH5ResRequestError));
                jsonObject.put("ITEM_H5_ICON", sGson.toJson(mResultEntry.mH5IconError));

                jsonObject.put("ITEM_H5_TITLE", mHtmlEntry.mTitle);
                jsonObject.put("ITEM_H5_CPU", mCpu);
                jsonObject.put("ITEM_H5_MEMORY", mMemory);
                jsonObject.put("ITEM_H5_TEXT_HTML", mTextHtml);
                if (mWhiteScreenTime == 0) {
                    jsonObject.put("ITEM_H5_WHITE_SCREEN_TIME", -1);
                }else{
                    jsonObject.put("ITEM_H5_WHITE_SCREEN_TIME", mWhiteScreenTime - onPageStarted);
                }
                if (mDomTime == 0 && mReadyStateTime == 0) {
                    jsonObject.put("ITEM_H5_DOM_TIME", -1);
                } else if (onPageStarted != 0){
                    jsonObject.put("ITEM_H5_DOM_TIME", (mDomTime != 0 ? mDomTime : mReadyStateTime) - onPageStarted);
                }
                LogUtil.d("tester-html", jsonObject.toString());
            } catch (JSONException je){
                je.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Shared Gson that serializes the result lists in getJsonObj.
     */
    static Gson sGson = new Gson();

    /**
     * Resource URLs collected by parseHtml; mTitle starts empty so onReceivedTitle can tell
     * whether a title was already set.
     */
    public static class HtmlEntry {
        public String mTitle = "";
        public ArrayList<String> mCleanAHerf = new ArrayList<>();
        public ArrayList<String> mIcon = new ArrayList<>();
        public ArrayList<String> mAHerf = new ArrayList<>();
        public ArrayList<String> mLinkHerf = new ArrayList<>();
        public ArrayList<String> mImgHerf = new ArrayList<>();
        public ArrayList<String> mScriptSrc = new ArrayList<>();
    }

    /**
     * Per-page findings that getJsonObj serializes; mH5Error is filled by saveError and parseHtml.
     */
    public static class ResultEntry {
        public ArrayList<String> mH5ImgMax = new ArrayList<>();
        public ArrayList<String> mH5ResNotHttps = new ArrayList<>();
        public ArrayList<String> mH5ResRequestError = new ArrayList<>();
        public ArrayList<String> mH5Error = new ArrayList<>();
        public ArrayList<String> mH5IconError = new ArrayList<>();
    }
}
