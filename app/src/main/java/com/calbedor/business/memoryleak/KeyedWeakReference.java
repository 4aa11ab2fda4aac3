package com.calbedor.business.memoryleak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference to a watched object, with the key and name it is watched under and the time
 * the watch started.
 */
public final class KeyedWeakReference extends WeakReference<Object> {

    public final String key;
    public final String name;
    public final long createTime = System.currentTimeMillis();

    public KeyedWeakReference(Object referent, String key, String name, ReferenceQueue<Object> referenceQueue) {
        super(Preconditions.checkNotNull(referent, "referent"), Preconditions.checkNotNull(referenceQueue, "referenceQueue"));
        this.key = Preconditions.checkNotNull(key, "key");
        this.name = Preconditions.checkNotNull(name, "name");
    }
}
