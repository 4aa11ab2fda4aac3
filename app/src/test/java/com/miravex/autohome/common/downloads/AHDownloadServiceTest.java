package com.miravex.autohome.common.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.downloads.Downloads;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AHDownloadServiceTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void downloadsAPendingRowAndTellsTheReceiver() throws Exception {
        final byte[] body = "radio programme".getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/programme.mp3", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AHDownloadService> service = Robolectric.buildService(AHDownloadService.class).create();
        Robolectric.setupContentProvider(AHDownloadProvider.class, Downloads.CONTENT_URI.getAuthority());
        File target = new File(app.getFilesDir(), "programme.mp3");
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, "http://localhost:" + server.getAddress().getPort() + "/programme.mp3");
        values.put(Downloads.COLUMN_DATA, target.getPath());
        Uri row = app.getContentResolver().insert(Downloads.CONTENT_URI, values);

        service.startCommand(0, 1);

        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(100);
        }
        try (Cursor cursor = app.getContentResolver().query(row, new String[] {Downloads.COLUMN_STATUS}, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(Downloads.STATUS_SUCCESS, cursor.getInt(0));
        }
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        Intent done = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Downloads.ACTION_DOWNLOAD_COMPLETE, done.getAction());
        assertEquals(AHDownloadReceiver.class.getName(), done.getComponent().getClassName());
    }
}
