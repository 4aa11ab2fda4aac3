/*
 * Integer constants used as keys for tags stored on views.
 */
package com.miravex.autohome.common.view.image.utils;

public interface AHImageConst {
    int KEY_SOURCEURL_NAME = -14350575; //真实大图过程中的真实图片的原始URL
    int KEY_EXTRAINFO_NAME = -14350816; //图片的其他统计信息
}
