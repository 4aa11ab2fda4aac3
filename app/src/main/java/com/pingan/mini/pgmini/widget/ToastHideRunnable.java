package com.pingan.mini.pgmini.widget;

/**
 * Hides a toast once its time is up.
 */
final class ToastHideRunnable implements Runnable {

    private final ToastView toastView;

    ToastHideRunnable(ToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public void run() {
        toastView.hideForLoading(false);
    }
}
