/*
 * Serializes uploads on a dedicated HandlerThread. The class registers itself with
 * EventDispatcher, so each PendingRequest event is queued to NetworkMessageHandler, which calls
 * post. post deflates the payload unless it is already compressed, encrypts it, and tags the URL
 * with a CRC32 of the encrypted bytes. It then sends the request and stores server hints from the
 * JSON reply in Prefs. Every call, successful or not, ends by sending a what=105 RequestResult to
 * the processing thread.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONObject;

final class NetworkSender extends EventSubscriber<PendingRequest> {
    static class InstanceHolder {
        public static final NetworkSender INSTANCE =
                new NetworkSender();
    }

    public static NetworkSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * One CRC32 instance is reused across uploads. It is reset before each use, and only the
     * network thread's post touches it.
     */
    private final CRC32 crc = new CRC32();

    private Handler handler = null;
    private final HandlerThread thread =
            new HandlerThread("SkyEyeRYMNetWorkThread");

    static {
        try {
            EventDispatcher.getInstance().register(getInstance());
        } catch (Throwable throwable) {
        }
        /**
         * Start the network thread and initialize handler.
         */
        getInstance().thread.start();
        // The thread must be started before getLooper, which blocks until the looper exists, and
        // the handler needs that looper.
        getInstance().handler = new NetworkMessageHandler(
                getInstance().thread.getLooper());
    }

    final void post(String url, String path, String host, String header, byte[] data, Object extra, int retry,
                    boolean isCompressed) {
        byte[] rprCmp = data;
        RequestResult result = new RequestResult();
        try {
            if (!isCompressed) {
                rprCmp = deflate(rprCmp);
            }
            // Compression has to come before encryption. The checksum is then computed over the
            // encrypted bytes that are actually sent.
            rprCmp = AppUtils2.encrypt(rprCmp, Constants.PAYLOAD_KEY);

            crc.reset();
            crc.update(rprCmp);
            // Both branches produce the same URL, with the checksum appended as lowercase hex
            // after "&crc=".
            String uploadUrl = retry != 0 ? (url + "&crc=" + Long.toHexString(crc.getValue())) : (url + "&crc=" + Long.toHexString(crc.getValue()));
            long start = System.currentTimeMillis();
            HttpSender.Response responseData = HttpSender.post(LocationState.context, host, path, uploadUrl, header, rprCmp);
            long end = System.currentTimeMillis();
            Logger2.logInfo("POST data size: " + rprCmp.length + " cost time: " + (end - start));
            LocationState.lastPostTime = SystemClock.elapsedRealtime();

            result.bundle.putInt("statusCode", responseData.statusCode);
            result.bundle.putString("responseMsg", responseData.body);
            // Reads the request that NetworkMessageHandler stored just before calling post.
            result.bundle.putString("action", NetworkSender.currentRequest.action);
            result.tag = extra;
            // The retry count is carried back as resultType.
            result.resultType = retry;
            // A 600 status skips JSON parsing, so no server hints are stored. A missing
            // up_to_where or next_time throws, and the exception is swallowed, leaving later prefs
            // unwritten. The bundle already holds status and body at that point.
            if(responseData.statusCode != 600 ) {
                JSONObject jsonObject = new JSONObject(responseData.body);
                int up = jsonObject.getInt("up_to_where");
                int ifEncrypt = jsonObject.optInt("https");
                int nextTime = jsonObject.getInt("next_time");
                Logger2.logInfo("next time: " + nextTime + " " + up);
                Prefs.setShortCode(up);
                LocationState.setHttpsMode(ifEncrypt);
                Prefs.setShortLimit(nextTime);
            }
            Logger2.logNothingDebug("TEST", "AUTO: " + responseData.body);
        } catch (Throwable e) {
        }

        // Runs even when the upload or the parsing failed. The result may then be partly filled or
        // empty.
        try {
            Message msg = Message.obtain();
            msg.what = 105;
            msg.obj = result;
            ProcessingHandlerHolder.getHandler().sendMessage(msg);
        } catch (Throwable e) {
        }
    }

    /**
     * Deflates at the best compression level in 1 KB chunks until the deflater reports it has
     * finished. end() frees native memory even on failure. toByteArray still works after close,
     * because closing a ByteArrayOutputStream has no effect.
     */
    private final byte[] deflate(byte[] payload) throws IOException {
        byte[] compressedData;
        ByteArrayOutputStream compressed = null;
        java.util.zip.Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);
        compressor.setInput(payload);
        try {
            compressed = new ByteArrayOutputStream(payload.length);
            compressor.finish();
            byte[] buffer = new byte[1024];
            while (!compressor.finished()) {
                int count = compressor.deflate(buffer);
                compressed.write(buffer, 0, count);
            }
        } finally {
            compressor.end();
            if (compressed != null) {
                try {
                    compressed.close();
                } catch (Exception ex) {
                }
            }
        }
        compressedData = compressed.toByteArray();

        Logger2.logInfo("Original: " + payload.length);
        Logger2.logInfo("Compressed: " + compressedData.length);
        return compressedData;
    }

    /**
     * Sends a bare RequestResult with an empty bundle, a null tag and type 0.
     */
    final void sendEmptyResult() {
        try {
            Message msg = Message.obtain();
            msg.what = 105;
            RequestResult result = new RequestResult();
            msg.obj = result;
            ProcessingHandlerHolder.getHandler().sendMessage(msg);
        } catch (Throwable e) {
        }
    }

    static PendingRequest currentRequest;

    private void enqueueDelayed(PendingRequest request) {
        Message msg = new Message();
        msg.obj = request;
        // A request without a body is delayed by 200 ms. A request with a body is queued
        // immediately.
        int wait = request.body == null ? 200 : 0;
        handler.sendMessageDelayed(msg, wait);
    }

    @Override
    public void onEvent(PendingRequest element) {
        enqueueDelayed(element);
    }
}
