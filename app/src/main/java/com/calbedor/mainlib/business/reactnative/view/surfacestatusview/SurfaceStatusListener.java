/*
 * Serializable listener with three lifecycle callbacks: boot-resume, resume and pause.
 */
package com.calbedor.mainlib.business.reactnative.view.surfacestatusview;

import java.io.Serializable;

public interface SurfaceStatusListener extends Serializable {

    void onBootResume();

    void onResume();

    void onPause();
}
