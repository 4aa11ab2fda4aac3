/*
 * Single back-press hook that returns a boolean result to its caller.
 */
package com.calbedor.floatingball.listener;

public interface IFloatBackListener {
    boolean onBackPressed();
}
