/*
 * Wraps two image libraries behind one process-wide helper: Fresco's pipeline for prefetching and
 * for holding decoded images, and Universal Image Loader for delivering bitmaps to a listener.
 * Fresco preloads either only fill the disk cache or decode the image and park a cloned reference
 * in a per-uri map until one of the release methods closes it. Bitmap loads use a view-less
 * target; if a decoded bitmap's larger side reaches the GPU's maximum texture size, it is scaled
 * down before it reaches the listener. That size is probed on the first completed load that has a
 * listener and is reused afterwards. Cache eviction, clearing, pause and resume act on both
 * libraries in turn.
 */
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.commontools.android.LogUtils;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 图片加载工具
 */

public class AHPictureHelper {
    private static final String TAG = "AHPictureFrameWork";
    /**
     * Created lazily by getInstance.
     */
    private static AHPictureHelper inst = null;
    /**
     * Set only from the init callback's return value, so a failed init is not remembered and a
     * later call tries again.
     */
    private boolean imgLibHasBeenInitialized;

    /**
     * Maps a uri string to a cloned reference that keeps its decoded image alive. The helper owns
     * each entry and closes it when the entry is replaced or released. Every access is made while
     * holding this helper's monitor.
     */
    private Map<String, CloseableReference<CloseableImage>> closeableReferenceMap = new HashMap<>();

    /**
     * -1 means the texture limit has not been probed yet; otherwise it holds the largest bitmap
     * side in pixels that is passed through unscaled.
     */
    private int canvasLimitValue = -1;

    public static AHPictureHelper getInstance() {
        if (inst == null) {
            inst = new AHPictureHelper();
        }
        return inst;
    }

    private ImageSize defaultImageSize;
    /**
     * Consulted at most once; getDefaultImageSize clears it after the first call.
     */
    private ImageSizeCallback imageSizeCallback;
    private ImageLibInitCallback imageLibInitCallback;

    public interface ImageLibInitCallback {
        boolean initImgLib();
    }

    public interface ImageSizeCallback {
        ImageSize getDefaultImageSize();
    }

    public void setDefaultImageIMPL(ImageSizeCallback defaultImageIMPL) {
        this.imageSizeCallback = defaultImageIMPL;
    }

    public void setImageLibInitCallback(ImageLibInitCallback imageLibInitCallback) {
        this.imageLibInitCallback = imageLibInitCallback;
    }

    /**
     * Returns true at once after a successful init. Without a callback it returns false and
     * changes nothing. Otherwise the callback's answer is stored, so a false result lets the next
     * call retry.
     */
    public boolean initImgLib() {
        if (imgLibHasBeenInitialized) {//图片库已初始化
            return true;
        } else if (imageLibInitCallback == null) { //图片库未初始化, 但图片库初始化回调不存在
            return false;
        } else { //图片库未初始化, 图片库初始化回调存在
            imgLibHasBeenInitialized = imageLibInitCallback.initImgLib();
            return imgLibHasBeenInitialized;
        }
    }

    /**
     * 下载默认图片大小，未设置则默认1920*1080
     */
    public ImageSize getDefaultImageSize() {
        // The callback is cleared even when it returns null; in that case the size falls through
        // to the fixed default below and the callback is never asked again.
        if (defaultImageSize == null && imageSizeCallback != null) {
            defaultImageSize = imageSizeCallback.getDefaultImageSize();
            imageSizeCallback = null;
        }
        if (defaultImageSize == null) {
            // ImageSize takes width then height, so the default is 1080 wide by 1920 tall.
            defaultImageSize = new ImageSize(1080, 1920);
        }
        return defaultImageSize;
    }

    public static IAHModuleParser sModuleParser;

    /**
     * 预加载图片
     */
    public final void preloadBitmap(String uri) {
        // Zero dimensions mean the image is fetched without resize options.
        preloadBitmap(uri, 0, 0);
    }

    /**
     * 预加载图片，指定尺寸
     */
    public final void preloadBitmap(String uri, int width, int height) {
        // Null or empty uris are ignored silently.
        if (TextUtils.isEmpty(uri)) return;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        // Both dimensions must be positive to resize. For example, (800, 0) falls to the no-resize
        // branch.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        } else {
            builder.setResizeOptions(null);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Oreo及其之后的设备，解码为sRGB色彩空间
            builder.setImageDecodeOptions(new ImageDecodeOptionsBuilder().setFrom(
                    builder.getImageDecodeOptions()).setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB)).build());
        }
        ImageRequest request = builder.build();
        // Only downloads into Fresco's disk cache without decoding. The returned data source is
        // not observed, so failures are not reported.
        ImagePipelineFactory.getInstance().getImagePipeline().prefetchToDiskCache(request, null);
    }

    /**
     * 预加载图片并保存在缓存中
     */
    public final void preloadBitmapAndKeepRefInCache(final String uri) {
        preloadBitmapAndKeepRefInCache(uri, 0, 0, null);
    }

    /**
     * 预加载图片并保存在缓存中
     */

    public final void preloadBitmapAndKeepRefInCache(final String uri, int width, int height, final BitmapLoadListener callback) {
        // Unlike preloadBitmap, there is no empty-uri check before parsing.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        } else {
            builder.setResizeOptions(null);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Oreo及其之后的设备，解码为sRGB色彩空间
            builder.setImageDecodeOptions(new ImageDecodeOptionsBuilder().setFrom(
                    builder.getImageDecodeOptions()).setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB)).build());
        }
        ImageRequest request = builder.build();
        // 对于外部传进来的uri，将它对应的CloseableReference缓存
        DataSource<CloseableReference<CloseableImage>> dataSource = ImagePipelineFactory.getInstance()
                .getImagePipeline()
                .fetchDecodedImage(request, null);
        // CallerThreadExecutor runs these callbacks on whatever thread delivers the result, which
        // is why the map update below locks on the helper.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Only the final result is stored. Intermediate results return early, so the
                // callback also fires only once the source has finished.
                if (dataSource == null || !dataSource.isFinished()) return;
                CloseableReference<CloseableImage> refIn = dataSource.getResult();
                if (refIn != null) {
                    try {
                        synchronized (AHPictureHelper.this) {
                            // 如果已经缓存了，先释放
                            CloseableReference<CloseableImage> refOld = closeableReferenceMap.get(uri);
                            if (refOld != null && refOld.isValid()) {
                                refOld.close();
                            }
                            closeableReferenceMap.remove(uri);
                            // The clone gives the map its own share of the image, so it stays in
                            // memory after refIn is closed, until releaseRefInCache closes the
                            // clone.
                            closeableReferenceMap.put(uri, refIn.clone());
                        }
                    } finally {
                        // 释放本次结果的引用，缓存中保留的是clone
                        CloseableReference.closeSafely(refIn);
                    }
                }
                if (callback != null) {
                    // A preload reports completion only, so the bitmap argument is always null.
                    // This also fires when the finished result is null.
                    callback.onSuccess(uri, null);
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onProgressUpdate(dataSource);
                if (callback != null) {
                    // Data source progress is a fraction from 0 to 1.
                    callback.onProgress(dataSource.getProgress());
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                if (callback != null) {
                    callback.onCancel(uri);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (callback != null) {
                    // The pipeline's failure cause is not forwarded; listeners receive null.
                    callback.onFailure(uri, null);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 清空预下载数据
     */
    public synchronized void releaseRefInCache(List<String> uriList) {
        // A null or empty list is a no-op.
        if (uriList == null || uriList.size() <= 0) {
            return;
        }
        try {
            CloseableReference<CloseableImage> refOld;
            for (String uri : uriList) {
                refOld = closeableReferenceMap.get(uri);
                // Closing the map's reference and then evicting the uri from Fresco's memory cache
                // lets the decoded image be dropped. The entry is removed even if its reference
                // was already invalid.
                if (refOld != null && refOld.isValid()) {
                    CloseableReference.closeSafely(refOld);
                    ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(Uri.parse(uri));
                }
                closeableReferenceMap.remove(uri);
            }
        } catch (Exception e) {
            // The whole loop sits inside the try, so an exception stops processing, and any uris
            // after it stay in the map.
            e.printStackTrace();
        }
    }

    /**
     * Releases every parked reference and evicts each uri from Fresco's memory cache.
     */
    public synchronized void releaseRefInCache() {
        try {
            CloseableReference<CloseableImage> refOld;
            Set<String> keys = closeableReferenceMap.keySet();
            for (String key : keys) {
                refOld = closeableReferenceMap.get(key);
                if (refOld != null && refOld.isValid()) {
                    CloseableReference.closeSafely(refOld);
                    ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(Uri.parse(key));
                }
            }
            // The map is cleared after the loop instead of removing during iteration, because
            // removing from a HashMap while iterating its key set throws
            // ConcurrentModificationException.
            closeableReferenceMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Bitmap
     *
     * @param path 图片路径
     */
    public final void loadBitmap(String path, BitmapLoadListener callback) {
        // Only this overload rejects empty paths, returning without any callback. The other
        // overloads reject only null.
        if (TextUtils.isEmpty(path)) return;
        loadBitmapCancelable(path, null, false, callback);
    }

    /**
     * 加载Bitmap
     *
     * @param path          图片路径
     * @param resizeOptions 裁剪尺寸
     */
    public final void loadBitmap(String path, AHResizeOptions resizeOptions, BitmapLoadListener callback) {
        loadBitmapCancelable(path, resizeOptions, false, callback);
    }

    /**
     * 加载Bitmap
     *
     * @param path                图片路径
     * @param scaleTypeExactly    按照指定尺寸缩放
     * @param resizeOptions 裁剪尺寸
     */
    public final void loadBitmap(String path, AHResizeOptions resizeOptions, boolean scaleTypeExactly, BitmapLoadListener callback) {
        loadBitmapCancelable(path, resizeOptions, scaleTypeExactly, callback);
    }

    /**
     * 可取消的加载Bitmap
     *
     * @param path          图片路径
     * @param resizeOptions 裁剪尺寸
     * @return cancelable
     */
    public final Object loadBitmapCancelable(String path, AHResizeOptions resizeOptions, BitmapLoadListener callback) {
        return loadBitmapCancelable(path, resizeOptions, false, callback);
    }

    /**
     * 可取消的加载Bitmap
     *
     * @param path                图片路径
     * @param scaleTypeExactly    按照指定尺寸缩放
     * @param resizeOptions 裁剪尺寸
     * @return cancelable
     */
    public final Object loadBitmapCancelable(String path, AHResizeOptions resizeOptions, boolean scaleTypeExactly, BitmapLoadListener callback) {
        // A null path returns null without calling the listener.
        if (path == null) return null;
        Object target = null;
        try {
            // The returned NonViewAware is the handle that cancel accepts.
            target = fetchFromImageLoader(path, resizeOptions, scaleTypeExactly, callback);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while the load is being set up are reported through onFailure, and
            // null is returned as the handle.
            if (callback != null) {
                callback.onFailure(path, e);
            }
        }
        return target;
    }

    /**
     * Only ImageAware handles, as returned by loadBitmapCancelable, are recognised. Null or any
     * other object is ignored.
     */
    public void cancel(Object cancelable) {
        if (cancelable instanceof ImageAware) {
            ImageLoader.getInstance().cancelDisplayTask((ImageAware) cancelable);
        }
    }

    private Object fetchFromImageLoader(final String uri, final AHResizeOptions resizeOptions, final boolean scaleTypeExactly, final BitmapLoadListener callback) {
        if (LogUtils.isDebug)
            Log.d(TAG, "fetchFromImageLoader(uri=" + uri + ",resizeOptions=" + resizeOptions + ",callback=" + callback);
        if (uri == null) return null;

        // The target size is the default unless both requested dimensions are positive. For
        // example, a 0x500 request decodes at the default size.
        ImageSize size = getDefaultImageSize();
        if (resizeOptions != null && resizeOptions.height > 0 && resizeOptions.width > 0) {
            size = new ImageSize(resizeOptions.width, resizeOptions.height);
        }

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // isNoResize takes precedence over scaleTypeExactly. With null resizeOptions,
        // scaleTypeExactly is ignored and the loader's default scale type applies.
        if (resizeOptions != null) {
            if (resizeOptions.isNoResize) {
                builder.imageScaleType(ImageScaleType.NONE);
            } else if (scaleTypeExactly) {
                builder.imageScaleType(ImageScaleType.EXACTLY);
            }
            if(resizeOptions.bitmapConfig != null){
                builder.bitmapConfig(resizeOptions.bitmapConfig);
            }
        }
        DisplayImageOptions options = builder.build();

        // The decoding options are changed on the built options object. On Android O and later,
        // the requested color space is the caller's if given, otherwise sRGB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (resizeOptions != null && resizeOptions.colorSpace != null) {
                options.getDecodingOptions()
                        .inPreferredColorSpace = resizeOptions.colorSpace;
            } else {
                options.getDecodingOptions()
                        .inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
        }

        // A target with no view, so the loader decodes to the given size with crop scaling and
        // delivers the bitmap only through the listener.
        NonViewAware nonViewAware = new NonViewAware("", size, ViewScaleType.CROP);

        ImageLoader.getInstance().displayImage(uri, nonViewAware, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (callback != null) {
                    // Listeners always receive the uri the caller passed in, not the loader's
                    // imageUri.
                    callback.onStart(uri);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onFailure(uri, (failReason == null) ? null : failReason.getCause());
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    try {
                        // The probe runs on this callback's thread, and only when a listener
                        // exists, because it creates and tears down an EGL context.
                        if (canvasLimitValue == -1) {
                            canvasLimitValue = getOpenglRenderLimitValue();
                        }
                        LogUtils.d(TAG, "---->OpenglRenderLimitValue:" + canvasLimitValue);

                        int oriHeight = loadedImage.getHeight();
                        int oriWidth = loadedImage.getWidth();
                        // The larger side is capped: the height when it is at least the width,
                        // otherwise the width. The height becomes exactly the limit and the width keeps the
                        // ratio. For example, with a limit of 4096, a 3000x8192 image becomes
                        // 3000*4096/8192 = 1500 by 4096.
                        if (oriHeight >= canvasLimitValue && oriHeight >= oriWidth) {
                            LogUtils.d(TAG, "---->oriHeight >= limitValue");
                            int oldValue = oriWidth;
                            callback.onSuccess(uri, decodeSampledBitmap(loadedImage, oldValue * canvasLimitValue / oriHeight, canvasLimitValue));
                        } else if (oriWidth >= canvasLimitValue) {
                            LogUtils.d(TAG, "---->oriWidth>=limitValue");
                            int oldValue = oriHeight;
                            callback.onSuccess(uri, decodeSampledBitmap(loadedImage, canvasLimitValue, oldValue * canvasLimitValue / oriWidth));
                        } else {
                            LogUtils.d(TAG, "---->宽高 不超临界值");
                            // Both sides are under the limit, so the loader's bitmap is passed
                            // through unchanged.
                            callback.onSuccess(uri, loadedImage);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "---->onLoadingComplete压缩图片尺寸时 E:" + e.getMessage());
                        e.printStackTrace();
                        // Scaling errors go to onFailure, so onSuccess is not called for this
                        // load.
                        callback.onFailure(uri, e);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (callback != null) {
                    callback.onCancel(uri);
                }
            }
        }, new ImageLoadingProgressListener() {
            float progress;

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // A zero total yields 0 rather than dividing by zero, and the result is clamped to
                // 1. For example, 512 of 1024 bytes gives 0.5.
                progress = total == 0 ? 0 : 1.0f * current / total;
                if (progress > 1) progress = 1;
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
        return nonViewAware;
    }


    /**
     * 加载Bitmap，阻塞式加载
     *
     * @param path 图片路径
     */
    public Bitmap loadBitmapSync(String path) {
        // Blocks the calling thread and uses the loader's default options, so no texture-size
        // capping or color space setting is applied.
        return ImageLoader.getInstance().loadImageSync(path);
    }


    /**
     * Removes only memory entries: Fresco evicts by uri, and the loader removes the key equal to
     * uri.toString().
     */
    public void evictFromMemoryCache(Uri uri) {
        if (uri != null) {
            //fresco
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(uri);
            //universal image loader
            ImageLoader.getInstance().getMemoryCache().remove(uri.toString());
        }
    }

    /**
     * Like evictFromMemoryCache, but also removes the disk entries in both libraries.
     */
    public void evictFromCache(Uri uri) {
        if (uri != null) {
            //fresco
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(uri);
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromDiskCache(uri);
            //universal image loader
            ImageLoader.getInstance().getMemoryCache().remove(uri.toString());
            ImageLoader.getInstance().getDiskCache().remove(uri.toString());
        }
    }

    public void clearMemoryCaches() {
        //fresco
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        //universal image loader
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiskCaches() {
        //fresco
        ImagePipelineFactory.getInstance().getImagePipeline().clearDiskCaches();
        //universal image loader
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Fresco's clearCaches covers both memory and disk.
     */
    public void clearCache() {
        //fresco
        ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
        //universal image loader
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Looks up the raw url as a SimpleCacheKey in Fresco's main file cache. If that finds no file,
     * it falls back to the loader's disk cache, whose result may be null.
     */
    public File getFromCache(String url) {
        if (url == null) {
            return null;
        }
        //fresco
        FileBinaryResource binaryResource = (FileBinaryResource) Fresco.getImagePipelineFactory()
                .getMainFileCache()
                .getResource(new SimpleCacheKey(url));
        File f = null;
        if (binaryResource != null) {
            f = binaryResource.getFile();
        }
        if (f != null) {
            return f;
        }
        //universal image loader
        com.nostra13.universalimageloader.cache.disc.DiskCache loaderDiskCache = ImageLoader.getInstance()
                .getDiskCache();
        return loaderDiskCache.get(url);
    }

    /**
     * Pauses the loader's tasks and Fresco's pipeline.
     */
    public void pauseLoad() {
        //universal image loader
        ImageLoader.getInstance()
                .pause();
        //fresco
        Fresco.getImagePipeline().pause();
    }

    public void resumeLoad() {
        //universal image loaer
        ImageLoader.getInstance()
                .resume();
        //fresco
        Fresco.getImagePipeline().resume();
    }

    //******************************************************************************
    //********************************以下为解决大图问题******************************
    //******************************************************************************

    private static int getOpenglRenderLimitValue() {
        // A zero reading falls back to 4096.
        int MaxtTextureSize = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MaxtTextureSize = getOpenglRenderLimitEqualAboveLollipop();
        } else {
            MaxtTextureSize = getOpenglRenderLimitBelowLollipop();
        }
        if (MaxtTextureSize == 0) {
            MaxtTextureSize = 4096;
        }
        return MaxtTextureSize;
    }

    private static int getOpenglRenderLimitBelowLollipop() {
        int[] MaxtTextureSize = new int[1];
        // Reads the limit from whatever GL context is current on the calling thread.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, MaxtTextureSize, 0);
        return MaxtTextureSize[0];
    }

    /**
     * Creates a temporary 64x64 pbuffer surface and a GLES 1 context on the default display, makes
     * them current, and reads GL_MAX_TEXTURE_SIZE. It then unbinds, destroys the surface and
     * context, and terminates the display. Only the first matching config is used.
     */
    private static int getOpenglRenderLimitEqualAboveLollipop() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] vers = new int[2];
        egl.eglInitialize(dpy, vers);

        int[] configAttr = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
        EGLConfig config = configs[0];

        int[] surfAttr = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

        final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] ctxAttrib = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);

        egl.eglMakeCurrent(dpy, surf, surf, ctx);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // The context is unbound before being destroyed so that it is not left current on this
        // thread.
        egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(dpy, surf);
        egl.eglDestroyContext(dpy, ctx);
        egl.eglTerminate(dpy);

        return maxSize[0];
    }

    /**
     * Scales an already decoded bitmap to reqWidth by reqHeight with filtering. The two factors
     * are independent, so the caller must keep the aspect ratio. For example, 3000x8192 to
     * 1500x4096 gives factors of 0.5 and 0.5. Rethrows if scaling throws.
     */
    private static Bitmap decodeSampledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) reqWidth) / width;
            float scaleHeight = ((float) reqHeight) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            LogUtils.e(TAG, "--->decodeSampledBitmap E:" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }
    //******************************************************************************
    //********************************以上为解决大图问题******************************
    //******************************************************************************
}
