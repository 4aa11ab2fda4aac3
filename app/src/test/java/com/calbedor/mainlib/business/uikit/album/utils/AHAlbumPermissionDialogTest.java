package com.calbedor.mainlib.business.uikit.album.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AHAlbumPermissionDialogTest {

    @Test
    public void aTitleSetOnTheShownDialogIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHAlbumPermissionDialog dialog = AHAlbumPermissionDialog.showOKAndCancelDialog(activity, null, null);

        dialog.setTitle("相册权限");

        TextView title = (TextView) dialog.findViewById(R.id.title);
        assertEquals("相册权限", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
