/*
 * Serves a request's encoded image from the small-image buffered disk cache when the request
 * enables local file disk caching, and otherwise passes the request on to mInputProducer.
 * produceResults builds the encoded cache key and starts an asynchronous cache read that shares an
 * AtomicBoolean with a cancellation callback. It then attaches the continuation from
 * onFinishDiskReads and registers that callback through subscribeTaskForRequestCancellation. The
 * continuation sends each outcome one way: cancellation ends the consumer, a failure or a miss
 * falls through to mInputProducer, and a hit goes to the consumer with listener extras built by
 * getExtraMap.
 */
package com.facebook.imagepipeline.producers;

import bolts.Continuation;
import bolts.Task;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.internal.VisibleForTesting;
import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从本地磁盘缓存读取之前解码后保存的encodedImage,
 * 未命中或读取异常时交给下一个producer处理
 */
public class DecodeDiskCacheReadProducer implements Producer<EncodedImage> {

    /**
     * Extras key telling whether the cache read found a value, stored as "true" or "false".
     */
    public static final String EXTRA_CACHED_VALUE_FOUND = "cached_value_found";
    //添加到extras(调试标识)
    public static final String ENCODED_IMAGE_SIZE = "encodedImageSize";
    /**
     * Name reported with every listener event from this producer, and checked by getExtraMap
     * before building extras.
     */
    public static final String PRODUCER_NAME = "DecodeDiskCacheReadProducer";

    /**
     * Queried with the key from mCacheKeyFactory.getEncodedCacheKey, the same call
     * DecodeDiskCacheWriteProducer makes when storing, so entries written there can be read here.
     */
    private final BufferedDiskCache mSmallImageBufferedDiskCache;

    private final CacheKeyFactory mCacheKeyFactory;

    /**
     * Next producer, used when caching is disabled, the read fails or the cache has no entry.
     */
    private final Producer<EncodedImage> mInputProducer;


    public DecodeDiskCacheReadProducer(BufferedDiskCache smallImageBufferedDiskCache,
                                       CacheKeyFactory cacheKeyFactory,
                                       Producer<EncodedImage> inputProducer) {
        mSmallImageBufferedDiskCache = smallImageBufferedDiskCache;
        mCacheKeyFactory = cacheKeyFactory;
        mInputProducer = inputProducer;
    }

    @Override
    public void produceResults(Consumer<EncodedImage> consumer, ProducerContext context) {
        ImageRequest imageRequest = context.getImageRequest();
        //直接判断是否需要访问本地的磁盘缓存
        if (!imageRequest.isLocalFileDiskCacheEnabled()) {
            // When caching is disabled this producer emits no listener events at all; the request
            // passes straight through.
            mInputProducer.produceResults(consumer, context);
            return;
        }

        // The start event is sent before the read, so each finish event sent from the continuation
        // pairs with it.
        context.getProducerListener().onProducerStart(context, PRODUCER_NAME);
        //获取这个图片请求对应的encodedImage的缓存key
        final CacheKey cacheKey = mCacheKeyFactory.getEncodedCacheKey(
                imageRequest, context.getCallerContext());

        // Flag shared between the cache read and the cancellation callback registered below.
        AtomicBoolean isCancelled = new AtomicBoolean(false);

        // Bolts continueWith runs the continuation once the read task completes, whether it
        // succeeded, failed or was cancelled.
        mSmallImageBufferedDiskCache.get(cacheKey, isCancelled).continueWith(
                onFinishDiskReads(consumer, context));

        // The callback only sets the flag; the consumer hears of cancellation from the
        // continuation, when the task reports it.
        subscribeTaskForRequestCancellation(isCancelled, context);

    }

    /**
     * 1. 判断是否有结果，有的话，直接把结果交给consumer
     * 2. 没有结果或读取异常的话，就直接调用下面的producer去读取
     */
    private Continuation<EncodedImage, Void> onFinishDiskReads(
            final Consumer<EncodedImage> consumer,
            final ProducerContext producerContext) {
        // Captured once, so all three branches report to the same listener.
        final ProducerListener2 listener = producerContext.getProducerListener();
        return new Continuation<EncodedImage, Void>() {
            @Override
            public Void then(Task<EncodedImage> task) throws Exception {
                //任务是否被取消
                if (isTaskCancelled(task)) {
                    // Cancellation ends the consumer without falling back to mInputProducer.
                    listener.onProducerFinishWithCancellation(producerContext, PRODUCER_NAME, null);
                    consumer.onCancellation();
                } else if (task.isFaulted()) {
                    //非取消,那就是任务异常了
                    listener.onProducerFinishWithFailure(producerContext, PRODUCER_NAME, task.getError(), null);
                    //异常,交给下一个producer继续读取
                    mInputProducer.produceResults(consumer, producerContext);
                } else {
                    //无异常,有结果(代表读取到了)
                    EncodedImage result = task.getResult();
                    // A null result counts as a miss, not a failure.
                    if (result != null) {
                        FLog.v(PRODUCER_NAME, "get cached encoded bitmap successfully！size=" + result.getSize());
                        // Extras for a hit carry the size, e.g. an entry of size 2048 gives
                        // cached_value_found "true" and encodedImageSize "2048".
                        listener.onProducerFinishWithSuccess(producerContext, PRODUCER_NAME,
                                getExtraMap(listener, producerContext, true, result.getSize()));
                        // Marks this producer as the one that supplied the final result, so no
                        // producer below it runs for this request.
                        listener.onUltimateProducerReached(producerContext, PRODUCER_NAME, true);
                        //进度100
                        consumer.onProgressUpdate(1);
                        //作为最后结果交给consumer
                        consumer.onNewResult(result, 35);
                        //结果消费后，需要关闭
                        result.close();
                    } else {
                        // A miss is still reported as success, with only cached_value_found
                        // "false", before handing off to the next producer.
                        listener.onProducerFinishWithSuccess(producerContext, PRODUCER_NAME,
                                getExtraMap(listener, producerContext, false, 0));
                        //如果结果为空的话，调用InputProducer的原始方法去读取 encodedImage -> 也就是下一层级
                        mInputProducer.produceResults(consumer, producerContext);
                    }
                }
                // The continuation's type is Void, so null is its only result.
                return null;
            }
        };
    }

    /**
     * A faulted task whose error is a CancellationException is treated like a cancelled task, so
     * that error takes the cancellation branch and does not start the fallback read.
     */
    private static boolean isTaskCancelled(Task<?> task) {
        return task.isCancelled() || (task.isFaulted() && task.getError() instanceof CancellationException);
    }

    /**
     * Returns null when the listener does not want extras, so no map is built. Otherwise the map
     * has one entry for a miss, or two when a value was found.
     */
    @VisibleForTesting
    static Map<String, String> getExtraMap(
            ProducerListener2 listener,
            ProducerContext context,
            boolean valueFound,
            int encodedImageSize) {
        if (!listener.requiresExtraMap(context, PRODUCER_NAME)) {
            return null;
        }
        return valueFound
                ? ImmutableMap.of(
                EXTRA_CACHED_VALUE_FOUND, String.valueOf(valueFound),
                ENCODED_IMAGE_SIZE, String.valueOf(encodedImageSize))
                : ImmutableMap.of(EXTRA_CACHED_VALUE_FOUND, String.valueOf(valueFound));
    }

    /**
     * The flag is the only thing this callback changes; nothing else in this class reads it after
     * passing it to the cache read.
     */
    private void subscribeTaskForRequestCancellation(
            final AtomicBoolean isCancelled,
            ProducerContext context) {
        context.addCallbacks(
                new BaseProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        isCancelled.set(true);
                    }
                });
    }
}
