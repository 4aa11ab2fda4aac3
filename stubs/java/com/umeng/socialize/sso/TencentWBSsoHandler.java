/*
 * Stand-in for the Umeng social SDK's TencentWBSsoHandler.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
