/*
 * Callback interface with one method, handed a local path string.
 */
package com.calbedor.mainlib.business.samrtvideo;

/**
 * 视频合成回调
 */
public interface SmartVideoEditCallback {
    void onVideoEditComplete(String localPath);
}
