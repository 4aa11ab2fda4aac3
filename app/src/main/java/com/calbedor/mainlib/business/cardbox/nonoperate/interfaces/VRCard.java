/*
 * Lets a card be told to pause and to resume.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

public interface VRCard {
    void pause();
    void resume();
}
