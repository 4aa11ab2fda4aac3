/*
 * Stand-in for the Umeng social SDK's SinaSsoHandler.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
