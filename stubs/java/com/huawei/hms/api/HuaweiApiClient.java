/*
 * Stand-in for the Huawei mobile services client: the app only passes it to its own callbacks.
 */
package com.huawei.hms.api;

public abstract class HuaweiApiClient {
}
