/*
 * Shared string keys for a React Native advert module, its request component, and the request's
 * parameter field.
 */
package com.calbedor.mainlib.business.reactnative.advert.constant;

public class AHRNAdvertConstants {

    public static final String RN_ADVERT_MODULE = "advert";

    public static final String COMPONENT_REQUEST = "request";
    public static final String COMPONENT_REQUEST_PARAM = "params";
}
