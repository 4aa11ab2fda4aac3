/*
 * Routes messages on the processing thread by their what code. Codes 102, 106 and 104 forward an
 * object of the expected type to EventDispatcher. Code 105 passes a RequestResult to
 * UploadController, and 103 triggers a scheduled run. Unknown codes are ignored, and any Throwable
 * is logged, not rethrown.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ProcessingMessageHandler extends Handler {
    ProcessingMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 102:
                    // Each case checks the object's type first, so a wrong object is dropped
                    // silently.
                    if (msg.obj != null && msg.obj instanceof DataCollector.Record) {
                        EventDispatcher.getInstance().dispatch(msg.obj);
                    }
                    break;

                case 106:
                    if (msg.obj != null && msg.obj instanceof ReportEvent) {
                        EventDispatcher.getInstance().dispatch(msg.obj);
                    }
                    break;

                case 105:
                    if (msg.obj != null && msg.obj instanceof RequestResult) {
                        // NetworkSender posts its results here, including empty ones.
                        UploadController.getInstance().handleResult((RequestResult) msg.obj);
                    }
                    break;

                case 103:
                    // No object is needed; this only starts the scheduled work.
                    UploadController.getInstance().runScheduled();
                    break;

                case 104:
                    if (msg.obj != null && msg.obj instanceof PendingRequest) {
                        EventDispatcher.getInstance().dispatch(msg.obj);
                    }
                    break;
            }
        } catch (Throwable throwable) {
            Logger2.logThrowable(throwable);
        }
    }
}
