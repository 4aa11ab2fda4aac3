package com.calbedor.business.permission.checker;

import android.Manifest;
import android.content.Context;

import com.calbedor.business.permission.Permission;

import java.util.List;

/**
 * Tries what the permission allows where a test exists for it (recording, fine location, phone
 * state, reading storage); a permission group is tried through its members. Permissions without a
 * test pass.
 */
public final class StrictChecker implements PermissionChecker {

    @Override
    public boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            String[] members = Permission.map.get(permission);
            if (members != null) {
                if (!hasPermission(context, members)) {
                    return false;
                }
            } else if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hasPermission(Context context, List<String> permissions) {
        return hasPermission(context, permissions.toArray(new String[permissions.size()]));
    }

    private boolean hasPermission(Context context, String permission) {
        try {
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                return new AudioRecordTest().test();
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                return new LocationFineTest(context).test();
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                return new PhoneStateReadTest(context).test();
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                return new StorageReadTest().test();
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
