package com.pingan.anydoor.library.hfutils;

/**
 * What a timer does when it fires.
 */
public interface HFTimerProcessor {
    void process();
}
