/*
 * Stores a request's final decoded static bitmap back into the small-image disk cache as an
 * encoded image, when the request enables local file disk caching. produceResults wraps the
 * downstream consumer in DecodeDiskCacheWriteConsumer only in that case, then hands it to
 * mInputProducer. The wrapper forwards intermediate results, null results and results whose status
 * has any flag from the checked mask, unchanged. For any other result it compresses the bitmap of
 * a CloseableStaticBitmap with getEncodedImageFromBitmap and puts it under the encoded cache key
 * that DecodeDiskCacheReadProducer reads. It then closes its own encoded image and forwards the
 * result.
 */
package com.facebook.imagepipeline.producers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.internal.VisibleForTesting;
import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.BufferMemoryChunk;
import com.facebook.imagepipeline.memory.MemoryChunk;
import com.facebook.imagepipeline.memory.MemoryPooledByteBuffer;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 在最终解码结果返回时,将解码得到的静态bitmap转成encodedImage,
 * 写入本地磁盘缓存,供DecodeDiskCacheReadProducer下次直接读取
 */
public class DecodeDiskCacheWriteProducer implements Producer<CloseableReference<CloseableImage>> {

    /**
     * Tag for the verbose log line written after a successful put.
     */
    @VisibleForTesting
    static final String PRODUCER_NAME = "DecodeDiskCacheWriteProducer";

    /**
     * Destination of the write; the key comes from getEncodedCacheKey, as in
     * DecodeDiskCacheReadProducer.
     */
    private final BufferedDiskCache mSmallImageBufferedDiskCache;

    private final CacheKeyFactory mCacheKeyFactory;

    /**
     * Upstream producer whose results reach the consumer through the wrapper when caching is
     * enabled.
     */
    private final Producer<CloseableReference<CloseableImage>> mInputProducer;

    public DecodeDiskCacheWriteProducer(BufferedDiskCache smallImageBufferedDiskCache,
                                        CacheKeyFactory cacheKeyFactory,
                                        Producer<CloseableReference<CloseableImage>> inputProducer) {
        mSmallImageBufferedDiskCache = smallImageBufferedDiskCache;
        mCacheKeyFactory = cacheKeyFactory;
        mInputProducer = inputProducer;
    }

    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        // When caching is disabled, the original consumer is passed unwrapped, so no compression
        // or disk write happens.
        Consumer decodeDiskWriteConsumer =
                context.getImageRequest().isLocalFileDiskCacheEnabled()
                        ? new DecodeDiskCacheWriteConsumer(consumer, context, mSmallImageBufferedDiskCache,
                        mCacheKeyFactory)

                        : consumer;
        mInputProducer.produceResults(decodeDiskWriteConsumer, context);
    }

    /**
     * Only onNewResultImpl is overridden here; the consumer's other events are handled by
     * DelegatingConsumer.
     */
    private static class DecodeDiskCacheWriteConsumer
            extends DelegatingConsumer<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {

        /**
         * Read when a final result arrives, to rebuild the cache key from the request and caller
         * context.
         */
        private final ProducerContext mProducerContext;

        private final BufferedDiskCache mSmallImageBufferedDiskCache;
        private final CacheKeyFactory mCacheKeyFactory;

        private DecodeDiskCacheWriteConsumer(final Consumer<CloseableReference<CloseableImage>> consumer,
                                             final ProducerContext producerContext,
                                             final BufferedDiskCache smallImageBufferedDiskCache,
                                             final CacheKeyFactory cacheKeyFactory) {
            super(consumer);
            mProducerContext = producerContext;
            mSmallImageBufferedDiskCache = smallImageBufferedDiskCache;

            mCacheKeyFactory = cacheKeyFactory;
        }

        /**
         * 最终结果先写入磁盘缓存,再继续向下传递
         */
        @Override
        public void onNewResultImpl(
                CloseableReference<CloseableImage> newResult,
                @Status int status) {

            // 情况1 : 非最后状态,不要
            // 情况2 : 结果为空
            // 情况3 : 最后状态,但是非正常状态
            if (isNotLast(status)
                    || newResult == null
                    || statusHasAnyFlag(status, 42)) {
                // These results are forwarded with their status unchanged and nothing is written.
                getConsumer().onNewResult(newResult, status);
                return;
            }

            ImageRequest imageRequest = mProducerContext.getImageRequest();
            //同样的方式,获取到之前的缓存key
            CacheKey encodedCacheKey = mCacheKeyFactory.getEncodedCacheKey(imageRequest, mProducerContext.getCallerContext());

            //先判断当前的这个结果是否有效
            if (newResult != null && newResult.isValid()) {
                CloseableImage image = newResult.get();
                // Only static bitmaps are stored; other image types and closed images skip the
                // write, but the result is still forwarded below.
                if (image != null && !image.isClosed() && image instanceof CloseableStaticBitmap) {
                    Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                    if (bitmap != null) {
                        //将我们解码得到的bitmap对象转成encodedImage
                        EncodedImage encodedImage = getEncodedImageFromBitmap(bitmap);
                        if (encodedImage != null) {
                            //缓存到本地
                            try {
                                mSmallImageBufferedDiskCache.put(encodedCacheKey, encodedImage);
                                if (FLog.isLoggable(FLog.VERBOSE)) {
                                    FLog.v(PRODUCER_NAME, "save decoded bitmap to local success size="+encodedImage.getSize());
                                }
                            } finally {
                                // The finally block releases this method's reference to the
                                // encoded image even if put throws.
                                EncodedImage.closeSafely(encodedImage);
                            }
                        }
                    }
                }
            }

            // Forwarded after the write attempt, whether or not anything was stored, with 2 OR-ed
            // into the status.
            getConsumer().onNewResult(newResult, status | 2);
        }

        /**
         * The bitmap compressed (PNG where it has alpha, else JPEG) into an encoded image; null when
         * it can't be compressed.
         */
        private static EncodedImage getEncodedImageFromBitmap(Bitmap bitmap) {
            // The whole compressed output is held in memory before it is copied into a chunk.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 90 affects JPEG only; Android ignores the quality for lossless PNG. Bitmaps
            // with alpha use PNG because JPEG has no alpha channel.
            if (!bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            byte[] bytes = out.toByteArray();
            // The chunk is sized to the compressed length exactly; e.g. 15000 compressed bytes
            // give a 15000-byte chunk and a buffer reporting size 15000.
            BufferMemoryChunk chunk = new BufferMemoryChunk(bytes.length);
            chunk.write(0, bytes, 0, bytes.length);
            // The releaser closes the chunk when its last reference is closed, which ties the
            // chunk's lifetime to the buffer.
            PooledByteBuffer buffer = new MemoryPooledByteBuffer(CloseableReference.<MemoryChunk>of(chunk,
                    new ResourceReleaser<MemoryChunk>() {
                        @Override
                        public void release(MemoryChunk value) {
                            value.close();
                        }
                    }), bytes.length);
            // The caller owns the returned image and must close it, as onNewResultImpl does in its
            // finally block.
            return new EncodedImage(CloseableReference.of(buffer));
        }
    }
}
