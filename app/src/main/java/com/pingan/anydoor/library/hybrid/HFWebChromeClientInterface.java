/*
 * Callbacks a chrome client hands to its host: load progress, page titles, and photo or video
 * requests answered through single- or multi-Uri callbacks.
 */
package com.pingan.anydoor.library.hybrid;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface HFWebChromeClientInterface {
    // progress listener
    void onProgressChanged(WebView view, int newProgress);
    // title listener
    void receiveTitle(String title);

    void takePhoto(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgDir);
    void takeVideo(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgDir);
}
