/*
 * Hands out lazily created AHRequestQueue instances: two shared queues built with the argument
 * true, and one queue per tag through the deprecated getRequestQueue. Every method is static
 * synchronized, so concurrent first calls still create only one queue for each slot.
 */
package com.calbedor.net.core;

import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.tools.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 异步网络请求队列的生成管理类<br>
 * PackageName : com.calbedor.net.core <br>
 *
 */
public class AHReqQueueFactory {
    private static AHRequestQueue queue;
    private static AHRequestQueue extraQueue;
    private static Map<String, AHRequestQueue> queueMap = new HashMap<String, AHRequestQueue>();

    /**
     * 获取默认请求队列(推荐)
     */
    public synchronized static AHRequestQueue getDefaultReqQueue() {

        if (null == queue) {
            queue = new AHRequestQueue(true);
        } else {
            L.ii("使用默认的请求队列");
        }
        return queue;
    }

    /**
     * 获取额外的默认请求队列(推荐)
     */
    public synchronized static AHRequestQueue getExtraReqQueue() {

        if (null == extraQueue) {
            extraQueue = new AHRequestQueue(true);
        } else {
            L.ii("使用额外的请求队列");
        }
        return extraQueue;
    }

    /**
     * 获取指定标识的请求队列
     */
    @Deprecated
    public synchronized static AHRequestQueue getRequestQueue(String queueTag) {
        // HashMap accepts a null tag, so all calls with a null tag share one queue. Queues stay in
        // the map for the life of the class.
        if (queueMap.containsKey(queueTag)) {
            L.ii("创建了已有的网络队列:" + queueTag);
            return queueMap.get(queueTag);
        } else {
            AHRequestQueue queue = new AHRequestQueue();
            L.ii("创建了一个新的网络队列:" + queueTag);
            queueMap.put(queueTag, queue);
            return queue;
        }
    }
}
