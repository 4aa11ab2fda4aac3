/*
 * Carries one exposure record built from a visible PvView: its pvlight tag, parameter map, unique
 * id, and whether its "d" parameter gets merged with joint entries before reporting.
 */
package com.calbedor.pvlib.bean;

import java.util.Map;

public class ReportModel {
    /**
     * 曝光标识
     */
    public String pvlight;
    /**
     * 曝光参数
     */
    public Map<String, Object> params;
    /**
     * item在列表中的唯一ID
     */
    public Object uniqueId;
    /**
     * 是否使用联合数据
     */
    public boolean isUseJointData;

    @Override
    public String toString() {
        return "ReportModel{" +
                "pvlight='" + pvlight + '\'' +
                ", params=" + params +
                ", uniqueId=" + uniqueId +
                ", isUseJointData=" + isUseJointData +
                '}';
    }
}
