package com.pingan.anydoor.rymlogin.library.hybrid;

import android.webkit.WebView;

/**
 * What the sign-in pages' chrome client reports to its screen.
 */
public interface HFWebChromeClientInterface {
    void onProgressChanged(WebView view, int newProgress);
}
