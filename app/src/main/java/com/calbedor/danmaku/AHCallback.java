/*
 * Danmaku display callbacks: preparation done, the text of each danmaku shown, and drawing
 * finished.
 */
package com.calbedor.danmaku;

public interface AHCallback {
    void onPrepared();

    void onDanmakuShow(String content);

    void drawingFinished();

}
