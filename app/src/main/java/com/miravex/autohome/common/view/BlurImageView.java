package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * A network image view that shows its image blurred, as a backdrop: the loaded image is shrunk to
 * an eighth and drawn back at full size.
 */
public class BlurImageView extends RemoteImageView {

    private static final int SCALE = 8;

    public BlurImageView(Context context) {
        super(context);
        init();
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setLoadImageCompleted(new LoadImageCompletedListener() {
            @Override
            public void onLoadCompleted(Bitmap bm) {
                if (bm != null) {
                    setImageBitmap(Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() / SCALE),
                            Math.max(1, bm.getHeight() / SCALE), true));
                }
            }
        });
    }
}
