package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示网络图片的ImageView：与 com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView 是同一个类，
 * 这里沿用本包的名字；默认图也可以是 Drawable，加载开始和失败时也通知监听
 */
public class RemoteImageView extends com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView {

    public interface LoadImageStartListener {
        void onLoadStart();
    }

    public interface LoadImageFailListener {
        void onLoadFail();
    }

    private Drawable mDefaultDrawable;
    private LoadImageStartListener mLoadStartListener;
    private LoadImageFailListener mLoadFailListener;
    private LoadImageCompletedListener mLoadCompletedListener;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDefaultImage(int resId) {
        setDefaultImage(resId == 0 ? null : getResources().getDrawable(resId));
    }

    public void setDefaultImage(Drawable drawable) {
        mDefaultDrawable = drawable;
    }

    @Override
    public void setLoadImageCompleted(LoadImageCompletedListener listener) {
        mLoadCompletedListener = listener;
    }

    public void setLoadStartListener(LoadImageStartListener listener) {
        mLoadStartListener = listener;
    }

    public void setLoadFailListener(LoadImageFailListener listener) {
        mLoadFailListener = listener;
    }

    /**
     * Shows the default image, then the image at url once it has loaded.
     */
    @Override
    public void setImageUrl(String url) {
        if (mDefaultDrawable != null) {
            setImageDrawable(mDefaultDrawable);
        }
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultDrawable)
                .showImageOnFail(mDefaultDrawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, this, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (mLoadStartListener != null) {
                    mLoadStartListener.onLoadStart();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (mLoadFailListener != null) {
                    mLoadFailListener.onLoadFail();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mLoadCompletedListener != null) {
                    mLoadCompletedListener.onLoadCompleted(loadedImage);
                }
            }
        });
    }
}
