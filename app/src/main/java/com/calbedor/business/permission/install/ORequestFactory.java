package com.calbedor.business.permission.install;

import android.os.Build;

import com.calbedor.business.permission.Options;
import com.calbedor.business.permission.PermissionActivity;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.business.permission.source.Source;

/**
 * From Android 8.0 the user must allow the app to install unknown apps; the settings page is
 * opened for that, after the rationale if there is one.
 */
public class ORequestFactory implements Options.InstallRequestFactory {

    @Override
    public InstallRequest create(Source source) {
        return new ORequest(source);
    }

    static class ORequest extends NRequestFactory.NRequest implements RequestExecutor, PermissionActivity.RequestListener {

        ORequest(Source source) {
            super(source);
        }

        @Override
        public void start() {
            if (canInstall()) {
                callbackSucceed();
                install();
            } else if (mRationale != null) {
                mRationale.showRationale(mSource.getContext(), mFile, this);
            } else {
                execute();
            }
        }

        @Override
        public void execute() {
            PermissionActivity.requestInstall(mSource.getContext(), this);
        }

        @Override
        public void cancel() {
            callbackFailed();
        }

        @Override
        public void onRequestCallback() {
            if (canInstall()) {
                callbackSucceed();
                install();
            } else {
                callbackFailed();
            }
        }

        private boolean canInstall() {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    || mSource.getContext().getPackageManager().canRequestPackageInstalls();
        }
    }
}
