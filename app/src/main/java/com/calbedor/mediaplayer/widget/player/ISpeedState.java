/*
 * Connection speed labels: fast, slow, or zero when not yet known.
 */
package com.calbedor.mediaplayer.widget.player;

public interface ISpeedState {
    int SPEED_UNKNOW = 0;
    int SPEED_FAST = 1;
    int SPEED_SLOW = 2;
}
