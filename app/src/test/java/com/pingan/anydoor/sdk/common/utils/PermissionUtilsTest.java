package com.pingan.anydoor.sdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void aDismissedPermissionDialogIsADenial() {
        final String[] answer = new String[1];
        String[] camera = {Manifest.permission.CAMERA};
        // the system answers with no grant results when the dialog is dismissed
        new PermissionResultForwarder(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted2(int requestCode, String[] permissions) {
                answer[0] = "granted";
            }

            @Override
            public void onDenied2(int requestCode, String[] deniedPermissions) {
                answer[0] = "denied " + deniedPermissions.length;
            }
        }).onResult(103, camera, new int[0]);

        assertEquals("denied 1", answer[0]);
    }
}
