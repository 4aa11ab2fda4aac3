/*
 * Hooks for page-view tracking by page name and for click tracking by event name.
 */
package com.calbedor.camera.delegate;

public interface AHCameraPVDelegate {
    void initPagePV(String pvPageName);
    void postClickPVByEvent(String umsEventName);
}
