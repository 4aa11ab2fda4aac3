/*
 * Stand-in for the Umeng social SDK's TencentWbShareContent.
 */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
