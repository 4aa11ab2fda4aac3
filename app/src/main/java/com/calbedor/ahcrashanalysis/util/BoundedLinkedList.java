package com.calbedor.ahcrashanalysis.util;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A list that keeps only its last entries: adding past the capacity drops the oldest.
 */
public class BoundedLinkedList<E> extends LinkedList<E> {

    private final int mCapacity;

    public BoundedLinkedList(int capacity) {
        mCapacity = capacity;
    }

    @Override
    public boolean add(E e) {
        if (size() == mCapacity) {
            removeFirst();
        }
        return super.add(e);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        for (E e : collection) {
            add(e);
        }
        return true;
    }
}
