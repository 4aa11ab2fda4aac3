/*
 * Makes the library DownloadProvider use AHDownloadService by returning that class from
 * getDownloadServiceClass.
 */
package com.miravex.autohome.common.downloads;

import com.android.providers.downloads.DownloadProvider;
import com.android.providers.downloads.DownloadService;

public class AHDownloadProvider extends DownloadProvider{
    @Override
    protected Class<? extends DownloadService> getDownloadServiceClass() {
        return AHDownloadService.class;
    }
}
