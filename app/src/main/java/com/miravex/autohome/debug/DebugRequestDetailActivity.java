/*
 * Shows one recorded network request, and its response once one exists, as selectable text, looked
 * up in the DebugRequestMonitor singleton by the "UUID" intent extra. onCreate registers the
 * activity as a monitor notify listener, reads the id, builds the view and fills it; onDestroy
 * unregisters it. fullData picks a request-only text while no response is stored and a
 * request-plus-response text after, and the request and response callbacks rerun it when their id
 * matches. Bodies that parse as a JSON object are pretty-printed with two-space indents; anything
 * else is shown as raw text.
 */
package com.miravex.autohome.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求具体内容
 */
public class DebugRequestDetailActivity extends Activity implements DebugRequestMonitor.DebugRequestNotify {

    /**
     * Tag for the LogUtil error calls made when a body fails to parse or print as JSON.
     */
    private static final String TAG = "DebugRequestDetailActivity";

    /**
     * Key for all monitor lookups; stays null when the intent has no "UUID" extra.
     */
    private String mReqUUID;
    private TextView mReqDetailView;
    /**
     * Pattern keeps milliseconds so start times of close requests can be told apart.
     */
    private SimpleDateFormat mDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugRequestMonitor.getInstance().addDebugRequestNotify(this);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        // Order matters: the id must be read and the text view found before fullData looks up
        // records and sets text.
        initData();
        initView();
        fullData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("UUID")) {
            mReqUUID = intent.getStringExtra("UUID");
        }
    }

    private void initView() {
        setContentView(R.layout.debug_req_detail_activity);
        mReqDetailView = findViewById(R.id.req_detail);
        mReqDetailView.setTextIsSelectable(true);
    }

    private void fullData() {
        // The text shown depends only on whether the monitor already holds a response for this id,
        // so the same call serves the first fill and later refreshes.
        if (!hasResData()) {
            fullReqData();
        } else {
            fullReqResData();
        }
    }

    private void fullReqData() {
        DebugRequestMonitor.DebugReqInfo info = DebugRequestMonitor.getInstance().getReqInfoByReqUUID(mReqUUID);
        StringBuilder stringBuilder = new StringBuilder();
        // 1.解析请求信息
        stringBuilder.append("请求信息：");
        stringBuilder.append("\n");

        // Each field falls back to "" when null or empty, so string concatenation never prints the
        // word null for a missing value.
        stringBuilder.append("当前网络：" + (TextUtils.isEmpty(info.network()) ? "" : info.network()));
        stringBuilder.append("\n");
        stringBuilder.append("网络名称：" + (TextUtils.isEmpty(info.networkName()) ? "" : info.networkName()));
        stringBuilder.append("\n");

        stringBuilder.append("当前地址：" + (TextUtils.isEmpty(info.address()) ? "" : info.address()));
        stringBuilder.append("\n");
        stringBuilder.append("开始时间：" + mDateFormat.format(new Date(info.time())));
        stringBuilder.append("\n");

        stringBuilder.append("请求方法：" + (TextUtils.isEmpty(info.method()) ? "" : info.method()));
        stringBuilder.append("\n");
        stringBuilder.append("原始链接：" + (TextUtils.isEmpty(info.orgUrl()) ? "" : info.orgUrl()));
        stringBuilder.append("\n");

        stringBuilder.append("请求策略：" + (TextUtils.isEmpty(info.strategy()) ? "" : info.strategy()));
        stringBuilder.append("\n");
        stringBuilder.append("请求链接：" + (TextUtils.isEmpty(info.reqUrl()) ? "" : info.reqUrl()));
        stringBuilder.append("\n");

        stringBuilder.append("请求头部：");
        stringBuilder.append("\n");
        // Each header goes on its own line, indented four spaces, as key：value; a null or empty
        // list leaves only the heading.
        if (info.headers() != null && info.headers().size() > 0) {
            for (DebugRequestMonitor.DebugHeader header : info.headers()) {
                stringBuilder.append("    " + header.key() + "：" + header.val());
                stringBuilder.append("\n");
            }
        }

        stringBuilder.append("请求内容：");
        stringBuilder.append("\n");
        String postData = info.data();
        JSONObject reqJsonObj = null;
        // Stays true when the body is empty and nothing is parsed; the reqJsonObj null check then
        // sends that case to the raw branch, which prints nothing.
        boolean parseFlag = true;
        try {
            if (!TextUtils.isEmpty(postData)) {
                // Only a JSON object parses here: a body like a=1&b=2, or a JSON array, throws, is
                // logged and is printed raw below.
                reqJsonObj = new JSONObject(postData);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
            parseFlag = false;
        }
        if (parseFlag && reqJsonObj != null) {
            try {
                // toString(2) indents nested members by two spaces; if it throws, the error is
                // logged and the body is left out.
                stringBuilder.append(reqJsonObj.toString(2));
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
        } else {
            String postKeyDataStr = TextUtils.isEmpty(postData) ? "" : postData;
            stringBuilder.append(postKeyDataStr);
        }

        String detailInfo = stringBuilder.toString();
        mReqDetailView.setText(detailInfo);
    }

    /**
     * Public check, true once the monitor holds a response record for mReqUUID.
     */
    public boolean hasResData() {
        DebugRequestMonitor.DebugResInfo info = DebugRequestMonitor.getInstance().getResInfoByReqUUID(mReqUUID);
        return info != null;
    }

    /**
     * Repeats the request section of fullReqData unchanged, then appends the response section
     * after a blank line.
     */
    private void fullReqResData() {
        StringBuilder stringBuilder = new StringBuilder();
        DebugRequestMonitor.DebugReqInfo reqInfo = DebugRequestMonitor.getInstance().getReqInfoByReqUUID(mReqUUID);
        // 1.解析请求信息
        stringBuilder.append("请求信息：");
        stringBuilder.append("\n");

        stringBuilder.append("当前网络：" + (TextUtils.isEmpty(reqInfo.network()) ? "" : reqInfo.network()));
        stringBuilder.append("\n");
        stringBuilder.append("网络名称：" + (TextUtils.isEmpty(reqInfo.networkName()) ? "" : reqInfo.networkName()));
        stringBuilder.append("\n");

        stringBuilder.append("当前地址：" + (TextUtils.isEmpty(reqInfo.address()) ? "" : reqInfo.address()));
        stringBuilder.append("\n");
        stringBuilder.append("开始时间：" + mDateFormat.format(new Date(reqInfo.time())));
        stringBuilder.append("\n");

        stringBuilder.append("请求方法：" + (TextUtils.isEmpty(reqInfo.method()) ? "" : reqInfo.method()));
        stringBuilder.append("\n");
        stringBuilder.append("原始链接：" + (TextUtils.isEmpty(reqInfo.orgUrl()) ? "" : reqInfo.orgUrl()));
        stringBuilder.append("\n");

        stringBuilder.append("请求策略：" + (TextUtils.isEmpty(reqInfo.strategy()) ? "" : reqInfo.strategy()));
        stringBuilder.append("\n");
        stringBuilder.append("请求链接：" + (TextUtils.isEmpty(reqInfo.reqUrl()) ? "" : reqInfo.reqUrl()));
        stringBuilder.append("\n");

        stringBuilder.append("请求头部：");
        stringBuilder.append("\n");
        if (reqInfo.headers() != null && reqInfo.headers().size() > 0) {
            for (DebugRequestMonitor.DebugHeader header : reqInfo.headers()) {
                stringBuilder.append("    " + header.key() + "：" + header.val());
                stringBuilder.append("\n");
            }
        }

        stringBuilder.append("请求内容：");
        stringBuilder.append("\n");
        String postData = reqInfo.data();
        JSONObject reqJsonObj = null;
        boolean parseFlag = true;
        try {
            if (!TextUtils.isEmpty(postData)) {
                reqJsonObj = new JSONObject(postData);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
            parseFlag = false;
        }
        if (parseFlag && reqJsonObj != null) {
            try {
                stringBuilder.append(reqJsonObj.toString(2));
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
        } else {
            String postKeyDataStr = TextUtils.isEmpty(postData) ? "" : postData;
            stringBuilder.append(postKeyDataStr);
        }

        // Two newlines end the last body line and leave a blank line before the response section.
        stringBuilder.append("\n");
        stringBuilder.append("\n");

        // 2.解析响应信息
        DebugRequestMonitor.DebugResInfo resInfo = DebugRequestMonitor.getInstance().getResInfoByReqUUID(mReqUUID);

        stringBuilder.append("响应信息：");
        stringBuilder.append("\n");

        stringBuilder.append("当前网络：" + (TextUtils.isEmpty(resInfo.network()) ? "" : resInfo.network()));
        stringBuilder.append("\n");
        stringBuilder.append("网络名称：" + (TextUtils.isEmpty(resInfo.networkName()) ? "" : resInfo.networkName()));
        stringBuilder.append("\n");

        stringBuilder.append("当前地址：" + (TextUtils.isEmpty(resInfo.address()) ? "" : resInfo.address()));
        stringBuilder.append("\n");
        stringBuilder.append("通信主机：" + (TextUtils.isEmpty(resInfo.host()) ? "" : resInfo.host()));
        stringBuilder.append("\n");
        stringBuilder.append("通信协议：" + (TextUtils.isEmpty(resInfo.protocol()) ? "" : resInfo.protocol()));
        stringBuilder.append("\n");
        // Elapsed time is the response record's time minus the request's: times of 1500 and 1620
        // give 120ms.
        stringBuilder.append("通信时间：" + (resInfo.time() - reqInfo.time()) + "ms");
        stringBuilder.append("\n");
        stringBuilder.append("代理主机：" + (TextUtils.isEmpty(resInfo.proxyName()) ? "" : resInfo.proxyName()));
        stringBuilder.append("\n");
        stringBuilder.append("代理端口：" + (TextUtils.isEmpty(resInfo.proxyPort()) ? "" : resInfo.proxyPort()));
        stringBuilder.append("\n");
        // Only the literal string NULL is blanked; any other error value is printed as given.
        stringBuilder.append("错误类型：" + ("NULL".equals(resInfo.error()) ? "" : resInfo.error()));
        stringBuilder.append("\n");
        stringBuilder.append("错误信息：");
        stringBuilder.append("\n");
        // A multi-line detail is indented line by line, so "a\nb" becomes four spaces, a, newline,
        // four spaces, b, newline; an empty detail adds nothing, and the status line follows the
        // heading.
        stringBuilder.append(!TextUtils.isEmpty(resInfo.errorDetail()) ? "    " + resInfo.errorDetail().replace("\n", "\n    ") + "\n" : "");
        stringBuilder.append("响应状态：" + resInfo.code());
        stringBuilder.append("\n");

        stringBuilder.append("响应头部：");
        stringBuilder.append("\n");
        if (resInfo.headers() != null && resInfo.headers().size() > 0) {
            for (DebugRequestMonitor.DebugHeader header : resInfo.headers()) {
                stringBuilder.append("    " + header.key() + "：" + header.val());
                stringBuilder.append("\n");
            }
        }

        stringBuilder.append("响应内容：");
        stringBuilder.append("\n");
        // Response body gets the same handling as the request body: pretty-printed when it parses
        // as a JSON object, raw otherwise, nothing when empty.
        String result = resInfo.data();
        JSONObject jsonObject = null;
        boolean successFlag = true;
        try {
            if (!TextUtils.isEmpty(result)) {
                jsonObject = new JSONObject(result);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, null, e);
            successFlag = false;
        }
        if (successFlag && jsonObject != null) {
            try {
                stringBuilder.append(jsonObject.toString(2));
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
        } else {
            String resultStr = TextUtils.isEmpty(result) ? "" : result;
            stringBuilder.append(resultStr);
        }

        String detailInfo = stringBuilder.toString();
        mReqDetailView.setText(detailInfo);
    }

    @Override
    public void notifyOnReq(String reqUUID) {
        // Refreshes only for this activity's own request; an empty incoming id, or an activity
        // opened without an id, never refreshes.
        if (!TextUtils.isEmpty(reqUUID)) {
            if (!TextUtils.isEmpty(mReqUUID) && reqUUID.equals(mReqUUID)) {
                fullData();
            }
        }
    }

    @Override
    public void notifyOnRes(String reqUUID) {
        // Once the response is stored, fullData switches from the request-only text to the
        // combined text.
        if (!TextUtils.isEmpty(reqUUID)) {
            if (!TextUtils.isEmpty(mReqUUID) && reqUUID.equals(mReqUUID)) {
                fullData();
            }
        }
    }

    /**
     * Clearing the monitor leaves the text already on screen unchanged.
     */
    @Override
    public void notifyClear() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, so the monitor stops calling back into a
        // destroyed activity.
        DebugRequestMonitor.getInstance().remDebugRequestNotify(this);
    }

}
