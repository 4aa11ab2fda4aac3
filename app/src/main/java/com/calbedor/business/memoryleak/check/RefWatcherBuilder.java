package com.calbedor.business.memoryleak.check;

/**
 * Builds a RefWatcher; subclasses give the executor that runs its checks.
 */
public class RefWatcherBuilder<T extends RefWatcherBuilder<T>> {

    private WatchExecutor watchExecutor;

    @SuppressWarnings("unchecked")
    public final T watchExecutor(WatchExecutor watchExecutor) {
        this.watchExecutor = watchExecutor;
        return (T) this;
    }

    public final RefWatcher build() {
        WatchExecutor executor = watchExecutor != null ? watchExecutor : defaultWatchExecutor();
        if (executor == WatchExecutor.NONE) {
            return RefWatcher.DISABLED;
        }
        return new RefWatcher(executor);
    }

    /**
     * Without an executor nothing is watched.
     */
    protected WatchExecutor defaultWatchExecutor() {
        return WatchExecutor.NONE;
    }
}
