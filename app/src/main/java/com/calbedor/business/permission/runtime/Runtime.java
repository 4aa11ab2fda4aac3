package com.calbedor.business.permission.runtime;

import android.os.Build;

import com.calbedor.business.permission.PermissionActivity;
import com.calbedor.business.permission.Setting;
import com.calbedor.business.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: a request for some, or the app's settings page.
 */
public class Runtime {

    private static final PermissionRequestFactory FACTORY;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FACTORY = new MRequestFactory();
        } else {
            FACTORY = new LRequestFactory();
        }
    }

    public interface PermissionRequestFactory {
        PermissionRequest create(Source source);
    }

    private final Source mSource;

    public Runtime(Source source) {
        mSource = source;
    }

    public PermissionRequest permission(String... permissions) {
        return FACTORY.create(mSource).permission(permissions);
    }

    public PermissionRequest permission(String[]... groups) {
        List<String> permissions = new ArrayList<String>();
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return permission(permissions.toArray(new String[permissions.size()]));
    }

    /**
     * Opens the app's settings page; the action runs once the user comes back.
     */
    public Setting setting() {
        return new Setting() {
            private Action mComeback;

            @Override
            public Setting onComeback(Action action) {
                mComeback = action;
                return this;
            }

            @Override
            public void start() {
                PermissionActivity.permissionSetting(mSource.getContext(), new PermissionActivity.RequestListener() {
                    @Override
                    public void onRequestCallback() {
                        if (mComeback != null) {
                            mComeback.onAction();
                        }
                    }
                });
            }
        };
    }
}
