package com.quanora.plugin.comm;

/**
 * The plugin side's name for the framework's log.
 */
public class PALog extends com.quanora.framework.basiclibrary.log.PALog {
}
