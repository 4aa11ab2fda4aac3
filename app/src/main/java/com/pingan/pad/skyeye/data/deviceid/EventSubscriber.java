package com.pingan.pad.skyeye.data.deviceid;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives from EventDispatcher the objects of the type it is declared with.
 */
abstract class EventSubscriber<T> {

    final Class<?> eventType;

    EventSubscriber() {
        Type type = getClass().getGenericSuperclass();
        eventType = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    public abstract void onEvent(T element);
}
