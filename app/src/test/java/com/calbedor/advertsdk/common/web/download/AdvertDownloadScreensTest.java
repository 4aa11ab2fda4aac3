package com.calbedor.advertsdk.common.web.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertDownloadScreensTest {

    @Before
    public void initSdk() {
        AdvertSDKConfig.initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dialogWithoutTaskCloses() {
        AdvertDialogActivity activity = Robolectric.buildActivity(AdvertDialogActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserWithoutDownloadParamsCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("advert://download"));
        AdvertDLDBrowserActivity activity = Robolectric.buildActivity(AdvertDLDBrowserActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedPackageRemovesItsDownloadedApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        DLDTaskDesc task = new DLDTaskDesc();
        task.packageName = "com.example.game";
        task.savePath = apk.getAbsolutePath();
        AdvertUIManager.AppPackageListener listener = new AdvertUIManager.AppPackageListener();
        listener.registerReceiver(context, task);

        listener.onReceive(context, new Intent(AdvertUIManager.AppPackageListener.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.game")));

        assertFalse(apk.exists());
    }

    @Test
    public void otherInstallFirstStillRemovesDownloadedApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        DLDTaskDesc task = new DLDTaskDesc();
        task.packageName = "com.example.game";
        task.savePath = apk.getAbsolutePath();
        new AdvertUIManager.AppPackageListener().registerReceiver(context, task);

        context.sendBroadcast(new Intent(AdvertUIManager.AppPackageListener.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apk.exists());
        context.sendBroadcast(new Intent(AdvertUIManager.AppPackageListener.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(apk.exists());
    }
}
