package com.calbedor.mainlib.business.cardbox.operate.cardholder;

/**
 * 卡片上属性的类型，以此来区分卡片属性
 * 可以理解为卡片控件的属性类型，比如：TextView 里的文字属性（setText）的类型是 CardAttribute.TEXT
 */
public enum CardAttribute {
    TEXT,          // 文字属性 setText
    TEXT_COLOR,    // 字体颜色属性 setTextColor
    IMAGE_URL,     // 图片的 url 属性
    IMAGE_DRAWABLE,     // 图片的 resid 属性 ，本地的 resid
    VISIBILITY,    // 可见属性 setVisibility
    /**
     * These four carry no fixed meaning here; each holder decides how to use them.
     */
    BOOLEAN1,
    BOOLEAN2,
    CONSTANT1,
    CONSTANT2
}
