/*
 * Callback reporting whether moving to the next voice is allowed.
 */
package com.calbedor.mainlib.business.voicesdk.base;

public interface NextVoiceEnableLintener {
    void nextVoiceEnable(boolean isEnable);
}
