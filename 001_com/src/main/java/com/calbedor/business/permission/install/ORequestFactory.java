package com.calbedor.business.permission.install;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.calbedor.business.permission.Options;
import com.calbedor.business.permission.source.Source;

/**
 * From Android 8.0 the user first allows the app to install apps; the settings page opens when
 * that is not allowed yet.
 */
public class ORequestFactory implements Options.InstallRequestFactory {

    @Override
    public InstallRequest create(Source source) {
        return new NRequestFactory.NRequest(source) {
            @Override
            public void start() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !mSource.getContext().getPackageManager().canRequestPackageInstalls()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + mSource.getContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mSource.getContext().startActivity(intent);
                } else {
                    install();
                }
            }
        };
    }
}
