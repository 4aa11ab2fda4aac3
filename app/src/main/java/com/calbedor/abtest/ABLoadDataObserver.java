package com.calbedor.abtest;

/**
 * Told once the test configuration is loaded, or failed to load.
 */
public interface ABLoadDataObserver {
    void onSuccess();

    void onFailed();
}
