package com.calbedor.business.rnupdate.util;

/**
 * The storage checks of the bundle download, as commontools makes them.
 */
public class StorageUtils extends com.calbedor.commontools.android.StorageUtils {
}
