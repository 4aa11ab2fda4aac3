/*
 * Mirrors the topic_voted table in a map keyed by pkId, so vote checks need no database access.
 * Building the singleton queues a load of all rows on a single-thread executor. addVoted queues
 * its insert on the same thread, so writes run after the load and in call order. isVoted reads the
 * map directly and returns false for pkIds not yet loaded or added.
 */
package com.calbedor.mainlib.common.view.cardlist.db;

import android.util.Log;

import com.calbedor.commontools.android.concurrent.AHExecutors;
import com.calbedor.mainlib.common.view.cardlist.model.TopicVotedEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TopicVotedCache {

    private final String TAG = getClass().getSimpleName();
    /**
     * Wrapped with Collections.synchronizedMap because the worker thread writes while callers
     * read.
     */
    private Map<String, TopicVotedEntity> mMap = Collections.synchronizedMap(new HashMap<String, TopicVotedEntity>());
    private static TopicVotedCache INSTANCE;
    private ExecutorService executorService;


    public static TopicVotedCache getInstance() {
        if (INSTANCE == null) {
            synchronized (TopicVotedCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TopicVotedCache();
                }
            }
        }
        return INSTANCE;
    }

    private TopicVotedCache() {
        executorService = AHExecutors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                TopicVotedDb db = TopicVotedDb.getInstance();
                List<TopicVotedEntity> list = db.list();
                for (TopicVotedEntity entity : list) {
                    // Rows sharing a pkId overwrite each other, so the last one read wins.
                    mMap.put(entity.pkId, entity);
                }
            }
        });
    }

    public boolean isVoted(String pkId) {
        return mMap.containsKey(pkId);
    }

    public void addVoted(final TopicVotedEntity entity) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                TopicVotedDb db = TopicVotedDb.getInstance();
                db.insert(entity);
                // The map is updated whatever insert returns, since its result code is not
                // checked.
                mMap.put(entity.pkId, entity);
                Log.i(TAG, "addVoted: mMap.size()=>" + mMap.size());
            }
        });

    }

    /***
     * 调用此方法时触发构造方法，进行DB缓存
     */
    public void init() {

    }
}
