/*
 * Provides the single shared skin-change broadcaster, which calls onSkinChanged on each registered
 * observer still reachable through its weak reference.
 */
package com.calbedor.mainlib.common.skin;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 被观察对象
 */
public class AtSkinObserable extends SkinObserable {

    // 创建单例
    private static AtSkinObserable mInstance = new AtSkinObserable();

    /**
     * 获取单例
     */
    public synchronized static AtSkinObserable getInstance() {
        if (mInstance == null) {
        	mInstance = new AtSkinObserable();
        }
        return mInstance;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void notifySkinChange() {
        // Iterates a snapshot copy, so observers that register or unregister inside onSkinChanged
        // do not disturb this loop.
        Iterator itertor = new ArrayList(list).iterator();
        while (itertor.hasNext()) {
            try {
                WeakReference<ISkinUIObserver> weakReference = (WeakReference<ISkinUIObserver>) itertor.next();
                if (weakReference.get() != null) {
                    weakReference.get().onSkinChanged();
                }
            } catch (Exception e) {
                // A failure in one observer is logged, and the loop continues with the rest.
                e.printStackTrace();
            }
        }
    }


}
