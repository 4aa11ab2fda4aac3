/*
 * Runs the system ping binary against a host a given number of times and uploads its full text
 * output through NewCommandUtils. execute runs the static handler on an AsyncTask. handler can
 * also be called directly, but it blocks until ping exits. When there is no connectivity, nothing
 * runs and nothing is reported.
 */
package com.miravex.autohome.command;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingHandler {

    private Context activity;

    private final int pingTimes;

    private final String url;

    public PingHandler(Context activity, String url, int times){
        this.activity = activity;
        this.pingTimes = times;
        this.url = url;
    }

    /**
     * 异步执行请求
     */
    public final void execute(){
        new PingAsyncTask().execute();
    }

    /**
     * 异步进行请求
     * 
     */
    private class PingAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Returns null because the result is uploaded inside handler, and there is no
            // completion step.
            handler(activity, url, pingTimes);
            return null;
        }

    }

    /**
     * 具体业务逻辑
     * 
     * @param context
     * @param url
     *            请求地址
     * @param pingTimes
     *            请求次数
     */
    public static final void handler(Context context, String url, int pingTimes) {
        if (NewCommandUtils.hasConnectivity(context)) {
			//网络连接
            String[] cmd = new String[] { "/system/bin/ping", "-c", String.valueOf(pingTimes), url };
            try {
                Process process = Runtime.getRuntime().exec(cmd);
                // Waits for ping to exit so that its output is read afterwards in a single pass.
                process.waitFor();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String temp = null;
				while ((temp = reader.readLine()) != null) {
					//循环读取ping的内容
					buffer.append(temp);
					// readLine strips line endings, so they are added back to keep one ping line
					// per output line.
					buffer.append("\n");
				}
                
                process.destroy();
                temp = buffer.toString();
				// When ping printed nothing on stdout, a placeholder is reported so the upload
				// never carries an empty message.
				if (temp.equals("")) {
					temp = "empty data has received";
				}
				NewCommandUtils.uploadPingMessage(context, url, temp);
			} catch (IOException e) {
				// If the process cannot start or the wait is interrupted, the exception message is
				// reported in place of ping output.
				NewCommandUtils.uploadPingMessage(context, url, e.getMessage());
            } catch (InterruptedException e) {
            	NewCommandUtils.uploadPingMessage(context, url, e.getMessage());
            }
        }
    }

}
