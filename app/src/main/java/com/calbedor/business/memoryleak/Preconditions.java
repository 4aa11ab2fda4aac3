package com.calbedor.business.memoryleak;

/**
 * Argument checks of the leak watcher.
 */
public final class Preconditions {

    public static <T> T checkNotNull(T instance, String name) {
        if (instance == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return instance;
    }

    private Preconditions() {
        throw new AssertionError();
    }
}
