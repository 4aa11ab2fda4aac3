/*
 * Stand-in for the live player SDK's completion callback.
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
