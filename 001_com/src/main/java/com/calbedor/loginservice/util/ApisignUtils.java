package com.calbedor.loginservice.util;

/**
 * The api-sign header of the app's requests, as the login service's interceptors add it.
 */
public class ApisignUtils extends com.calbedor.mainlib.common.util.ApisignUtils {
}
