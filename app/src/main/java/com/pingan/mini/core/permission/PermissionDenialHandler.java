package com.pingan.mini.core.permission;

import java.util.List;

/**
 * What is done when the user refuses a permission: the listener is told.
 */
public class PermissionDenialHandler {

    public interface DenialListener {
        void onDenied(List<String> denied);
    }

    private final DenialListener listener;

    public PermissionDenialHandler(DenialListener listener) {
        this.listener = listener;
    }

    void onDenied(List<String> denied) {
        if (listener != null) {
            listener.onDenied(denied);
        }
    }
}
