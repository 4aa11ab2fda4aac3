package com.calbedor.video.net.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.calbedor.video.net.http.ResponseInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads a file to object storage with an upload token. Files up to the configuration's put
 * threshold go in one multipart form POST; larger files go in 4 MB blocks, each sent in chunks
 * (mkblk, bput), then joined (mkfile). The block contexts are kept in the recorder, so an upload
 * that stops resumes where it was. Work runs on a thread of its own; the completion handler and
 * progress run on the main thread.
 */
public final class UploadManager {
    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * Uploads file under key with token; complete gets the key, the outcome and the server's JSON
     * answer (with "key" and "hash") on success.
     */
    public void put(final File file, final String key, final String token, final UpCompletionHandler complete,
                    final UploadOptions options) {
        final UploadOptions opts = options != null ? options : UploadOptions.defaultOptions();
        ResponseInfo invalid = check(file, token, complete);
        if (invalid != null) {
            finish(complete, key, invalid, null);
            return;
        }
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                Result result;
                try {
                    if (file.length() <= config.putThreshold) {
                        result = formUpload(file, key, token, opts);
                    } else {
                        result = resumableUpload(file, key, token, opts);
                    }
                } catch (Exception e) {
                    result = new Result(ResponseInfo.networkError(host(0), e), null);
                }
                finish(complete, key, result.info, result.response);
            }
        }.start();
    }

    private ResponseInfo check(File file, String token, UpCompletionHandler complete) {
        if (complete == null) {
            throw new IllegalArgumentException("no UpCompletionHandler");
        }
        if (file == null || !file.isFile()) {
            return ResponseInfo.invalidArgument("file is not found");
        }
        if (file.length() == 0) {
            return ResponseInfo.zeroSize();
        }
        if (token == null || token.isEmpty()) {
            return ResponseInfo.invalidArgument("no token");
        }
        if (config.zone == null || host(0) == null) {
            return ResponseInfo.invalidArgument("no up host");
        }
        return null;
    }

    private String host(int attempt) {
        return config.zone != null ? config.zone.upHost(attempt, config.useHttps) : null;
    }

    private void finish(final UpCompletionHandler complete, final String key, final ResponseInfo info, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                complete.complete(key, info, response);
            }
        });
    }

    private void progress(final UploadOptions opts, final String key, final double percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                opts.progressHandler.progress(key, percent);
            }
        });
    }

    private static final class Result {
        final ResponseInfo info;
        final JSONObject response;

        Result(ResponseInfo info, JSONObject response) {
            this.info = info;
            this.response = response;
        }
    }

    // ---------------------------------------------------------------- form upload

    private Result formUpload(File file, String key, String token, UploadOptions opts) throws IOException {
        byte[] data = readRange(file, 0, (int) file.length());
        Result result = null;
        for (int attempt = 0; attempt <= config.retryMax; attempt++) {
            if (opts.cancellationSignal.isCancelled()) {
                return new Result(ResponseInfo.cancelled(), null);
            }
            String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            writeField(out, boundary, "token", token);
            if (key != null) {
                writeField(out, boundary, "key", key);
            }
            for (Map.Entry<String, String> entry : opts.params.entrySet()) {
                writeField(out, boundary, entry.getKey(), entry.getValue());
            }
            if (opts.checkCrc) {
                writeField(out, boundary, "crc32", String.valueOf(crc32(data, 0, data.length)));
            }
            String fileName = file.getName();
            out.writeBytes("--" + boundary + "\r\n");
            out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n").getBytes("UTF-8"));
            out.writeBytes("Content-Type: " + opts.mimeType + "\r\n\r\n");
            out.write(data);
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            progress(opts, key, 0);
            String host = host(attempt);
            result = post(host + "/", "multipart/form-data; boundary=" + boundary, null, body.toByteArray());
            if (result.info.isOK()) {
                progress(opts, key, 1.0);
                return result;
            }
            if (!result.info.needRetry()) {
                return result;
            }
        }
        return result;
    }

    private static void writeField(DataOutputStream out, String boundary, String name, String value) throws IOException {
        out.writeBytes("--" + boundary + "\r\n");
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes("UTF-8"));
        out.write(value.getBytes("UTF-8"));
        out.writeBytes("\r\n");
    }

    // ---------------------------------------------------------------- chunked upload

    private Result resumableUpload(File file, String key, String token, UploadOptions opts) throws Exception {
        long size = file.length();
        int blockCount = (int) ((size + Configuration.BLOCK_SIZE - 1) / Configuration.BLOCK_SIZE);
        String[] contexts = new String[blockCount];
        long offset = 0;

        String recordKey = config.recorder != null ? config.keyGen.gen(key, file) : null;
        offset = readRecord(recordKey, file, contexts);

        String uploadHost = host(0);
        while (offset < size) {
            if (opts.cancellationSignal.isCancelled()) {
                return new Result(ResponseInfo.cancelled(), null);
            }
            int blockIndex = (int) (offset / Configuration.BLOCK_SIZE);
            long blockStart = (long) blockIndex * Configuration.BLOCK_SIZE;
            int blockSize = (int) Math.min(Configuration.BLOCK_SIZE, size - blockStart);
            int chunkSize = (int) Math.min(config.chunkSize, blockStart + blockSize - offset);
            byte[] chunk = readRange(file, offset, chunkSize);

            Result result = null;
            boolean crcMismatch = false;
            for (int attempt = 0; attempt <= config.retryMax; attempt++) {
                String url;
                if (offset == blockStart) {
                    url = uploadHost + "/mkblk/" + blockSize;
                } else {
                    url = uploadHost + "/bput/" + contexts[blockIndex] + "/" + (offset - blockStart);
                }
                result = post(url, "application/octet-stream", token, chunk);
                crcMismatch = result.info.isOK() && result.response != null
                        && opts.checkCrc && result.response.optLong("crc32") != crc32(chunk, 0, chunk.length);
                if (result.info.isOK() && result.response != null && !crcMismatch) {
                    break;
                }
                if (!crcMismatch && !result.info.needRetry()) {
                    return result;
                }
                uploadHost = host(attempt + 1);
                if (opts.cancellationSignal.isCancelled()) {
                    return new Result(ResponseInfo.cancelled(), null);
                }
            }
            if (crcMismatch) {
                return new Result(ResponseInfo.networkError(uploadHost, new IOException("chunk crc32 mismatch")), null);
            }
            if (result == null || !result.info.isOK() || result.response == null) {
                return result;
            }
            contexts[blockIndex] = result.response.optString("ctx");
            String nextHost = result.response.optString("host", null);
            if (nextHost != null && !nextHost.isEmpty()) {
                uploadHost = nextHost;
            }
            offset += chunkSize;
            writeRecord(recordKey, file, offset, contexts);
            progress(opts, key, Math.min(0.99, (double) offset / size));
        }

        StringBuilder url = new StringBuilder(uploadHost).append("/mkfile/").append(size);
        if (key != null) {
            url.append("/key/").append(encode(key));
        }
        url.append("/mimeType/").append(encode(opts.mimeType));
        url.append("/fname/").append(encode(file.getName()));
        for (Map.Entry<String, String> entry : opts.params.entrySet()) {
            url.append('/').append(entry.getKey()).append('/').append(encode(entry.getValue()));
        }
        StringBuilder ctxList = new StringBuilder();
        for (int i = 0; i < contexts.length; i++) {
            if (i > 0) {
                ctxList.append(',');
            }
            ctxList.append(contexts[i]);
        }
        Result result = null;
        for (int attempt = 0; attempt <= config.retryMax; attempt++) {
            result = post(url.toString(), "text/plain", token, ctxList.toString().getBytes("UTF-8"));
            if (result.info.isOK() || !result.info.needRetry()) {
                break;
            }
        }
        if (result != null && result.info.isOK()) {
            if (recordKey != null) {
                config.recorder.del(recordKey);
            }
            progress(opts, key, 1.0);
        }
        return result;
    }

    /**
     * Restores the block contexts of an earlier attempt on the same, unchanged file; returns the
     * offset to continue from (0 for a fresh start).
     */
    private long readRecord(String recordKey, File file, String[] contexts) {
        if (recordKey == null) {
            return 0;
        }
        byte[] data = config.recorder.get(recordKey);
        if (data == null) {
            return 0;
        }
        try {
            JSONObject record = new JSONObject(new String(data, "UTF-8"));
            long offset = record.optLong("offset", 0);
            long modify = record.optLong("modify_time", 0);
            long size = record.optLong("size", 0);
            JSONArray array = record.optJSONArray("contexts");
            if (offset <= 0 || modify != file.lastModified() || size != file.length() || array == null || array.length() != contexts.length) {
                return 0;
            }
            for (int i = 0; i < array.length(); i++) {
                contexts[i] = array.optString(i, null);
            }
            return offset;
        } catch (Exception e) {
            return 0;
        }
    }

    private void writeRecord(String recordKey, File file, long offset, String[] contexts) {
        if (recordKey == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("size", file.length());
            record.put("offset", offset);
            record.put("modify_time", file.lastModified());
            JSONArray array = new JSONArray();
            for (String ctx : contexts) {
                array.put(ctx != null ? ctx : JSONObject.NULL);
            }
            record.put("contexts", array);
            config.recorder.set(recordKey, record.toString().getBytes("UTF-8"));
        } catch (Exception ignored) {
            // Progress is then only kept in memory.
        }
    }

    // ---------------------------------------------------------------- http

    private Result post(String url, String contentType, String token, byte[] body) {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeout * 1000);
            connection.setReadTimeout(config.responseTimeout * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            if (token != null) {
                connection.setRequestProperty("Authorization", "UpToken " + token);
            }
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in != null ? readAll(in) : "";
            String reqId = connection.getHeaderField("X-Reqid");
            double duration = (System.currentTimeMillis() - start) / 1000.0;
            JSONObject json = null;
            String error = null;
            try {
                json = text.isEmpty() ? null : new JSONObject(text);
            } catch (Exception e) {
                error = "unknown response: " + text;
            }
            if (status != 200) {
                error = json != null ? json.optString("error", "status " + status) : (error != null ? error : "status " + status);
            }
            return new Result(new ResponseInfo(json, status, reqId != null ? reqId : "", error, new URL(url).getHost(), duration), json);
        } catch (IOException e) {
            return new Result(ResponseInfo.networkError(url, e), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static byte[] readRange(File file, long offset, int length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[length];
            raf.seek(offset);
            raf.readFully(data);
            return data;
        } finally {
            raf.close();
        }
    }

    private static long crc32(byte[] data, int offset, int length) {
        CRC32 crc = new CRC32();
        crc.update(data, offset, length);
        return crc.getValue();
    }

    private static String encode(String value) {
        try {
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    static List<String> hosts(Configuration config) {
        return config.zone != null ? config.zone.getUpHosts() : new ArrayList<String>();
    }
}
