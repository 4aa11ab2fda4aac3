package com.pingan.anydoor.library.event;

/**
 * The SDK's event bus under the name these callers import; see
 * com.pingan.mini.library.event.EventBus.
 */
public class EventBus extends com.pingan.mini.library.event.EventBus {
}
