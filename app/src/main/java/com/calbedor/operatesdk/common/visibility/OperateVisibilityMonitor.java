/*
 * Wraps another visibility algorithm and forwards each exposure check to it, so the rule is picked
 * at construction.
 */
package com.calbedor.operatesdk.common.visibility;

/**
 * 将广告位曝光判断委托给指定的算法
 *
 */
public class OperateVisibilityMonitor implements OperateVisibilityAlgorithm {
    private OperateVisibilityAlgorithm visibilityAlgorithm;

    public OperateVisibilityMonitor(OperateVisibilityAlgorithm visibilityAlgorithm) {
        this.visibilityAlgorithm = visibilityAlgorithm;
    }

    @Override
    public boolean isOperateVisibility(OperateVisibilityAlgorithmData data) {
        // A null algorithm given to the constructor is not checked there and only fails on this
        // call.
        return visibilityAlgorithm.isOperateVisibility(data);
    }
}
