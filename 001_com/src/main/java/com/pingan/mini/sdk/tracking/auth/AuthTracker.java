package com.pingan.mini.sdk.tracking.auth;

/**
 * The usage events under the name these callers import; see com.pingan.mini.sdk.core.track.AuthTracker.
 */
public class AuthTracker extends com.pingan.mini.sdk.core.track.AuthTracker {
}
