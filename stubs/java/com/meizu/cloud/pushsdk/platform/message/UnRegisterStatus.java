/*
 * Stand-in for the Meizu push SDK's UnRegisterStatus.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
}
