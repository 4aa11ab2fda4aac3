package com.calbedor.business.permission.install;

import android.content.Context;
import android.content.Intent;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Options;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.source.Source;

import java.io.File;

/**
 * Before Android 8.0 an app opens the installer with the apk directly.
 */
public class NRequestFactory implements Options.InstallRequestFactory {

    @Override
    public InstallRequest create(Source source) {
        return new NRequest(source);
    }

    static class NRequest implements InstallRequest {
        final Source mSource;
        File mFile;
        Rationale<File> mRationale;
        Action<File> mGranted;
        Action<File> mDenied;

        NRequest(Source source) {
            mSource = source;
        }

        @Override
        public InstallRequest file(File file) {
            mFile = file;
            return this;
        }

        @Override
        public InstallRequest rationale(Rationale<File> rationale) {
            mRationale = rationale;
            return this;
        }

        @Override
        public InstallRequest onGranted(Action<File> granted) {
            mGranted = granted;
            return this;
        }

        @Override
        public InstallRequest onDenied(Action<File> denied) {
            mDenied = denied;
            return this;
        }

        @Override
        public void start() {
            callbackSucceed();
            install();
        }

        void callbackSucceed() {
            if (mGranted != null) {
                mGranted.onAction(mFile);
            }
        }

        void callbackFailed() {
            if (mDenied != null) {
                mDenied.onAction(mFile);
            }
        }

        void install() {
            if (mFile == null) {
                return;
            }
            Context context = mSource.getContext();
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(AHPermission.getFileUri(context, mFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }
    }
}
