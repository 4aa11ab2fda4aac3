package com.calbedor.business.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AHPermissionTest {

    private final List<?>[] mGranted = new List<?>[1];
    private final List<?>[] mDenied = new List<?>[1];

    @Before
    public void useTheLibrarysOwnRequest() {
        // The application installs its own request flow; this test is about the library's.
        AHPermission.setExtPermissionRequestFactory(null);
        // Requests run one at a time from a static queue: one that an earlier test left unanswered would hold this one.
        ((List<?>) ReflectionHelpers.getStaticField(SerialRequestManager.class, "sRequestList")).clear();
    }

    private void request(Activity activity) {
        AHPermission.with(activity).runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        mGranted[0] = data;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        mDenied[0] = data;
                    }
                })
                .start();
    }

    @Test
    public void grantedPermissionGoesStraightToOnGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        request(activity);

        assertNotNull(mGranted[0]);
        assertEquals(Manifest.permission.CAMERA, mGranted[0].get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingPermissionIsAskedForAndARefusalReachesOnDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        request(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        // The user refuses on the system dialog the permission page shows.
        PermissionActivity page = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(mGranted[0]);
        assertNotNull(mDenied[0]);
        assertEquals(Manifest.permission.CAMERA, mDenied[0].get(0));
    }

    @Test
    public void grantedFineLocationHoldsOnADeviceWithoutGpsWhereLocationIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);

        assertTrue(AHPermission.hasPermissions(app, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
