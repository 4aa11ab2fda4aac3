package com.pingan.mini.library.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Event bus of the SDK. A subscriber's public methods named onEvent, onEventMainThread,
 * onEventBackgroundThread and onEventAsync, each taking one argument, receive every posted event
 * whose class is that argument's type or a subtype of it, on the thread their name tells
 * (ThreadMode).
 */
public class EventBus {

    private static volatile EventBus defaultInstance;

    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByType = new HashMap<>();
    private final Map<Object, List<Class<?>>> typesBySubscriber = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }

    private static ThreadMode modeOf(String name) {
        String suffix = name.substring("onEvent".length());
        if (suffix.length() == 0) {
            return ThreadMode.PostThread;
        } else if ("MainThread".equals(suffix)) {
            return ThreadMode.MainThread;
        } else if ("BackgroundThread".equals(suffix)) {
            return ThreadMode.BackgroundThread;
        } else if ("Async".equals(suffix)) {
            return ThreadMode.Async;
        }
        return null;
    }

    public synchronized void register(Object subscriber) {
        if (typesBySubscriber.containsKey(subscriber)) {
            throw new EventBusException("Subscriber " + subscriber.getClass() + " already registered");
        }
        List<Class<?>> types = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            String name = method.getName();
            if (!name.startsWith("onEvent") || method.getParameterTypes().length != 1
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            ThreadMode mode = modeOf(name);
            if (mode == null) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            CopyOnWriteArrayList<Subscription> list = subscriptionsByType.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                subscriptionsByType.put(type, list);
            }
            list.add(new Subscription(subscriber, method, mode));
            types.add(type);
        }
        typesBySubscriber.put(subscriber, types);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            return;
        }
        for (Class<?> type : types) {
            List<Subscription> list = subscriptionsByType.get(type);
            if (list != null) {
                for (Subscription s : list) {
                    if (s.subscriber == subscriber) {
                        list.remove(s);
                    }
                }
            }
        }
    }

    public synchronized boolean hasSubscriberForEvent(Class<?> eventClass) {
        for (Map.Entry<Class<?>, CopyOnWriteArrayList<Subscription>> entry : subscriptionsByType.entrySet()) {
            if (entry.getKey().isAssignableFrom(eventClass) && !entry.getValue().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<?>, CopyOnWriteArrayList<Subscription>> entry : subscriptionsByType.entrySet()) {
                if (entry.getKey().isInstance(event)) {
                    targets.addAll(entry.getValue());
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription s : targets) {
            final Object e = event;
            switch (s.threadMode) {
                case MainThread:
                    if (onMain) {
                        invoke(s, e);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                invoke(s, e);
                            }
                        });
                    }
                    break;
                case BackgroundThread:
                    if (!onMain) {
                        invoke(s, e);
                        break;
                    }
                    // fall through: off the main thread
                case Async:
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(s, e);
                        }
                    });
                    break;
                default:
                    invoke(s, e);
                    break;
            }
        }
    }

    private void invoke(Subscription s, Object event) {
        synchronized (this) {
            if (!typesBySubscriber.containsKey(s.subscriber)) {
                return;
            }
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            throw new EventBusException("Invoking subscriber failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new EventBusException("Could not invoke " + s.method, e);
        }
    }
}
