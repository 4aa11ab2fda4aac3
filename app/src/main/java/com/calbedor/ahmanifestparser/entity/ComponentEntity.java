package com.calbedor.ahmanifestparser.entity;

import java.io.Serializable;

/**
 * A component the manifest declares: its class name and process, as the plugin framework keeps
 * them.
 */
public class ComponentEntity extends com.calbedor.framework.data.ComponentEntity implements Serializable {
}
