/*
 * Loads bitmaps for four kinds of request (local file, raw resource, media-store thumbnail and
 * URL) and keeps the results in the disk and memory caches that the inherited ImageResizer
 * machinery manages. A single process-wide instance is created by init and returned by
 * getInstance, so init must run first. processBitmap picks the loader by the request's class. URL
 * requests check the exact disk entry first, then a similar cached version, and only then
 * download, either into a disk-cache editor through HttpConnector or straight into memory. Public
 * helpers expose cached paths, sizes and memory entries, register already-downloaded files, and
 * start or destroy image workspaces.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.bitmapfun.entity.ImageWorkspace;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageFile;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageResource;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageThumb;
import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImageUrl;
import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.bitmapfun.HttpBitmapFunRequest;
import com.quanora.framework.basiclibrary.http.bitmapfun.HttpBitmapFunResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpProgressListener;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.quanora.framework.basiclibrary.http.util.BitmapUtils;
import com.quanora.framework.basiclibrary.log.PALog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetch & Caches images into memory and the internal application cache
 * directory.
 */
public class PAImageFetcher extends ImageResizer
{

    /**
     * Cache directory name handed to the ImageCacheParams built in the constructor.
     */
    private static final String IMAGE_HEAD_ICON_CACHE_DIR = "thumbs";

    /**
     * Share of available memory given to the memory cache through setMemCacheSizePercent.
     */
    private static final float MEM_CACHE_SIZE_PERCENT = 0.35f;

    /**
     * The shared instance; it stays null until init runs and is never replaced afterwards.
     */
    private static PAImageFetcher mPAImageFetcher = null;

    private ImageCache.ImageCacheParams headIconCacheParams;

    private static final String TAG = "PAImageFetcher";

    /**
     * Held for the whole URL path in processUrlBitmap, so only one URL request at a time checks
     * the cache, downloads or writes, and a slow download makes other URL requests wait.
     */
    private Object mObjectHttpLock = new Object();

    /**
     * Passed to LoadImageUrl.getDownloadUrl so each request can build its download address.
     */
    private TokenCallback mTokenCallback;

    /**
     * Holds the application context, so the long-lived singleton does not keep a reference to the
     * context it was created with; processBitmap uses it to open raw resources.
     */
    protected Context mContext;

    private PAImageFetcher(Context context, TokenCallback tokenCallback)
    {
        // The superclass must be set up before the cache parameters are configured and registered
        // below.
        super(context);
        mTokenCallback = tokenCallback;

        // 配置头像缓存参数
        headIconCacheParams = new ImageCache.ImageCacheParams(context, IMAGE_HEAD_ICON_CACHE_DIR);
        headIconCacheParams.setMemCacheSizePercent(MEM_CACHE_SIZE_PERCENT);
        // Registers the cache only after the memory percentage is set, so the cache is built with
        // that size.
        addImageCache(headIconCacheParams);
        mContext = context.getApplicationContext();

    }

    public static void init(Context context, TokenCallback tokenCallback)
    {
        // Only the first call creates the instance; later calls are ignored even if they pass a
        // different callback.
        if (mPAImageFetcher == null)
        {
            mPAImageFetcher = new PAImageFetcher(context, tokenCallback);
        }
    }

    public static PAImageFetcher getInstance()
    {
        // Returns null if init has not been called.
        return mPAImageFetcher;
    }

    /**
     * Returns the file path of the largest cached entry for the URL, or null when the URL is null
     * or empty or nothing is cached for it.
     */
    public String getLocalPathByUrl(String imageUrl)
    {
        String path = null;
        if (!TextUtils.isEmpty(imageUrl))
        {
            DiskLruCache.Entry entry = mImageCache.mDiskLruCache.getMostBigImage(imageUrl);
            if (entry != null)
            {
                path = entry.getCleanFile().getPath();
            }
        }
        return path;
    }

    /**
     * Decodes the smallest cached entry for the URL at its stored size; returns null for an empty
     * URL or a cache miss.
     */
    public Bitmap getThumbsBitmap(String url)
    {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url))
        {
            DiskLruCache.Entry entry = mImageCache.mDiskLruCache.getMostSmallImage(url);
            if (entry != null)
            {
                bitmap = BitmapFactory.decodeFile(entry.getCleanFile().getPath());
            }
        }
        return bitmap;
    }

    /**
     * Any request that is not a file, resource or thumbnail is cast to LoadImageUrl. Exceptions,
     * including a failing cast, and OutOfMemoryError are only printed, so the caller gets null
     * instead of an error.
     */
    @Override
    protected Bitmap processBitmap(LoadImage data)
    {
        Bitmap bitmap = null;
        try
        {
            if (data instanceof LoadImageFile)
            {
                bitmap = processFileBitmap((LoadImageFile) data);
            }
            else if (data instanceof LoadImageResource)
            {
                bitmap = processResourceBitmap((LoadImageResource) data, mContext);
            }
            else if (data instanceof LoadImageThumb)
            {
                bitmap = processThumbBitmap((LoadImageThumb) data);
            }
            else
            {
                bitmap = processUrlBitmap((LoadImageUrl) data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Asks MediaStore for the thumbnail by source id and kind, then turns it upright using the
     * rotation read from the local file path.
     */
    private Bitmap processThumbBitmap(LoadImageThumb data)
    {
        PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                + "  正在从Thumbnail获取图片");
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(data.getApplication().getContentResolver(), data.getSourceId(),
                data.getTyle(), null);

        int degree = BitmapUtils.readPictureDegree(data.getLocalPath());

        // A degree of zero or less leaves the thumbnail as returned.
        if (degree > 0)
        {
            bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
        }

        return bitmap;
    }

    /**
     * Decodes the raw resource at full size. The stream is closed in the finally block whether or
     * not decoding succeeds, and close errors are ignored.
     */
    private Bitmap processResourceBitmap(LoadImageResource data, Context context)
    {
        PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                + "  正在从Resource获取图片");
        InputStream is = context.getResources().openRawResource(data.getResource());
        Bitmap bitmap;
        try
        {
            bitmap = BitmapFactory.decodeStream(is);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {}
        }
        return bitmap;
    }

    /**
     * Works only when the path names an existing regular file; otherwise it returns null without
     * logging an error.
     */
    private Bitmap processFileBitmap(LoadImageFile data)
    {
        String path = data.getLocalPath();
        PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                + "  正在从本地获取图片  localPath：" + path);
        Bitmap bitmap = null;
        File srcFile = new File(path);
        if (srcFile.isFile())
        {
            bitmap = getFileBitmap(data, srcFile);

            // 根据图片的旋转角度进行旋转
            int degree = BitmapUtils.readPictureDegree(path);

            // The rotation is applied after resizing, so a 90-degree image requested at 200x100
            // comes back with its sides swapped relative to the decoded bitmap.
            if (degree > 0)
            {
                bitmap = BitmapUtils.rotaingImageView(degree, bitmap);
            }

            // Writes the result to the storage cache when the request allows it, so a later
            // request for the same key can be served from disk.
            if (data.isCacheStoregeAvailable())
            {
                mImageCache.addBitmapToStoregeCache(bitmap, data, false);
            }
        }
        return bitmap;
    }

    /**
     * Decodes through the file descriptor with sampling near the requested width and height, then
     * resizes to exactly that size. Errors are logged and give null, and the stream is always
     * closed.
     */
    private Bitmap getFileBitmap(LoadImageFile data, File srcFile)
    {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(srcFile);
            FileDescriptor srcFileDescriptor = fis.getFD();
            bitmap = decodeSampledBitmapFromDescriptor(srcFileDescriptor, data.getWidth(), data.getHeight(), getImageCache());
            bitmap = BitmapUtils.changeBitmapSize(data.getWidth(), data.getHeight(), bitmap);
        }
        catch (Exception e)
        {
            PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                    + "  获取本地图片出错");
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {}
            }
        }
        return bitmap;
    }

    /**
     * Lookup order is exact disk entry, then a similar cached image, then the network; the first
     * hit wins and the network is used only if both caches miss.
     */
    private Bitmap processUrlBitmap(LoadImageUrl data)
    {
        synchronized (mObjectHttpLock)
        {
            Bitmap bitmap = mImageCache.getBitmapFromDiskCache(data, true, false);
            if (bitmap == null)
            {
                bitmap = mImageCache.getBitmapFromSimiarityCache(data);
                if (bitmap != null)
                {
                    // Stores the derived bitmap under this request's own key so the next lookup
                    // for it hits the exact disk entry.
                    mImageCache.addBitmapToStoregeCache(bitmap, data, false);
                    return bitmap;
                }

                // The download address comes from the request and the token callback; when it is
                // null nothing is fetched and null is returned.
                String url = data.getDownloadUrl(mTokenCallback);// 获取图片下载地址
                PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                        + "  正在获取网络图片  URL:" + url);
                if (url != null)
                {
                    // Downloads to disk only when the request allows storage and a disk cache
                    // exists; otherwise the image is fetched into memory and not saved.
                    if (data.isCacheStoregeAvailable() && mImageCache.mDiskLruCache != null)
                    {
                        bitmap = saveUrlBitmapToCache(data, url);
                    }
                    else
                    {
                        bitmap = getUrlBitmap(data, url);
                    }
                }
            }
            return bitmap;
        }
    }

    /**
     * Downloads into the file of a disk-cache editor and commits it with size details. Returns the
     * bitmap on full success, falls back to a memory download for one status code, and returns
     * null otherwise.
     */
    private Bitmap saveUrlBitmapToCache(LoadImageUrl data, String url)
    {
        FileInputStream fis = null;
        try
        {
            // URLs that LoadImageUrl does not recognise as QiNiu image URLs are treated as source
            // images; the flag selects the editor and how the result is read back.
            boolean isSrc = !LoadImageUrl.isQiNiuImageUrl(url);
            DiskLruCache.Editor editor = mImageCache.mDiskLruCache.edit(data, isSrc);
            PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName()
                    + " 从网络下载图片并且保存到磁盘中  key:" + data.getCacheKey());
            if (editor != null)
            {
                HttpBitmapFunRequest request = new HttpBitmapFunRequest(url, editor.getFile(), data.getHandler(), "GET");
                // Sets the request's repeat count to 1.
                request.setRepeatCount(1);
                request.setHttpListener(new HttpProgressListener()
                {

                    @Override
                    public void onHttpBegin(HttpRequest httpRequest)
                    {
                    }

                    @Override
                    public void onHttpFinish(HttpResponse httpResponse)
                    {
                    }

                    @Override
                    public void onProgress(HttpRequest httpRequest, float progress, long downloadLength, long totalLength)
                    {
                        // Forwards each progress step to the request so its listeners see download
                        // progress.
                        LoadImageUrl.updateDownloadProgress(data, progress, downloadLength, totalLength);
                    }
                });
                // Runs synchronously on the calling thread while mObjectHttpLock is held.
                HttpBitmapFunResponse httpResponse = (HttpBitmapFunResponse) HttpConnector.sendSynHttpRequest(request);

                int httpStateCode = httpResponse.getStateCode();

                // Status 0 and status 6 both commit the file, recording downloaded bytes, content
                // length and the pixel size read from the file; only status 0 returns a bitmap,
                // while status 6 is logged as a timeout with its progress.
                if (httpStateCode == 6 || httpStateCode == 0)
                {
                    int[] overSize = BitmapUtils.getBitmapSize(editor.getFile().getPath());
                    editor.commit(httpResponse.getDonwloadLength(), httpResponse.getContentLength(), overSize[0], overSize[1]);
                    if (httpStateCode == 0)
                    {
                        PALog.i(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
                                + Thread.currentThread().getName() + " 从网络下载图片成功");

                        // Reads the committed entry back from the disk cache; for source images
                        // the bitmap is also stored under the request's key in the storage cache.
                        Bitmap bitmap = mImageCache.getBitmapFromDiskCache(data, isSrc, isSrc);
                        if (isSrc)
                        {
                            mImageCache.addBitmapToStoregeCache(bitmap, data, false);
                        }
                        return bitmap;
                    }
                    else
                    {
                        PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
                                + Thread.currentThread().getName() + " 从网络下载图片超时，当前进度：" + httpResponse.getDonwloadLength()
                                + "  总进度：" + httpResponse.getContentLength());
                    }
                }
                else
                {
                    // Any other status discards the partial edit; status 4 retries with a direct
                    // download that is not saved to disk.
                    editor.abort();
                    if (httpStateCode == 4)
                    {
                        return getUrlBitmap(data, url);
                    }
                }
            }
            else
            {
                // Reached when no editor could be created for the key; execution then falls
                // through to the final warning and a null result.
                PALog.w("TAG", "imagecache manager " + data.getClass().getSimpleName() + " threadName:"
                        + Thread.currentThread().getName() + " 从网络下载图片失败 无法创建内存区域");
            }
            PALog.w("TAG", "imagecache manager " + data.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName()
                    + " 从网络下载图片失败  网络原因导致?");
        }
        catch (Exception e)
        {
            PALog.w(TAG, "imagecache manager " + data.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                    + "  出现错误:" + e.toString());
            e.printStackTrace();
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {}
            }
        }
        return null;
    }

    /**
     * Stores an already downloaded file as the full-size entry, using Integer.MAX_VALUE for both
     * sides. When both display sides are positive, it also derives and stores that size and, if a
     * workspace is given, puts it into the memory cache and links it to that workspace.
     */
    public void addCacheToStorage(String url, File file, int overStageWidth, int overStageHeight, boolean isClipping,
            ImageWorkspace workspace)
    {
        LoadImageUrl loadImage = new LoadImageUrl(workspace, url, Integer.MAX_VALUE, Integer.MAX_VALUE);
        mImageCache.addBitmapToStoregeCache(file, loadImage, true);

        if (overStageWidth > 0 && overStageHeight > 0)
        {
            // 同时缓存指定显示尺寸的图片
            loadImage = new LoadImageUrl(workspace, url, overStageWidth, overStageHeight, isClipping);
            Bitmap bitmap = mImageCache.getBitmapFromSimiarityCache(loadImage);
            if (bitmap != null)
            {
                mImageCache.addBitmapToStoregeCache(bitmap, loadImage, false);

                if (workspace != null)
                {
                    BitmapDrawable value = null;
                    // From Honeycomb on a plain BitmapDrawable is used; earlier versions get a
                    // RecyclingBitmapDrawable.
                    if (Utils.hasHoneycomb())
                    {
                        value = new BitmapDrawable(mResources, bitmap);
                    }
                    else
                    {
                        value = new RecyclingBitmapDrawable(mResources, bitmap);
                    }

                    if (mImageCache != null)
                    {
                        mImageCache.addBitmapToMemCache(loadImage, value);
                    }

                    // Links the cache key to the workspace so that workspace's images can be
                    // handled together.
                    mImageCache.addImageToWorkspace(loadImage.getCacheKey(), workspace);
                }
            }
        }
    }

    /**
     * Returns {width, height} stored with the clean disk entry for the request's key, or null when
     * no such entry exists.
     */
    public int[] getCacheImageSize(LoadImage loadImage)
    {
        int[] size = null;
        DiskLruCache.Entry entry = mImageCache.getCleanEntry(loadImage.getCacheKey());
        if (entry != null)
        {
            size = new int[2];
            size[0] = entry.getWidth();
            size[1] = entry.getHegiht();
        }
        return size;
    }

    /**
     * On versions before Froyo, turns off HTTP keep-alive for the whole process through a system
     * property; later versions are left unchanged.
     */
    public static void disableConnectionReuseIfNecessary()
    {
        // Disable HTTP keep-alive before Froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
        {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Downloads the whole response into memory and decodes it to the request's width and height,
     * reporting progress after each chunk. An IOException is logged and gives null, and nothing is
     * written to disk.
     */
    private Bitmap getUrlBitmap(LoadImageUrl loadImage, String urlString)
    {
        PALog.i(TAG, "imagecache manager " + loadImage.getClass().getSimpleName() + " threadName:" + Thread.currentThread().getName() + " 直接从网路获取图片无需保存到磁盘");

        disableConnectionReuseIfNecessary();

        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try
        {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 40 seconds.
            urlConnection.setConnectTimeout(40000);
            urlConnection.setReadTimeout(40000);
            in = urlConnection.getInputStream();
            int total = urlConnection.getContentLength();
            long count = 0;
            float progress = 0;
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads 1024-byte chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) > 0)
            {
                count += len;
                outSteam.write(buffer, 0, len);
                // Progress is a percentage of the declared length, for example 512 of 2048 bytes
                // gives 25.0.
                progress = (float) count / total * 100;
                LoadImageUrl.updateDownloadProgress(loadImage, progress, count, total);
            }
            byte[] data = outSteam.toByteArray();
            return BitmapUtils.getBitmap(data, loadImage.getWidth(), loadImage.getHeight());
        }
        catch (IOException e)
        {
            PALog.w(TAG, "imagecache manager " + loadImage.getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName()
                    + "  getUrlBitmap 写入缓存到硬盘失败");
            e.printStackTrace();
        }
        finally
        {
            // The connection is disconnected and the stream closed on every exit path, including
            // errors.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {}
            }
        }
        return null;
    }

    /**
     * Returns the bitmap inside the cached drawable for the key, or null on a miss.
     */
    public Bitmap getBitmapFromMemCache(String cacheKey)
    {
        Bitmap bitmap = null;
        BitmapDrawable value = mImageCache.getBitmapFromMemCache(cacheKey);
        if (value != null)
        {
            bitmap = value.getBitmap();
        }
        return bitmap;
    }

    /**
     * Passes the workspace to the image cache to be torn down.
     */
    public void destoryWorkspace(ImageWorkspace workspace)
    {
        mImageCache.destoryImageWorksapce(workspace);
    }

    /**
     * Passes the workspace to the image cache to be started.
     */
    public void startWorkspace(ImageWorkspace workspace)
    {
        mImageCache.startImageWorkspace(workspace);
    }

}
