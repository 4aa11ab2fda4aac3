/*
 * Int preview-kind constants; source retention drops the annotation after compilation.
 */
package com.calbedor.comment.iface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImagePreviewType {

    int LIST_IMAGE_TYPE = 0;
    int TEXT_BODY_MAGE_TYPE = 1;

}
