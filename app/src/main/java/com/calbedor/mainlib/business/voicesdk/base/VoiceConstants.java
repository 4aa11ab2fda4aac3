/*
 * Holds the application id string for the iFlytek speech SDK.
 */
package com.calbedor.mainlib.business.voicesdk.base;

public class VoiceConstants {
    public static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";
}
