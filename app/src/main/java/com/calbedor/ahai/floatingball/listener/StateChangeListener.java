/*
 * Notified with one boolean whenever the dynamic-frame state changes.
 */
package com.calbedor.ahai.floatingball.listener;

public interface StateChangeListener {

    void onStateChange(boolean isDynamicFrame);
}
