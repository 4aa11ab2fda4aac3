/*
 * Wraps a Fresco DraweeController in a WeakReference, so this load record does not keep the
 * controller reachable by itself.
 */
package com.calbedor.mainlib.business.memory.bean;

import com.facebook.drawee.interfaces.DraweeController;

import java.lang.ref.WeakReference;

public class FrescoLoadInfo extends BasePictureLoaderInfo {
    public WeakReference<DraweeController> draweeController;

    public FrescoLoadInfo(DraweeController draweeController) {
        super();
        this.draweeController = new WeakReference<>(draweeController);
    }
}
