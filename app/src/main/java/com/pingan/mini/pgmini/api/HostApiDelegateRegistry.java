package com.pingan.mini.pgmini.api;

import com.pingan.mini.pgmini.interfaces.IHostApiDelegate;

/**
 * Holds the host's handler of the apis that the mini-programs ask the host for.
 */
public class HostApiDelegateRegistry {

    private static final HostApiDelegateRegistry INSTANCE = new HostApiDelegateRegistry();

    private IHostApiDelegate delegate;

    public static HostApiDelegateRegistry getInstance() {
        return INSTANCE;
    }

    public void setDelegate(IHostApiDelegate delegate) {
        this.delegate = delegate;
    }

    public IHostApiDelegate getDelegate() {
        return delegate;
    }
}
