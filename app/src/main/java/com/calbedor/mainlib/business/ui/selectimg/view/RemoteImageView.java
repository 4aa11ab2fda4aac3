package com.calbedor.mainlib.business.ui.selectimg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 显示网络图片的ImageView：加载中与失败时显示默认图，加载完成时通知监听
 */
@SuppressLint("AppCompatCustomView")
public class RemoteImageView extends ImageView {

    public interface LoadImageCompletedListener {
        void onLoadCompleted(Bitmap bm);
    }

    private int mDefaultImage;
    private Drawable mDefaultDrawable;
    private LoadImageCompletedListener mLoadImageCompletedListener;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImage(int resId) {
        mDefaultImage = resId;
    }

    public void setDefaultImage(Drawable drawable) {
        mDefaultDrawable = drawable;
    }

    public void setLoadImageCompleted(LoadImageCompletedListener listener) {
        mLoadImageCompletedListener = listener;
    }

    public void setImageUrl(String url) {
        if (mDefaultImage != 0) {
            setImageResource(mDefaultImage);
        } else if (mDefaultDrawable != null) {
            setImageDrawable(mDefaultDrawable);
        }
        if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(mDefaultDrawable)
                .showImageOnFail(mDefaultDrawable)
                .showImageOnLoading(mDefaultImage)
                .showImageOnFail(mDefaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, this, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mLoadImageCompletedListener != null) {
                    mLoadImageCompletedListener.onLoadCompleted(loadedImage);
                }
            }
        });
    }
}
