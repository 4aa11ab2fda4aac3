/*
 * Uploads an optional heap-dump stream plus text fields to a URL as one multipart/form-data POST
 * on its own thread, and reports the result through IResponse. The constructor stores the URL,
 * form map, stream and callback, and run() does the whole exchange: it writes each map entry as a
 * text part, then the file part, then the closing boundary. It then reads the reply. onSuccess
 * fires only for HTTP 200 with a JSON body whose returncode is 0. Every other outcome, including
 * any thrown exception, leads to onFailure when a callback was given.
 */
package com.calbedor.business.memoryleak.report;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Meant to be started once via start(); all fields are set in the constructors and read only in
 * run().
 */
public class HprofFileUploadThread extends Thread {
    private String uploadUrl = "";
    private Map<String, String> data;
    private FileInputStream fis;
    private IResponse mIResponse;
    /**
     * When true, run() adds a "mode: debug" request header.
     */
    private boolean isDebug = false;

    public interface IResponse {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * 将hprof文件上传服务器，然后检测是否有内存泄漏
     */
    public HprofFileUploadThread(String url, Map<String, String> data,
                                 FileInputStream fis, IResponse mIResponse) {
        this.data = data;
        this.fis = fis;
        this.mIResponse = mIResponse;
        this.uploadUrl = url;
    }

    /**
     * 将hprof文件上传服务器，然后检测是否有内存泄漏
     */
    public HprofFileUploadThread(String url, Map<String, String> data, FileInputStream fis,
                                 HprofFileUploadThread.IResponse mIResponse, boolean isdebug) {
        this.data = data;
        this.fis = fis;
        this.mIResponse = mIResponse;
        this.uploadUrl = url;
        this.isDebug = isdebug;
    }

    @Override
    public void run() {
        LogUtils.d("AHMemoryLeak", "开始内存泄漏上报， 当前上报的数据类型是--->" + (isDebug ? "测试环境类型（本地分析好泄漏类）" : "线上环境类型（后台分析泄漏类）"));
        // The same delimiter must appear in the Content-type header below and before every part,
        // or the server cannot split the body.
        final String BOUNDARYSTR = "--------aifudao7816510d1hq";
        final String END = "\r\n";
        final String LAST = "--";

        URL urlObj;
        DataOutputStream dos = null;
        InputStreamReader isr = null;
        HttpURLConnection con;
        try {
            urlObj = new URL(uploadUrl);
            con = (HttpURLConnection) urlObj.openConnection();
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setRequestProperty("Content-type", "multipart/form-data;boundary=" + BOUNDARYSTR);

            //如果是debug模式，我们将其添加到请求的头中去
            if (isDebug) {
                con.setRequestProperty("mode", "debug");
            }

            dos = new java.io.DataOutputStream(con.getOutputStream());
            StringBuffer sbu = new StringBuffer();

            // A null map sends no text parts, leaving only the file part, if any, and the closing
            // boundary.
            if (data != null) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    // Each entry becomes its own part; for ("appid","x") this appends "--" +
                    // boundary + CRLF, the Content-Disposition line with name="appid", a blank
                    // line, then "x" + CRLF.
                    sbu.append(LAST + BOUNDARYSTR + END);
                    sbu.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + END + END);
                    sbu.append(entry.getValue() + END);
                }
            }

            // Without a stream the request carries only text parts.
            if (fis != null) {
                sbu.append(LAST + BOUNDARYSTR + END);
                sbu.append("Content-Disposition:form-data;Content-Type:application/octet-stream;name=\"file\";");
                sbu.append("filename=\"file.zst\"" + END + END);

                byte[] buffer = new byte[1024];
                int size;
                // The text parts and the file part header go out first, so the raw file bytes
                // follow their header directly.
                dos.write(sbu.toString().getBytes("utf-8"));
                // Copies the stream in 1024-byte chunks until read() returns -1, writing only the
                // bytes actually read.
                while (-1 != (size = fis.read(buffer))) {
                    dos.write(buffer, 0, size);
                }
                dos.write(END.getBytes());
            } else {
                dos.write(sbu.toString().getBytes("utf-8"));
            }

            // The logged text holds only the part headers and values, never the file bytes.
            LogUtils.d("AHMemoryLeak", "数据组装成功！  ---->" + sbu.toString());
            // The closing delimiter ("--" + boundary + "--" + CRLF) ends the multipart body; it is
            // written whether or not a file part was sent.
            dos.write((LAST + BOUNDARYSTR + LAST + END).getBytes());
            dos.flush();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer strBuffer = new StringBuffer();
                boolean succeeded = false;
                isr = new InputStreamReader(con.getInputStream());
                BufferedReader in = new BufferedReader(isr);
                String line;
                while ((line = in.readLine()) != null) {
                    strBuffer.append(line);
                }
                // An empty body leaves succeeded false and falls through to onFailure; a body that
                // is not JSON throws and is handled in the catch block.
                if (!TextUtils.isEmpty(strBuffer.toString())) {
                    JSONObject ownJson = new JSONObject(strBuffer.toString()); //将字符串转换为json对象
                    if (ownJson.has("returncode")) {
                        // A returncode that is missing or not an int reads as -1, which counts as
                        // failure; for example {"returncode":1} leads to onFailure.
                        int returncode = ownJson.optInt("returncode", -1); //取得返回码信息
                        if (returncode == 0) {
                            succeeded = true;
                            if (mIResponse != null) {
                                LogUtils.d("AHMemoryLeak", "接口请求成功！ isDebug:" + isDebug);
                                mIResponse.onSuccess();
                            }
                        }
                    }
                }
                if (!succeeded && mIResponse != null) {
                    LogUtils.d("AHMemoryLeak", "接口请求失败！ isDebug:" + isDebug);
                    mIResponse.onFailure();
                }
            } else {
                if (mIResponse != null) {
                    LogUtils.d("AHMemoryLeak", "接口请求失败！ isDebug:" + isDebug);
                    mIResponse.onFailure();
                }
            }
        } catch (Exception e) {
            // Catches malformed URLs, network or timeout errors and JSON errors alike, so the
            // caller is told of failure instead of the thread dying silently.
            e.printStackTrace();
            if (mIResponse != null) {
                LogUtils.d("AHMemoryLeak", "接口请求失败！ isDebug:" + isDebug);
                mIResponse.onFailure();
            }
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
