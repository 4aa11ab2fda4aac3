/*
 * Single-method callback that hands a String id to its implementer.
 */
package com.calbedor.mainlib.business.voicesdk.base;

/**
 * Tips 实时语音SDK流程
 */

public interface IRealTimeIdCallback {
    void passId(String id);
}
