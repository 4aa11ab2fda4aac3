package com.calbedor.advertlib.business.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLDManagerTest {

    @Test
    public void aDownloadOverWifiSavesTheFileAndTellsItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdvertSDKConfig.initContext(context);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "advert_download");
        ShadowStatFs.registerStats(folder, 100, 100, 100);
        final byte[] apk = "apk bytes".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            }
        });
        server.start();
        try {
            DLDTaskDesc task = new DLDTaskDesc();
            task.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            final List<Integer> told = new ArrayList<>();
            AdvertUIManager.getInstance().registerOnDownloadCallback(task.getId(), new AdvertUIManager.OnDownloadCallback() {
                @Override
                public void notify(int msgType, DLDTaskDesc taskDesc) {
                    told.add(msgType);
                }
            });

            DLDManager.getInstance().startDownload(task);

            DLDTaskDesc state = DLDManager.getInstance().getTaskDesc(task.getId());
            for (int i = 0; i < 200 && state.status != DLDTaskDesc.STATUS_END_SUCCESS; i++) {
                Thread.sleep(50);
                state = DLDManager.getInstance().getTaskDesc(task.getId());
            }
            assertEquals(DLDTaskDesc.STATUS_END_SUCCESS, state.status);
            assertEquals(apk.length, new File(state.savePath).length());
            // the end is kept before its message is posted to the main looper
            for (int i = 0; i < 200 && !told.contains(AdvertUIManager.MSG_END); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Integer.valueOf(AdvertUIManager.MSG_BEGIN), told.get(0));
            assertEquals(Integer.valueOf(AdvertUIManager.MSG_END), told.get(told.size() - 1));
        } finally {
            server.stop(0);
        }
    }

    /** A download whose link answers with a 307 redirect follows it to the file. */
    @Test
    public void aDownloadFollowsATemporaryRedirect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdvertSDKConfig.initContext(context);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "advert_download");
        ShadowStatFs.registerStats(folder, 100, 100, 100);
        final byte[] apk = "car apk".getBytes("UTF-8");
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().equals("/car.apk")) {
                    exchange.sendResponseHeaders(200, apk.length);
                    exchange.getResponseBody().write(apk);
                } else {
                    exchange.getResponseHeaders().add("Location", "http://127.0.0.1:" + server.getAddress().getPort() + "/car.apk");
                    exchange.sendResponseHeaders(307, -1);
                }
                exchange.close();
            }
        });
        server.start();
        try {
            DLDTaskDesc task = new DLDTaskDesc();
            task.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/go?app=car");

            DLDManager.getInstance().startDownload(task);

            DLDTaskDesc state = DLDManager.getInstance().getTaskDesc(task.getId());
            for (int i = 0; i < 200 && state.status != DLDTaskDesc.STATUS_END_SUCCESS; i++) {
                Thread.sleep(50);
                state = DLDManager.getInstance().getTaskDesc(task.getId());
            }
            assertEquals(DLDTaskDesc.STATUS_END_SUCCESS, state.status);
            assertEquals(apk.length, new File(state.savePath).length());
        } finally {
            server.stop(0);
        }
    }
}
