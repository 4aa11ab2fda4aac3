/*
 * Plugs a custom HTTP stack into Fresco's network step. fetch queues a blocking download on a
 * shared executor and lets Fresco's cancellation cancel the task if it has not started. fetchSync
 * reads optional tracking fields and a timeout from the image request's extras and performs the
 * request through AHImgNetworkStack. It hands a 200 response's stream to the callback and turns
 * every other outcome into onFailure. Debug builds log each attempt.
 */
package com.calbedor.mainlib.servant;

import android.os.Bundle;
import android.util.Log;

import com.calbedor.commontools.android.concurrent.AHPlatformPictureExecutor;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.img.AHImgHeader;
import com.calbedor.net.img.AHImgNetworkStack;
import com.calbedor.net.img.AHImgRequest;
import com.calbedor.net.img.AHImgResponse;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AHImgNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private final static String TAG = AHImgNetworkFetcher.class.getSimpleName();
    private static final int NUM_NETWORK_THREADS = 3;

    private final ExecutorService mExecutorService;

    /**
     * Uses the app-wide picture executor, so image downloads share that pool.
     */
    public AHImgNetworkFetcher() {
        this(AHPlatformPictureExecutor.getInstance());

        LogUtil.d("network_fresco_switch", "init success");
    }

    public AHImgNetworkFetcher(ExecutorService executorService) {
        mExecutorService = executorService;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        // Downloads run off the caller's thread. The Future is kept so that cancellation can reach
        // the task.
        final Future<?> future = mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                fetchSync(fetchState, callback);
            }
        });
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) succeeds only while the task is still queued, and only then is
                // onCancellation reported. A download already running completes or fails normally.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }

    /**
     * Blocking download; every path ends in exactly one of onResponse or onFailure, and the stream
     * is always closed afterward.
     */
    void fetchSync(FetchState fetchState, NetworkFetcher.Callback callback) {
        int code = -1;
        String url = null;
        InputStream stream = null;
        String extrainfo = null;
        String module = null;
        String component = null;
        String sourceurl = null;
        // A timeout of 0 is passed when the request carries no extras.
        long timeoutInterval = 0;

        try {
            if (fetchState.getContext() != null) {
                ImageRequest mImageRequest = fetchState.getContext().getImageRequest();
                if (mImageRequest != null) {
                    Bundle bundle = mImageRequest.getExtras();
                    if (bundle != null) {
                        // Missing string extras default to "", so the request builder receives
                        // empty strings rather than null.
                        extrainfo = bundle.getString("extrainfo", "");
                        sourceurl = bundle.getString("sourceurl", "");
                        module = bundle.getString("module", "");
                        component = bundle.getString("component", "");
                        //接口超时 时间
                        timeoutInterval = bundle.getLong("timeoutInterval");
                    }
                }
            }
            AHImgNetworkStack ahImgNetworkStack = AHImgNetworkStack.getInstance();
            url = fetchState.getUri().toString();

            // Every request carries the same Referer header and the sdkname "fresco".
            AHImgResponse response = ahImgNetworkStack
                    .performRequest(new AHImgRequest(url)
                            .header(new AHImgHeader("Referer", "http://www.portal.example"))
                            .module(module)
                            .component(component)
                            .extrainfo(extrainfo)
                            .sdkname("fresco")
                            .sourceurl(sourceurl)
                            .setCallTimeOutMills(timeoutInterval));

            if (response != null) {
                code = response.code();
            } else {
                // A null response is treated as code -1, so it goes through the same failure path.
                code = -1;
            }

            // Any code but 200 fails, including other 2xx codes. For example, a 404 raises "Image
            // URL <url> returned HTTP code 404", which reaches onFailure.
            if (code != 200) {
                throw new IOException(String.format(Locale.getDefault(), "Image URL %s returned HTTP code %d", url, code));
            }

            stream = response.stream();
            // The length is narrowed to int for the Fresco callback.
            callback.onResponse(stream, (int) response.streamLength());
        } catch (Throwable throwable) {
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.e(TAG, "code = " + code + " extrainfo = " + extrainfo + " module = " + module +
                        " component = " + component + "\n url = " + url + "\n error = " + Log.getStackTraceString(throwable));
            }
            callback.onFailure(throwable);
        } finally {
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d(TAG, "code = " + code + " extrainfo = " + extrainfo + " module = " + module +
                        " component = " + component + " sourceurl = " + sourceurl + "\n url = " + url);
            }
            // The stream is closed once onResponse returns, so the callback must finish reading
            // within onResponse.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
