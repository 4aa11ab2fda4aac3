package com.miravex.autohome.business.popup.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {

    @Test
    public void startWithoutZipStopsTheIdleService() {
        ServiceController<FileDownloadService> controller = Robolectric.buildService(FileDownloadService.class,
                new Intent()).create().startCommand(0, 1);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
