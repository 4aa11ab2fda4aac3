package com.calbedor.tv.danmaku.ijk.media.player;

import java.util.LinkedList;

/**
 * A list that keeps only its newest items: adding beyond the limit drops the oldest.
 */
public class IjkLimitedQueue<E> extends LinkedList<E> {

    private final int limit;

    public IjkLimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        while (size() > limit) {
            super.remove();
        }
        return true;
    }
}
