package com.calbedor.business.memoryleak.check;

import com.calbedor.business.memoryleak.DebuggerControl;
import com.calbedor.business.memoryleak.GcTrigger;
import com.calbedor.business.memoryleak.KeyedWeakReference;
import com.calbedor.business.memoryleak.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches objects that should soon be gone, such as destroyed activities: when one is still
 * reachable after a garbage collection, the leak monitor is told, and the leaks it keeps are
 * listed for the heap dump.
 */
public final class RefWatcher {

    public static final RefWatcher DISABLED = new RefWatcher(WatchExecutor.NONE);

    private final WatchExecutor watchExecutor;
    private final DebuggerControl debuggerControl = DebuggerControl.DEFAULT;
    private final GcTrigger gcTrigger = GcTrigger.DEFAULT;
    private final Set<String> retainedKeys = new CopyOnWriteArraySet<String>();
    private final ReferenceQueue<Object> queue = new ReferenceQueue<Object>();
    private final List<String> leakRefList = new ArrayList<String>();
    private ILeakageMonitor leakageMonitor;

    RefWatcher(WatchExecutor watchExecutor) {
        this.watchExecutor = Preconditions.checkNotNull(watchExecutor, "watchExecutor");
    }

    public RefWatcher setLeakageMonitor(ILeakageMonitor leakageMonitor) {
        this.leakageMonitor = leakageMonitor;
        return this;
    }

    public WatchExecutor getWatchExecutor() {
        return watchExecutor;
    }

    /**
     * The class names of the leaks the monitor kept.
     */
    public synchronized List<String> getLeakRefList() {
        return new ArrayList<String>(leakRefList);
    }

    public void watch(Object watchedReference, String referenceName) {
        if (this == DISABLED) {
            return;
        }
        Preconditions.checkNotNull(watchedReference, "watchedReference");
        String key = UUID.randomUUID().toString();
        retainedKeys.add(key);
        final KeyedWeakReference reference = new KeyedWeakReference(watchedReference, key, referenceName, queue);
        watchExecutor.execute(new Retryable() {
            @Override
            public Result run() {
                return ensureGone(reference);
            }
        });
    }

    Retryable.Result ensureGone(KeyedWeakReference reference) {
        removeWeaklyReachableReferences();
        if (debuggerControl.isDebuggerAttached()) {
            return Retryable.Result.RETRY;
        }
        if (gone(reference)) {
            return Retryable.Result.DONE;
        }
        gcTrigger.runGc();
        removeWeaklyReachableReferences();
        Object leaked = reference.get();
        if (!gone(reference) && leaked != null) {
            retainedKeys.remove(reference.key);
            if (leakageMonitor != null && leakageMonitor.onLeakageFollowing(leaked)) {
                synchronized (this) {
                    leakRefList.add(leaked.getClass().getName());
                }
            }
        }
        return Retryable.Result.DONE;
    }

    private boolean gone(KeyedWeakReference reference) {
        return !retainedKeys.contains(reference.key);
    }

    private void removeWeaklyReachableReferences() {
        KeyedWeakReference ref;
        while ((ref = (KeyedWeakReference) queue.poll()) != null) {
            retainedKeys.remove(ref.key);
        }
    }
}
