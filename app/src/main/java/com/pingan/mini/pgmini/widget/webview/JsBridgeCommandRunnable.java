package com.pingan.mini.pgmini.widget.webview;

/**
 * Runs one command of the page's bridge on the main thread, as an api call of the view.
 */
final class JsBridgeCommandRunnable implements Runnable {

    private final MinaCommonWebView view;
    private final String command;
    private final String param;
    private final String callbackId;

    JsBridgeCommandRunnable(Object bridge, MinaCommonWebView view, String command, String param, String callbackId) {
        this.view = view;
        this.command = command;
        this.param = param;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        if (!view.released) {
            view.dispatchApiInvoke(command, param, callbackId);
        }
    }
}
