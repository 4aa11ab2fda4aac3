/*
 * Base for skin-change broadcasters: keeps observers in a shared list of weak references and
 * leaves delivery to subclasses.
 */
package com.calbedor.mainlib.common.skin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class SkinObserable {

    public ArrayList<WeakReference<ISkinUIObserver>> list = new ArrayList<WeakReference<ISkinUIObserver>>();

    public void registered(ISkinUIObserver ioISkinUIObserver) {
        // Weak references let registered observers be garbage-collected; registering the same
        // observer twice adds two entries and so two callbacks.
        list.add(new WeakReference<ISkinUIObserver>(ioISkinUIObserver));
    }

    public void unregistered(ISkinUIObserver ioISkinUIObserver) {
        Iterator<WeakReference<ISkinUIObserver>> itertor = list.iterator();
        while (itertor.hasNext()) {
            WeakReference<ISkinUIObserver> ioISkinUIObserver2 = itertor.next();
            // Drops every entry for this observer, plus any reference whose observer has already
            // been collected.
            if(ioISkinUIObserver2.get()==null||ioISkinUIObserver2.get()==ioISkinUIObserver){
                itertor.remove();
            }
        }
    }

    public abstract void notifySkinChange();

}
