package com.calbedor.uikit.picture.view.imageview;

/**
 * The uris the picture views of this library load from.
 */
public class AHUriUtil extends com.calbedor.commonlib.view.imageview.AHUriUtil {
}
