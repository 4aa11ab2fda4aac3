/*
 * Ties the library download service to this app's own receiver and provider subclasses.
 */
package com.miravex.autohome.common.downloads;

import com.android.providers.downloads.DownloadProvider;
import com.android.providers.downloads.DownloadReceiver;
import com.android.providers.downloads.DownloadService;

public class AHDownloadService extends DownloadService {

    @Override
    public Class<? extends DownloadReceiver> getDownloadReceiver() {
        return AHDownloadReceiver.class;
    }

    @Override
    public void onCreate() {
        // Registers AHDownloadProvider before super.onCreate, so it is in place before the base
        // service's creation code runs.
        DownloadProvider.init(this,AHDownloadProvider.class);
        super.onCreate();
    }
}
