/*
 * Runs remote diagnostic commands given as a JSON payload. handler drops empty payloads, runs
 * NewCommandUtils.init once, then starts an AsyncTask that parses the JSON off the main thread.
 * The task first applies the sampling rate, then runs ping, trace and request handlers in that
 * order, each only when its field is non-empty.
 */
package com.miravex.autohome.command;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miravex.autohome.logsystem.AHLogSystem;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandHandler {

    /**
     * Set even when init throws, so init is tried once per process.
     */
    private static boolean hasInit;

    public static final void handler(final Context context, final String preload) {
        if (TextUtils.isEmpty(preload))
            return;
        if (!hasInit) {
            try {
                NewCommandUtils.init(context);
            } catch (Exception e) {
            }
            hasInit = true;
        }
        new CommandAsynctask(context, preload).execute();
    }

    private static class CommandAsynctask extends AsyncTask<Void, Integer, Void> {

        private final String preload;
        private final Context context;

        CommandAsynctask(Context context, String preload) {
            this.preload = preload;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A malformed payload throws here and the whole command is skipped without output.
                JSONObject json = new JSONObject(preload);
                String ping = json.optString("ping", "");
                String trace = json.optString("trace", "");
                String request = json.optString("request", "");
                //优先处理采集采样率
                int randomNum = json.optInt("randomnum", Integer.MIN_VALUE);
                int validperiod = json.optInt("validperiod", 0);
                AHLogSystem.getInstance().setPriorRandomNum(randomNum, validperiod);
                // 1.ping
                if (!TextUtils.isEmpty(ping)) {
                    // The handler is told to ping 5 times.
                    PingHandler.handler(context, ping, 5/* 下载ping配置ping的次数 */);
                }

                // 2.trace，网络诊断
                if (!TextUtils.isEmpty(trace)) {
                    TraceHandler.handler(context, trace);
                }

                // 3.上报用户请求信息
                if (!TextUtils.isEmpty(request)) {
                    RequestHandler.handler(context, request);
                }

            } catch (JSONException ignore) {
            }
            return null;
        }
    }

}
