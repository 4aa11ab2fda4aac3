/*
 * Single hook reporting a state change as expanded or not expanded.
 */
package com.calbedor.floatingball.listener;

public interface StateChangeListener {

    void onStateChange(boolean isExpand);

}
