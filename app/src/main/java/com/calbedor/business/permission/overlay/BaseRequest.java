package com.calbedor.business.permission.overlay;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.source.Source;

/**
 * What the overlay requests share: the rationale, the callbacks, and a try at showing a window
 * over other apps.
 */
abstract class BaseRequest implements OverlayRequest {

    private final Source mSource;
    private Rationale<Void> mRationale = new Rationale<Void>() {
        @Override
        public void showRationale(Context context, Void data, RequestExecutor executor) {
            executor.execute();
        }
    };
    private Action<Void> mGranted;
    private Action<Void> mDenied;

    BaseRequest(Source source) {
        mSource = source;
    }

    @Override
    public final OverlayRequest rationale(Rationale<Void> rationale) {
        mRationale = rationale;
        return this;
    }

    @Override
    public final OverlayRequest onGranted(Action<Void> granted) {
        mGranted = granted;
        return this;
    }

    @Override
    public final OverlayRequest onDenied(Action<Void> denied) {
        mDenied = denied;
        return this;
    }

    final void showRationale(RequestExecutor executor) {
        mRationale.showRationale(mSource.getContext(), null, executor);
    }

    final void callbackSucceed() {
        if (mGranted != null) {
            mGranted.onAction(null);
        }
    }

    final void callbackFailed() {
        if (mDenied != null) {
            mDenied.onAction(null);
        }
    }

    /**
     * True when a window over other apps could be shown and closed again.
     */
    static boolean tryDisplayDialog(Context context) {
        Dialog dialog = new Dialog(context);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(type);
        }
        try {
            dialog.show();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
