package com.pingan.pad.skyeye.data.deviceid;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each object posted on the processing thread to the subscribers of its type.
 */
final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

    static EventDispatcher getInstance() {
        return INSTANCE;
    }

    void register(EventSubscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    @SuppressWarnings("unchecked")
    void dispatch(Object event) {
        if (event == null) {
            return;
        }
        for (EventSubscriber subscriber : subscribers) {
            if (subscriber.eventType.isInstance(event)) {
                subscriber.onEvent(event);
            }
        }
    }
}
