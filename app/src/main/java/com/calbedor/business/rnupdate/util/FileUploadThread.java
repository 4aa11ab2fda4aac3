package com.calbedor.business.rnupdate.util;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file with form fields as multipart/form-data on a thread of its own.
 */
public class FileUploadThread extends Thread {

    public interface IResponse {
        void onSuccess();

        void onFailure();
    }

    private static final int TIMEOUT = 30 * 1000;

    private final String mUrl;
    private final Map<String, String> mParams;
    private final InputStream mFile;
    private final IResponse mResponse;

    public FileUploadThread(String url, Map<String, String> params, InputStream file, IResponse response) {
        mUrl = url;
        mParams = params;
        mFile = file;
        mResponse = response;
    }

    @Override
    public void run() {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            String boundary = UUID.randomUUID().toString();
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            out.writeBytes("--" + boundary + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = mFile.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.close();
            success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mFile.close();
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (mResponse != null) {
            if (success) {
                mResponse.onSuccess();
            } else {
                mResponse.onFailure();
            }
        }
    }
}
