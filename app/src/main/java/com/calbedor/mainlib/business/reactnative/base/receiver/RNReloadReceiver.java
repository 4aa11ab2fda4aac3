/*
 * Receives the forced-reload broadcast and passes it on to listeners held in a static list of weak
 * references. It then clears the bundle manager's all-need-update flag. Listeners register and
 * unregister through the static methods, and every receiver instance shares the list.
 */
package com.calbedor.mainlib.business.reactnative.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbedor.mainlib.business.reactnative.base.manager.AHRNBundleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RNReloadReceiver extends BroadcastReceiver {
    //这里使用弱引用，是为了防止listener对应的对象在销毁的时候，因为持有此对象，而导致内存泄露
    private static List<WeakReference<IRNReLoadListener>> sListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("ACTION_FORCE_RELOAD_RN".equals(action)) {
            for (WeakReference<IRNReLoadListener> weakReference : sListeners) {
                // Entries whose listener has been garbage-collected are skipped, not removed.
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().onReceiveReload(intent);
                }
            }
            // The flag is reset only after all listeners have run, pairing with the true value set
            // before assets are copied.
            AHRNBundleManager.getInstance().setAllNeedUpdate(false);
        }
    }

    public static void registerListener(IRNReLoadListener listener) {
        if (listener != null) {
            // Duplicates are not filtered, so registering the same listener twice makes it
            // notified twice; unregistering removes every matching entry by identity.
            sListeners.add(new WeakReference<IRNReLoadListener>(listener));
        }
    }

    public static void unRegisterListener(IRNReLoadListener listener) {
        if (listener != null) {
            Iterator<WeakReference<IRNReLoadListener>> iterator = sListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<IRNReLoadListener> weakReference = iterator.next();
                if (weakReference != null && weakReference.get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

}
