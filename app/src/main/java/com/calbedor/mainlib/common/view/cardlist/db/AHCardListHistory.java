/*
 * Keeps an in-memory set of "contentId:typeId" keys for card-list items the user has viewed,
 * backed by the histories table through CardListHistoryDb. Creating the singleton queues a
 * background task that loads the newest keys, merges in any keys added meanwhile, and prunes old
 * rows. addHistory and deleteDataBeforeDays also run their work on the same executor. The set is
 * replaced and updated under the instance monitor, which isHistory also holds, so lookups answer
 * from memory and return false for items the initial load has not yet merged.
 */
package com.calbedor.mainlib.common.view.cardlist.db;

import com.calbedor.commontools.android.concurrent.AHThreadPoolExecutor;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.model.HistoriesDBEntity;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public class AHCardListHistory {

    /**
     * Upper bound on distinct keys loaded at startup; rows older than the cutoff row found by
     * obtainAllHistoryData are then deleted.
     */
    public static int MAX_COUNT = 1000;
    public static int MAX_DAYS = 15;  //默认保留的浏览历史天数

    private String TAG = "AHCardListHistory";
    private static AHCardListHistory INSTANCE;
    private HashSet<String> mHistoryCache = new HashSet<>();

    private ExecutorService executorService;

    public static AHCardListHistory getInstance() {
        if (INSTANCE == null) {
            synchronized (AHCardListHistory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AHCardListHistory();
                }
            }
        }
        return INSTANCE;
    }

    private AHCardListHistory() {
        executorService = AHThreadPoolExecutor.getInstance();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                CardListHistoryDb db = CardListHistoryDb.getInstance();
                HistoryDBResult result = db.obtainAllHistoryData(MAX_COUNT);
                if (result != null) {
                    //避免正在加载历史数据之间 有新的数据提交，不进行覆盖
                    synchronized (AHCardListHistory.this) {
                        // Keys that addHistory put in the cache while the query ran are folded
                        // into the loaded set before it replaces the cache, so none of them are
                        // lost.
                        result.getItems().addAll(mHistoryCache);
                        mHistoryCache = result.getItems();
                    }
                    //对超过阈值部分，进行清理
                    if (result.getTimestamp() > 0)
                        db.deleteDataBeforeTime(result.getTimestamp());
                    //同时删除指定时间前的数据
                    deleteDataBeforeDays(MAX_DAYS);
                }
            }
        });
    }

    public synchronized boolean isHistory(String contentId, String typeId) {
        String key = generateKey(contentId, typeId);
        return mHistoryCache.contains(key);
    }

    public void addHistory(final String contentId, final String typeId) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String key = generateKey(contentId, typeId);
                    boolean isNew;
                    synchronized (AHCardListHistory.this) {
                        // HashSet.add returns false for a key already present, so viewing the same
                        // item again writes no second row.
                        isNew = mHistoryCache.add(key);
                    }
                    if (isNew) {
                        HistoriesDBEntity entity = new HistoriesDBEntity();
                        entity.setTypeId(typeId);
                        entity.setContentId(contentId);
                        CardListHistoryDb db = CardListHistoryDb.getInstance();
                        db.insert(entity);
                        LogUtil.i(TAG, "addHistory: mMap.size()=>" + mHistoryCache.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteDataBeforeDays(final int days) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                CardListHistoryDb db = CardListHistoryDb.getInstance();
                db.deleteDataBeforeDays(days);
            }
        });
    }

    /**
     * Builds the cache key, e.g. contentId "123" and typeId "4" give "123:4"; obtainAllHistoryData
     * builds keys the same way so loaded and new keys match.
     */
    public static String generateKey(String contentId, String typeId) {
        return contentId + ":" + typeId;
    }

}
