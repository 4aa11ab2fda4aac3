package com.pingan.mini.pgmini.ipc;

/**
 * Holds the host's handler of the apis that a mini-program asks the host for; the mini-program
 * activity gets it with its intent.
 */
public class HostApiRegistry {

    private static PAMinaHostAppOpenApiDelegate delegate;

    public static void register(PAMinaHostAppOpenApiDelegate hostDelegate) {
        delegate = hostDelegate;
    }

    public static PAMinaHostAppOpenApiDelegate getDelegate() {
        return delegate;
    }
}
