/*
 * Callback contract for UI components that must refresh when the skin changes.
 */
package com.calbedor.mainlib.common.skin;

/**
 * 皮肤变化观察者接口
 */
public interface ISkinUIObserver {

    void onSkinChanged();

}
