package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Runs one insert of SkyEyeContentProvider on the SDK's worker, by the path it came to.
 */
final class InsertTask implements Runnable {

    private final SkyEyeContentProvider provider;
    private final Uri uri;
    private final ContentValues values;

    InsertTask(SkyEyeContentProvider provider, Uri uri, ContentValues values) {
        this.provider = provider;
        this.uri = uri;
        this.values = values;
    }

    @Override
    public void run() {
        try {
            switch (SkyEyeContentProvider.uriMatcher.match(uri)) {
                case 1:
                    provider.init(values);
                    break;
                case 2:
                    provider.onResume(values);
                    break;
                case 3:
                    provider.onPause(values);
                    break;
                case 4:
                    provider.onPageStart(values);
                    break;
                case 5:
                    provider.onPageEnd(values);
                    break;
                case 6:
                    provider.onEvent(values);
                    break;
                case 7:
                    provider.onError(values);
                    break;
                case 8:
                    provider.setGlobal(values);
                    break;
                case 9:
                    provider.removeGlobal(values);
                    break;
                case 11:
                    provider.startLocation();
                    break;
                case 12:
                    provider.setLocation(values);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            Logger2.logThrowable(t);
        }
    }
}
