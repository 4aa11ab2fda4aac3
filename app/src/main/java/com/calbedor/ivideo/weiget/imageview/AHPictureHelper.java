/*
 * Loads images by url for callers that have no View. Both loadBitmap overloads lead into
 * fetchFromImageLoader, which picks a target size and passes the url to VideoImageLoader's
 * displayImage with a NonViewAware target. The target size is the caller's AHResizeOptions size
 * when both of its dimensions are positive, and otherwise the lazily resolved default size cached
 * on the shared instance. The loader's start, failure, success, cancel and progress events are
 * turned into BitmapLoadListener calls, which carry the caller's url rather than the loader's
 * imageUri. loadBitmapSync skips the size and listener handling.
 */
package com.calbedor.ivideo.weiget.imageview;

import android.graphics.Bitmap;
import android.view.View;

import com.calbedor.videoimageloader.core.VideoImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class AHPictureHelper {

    /**
     * Shared instance, created on the first getInstance call; the cached default size lives on it.
     */
    private static AHPictureHelper inst;

    /* 由外部提供，代表设备的最大图片尺寸，通常使用屏幕的尺寸 */
    private ImageSize defaultImageSize;
    /**
     * This callback is asked at most once, because getDefaultImageSize clears it after its first
     * use.
     */
    private ImageSizeCallback imageSizeCallback;

    private static final String TAG = "AHPictureFrameWork";

    public static AHPictureHelper getInstance(){
        if( inst == null ){
            inst = new AHPictureHelper();
        }
        return inst;
    }

    public ImageSize getDefaultImageSize() {
        // The callback is dropped after one call even if it returns null, so a null answer falls
        // through to the fixed size below.
        if( defaultImageSize == null && imageSizeCallback != null ){
            defaultImageSize = imageSizeCallback.getDefaultImageSize();
            imageSizeCallback = null;
        }
        // This is the fallback when there is no callback or it gave null; once set, the cached
        // size is returned on every later call.
        if( defaultImageSize == null ) {
            defaultImageSize = new ImageSize(1080,1920);
        }
        return defaultImageSize;
    }

    public interface ImageSizeCallback {
        ImageSize getDefaultImageSize();
    }

    /**
     * 异步获得网络下载的图片
     *
     * @param url 图片的url
     * @param callback 结果回调
     */
    public final void loadBitmap(final String url, final BitmapLoadListener callback) {
        // A null url is ignored without invoking any callback method.
        if (url == null) {
            return;
        }
        // Only exceptions thrown while starting the request are reported here; later failures
        // arrive through onLoadingFailed instead.
        try {
            fetchFromImageLoader(url,  null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(url, e);
            }
        }
    }

    /**
     * 异步获得网络下载的图片
     *
     * @param url 图片的url
     * @param callback 结果回调
     */
    public final void loadBitmap(final String url, AHResizeOptions options, final BitmapLoadListener callback) {
        if (url == null) {
            return;
        }
        try {
            // This works like the two-argument form, except that options may replace the default
            // target size.
            fetchFromImageLoader(url, options, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(url, e);
            }
        }
    }

    private void fetchFromImageLoader(final String url, AHResizeOptions options, final BitmapLoadListener callback){
        if( url == null ){
            return;
        }
        ImageSize imageSize = getDefaultImageSize();
        // Options replace the default only when both width and height are positive, and only those
        // two fields are read here. For example, AHResizeOptions(true) is 0x0 and keeps the
        // default, while 300x200 replaces it.
        if( options != null ){
            if( options.width > 0 && options.height > 0) {
                imageSize = new ImageSize(options.width, options.height);
            }
        }
        // NonViewAware supplies a target size and the CROP scale type without any view, and the
        // display options argument is null.
        VideoImageLoader.getInstance().displayImage(url, new NonViewAware("", imageSize, ViewScaleType.CROP),
                null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String imageUri, final View view) {
                        if (callback != null) {
                            callback.onStart(url);
                        }
                    }

                    @Override
                    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                        if (callback != null) {
                            // A null FailReason becomes a null throwable, so onFailure may receive
                            // null.
                            callback.onFailure(url, failReason == null ? null : failReason.getCause());
                        }
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        if (callback != null) {
                            callback.onSuccess(url, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(final String imageUri, final View view) {
                        if (callback != null) {
                            callback.onCancel(url);
                        }
                    }

                }, new ImageLoadingProgressListener() {
                    private float progress;

                    @Override
                    public void onProgressUpdate(final String imageUri, final View view, final int current, final int total) {
                        // A total of zero yields 0 instead of Infinity or NaN from the float
                        // division. For example, 512 of 2048 gives 0.25, and a current above total
                        // is capped at 1 on the next line.
                        progress = total == 0 ? 0 : current * 1f / total;
                        progress = progress > 1f ? 1f : progress;
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }
                });
    }

    /**
     * 同步获得需要下载的图片。
     * <p />
     * @param url 图片的url
     * @return 返回的bitmap
     */
    public Bitmap loadBitmapSync(final String url) {
        // Unlike loadBitmap, there is no null check, no target size and no try/catch here, so the
        // result or any exception from loadImageSync goes straight to the caller.
        return VideoImageLoader.getInstance().loadImageSync(url);
    }

}
