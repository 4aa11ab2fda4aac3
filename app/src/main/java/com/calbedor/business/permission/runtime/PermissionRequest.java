package com.calbedor.business.permission.runtime;

import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;

import java.util.List;

/**
 * <p>Permission request.</p>
 */
public interface PermissionRequest {

    /**
     * Permissions to apply for right.
     *
     * @param permissions one or more permission.
     *
     * @return {@link PermissionRequest}.
     */
    PermissionRequest permission(String... permissions);

    /**
     * Set up privilege failed policy.
     *
     * @param rationale {@link Rationale}.
     *
     * @return {@link PermissionRequest}.
     */
    PermissionRequest rationale(Rationale<List<String>> rationale);

    /**
     * Set callback to set aside what do you do.
     *
     * @param granted call object this method.
     *
     * @return {@link PermissionRequest}.
     */
    PermissionRequest onGranted(Action<List<String>> granted);

    /**
     * Set the authority to abandon the callback, say what to do.
     *
     * @param denied call object this method.
     *
     * @return {@link PermissionRequest}.
     */
    PermissionRequest onDenied(Action<List<String>> denied);

    /**
     * Start requesting.
     */
    void start();

}
