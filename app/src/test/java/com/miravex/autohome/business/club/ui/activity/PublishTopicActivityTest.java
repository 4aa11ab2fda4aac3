package com.miravex.autohome.business.club.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.common.helper.storage.SpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PublishTopicActivityTest {

    /**
     * One draft is already stored elsewhere; a title typed for a new topic and left with the back button before the
     * first autosave, with 否 to the save question, stored nothing, so that draft count stays 1.
     */
    @Test
    public void leavingUnsavedInputKeepsTheDraftCount() {
        SpHelper.clearDraftCount();
        SpHelper.increaseDraftCount();
        ClubEntity club = new ClubEntity();
        club.setBbsId(65);
        club.setBbsName("奥迪A4L");
        club.setBbsType("c");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PublishTopicActivity.class)
                .putExtra("club", club).putExtra("type", 1);
        PublishTopicActivity page = Robolectric.buildActivity(PublishTopicActivity.class, start).setup().get();
        ((EditText) page.findViewById(R.id.et_title_new)).setText("标题");
        page.findViewById(R.id.tv_back).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SpHelper.getDraftCount());
    }
}
