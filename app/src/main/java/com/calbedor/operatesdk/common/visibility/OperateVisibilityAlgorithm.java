/*
 * Strategy contract turning exposure data into a yes-or-no visibility decision.
 */
package com.calbedor.operatesdk.common.visibility;

/**
 * 判定广告位曝光的算法的接口
 *
 */
public interface OperateVisibilityAlgorithm {

    boolean isOperateVisibility(OperateVisibilityAlgorithmData data);
}
