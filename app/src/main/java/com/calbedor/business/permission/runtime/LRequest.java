package com.calbedor.business.permission.runtime;

import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.checker.PermissionChecker;
import com.calbedor.business.permission.checker.StrictChecker;
import com.calbedor.business.permission.source.Source;
import com.calbedor.business.permission.util.MainExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Below Android 6.0 permissions are granted at install; a try tells which ones really work.
 */
class LRequest implements PermissionRequest {

    private static final PermissionChecker STRICT_CHECKER = new StrictChecker();

    private final Source mSource;
    private String[] mPermissions;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    LRequest(Source source) {
        mSource = source;
    }

    @Override
    public PermissionRequest permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    @Override
    public void start() {
        final List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (!STRICT_CHECKER.hasPermission(mSource.getContext(), permission)) {
                denied.add(permission);
            }
        }
        MainExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (denied.isEmpty()) {
                    if (mGranted != null) {
                        mGranted.onAction(Arrays.asList(mPermissions));
                    }
                } else if (mDenied != null) {
                    mDenied.onAction(denied);
                }
            }
        });
    }
}
