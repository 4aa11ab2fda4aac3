/*
 * Callback for a projection view that reports a projection time and clicks on its cast button.
 */
package com.calbedor.videodlna.callback;

public interface ProjectionPVCallback {


    void onProjectionTime(long time);

    void onScreenProjectionBtnClick();

}
