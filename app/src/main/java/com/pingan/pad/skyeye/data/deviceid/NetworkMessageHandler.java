/*
 * Runs on the network thread and turns each queued PendingRequest into one upload. It publishes
 * the request in NetworkSender.currentRequest, which post reads back while building the result. If
 * the message carries no PendingRequest, or the request has no body, no network call is made. An
 * empty result is sent instead, so the processing side always receives a 105 reply.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NetworkMessageHandler extends Handler {
    NetworkMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.obj != null && msg.obj instanceof PendingRequest) {
                // Must be set before post runs, since post reads the action name from this shared
                // static field.
                NetworkSender.currentRequest = (PendingRequest) msg.obj;
                int retry = NetworkSender.currentRequest.retryCount;
                if (NetworkSender.currentRequest.body != null) {
                    // Cleared just before the upload starts.
                    DataCollector.sendPending = false;
                    NetworkSender.getInstance().post(
                            NetworkSender.currentRequest.url,
                            NetworkSender.currentRequest.path,
                            NetworkSender.currentRequest.host,
                            NetworkSender.currentRequest.header,
                            NetworkSender.currentRequest.body,
                            NetworkSender.currentRequest.extra,
                            retry,
                            NetworkSender.currentRequest.compressed);
                    return;
                }
            }
            // Reached for a non-PendingRequest message or a bodyless request. Both still yield a
            // result message.
            NetworkSender.getInstance().sendEmptyResult();
        } catch (Throwable throwable) {
            Logger2.logThrowable(throwable);
        }
    }
}
