/*
 * Callback contract with two hooks, one for showing and one for hiding.
 */
package com.calbedor.floatingball.callback;

public interface FloatingCallback {

    void OnShow();

    void OnHide();

}
