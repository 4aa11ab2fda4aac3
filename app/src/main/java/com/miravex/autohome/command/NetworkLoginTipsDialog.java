/*
 * Probes a fixed URL without following redirects to detect a network that redirects requests to a
 * login page. When the status is one of the redirect codes held in invalidCodeArray and a Location
 * header is present, it reports an error log and shows a dialog on the UI thread offering to open
 * the URL in the in-app browser. testing runs start on a new thread. execute casts context to
 * Activity when called off the main thread, so that context must be an Activity.
 */
package com.miravex.autohome.command;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.antihijack.AHLogSystemGetter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹框，让用户在网络验证后输入账号密码
 *
 */
public class NetworkLoginTipsDialog {

    private static final String TAG = "NetworkLoginTipsDialog";
    private Context context;
    /**
     * Lookups use the values 301, 302 and 307 through indexOfValue; the keys are not read.
     */
    private final SparseIntArray invalidCodeArray;
    private final String REQUEST_URL = "https://comm.app.example/comm_v1.0.0/ashx/httpstatuscode.ashx?a=1";

    public NetworkLoginTipsDialog(Context context) {
        super();
        invalidCodeArray = new SparseIntArray();
        invalidCodeArray.append(450, 301);
        invalidCodeArray.append(451, 302);
        invalidCodeArray.append(452, 307);
        this.context = context;
    }

    /**
     * Runs off the main thread because Android rejects network calls on the main thread.
     */
    public final void testing(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                start(REQUEST_URL);
            }
        }).start();
    }

    public final void start(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream inputStream = null;
            // Redirects are not followed so the 3xx code and Location header stay visible.
            connection.setInstanceFollowRedirects(false);
            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                // A failed request still yields the error stream, which is closed in finally.
                inputStream = connection.getErrorStream();
            }

            try {
                // An IOException from getResponseCode is swallowed; the stream and connection are
                // still released.
                execute(connection.getResponseCode(), connection.getHeaderField("Location"));
            } catch (IOException e) {
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != connection) {
                    connection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

    }

    public final void execute(int code, String location) {
        // E.g. 302 with a Location header shows the dialog; 200, or 302 without Location, does
        // nothing.
        if ((invalidCodeArray.indexOfValue(code) >= 0) && !TextUtils.isEmpty(location)) {
            reportLogs(code, location);
            // Comparing thread ids tells whether this is the main thread; otherwise the dialog is
            // posted to the Activity's UI thread.
            if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
                showDialog("提醒", "需要验证wifi, 是否输入账户和密码?");
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog("提醒", "需要验证wifi, 是否去输入账户密码?");
                    }
                });
            }
        }
    }

    private void reportLogs(int code, String location) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("location", location);
        } catch (JSONException e1) {
            LogUtil.e(TAG, null, e1);
        }
        try {
            // The extra JSON is sent only if the location was stored, else an empty string.
            AHLogSystemGetter.reportErrorLog(REQUEST_URL, REQUEST_URL, null, code, null,
                    null, 130000, 130001, "", extra.length() != 0 ? extra.toString() : "");
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    private void showDialog(CharSequence title, CharSequence message) {
        // The positive button carries the cancel text; the negative button starts verification.
        showDialog(title, message, "取消");
    }

    private void showDialog(CharSequence title, CharSequence message, CharSequence positiveText) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("去验证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int witch) {
                dialog.dismiss();
                Intent intent = new Intent();

                try {
                    // The probe URL is URL-encoded into the in-app browser scheme's url parameter;
                    // an encoding error is only printed and nothing opens.
                    intent.setData(Uri.parse("autohome://insidebrowser?url=" + URLEncoder.encode(REQUEST_URL, "UTF-8")));
                    IntentHelper.startActivity(context, intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).create();
        // A touch outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
