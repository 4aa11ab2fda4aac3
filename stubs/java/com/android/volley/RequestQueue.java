// Stand-in for volley's RequestQueue (shadowing the served 1.2.1 class, which runs the served
// Request): a queue of requests served by a pool of dispatcher threads, highest priority first.
// Each thread runs a request through the network, parses the response on its own thread and hands
// the result to the request's listeners on the main thread. There is no response cache.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.BasicNetwork;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();
    private final BasicNetwork mNetwork;
    private final Thread[] mDispatchers;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(BasicNetwork network, int threadPoolSize) {
        mNetwork = network;
        mDispatchers = new Thread[Math.max(1, threadPoolSize)];
    }

    /** Starts the dispatcher threads, stopping any that run already. */
    public synchronized void start() {
        stop();
        for (int i = 0; i < mDispatchers.length; i++) {
            Thread dispatcher = new Thread(new Runnable() {
                @Override
                public void run() {
                    dispatchLoop();
                }
            }, "Volley-NetworkDispatcher-" + i);
            dispatcher.setDaemon(true);
            mDispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    public synchronized void stop() {
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].interrupt();
                mDispatchers[i] = null;
            }
        }
    }

    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mNetworkQueue.add(request);
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    private void dispatchLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            Request<?> request;
            try {
                request = mNetworkQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(final Request<T> request) {
        try {
            request.onProcessStart();
            if (request.isCanceled()) {
                request.onCanceled();
                return;
            }
            request.onStart();
            NetworkResponse networkResponse;
            try {
                networkResponse = mNetwork.performRequest(request);
            } catch (VolleyError error) {
                fail(request, error);
                return;
            }
            if (request.isCanceled()) {
                request.onCanceled();
                return;
            }
            final Response<T> response = request.parseNetworkResponse(networkResponse);
            if (!response.isSuccess()) {
                fail(request, response.error);
                return;
            }
            request.onParsed(response, networkResponse);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        request.deliverResponse(response.result);
                    }
                }
            });
        } catch (RuntimeException e) {
            fail(request, new VolleyError(e));
        } finally {
            request.onProcessEnd();
            request.finish();
        }
    }

    private void fail(final Request<?> request, final VolleyError error) {
        if (request.isCanceled()) {
            request.onCanceled();
            return;
        }
        request.onFailed(error);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }
}
