/*
 * Given a current float size, implementers return a float font size.
 */
package com.calbedor.common.player.callback;

public interface VideoPlayerUIResetFontSizeCallback {

    float getResetFontSize(float currSize);

}
