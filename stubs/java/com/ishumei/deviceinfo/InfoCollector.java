/*
 * Stand-in for the device-fingerprint SDK's collector interface, which its own collector (in the
 * first commit) implements.
 */
package com.ishumei.deviceinfo;

import java.util.Map;

public interface InfoCollector {

    Map<String, Object> collectInfo(int encodeMode);
}
