/*
 * Makes the library DownloadReceiver use AHDownloadService by returning that class from
 * getDownloadServiceClass.
 */
package com.miravex.autohome.common.downloads;

import com.android.providers.downloads.DownloadReceiver;
import com.android.providers.downloads.DownloadService;

public class AHDownloadReceiver extends DownloadReceiver{
    @Override
    protected Class<? extends DownloadService> getDownloadServiceClass() {
        return AHDownloadService.class;
    }
}
