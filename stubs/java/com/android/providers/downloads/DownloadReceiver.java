// Stand-in for the in-app download provider's receiver: any broadcast it gets (a finished download,
// connectivity back, boot) wakes the download service to go on with what is left.
package com.android.providers.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class DownloadReceiver extends BroadcastReceiver {

    protected abstract Class<? extends DownloadService> getDownloadServiceClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, getDownloadServiceClass()));
    }
}
