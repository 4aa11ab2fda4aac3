/*
 * Stand-in for the Umeng social SDK's QZoneShareContent.
 */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
