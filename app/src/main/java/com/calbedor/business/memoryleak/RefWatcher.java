/*
 * Tracks each watched object through a weak reference keyed by a random UUID and checks on the
 * watch executor whether the object has been collected, forcing a collection through the GcTrigger
 * when it has not. A key leaves retainedKeys when its reference appears on the shared
 * ReferenceQueue, so a key that is still present means the object is still reachable. A weakly
 * held sentry object records roughly when a collection was last seen. A reference created after
 * that moment is retried instead of reported, and only older survivors reach the ILeakageMonitor.
 */
package com.calbedor.business.memoryleak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public final class RefWatcher {

  /**
   * Creates a {@link RefWatcher} that does not detect any references.
   */
  public static final com.calbedor.business.memoryleak.RefWatcher DISABLED = new RefWatcherBuilder<>().build();

  private final WatchExecutor watchExecutor;
  private final DebuggerControl debuggerControl;
  private final GcTrigger gcTrigger;
  /**
   * Holds the keys of watched objects not yet seen as collected; the set is changed by watch
   * callers, by clearWatchedReferences and by tasks run on the watch executor.
   */
  private final Set<String> retainedKeys;
  private final ReferenceQueue<Object> queue;
  private WeakReference<Object> sentryObject = null;
  private long gcTime = System.currentTimeMillis();
  private ILeakageMonitor leakageMonitor;

  public void setLeakageMonitor(ILeakageMonitor leakageMonitor) {
    this.leakageMonitor = leakageMonitor;
  }

  RefWatcher(WatchExecutor watchExecutor, DebuggerControl debuggerControl,
             GcTrigger gcTrigger) {
    this.watchExecutor = Preconditions.checkNotNull(watchExecutor, "watchExecutor");
    this.debuggerControl = Preconditions.checkNotNull(debuggerControl, "debuggerControl");
    this.gcTrigger = Preconditions.checkNotNull(gcTrigger, "gcTrigger");
    retainedKeys = new CopyOnWriteArraySet<>();
    queue = new ReferenceQueue<>();


    intiSentryObject();
  }

  /**
   * Identical to {@link #watch(Object, String)} with an empty string reference name.
   *
   */
  public void watch(Object watchedReference) {
    watch(watchedReference, "");
  }

  /**
   * Watches the provided references and checks if it can be GCed. This method is non blocking,
   * the check is done on the {@link WatchExecutor} this {@link RefWatcher} has been constructed
   * with.
   *
   * @param referenceName An logical identifier for the watched object.
   */
  public void watch(Object watchedReference, String referenceName) {
    // The shared DISABLED instance ignores every watch call, so it neither keeps keys nor
    // schedules work.
    if (this == DISABLED) {
      return;
    }
    Preconditions.checkNotNull(watchedReference, "watchedReference");
    Preconditions.checkNotNull(referenceName, "referenceName");
    final long watchStartNanoTime = System.nanoTime();
    String key = UUID.randomUUID().toString();
    retainedKeys.add(key);
    final KeyedWeakReference reference =
            new KeyedWeakReference(watchedReference, key, referenceName, queue);

    ensureGoneAsync(watchStartNanoTime, reference);
  }

  /**
   * Stops watching any references that were passed to {@link #watch(Object, String)}
   * so far.
   */
  public void clearWatchedReferences() {
    // Pending checks then find their keys missing and finish as DONE without reporting anything.
    retainedKeys.clear();
  }

  boolean isEmpty() {
    removeWeaklyReachableReferences();
    return retainedKeys.isEmpty();
  }

  Set<String> getRetainedKeys() {
    return new HashSet<>(retainedKeys);
  }

  private void ensureGoneAsync(final long watchStartNanoTime, final KeyedWeakReference reference) {
    watchExecutor.execute(new Retryable() {
      @Override public Retryable.Result run() {
        return ensureGone(reference, watchStartNanoTime);
      }
    });
  }

  Retryable.Result ensureGone(final KeyedWeakReference reference, final long watchStartNanoTime) {
    long gcStartNanoTime = System.nanoTime();
    long watchDurationMs = TimeUnit.NANOSECONDS.toMillis(gcStartNanoTime - watchStartNanoTime);

    // Drains the queue first, so an object already collected since watch is found gone without
    // forcing a GC.
    removeWeaklyReachableReferences();

    if (debuggerControl.isDebuggerAttached()) {
      // The check is deferred while a debugger is attached; rescheduling the task is left to the
      // executor.
      return Retryable.Result.RETRY;
    }
    if (gone(reference)) {
      return Retryable.Result.DONE;
    }
    // Before the forced GC, gcTime moves to now if the previous sentry has already been cleared,
    // and a fresh sentry is planted.
    intiSentryObject();
    gcTrigger.runGc();
    removeWeaklyReachableReferences();
    if (!gone(reference)) {
      long retrySentryObjectTimeMs = reference.createTime;
      // Example: a reference created at 5000 while gcTime is 4000 has not yet been observed
      // through a collection, so it is retried instead of reported.
      if (retrySentryObjectTimeMs > gcTime) {
        return Retryable.Result.RETRY;
      }
      // 返回内存泄露监听
      if (leakageMonitor != null && reference.get() != null) {
        leakageMonitor.onLeakage(reference.get());
      }
    }
    return Retryable.Result.DONE;
  }

  /**
   * The new sentry is reachable only through the weak reference, so the next collection clears it.
   * gcTime therefore marks the call that noticed a collection, not the collection itself.
   */
  private void intiSentryObject() {
    if (sentryObject != null) {
      Object sentryObjectReference = sentryObject.get();
      if (sentryObjectReference == null) {
        gcTime = System.currentTimeMillis();
      }
    }
    Object tempObject = new Object();
    sentryObject = new WeakReference<Object>(tempObject);
  }

  private boolean gone(KeyedWeakReference reference) {
    return !retainedKeys.contains(reference.key);
  }

  private void removeWeaklyReachableReferences() {
    KeyedWeakReference ref;
    // Every watched object that has been collected has its KeyedWeakReference placed on this
    // queue; polling until the queue is empty removes all of their keys without blocking.
    while ((ref = (KeyedWeakReference) queue.poll()) != null) {
      retainedKeys.remove(ref.key);
    }
  }
}
