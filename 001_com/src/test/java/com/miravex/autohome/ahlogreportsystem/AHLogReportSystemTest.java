package com.miravex.autohome.ahlogreportsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miravex.autohome.ahlogreportsystem.constant.SQLConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class AHLogReportSystemTest {

    @Test
    public void realTimeLogIsPostedGzippedToItsUrl() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            }
            byte[] answer = "{\"returncode\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            AHLogReportSystem.getInstance().init(RuntimeEnvironment.getApplication(), "logreport");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";

            AHLogReportSystem.reportLog(url, "{\"event\":\"start\"}", SQLConstant.REPORT_TYPE_REAL_TIME,
                    SQLConstant.UNRELIABLE_REPORT);

            String post = received.poll(20, TimeUnit.SECONDS);
            assertTrue("no post arrived", post != null);
            assertEquals("POST {\"event\":\"start\"}", post);
        } finally {
            server.stop(0);
        }
    }
}
