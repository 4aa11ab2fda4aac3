/*
 * Holds the endpoint that FindCarServant requests for the find-car activity settings.
 */
package com.calbedor.plugin.usergrowth.activitybox.constants;

public final class URLConstants {

    /** h5套壳活动查车机制 */
    public final static String GET_FIND_CAR = "https://activity.app.example/ugapi/api/findcar/index";

    private URLConstants() {}
}
