package com.calbedor.business.memoryleak;

import android.os.Debug;

/**
 * While a debugger holds objects, leaks can't be told apart, so the watcher waits.
 */
public interface DebuggerControl {

    DebuggerControl DEFAULT = new DebuggerControl() {
        @Override
        public boolean isDebuggerAttached() {
            return Debug.isDebuggerConnected();
        }
    };

    boolean isDebuggerAttached();
}
