/*
 * Starts a trace of the given url with a limit of 30 on a new background thread, then passes the
 * printed result to NewCommandUtils.uploadTracerouteMessage.
 */
package com.miravex.autohome.command;

import android.content.Context;

/**
 * trace
 *
 */
public class TraceHandler {
    private static final int MAX_TTL = 30;

    /**
     * Returns at once, and the context stays referenced by the unnamed thread until the trace and
     * upload finish.
     */
    public static final void handler(final Context context, final String url) {
        //新开线程进行trace处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewCommandUtils.uploadTracerouteMessage(context, url,
                        TraceInfoUtil.getInstance().printTrace(MAX_TTL, url));
            }
        }).start();
    }

}
