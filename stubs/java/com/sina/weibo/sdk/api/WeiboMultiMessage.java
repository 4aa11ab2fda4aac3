/*
 * Stand-in for the Weibo SDK's message: the parts a share holds.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public MultiImageObject multiImageObject;
    public BaseMediaObject mediaObject;
    public VideoSourceObject videoSourceObject;
}
