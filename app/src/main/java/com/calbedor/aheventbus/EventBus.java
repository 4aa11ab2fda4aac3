package com.calbedor.aheventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers posted events to the registered objects' methods marked with @Subscribe whose parameter
 * accepts the event, on the thread their ThreadMode names.
 */
public class EventBus {

    private static volatile EventBus sDefault;
    private static ExecutorService sExecutorService;

    private final Map<Object, List<SubscriberMethod>> mSubscribers = new HashMap<Object, List<SubscriberMethod>>();
    private final Map<Class<?>, Object> mStickyEvents = new HashMap<Class<?>, Object>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * The executor of the BACKGROUND and ASYNC deliveries.
     */
    public static void setExternalExecutorService(ExecutorService executorService) {
        sExecutorService = executorService;
    }

    private static synchronized ExecutorService executor() {
        if (sExecutorService == null) {
            sExecutorService = Executors.newCachedThreadPool();
        }
        return sExecutorService;
    }

    public void register(Object subscriber) {
        List<SubscriberMethod> methods = findMethods(subscriber.getClass());
        List<Object[]> stickyDeliveries = new ArrayList<Object[]>();
        synchronized (this) {
            if (mSubscribers.containsKey(subscriber)) {
                throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
            }
            mSubscribers.put(subscriber, methods);
            for (SubscriberMethod method : methods) {
                if (!method.sticky) {
                    continue;
                }
                for (Map.Entry<Class<?>, Object> sticky : mStickyEvents.entrySet()) {
                    if (method.eventType.isAssignableFrom(sticky.getKey())) {
                        stickyDeliveries.add(new Object[]{method, sticky.getValue()});
                    }
                }
            }
        }
        for (Object[] delivery : stickyDeliveries) {
            deliver(subscriber, (SubscriberMethod) delivery[0], delivery[1]);
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public synchronized boolean hasSubscriberForEvent(Class<?> eventClass) {
        for (List<SubscriberMethod> methods : mSubscribers.values()) {
            for (SubscriberMethod method : methods) {
                if (method.eventType.isAssignableFrom(eventClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void post(Object event) {
        List<Object[]> deliveries = new ArrayList<Object[]>();
        synchronized (this) {
            for (Map.Entry<Object, List<SubscriberMethod>> entry : mSubscribers.entrySet()) {
                for (SubscriberMethod method : entry.getValue()) {
                    if (method.eventType.isInstance(event)) {
                        deliveries.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        for (Object[] delivery : deliveries) {
            deliver(delivery[0], (SubscriberMethod) delivery[1], event);
        }
    }

    /**
     * Posts the event and keeps it, so a later subscriber with sticky = true receives it too.
     */
    public void postSticky(Object event) {
        synchronized (this) {
            mStickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    private void deliver(final Object subscriber, final SubscriberMethod method, final Object event) {
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        switch (method.threadMode) {
            case MAIN:
                if (mainThread) {
                    invoke(subscriber, method, event);
                } else {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, event);
                        }
                    });
                }
                break;
            case BACKGROUND:
            case ASYNC:
                if (method.threadMode == ThreadMode.BACKGROUND && !mainThread) {
                    invoke(subscriber, method, event);
                } else {
                    executor().execute(new Runnable() {
                        @Override
                        public void run() {
                            invoke(subscriber, method, event);
                        }
                    });
                }
                break;
            default:
                invoke(subscriber, method, event);
                break;
        }
    }

    private void invoke(Object subscriber, SubscriberMethod method, Object event) {
        if (!isRegistered(subscriber)) {
            return;
        }
        try {
            method.method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Invoking subscriber failed: " + method.method, e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<SubscriberMethod> findMethods(Class<?> clazz) {
        List<SubscriberMethod> result = new ArrayList<SubscriberMethod>();
        Set<String> seenSignatures = new HashSet<String>();
        for (Class<?> c = clazz; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.getParameterTypes().length != 1
                        || (method.getModifiers() & Modifier.STATIC) != 0) {
                    continue;
                }
                if (!seenSignatures.add(method.getName() + ">" + method.getParameterTypes()[0].getName())) {
                    continue;
                }
                method.setAccessible(true);
                result.add(new SubscriberMethod(method, subscribe.threadMode(), subscribe.sticky()));
            }
        }
        return result;
    }

    private static class SubscriberMethod {
        final Method method;
        final ThreadMode threadMode;
        final boolean sticky;
        final Class<?> eventType;

        SubscriberMethod(Method method, ThreadMode threadMode, boolean sticky) {
            this.method = method;
            this.threadMode = threadMode;
            this.sticky = sticky;
            this.eventType = box(method.getParameterTypes()[0]);
        }

        private static Class<?> box(Class<?> type) {
            if (type == int.class) return Integer.class;
            if (type == boolean.class) return Boolean.class;
            if (type == long.class) return Long.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            if (type == char.class) return Character.class;
            return type;
        }
    }
}
