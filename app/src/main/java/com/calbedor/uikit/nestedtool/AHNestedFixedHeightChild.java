/*
 * Contract for views whose height a container can pin and query.
 */
package com.calbedor.uikit.nestedtool;

public interface AHNestedFixedHeightChild {
    void setFixedHeight(int height);
    int getFixedHeight();
}
