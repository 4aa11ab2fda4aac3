package com.pingan.anydoor.sdk.common.switches;

import com.pingan.anydoor.sdk.common.config.SwitchConfig;

/**
 * The feature switches under the name these callers use; see SwitchConfig.
 */
public class SwitchManager {

    public static SwitchConfig getInstance() {
        return SwitchConfig.getInstance();
    }
}
