package com.calbedor.uikit.qr;

import android.graphics.Bitmap;

/**
 * The result of a scan: the text of the code found, or that none could be read.
 */
public interface AnalyzeCallback {

    void onAnalyzeSuccess(Bitmap bitmap, String result);

    void onAnalyzeFailed();
}
