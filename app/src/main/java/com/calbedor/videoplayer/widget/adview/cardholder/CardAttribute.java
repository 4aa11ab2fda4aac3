package com.calbedor.videoplayer.widget.adview.cardholder;

/**
 * Keys into each view's attribute map; what the BOOLEAN and CONSTANT slots mean is up to each
 * card.
 */
public enum CardAttribute
{
    // 文本
    TEXT,
    // 文本颜色
    TEXT_COLOR,
    // 图片url
    IMAGE_URL,
    // 图片位图
    IMAGE_DRAWABLE,
    // 可见性
    VISIBILITY,
    // 自定义boolean属性1(如：displayTitle)
    BOOLEAN1,
    // 自定义boolean属性2(如：needPlus)
    BOOLEAN2,

    // 自定义constant属性1(如：dialogTitle)
    CONSTANT1,
    // 自定义constant属性2(如：dialogContent)
    CONSTANT2
}
