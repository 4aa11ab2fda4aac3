/*
 * Stand-in for the 360-degree renderer's projection factory, which the app implements.
 */
package com.asha.vrlib.strategy.projection;

public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int mode);
}
