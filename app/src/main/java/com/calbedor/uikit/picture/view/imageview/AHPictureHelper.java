/*
 * Singleton front for two image libraries: Fresco's pipeline prefetches and holds decoded images,
 * and Universal Image Loader loads bitmaps that are handed to a BitmapLoadListener. Every
 * loadBitmap overload reaches fetchFromImageLoader. It builds decode options and a view-less
 * target, then on completion scales any bitmap whose larger side reaches a GL texture limit, which
 * is measured once and cached. preloadBitmapAndKeepRefInCache keeps cloned image references in a
 * map keyed by URI under the instance lock, and the releaseRefInCache methods close them and evict
 * them. The cache methods apply each operation to both libraries, while initImgLib and
 * getDefaultImageSize use callbacks that must be set beforehand through their setters.
 */
package com.calbedor.uikit.picture.view.imageview;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.uikit.utils.LogUtil;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class AHPictureHelper {

    private static final String TAG = "AHPictureFrameWork";

    /**
     * Created lazily by getInstance with no locking.
     */
    private static AHPictureHelper inst;//单例
    /**
     * Set only from the init callback's result; once true, initImgLib returns early and never
     * calls the callback again.
     */
    private boolean imgLibHasBeenInitialized;//图片库是否初始化完成
    private ImageLibInitCallback imageLibInitCallback;//初始化回调
    /**
     * Read at most once: getDefaultImageSize caches its result and then drops this reference.
     */
    private ImageSizeCallback imageSizeCallback;//外部传入 ImageSize 实现
    /**
     * Cached on the first getDefaultImageSize call and never reset, so later callbacks cannot
     * change it.
     */
    private ImageSize defaultImageSize;//影像规格
    /**
     * Measured on the first onLoadingComplete that has a listener, then reused for all later
     * loads.
     */
    private int canvasLimitValue = -1;//默认-1 在 onLoadingComplete 中动态设置

    /**
     * Each value is a clone this class owns, so it must be closed before it is replaced or
     * removed; access is guarded by the instance lock.
     */
    private Map<String, CloseableReference<CloseableImage>> closeableReferenceMap = new HashMap<>();

    public static AHPictureHelper getInstance() {
        if (inst == null) {
            inst = new AHPictureHelper();
        }
        return inst;
    }

    /**
     * 设置默认的实现
     */
    public void setDefaultImageIMPL(ImageSizeCallback imgLib) {
        // Only has effect if set before the first getDefaultImageSize call, because the size is
        // cached from then on.
        imageSizeCallback = imgLib;
    }

    /**
     * 初始化图片库，尚未真正实现初始化，通过此接口把初始化做到底层
     */
    public void setImageLibInitCallback(ImageLibInitCallback callback) {
        imageLibInitCallback = callback;
    }

    /**
     * 真正执行初始化图片库
     */
    public boolean initImgLib() {
        //已经初始化过,返回true
        if (imgLibHasBeenInitialized) {
            return true;
        }
        //callback未设置,返回false
        if (imageLibInitCallback == null) {
            return false;
        }

        //执行callback设置的实现
        imgLibHasBeenInitialized = imageLibInitCallback.initImgLib();

        // If the callback returns false the flag stays unset, so the next call runs the callback
        // again.
        return imgLibHasBeenInitialized;
    }

    /**
     * 获取默认影像规格
     */
    public ImageSize getDefaultImageSize() {
        //有imageSizeCallback,设置其通知
        if (defaultImageSize == null) {
            // The callback is asked only while no size is cached; if it returns null, the
            // 1080x1920 fallback below is cached permanently.
            if (imageSizeCallback != null) {
                defaultImageSize = imageSizeCallback.getDefaultImageSize();
                //释放此引用,让gc有机会回收imageSizeCallback的引用
                imageSizeCallback = null;
            }
        }

        //没有imageSizeCallback
        if (defaultImageSize == null) {
            defaultImageSize = new ImageSize(1080, 1920);
        }

        return defaultImageSize;
    }

    /**
     * Zero width and height mean no resize.
     */
    public final void preloadBitmap(String uri) {
        preloadBitmap(uri, 0, 0);
    }

    /**
     * Fills only the bitmap memory cache and keeps no reference, so the pipeline may evict the
     * image later; a null or empty uri is ignored.
     */
    public final void preloadBitmap(String uri, final int width, final int height) {
        if (!TextUtils.isEmpty(uri)) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
            // Both sides must be positive: 0x500 decodes at full size.
            if (width > 0 && height > 0) {
                ResizeOptions options = new ResizeOptions(width, height);
                builder.setResizeOptions(options);
            } else {
                builder.setResizeOptions(null);
            }
            //Android 8.0特化处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Copies the builder's current decode options and overrides only the color space
                // with sRGB.
                ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder().setFrom(builder.getImageDecodeOptions());
                imageDecodeOptionsBuilder.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                builder.setImageDecodeOptions(imageDecodeOptionsBuilder.build());
            }

            //建立图片请求
            ImageRequest request = builder.build();
            // The null caller context and the absence of a subscriber mean no completion is
            // reported.
            ImagePipelineFactory.getInstance().getImagePipeline().prefetchToBitmapCache(request, null);
        }
    }

    public final void preloadBitmapAndKeepRefInCache(String uri) {
        preloadBitmapAndKeepRefInCache(uri, 0, 0, null);
    }

    /**
     * Decodes the image and pins it in the map until releaseRefInCache, reporting the result to an
     * optional listener.
     */
    public final void preloadBitmapAndKeepRefInCache(final String uri, final int width, final int height, final BitmapLoadListener callback) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        if (width > 0 && height > 0) {
            ResizeOptions options = new ResizeOptions(width, height);
            builder.setResizeOptions(options);
        } else {
            builder.setResizeOptions(null);
        }
        //Android 8.0 特化处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ImageDecodeOptionsBuilder imageDecodeOptionsBuilder =
                    new ImageDecodeOptionsBuilder().setFrom(builder.getImageDecodeOptions());
            imageDecodeOptionsBuilder.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            builder.setImageDecodeOptions(imageDecodeOptionsBuilder.build());
        }

        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, null);
        // CallerThreadExecutor runs these callbacks on whatever thread the pipeline delivers them
        // on.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Only a finished result is stored; intermediate results are skipped.
                if (dataSource != null && dataSource.isFinished()) {
                    CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        try {
                            synchronized (AHPictureHelper.this) {
                                // Closes the previous reference for the same URI first, so
                                // preloading it twice holds only one reference.
                                CloseableReference<CloseableImage> tmpImageReference = closeableReferenceMap.get(uri);
                                if (tmpImageReference != null && tmpImageReference.isValid()) {
                                    tmpImageReference.close();
                                }
                                closeableReferenceMap.remove(uri);
                                // The map gets its own clone because the data source's reference
                                // is closed in the finally block; that clone keeps the bitmap
                                // alive.
                                closeableReferenceMap.put(uri, imageReference.clone());
                            }
                        } finally {
                            CloseableReference.closeSafely(imageReference);
                        }
                    }
                    //通知回调
                    if (callback != null) {
                        // Success carries no bitmap, and it is reported even when the result
                        // reference was null.
                        callback.onSuccess(uri, null);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (callback != null) {
                    callback.onFailure(uri, null);
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onProgressUpdate(dataSource);
                if (callback != null) {
                    // Forwards the data source's progress value unchanged.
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
        }, CallerThreadExecutor.getInstance());

    }

    /**
     * Closes and evicts the listed URIs from Fresco's memory cache; a null or empty list does
     * nothing.
     */
    public synchronized void releaseRefInCache(List<String> uris) {
        if (uris != null && uris.size() > 0) {
            try {
                for (String uri : uris) {
                    CloseableReference<CloseableImage> closeableReference = closeableReferenceMap.get(uri);
                    if (closeableReference != null && closeableReference.isValid()) {
                        CloseableReference.closeSafely(closeableReference);
                        ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(Uri.parse(uri));
                    }
                    // Removed even when the reference was already invalid, so stale entries do not
                    // remain.
                    closeableReferenceMap.remove(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same for every stored URI. An exception stops the loop before clear(), which leaves
     * the later entries in place.
     */
    public synchronized void releaseRefInCache() {
        try {
            Iterator<String> keys = closeableReferenceMap.keySet().iterator();
            String uri = null;
            while (keys.hasNext()) {
                uri = keys.next();
                CloseableReference<CloseableImage> closeableReference = closeableReferenceMap.get(uri);
                if (closeableReference != null && closeableReference.isValid()) {
                    CloseableReference.closeSafely(closeableReference);
                    ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(Uri.parse(uri));
                }
            }
            closeableReferenceMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------其他

    public final void loadBitmap(String uri, AHResizeOptions resizeOptions, boolean exactlyScale, BitmapLoadListener callback) {
        // Every loadBitmap overload routes to loadBitmapCancelable; only the two-argument one
        // returns silently on an empty uri.
        loadBitmapCancelable(uri, resizeOptions, exactlyScale, callback);
    }

    public final void loadBitmap(String uri, BitmapLoadListener callback) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        loadBitmapCancelable(uri, null, false, callback);
    }

    public final void loadBitmap(String uri, AHResizeOptions resizeOptions, BitmapLoadListener callback) {
        loadBitmapCancelable(uri, resizeOptions, false, callback);
    }


    public final Object loadBitmapCancelable(String uri, AHResizeOptions resizeOptions, BitmapLoadListener callback) {
        return loadBitmapCancelable(uri, resizeOptions, false, callback);
    }

    /**
     * Returns the handle for cancel(), or null when uri is null or the synchronous setup throws;
     * in the second case the listener's onFailure receives the exception.
     */
    public final Object loadBitmapCancelable(String uri, AHResizeOptions resizeOptions, boolean exactlyScale, BitmapLoadListener callback) {
        if (uri == null) {
            return null;
        }

        try {
            return fetchFromImageLoader(uri, resizeOptions, exactlyScale, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(uri, e);
            }
        }
        return null;
    }

    /**
     * 由 loadBitmapCancelable 返回的imageAware，用以取消展示
     */
    public void cancel(Object imageAware) {
        // A null handle or any object that is not an ImageAware is ignored.
        if (imageAware instanceof ImageAware) {
            ImageLoader.getInstance().cancelDisplayTask((ImageAware) imageAware);
        }
    }


    /**
     * Starts an asynchronous Universal Image Loader load and translates its callbacks to the
     * listener, scaling oversized results first.
     */
    private Object fetchFromImageLoader(final String uri, final AHResizeOptions resizeOptions, final boolean exactlyScale, final BitmapLoadListener callback) {
        if (LogUtil.isDebug) {
            Log.d(TAG, "fetchFromImageLoader(uri=" + uri + ",resizeOptions=" + resizeOptions + ",callback=" + callback);
        }

        if (uri == null) {
            return null;
        }

        ImageSize imageSize = getDefaultImageSize();
        // Custom size only when both sides are positive; otherwise the default size (1080x1920
        // unless configured) is the decode target.
        if (resizeOptions != null && resizeOptions.height > 0 && resizeOptions.width > 0) {
            imageSize = new ImageSize(resizeOptions.width, resizeOptions.height);
        }

        //设置options
        DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
        if (resizeOptions != null) {
            // isNoResize wins over exactlyScale; without resizeOptions, exactlyScale has no effect
            // and the library's default scale type applies.
            if (resizeOptions.isNoResize) {
                optionBuilder.imageScaleType(ImageScaleType.NONE);
            } else if (exactlyScale) {
                optionBuilder.imageScaleType(ImageScaleType.EXACTLY);
            }
            if (resizeOptions.bitmapConfig != null) {
                optionBuilder.bitmapConfig(resizeOptions.bitmapConfig);
            }
        }
        DisplayImageOptions options = optionBuilder.build();

        //如果手机是ANDROID 8以上系统，则设置图片解码选项
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, the requested color space is used, with sRGB when none is
            // given.
            if (resizeOptions != null && resizeOptions.colorSpace != null) {
                options.getDecodingOptions().inPreferredColorSpace = resizeOptions.colorSpace;
            } else {
                options.getDecodingOptions().inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
        }

        //建立展示图片的容器
        NonViewAware imageAware = new NonViewAware("", imageSize, ViewScaleType.CROP);

        //使用universalImageLoader加载原图
        ImageLoader.getInstance().displayImage(uri, imageAware, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The listener always receives the original uri argument, not the imageUri the
                // library reports.
                if (callback != null) {
                    callback.onStart(uri);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onFailure(uri, failReason == null ? null : failReason.getCause());
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (callback != null) {
                    try {
                        //如果未初始化，先初始化canvasLimitValue
                        if (canvasLimitValue == -1) {
                            canvasLimitValue = getOpenglRenderLimitValue();
                        }
                        LogUtil.d(TAG, "---->OpenglRenderLimitValue:" + canvasLimitValue);

                        //如果超出临界值，按等比矩阵缩放一下
                        int oriHeight = bitmap.getHeight();
                        int oriWidth = bitmap.getWidth();
                        // The larger side is capped. With limit 4096, a 3000x8192 bitmap becomes
                        // 1500x4096 (3000*4096/8192). Integer division truncates.
                        if (oriHeight >= canvasLimitValue && oriHeight >= oriWidth) {
                            // The height branch also takes square images: with limit 4096,
                            // 5000x5000 becomes 4096x4096.
                            LogUtil.d(TAG, "---->oriHeight >= limitValue");
                            int newHeight = canvasLimitValue;
                            int newWidth = oriWidth * canvasLimitValue / oriHeight;
                            callback.onSuccess(uri, decodeSampledBitmap(bitmap, newWidth, newHeight));
                        } else if (oriWidth >= canvasLimitValue) {
                            LogUtil.d(TAG, "---->oriWidth>=limitValue");
                            int newWidth = canvasLimitValue;
                            int newHeight = oriHeight * canvasLimitValue / oriWidth;
                            callback.onSuccess(uri, decodeSampledBitmap(bitmap, newWidth, newHeight));
                        } else {
                            // Both sides are below the limit, so the loaded bitmap is passed
                            // through unchanged.
                            LogUtil.d(TAG, "---->宽高 不超临界值");
                            callback.onSuccess(uri, bitmap);
                        }
                    } catch (Exception e) {
                        // A failure while measuring or scaling becomes onFailure rather than
                        // onSuccess.
                        LogUtil.e(TAG, "---->onLoadingComplete压缩图片尺寸时 E:" + e.getMessage());
                        e.printStackTrace();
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
            private float progress;

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Ratio with total 0 giving 0: 512 of 1024 gives 0.5.
                progress = (total == 0 ? 0 : current * 1.0f / total);
                // Clamped so the listener never sees more than 1.
                if (progress > 1) {
                    progress = 1;
                }

                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });

        // Returned right away while loading continues; pass it to cancel() to stop delivery.
        return imageAware;
    }

    /**
     * Blocks until Universal Image Loader returns, and skips the color-space and texture-limit
     * handling of fetchFromImageLoader.
     */
    public Bitmap loadBitmapSync(String uri) {
        return ImageLoader.getInstance().loadImageSync(uri);
    }

    //------------------内存及硬盘缓存操作

    public void evictFromMemoryCache(Uri uri) {
        // Removes the image from both libraries' memory caches, using the URI string as the
        // Universal Image Loader key.
        if (uri != null) {
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(uri);
            ImageLoader.getInstance().getMemoryCache().remove(uri.toString());
        }
    }

    public void evictFromCache(Uri uri) {
        if (uri != null) {
            // Clears memory and disk entries in both libraries.
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromMemoryCache(uri);
            ImagePipelineFactory.getInstance().getImagePipeline().evictFromDiskCache(uri);
            ImageLoader.getInstance().getMemoryCache().remove(uri.toString());
            ImageLoader.getInstance().getDiskCache().remove(uri.toString());
        }
    }

    public void clearMemoryCaches() {
        // Memory only, in both libraries; disk caches are kept.
        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiskCaches() {
        // Disk only, in both libraries; memory caches are kept.
        ImagePipelineFactory.getInstance().getImagePipeline().clearDiskCaches();
        ImageLoader.getInstance().clearDiskCache();
    }

    public void clearCache() {
        // Fresco clears all of its caches in one call, while Universal Image Loader needs separate
        // disk and memory calls.
        ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    public File getFromCache(String uri) {
        if (uri == null) {
            return null;
        }

        // Looks in Fresco's main disk cache under a key built from the raw uri string.
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(uri));

        File file = null;
        if (resource != null) {
            file = resource.getFile();
        }

        // Falls back to Universal Image Loader's disk cache; null if neither cache has the file.
        if (file == null)
            file = ImageLoader.getInstance().getDiskCache().get(uri);

        return file;
    }

    public void pauseLoad() {
        // Pauses both libraries; loads stay paused until resumeLoad.
        ImageLoader.getInstance().pause();
        Fresco.getImagePipeline().pause();
    }

    public void resumeLoad() {
        ImageLoader.getInstance().resume();
        Fresco.getImagePipeline().resume();
    }

    /**
     * initImgLib实际初始化图片库的回调
     */
    public interface ImageLibInitCallback {
        /**
         * Returning false leaves the library uninitialized so a later initImgLib call retries.
         */
        boolean initImgLib();
    }

    /**
     * 设置默认影像规格的回调
     */
    public interface ImageSizeCallback {
        /**
         * May return null; getDefaultImageSize then falls back to 1080x1920.
         */
        ImageSize getDefaultImageSize();
    }

    /**
     * 获取系统OpenGl支持的最大值
     */
    private static int getOpenglRenderLimitValue() {
        int limitValue = 0;
        // Lollipop and above builds its own temporary context; older versions query whatever
        // context is current on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            limitValue = getOpenglRenderLimitEqualAboveLollipop();
        } else {
            limitValue = getOpenglRenderLimitBelowLollipop();
        }

        //取不到时,采用默认值
        if (limitValue == 0) {
            limitValue = 4096;
        }

        return limitValue;
    }

    private static int getOpenglRenderLimitBelowLollipop() {
        // Queries the GL context current on this thread; if nothing is written, params[0] stays 0
        // and the caller uses 4096.
        int GL_MAX_TEXTURE_SIZE = 3379;
        int[] params = new int[1];
        GLES10.glGetIntegerv(GL_MAX_TEXTURE_SIZE, params, 0);
        int limitValue = params[0];
        return limitValue;
    }

    /**
     * Creates a throwaway 64x64 offscreen surface and a context so the query has a current context
     * on any thread, then tears them down.
     */
    private static int getOpenglRenderLimitEqualAboveLollipop() {
        final int GL_MAX_TEXTURE_SIZE = 3379;
        // Initialize EGL.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        // Query EGL Surfaces supported by caller's implementation config.
        int[] numConfigs = new int[1];
        // Asks for an RGB color buffer at level 0 that supports pbuffer surfaces; the list ends
        // with EGL_NONE.
        int[] eglConfigsAttr = new int[]{
                EGL10.EGL_COLOR_BUFFER_TYPE,
                EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL,
                0,
                EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(display, eglConfigsAttr, configs, 1, numConfigs);
        EGLConfig mGLConfig = configs[0];
        // Create EGL pbuffer surface.
        int[] pBufferAttr = new int[]{EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        // Offscreen surface used only so the context can be made current.
        EGLSurface pbuffer = egl.eglCreatePbufferSurface(display, mGLConfig, pBufferAttr);
        // Create EGL context.
        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        // Client version 1 matches the GLES10 call used for the query.
        int[] contextAtrributes = new int[]{EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
        EGLContext EGL_NO_CONTEXT = EGL10.EGL_NO_CONTEXT;
        EGLContext context = egl.eglCreateContext(display, mGLConfig, EGL_NO_CONTEXT, contextAtrributes);
        // Bind pbuffer and context, and make these the current read and draw buffers.
        egl.eglMakeCurrent(display, pbuffer, pbuffer, context);
        // Query GL_MAX_TEXTURE_SIZE.
        int[] maxSize = new int[1];
        // Must run after eglMakeCurrent; without a current context nothing is queried.
        GLES10.glGetIntegerv(GL_MAX_TEXTURE_SIZE, maxSize, 0);
        int limitValue = maxSize[0];
        // Unbind pbuffer and context
        EGLSurface EGL_NO_SURFACE = EGL10.EGL_NO_SURFACE;
        // Unbinding comes before destroying the surface and context that are still current.
        egl.eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
        // Clean up
        egl.eglDestroySurface(display, pbuffer);
        // Terminating the display ends this temporary EGL setup.
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return limitValue;
    }

    /**
     * 利用矩阵尺寸缩放图片，失败时抛出异常
     * @param matrixHeight(等比缩放后的高)
     * @param matrixWidth(等比缩放后的宽)
     * @return 压缩后的图片
     */
    private static Bitmap decodeSampledBitmap(Bitmap oriBitmap, int matrixWidth, int matrixHeight) {
        // x and y are scaled separately, so the aspect ratio is kept only when the requested size
        // is proportional. Filtering is on. Rethrows on failure.
        try {
            // From fetchFromImageLoader the target keeps the ratio up to integer truncation:
            // 3000x8192 to 1500x4096 gives x and y scales of 0.5 each.
            int oriWidth = oriBitmap.getWidth();//获得原始bitmap的宽
            int oriHeight = oriBitmap.getHeight();//获得原始bitmap的高
            //得到缩放矩阵
            Matrix matrix = new Matrix();
            //参数(x的缩放倍数,y的缩放倍数)
            matrix.postScale(((float) matrixWidth) / oriWidth, ((float) matrixHeight) / oriHeight);
            //利用 createBitmap 方法返回一个等比缩放后的Bitmap对象
            Bitmap bitmap = Bitmap.createBitmap(oriBitmap, 0, 0, oriWidth, oriHeight, matrix, true);
            // createBitmap draws the whole source through the matrix, so the result has about
            // matrixWidth by matrixHeight pixels.
            return bitmap;
        } catch (Exception e) {
            LogUtil.e(TAG, "--->decodeSampledBitmap E:" + e.getMessage());
            e.printStackTrace();
            // Rethrown so onLoadingComplete's catch turns it into onFailure.
            throw e;
        }
    }

}
