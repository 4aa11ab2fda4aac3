package com.calbedor.mainlib.littleVideo.utils.net.storage;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.mainlib.littleVideo.utils.net.http.PostArgs;
import com.calbedor.mainlib.littleVideo.utils.net.http.ResponseInfo;
import com.calbedor.mainlib.littleVideo.utils.net.utils.AndroidNetwork;
import com.calbedor.mainlib.littleVideo.utils.net.utils.StringMap;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file to the configured zone as one multipart form (fields "token", "key", then the
 * options' params, then "file"), off the main thread. Progress, the result and the response JSON
 * are handed to the handlers on the main thread; the cancellation signal is checked between blocks.
 */
public final class UploadManager {

    private static final int BLOCK = 64 * 1024;

    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                if (!AndroidNetwork.isNetWorkReady()) {
                    info = new ResponseInfo(ResponseInfo.NetworkError, "network is not ready");
                } else {
                    PostArgs args = new PostArgs();
                    args.params = new StringMap().put("token", token);
                    if (key != null) {
                        args.params.put("key", key);
                    }
                    for (Map.Entry<String, String> entry : opts.params.entrySet()) {
                        args.params.put(entry.getKey(), entry.getValue());
                    }
                    args.file = file;
                    args.mimeType = opts.mimeType;
                    args.fileName = key != null ? key : file.getName();
                    Object[] result = post(args, opts);
                    info = (ResponseInfo) result[0];
                    response = (JSONObject) result[1];
                }
                final ResponseInfo finalInfo = info;
                final JSONObject finalResponse = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completionHandler != null) {
                            completionHandler.complete(key, finalInfo, finalResponse);
                        }
                    }
                });
            }
        }).start();
    }

    private Object[] post(PostArgs args, UploadOptions opts) {
        String url = config.zone == null ? null : config.zone.upHost(config.useHttps);
        if (url == null) {
            return new Object[]{new ResponseInfo(ResponseInfo.NetworkError, "no upload host"), null};
        }
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        InputStream fileIn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectTimeout * 1000);
            conn.setReadTimeout(config.responseTimeout * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setChunkedStreamingMode(BLOCK);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, Object> field : args.params.map().entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + args.fileName + "\"\r\nContent-Type: " + args.mimeType + "\r\n\r\n").getBytes("UTF-8"));
            long total = args.file.length();
            long sent = 0;
            fileIn = new FileInputStream(args.file);
            byte[] buf = new byte[BLOCK];
            int n;
            while ((n = fileIn.read(buf)) > 0) {
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    return new Object[]{new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null};
                }
                out.write(buf, 0, n);
                sent += n;
                progress(opts, args.fileName, total == 0 ? 1.0 : (double) sent / total);
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = read(in);
            JSONObject json = null;
            try {
                json = body.length() == 0 ? null : new JSONObject(body);
            } catch (Exception ignored) {
            }
            String error = null;
            if (status != 200) {
                error = json != null && json.has("error") ? json.optString("error") : "http status " + status;
            }
            return new Object[]{new ResponseInfo(status, error), json};
        } catch (Exception e) {
            return new Object[]{new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage())), null};
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(final UploadOptions opts, final String key, final double percent) {
        if (opts.progressHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                opts.progressHandler.progress(key, percent);
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
