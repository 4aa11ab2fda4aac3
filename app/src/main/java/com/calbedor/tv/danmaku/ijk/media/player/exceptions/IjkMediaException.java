/*
 * Checked exception for media player errors, carrying only a fixed serialization version.
 */
package com.calbedor.tv.danmaku.ijk.media.player.exceptions;

public class IjkMediaException extends Exception {
    private static final long serialVersionUID = 7234796519009099506L;
}
