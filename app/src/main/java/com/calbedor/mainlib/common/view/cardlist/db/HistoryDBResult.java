package com.calbedor.mainlib.common.view.cardlist.db;

import java.util.HashSet;

/**
 * 读出的卡片浏览记录：记录的键，以及超出条数上限时应删去的时间点（之前的记录）
 */
public class HistoryDBResult {

    private HashSet<String> items;
    private long timestamp;

    public HashSet<String> getItems() {
        return items;
    }

    public void setItems(HashSet<String> items) {
        this.items = items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
