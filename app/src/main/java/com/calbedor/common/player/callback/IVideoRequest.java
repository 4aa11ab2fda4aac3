/*
 * Starts or cancels a request that reports back through IRequestPlayDataCallback.
 */
package com.calbedor.common.player.callback;

public interface IVideoRequest {

    void cancelVideoServant();

    void startVideoServant(IRequestPlayDataCallback mVideoServantCallback);
}
