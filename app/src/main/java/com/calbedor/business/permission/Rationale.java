package com.calbedor.business.permission;

import android.content.Context;

/**
 * Provide the service to display Permission interpretation of the UI.
 */
public interface Rationale<T> {

    /**
     * Display UI.
     *
     * @param context   keep context internal.
     * @param data      data to be displayed to the UI.
     * @param executor  the way to do with requests.
     */
    void showRationale(Context context, T data, RequestExecutor executor);

}
