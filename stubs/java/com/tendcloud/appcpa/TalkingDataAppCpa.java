/*
 * Stand-in for the TalkingData ad-tracking SDK: records nothing and reaches no network.
 */
package com.tendcloud.appcpa;

public class TalkingDataAppCpa {

    public static void onCustEvent1() {
    }
}
