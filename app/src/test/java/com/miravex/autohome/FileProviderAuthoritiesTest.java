package com.miravex.autohome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.web.download.DLDApkHelper;
import com.calbedor.advertsdk.common.web.download.DLDTaskDesc;
import com.calbedor.business.permission.AHPermission;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's FileProvider authorities that the code hands files out through. */
@RunWith(RobolectricTestRunner.class)
public class FileProviderAuthoritiesTest {

    @Test
    public void cameraFileOfAHPermissionGetsAContentUri() {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "camera.jpg");

        assertEquals("content://com.miravex.autohome.file.path/cache/camera.jpg",
                AHPermission.getFileUri(app, photo).toString());
    }

    @Test
    public void downloadedAdApkIsHandedToTheInstallerThroughItsAuthority() throws Exception {
        AdvertSDKConfig.sPkgName = "com.miravex.autohome";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = new File(activity.getFilesDir(), "ad.apk");
        new FileOutputStream(apk).close();
        DLDTaskDesc task = new DLDTaskDesc();
        task.savePath = apk.getAbsolutePath();
        task.packageName = "com.example.ad";

        DLDApkHelper.invokeInstall(activity, task, null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.miravex.autohome.ad_apk_provider/files/ad.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
