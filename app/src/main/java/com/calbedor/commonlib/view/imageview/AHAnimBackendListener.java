/*
 * Callback base with empty start and stop hooks; subclasses override either one.
 */
package com.calbedor.commonlib.view.imageview;

abstract public class AHAnimBackendListener {
    public void onAnimationStart(String uri) {}

    public void onAnimationStop(String uri) {}
}
