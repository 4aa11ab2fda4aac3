// Stand-in for the danmaku renderer library: a list of comments, kept in time order or in the order
// they were added.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

    public static final int ST_BY_TIME = 0;
    public static final int ST_BY_LIST = 4;

    private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();
    private final int sortType;

    public Danmakus() {
        this(ST_BY_TIME);
    }

    public Danmakus(int sortType) {
        this.sortType = sortType;
    }

    @Override
    public boolean addItem(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        int index = items.size();
        if (sortType == ST_BY_TIME) {
            while (index > 0 && items.get(index - 1).getActualTime() > item.getActualTime()) {
                index--;
            }
        }
        items.add(index, item);
        return true;
    }

    @Override
    public boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public Object obtainSynchronizer() {
        return items;
    }

    /** The comments in order, as a copy. */
    public List<BaseDanmaku> toList() {
        synchronized (items) {
            return new ArrayList<BaseDanmaku>(items);
        }
    }
}
