package com.calbedor.uikit.album.prefercene;

/**
 * The same helper as commontools' AHPreferenceUtil, under this library's name.
 */
public class AHPreferenceUtil extends com.calbedor.commontools.android.prefercene.AHPreferenceUtil {
}
