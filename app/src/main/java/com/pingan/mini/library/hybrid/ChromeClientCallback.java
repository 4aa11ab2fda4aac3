package com.pingan.mini.library.hybrid;

import com.pingan.anydoor.library.hybrid.HFWebChromeClientInterface;

/**
 * What the page's chrome client reports to its screen (progress, title, file choosing), under the
 * name the SDK's web view takes; see HFWebChromeClientInterface.
 */
public interface ChromeClientCallback extends HFWebChromeClientInterface {
}
