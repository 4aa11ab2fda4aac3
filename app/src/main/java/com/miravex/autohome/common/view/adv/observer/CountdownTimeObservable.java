package com.miravex.autohome.common.view.adv.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance that pushes countdown time to every registered observer.
 */
public class CountdownTimeObservable {


    private static volatile CountdownTimeObservable Instance = null;
    List<TimeObserver> observers = new ArrayList<TimeObserver>();

    private CountdownTimeObservable() {

    }

    public static CountdownTimeObservable getInstance() {
        // This is double-checked locking. The volatile field ensures other threads see a fully
        // constructed instance, and the local copy avoids a second volatile read on the common
        // path.
        CountdownTimeObservable localInstance = Instance;
        if (localInstance == null) {
            synchronized (CountdownTimeObservable.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new CountdownTimeObservable();
                }
            }
        }
        return localInstance;
    }

    /**
     * Adds the specified observer to the list of registered observers. It will
     * not be added if it is already registered.
     *
     * @param observer the observer to add. May not be {@code null}.
     * @throws NullPointerException if {@code observer == null}
     */
    public void addObserver(TimeObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        synchronized (this) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Removes the specified observer from the list of registered observers.
     * Passing null won't do anything.
     *
     * @param observer the observer to remove.
     */
    public synchronized void deleteObserver(TimeObserver observer) {
        observers.remove(observer);
    }

    /**
     * Removes all registered observers.
     */
    public synchronized void deleteObservers() {
        observers.clear();
    }

    /**
     * Calls {@code update()} on every registered observer with the given time.
     */
    public void notifyObservers(long time) {
        // Observers are called in registration order, on the caller's thread.
        for (TimeObserver observer : observers) {
            observer.update(this, time);
        }

    }
}
