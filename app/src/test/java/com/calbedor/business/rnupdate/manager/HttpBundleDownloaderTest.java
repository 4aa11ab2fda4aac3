package com.calbedor.business.rnupdate.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpBundleDownloaderTest {

    @Test
    public void aResumeAnsweredWithTheWholeBundleKeepsOnlyThatBundle() throws Exception {
        final byte[] bundle = "the whole bundle".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/home.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // This server ignores the Range header.
                exchange.sendResponseHeaders(200, bundle.length);
                exchange.getResponseBody().write(bundle);
                exchange.close();
            }
        });
        server.start();
        try {
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "home&-V1.0");
            FileOutputStream temp = new FileOutputStream(target.getPath() + ".temp");
            temp.write("part".getBytes("UTF-8"));
            temp.close();
            FileOutputStream config = new FileOutputStream(target.getPath() + ".temp.cfg");
            config.write("4".getBytes("UTF-8"));
            config.close();
            HttpBundleDownloader.LoadInfo loadInfo = new HttpBundleDownloader.LoadInfo();
            loadInfo.fileUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/home.zip";
            loadInfo.filePath = target.getPath();
            loadInfo.afresh = true;

            String path = new HttpBundleDownloader().download(null, loadInfo, new HttpBundleDownloader.HttpDownloaderListener() {
                @Override
                public boolean onLoad(long fileSize) {
                    return false;
                }

                @Override
                public void onProgress(String filename, int progress, float fileSizeMb, float speed) {
                }

                @Override
                public void onSucceed(String filename, long fileSize, long allFileSize, long loadTime, HttpBundleDownloader.HttpBundleInfo httpBundleInfo) {
                }

                @Override
                public void onFailed(String filename, int errCode, HttpBundleDownloader.HttpBundleInfo httpBundleInfo) {
                }
            });

            assertNotNull(path);
            assertArrayEquals(bundle, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFreshDownloadOverALongerStaleTempFileKeepsOnlyTheBundle() throws Exception {
        final byte[] bundle = "the whole bundle".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/home.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, bundle.length);
                exchange.getResponseBody().write(bundle);
                exchange.close();
            }
        });
        server.start();
        try {
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "home&-V2.0");
            // Left by an earlier failed download whose .cfg record is gone.
            FileOutputStream temp = new FileOutputStream(target.getPath() + ".temp");
            temp.write("stale bytes of an older and longer bundle".getBytes("UTF-8"));
            temp.close();
            HttpBundleDownloader.LoadInfo loadInfo = new HttpBundleDownloader.LoadInfo();
            loadInfo.fileUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/home.zip";
            loadInfo.filePath = target.getPath();
            loadInfo.afresh = true;

            String path = new HttpBundleDownloader().download(null, loadInfo, new HttpBundleDownloader.HttpDownloaderListener() {
                @Override
                public boolean onLoad(long fileSize) {
                    return false;
                }

                @Override
                public void onProgress(String filename, int progress, float fileSizeMb, float speed) {
                }

                @Override
                public void onSucceed(String filename, long fileSize, long allFileSize, long loadTime, HttpBundleDownloader.HttpBundleInfo httpBundleInfo) {
                }

                @Override
                public void onFailed(String filename, int errCode, HttpBundleDownloader.HttpBundleInfo httpBundleInfo) {
                }
            });

            assertNotNull(path);
            assertArrayEquals(bundle, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
