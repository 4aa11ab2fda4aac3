package com.pingan.mini.pgmini.widget.webview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.pingan.mini.core.image.ImageFetcher;

import java.lang.ref.WeakReference;

/**
 * Puts the fetched picture above the error text of the view.
 */
final class ImageLoadCallback implements ImageFetcher.Callback {

    private final WeakReference<MinaCommonWebView> viewRef;

    ImageLoadCallback(MinaCommonWebView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onResult(Bitmap bitmap) {
        MinaCommonWebView view = viewRef.get();
        if (view != null && bitmap != null && view.errorTextView != null) {
            view.errorTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                    new BitmapDrawable(view.getResources(), bitmap), null, null);
        }
    }
}
