/*
 * Holds one public release flag, which starts as false and has no behavior attached.
 */
package com.calbedor.mainlib.business.memory.bean;

public class BasePictureLoaderInfo {
    public boolean isRrelease=false;
}
