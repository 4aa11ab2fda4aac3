/*
 * Stand-in for the live player SDK's error callback.
 */
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
