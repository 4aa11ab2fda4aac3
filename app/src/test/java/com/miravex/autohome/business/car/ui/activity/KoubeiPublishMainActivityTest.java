package com.miravex.autohome.business.car.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.miravex.autohome.R;
import com.miravex.autohome.common.helper.storage.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KoubeiPublishMainActivityTest {

    /**
     * One draft is already stored elsewhere; a price typed in and left before the first autosave, with 否 to the
     * save question, stored nothing, so that draft count stays 1.
     */
    @Test
    public void leavingUnsavedInputKeepsTheDraftCount() {
        SpHelper.clearDraftCount();
        SpHelper.increaseDraftCount();
        KoubeiPublishMainActivity page = Robolectric.buildActivity(KoubeiPublishMainActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.koubeipublishstep01_luocheprice)).setText("12");
        page.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SpHelper.getDraftCount());
    }
}
