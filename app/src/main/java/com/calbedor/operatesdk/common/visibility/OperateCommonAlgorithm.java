/*
 * Treats exposure as visible when the outer and inner rectangles carried by the data overlap.
 */
package com.calbedor.operatesdk.common.visibility;

public class OperateCommonAlgorithm implements OperateVisibilityAlgorithm {
    @Override
    public boolean isOperateVisibility(OperateVisibilityAlgorithmData data) {
        // A null rectangle on either side short-circuits to false before intersect is called.
        if (data.getInRect() != null && data.getOutRect() != null && data.getOutRect().intersect(data.getInRect())) {
            return true;
        }
        return false;
    }
}
