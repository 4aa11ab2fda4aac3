/*
 * Stand-in for the live player SDK's info callback.
 */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
