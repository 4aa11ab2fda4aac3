package com.calbedor.ums.tasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.calbedor.ums.common.CacheUtil;
import com.calbedor.ums.common.UmsConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ErrorAndEventTasksTest {

    @Test
    public void anErrorTaskPostsItsStackTraceToTheErrorAddress() throws Exception {
        final String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                received[0] = exchange.getRequestURI().getPath();
                received[1] = read(exchange.getRequestBody());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        String preUrl = UmsConstants.preUrl;
        boolean realTime = UmsConstants.LOCAL_REAL_TIME.get();
        boolean normal = TaskRunnable.sNormal;
        try {
            UmsConstants.preUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            UmsConstants.LOCAL_REAL_TIME.set(true);
            TaskRunnable.sNormal = true;
            new ErrorTask(RuntimeEnvironment.getApplication(), "java.lang.IllegalStateException: boom").run();
        } finally {
            UmsConstants.preUrl = preUrl;
            UmsConstants.LOCAL_REAL_TIME.set(realTime);
            TaskRunnable.sNormal = normal;
            server.stop(0);
        }
        assertTrue(received[0], ("/" + UmsConstants.errorUrl).equals(received[0]));
        assertTrue(received[1], received[1].contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void anEventTaskIsKeptInTheCacheWhileSendingIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean normal = TaskRunnable.sNormal;
        try {
            TaskRunnable.sNormal = false;
            new EventSimpleTask(app, "share_click", "ArticleActivity", false).run();
        } finally {
            TaskRunnable.sNormal = normal;
        }
        File cache = new File(CacheUtil.getCacheFileNameBySuffix(app, CacheUtil.CACHE_DEFAULT_SUFFIX));
        String saved = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("eventInfo~"));
        assertTrue(saved, saved.contains("share_click"));
    }

    @Test
    public void anEventThatAsksForThePlaceCarriesTheLastKnownOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(31.25);
        place.setLongitude(121.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);
        boolean normal = TaskRunnable.sNormal;
        try {
            TaskRunnable.sNormal = false;
            new EventSimpleTask(app, "map_open", "MapActivity", true).run();
        } finally {
            TaskRunnable.sNormal = normal;
        }
        File cache = new File(CacheUtil.getCacheFileNameBySuffix(app, CacheUtil.CACHE_DEFAULT_SUFFIX));
        String saved = new String(Files.readAllBytes(cache.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("31.25") && saved.contains("121.5"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
