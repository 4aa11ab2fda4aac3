package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * An ImageView that loads its picture from a url through the image loader and tells its
 * listeners when the load starts, completes and fails.
 */
public class AHImageView extends ImageView {

    public interface ImageLoadStartListener {
        void onLoadStarted();
    }

    public interface ImageLoadCompletedListener {
        void onLoadCompleted(Bitmap bitmap);
    }

    public interface ImageLoadFailListener {
        void onLoadFail();
    }

    private ImageLoadStartListener mStartListener;
    private ImageLoadCompletedListener mCompletedListener;
    private ImageLoadFailListener mFailListener;
    private int mLoadImageWidth;
    private int mLoadImageHeight;

    public AHImageView(Context context) {
        super(context);
    }

    public AHImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageLoadStartListener(ImageLoadStartListener listener) {
        mStartListener = listener;
    }

    public void setImageLoadCompletedListener(ImageLoadCompletedListener listener) {
        mCompletedListener = listener;
    }

    public void setImageLoadFailListener(ImageLoadFailListener listener) {
        mFailListener = listener;
    }

    /**
     * The size the picture is decoded at, in pixels; 0 keeps the view's own size.
     */
    public void setLoadImageWidth(int width) {
        mLoadImageWidth = width;
    }

    public void setLoadImageHeight(int height) {
        mLoadImageHeight = height;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    public void setImageUrl(String url, DisplayImageOptions options) {
        setImageUrl(url, options, null);
    }

    /**
     * imageInfo describes the picture for the image logs; this loader does not need it.
     */
    public void setImageUrl(String url, DisplayImageOptions options, ImageInfo imageInfo) {
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (mStartListener != null) {
                    mStartListener.onLoadStarted();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (mFailListener != null) {
                    mFailListener.onLoadFail();
                }
                if (mCompletedListener != null) {
                    mCompletedListener.onLoadCompleted(null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mCompletedListener != null) {
                    mCompletedListener.onLoadCompleted(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
        if (mLoadImageWidth > 0 || mLoadImageHeight > 0) {
            ImageSize size = new ImageSize(mLoadImageWidth > 0 ? mLoadImageWidth : mLoadImageHeight,
                    mLoadImageHeight > 0 ? mLoadImageHeight : mLoadImageWidth);
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(this), options, size, listener, null);
        } else if (options != null) {
            ImageLoader.getInstance().displayImage(url, this, options, listener);
        } else {
            ImageLoader.getInstance().displayImage(url, this, listener);
        }
    }
}
