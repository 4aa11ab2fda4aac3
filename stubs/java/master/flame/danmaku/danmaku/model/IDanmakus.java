// Stand-in for the danmaku renderer library: a collection of comments.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    void clear();

    BaseDanmaku first();

    BaseDanmaku last();

    /** The lock to hold while changing or walking the collection. */
    Object obtainSynchronizer();
}
