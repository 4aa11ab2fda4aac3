package com.calbedor.common.ahrnpreload.entity;

/**
 * RN实例持有类型
 *
 */

public enum AHRNManagerHoldType {
    /**
     * The hold type is appended to the bundle key, so it separates otherwise identical bundles.
     */
    SHORT_TERM_TYPE,//短期持有（可被回收）
    LONG_TERM_TYPE,//长期持有（不可被回收）
    SINGLE_TYPE,//独立持有（不可被回收）
}
