package com.miravex.autohome.business.popup.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miravex.autohome.business.popup.bean.OperateH5DownloadBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {

    @Test
    public void startWithoutZipStopsTheIdleService() {
        ServiceController<FileDownloadService> controller = Robolectric.buildService(FileDownloadService.class,
                new Intent()).create().startCommand(0, 1);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void failedDownloadStopsTheService() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/page.zip", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            OperateH5DownloadBean zip = new OperateH5DownloadBean();
            zip.setZipUrl("http://localhost:" + server.getAddress().getPort() + "/page.zip");
            zip.setZipMd5("page");
            ServiceController<FileDownloadService> controller = Robolectric.buildService(FileDownloadService.class,
                    new Intent().putExtra(FileDownloadService.BUNDLE_APP_ENTITY, zip)).create().startCommand(0, 1);
            ShadowService service = shadowOf(controller.get());
            for (int i = 0; i < 100 && !service.isStoppedBySelf(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertTrue(service.isStoppedBySelf());
        } finally {
            server.stop(0);
        }
    }
}
