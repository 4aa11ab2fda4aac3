// Stand-in for Fresco's ImageRequest (the rest of Fresco is the served artifact), in the changed
// form the app was written against: beside what its builder sets, a request carries extras (a
// Bundle the app's network fetcher reads to tag the download), the Resources and AssetManager to
// load local images with, and whether a local file's decoded image may be written to the disk
// cache and downsampled; the served pipeline reads only the builder's settings.
package com.facebook.imagepipeline.request;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.common.internal.Fn;
import com.facebook.common.internal.Objects;
import com.facebook.common.media.MediaUtils;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.common.BytesRange;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.common.SourceUriType;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imageutils.BitmapUtil;

import java.io.File;

public class ImageRequest {

    /** Which disk cache an image goes to. */
    public enum CacheChoice {
        SMALL,
        DEFAULT
    }

    /** The lowest level a request may be served from; each level includes those above it. */
    public enum RequestLevel {
        FULL_FETCH(1),
        DISK_CACHE(2),
        ENCODED_MEMORY_CACHE(3),
        BITMAP_MEMORY_CACHE(4);

        private final int mValue;

        RequestLevel(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static RequestLevel getMax(RequestLevel requestLevel1, RequestLevel requestLevel2) {
            return requestLevel1.getValue() >= requestLevel2.getValue() ? requestLevel1 : requestLevel2;
        }
    }

    public static final Fn<ImageRequest, Uri> REQUEST_TO_URI_FN = new Fn<ImageRequest, Uri>() {
        @Override
        public Uri apply(ImageRequest imageRequest) {
            return imageRequest != null ? imageRequest.getSourceUri() : null;
        }
    };

    private final CacheChoice mCacheChoice;
    private final Uri mSourceUri;
    private final int mSourceUriType;
    private File mSourceFile;
    private final boolean mProgressiveRenderingEnabled;
    private final boolean mLocalThumbnailPreviewsEnabled;
    private final ImageDecodeOptions mImageDecodeOptions;
    private final ResizeOptions mResizeOptions;
    private final RotationOptions mRotationOptions;
    private final BytesRange mBytesRange;
    private final Priority mRequestPriority;
    private final RequestLevel mLowestPermittedRequestLevel;
    private final boolean mIsDiskCacheEnabled;
    private final boolean mIsMemoryCacheEnabled;
    private final Boolean mDecodePrefetches;
    private final Postprocessor mPostprocessor;
    private final RequestListener mRequestListener;
    private final Boolean mResizingAllowedOverride;

    private Bundle mExtras;
    private Resources mResources;
    private AssetManager mAssetManager;
    private boolean mDownsampleEnabled;
    private boolean mLocalFileDiskCacheEnabled;

    public static ImageRequest fromFile(File file) {
        return file == null ? null : fromUri(UriUtil.getUriForFile(file));
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }

    public static ImageRequest fromUri(String uriString) {
        return uriString == null || uriString.length() == 0 ? null : fromUri(Uri.parse(uriString));
    }

    protected ImageRequest(ImageRequestBuilder builder) {
        mCacheChoice = builder.getCacheChoice();
        mSourceUri = builder.getSourceUri();
        mSourceUriType = sourceUriTypeOf(mSourceUri);
        mProgressiveRenderingEnabled = builder.isProgressiveRenderingEnabled();
        mLocalThumbnailPreviewsEnabled = builder.isLocalThumbnailPreviewsEnabled();
        mImageDecodeOptions = builder.getImageDecodeOptions();
        mResizeOptions = builder.getResizeOptions();
        mRotationOptions = builder.getRotationOptions() == null
                ? RotationOptions.autoRotate() : builder.getRotationOptions();
        mBytesRange = builder.getBytesRange();
        mRequestPriority = builder.getRequestPriority();
        mLowestPermittedRequestLevel = builder.getLowestPermittedRequestLevel();
        mIsDiskCacheEnabled = builder.isDiskCacheEnabled();
        mIsMemoryCacheEnabled = builder.isMemoryCacheEnabled();
        mDecodePrefetches = builder.shouldDecodePrefetches();
        mPostprocessor = builder.getPostprocessor();
        mRequestListener = builder.getRequestListener();
        mResizingAllowedOverride = builder.getResizingAllowedOverride();
    }

    /** Network, local file (video or image), content, asset, resource, data or qualified resource. */
    private static int sourceUriTypeOf(Uri uri) {
        if (uri == null) {
            return SourceUriType.SOURCE_TYPE_UNKNOWN;
        }
        if (UriUtil.isNetworkUri(uri)) {
            return SourceUriType.SOURCE_TYPE_NETWORK;
        }
        if (UriUtil.isLocalFileUri(uri)) {
            return MediaUtils.isVideo(MediaUtils.extractMime(uri.getPath()))
                    ? SourceUriType.SOURCE_TYPE_LOCAL_VIDEO_FILE : SourceUriType.SOURCE_TYPE_LOCAL_IMAGE_FILE;
        }
        if (UriUtil.isLocalContentUri(uri)) {
            return SourceUriType.SOURCE_TYPE_LOCAL_CONTENT;
        }
        if (UriUtil.isLocalAssetUri(uri)) {
            return SourceUriType.SOURCE_TYPE_LOCAL_ASSET;
        }
        if (UriUtil.isLocalResourceUri(uri)) {
            return SourceUriType.SOURCE_TYPE_LOCAL_RESOURCE;
        }
        if (UriUtil.isDataUri(uri)) {
            return SourceUriType.SOURCE_TYPE_DATA;
        }
        if (UriUtil.isQualifiedResourceUri(uri)) {
            return SourceUriType.SOURCE_TYPE_QUALIFIED_RESOURCE;
        }
        return SourceUriType.SOURCE_TYPE_UNKNOWN;
    }

    public CacheChoice getCacheChoice() {
        return mCacheChoice;
    }

    public Uri getSourceUri() {
        return mSourceUri;
    }

    public int getSourceUriType() {
        return mSourceUriType;
    }

    public int getPreferredWidth() {
        return mResizeOptions != null ? mResizeOptions.width : (int) BitmapUtil.MAX_BITMAP_SIZE;
    }

    public int getPreferredHeight() {
        return mResizeOptions != null ? mResizeOptions.height : (int) BitmapUtil.MAX_BITMAP_SIZE;
    }

    public ResizeOptions getResizeOptions() {
        return mResizeOptions;
    }

    public RotationOptions getRotationOptions() {
        return mRotationOptions;
    }

    @Deprecated
    public boolean getAutoRotateEnabled() {
        return mRotationOptions.useImageMetadata();
    }

    public BytesRange getBytesRange() {
        return mBytesRange;
    }

    public ImageDecodeOptions getImageDecodeOptions() {
        return mImageDecodeOptions;
    }

    public boolean getProgressiveRenderingEnabled() {
        return mProgressiveRenderingEnabled;
    }

    public boolean getLocalThumbnailPreviewsEnabled() {
        return mLocalThumbnailPreviewsEnabled;
    }

    public Priority getPriority() {
        return mRequestPriority;
    }

    public RequestLevel getLowestPermittedRequestLevel() {
        return mLowestPermittedRequestLevel;
    }

    public boolean isDiskCacheEnabled() {
        return mIsDiskCacheEnabled;
    }

    public boolean isMemoryCacheEnabled() {
        return mIsMemoryCacheEnabled;
    }

    public Boolean shouldDecodePrefetches() {
        return mDecodePrefetches;
    }

    public Boolean getResizingAllowedOverride() {
        return mResizingAllowedOverride;
    }

    public synchronized File getSourceFile() {
        if (mSourceFile == null) {
            mSourceFile = new File(mSourceUri.getPath());
        }
        return mSourceFile;
    }

    public Postprocessor getPostprocessor() {
        return mPostprocessor;
    }

    public RequestListener getRequestListener() {
        return mRequestListener;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public void setResources(Resources resources) {
        mResources = resources;
    }

    public void setAssetManager(AssetManager assetManager) {
        mAssetManager = assetManager;
    }

    public void setDownsampleEnabled(boolean enabled) {
        mDownsampleEnabled = enabled;
    }

    public boolean isLocalFileDiskCacheEnabled() {
        return mLocalFileDiskCacheEnabled;
    }

    public void setLocalFileDiskCacheEnabled(boolean enabled) {
        mLocalFileDiskCacheEnabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest request = (ImageRequest) o;
        return mProgressiveRenderingEnabled == request.mProgressiveRenderingEnabled
                && mIsDiskCacheEnabled == request.mIsDiskCacheEnabled
                && mIsMemoryCacheEnabled == request.mIsMemoryCacheEnabled
                && Objects.equal(mSourceUri, request.mSourceUri)
                && Objects.equal(mCacheChoice, request.mCacheChoice)
                && Objects.equal(mSourceFile, request.mSourceFile)
                && Objects.equal(mBytesRange, request.mBytesRange)
                && Objects.equal(mImageDecodeOptions, request.mImageDecodeOptions)
                && Objects.equal(mResizeOptions, request.mResizeOptions)
                && Objects.equal(mRequestPriority, request.mRequestPriority)
                && Objects.equal(mLowestPermittedRequestLevel, request.mLowestPermittedRequestLevel)
                && Objects.equal(mDecodePrefetches, request.mDecodePrefetches)
                && Objects.equal(mResizingAllowedOverride, request.mResizingAllowedOverride)
                && Objects.equal(mRotationOptions, request.mRotationOptions)
                && Objects.equal(postprocessorKey(), request.postprocessorKey());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mCacheChoice, mSourceUri, mProgressiveRenderingEnabled, mBytesRange,
                mRequestPriority, mLowestPermittedRequestLevel, mIsDiskCacheEnabled, mIsMemoryCacheEnabled,
                mImageDecodeOptions, mDecodePrefetches, mResizeOptions, mRotationOptions, postprocessorKey(),
                mResizingAllowedOverride);
    }

    private Object postprocessorKey() {
        return mPostprocessor != null ? mPostprocessor.getPostprocessorCacheKey() : null;
    }

    @Override
    public String toString() {
        return "ImageRequest{uri=" + mSourceUri + ", cacheChoice=" + mCacheChoice + ", decodeOptions="
                + mImageDecodeOptions + ", resizeOptions=" + mResizeOptions + ", rotationOptions="
                + mRotationOptions + ", priority=" + mRequestPriority + ", lowestPermittedRequestLevel="
                + mLowestPermittedRequestLevel + '}';
    }
}
