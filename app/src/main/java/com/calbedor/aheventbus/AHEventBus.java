package com.calbedor.aheventbus;

/**
 * The app's event bus under the name the React Native modules use: the same default bus.
 */
public class AHEventBus extends EventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
