/*
 * Stand-in for the live player SDK's prepared callback.
 */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
