package com.calbedor.mainlib.littleVideo.utils.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartFileUploaderTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void uploadsTheFileInChunksAndReportsTheServersRefusal() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        byte[] bytes = new byte[1024 * 1024 + 1000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        FileOutputStream out = new FileOutputStream(video);
        out.write(bytes);
        out.close();

        final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                queries.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                // the first 1 MB chunk is taken; the rest is refused
                String reply = queries.size() == 1
                        ? "{\"returncode\":0,\"message\":\"\",\"result\":{\"finished\":false,\"offset\":1048576,\"canupload\":true,\"url\":\"\"}}"
                        : "{\"returncode\":2001,\"message\":\"token expired\",\"result\":{\"finished\":false,\"offset\":1048576}}";
                byte[] data = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, data.length);
                OutputStream os = exchange.getResponseBody();
                os.write(data);
                os.close();
            }
        });
        server.start();

        ContentDB.CEntity entity = new ContentDB.CEntity();
        entity.filepath = video.getAbsolutePath();
        entity.filesize = bytes.length;
        SmartFileUploader uploader = new SmartFileUploader("", "http://127.0.0.1:" + server.getAddress().getPort(),
                "tk", "m42", entity, 0, "7", "", "ut", "", "", "", "");
        final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
        final int[] error = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        uploader.setFileUploadListener(new SmartFileUploader.FileUploadListener() {
            @Override
            public void onFinish(SmartFileUploader.FileUploadResult result) {
                done.countDown();
            }

            @Override
            public void onError(int code) {
                error[0] = code;
                done.countDown();
            }

            @Override
            public void onProgress(float value) {
                progress.add(value);
            }
        });
        uploader.upload();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-1006, error[0]);
        assertEquals(Collections.singletonList(0.95f), progress);
        assertEquals(SmartFileUploader.PATH_VIDEO_UPLOAD + "?mediaid=m42&userid=7&token=tk&range=0", queries.get(0));
        assertEquals(SmartFileUploader.PATH_VIDEO_UPLOAD + "?mediaid=m42&userid=7&token=tk&range=1048576", queries.get(1));
        String all = new String(bytes, "UTF-8");
        assertTrue(bodies.get(0).contains("filename=\"" + video.getName() + "\""));
        assertTrue(bodies.get(0).contains(all.substring(0, 1048576) + "\r\n--"));
        assertTrue(bodies.get(1).contains("\r\n\r\n" + all.substring(1048576) + "\r\n--"));
    }

    @Test
    public void resumesASmallFileFromItsOffsetWithAnEncodedToken() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        byte[] bytes = new byte[1000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        FileOutputStream out = new FileOutputStream(video);
        out.write(bytes);
        out.close();

        final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                queries.add(exchange.getRequestURI().getRawQuery());
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                bodies.add(body.toString("UTF-8"));
                // the rest from byte 400 is taken; the empty pass after it is refused
                String reply = queries.size() == 1
                        ? "{\"returncode\":0,\"message\":\"\",\"result\":{\"finished\":false,\"offset\":1000,\"url\":\"\"}}"
                        : "{\"returncode\":2001,\"message\":\"token expired\",\"result\":{\"finished\":false,\"offset\":1000}}";
                byte[] data = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, data.length);
                OutputStream os = exchange.getResponseBody();
                os.write(data);
                os.close();
            }
        });
        server.start();

        ContentDB.CEntity entity = new ContentDB.CEntity();
        entity.filepath = video.getAbsolutePath();
        entity.filesize = bytes.length;
        SmartFileUploader uploader = new SmartFileUploader("", "http://127.0.0.1:" + server.getAddress().getPort(),
                "a%2Bb", "m42", entity, 400, "7", "", "ut", "", "", "", "");
        final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
        final int[] error = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        uploader.setFileUploadListener(new SmartFileUploader.FileUploadListener() {
            @Override
            public void onFinish(SmartFileUploader.FileUploadResult result) {
                done.countDown();
            }

            @Override
            public void onError(int code) {
                error[0] = code;
                done.countDown();
            }

            @Override
            public void onProgress(float value) {
                progress.add(value);
            }
        });
        uploader.upload();

        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(-1006, error[0]);
        assertEquals(Collections.singletonList(0.95f), progress);
        assertEquals("mediaid=m42&userid=7&token=a%2Bb&range=400", queries.get(0));
        assertTrue(bodies.get(0).contains("\r\n\r\n" + new String(bytes, "UTF-8").substring(400) + "\r\n--"));
    }
}
