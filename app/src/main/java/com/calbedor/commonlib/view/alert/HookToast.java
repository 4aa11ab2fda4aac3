package com.calbedor.commonlib.view.alert;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * On Android 7.1 a toast whose window token is gone throws BadTokenException from the toast's own
 * handler; hook wraps that handler so the exception is dropped.
 */
public class HookToast {

    private static Field sFieldTN;
    private static Field sFieldTNHandler;

    static {
        try {
            sFieldTN = Toast.class.getDeclaredField("mTN");
            sFieldTN.setAccessible(true);
            sFieldTNHandler = sFieldTN.getType().getDeclaredField("mHandler");
            sFieldTNHandler.setAccessible(true);
        } catch (Exception e) {
            sFieldTN = null;
            sFieldTNHandler = null;
        }
    }

    public static void hook(Toast toast) {
        if (toast == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1
                || sFieldTN == null || sFieldTNHandler == null) {
            return;
        }
        try {
            Object tn = sFieldTN.get(toast);
            Handler preHandler = (Handler) sFieldTNHandler.get(tn);
            if (preHandler != null && !(preHandler instanceof SafelyHandler)) {
                sFieldTNHandler.set(tn, new SafelyHandler(preHandler));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class SafelyHandler extends Handler {
        private final Handler impl;

        SafelyHandler(Handler impl) {
            super(impl.getLooper());
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
