/*
 * Runs an H5 page acceptance test: starting from root urls, each with a maximum link depth, it
 * collects linked pages level by level through the shared H5PerformanceManager, then opens each
 * collected page in CommBrowserActivity, requests its resources over HTTP, shows the metrics and
 * saves a JSON report. Control flows from onCreate or the button, through start, into one pool
 * worker that crawls, measures, uploads and saves in that order, polling shared flags every 100 ms
 * instead of waiting on callbacks. isStart keeps runs to one at a time, isActivityClose makes
 * every wait loop return, and mResTotal and mMapRes count finished request batches. Text output is
 * posted to the UI thread.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.test;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.test.H5PerformanceManager.Entry;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.miravex.autohome.logsystem.utils.Log2SDUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5性能验收Activity
 * 
 */
public class H5TestActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Prefixed with the manager's tag so log lines from both classes can be filtered together.
     */
    private static final String TAG = H5PerformanceManager.TAG + " " + H5TestActivity.class.getSimpleName();

    private TextView mTvContent;
    private TextView mTvResult;

    /**
     * Built during field initialisation, which happens on the thread creating the activity, so
     * posts from pool threads run on that thread's looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    /** 待验收Url 及 层级 */
    private Map<String, Integer> mUris = new HashMap<String, Integer>();
    /**
     * Report folder under external storage, created in onCreate and written by saveResult.
     */
    private File mH5testDir;
    private Map<String, String> mLevels = new HashMap<String, String>();

    /** 已请求完成的资源类别数 */
    private AtomicInteger mResTotal = new AtomicInteger();

    private EditText mEtUrl;
    private EditText mEtLevel;
    private TextView mTvClick;
    /** 第一层级的url总数 */
    private AtomicInteger mLevel1Total = new AtomicInteger();
    /** 第二层级的url总数 */
    private AtomicInteger mLevel2Total = new AtomicInteger();
    /**
     * True while a run is active; checked by start and onClick to reject a second run.
     */
    private volatile boolean isStart;

    /**
     * Set only in onDestroy; every loop in the worker and startUrl polls it and returns early once
     * it is true.
     */
    private AtomicBoolean isActivityClose = new AtomicBoolean();
    /**
     * One completion counter per resource category ("a", "script", "img", "link"), reset at the
     * start of each startUrl call for that category.
     */
    private ConcurrentHashMap<String, AtomicInteger> mMapRes = new ConcurrentHashMap<String, AtomicInteger>();
    private PowerManager.WakeLock mWakeLock;

    // H5页面最大个数
    private int DEPTH = 100;
    // 资源最大个数
    private int RES_SIZE = 25;
    /** 最大层级 */
    private AtomicInteger mMaxLevel = new AtomicInteger(2);
    /** 当前层级 */
    private AtomicInteger mCurLevel = new AtomicInteger(0);

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ahlib_activity_h5test);

        mEtUrl = (EditText) findViewById(R.id.et_url);
        mEtLevel = (EditText) findViewById(R.id.et_level);
        mTvContent = (TextView) findViewById(R.id.tv_performance);
        mTvClick = (TextView) findViewById(R.id.tv_click);
        mTvResult = (TextView) findViewById(R.id.tv_result);

        mTvClick.setOnClickListener(this);

        // Creates the report folder if missing; the mkdirs result is not checked.
        mH5testDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "autohomemain"
                + File.separator + "h5test");
        mH5testDir.mkdirs();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A full wake lock keeps the screen on during the long unattended run; it is released in
        // onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "H5Test lock");
        mWakeLock.acquire();

        // Runs at once on launch. If init reports a non-auto run, the worker clears isStart and
        // returns before any text is shown.
        start();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // 参数 最大层级，当前层级 ，待验收Url ，
    // //////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置最大层级
     * 
     * @param level
     *            取值范围【1-n】
     */
    public void setMaxLevel(int level) {
        // Levels below 1 are ignored, leaving the previous maximum in place.
        if (level < 1) {
            return;
        }
        mMaxLevel.set(level);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////
    // 开始验收，分析待验收页面的各级界面，然后对每个界面验收并展示结果
    // //////////////////////////////////////////////////////////////////////////////////////////////////

    private int index = 0;

    /**
     * Entry point for a run; clears both views on the calling thread, then moves all blocking work
     * onto a ThreadPool worker. start is captured before queuing so the final elapsed time
     * includes crawling and measuring.
     */
    private void start() {
        if (isStart) {
            Toast.makeText(H5TestActivity.this, "验收正在执行中...", Toast.LENGTH_LONG).show();
            return;
        }
        isStart = true;

        mTvContent.setText(null);
        mTvResult.setText(null);

        final long start = SystemClock.elapsedRealtime();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                get().init(getIntent(),mUris,mHandler);
                LogUtil.d("h5tester-html-error","getIntent()->"+(getIntent()==null));
                if(get().isNotAuto()){
                    isStart = false;
                    return;
                }
                // Already set by start before the worker was queued. It is cleared again at the
                // very end of the run, so a closed activity leaves it set.
                isStart = true;

                setTestContent("待验收H5：", false);
                setTestResult("");
                // Snapshot of the root urls, so the display and the crawl loop index the same
                // order.
                ArrayList<String> tempKeyList = new ArrayList<String>(mUris.keySet());
                for (int i = 0; i < tempKeyList.size(); i++) {
                    setTestContent(tempKeyList.get(i), false);
                }

                setTestContent("开始分析：", false);

                setTestResult("");
                // Each root is crawled separately: the manager's url list is refilled from
                // mAddEnptyUrl, the root is added and parsed, then deeper levels follow.
                for (int i = 0; i < mUris.size(); i++) {
                    get().mAllUrl.clear();
                    get().mAllUrl.addAll(get().mAddEnptyUrl);

                    final String rootUrl = tempKeyList.get(i);
                    get().addEntry(rootUrl, rootUrl, 0, rootUrl);

                    // 分析首页内容
                    get().parseHtml(rootUrl);
                    setTestContent(rootUrl + " ->root");

                    mCurLevel.set(0);
                    // The per-root depth from mUris overrides any setMaxLevel value; a level of 0
                    // or less means only the root page is parsed.
                    mMaxLevel.set(mUris.get(rootUrl));

                    boolean isOk = true;
                    // Each pass expands the entries whose mIndex equals the current level; with a
                    // maximum of 2 the passes run for levels 0 and 1. isOk turns false once a page
                    // hits the DEPTH cap, ending the crawl after the current level.
                    while (mCurLevel.get() < mMaxLevel.get() && isOk) {
                        // 收集当前层级的url
                        List<String> levels = new ArrayList<String>();
                        for (Map.Entry<String, Entry> entry : get().getMap().entrySet()) {
                            Entry value = entry.getValue();
                            if (value.mIndex == mCurLevel.get()) {
                                levels.add(entry.getKey());
                            }
                        }

                        mCurLevel.incrementAndGet();

                        final AtomicInteger levelTotal = new AtomicInteger(0);
                        final AtomicInteger levelParseIndex = new AtomicInteger(0);

                        for (String key : levels) {
                            Entry value = get().getEntry(key);

                            ArrayList<String> herfArr = value.mHtmlEntry.mCleanAHerf;
                            for (int j = 0; j < herfArr.size(); j++) {
                                // Breaks only this page's link list; the other pages of the same
                                // level are still scanned, each capped the same way.
                                if (j + 1 >= DEPTH) {
                                    isOk = false;
                                    LogUtil.w(TAG, "扫描到" + mCurLevel.get() + "级界面，待验收的H5页面总数超过" + DEPTH + "个 " + rootUrl);
                                    break;
                                }
                                if (isActivityClose.get()) {
                                    return;
                                }
                                final String curLevelUrl = key;
                                // Incremented before the task is queued so the wait below cannot
                                // see the counters equal too early.
                                levelTotal.incrementAndGet();

                                final String newLevelUrl = herfArr.get(j);
                                ThreadPool.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActivityClose.get()) {
                                            return;
                                        }
                                        get().addEntry(rootUrl, curLevelUrl, 1, newLevelUrl);

                                        // 分析下一级页面内容
                                        get().parseHtml(newLevelUrl);
                                        setTestContent(newLevelUrl + " -> "+ mCurLevel.get());
                                        synchronized (H5TestActivity.class) {
                                            levelParseIndex.incrementAndGet();
                                        }

                                    }
                                });
                                // Blocks until the task just queued has finished, so links are
                                // parsed one at a time even though each runs on the pool.
                                while (!isActivityClose.get()) {
                                    if (levelParseIndex.get() >= levelTotal.get()) {
                                        break;
                                    }

                                    SystemClock.sleep(100);
                                }
                                if (isActivityClose.get()) {
                                    return;
                                }

                            }
                        }

                    }
                }

                // The crawl is done; the manager's map now holds every page to measure.
                setTestResult("分析结束，执行验收：" + get().getMap().size());
                setTestResult("");
                get().mCpuSampler.start();

                int temp = 0;
                // Measurement phase: pages are handled one after another in the map's iteration
                // order.
                for (Map.Entry<String, Entry> in : get().getMap().entrySet()) {
                    String key = in.getKey();
                    final Entry value = in.getValue();

                    LogUtil.i(TAG, "invoke = " + key);
                    // Reset per page; each of the four startUrl calls below adds one when its
                    // category finishes.
                    mResTotal.set(0);
                    // Opens the page in the browser activity, then polls getStatus every 100 ms
                    // until it reports true before probing resources.
                    CommBrowserActivity.invoke(H5TestActivity.this, key);

                    while (true) {
                        if (isActivityClose.get()) {
                            return;
                        }
                        SystemClock.sleep(100);
                        if (get().getStatus()) {
                            break;
                        }
                    }

                    // These calls block on this worker thread, so categories are probed one after
                    // another while each category's urls run in parallel.
                    startUrl("a", value, value.mHtmlEntry.mAHerf);
                    startUrl("script", value, value.mHtmlEntry.mScriptSrc);
                    startUrl("img", value, value.mHtmlEntry.mImgHerf);
                    startUrl("link", value, value.mHtmlEntry.mLinkHerf);

                    while (true) {
                        if (isActivityClose.get()) {
                            return;
                        }
                        SystemClock.sleep(100);
                        // After the four synchronous calls return normally mResTotal is already 4,
                        // so this mainly waits for the status check; a close makes startUrl return
                        // without counting and this loop then exits.
                        if (get().getStatus() && mResTotal.get() >= 4) {
                            break;
                        }
                    }

                    get().setStatus(false);
                    setTestResult(++temp + "：" + key + "：");

                    get().progress(temp);

                    // /////////////////////////////////////////////////////
                    // 记录结果
                    // /////////////////////////////////////////////////////
                    try {
                        // getString throws for an absent key, so one missing metric skips the
                        // remaining lines for that page.
                        JSONObject jsonObj = value.getJsonObj();
                        setTestResult("白屏时间：" + jsonObj.getString("ITEM_H5_WHITE_SCREEN_TIME"));
                        setTestResult("DOM时间：" + jsonObj.getString("ITEM_H5_DOM_TIME"));
                        setTestResult("CPU：" + jsonObj.getString("ITEM_H5_CPU"));
                        setTestResult("内存：" + jsonObj.getString("ITEM_H5_MEMORY"));
                        setTestResult("title：" + jsonObj.getString("ITEM_H5_TITLE"));
                        setTestResult("icon：" + jsonObj.getString("ITEM_H5_ICON"));
                        setTestResult("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // /////////////////////////////////////////////////////
                    // /////////////////////////////////////////////////////
                }

                setTestContent("验收结束，共花费： " + (SystemClock.elapsedRealtime() - start) + "ms", false);
                LogUtil.w(TAG, "验收结束 " + (SystemClock.elapsedRealtime() - start));

                get().mCpuSampler.stop();
                // Result is built after the CPU sampler stops, then uploaded and also written
                // locally.
                JSONArray array = get().getResult();
                get().upload(array);

                saveResult(array);
                // Reached only when the run is not interrupted by onDestroy.
                isStart = false;
            }
        });

    }

    private void saveResult(JSONArray array) {
        // The file name carries the current time in milliseconds, so each run writes a new report.
        String path = new File(mH5testDir, " H5_" + System.currentTimeMillis() + ".txt").getAbsolutePath();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", array);
            jsonObject.put("channel", AHBaseApplication.getInstance().getUMSChannelValue());
            jsonObject.put("appversion", AHClientConfig.getInstance().getAhClientVersion());
            jsonObject.put("imei", AHDeviceUtils.getDeviceId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setTestContent("保存路径：", false);
        setTestContent(path, false);
        Log2SDUtil.log2SD(path, true, jsonObject.toString());
    }

    /**
     * 开始请求资源，检查请求结果
     * 
     * @param tag
     *            资源类别
     * @param value
     * @param arr
     *            资源url列表
     */
    private void startUrl(final String tag, final Entry value, ArrayList<String> arr) {
        // The first call for a tag creates its counter; later calls reset it to 0 so counts from
        // the previous page do not end the wait early.
        Object obj = mMapRes.get(tag);

        if (obj == null) {
            mMapRes.put(tag, new AtomicInteger());
        } else {
            mMapRes.get(tag).set(0);
        }

        int j = 0;
        for (int i = 0; i < arr.size(); i++) {
            // Example: 30 urls give i from 0 to 23 requested, j = 24, and the last 6 are ignored.
            if (i < RES_SIZE - 1) {
                ++j;
                final String url = arr.get(i);

                if (!url.startsWith("https://")) {
                    value.mResultEntry.mH5ResNotHttps.add(url);
                }

                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long cl = reuqestUrl(url, tag, value).mCl;

                        // 5 * 1024 * 1024 is 5,242,880 bytes; a size of -1 (unknown length) never
                        // matches.
                        if ("img".equals(tag) && cl > 5 * 1024 * 1024) {
                            value.mResultEntry.mH5ImgMax.add(url + " size："
                                    + Formatter.formatFileSize(AHBaseApplication.getContext(), cl));
                        }

                        // The class lock makes the read-add-set on the counter atomic with respect
                        // to the other tasks doing the same.
                        synchronized (H5TestActivity.class) {
                            mMapRes.get(tag).set(1 + mMapRes.get(tag).get());

                        }
                    }
                });

            }
        }

        // 等待该类资源全部请求完成
        while (true) {
            if (isActivityClose.get()) {
                return;
            }
            SystemClock.sleep(100);
            // With an empty list j is 0, so this exits after one 100 ms sleep.
            if (mMapRes.get(tag).get() >= j) {
                break;
            }
        }
        // img icon额外检测
        if ("img".equals(tag)) {
            // Icons are requested one by one on the calling thread, each bounded by the 15 s
            // connect and read timeouts.
            for (int i = 0; i < value.mHtmlEntry.mIcon.size(); i++) {
                String url = value.mHtmlEntry.mIcon.get(i);
                int code = reuqestUrl(url, tag, value).mCode;

                // A failed request returns -1 and is counted as an icon error, besides being
                // logged in mH5ResRequestError by reuqestUrl.
                if (code != 200 && code != 304) {
                    value.mResultEntry.mH5IconError.add(url);
                }
            }
            // When the page lists no icon, the entry's own icon url is probed instead.
            if (value.mHtmlEntry.mIcon.isEmpty()) {
                String url = value.getIconUrl();
                long code = reuqestUrl(url, tag, value).mCode;

                if (code != 200 && code != 304) {
                    value.mResultEntry.mH5IconError.add(value.getIconUrl());
                }
            }
        }

        // Marks this category finished for the mResTotal check in start.
        synchronized (H5TestActivity.class) {
            mResTotal.set(1 + mResTotal.get());
        }
    }

    // 请求url，返回资源大小及响应码
    private Item reuqestUrl(String url, String tag, final Entry value) {
        // A fresh visited set per top-level request, so redirect loops are tracked only within one
        // chain.
        return reuqestUrl(url, tag, value, new HashSet<String>());
    }

    /**
     * Returns the response size and code as an Item; size and code default to -1 and stay so when
     * the request fails before they are read.
     */
    private Item reuqestUrl(String url, String tag, final Entry value, Set<String> visited) {
        long ret = -1;
        int code = -1;
        HttpURLConnection uc = null;
        try {
            // new URL throws for a null or relative address; the catch below records that as a
            // request error.
            uc = (HttpURLConnection) new URL(url).openConnection();
            uc.setConnectTimeout(15000);
            uc.setReadTimeout(15000);
            uc.connect();
            try {
                // getContentLength returns -1 when the length is unknown or too large for an int.
                ret = uc.getContentLength();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // An IOException here leaves code at -1 and goes to the catch.
            code = uc.getResponseCode();
            // Redirects are followed by recursing on Location, so the size and code returned
            // belong to the final response. A missing Location makes new URL throw inside the
            // recursive call, which records the error and returns code -1. A redirect from an
            // address already seen in the chain is recorded as a request error instead.
            if ((code == 302 || code == 303 || code == 307 || code ==301) && visited.add(url)) {
                String location = uc.getHeaderField("Location");
                LogUtil.d("h5tester-html-error", "url->"+url+" ,location->"+location+" code = "+code);
                return reuqestUrl(location,tag,value,visited);
            }
            
            // Both 200 and 304 count as success; any other code, including a redirect already in
            // visited, is recorded as an error.
            if (code != 200 && code != 304) {
                LogUtil.e(TAG, tag + " error = " + url + " " + code + " " + ret + " " + value.mCurUrl);
                value.mResultEntry.mH5ResRequestError.add(url + " " + code);
                LogUtil.d("h5tester-html-error","url->"+url+" code = "+code);
            }
        } catch (Throwable e) {
            // Every failure, including malformed urls and timeouts, is recorded with its stack
            // trace against the page being measured.
            LogUtil.e(TAG, tag + " error = " + url + " " + code + " " + ret + " " + value.mCurUrl, e);
            value.mResultEntry.mH5ResRequestError.add(url + " " + code + " " + Log.getStackTraceString(e));
        } finally {
            // Also runs when a redirect returns from inside the try, so each connection in the
            // chain is closed.
            if (uc != null) {
                uc.disconnect();
            }
        }

        return new Item(ret, code);
    }

    /**
     * Response size in bytes (or -1) and HTTP status code (or -1) from reuqestUrl.
     */
    static class Item {
        public Item(long cl, int code) {
            this.mCl = cl;
            this.mCode = code;
        }

        public long mCl;
        public int mCode;
    }

    /**
     * Shorthand for the manager singleton shared by the crawl, the browser and the report.
     */
    private H5PerformanceManager get() {
        return H5PerformanceManager.get();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the worker and any startUrl wait loop return on their next check.
        isActivityClose.set(true);
        // Cleanup steps share one try, so a throw from onClose skips the wake lock release.
        try {
            mUris.clear();
            get().onClose();
            mWakeLock.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Validates the typed url, refuses while a run is active, then replaces mUris with this
        // single url and its level before starting.
        if (v.getId() == R.id.tv_click) {
            String url = mEtUrl.getText().toString();
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(H5TestActivity.this, "内容为空", Toast.LENGTH_LONG).show();
                return;
            }

            if (url.startsWith("http://") || url.startsWith("https://")) {

            } else {
                Toast.makeText(H5TestActivity.this, "缺少https://", Toast.LENGTH_LONG).show();
                return;
            }

            if (isStart) {
                Toast.makeText(H5TestActivity.this, "验收正在执行中...", Toast.LENGTH_LONG).show();
                return;
            }
            // Hands init a null intent for this run, as logged in the worker; the typed url is put
            // in mUris below.
            setIntent(null);
            mUris.clear();
            // Falls back to 2 when the level field is empty or not a number, e.g. "abc" gives 2.
            int level = 2;
            try {
                level = Integer.parseInt(mEtLevel.getText().toString());
            } catch (Exception e) {
            }
            mUris.put(url, level);
            start();
        }

    }

    /**
     * Dropped entirely when the manager reports a non-auto run; otherwise posted to the handler so
     * pool threads never touch the view directly.
     */
    public void setTestContent(final String content, final boolean isIndex) {
        if(get().isNotAuto()){
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isIndex){
                    // index is never reset by start, so numbering continues across runs in the
                    // same activity.
                    mTvContent.append(++index + " : ");   
                }
                mTvContent.append(content);
                mTvContent.append("\n\n");
            }
        });
    }

    /**
     * Numbered variant used by the crawl; the lock only serialises posting, not the appends on the
     * UI thread.
     */
    public synchronized void setTestContent(final String content) {
        setTestContent(content, true);
    }
    
    /**
     * Same non-auto check as setTestContent, but posted through the view and never numbered.
     */
    public synchronized void setTestResult(final String content) {
        if(get().isNotAuto()){
            return;
        }
        mTvResult.post(new Runnable() {
            @Override
            public void run() {
                mTvResult.append(content);
                mTvResult.append("\n");
            }
        });
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

}
