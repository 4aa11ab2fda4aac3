package com.calbedor.business.permission.listener;

import java.util.List;

/**
 * Told the outcome of every permission request.
 */
public interface IMRequestState {

    void callbackSucceed(List<String> permissions);

    void callbackFailed(List<String> permissions, List<String> deniedPermissions);
}
