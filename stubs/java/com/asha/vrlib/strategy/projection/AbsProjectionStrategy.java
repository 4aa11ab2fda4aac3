/*
 * Stand-in for the 360-degree renderer's projection.
 */
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
