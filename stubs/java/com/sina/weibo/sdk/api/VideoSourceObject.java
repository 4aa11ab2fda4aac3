/*
 * Stand-in for the Weibo SDK's local video.
 */
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject {
    public Uri videoPath;
}
