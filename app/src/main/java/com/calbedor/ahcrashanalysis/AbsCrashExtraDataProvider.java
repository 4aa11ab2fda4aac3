/*
 * Base type whose getExtraInfo returns null unless a subclass overrides it.
 */
package com.calbedor.ahcrashanalysis;

import java.util.Map;

public abstract class AbsCrashExtraDataProvider {

    public Map<String, String> getExtraInfo() {
        return null;
    }
}
