/*
 * Throttles and orders network requests in front of a Volley RequestQueue. A request enters
 * through addSort, which may postpone it per URL, and then add. add attaches a listener and sends
 * the request to the cache dispatcher, the network waiting list or both, depending on its read
 * policy, then re-sorts by priority and calls addReqToVolley. addReqToVolley moves waiting
 * requests into the running list and Volley only while the running count is below a limit chosen
 * from the current network type. Each finish, failure, cancel or process end frees that request's
 * running slot and calls addReqToVolley again, so the waiting list drains slot by slot.
 */
package com.calbedor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.AHReqQueueFactory;
import com.calbedor.net.core.AHRequest;
import com.calbedor.net.core.AHRequestOptimizeControl;
import com.calbedor.net.core.CacheDispatcherManager;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ParseDataCallBack;
import com.calbedor.net.dns.util.LogUtil;
import com.calbedor.net.dns.util.NetUtil;
import com.calbedor.net.error.EErrorFrom;
import com.calbedor.net.error.EErrorType;
import com.calbedor.net.tools.L;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class AHRequestQueue
{

    private RequestQueue mVolleyQueue;
    //已放入AH队列的请求
    private List<AHRequest> ahRequestList;
    //被添加到volley队列后执行中队列的请求
    private List<AHRequest> runningRequestList;

    //等待队列
    private List<AHRequest> networkWaitingList;
    /**
     * When both locks are needed, addReqToVolley takes runningListLock first and waitingListLock
     * inside it; keep that nesting order anywhere both are taken to avoid deadlock.
     */
    private Object waitingListLock = new Object();
    private Object runningListLock = new Object();
    /**
     * Main-looper handler handed to every request through setHandler in add.
     */
    private Handler handler;

    /**
     * Fallback limit used when there is no context or the network type is not matched.
     */
    private int maxThreadCount;
    private int netMobileThreadCount;
    private int netWIFI4GThreadCount;
    /**
     * 是否使用单独的线程池
     */
    private boolean aloneThread = true;
    //排序比较器
    private Comparator<AHRequest> comparator;

    /**
     * 构造一个请求队列。移动网络和WIFI网络连接的时候线程池数一样
     *
     * @param aloneThread 是否单独一个线程池，还是使用共享线程池
     * @param threadCount Volley线程池线程数
     */
    public AHRequestQueue(boolean aloneThread, int threadCount)
    {
        this(aloneThread, threadCount, threadCount);
    }



    /**
     * 构造一个请求队列。移动网络和WIFI网络连接的时候线程池数不一样
     *
     * @param aloneThread           是否单独一个线程池，还是使用共享线程池
     * @param netMobileThreadCount  移动网络volley最大线程数
     * @param netWIFI4GThreadCount  WIFI和4G网络volley最大线程数
     */
    public AHRequestQueue(boolean aloneThread, int netMobileThreadCount, int netWIFI4GThreadCount)
    {
        maxThreadCount = AHNetConfigs.getInstance().getQueueSize();
        this.netMobileThreadCount = maxThreadCount / 2;
        this.netWIFI4GThreadCount = maxThreadCount;
        this.netMobileThreadCount = netMobileThreadCount;
        this.netWIFI4GThreadCount = netWIFI4GThreadCount;
        // maxThreadCount becomes the larger of the two arguments, e.g. mobile 2 and WIFI 6 give 6.
        maxThreadCount = Math.max(this.netMobileThreadCount, this.netWIFI4GThreadCount);

        this.aloneThread = aloneThread;

        L.ii("创建移动网络队列线程数：" + this.netMobileThreadCount + " 创建WIFI网络队列线程数：" + this.netWIFI4GThreadCount);
        // init must run after aloneThread and the counts are set, because it creates the private
        // Volley queue from netWIFI4GThreadCount.
        init();
    }

    public AHRequestQueue(boolean aloneThread)
    {
        // Mobile gets half the configured queue size by integer division (5 gives 2), while WIFI
        // and 4G get the full size.
        this(aloneThread, AHNetConfigs.getInstance().getQueueSize() / 2, AHNetConfigs.getInstance().getQueueSize());
    }

    private void init()
    {
        comparator = new Big2SamllComparator();

        // In shared mode this instance reuses the Volley queue of the factory's extra queue, which
        // is why stopVolley and cancelAll return early in that mode.
        if (aloneThread)
            mVolleyQueue = Volley.newRequestQueue(netWIFI4GThreadCount);
        else
            mVolleyQueue = AHReqQueueFactory.getExtraReqQueue().mVolleyQueue;
        handler = new Handler(Looper.getMainLooper());

        // The synchronized wrappers cover single calls only; iteration and check-then-act
        // sequences still depend on the explicit locks.
        runningRequestList = new ArrayList<AHRequest>();
        runningRequestList = Collections.synchronizedList(runningRequestList);

        networkWaitingList = new ArrayList<AHRequest>();
        networkWaitingList = Collections.synchronizedList(networkWaitingList);

        ahRequestList = new ArrayList<AHRequest>();
        ahRequestList = Collections.synchronizedList(ahRequestList);
    }

    public AHRequestQueue(int threadCount)
    {
        this(threadCount, threadCount);
    }

    public AHRequestQueue(int netMobileThreadCount, int netWIFI4GThreadCount)
    {
        // Constructors without an aloneThread argument always create a separate Volley queue.
        this(true,netMobileThreadCount,netWIFI4GThreadCount);
    }

    public AHRequestQueue()
    {
        this(AHNetConfigs.getInstance().getQueueSize()/2, AHNetConfigs.getInstance().getQueueSize());
    }

    public void start()
    {
        L.ii("Volley线程被调用启动");
        // With a shared queue this starts the Volley queue owned by the factory's instance.
        mVolleyQueue.start();
    }


    @Deprecated
    public void stopVolley()
    {
        L.ii("Volley线程被调用停止");
        if (!aloneThread) {
            return;//防止误杀别的实例
        }
        mVolleyQueue.stop();
    }

    @Deprecated
    public void stopCache()
    {
        L.ii("Cache线程被调用停止");
        // Stops the dispatcher returned by CacheDispatcherManager.getInstance(), not one owned by
        // this queue.
        CacheDispatcherManager.getInstance().stop();
    }

    public void addSort(final AHRequest request)
    {

        // A positive per-URL delay defers the whole add, including sorting and dispatch, until the
        // posted runnable runs; zero or a negative value adds at once.
        final int delayTime = AHRequestOptimizeControl.getUrlDelayTime(request.getUrl());
        if (delayTime > 0)
        {
            AHRequestOptimizeControl.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    LogUtil.d(AHRequestOptimizeControl.TAG, "delayTime " + delayTime + " url " + request.getUrl());
                    add(request);
                }
            }, delayTime);
        }
        else
        {
            LogUtil.d(AHRequestOptimizeControl.TAG, "delayTime " + "0" + " url " + request.getUrl());
            add(request);
        }

    }

    private void add(final AHRequest request)
    {

        L.ii("请求(" + request.hashCode() + ")被放入AH队列： url:" + request.getUrl());

        ahRequestList.add(request);
        // Purges running entries whose finish flag is set so their slots count as free; this
        // request's own flag is reset right after, so a stale true cannot purge it.
        checkRunningList();
        request.setRequestFinish(false);
        request.setReqQueue(this);
        request.setHandler(handler);
        request.setRequestListener(new AHRequest.AHRequestListener<String>()
        {
            @Override
            public void onStart()
            {
                L.ii("请求(" + request.hashCode() + ")执行onStart()");
            }

            @Override
            public void onloadCache()
            {
                // A cache load only removes the request from ahRequestList; if it also went to the
                // network, its running slot is freed by the later network callbacks.
                if (ahRequestList.remove(request))
                {
                    L.ii("请求(" + request.hashCode() + ")被移除AH队列成功");
                }
                else
                {
                    L.ii("请求(" + request.hashCode() + ")被移除AH队列失败");
                }
            }

            @Override
            public void onRetry()
            {

            }

            @Override
            public boolean onCustomWriteCache(String result)
            {
                return false;
            }

            @Override
            public void onAsyncData(String result, EDataFrom from, ParseDataCallBack cb)
            {

            }

            @Override
            public void onAsyncData(String result, EDataFrom from, Map<String, String> header, ParseDataCallBack cb)
            {

            }

            @Override
            public void onQueueTimeout() {

            }

            @Override
            public void onProgress(double total, double alreadyHas)
            {

            }

            @Override
            public void onFailure(EErrorFrom efrom, EErrorType errorType, int errorCode, String errorMessage)
            {
                L.ii("请求(" + request.hashCode() + ")执行onFailure()");
                // Frees the running slot and promotes waiting requests; a repeated callback for
                // the same request finds nothing to remove and only re-runs the fill.
                removeRunningRequest(request);
                addReqToVolley();
            }

            @Override
            public void onFinish()
            {

                L.ii("请求(" + request.hashCode() + ")执行onFinish()");
                removeRunningRequest(request);
                addReqToVolley();
                //直接添加进队列，直接执行下一个
            }

            @Override
            public void onCancel()
            {
                L.ii("请求(" + request.hashCode() + ")执行onCancel()");
                removeRunningRequest(request);
                addReqToVolley();
            }

            @Override
            public void onProcessStart()
            {
                L.ii("请求(" + request.hashCode() + ")执行onProcessStart()");
            }

            @Override
            public void onProcessEnd()
            {
                L.ii("请求(" + request.hashCode() + ")执行onProcessEnd()");
                removeRunningRequest(request);
                addReqToVolley();
            }
        });

        L.ii("请求(" + request.hashCode() + ")读缓存策略：" + request.getReadPolicy());
        L.ii("请求(" + request.hashCode() + ")写缓存策略：" + request.getWritePolicy());

        // ReadCacheOnly and ReadCacheIfFailThenNet go only to the cache dispatcher here,
        // ReadCacheAndNet goes to both paths, and any other policy goes straight to the network
        // waiting list.
        if (request.getReadPolicy() == AHBaseServant.ReadCachePolicy.ReadCacheOnly ||
                request.getReadPolicy() == AHBaseServant.ReadCachePolicy.ReadCacheIfFailThenNet)
        {
            L.ii("请求(" + request.hashCode() + ")被放入缓存队列");
            CacheDispatcherManager.getInstance().addRequest(request);
        }
        else
        {
            if (request.getReadPolicy() == AHBaseServant.ReadCachePolicy.ReadCacheAndNet)
            {
                L.ii("请求(" + request.hashCode() + ")被放入缓存队列");
                L.ii("请求(" + request.hashCode() + ")被放入Volley队列");
                CacheDispatcherManager.getInstance().addRequest(request);
                addRequestToWaitingList(request);
            }
            else
            {
                L.ii("请求(" + request.hashCode() + ")被放入Volley队列");
                addRequestToWaitingList(request);
            }
        }

        // Sorting before dispatch makes addReqToVolley take the highest-priority waiting request
        // first.
        requeue();
        addReqToVolley();
    }

    /**
     * 将已完毕请求踢出执行队列
     */
    private void removeRunningRequest(AHRequest request)
    {
        // ahRequestList is a synchronized list, so this removal is done outside runningListLock.
        boolean removeFromRequestlist = ahRequestList.remove(request);
        synchronized (runningListLock)
        {
            if (runningRequestList.remove(request))
            {
                L.ii("请求(" + request.hashCode() + ")被移除执行队列成功");
            }
            else
            {
                L.ii("请求(" + request.hashCode() + ")被移除执行队列失败");
            }
            if (removeFromRequestlist)
            {
                L.ii("请求(" + request.hashCode() + ")被移除AH队列成功");
            }
            else
            {
                L.ii("请求(" + request.hashCode() + ")被移除AH队列失败");
            }
        }
    }

    /** 检查等待队列中排队超时的请求 */
    @SuppressWarnings("unused")
    private void checkWaitingList()
    {
        synchronized (waitingListLock)
        {
            List<AHRequest> copyList = new ArrayList<AHRequest>(networkWaitingList);
            int size = copyList.size();
            for (int i = 0; i < size; i++)
            {
                AHRequest ahRequest = copyList.get(i);
                if (System.currentTimeMillis() - ahRequest.getEnQueueTime() >= ahRequest.getQueueTimeoutMillis())
                {
                    ahRequest.queueTimeout();
                }
            }
        }
    }

    /**
     * 检查在执行队列中的已完成请求
     */
    private void checkRunningList()
    {
        synchronized (runningListLock)
        {
            //扫描已完成的请求
            List<AHRequest> finishList = new ArrayList<AHRequest>();
            for (int i = 0; i < runningRequestList.size(); i++)
            {
                AHRequest req = runningRequestList.get(i);
                // Finished requests are collected first and removed in a second pass, so the index
                // loop does not skip entries while the list shrinks.
                if (req.isRequestFinish())
                {
                    finishList.add(req);
                }
            }
            //移除已完成的请求
            for (int i = 0; i < finishList.size(); i++)
            {
                AHRequest req = finishList.get(i);
                runningRequestList.remove(req);
                L.ii("扫描清除掉一个已完成的请求：" + req.hashCode());
            }
            finishList.clear();
        }
    }
    /**
     * Removes a request that has not yet reached Volley; the running list is not touched.
     */
    public void removeWaitingRequest(AHRequest request)
    {
        synchronized (waitingListLock)
        {
            if (networkWaitingList.remove(request))
            {
                L.ii("请求"+request.hashCode()+"移出等待队列成功");
            }
            else
            {
                L.ii("请求"+request.hashCode()+"移出等待队列失败");
            }
        }
    }

    private void addRequestToWaitingList(AHRequest request)
    {
        boolean isCombine = false;
        // Method 0 is Volley's GET. A combinable GET whose URL matches an uncancelled waiting GET
        // is attached to that request as a child instead of being queued itself.
        if (request.getMethod() == 0 && request.isCanCombineReq())
        {
            synchronized (waitingListLock)
            {
                for (AHRequest cache : networkWaitingList)
                {
                    //有相同请求且没被取消
                    if (cache.getMethod() == 0 &&
                            cache.getUrl().equals(request.getUrl()) &&
                            !cache.isCanceled())
                    {
                        L.ii("此请求(" + request.hashCode() + ")已被合并");
                        request.setParentRequest(cache);
                        cache.addCombineRequest(request);
                        isCombine = true;
                        break;
                    }
                }
            }
        }

        synchronized (waitingListLock)
        {
            if (!isCombine)
            {
                L.ii("等待队列加入1个请求");
                // The ahead size is the waiting count before insertion, so 3 waiting gives 3; it
                // is not updated when requeue reorders the list.
                request.setAheadReqSize(networkWaitingList.size());
                request
                        .setEnQueueTime(System.currentTimeMillis());
                networkWaitingList.add(request);
            }
            else
            {
                // A combined child takes its parent's queue position and enqueue time, since it
                // never enters networkWaitingList itself.
                request.setAheadReqSize(request.getParentRequest().getAheadReqSize());
                request.setEnQueueTime(request.getParentRequest().getEnQueueTime());
            }
        }
    }

    /**
     * Routes a request into the network path, with GET combining, and tries to dispatch it; unlike
     * add, it registers no listener and neither touches ahRequestList nor re-sorts.
     */
    public void addToNetDispatcher(AHRequest request)
    {
        L.ii("请求(" + request.hashCode() + ")被重新放入Volley队列");
        addRequestToWaitingList(request);
        addReqToVolley();
    }

    /**
     * 加入volley线程池
     */
    public synchronized void addReqToVolley()
    {
        // WIFI or 4G use netWIFI4GThreadCount and 3G or 2G use netMobileThreadCount; any other
        // type, or a null context, keeps maxThreadCount.
        int currentReqSize = maxThreadCount;
        Context ctx = AHNetConfigs.getInstance().getContext();
        if (ctx != null)
        {
            String netWorkType = NetUtil.getNetworkType(ctx);
            if (netWorkType.equals("WIFI") || netWorkType.equals("4G"))//Wifi 和4G
            {
                currentReqSize = netWIFI4GThreadCount;
            }
            else if (netWorkType.equals("3G") || netWorkType.equals("2G"))
            {
                currentReqSize = netMobileThreadCount;
            }
        }
        synchronized (runningListLock)
        {
            int size = runningRequestList.size();
            for (int i = 0; i < size; i++)
            {
                L.ii("执行队列有" + size + "个请求 第" + i + "个" + runningRequestList.get(i).hashCode());
            }
            // Example: a limit of 4 with 1 running gives 3 passes, each taking the head of the
            // waiting list if there is one; passes on an empty list do nothing.
            if (runningRequestList.size() < currentReqSize)
            {
                int reqCountAbleAdd = currentReqSize - runningRequestList.size();
                L.ii("最多可加进volley" + reqCountAbleAdd + "个请求");
                for (int i = 0; i < reqCountAbleAdd; i++)
                {
                    synchronized (waitingListLock)
                    {
                        int reqCounts = networkWaitingList.size();
                        L.ii("等待队列有" + reqCounts + "个请求");
                        if (reqCounts > 0)
                        {
                            // The request joins the running list before Volley gets it, so the
                            // count is already right for the next fill.
                            AHRequest reqFirst = networkWaitingList.remove(0);
                            L.ii("执行队列加入" + reqFirst.hashCode() + "请求");
                            runningRequestList.add(reqFirst);
                            mVolleyQueue.add(reqFirst.getVolleyReq());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true if any network whose type name is WIFI is connected, going through the
     * application context; returns false when the ConnectivityManager or its info array is missing
     * or empty.
     */
    public static boolean isWifiActive(Context icontext)
    {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo infos[] = connectivity.getAllNetworkInfo();

            if (infos != null && infos.length > 0)
            {
                for (int i = 0; i < infos.length; i++)
                {
                    if (infos[i].getTypeName().equals("WIFI"))
                    {
                        if (infos[i].isConnected())
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void cancel(final AHRequest ahRequest)
    {
        L.ii("请求(" + ahRequest.hashCode() + ")执行cancel()");
        // Matches the Volley request by identity, so it only affects a request that addReqToVolley
        // has already passed to Volley; one still waiting stays in networkWaitingList.
        mVolleyQueue.cancelAll(new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                if (ahRequest.getVolleyReq() == request)
                {
                    L.ii("请求(" + ahRequest.hashCode() + ")被取消");
                    return true;
                }
                return false;
            }
        });
    }

    public void cancelAll()
    {
        // A shared Volley queue is skipped so requests from other AHRequestQueue instances are not
        // cancelled.
        if (!aloneThread) {
            return;
        }

        mVolleyQueue.cancelAll(new RequestQueue.RequestFilter()
        {
            @Override
            public boolean apply(Request<?> request)
            {
                L.ii("请求所有被取消");
                return true;
            }
        });
    }

    public void requeue()
    {
        try
        {
            // Sort failures are caught and printed, so add still goes on to dispatch.
            Collections.sort(ahRequestList, comparator);

            synchronized (waitingListLock)
            {
                Collections.sort(networkWaitingList, comparator);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 队列请求按优先级从高到低排序的比较器
     */
    private class Big2SamllComparator implements Comparator<AHRequest>
    {
        @Override
        public int compare(AHRequest req1, AHRequest req2)
        {
            AHBaseServant.AHPriority priority1 = req1.getPriority();
            AHBaseServant.AHPriority priority2 = req2.getPriority();
            // A higher ordinal sorts first: compare(req0, req2) with ordinals 0 and 2 gives 2 - 0
            // = 2, which places req2 ahead. Collections.sort is stable, so equal priorities keep
            // insertion order.
            return priority2.ordinal() - priority1.ordinal();
        }
    }
}
