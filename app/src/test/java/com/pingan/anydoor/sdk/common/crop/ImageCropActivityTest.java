package com.pingan.anydoor.sdk.common.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pingan.anydoor.anydoormain.PAAnydoor;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.mini.sdk.common.crop.model.CropInfo;
import com.pingan.mini.sdk.common.crop.model.Exparam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @Test
    public void galleryIsAskedAndACancelledPickEndsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AnydoorInfo info = new AnydoorInfo();
        info.appId = "test-app";
        PAAnydoor.getInstance().initAnydoorInfo(app, info, "11056");

        CropInfo cropInfo = new CropInfo();
        cropInfo.width = 3;
        cropInfo.height = 2;
        cropInfo.exparam = new Exparam();
        cropInfo.exparam.actionType = 2;
        Intent start = new Intent(app, ImageCropActivity.class).putExtra("cropInfo", cropInfo);
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, start).setup().get();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        assertFalse(activity.isFinishing());

        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheScreenOpensNoSecondPicker() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CropInfo cropInfo = new CropInfo();
        cropInfo.width = 1;
        cropInfo.height = 1;
        cropInfo.exparam = new Exparam();
        cropInfo.exparam.actionType = 2;
        Intent start = new Intent(app, ImageCropActivity.class).putExtra("cropInfo", cropInfo);
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class, start).setup();
        assertEquals(Intent.ACTION_PICK, Shadows.shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());

        controller.recreate();

        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivityForResult());
        assertFalse(controller.get().isFinishing());
    }
}
