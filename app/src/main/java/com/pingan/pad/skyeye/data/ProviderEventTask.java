/*
 * Gates provider writes on match code 1: records with other codes wait in the provider's pending
 * queue until a code-1 record arrives, and from then on they are written directly.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.net.Uri;

// 初始化事件到达前的事件先缓存，初始化后依次写入
class ProviderEventTask implements Runnable {

    final SkyEyeContentProvider provider;
    final Uri uri;
    final ContentValues contentValues;

    ProviderEventTask(SkyEyeContentProvider provider, Uri uri, ContentValues cv) {
        this.provider = provider;
        this.uri = uri;
        this.contentValues = cv;
    }

    @Override
    public void run() {
        int eventType = SkyEyeContentProvider.URI_MATCHER.match(uri);
        // The ContentValues passed in is changed in place to carry its match code.
        contentValues.put("event_type", Integer.valueOf(eventType));
        if (eventType == 1) {
            provider.insertEvent(contentValues);
            // ready is set before the drain, so records handled later skip the queue; the code-1
            // record itself is written before the queued ones.
            provider.ready = true;

            while (!provider.pending.isEmpty()) {
                ContentValues task = (ContentValues) provider.pending.poll();
                provider.insertEvent(task);
            }
        } else {
            if (provider.ready) {
                provider.insertEvent(contentValues);
            } else {
                provider.pending.offer(contentValues);
            }
        }
    }
}
