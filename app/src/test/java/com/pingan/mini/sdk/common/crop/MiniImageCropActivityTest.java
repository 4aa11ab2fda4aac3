package com.pingan.mini.sdk.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.common.crop.PAAnydoorCropper;
import com.pingan.mini.sdk.R;
import com.pingan.mini.sdk.common.crop.model.CropInfo;
import com.pingan.mini.sdk.common.crop.model.Exparam;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MiniImageCropActivityTest {

    @Test
    public void leavingTheCropTellsThePageAndClosesTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final String[] last = new String[1];
        // the page's callback is kept by the cropper; a request it cannot read is refused at once
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PAAnydoorCropper.getInstance().showAddProfilePicDialog(host, "not json", new IModuleCallback() {
            @Override
            public void callback(boolean success, String result) {
                last[0] = success + ":" + result;
            }
        });

        CropInfo cropInfo = new CropInfo();
        cropInfo.width = 1;
        cropInfo.height = 1;
        cropInfo.exparam = new Exparam();
        cropInfo.exparam.actionType = 2;
        Intent start = new Intent(app, ImageCropActivity.class).putExtra("cropInfo", cropInfo);
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, start).setup().get();
        assertEquals(Intent.ACTION_PICK, Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        activity.findViewById(R.id.pamini_sdk_btn_exit).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(last[0].startsWith("false:"));
        assertEquals("用户点击退出", new JSONObject(last[0].substring(6)).getString("errorMsg"));
    }

    @Test
    public void cameraInFrontKeepsTheScreenForThePhoto() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        CropInfo cropInfo = new CropInfo();
        cropInfo.width = 1;
        cropInfo.height = 1;
        cropInfo.exparam = new Exparam();
        cropInfo.exparam.actionType = 2;
        Intent start = new Intent(app, ImageCropActivity.class).putExtra("cropInfo", cropInfo);
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, start).setup().get();
        Shadows.shadowOf(activity).getNextStartedActivityForResult();

        // the camera permission granted: the camera opens and stays in front while the user takes the photo
        activity.checkCamera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.camera", "com.android.camera.Camera");
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        assertFalse("the screen finished with the camera in front", activity.isFinishing());
    }
}
