package com.calbedor.commonlib.view.refreshableview;

/**
 * A child whose height the nested-scroll parent fixes.
 */
public interface AHNestedFixedHeightChild extends com.calbedor.uikit.nestedtool.AHNestedFixedHeightChild {
}
