package com.calbedor.business.memoryleak;

/**
 * Builds a RefWatcher; subclasses give the executor that runs its checks. Without one nothing is
 * ever checked.
 */
public class RefWatcherBuilder<T extends RefWatcherBuilder<T>> {

    private WatchExecutor watchExecutor;
    private DebuggerControl debuggerControl;
    private GcTrigger gcTrigger;

    @SuppressWarnings("unchecked")
    public final T watchExecutor(WatchExecutor watchExecutor) {
        this.watchExecutor = watchExecutor;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public final T debuggerControl(DebuggerControl debuggerControl) {
        this.debuggerControl = debuggerControl;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public final T gcTrigger(GcTrigger gcTrigger) {
        this.gcTrigger = gcTrigger;
        return (T) this;
    }

    public final RefWatcher build() {
        return new RefWatcher(watchExecutor != null ? watchExecutor : defaultWatchExecutor(),
                debuggerControl != null ? debuggerControl : DebuggerControl.DEFAULT,
                gcTrigger != null ? gcTrigger : GcTrigger.DEFAULT);
    }

    protected WatchExecutor defaultWatchExecutor() {
        return WatchExecutor.NONE;
    }
}
