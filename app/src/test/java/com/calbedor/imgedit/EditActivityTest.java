package com.calbedor.imgedit;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void originalRatioOfAPickedPhotoCanBeChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(app, EditActivity.class).putExtra(EditActivity.HAS_ORIGINAL, true);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, start).setup().get();

        // no image path: the photo picker is opened, and the user picks one
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_image_list", picked));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        activity.findViewById(R.id.btn_clip).performClick();
        activity.findViewById(R.id.cut1x).performClick();

        assertEquals(Color.parseColor("#3c73ff"),
                ((TextView) activity.findViewById(R.id.text_1x)).getCurrentTextColor());
    }
}
