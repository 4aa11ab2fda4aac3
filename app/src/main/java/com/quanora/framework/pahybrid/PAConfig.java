package com.quanora.framework.pahybrid;

import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;

/**
 * The framework's config (init from its XML, values by key): PaemConfigMgr under the name the
 * framework's callers use.
 */
public class PAConfig extends PaemConfigMgr {
}
